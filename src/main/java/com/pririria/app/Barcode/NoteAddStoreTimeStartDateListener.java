/*
 * Date-set callback for the start-date picker: it stores the picked date on NoteAddStoreTime,
 * displays it formatted and refreshes the note cue.
 */
package com.pririria.app.Barcode;

import android.app.DatePickerDialog.OnDateSetListener;
import android.widget.DatePicker;

final class NoteAddStoreTimeStartDateListener implements OnDateSetListener{
    private NoteAddStoreTime time;
    NoteAddStoreTimeStartDateListener(NoteAddStoreTime time){
        this.time = time;
    }
    
    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
        this.time.startYear = year;
        this.time.startMonth = monthOfYear;
        this.time.startDay = dayOfMonth;
        this.time.startDateView.setText(NoteAddStoreTime.formatDate(year, monthOfYear, dayOfMonth));
        // updateNoteCue runs after the fields and view are set, so it sees the new start date.
        NoteAddStoreTime.updateNoteCue(this.time);
    }
}
