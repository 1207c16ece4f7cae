/*
 * Serves as the dialog cancel listener for NotePushReceiveConfirmListener; onCancel takes no
 * action when the dialog is cancelled.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class PushDialogCancelListener implements DialogInterface.OnCancelListener {
	private NotePushReceiveConfirmListener owner;

	PushDialogCancelListener(NotePushReceiveConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
