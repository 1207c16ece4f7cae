/*
 * Closes the card detail's progress dialog and shows the no_internet_no_map text in a confirm
 * dialog. CancelDialogListener handles that dialog's button.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class NoInternetMapRunnable implements Runnable {

	private CardDetailLocationThread holder;

	NoInternetMapRunnable(CardDetailLocationThread holder) {
		this.holder = holder;
	}

	@Override
	public final void run() 
	{
		// Dismissed first so the progress dialog does not stay on top of the message.
		this.holder.detail.progressDialog.dismiss();
		BarcodeUtils.showConfirmDialog(this.holder.detail,
				"", (String) this.holder.detail.getResources()
						.getText(R.string.no_internet_no_map),
				new CancelDialogListener(this));

	}
}
