/*
 * On a button click, cancels the dialog; cancel, unlike a plain dismiss, also fires any cancel
 * listener set on it.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class NoteAddContentCancelClickListener implements DialogInterface.OnClickListener{
	@SuppressWarnings("unused")
	private NoteAddContent content;
	NoteAddContentCancelClickListener(NoteAddContent content) {
		this.content = content;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
