/*
 * Saves a manually entered card on its own thread. A card whose id is just "C" first gets a
 * numbered id. The card is then inserted, two preference flags are set, and the app returns to
 * BarcodeList.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.database.Cursor;

import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.database.CardStore;

final class SaveManualBarcodeThread extends Thread {
	private AddBarcodeManual manual;
	SaveManualBarcodeThread(AddBarcodeManual manual) {
		this.manual = manual;
	}
	
	@Override
	public final void run() {
		int nextId;		
		CardStore cardDbAdapter = new CardStore(manual);
		
		//--open card store
		cardDbAdapter.open();
		 	
		// Only the bare "C" id is renumbered; every other id is inserted unchanged.
		if (manual.barcodeData.cardId.equals("C")) {
			// On first use, nextId ends as the larger of counter+1 and the highest stored
			// number+1. For example, counter 0 with C1, H5, C3 gives 2, then 6, then 6, so "C6".
			if (PreferenceStore.isFirstUseForCustomId(manual)) {
				int tempIndex;
				int tempId = 0;
				nextId = PreferenceStore.getCustomCardIdNum(manual) + 1;

				Cursor countCursor = cardDbAdapter.queryAllCards();

				//--step past every stored card id that is not smaller than the candidate
				if (countCursor.moveToFirst()) {
					do {
						String cardIdString = countCursor.getString(countCursor
								.getColumnIndex("cardId"));
						// The text after the first character must be a decimal integer, or
						// Integer.valueOf throws and nothing is inserted.
						tempId = Integer.valueOf((String) cardIdString.subSequence(
								1, cardIdString.length()));
						if (tempId >= nextId) {
							tempIndex = tempId + 1;
						} else {
							tempIndex = nextId;
						}
						nextId = tempIndex;
					} while (countCursor.moveToNext());
				}
				
				countCursor.close();
				
				manual.barcodeData.cardId = "C" + Integer.toString(nextId);
				PreferenceStore.saveCustomCardIdNum(manual, nextId);
				PreferenceStore.saveFirstUseForCustomId(manual, false);
				PreferenceStore.saveCustomCardIdNum(manual, nextId);
			} else {
				// Later saves just take counter+1 and store it back, without scanning.
				int useId = PreferenceStore.getCustomCardIdNum(manual)+1;
				manual.barcodeData.cardId = "C" + Integer.toString(useId);
				PreferenceStore.saveCustomCardIdNum(manual, useId);
			}
		}
		
		cardDbAdapter.insertCard(manual.barcodeData);
		
		cardDbAdapter.close();
		
		PreferenceStore.saveCardEditOrNot(manual, true);
		PreferenceStore.saveRestartSmart(manual, true);		

		//--jump to BarcodeList Page
		Intent intent = new Intent(manual, BarcodeList.class);
		manual.startActivity(intent);
		manual.release();
		manual.finish();
		
		//--dismiss progressDialog
		manual.progressDialog.dismiss();
	}
}
