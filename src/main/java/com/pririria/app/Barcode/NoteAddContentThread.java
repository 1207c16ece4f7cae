package com.pririria.app.Barcode;

import android.content.Intent;

final class NoteAddContentThread extends Thread {
	private NoteAddContent content;
	NoteAddContentThread(NoteAddContent _content) {
		content = _content;
	}
	
	@Override
	public final void run() {
		// Order: start Note, release, finish this screen, then close the wait dialog.
		Intent inTent = new Intent(content, Note.class);
		content.startActivity(inTent);
		content.release();
		content.finish();
		content.progressDialog.dismiss();
	}
}
