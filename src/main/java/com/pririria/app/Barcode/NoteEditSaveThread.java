/*
 * Saves an edited note from a background thread. The picked fields are formatted into noteData and
 * sent with the stored pid through ZeroCardApi.addGeoNote. The returned id decides whether the
 * local row is updated.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.Barcode.database.NoteStore;

/**
 * Uploads the edited note again. A non-empty id is saved, setPush is set to the string "true", and
 * the local row is updated.
 */
final class NoteEditSaveThread extends Thread {
	final NoteEditStoreTime owner;

	NoteEditSaveThread(NoteEditStoreTime owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		final String pid = PreferenceStore.getPid(owner);

		// The strings are rebuilt from the picker fields before upload, so the server and the
		// local row receive the same values.
		owner.noteData.startTime = NoteEditStoreTime.formatTime(owner.startHour,
				owner.startMinute).toString();
		owner.noteData.startDate = NoteEditStoreTime.formatDate(owner.startYear,
				owner.startMonth, owner.startDay).toString();
		owner.noteData.endTime = NoteEditStoreTime.formatTime(owner.endHour,
				owner.endMinute).toString();
		owner.noteData.endDate = NoteEditStoreTime.formatDate(owner.endYear,
				owner.endMonth, owner.endDay).toString();

		String creminder = ZeroCardApi.addGeoNote(pid, owner.noteData);

		if (!creminder.equals("")) {
			owner.noteData.pushId = creminder;
			owner.noteData.setPush = "true";
			NoteStore storeNote = new NoteStore(owner);
			storeNote.open();
			// updateNote changes the existing row, whereas the add flow in NoteAddStoreTimeSaver
			// calls insertNote.
			storeNote.updateNote(owner.noteData);
			storeNote.close();
		}

		// An empty id is still posted; the runnable then shows the cannot_get_notepushid message
		// instead of opening the detail screen.
		owner.handler.post(new NotePushDetailShowRunnable(this, creminder));
	}
}
