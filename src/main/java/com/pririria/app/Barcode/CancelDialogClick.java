/*
 * Button handler of the cancel-remind failure dialog. The which argument is ignored, so every
 * button cancels the clicked dialog.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class CancelDialogClick implements DialogInterface.OnClickListener {

	private CancelRemindFailRunnable owner;

	CancelDialogClick(CancelRemindFailRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
