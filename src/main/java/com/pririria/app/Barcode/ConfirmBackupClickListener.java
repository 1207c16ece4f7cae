/*
 * Handles the button of a confirm dialog raised by SmartListUpdateRunnable. The two flags fixed at
 * construction decide the next step on the BarcodeList reached through owner.owner.list.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class ConfirmBackupClickListener implements DialogInterface.OnClickListener {
	final SmartListUpdateRunnable owner;
	private final boolean showBackupPrompt;
	private final boolean refresh;

	ConfirmBackupClickListener(SmartListUpdateRunnable owner,
			boolean showBackupPrompt, boolean refresh) {
		this.owner = owner;
		this.showBackupPrompt = showBackupPrompt;
		this.refresh = refresh;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// With the prompt flag set, a second confirm dialog shows the backup message. The refresh
		// flag is handed to BarcodeListRefreshListener instead of being acted on here.
		if (showBackupPrompt) {
			BarcodeUtils.showConfirmDialog(owner.owner.list, "",
					(String) owner.owner.list.getResources().getText(
							R.string.backup_message),
					new BarcodeListRefreshListener(this, refresh));
		} else {
			// Without the prompt, refresh true opens the store-name download dialog at once;
			// refresh false leaves nothing to do.
			if (refresh) {
				BarcodeList.showDownloadStoreNameDialog(owner.owner.list);
			}
		}
	}
}
