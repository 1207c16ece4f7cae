/*
 * Cancel listener holding a Discount; onCancel has no body, so a cancelled dialog simply closes
 * and nothing else runs afterwards.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class DiscountCancelListener implements OnCancelListener{
    private Discount discount;
    
    DiscountCancelListener(Discount discount){
        this.discount = discount;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
    }
   
    
}
