/*
 * Starts deleting a note from NoteDetailPush. The click sets push.progressDialog, then starts
 * NoteDetailDeleteThread, which dismisses that dialog when it finishes or posts
 * DeleteNoteFailRunnable, which dismisses it instead.
 */
package com.pririria.app.Barcode;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.pririria.app.ZeroCardHK.R;

/**
 * Shows a waiting dialog and starts the delete thread when a dialog button is clicked.
 */
final class NoteDetailDeleteClickListener implements OnClickListener {
    /**
     * Package-visible, so the delete thread reaches the screen through owner.push.
     */
    final NoteDetailPush push;

    NoteDetailDeleteClickListener(NoteDetailPush push){
        this.push = push;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is indeterminate and cancelable; it is assigned to push before start(), so
        // the new thread sees this dialog.
        this.push.progressDialog = ProgressDialog.show(
                this.push,
                "",
                (String)this.push.getResources().getText(R.string.waiting),
                false,
                true,
                new NoteDetailDeleteCancelListener(this));
        new NoteDetailDeleteThread(this).start();
    }
}
