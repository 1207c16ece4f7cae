/*
 * Cancel listener for the waiting dialog shown by NoteDetailNoPushConfirmListener; it does
 * nothing, so a cancel only closes that dialog.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class NoteDetailNoPushCancelListener implements DialogInterface.OnCancelListener {
	@SuppressWarnings("unused")
	private NoteDetailNoPushConfirmListener owner;
	NoteDetailNoPushCancelListener(NoteDetailNoPushConfirmListener owner) {
		this.owner = owner;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
