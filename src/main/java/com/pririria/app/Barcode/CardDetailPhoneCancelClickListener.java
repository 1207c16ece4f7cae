package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * This inner class is used as the on-click listener for the
 * dialog cancel button.
 * */
final class CardDetailPhoneCancelClickListener implements OnClickListener{
    private CardDetailPhone phone;
    
    CardDetailPhoneCancelClickListener(CardDetailPhone phone){
        this.phone = phone;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which){
        // cancel() is used rather than dismiss() so that the dialog's OnCancelListener, if one is
        // set, also runs.
        dialog.cancel();
    }
}
