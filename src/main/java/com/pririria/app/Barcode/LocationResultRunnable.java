/*
 * Closes the card detail's progress dialog and shows its message field in a confirm dialog. The
 * text is read when run executes, not at construction.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;

final class LocationResultRunnable implements Runnable {

	private CardDetailLocationThread holder;

	LocationResultRunnable(CardDetailLocationThread holder) {
		this.holder = holder;
	}
	
	@Override
	public final void run() 
	{
		this.holder.detail.progressDialog.dismiss();

		BarcodeUtils.showConfirmDialog(
						this.holder.detail, "",
						this.holder.detail.message,
						new DialogCancelClickListener(this));
	}
}
