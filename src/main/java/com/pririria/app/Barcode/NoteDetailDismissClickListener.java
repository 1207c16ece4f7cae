package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * This class is the on-click listener for the dialog dismiss button.
 * The onClick method does nothing.
 * */
final class NoteDetailDismissClickListener implements OnClickListener{
    private NoteDetailPush push;
    
    NoteDetailDismissClickListener(NoteDetailPush push){
        this.push = push;
    }
    
    /**
     * The click does nothing beyond what the dialog itself does on a button press.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
