/*
 * Cancel listener built with a ProgressDialogClickListener. A cancel closes only the dialog and
 * notifies no other object.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

/**
 * Cancel handler with an empty body; cancelling does nothing else.
 */
final class SettingBackupCancelListener implements DialogInterface.OnCancelListener {

	private ProgressDialogClickListener owner;

	SettingBackupCancelListener(ProgressDialogClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
