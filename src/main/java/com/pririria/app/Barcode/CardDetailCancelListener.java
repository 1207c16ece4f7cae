/*
 * Cancel listener for the card detail waiting dialog; it does nothing, so a cancel just closes
 * that dialog.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class CardDetailCancelListener implements DialogInterface.OnCancelListener {
	@SuppressWarnings("unused")
	private CardDetail detail;
	CardDetailCancelListener(CardDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
