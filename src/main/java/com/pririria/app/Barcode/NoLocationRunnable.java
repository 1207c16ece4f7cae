/*
 * Closes the card detail's progress dialog and shows the no_location_no_map text in a confirm
 * dialog answered through NoLocationOkListener.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class NoLocationRunnable implements Runnable {

	private CardDetailLocationThread holder;

	NoLocationRunnable(CardDetailLocationThread holder) {
		this.holder = holder;
	}

	@Override
	public final void run() 
	{
		// Closed before the confirm dialog opens, so only one dialog is on screen.
		this.holder.detail.progressDialog.dismiss();
		BarcodeUtils.showConfirmDialog(this.holder.detail,
				"",(String) this.holder.detail.getResources().getText(
						R.string.no_location_no_map),
				new NoLocationOkListener(this));
	}
}
