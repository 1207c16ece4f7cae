/*
 * Click listener that opens DiscountDetail for one discount item, passing the owning Discount
 * screen's store card and that item's fields as intent extras.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.DiscountItem;

final class DiscountDetailOpenListener implements OnClickListener{
    private Discount discount;
    private final DiscountItem item;

    DiscountDetailOpenListener(Discount discount, final DiscountItem item){
        this.discount = discount;
        this.item = item;
    }
    
    @Override
    public final void onClick(View v) {

        // Switch to the discount detail view.
        Intent intent = new Intent(this.discount, DiscountDetail.class);
        Bundle extras = new Bundle();
        // Store fields come from the Discount screen's storeInfo rather than the item, so every
        // item opened from one Discount screen sends identical store data.
        CardRecord card = this.discount.storeInfo;
        extras.putInt("rowId", card.rowId);
        extras.putString("cardId", card.cardId);
        extras.putString("barcodeNumber", card.barcodeNumber);
        extras.putString("barcodeFormat", card.barcodeFormat);
        extras.putString("storeName", card.storeName);
        extras.putString("storeType", card.storeType);
        extras.putString("storeAddress", card.storeAddress);
        extras.putString("storePhone", card.storePhone);
        extras.putString("storePicture", card.storePicture);
        // The discount keys carry this listener's own item, fixed once in the constructor.
        extras.putString("discountType", this.item.type);
        extras.putString("discountSubject", this.item.subject);
        extras.putString("discountUrl", this.item.url);
        extras.putString("discountContent", this.item.content);
        extras.putString("discountReftext", this.item.refText);
        extras.putString("discountPromoId", this.item.promoId);
        intent.putExtras(extras);
        // The Discount screen is not finished here, so it stays on the back stack beneath the
        // detail screen.
        this.discount.startActivity(intent);
        
    }
}
