package com.pririria.app.Barcode;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.pririria.app.ZeroCardHK.R;

/**
 * This class shows a progress dialog and starts the background
 * thread when the dialog button is clicked.
 * */
final class NoteDetailSyncClickListener implements OnClickListener {
    final NoteDetailPush push;
    
    NoteDetailSyncClickListener(NoteDetailPush push){
        this.push = push;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is indeterminate and cancelable (false, true), and it is stored on push
        // before the thread starts.
        this.push.progressDialog = ProgressDialog.show(
                this.push,
                "",
                (String)this.push.getResources().getText(R.string.waiting),
                false,
                true,
                new NoteDetailSyncCancelListener(this));
        // Launch the background thread.
        new NoteDetailThread(this).start();
    }

}
