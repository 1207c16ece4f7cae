/*
 * Runs the stored-card load off the UI thread, then posts NoInternetSmartRunnable to the list's
 * handler to show the no-internet path.
 */
package com.pririria.app.Barcode;

/**
 * The load without network: only the saved cards, in their stored order.
 */
final class BarcodeListUpdateThread extends Thread {
	final BarcodeList list;

	BarcodeListUpdateThread(BarcodeList list) {
		this.list = list;
	}

	@Override
	public final void run() {
		BarcodeList.loadStoredCards(list);
		list.uiHandler.post(new NoInternetSmartRunnable(this));
	}
}
