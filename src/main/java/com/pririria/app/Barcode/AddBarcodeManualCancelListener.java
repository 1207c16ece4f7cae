/*
 * Serves as the dialog cancel listener for an AddBarcodeManual screen; onCancel takes no action
 * when the dialog is cancelled.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class AddBarcodeManualCancelListener implements DialogInterface.OnCancelListener {

	private AddBarcodeManual owner;

	AddBarcodeManualCancelListener(AddBarcodeManual owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}

}
