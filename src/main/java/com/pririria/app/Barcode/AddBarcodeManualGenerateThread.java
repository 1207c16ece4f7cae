package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.zxing.BarcodeFormat;

final class AddBarcodeManualGenerateThread extends Thread {

	final AddBarcodeManual owner;
	private final String generate;

	AddBarcodeManualGenerateThread(AddBarcodeManual owner, String generate) {
		this.owner = owner;
		this.generate = generate;
	}

	@Override
	public final void run() {
		owner.barcodeData.content = generate;
		// Manual entries are always encoded as CODE_128. The name is parsed into a format before
		// encoding.
		owner.barcodeData.formatName = "CODE_128";
		BarcodeFormat format = BarcodeUtils
				.parseBarcodeFormat(owner.barcodeData.formatName);
		// The bitmap is built on this thread; the posted runnable handles the image update.
		owner.barcodeBitmap = BarcodeUtils.encodeBarcodeToFile(
				owner.barcodeData.content, format);

		owner.handler.post(new BarcodeImageUpdateRunnable(this));
	}
}
