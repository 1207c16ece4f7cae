/*
 * Cancel listener holding a WriteComment; onCancel is empty, so cancelling the dialog closes it
 * and nothing further happens.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class WriteCommentCancelListener implements OnCancelListener{   
    private WriteComment comment;
    
    WriteCommentCancelListener(WriteComment comment){
        this.comment = comment;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
    }
    
    
}
