package com.pririria.app.Barcode;

import android.content.DialogInterface;

/**
 * Cancel handler with an empty body; cancelling does nothing else.
 */
final class NoteEditCancelListener implements DialogInterface.OnCancelListener {
	private NoteEditStoreTime owner;
	NoteEditCancelListener(NoteEditStoreTime owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
