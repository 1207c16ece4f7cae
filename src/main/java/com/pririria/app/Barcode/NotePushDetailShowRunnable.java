/*
 * Runs on the edit screen's handler after NoteEditSaveThread has uploaded a note. A non-empty push
 * id opens NoteDetailPush with the note record bundled as extras, then clears the edit state and
 * finishes the edit screen.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.os.Bundle;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class NotePushDetailShowRunnable implements Runnable {
	private NoteEditSaveThread owner;
	private final String pushId;

	NotePushDetailShowRunnable(NoteEditSaveThread owner, String pushId) {
		this.owner = owner;
		this.pushId = pushId;
	}

	@Override
	public final void run() {
		if (!pushId.equals("")) {
			Intent intent = new Intent(owner.owner, NoteDetailPush.class);
			Bundle bundle = new Bundle();
			BarcodeUtils.putNoteRecord(bundle, owner.owner.noteData);
			intent.putExtras(bundle);
			owner.owner.startActivity(intent);

			// The edit state is cleared before finish, and the progress dialog is dismissed last
			// in this branch.
			NoteEditStoreTime.clearEditState(owner.owner);
			owner.owner.finish();
			owner.owner.progressDialog.dismiss();
		} else {
			// With an empty id nothing finishes the edit screen, so the user stays on it after the
			// message.
			owner.owner.progressDialog.dismiss();
			BarcodeUtils.showConfirmDialog(
					owner.owner,
					"",
					(String) owner.owner.getResources().getText(
							R.string.cannot_get_notepushid), null);
		}
	}
}
