package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * This class is used as the "cancel-listener" of the progress dialog.
 * Cancelling the dialog does nothing further.
 * */
final class CardDetailPhoneCancelListener implements OnCancelListener{
    private CardDetailPhone phone;
    
    CardDetailPhoneCancelListener(CardDetailPhone phone){
        this.phone = phone;
    }
    
    /**
     * Cancelling only closes the dialog; nothing is stopped or reset here.
     */
    @Override
    public final void onCancel(DialogInterface dialog){
    }
}
