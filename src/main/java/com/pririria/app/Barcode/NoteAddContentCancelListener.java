/*
 * Cancel listener that takes no action, so a cancelled dialog closes with nothing else done for
 * NoteAddContent.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class NoteAddContentCancelListener implements DialogInterface.OnCancelListener {
	@SuppressWarnings("unused")
	private NoteAddContent content;
	NoteAddContentCancelListener(NoteAddContent content) {
		this.content = content;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
