package com.pririria.app.Barcode;

final class ShowCardTextRunnable implements Runnable {
	private AddBarcodeManualClearThread holder;
	ShowCardTextRunnable(AddBarcodeManualClearThread holder) {
		this.holder = holder;
	}
	@Override
	public final void run() {
		// 0 is View.VISIBLE and 8 is View.GONE, so the created layout takes no space.
		holder.owner.beforeLayout.setVisibility(0);
    	holder.owner.createdLayout.setVisibility(8);
        holder.owner.barcodeInput.setText(holder.owner.barcodeData.barcodeNumber);
	}
}
