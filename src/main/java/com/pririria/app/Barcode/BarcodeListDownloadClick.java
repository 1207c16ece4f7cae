/*
 * Starts the store-name database download from the list screen. The click first sets up a
 * cancelable waiting dialog, then starts a worker thread that reaches the list through this
 * listener's list field.
 */
package com.pririria.app.Barcode;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.pririria.app.ZeroCardHK.R;

/**
 * "Yes" of the store-name download prompt: shows the waiting dialog and starts the download.
 */
final class BarcodeListDownloadClick implements DialogInterface.OnClickListener {
	final BarcodeList list;

	BarcodeListDownloadClick(BarcodeList list) {
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// DatabaseDownloadThread dismisses list.progressDialog when it is done.
		list.progressDialog = ProgressDialog.show(list, "",
				list.getResources().getText(R.string.waiting), false, true,
				new ProgressCancelListener(this));
		// The dialog is stored on list.progressDialog before start(), so the thread finds it when
		// it finishes.
		new DatabaseDownloadThread(this).start();
	}
}
