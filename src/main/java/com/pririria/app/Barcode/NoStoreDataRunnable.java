/*
 * Reports missing store data for a CardDetailPhoneLoadThread. It dismisses the progress dialog,
 * stores the no_store_data text in the message field, and shows that text in an untitled confirm
 * dialog.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class NoStoreDataRunnable implements Runnable {
	private CardDetailPhoneLoadThread owner;

	NoStoreDataRunnable(CardDetailPhoneLoadThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.phone.progressDialog.dismiss();
		owner.phone.message = (String) owner.phone.getResources().getText(
				R.string.no_store_data);
		BarcodeUtils.showConfirmDialog(owner.phone, "", owner.phone.message,
				new NoStoreDataOkListener(this));
	}
}
