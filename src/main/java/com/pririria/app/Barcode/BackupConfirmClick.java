/*
 * Chains a second notice after the no-internet one. When OK is clicked and the flag given at
 * construction is set, the backup reminder opens on the list screen, reached through
 * owner.owner.list; otherwise the click adds nothing.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

/**
 * OK of the no-internet notice: shows the backup reminder next when a backup is due.
 */
final class BackupConfirmClick implements DialogInterface.OnClickListener {
	private NoInternetSmartRunnable owner;
	private final boolean backupDue;

	BackupConfirmClick(NoInternetSmartRunnable owner, boolean backupDue) {
		this.owner = owner;
		this.backupDue = backupDue;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (backupDue) {
			BarcodeUtils.showConfirmDialog(owner.owner.list, "",
					(String) owner.owner.list.getResources().getText(R.string.backup_message), null);
		}
	}
}
