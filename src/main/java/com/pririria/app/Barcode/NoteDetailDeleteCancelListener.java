/*
 * Set on the waiting dialog that NoteDetailDeleteClickListener shows. A back press closes that
 * dialog while NoteDetailDeleteThread keeps running.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

/**
 * Cancel handler with an empty body; cancelling triggers nothing.
 */
final class NoteDetailDeleteCancelListener implements DialogInterface.OnCancelListener {
	private NoteDetailDeleteClickListener owner;

	NoteDetailDeleteCancelListener(NoteDetailDeleteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
