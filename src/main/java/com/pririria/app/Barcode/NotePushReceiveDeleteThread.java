/*
 * Runs on its own thread after NotePushReceiveConfirmListener confirms. Unlike
 * NoteDetailDeleteThread it makes no server call and has no failure path.
 */
package com.pririria.app.Barcode;

import android.content.Intent;

import com.pririria.app.Barcode.database.NoteStore;

/**
 * Deletes the received note locally and opens Note. It then resets and finishes the receive screen
 * and dismisses its progress dialog.
 */
final class NotePushReceiveDeleteThread extends Thread {
	private NotePushReceiveConfirmListener owner;

	NotePushReceiveDeleteThread(NotePushReceiveConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		NoteStore note = new NoteStore(owner.receive);
		note.open();
		// The row is chosen by receive.noteData.rowId; the store is opened only for this one
		// delete.
		note.deleteNote(owner.receive.noteData.rowId);
		note.close();

		final Intent intent = new Intent(owner.receive, Note.class);
		owner.receive.startActivity(intent);

		NotePushReceive.resetPushReceive(owner.receive);
		owner.receive.finish();
		owner.receive.progressDialog.dismiss();
	}
}
