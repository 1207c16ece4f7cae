/*
 * On its own thread, starts BarcodeList, releases and finishes the card detail screen, then
 * dismisses its progress dialog last.
 */
package com.pririria.app.Barcode;

import android.content.Intent;

final class CardDetailOpenThread extends Thread {
	private CardDetail detail;
	CardDetailOpenThread(CardDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void run() {
		Intent intent = new Intent(detail, BarcodeList.class);
		detail.startActivity(intent);
		detail.release();
		detail.finish();
		detail.progressDialog.dismiss();
	}
}
