/*
 * Runs on a background thread. It sets the given text as the barcode number with the fixed format
 * CODE_128, then renders it to a bitmap through BarcodeUtils. Finally it posts
 * BarcodeImageUpdateRunnable to the owner's handler, so the image is shown from that handler's
 * thread.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.google.zxing.BarcodeFormat;

final class AddBarcodeManualGenerateThread extends Thread {

	final AddBarcodeManual owner;
	private final String generate;

	AddBarcodeManualGenerateThread(AddBarcodeManual owner, String generate) {
		this.owner = owner;
		this.generate = generate;
	}

	@Override
	public final void run() {
		owner.barcodeData.barcodeNumber = generate;
		owner.barcodeData.barcodeFormat = "CODE_128";
		BarcodeFormat format = BarcodeUtils
				.parseBarcodeFormat(owner.barcodeData.barcodeFormat);
		owner.barcodeBitmap = BarcodeUtils.encodeBarcodeToFile(
				owner.barcodeData.barcodeNumber, format);

		owner.handler.post(new BarcodeImageUpdateRunnable(this));
	}
}
