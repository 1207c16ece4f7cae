/*
 * Cancel listener holding a Comment; its onCancel is empty, so cancelling the dialog it serves
 * triggers no further work.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class CommentCancelListener implements OnCancelListener{
    private Comment comment;
    
    CommentCancelListener(Comment comment){
        this.comment = comment;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
    }
   
    
}
