/*
 * Serves as the dialog cancel listener for an AddBarcodeNoBarcode screen; onCancel takes no action
 * when the dialog is cancelled.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class AddBarcodeNoBarcodeCancelListener implements DialogInterface.OnCancelListener {
	private AddBarcodeNoBarcode owner;

	AddBarcodeNoBarcodeCancelListener(AddBarcodeNoBarcode owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
