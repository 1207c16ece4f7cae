/*
 * Dismisses the progress dialog of the activity reached through owner.holder.push. It then shows
 * an untitled confirm dialog with the confirm_cancel_remind_fail text, and CancelDialogClick
 * handles its button.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class CancelRemindFailRunnable implements Runnable {

	private NoteDetailThread owner;

	CancelRemindFailRunnable(NoteDetailThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.holder.push.progressDialog.dismiss();

		BarcodeUtils.showConfirmDialog(
				owner.holder.push,
				"",
				(String) owner.holder.push.getResources().getText(
						R.string.confirm_cancel_remind_fail),
				new CancelDialogClick(this));
	}
}
