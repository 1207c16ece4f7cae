/*
 * On its own thread, starts the Note screen, releases and finishes NoteAddContent, and only then
 * dismisses its progress dialog.
 */
package com.pririria.app.Barcode;

import android.content.Intent;

final class NoteAddContentThread extends Thread {
	private NoteAddContent content;
	NoteAddContentThread(NoteAddContent content) {
		this.content = content;
	}
	
	@Override
	public final void run() {
		Intent intent = new Intent(content, Note.class);
		content.startActivity(intent);
		content.release();
		content.finish();
		content.progressDialog.dismiss();
	}
}
