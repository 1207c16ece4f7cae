/*
 * Dialog button handler with an empty body for the NoteDetailNoPush screen; any closing of the
 * dialog is left to the dialog itself.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class NoteDetailNoPushNoOpClickListener implements DialogInterface.OnClickListener {
	@SuppressWarnings("unused")
	private NoteDetailNoPush detail;
	NoteDetailNoPushNoOpClickListener(NoteDetailNoPush detail) {
		this.detail = detail;
	}

	/**
	 * A click takes no action; NoteDetailNoPush state is left unchanged.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
