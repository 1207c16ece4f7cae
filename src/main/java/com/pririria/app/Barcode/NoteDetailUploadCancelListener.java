package com.pririria.app.Barcode;

import android.content.DialogInterface;

/**
 * Cancel handler with an empty body; cancelling triggers nothing.
 */
final class NoteDetailUploadCancelListener implements DialogInterface.OnCancelListener {
	private NoteDetailUploadClickListener owner;

	NoteDetailUploadCancelListener(NoteDetailUploadClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
