package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/***
 * This class is used as the "cancel-listener" of the download progress dialog.
 * Cancelling the dialog does nothing further.
 * */
final class ProgressCancelListener implements OnCancelListener{
    private BarcodeListDownloadClick task;
    
    ProgressCancelListener(BarcodeListDownloadClick task){
        // Cancelling only closes the dialog; a download thread that has already started keeps
        // running.
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
   
    
}
