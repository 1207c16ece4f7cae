/*
 * Cancel listener for a Setting dialog. onCancel has an empty body, so a cancel runs no code of
 * its own.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class SettingDialogCancelListener implements DialogInterface.OnCancelListener {

	private Setting setting;

	SettingDialogCancelListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public final void onCancel(DialogInterface dialog) 
	{
		
	}
}
