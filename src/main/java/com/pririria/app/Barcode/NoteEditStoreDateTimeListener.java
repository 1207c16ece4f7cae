/*
 * Stores the picked start date on NoteEditStoreTime, shows it formatted in startDateText, then
 * rebuilds the cue text from the new fields; monthOfYear counts from zero, so the first month
 * arrives as 0.
 */
package com.pririria.app.Barcode;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class NoteEditStoreDateTimeListener implements
        DatePickerDialog.OnDateSetListener {
	private NoteEditStoreTime time;
	NoteEditStoreDateTimeListener(NoteEditStoreTime time) {
		this.time = time;
	}
    @Override
    public final void onDateSet(DatePicker view, int year,
            int monthOfYear, int dayOfMonth) {
    	time.startYear = year;
    	time.startMonth = monthOfYear;
    	time.startDay = dayOfMonth;
    	
        time.startDateText.setText(NoteEditStoreTime.formatDate(year, monthOfYear,
                dayOfMonth));
        
        NoteEditStoreTime.updateCueText(time);
    }
}
