/*
 * Time-picker callback for the start time on NoteAddStoreTime. It stores the picked hour and
 * minute, shows them formatted in startTimeView, and calls updateNoteCue once the fields hold the
 * new values.
 */
package com.pririria.app.Barcode;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class NoteAddStartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private NoteAddStoreTime owner;

	NoteAddStartTimeSetListener(NoteAddStoreTime owner) {
		this.owner = owner;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hour, int minute) {
		owner.startHour = hour;
		owner.startMinute = minute;
		owner.startTimeView.setText(NoteAddStoreTime.formatTime(owner.startHour,
				owner.startMinute).toString());
		NoteAddStoreTime.updateNoteCue(owner);
	}

}
