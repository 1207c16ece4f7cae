package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class NoteDetailNoOpClickListener2 implements DialogInterface.OnClickListener {
	@SuppressWarnings("unused")
	private NoteDetailNoPush detail;
	NoteDetailNoOpClickListener2(NoteDetailNoPush _detail) {
		detail = _detail;
	}

	/**
	 * A click takes no action; NoteDetailNoPush state is left unchanged.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
