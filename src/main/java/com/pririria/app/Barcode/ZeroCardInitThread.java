/*
 * Runs the start-up work off the UI thread, then opens the card list.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.PreferenceStore;

/**
 * Start-up without network: the same set-up as ZeroCardStartupThread, without the version check.
 */
final class ZeroCardInitThread extends Thread {
	final ZeroCard card;

	ZeroCardInitThread(ZeroCard card) {
		this.card = card;
	}

	// The set-up both start-up threads do first: position worker, version bookkeeping, asset databases.
	static void setUp(ZeroCard card) {
		((MyApp) card.getApplicationContext()).startWorker();
		// databaseName is the stored version followed by ".db", for example version 5 gives
		// "5.db"; it is set before checkFirstUpdate and createDatabases run.
		card.databaseName = PreferenceStore.getStoreNameDbVersion(card) + ".db";
		ZeroCard.checkFirstUpdate(card);
		ZeroCard.createDatabases(card);
	}

	@Override
	public final void run() {
		setUp(card);
		// The same one-second wait as on the network path, so both start-ups reach the list the
		// same way.
		ZeroCard.waitOneSecond();
		ZeroCard.startBarcodeList(card);
	}
}
