/*
 * Copies the owner's finished barcode onto its views. It must run on the UI thread, after
 * barcodeData and barcodeBitmap have been filled.
 */
package com.pririria.app.Barcode;

import android.view.View;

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
		// Hiding the input layout before showing the created one swaps the screen from entry to
		// result in one step.
		holder.owner.beforeLayout.setVisibility(View.GONE);
		holder.owner.createdLayout.setVisibility(View.VISIBLE);
	}
}
