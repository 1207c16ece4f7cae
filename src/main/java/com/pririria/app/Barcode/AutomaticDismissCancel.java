package com.pririria.app.Barcode;

import android.content.DialogInterface;

/**
 * Cancel handler with an empty body; cancelling the wait dialog does not stop the thread.
 */
final class AutomaticDismissCancel implements DialogInterface.OnCancelListener {
	private NoteDetailSyncClickListener owner;

	AutomaticDismissCancel(NoteDetailSyncClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
