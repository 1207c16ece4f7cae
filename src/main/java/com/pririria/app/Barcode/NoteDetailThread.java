/*
 * Runs on a worker thread started from NoteDetailSyncClickListener, so the blocking server call
 * stays off the UI thread, and a failure is handed to the screen's handler.
 */
package com.pririria.app.Barcode;

import android.content.Intent;

import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.Barcode.database.NoteStore;

/**
 * Cancels the note's reminder on the server. On success the note is kept as a plain note;
 * on failure nothing changes and a failure runnable is posted to the handler.
 */
final class NoteDetailThread extends Thread {
	final NoteDetailSyncClickListener holder;

	NoteDetailThread(NoteDetailSyncClickListener holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		final String pid = PreferenceStore.getPid(holder.push);

		final boolean noti_res = ZeroCardApi
				.removeGeoNote(pid, holder.push.noteData.pushId);

		if (noti_res) {
			// The string "false" is written into the in-memory noteData before updateNote, so the
			// stored row picks up the change.
			holder.push.noteData.setPush = "false";
			NoteStore note = new NoteStore(holder.push);
			note.open();
			note.updateNote(holder.push.noteData);
			note.close();

			// Same exit order as the delete threads: start Note, reset the screen, finish it, then
			// dismiss the wait dialog.
			final Intent intent = new Intent(holder.push, Note.class);
			holder.push.startActivity(intent);

			NoteDetailPush.resetNoteDetail(holder.push);
			holder.push.finish();
			holder.push.progressDialog.dismiss();
		} else {
			holder.push.handler.post(new CancelRemindFailRunnable(this));
		}
	}
}
