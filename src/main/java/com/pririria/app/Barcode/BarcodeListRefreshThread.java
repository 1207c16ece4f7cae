/*
 * All work runs on this worker thread, and only the final result goes back to the UI through
 * uiHandler.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.PreferenceStore;

/**
 * The "smart" load (with network): rebuilds the smart-card cache with the cards of stores near the
 * current position first, backs the cards up when they changed, and checks for a newer store-name
 * database.
 */
final class BarcodeListRefreshThread extends Thread {
	final BarcodeList list;

	BarcodeListRefreshThread(BarcodeList list) {
		this.list = list;
	}

	@Override
	public final void run() {
		// The cache is emptied first, so the nearby and stored loads below refill it from scratch
		// instead of adding to old rows.
		list.listDb.open();
		list.listDb.deleteAllCards();
		list.listDb.close();

		list.deviceHash = BarcodeList.loadDeviceKey(list);
		BarcodeList.backupCards(list);
		// Fills storeIdList/storeIdCount, which loadStoredCards reads to skip the nearby cards.
		boolean smart = BarcodeList.loadNearbyCards(list);
		BarcodeList.loadStoredCards(list);
		boolean newStoreNameDb = BarcodeList.hasNewStoreNameDb(list);
		// The cache is fresh now; the next start reads it until the cards change again.
		PreferenceStore.saveRestartSmart(list, false);

		// Two values go to the UI-thread runnable: what loadNearbyCards returned and whether a
		// newer store-name database exists.
		list.uiHandler.post(new SmartListUpdateRunnable(this, smart, newStoreNameDb));
	}
}
