package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class NoteAddContentDismissListener implements DialogInterface.OnClickListener {
	@SuppressWarnings("unused")
	private NoteAddContent content;
	NoteAddContentDismissListener(NoteAddContent _content) {
		content = _content;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// cancel() rather than dismiss(), so any cancel listener on the dialog also fires.
		dialog.cancel();
	}
}
