/*
 * Cancel events of the list's loading dialogs end here. The dialog is closed by the platform's own
 * cancel, not by this code.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

/**
 * Cancel handler of the list's loading dialogs, with an empty body; the load keeps running.
 */
final class BarcodeListCancelListener implements DialogInterface.OnCancelListener {
	private BarcodeList owner;

	BarcodeListCancelListener(BarcodeList owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
