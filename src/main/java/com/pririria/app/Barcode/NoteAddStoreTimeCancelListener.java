/*
 * Cancel listener for a NoteAddStoreTime dialog; onCancel is empty, so cancelling only closes the
 * dialog with no further action.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class NoteAddStoreTimeCancelListener implements OnCancelListener{
    private NoteAddStoreTime time;
    
    NoteAddStoreTimeCancelListener(NoteAddStoreTime time){
        this.time = time;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
