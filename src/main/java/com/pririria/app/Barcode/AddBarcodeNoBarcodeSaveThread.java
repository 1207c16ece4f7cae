/*
 * Runs on a background thread. It saves the owner's barcode, sets the card-edit and restart flags
 * in PreferenceStore to true, and opens BarcodeList. It then clears the return flag and finishes
 * the owner.
 */
package com.pririria.app.Barcode;

import android.content.Intent;

import com.pririria.app.Barcode.common.PreferenceStore;

final class AddBarcodeNoBarcodeSaveThread extends Thread {
	private AddBarcodeNoBarcode owner;

	AddBarcodeNoBarcodeSaveThread(AddBarcodeNoBarcode owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AddBarcodeNoBarcode.saveBarcode(owner);
		PreferenceStore.saveCardEditOrNot(owner, true);
		PreferenceStore.saveRestartSmart(owner, true);

		Intent intent = new Intent(owner, BarcodeList.class);
		owner.startActivity(intent);

		AddBarcodeNoBarcode.clearReturnFlag(owner);
		owner.finish();

		// The progress dialog is dismissed only after all the steps above have run.
		owner.progressDialog.dismiss();
	}
}
