package com.pririria.app.Barcode;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class NoteEditStoreTimeListener implements TimePickerDialog.OnTimeSetListener {
	private NoteEditStoreTime time;
	NoteEditStoreTimeListener(NoteEditStoreTime time) {
		this.time = time;
	}
	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// hourOfDay runs 0 to 23, so 3 PM is stored as 15; the cue text is rebuilt after both fields
		// change.
		time.startHour = hourOfDay;
		time.startMinute = minute;
        time.startTimeText.setText(
                NoteEditStoreTime.formatTime(time.startHour, time.startMinute
                        ).toString());
        
        NoteEditStoreTime.updateCueText(time);
	}
}
