package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class DialogCancelClickListener3 implements DialogInterface.OnClickListener {

	private CancelRemindFailRunnable2 dialog;
	
	DialogCancelClickListener3(CancelRemindFailRunnable2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// The parameter shadows the field, so this cancels the clicked dialog itself.
		dialog.cancel();
	}
}
