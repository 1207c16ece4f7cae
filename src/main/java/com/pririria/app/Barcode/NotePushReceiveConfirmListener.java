/*
 * On confirm, shows a cancelable waiting dialog stored in receive.progressDialog, then starts
 * NotePushReceiveDeleteThread. The dialog is assigned before the thread starts, and a cancel is
 * handled by PushDialogCancelListener.
 */
package com.pririria.app.Barcode;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.pririria.app.ZeroCardHK.R;

final class NotePushReceiveConfirmListener implements
        DialogInterface.OnClickListener {
	final NotePushReceive receive;
	NotePushReceiveConfirmListener(NotePushReceive receive) {
		this.receive = receive;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//--generate progress 
    	receive.progressDialog = ProgressDialog.show(receive,
                "", (String) receive.getResources().getText(R.string.waiting), false,
                true, new PushDialogCancelListener(this));
    	
    	//--start 2nd thread
		new NotePushReceiveDeleteThread(this).start();
	}
}
