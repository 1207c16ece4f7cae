package com.pririria.app.Barcode;

import android.view.View;

final class ShowCardTextRunnable implements Runnable {
	private AddBarcodeManualClearThread holder;
	ShowCardTextRunnable(AddBarcodeManualClearThread holder) {
		this.holder = holder;
	}
	@Override
	public final void run() {
		// GONE, not INVISIBLE, so the created layout takes no space.
		holder.owner.beforeLayout.setVisibility(View.VISIBLE);
    	holder.owner.createdLayout.setVisibility(View.GONE);
        holder.owner.barcodeInput.setText(holder.owner.barcodeData.barcodeNumber);
	}
}
