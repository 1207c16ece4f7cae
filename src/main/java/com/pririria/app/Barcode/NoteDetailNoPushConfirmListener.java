/*
 * On confirm, shows a cancelable waiting dialog stored in detail.progressDialog, then starts
 * NoteDetailNoPushDeleteThread with this listener. The dialog is assigned before the thread
 * starts, and a cancel goes to NoteDetailNoPushCancelListener.
 */
package com.pririria.app.Barcode;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.pririria.app.ZeroCardHK.R;

final class NoteDetailNoPushConfirmListener implements
        DialogInterface.OnClickListener {
	final NoteDetailNoPush detail;
	NoteDetailNoPushConfirmListener(NoteDetailNoPush detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//--generate progress 
		detail.progressDialog = ProgressDialog.show(detail,
                "", (String) detail.getResources().getText(R.string.waiting), false,
                true, new NoteDetailNoPushCancelListener(this));
		
		//--NoteStore start 2nd thread
		new NoteDetailNoPushDeleteThread(this).start();
	}
}
