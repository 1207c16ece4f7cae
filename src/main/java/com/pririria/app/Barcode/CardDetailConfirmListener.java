/*
 * On confirm, shows a cancelable waiting dialog and stores it in detail.progressDialog, then
 * starts CardDetailDeleteThread. The dialog is assigned before the thread starts, and a cancel
 * goes to CardDetailCancelListener, which does nothing.
 */
package com.pririria.app.Barcode;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.pririria.app.ZeroCardHK.R;

final class CardDetailConfirmListener implements DialogInterface.OnClickListener {
	final CardDetail detail;
	CardDetailConfirmListener(CardDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//--generate progress 
		detail.progressDialog = ProgressDialog.show(detail, "",
                (String) detail.getResources().getText(R.string.waiting), false,
                true, new CardDetailCancelListener(detail));
		
		//--start 2nd thread
		new CardDetailDeleteThread(this).start();
	}
}
