/*
 * Opens the download-store-name dialog on the BarcodeList reached through holder.owner.owner.list,
 * but only when built with refresh true; built with false, a click does nothing.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class BarcodeListRefreshListener implements DialogInterface.OnClickListener {
	private ConfirmBackupClickListener holder; 
	private final boolean refresh;
	
	BarcodeListRefreshListener(ConfirmBackupClickListener holder, boolean refresh) {
		this.holder = holder;
		this.refresh = refresh;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (refresh) {
			BarcodeList.showDownloadStoreNameDialog(holder.owner.owner.list);
		}
	}
}
