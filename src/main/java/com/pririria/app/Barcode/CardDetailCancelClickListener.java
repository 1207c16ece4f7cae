/*
 * Cancels the dialog on a button click, which also runs any cancel listener set on it before it
 * closes.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class CardDetailCancelClickListener implements DialogInterface.OnClickListener {
	@SuppressWarnings("unused")
	private CardDetail detail;
	CardDetailCancelClickListener(CardDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
