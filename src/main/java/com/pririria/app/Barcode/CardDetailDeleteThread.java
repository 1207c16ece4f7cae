/*
 * Runs on its own thread once the delete is confirmed, so the database work stays off the UI
 * thread.
 */
package com.pririria.app.Barcode;

import android.content.Intent;

import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.database.CardStore;

/**
 * Deletes the shown card after the user confirmed, then returns to the card list.
 */
final class CardDetailDeleteThread extends Thread {
	private CardDetailConfirmListener owner;
	CardDetailDeleteThread(CardDetailConfirmListener owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		//--delete card record
		CardStore cardDbAdapter = new CardStore(owner.detail);
		// The store is opened and closed around the single delete, so no handle outlives this
		// thread; the row is found by card.rowId.
		cardDbAdapter.open();
		cardDbAdapter.deleteCard(owner.detail.card.rowId);
		cardDbAdapter.close();
		// The card set changed, so the list re-sends its backup.
		PreferenceStore.saveCardEditOrNot(owner.detail, true);

		// BarcodeList is started before this screen finishes, so the list takes its place.
		Intent intent = new Intent(owner.detail, BarcodeList.class);
		owner.detail.startActivity(intent);
		owner.detail.release();
		owner.detail.finish();

		//--dismiss progress
		owner.detail.progressDialog.dismiss();
	}
}
