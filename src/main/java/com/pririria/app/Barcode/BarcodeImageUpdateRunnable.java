package com.pririria.app.Barcode;

/**
 * Shows the barcode drawn by AddBarcodeManualGenerateThread: the number, the picture, and the
 * created layout in place of the input.
 */
final class BarcodeImageUpdateRunnable implements Runnable {
	private AddBarcodeManualGenerateThread holder;
	BarcodeImageUpdateRunnable(AddBarcodeManualGenerateThread holder) {
		this.holder = holder;
	}
	@Override
	public final void run() {
		holder.owner.barcodeNumberView.setText(holder.owner.barcodeData.barcodeNumber);
		holder.owner.barcodePicture.setImageBitmap(holder.owner.barcodeBitmap);
		// 8 is View.GONE and 0 is View.VISIBLE.
		holder.owner.beforeLayout.setVisibility(8);
		holder.owner.createdLayout.setVisibility(0);
	}
}
