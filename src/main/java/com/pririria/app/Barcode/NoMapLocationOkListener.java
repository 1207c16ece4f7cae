/*
 * Handler of the map screen's no-location dialog from NoMapLocationRunnable. The clicked button's
 * id is not checked, so every button ends the dialog the same way.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * This class is the on-click listener for the dialog cancel button.
 * It cancels the dialog.
 * */
final class NoMapLocationOkListener implements OnClickListener{
    private NoMapLocationRunnable owner;
    
    NoMapLocationOkListener(NoMapLocationRunnable owner){
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // cancel() is used rather than dismiss() so that the dialog's OnCancelListener, if one is
        // set, also runs.
        dialog.cancel();
    }
}
