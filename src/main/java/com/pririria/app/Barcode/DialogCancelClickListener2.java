package com.pririria.app.Barcode;

import android.content.DialogInterface;

/**
 * Button handler whose only action is cancelling the dialog.
 */
final class DialogCancelClickListener2 implements DialogInterface.OnClickListener {
	private NoStoreDataRunnable2 owner;
	DialogCancelClickListener2(NoStoreDataRunnable2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
