/*
 * Button listener for a Setting dialog. Its onClick is empty, so pressing the button runs no code
 * of its own.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class SettingOkClickListener implements DialogInterface.OnClickListener {

	private Setting setting;

	SettingOkClickListener(Setting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		
	}
	
}
