/*
 * When the dialog's button is pressed, shows a cancelable waiting dialog on the Setting screen and
 * then starts SettingTaskRunnable.
 */
package com.pririria.app.Barcode;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.pririria.app.ZeroCardHK.R;

final class ProgressDialogClickListener implements DialogInterface.OnClickListener {

	final Setting setting;

	ProgressDialogClickListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Passing false and true gives a non-indeterminate, cancelable dialog, and a cancel goes
		// to SettingBackupCancelListener. The dialog is in setting.progressDialog before the
		// thread starts.
		setting.progressDialog = ProgressDialog.show(
				setting,
				"",(String) setting.getResources()
						.getText(R.string.waiting), false, true,
						new SettingBackupCancelListener(this));
		new SettingTaskRunnable(this).start();
	}
}
