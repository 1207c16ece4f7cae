package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * This class is a listener used for the cancel button of
 * a dialog.
 * */
final class CommentCancelButtonListener implements OnClickListener{
    private Comment comment;
    
    CommentCancelButtonListener(Comment comment){
        this.comment = comment;
    }
    
    /**
     * When the user clicks the cancel button,
     * trigger the DialogInterface.OnCancelListener
     * of the dialog.
     * */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancelling also dismisses the dialog, so no separate dismiss call is needed.
        dialog.cancel();
    }
}
