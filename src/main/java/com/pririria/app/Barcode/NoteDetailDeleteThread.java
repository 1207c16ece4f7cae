/*
 * Runs off the UI thread. Every path ends with the wait dialog dismissed, either here or by the
 * posted failure runnable.
 */
package com.pririria.app.Barcode;

import android.content.Intent;

import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.Barcode.database.NoteStore;

/**
 * Unexpired notes are removed from the server first and deleted locally only if that succeeds.
 * Expired notes are deleted locally with no server call.
 */
final class NoteDetailDeleteThread extends Thread {
	final NoteDetailDeleteClickListener owner;

	NoteDetailDeleteThread(NoteDetailDeleteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The expired flag alone decides whether the server is called: for an expired note no
		// network request is made.
		if (!owner.push.expired) {
			final String pid = PreferenceStore.getPid(owner.push);

			// This blocks the worker thread. It takes the pid from preferences and the note's
			// pushId, and only a true result lets the local delete go ahead.
			final boolean noti_res = ZeroCardApi
					.removeGeoNote(pid, owner.push.noteData.pushId);

			if (noti_res) {
				NoteStore note = new NoteStore(owner.push);
				note.open();
				note.deleteNote(owner.push.noteData.rowId);
				note.close();

				// Note is started before resetNoteDetail and finish(), so the list replaces this
				// screen; the expired branch below repeats the same order.
				final Intent intent = new Intent(owner.push, Note.class);
				owner.push.startActivity(intent);

				NoteDetailPush.resetNoteDetail(owner.push);
				owner.push.finish();
				owner.push.progressDialog.dismiss();
			} else {
				// On server failure the local note is kept and a failure runnable is posted to the
				// handler.
				owner.push.handler.post(new DeleteNoteFailRunnable(this));
			}
		} else {
			NoteStore note = new NoteStore(owner.push);
			note.open();
			note.deleteNote(owner.push.noteData.rowId);
			note.close();

			final Intent intent = new Intent(owner.push, Note.class);
			owner.push.startActivity(intent);

			NoteDetailPush.resetNoteDetail(owner.push);
			owner.push.finish();
			owner.push.progressDialog.dismiss();
		}
	}
}
