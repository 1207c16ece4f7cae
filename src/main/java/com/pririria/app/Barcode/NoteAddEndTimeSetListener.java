/*
 * Time-picker callback for the end time on NoteAddStoreTime. It stores the picked hour and minute,
 * shows them formatted in endTimeView, and calls updateNoteCue once the fields hold the new
 * values.
 */
package com.pririria.app.Barcode;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class NoteAddEndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private NoteAddStoreTime owner;

	NoteAddEndTimeSetListener(NoteAddStoreTime owner) {
		this.owner = owner;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hour, int minute) {
		owner.endHour = hour;
		owner.endMinute = minute;
		owner.endTimeView.setText(NoteAddStoreTime.formatTime(owner.endHour,
				owner.endMinute).toString());
		NoteAddStoreTime.updateNoteCue(owner);
	}

}
