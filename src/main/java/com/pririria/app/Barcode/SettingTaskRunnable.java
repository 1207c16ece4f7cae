package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.PreferenceStore;

final class SettingTaskRunnable extends Thread {
	final ProgressDialogClickListener holder;
	
	SettingTaskRunnable(ProgressDialogClickListener holder) {
		this.holder = holder;
	}
	
	@Override
	public final void run() {
		// Only the exact string "backup" runs a backup; any other pendingAction runs the restore
		// path.
		if (holder.setting.pendingAction.equals("backup")) {
			//--backup
			Setting.backup(holder.setting);
			
			//--dismiss progressDialog
			holder.setting.progressDialog.dismiss();
			
			//--background thread post Runnable to Handler on UI
			holder.setting.handler.post(new BackupResultNotifier(this));
		} else {
			//--getbackup
			Setting.restoreBackup(holder.setting);
			
			// The edit and restart flags are set only when the restore succeeded.
			if (holder.setting.returnSucceeded) {
				PreferenceStore.saveCardEditOrNot(holder.setting, true);
				PreferenceStore.saveRestartSmart(holder.setting, true);		

				//--dismiss progressDialog
				holder.setting.progressDialog.dismiss();

				//--background thread post Runnable to Handler on UI
				holder.setting.handler.post(new ReturnBackupNotifier(this));
			} else {
				//--dismiss progressDialog
				holder.setting.progressDialog.dismiss();
				
				//--background thread post Runnable to Handler on UI
				holder.setting.handler.post(new ReturnBackupErrorNotifier(this));
			}
		}
	}
}
