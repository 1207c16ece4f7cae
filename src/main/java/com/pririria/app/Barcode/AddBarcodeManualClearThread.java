package com.pririria.app.Barcode;

/**
 * Resets the number and format to empty strings, then posts the card text update.
 */
final class AddBarcodeManualClearThread extends Thread {
	final AddBarcodeManual owner;

	AddBarcodeManualClearThread(AddBarcodeManual owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.barcodeData.barcodeNumber = "";
		owner.barcodeData.barcodeFormat = "";
		owner.handler.post(new ShowCardTextRunnable(this));
	}
}
