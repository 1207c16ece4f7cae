/*
 * Reads the cached smart-card rows off the UI thread, then posts BackupListRunnable so the screen
 * is updated on the handler's thread.
 */
package com.pririria.app.Barcode;

/**
 * The cached load: the rows of the smart-card cache written by the last smart load.
 */
final class BarcodeListLoadThread extends Thread {
	final BarcodeList list;

	BarcodeListLoadThread(BarcodeList list) {
		this.list = list;
	}

	@Override
	public final void run() {
		BarcodeList.loadSmartCards(list);
		list.uiHandler.post(new BackupListRunnable(this));
	}
}
