/*
 * Cancel listener of the wait dialog shown by NoteDetailSyncClickListener. Backing out only closes
 * the dialog; NoteDetailThread still finishes and may open Note.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

/**
 * Cancel handler with an empty body; cancelling the wait dialog does not stop the thread.
 */
final class NoteDetailSyncCancelListener implements DialogInterface.OnCancelListener {
	private NoteDetailSyncClickListener owner;

	NoteDetailSyncCancelListener(NoteDetailSyncClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
