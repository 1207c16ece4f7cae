package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * Handles only the dialog's cancel event; cancelling triggers nothing further here.
 */
final class CommentDismissListener implements OnCancelListener{
    private Comment comment;
    
    CommentDismissListener(Comment comment){
        this.comment = comment;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
    }
   
}
