/*
 * From a background thread, sets the questionnaire flag in PreferenceStore to true, opens
 * BarcodeList, clears the welcome state and finishes Welcome. It dismisses the progress dialog
 * last.
 */
package com.pririria.app.Barcode;

import android.content.Intent;

import com.pririria.app.Barcode.common.PreferenceStore;

final class WelcomeFinishThread extends Thread {
	private Welcome owner;

	WelcomeFinishThread(Welcome owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		PreferenceStore.saveQuestionnaireOrNot(owner, true);

		Intent intent = new Intent(owner, BarcodeList.class);
		owner.startActivity(intent);

		Welcome.clearWelcome(owner);
		owner.finish();

		owner.progressDialog.dismiss();
	}
}
