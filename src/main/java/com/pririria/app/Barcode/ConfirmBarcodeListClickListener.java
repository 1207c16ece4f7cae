/*
 * Button handler for a dialog raised by SmartListUpdateRunnable. When the refresh flag is true, it
 * opens the store-name download dialog on the BarcodeList at owner.owner.list; when false, the
 * click does nothing.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class ConfirmBarcodeListClickListener implements DialogInterface.OnClickListener {
	private SmartListUpdateRunnable owner;
	private final boolean refresh;

	ConfirmBarcodeListClickListener(SmartListUpdateRunnable owner,
			boolean refresh) {
		this.owner = owner;
		this.refresh = refresh;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (refresh) {
			BarcodeList.showDownloadStoreNameDialog(owner.owner.list);
		}
	}
}
