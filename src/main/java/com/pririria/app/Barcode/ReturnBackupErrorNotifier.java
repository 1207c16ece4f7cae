/*
 * Runs on the settings screen after a failed restore. The text shown is returnMessage as it
 * stands, and OK goes to SettingOkClickListener like the other backup notices.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;

/**
 * Posted after a failed restore: shows why it failed.
 */
final class ReturnBackupErrorNotifier implements Runnable {
	private SettingTaskRunnable task;

	ReturnBackupErrorNotifier(SettingTaskRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Setting setting = task.holder.setting;
		BarcodeUtils.showConfirmDialog(setting, "", setting.returnMessage, new SettingOkClickListener(setting));
	}
}
