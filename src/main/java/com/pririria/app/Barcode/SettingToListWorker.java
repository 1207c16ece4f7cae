/*
 * On its own thread, opens BarcodeList and runs Setting.finishSetupWork. It then closes the
 * Setting screen and its progress dialog.
 */
package com.pririria.app.Barcode;

import android.content.Intent;

final class SettingToListWorker extends Thread {

	private Setting setting;

	SettingToListWorker(Setting setting) {
		this.setting = setting;
	}

	@Override
	public final void run() 
	{
		Intent i = new Intent(setting, BarcodeList.class);
		setting.startActivity(i);
		Setting.finishSetupWork(setting);
		setting.finish();
		setting.progressDialog.dismiss();
	}
}
