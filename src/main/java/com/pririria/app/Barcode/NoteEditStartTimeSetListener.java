/*
 * Time-picker callback on NoteEditStoreTime. It writes the picked hour and minute into endHour and
 * endMinute, shows them formatted in endTimeText, then calls updateCueText with the fields already
 * updated.
 */
package com.pririria.app.Barcode;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class NoteEditStartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private NoteEditStoreTime owner;

	NoteEditStartTimeSetListener(NoteEditStoreTime owner) {
		this.owner = owner;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hour, int minute) {
		owner.endHour = hour;
		owner.endMinute = minute;
		owner.endTimeText.setText(NoteEditStoreTime.formatTime(owner.endHour,
				owner.endMinute).toString());
		NoteEditStoreTime.updateCueText(owner);
	}
}
