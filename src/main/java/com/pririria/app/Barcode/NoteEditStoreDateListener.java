/*
 * Stores the picked end date on NoteEditStoreTime, shows it formatted in endDateText, then
 * rebuilds the cue text from the updated fields; monthOfYear is zero-based, so the third month
 * arrives as 2.
 */
package com.pririria.app.Barcode;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class NoteEditStoreDateListener implements
        DatePickerDialog.OnDateSetListener {
	private NoteEditStoreTime time;
	NoteEditStoreDateListener(NoteEditStoreTime time) {
		this.time = time;
	}
    @Override
    public final void onDateSet(DatePicker view, int year,
            int monthOfYear, int dayOfMonth) {
    	time.endYear = year;
    	time.endMonth = monthOfYear;
    	time.endDay = dayOfMonth;
    	
        time.endDateText.setText(NoteEditStoreTime.formatDate(year, monthOfYear,
                dayOfMonth));
        
        NoteEditStoreTime.updateCueText(time);
    }
}
