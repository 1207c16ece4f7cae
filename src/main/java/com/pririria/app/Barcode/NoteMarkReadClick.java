/*
 * Row click of a fired note whose setPush is not yet "read".
 */
package com.pririria.app.Barcode;

import android.view.View;

import com.pririria.app.Barcode.common.NoteData;

/**
 * Marks a fired reminder as read, then opens its screen and closes the Note screen.
 */
final class NoteMarkReadClick implements View.OnClickListener {

	private final NoteData item;

	private Note activity;

	NoteMarkReadClick(Note activity, NoteData record) {
		this.activity = activity;
		this.item = record;
	}

	@Override
	public final void onClick(View v) {
		// Written while the list's store is still open; Note.onDestroy() closes it.
		item.setPush = "read";
		this.activity.dbHelper.updateNote(item);
		// Delegating reuses NoteOpenPushReceive, so a just-marked note opens the same screen with
		// the same extras as one read earlier.
		new NoteOpenPushReceive(this.activity, item).onClick(v);
	}
}
