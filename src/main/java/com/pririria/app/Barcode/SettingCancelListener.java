package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class SettingCancelListener implements
		DialogInterface.OnCancelListener {

	private Setting setting;

	SettingCancelListener(Setting ac) {
		setting = ac;
	}

	/**
	 * Cancelling the dialog changes no state on the Setting screen.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) 
	{
		
	}
}
