/*
 * Saves a new note from a background thread. The picked start and end times and dates are
 * formatted into the note, which is sent with the stored pid through ZeroCardApi.addGeoNote. A
 * non-empty returned id becomes pushId, and the note is then inserted into the local NoteStore.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.Barcode.database.NoteStore;

final class NoteAddStoreTimeSaver extends Thread {
	final NoteAddStoreTime owner;

	NoteAddStoreTimeSaver(NoteAddStoreTime owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		String pid = PreferenceStore.getPid(owner);

		owner.note.startTime = NoteAddStoreTime.formatTime(owner.startHour,
				owner.startMinute).toString();
		owner.note.startDate = NoteAddStoreTime.formatDate(owner.startYear,
				owner.startMonth, owner.startDay).toString();
		owner.note.endTime = NoteAddStoreTime.formatTime(owner.endHour,
				owner.endMinute).toString();
		owner.note.endDate = NoteAddStoreTime.formatDate(owner.endYear,
				owner.endMonth, owner.endDay).toString();

		String npid = ZeroCardApi.addGeoNote(pid, owner.note);

		// An empty id writes no local row.
		if (!npid.equals("")) {
			owner.note.pushId = npid;
			NoteStore storeNote = new NoteStore(owner);
			// The store is opened, written and closed within this single run.
			storeNote.open();
			storeNote.insertNote(owner.note);
			storeNote.close();
		}

		// NoteLaunchTask gets the id whether or not it is empty.
		owner.handler.post(new NoteLaunchTask(this, npid));
	}
}
