/*
 * Reports that an address could not be turned into a location. It closes the card detail's
 * progress dialog, then shows the error_address_to_get_location text in a confirm dialog.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class AddressErrorRunnable implements Runnable {

	private CardDetailLocationThread holder;

	AddressErrorRunnable(CardDetailLocationThread holder) {
		this.holder = holder;
	}

	@Override
	public final void run() 
	{
		holder.detail.progressDialog.dismiss();
		BarcodeUtils.showConfirmDialog(this.holder.detail,
						"",(String) this.holder.detail.getResources()
								.getText(R.string.error_address_to_get_location),
						new CancelDialogClickListener(this));
	}
}
