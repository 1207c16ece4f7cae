package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class CardDetailNoOpCancelListener implements DialogInterface.OnCancelListener {
	@SuppressWarnings("unused")
	private CardDetail detail;
	CardDetailNoOpCancelListener(CardDetail _detail) {
		detail = _detail;
	}

	/**
	 * Cancelling takes no action; CardDetail is left unchanged.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
