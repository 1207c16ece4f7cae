/*
 * Cancels the dialog when a button is clicked; unlike a plain dismiss, cancel also runs any cancel
 * listener set on it.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class BackupListCancelClickListener implements DialogInterface.OnClickListener {
	@SuppressWarnings("unused")
	private BackupListRunnable holder;
	BackupListCancelClickListener(BackupListRunnable holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
