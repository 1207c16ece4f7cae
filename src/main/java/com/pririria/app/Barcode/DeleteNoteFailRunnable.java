/*
 * Posted to the note screen's handler when removeGeoNote reports failure. The wait dialog closes
 * and the failure text appears on the UI thread, while the local note stays as it was.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class DeleteNoteFailRunnable implements Runnable {
	private NoteDetailDeleteThread owner;
	
	DeleteNoteFailRunnable(NoteDetailDeleteThread owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// The wait dialog closes before the failure dialog, which has an empty title, opens.
		owner.owner.push.progressDialog.dismiss();
        BarcodeUtils.showConfirmDialog(owner.owner.push, "",
                (String) owner.owner.push.getResources().getText(R.string.confirm_cancel_remind_fail_nodelete),
                new DeleteNoteFailClickListener(this));
	}
}
