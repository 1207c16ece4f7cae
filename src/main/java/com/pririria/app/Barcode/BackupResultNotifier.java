/*
 * Runs on the settings screen after a backup attempt and picks its text from two fields of
 * Setting, reached through task.holder.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

/**
 * Posted after a backup: shows that it is done, or why it failed.
 */
final class BackupResultNotifier implements Runnable {
	private SettingTaskRunnable task;

	BackupResultNotifier(SettingTaskRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Setting setting = task.holder.setting;
		// On failure the text is backupMessage as it stands when this runs; either way OK goes to
		// SettingOkClickListener.
		String message = setting.backupSucceeded
				? (String) setting.getResources().getText(R.string.backup_ok)
				: setting.backupMessage;
		BarcodeUtils.showConfirmDialog(setting, "", message, new SettingOkClickListener(setting));
	}
}
