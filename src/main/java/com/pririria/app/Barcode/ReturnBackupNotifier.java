/*
 * Success counterpart of ReturnBackupErrorNotifier. It reaches Setting through task.holder and
 * shows the fixed return_backup_ok text with an empty title.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

/**
 * Posted after a successful restore.
 */
final class ReturnBackupNotifier implements Runnable {
	private SettingTaskRunnable task;

	ReturnBackupNotifier(SettingTaskRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Setting setting = task.holder.setting;
		BarcodeUtils.showConfirmDialog(setting, "",
				(String) setting.getResources().getText(R.string.return_backup_ok),
				new SettingOkClickListener(setting));
	}
}
