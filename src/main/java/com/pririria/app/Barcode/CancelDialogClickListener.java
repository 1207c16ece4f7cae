/*
 * Any button click cancels the dialog, so any cancel listener on that dialog runs before the
 * dialog closes.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	@SuppressWarnings("unused")
	private AddressErrorRunnable holder;
	CancelDialogClickListener(AddressErrorRunnable holder) {
		this.holder = holder;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
