/*
 * Counterpart of BarcodeListDownloadClick on the same prompt. Declining sets no
 * list.progressDialog and starts no DatabaseDownloadThread.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

/**
 * "No" of the store-name download prompt; the dialog closes by itself and nothing is downloaded.
 */
final class DownloadStoreNameNoListener implements DialogInterface.OnClickListener {
	private BarcodeList list;

	DownloadStoreNameNoListener(BarcodeList list) {
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
