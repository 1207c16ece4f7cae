/*
 * Posted back by NoteAddStoreTimeSaver. owner.owner is the note-add screen whose progress dialog
 * this runnable closes on both paths.
 */
package com.pririria.app.Barcode;

import android.content.Intent;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

/**
 * Runs after the upload of a new reminder note. A non-empty push id goes back to the note list;
 * an empty one keeps the screen and shows a cannot-get-push-id dialog.
 */
final class NoteLaunchTask implements Runnable {
	private NoteAddStoreTimeSaver owner;
	private final String pushId;

	NoteLaunchTask(NoteAddStoreTimeSaver owner, String pushId) {
		this.owner = owner;
		this.pushId = pushId;
	}

	@Override
	public final void run() {
		// shouldSaveOnExit is cleared before finish(), so the screen's exit handling already sees
		// false.
		if (!pushId.equals("")) {
			Intent intent = new Intent(owner.owner, Note.class);
			owner.owner.startActivity(intent);

			owner.owner.shouldSaveOnExit = false;
			owner.owner.finish();
			owner.owner.progressDialog.dismiss();
		} else {
			// On failure the dialog is dismissed first, then the notice opens with no OK listener,
			// which leaves the user on the screen.
			owner.owner.progressDialog.dismiss();
			BarcodeUtils.showConfirmDialog(
					owner.owner,
					"",
					(String) owner.owner.getResources().getText(
							R.string.cannot_get_notepushid), null);
		}
	}
}
