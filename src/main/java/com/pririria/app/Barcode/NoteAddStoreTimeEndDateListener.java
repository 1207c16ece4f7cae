/*
 * Date-set callback for the end-date picker: it stores the chosen date on NoteAddStoreTime, shows
 * it formatted, then refreshes the note cue.
 */
package com.pririria.app.Barcode;

import android.app.DatePickerDialog.OnDateSetListener;
import android.widget.DatePicker;

final class NoteAddStoreTimeEndDateListener implements OnDateSetListener{
    private NoteAddStoreTime time;
    NoteAddStoreTimeEndDateListener(NoteAddStoreTime time){
        this.time = time;
    }
    
    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
        this.time.endYear = year;
        // monthOfYear is the picker's zero-based month, stored as given with no shift.
        this.time.endMonth = monthOfYear;
        this.time.endDay = dayOfMonth;
        this.time.endDateView.setText(NoteAddStoreTime.formatDate(year, monthOfYear, dayOfMonth));
        NoteAddStoreTime.updateNoteCue(this.time);
    }
}
