package com.pririria.app.Barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;

/**
 * This class executes when the user clicks one of the store names.
 * */
final class CardDetailOpenListener implements OnClickListener{
    private BarcodeList list;
    private final CardRecord card;

    CardDetailOpenListener(BarcodeList list, CardRecord card){
        this.list = list;
        this.card = card;
    }

    @Override
    public final void onClick(View v) {
        // Switch to the card detail view.
        Intent intent = new Intent(this.list, CardDetail.class);
        Bundle extras = new Bundle();
        BarcodeUtils.putCardRecord(extras, this.card);
        intent.putExtras(extras);
        this.list.startActivity(intent);
        // disableExitPrompt runs before finish; finishing removes the list from the back stack, so
        // going back from the detail screen skips it.
        BarcodeList.disableExitPrompt(this.list);
        this.list.finish();
    }
}
