/*
 * Collects the store and the start and end date and time for a push note. The chosen values live
 * in the int fields, with zero-based months. Picker listener classes update those fields and call
 * updateNoteCue to refresh the summary text. Selecting a store writes formatted strings into the
 * note and forwards it, with the isAddOrEdit action, to StoreNameList. The finish button checks
 * for a chosen store, an end at least two hours after the start, and a start no more than 15
 * minutes before the activity was created, then starts NoteAddStoreTimeSaver behind a progress
 * dialog; Back and any other finish return the note to NoteAddContent.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.ZeroCardHK.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class NoteAddStoreTime extends Activity implements View.OnClickListener{
  private ImageButton backButton;
  private ImageButton selectStoreButton;
  private TextView storeNameView;
  private ImageButton startDateButton;
  TextView startDateView;
  /**
   * Current picker selection, seeded in onCreate from the note or from the current time; months
   * are zero-based as DatePickerDialog and GregorianCalendar expect.
   */
  int startYear;
  int startMonth;
  int startDay;
  int endYear;
  int endMonth;
  int endDay;
  int startHour;
  int startMinute;
  int endHour;
  int endMinute;
  private ImageButton endDateButton;
  TextView endDateView;
  private ImageButton startTimeButton;
  TextView startTimeView;
  private ImageButton endTimeButton;
  TextView endTimeView;
  TextView noteCueView;
  private ImageButton finishButton;
  ProgressDialog progressDialog;
  /**
   * While true, finish() first reopens NoteAddContent with the note; paths that navigate
   * themselves clear it beforehand.
   */
  boolean shouldSaveOnExit = true;
  
  NoteData note = new NoteData();
  
  Handler handler = new Handler();
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
  private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
  /**
   * Captured once when the activity is built, so the overdue check on finish compares against
   * creation time, not the moment of the click.
   */
  private Date now = new Date();
  
  /**
   * Year is offset from 1900 and month is zero-based, matching the picker fields.
   */
  private int nowYear = now.getYear() + 1900;
  private int nowMonth = now.getMonth();
  private int nowDay = now.getDate();
  private int nowHour = now.getHours();
  private int nowMinute = now.getMinutes();
  
  private String isAddOrEdit;
  
  /**
   * Each listener receives this activity so it can write the picker fields and views.
   */
  private DatePickerDialog.OnDateSetListener startDateListener = new NoteAddStoreTimeStartDateListener(this);
  private DatePickerDialog.OnDateSetListener endDateListener = new NoteAddStoreTimeEndDateListener(this);
  private TimePickerDialog.OnTimeSetListener startTimeListener = new NoteAddStartTimeSetListener(this);
  private TimePickerDialog.OnTimeSetListener endTimeListener = new NoteAddEndTimeSetListener(this);
  
  /**
   * Pads each part to two digits: (9, 5) gives "09:05" and (14, 30) gives "14:30"; values are not
   * range-checked.
   */
  static StringBuilder formatTime(int hour, int minute) {
    String hourStr = "";
    String minuteStr = "";
    
    if (hour < 10) {
      hourStr = "0" + String.valueOf(hour);
    } else {
      hourStr = String.valueOf(hour);
    }
    if (minute < 10) {
      minuteStr = "0" + String.valueOf(minute);
    } else {
      minuteStr = String.valueOf(minute);
    }
    StringBuilder builder = new StringBuilder();
    builder.append(hourStr).append(":").append(minuteStr);
    
    return builder;
  }
  
  /**
   * Takes a zero-based month and prints it plus one: month 0, day 7 gives "YYYY/01/07" with the
   * year unpadded.
   */
  static StringBuilder formatDate(int year, int month, int day) {
    StringBuilder monthStr = new StringBuilder();
    StringBuilder dayStr = new StringBuilder();
    monthStr.append(month + 1);
    dayStr.append(day);
    
    // A padded builder replaces the unpadded one when the printed month is below 10.
    if ((month + 1) < 10) {
      monthStr = new StringBuilder("0");
      monthStr.append(month + 1);;
    } 
    if (day < 10) {
      dayStr = new StringBuilder("0");
      dayStr.append(day);
    }
    
    StringBuilder builder = new StringBuilder();
    builder.append(year).append("/").append(monthStr.toString()).append("/").append(dayStr.toString());
    
    return builder;
  }
  
  // rebuild the cue text from the currently selected start and end date/time
  static void updateNoteCue(NoteAddStoreTime activity) {
    // Reads the activity's picker fields, so callers must update them first; the layout matches
    // the initial cue built in onCreate, with both date-time pairs wrapped in a colored font tag.
    StringBuilder noteCueBuilder = new StringBuilder();
    noteCueBuilder.append((String)activity.getResources().getText(R.string.note1)).append(" ").append("<font color=\"#F8334E\">")
    .append(formatDate(activity.startYear, activity.startMonth, activity.startDay).toString()).append(" ")
    .append(formatTime(activity.startHour, activity.startMinute).toString()).append("</font>").append(" ")
    .append((String)activity.getResources().getText(R.string.note2)).append(" ").append("<font color=\"#F8334E\">")
    .append(formatDate(activity.endYear, activity.endMonth, activity.endDay).toString()).append(" ")
    .append(formatTime(activity.endHour, activity.endMinute).toString()).append("</font>").append(" ")
    .append((String)activity.getResources().getText(R.string.note3));
    
    // Html.fromHtml turns the font tags into colored spans.
    activity.noteCueView.setText(Html.fromHtml(noteCueBuilder.toString()));
  }
  
  @Override
  public void finish() {
    // The flag is cleared before the inner finish call, so the second call falls through to
    // super.finish and the recursion stops after one level.
    if (shouldSaveOnExit) {
      Intent intent = new Intent(this, NoteAddContent.class);
      Bundle bundle = new Bundle();
      
      BarcodeUtils.putNoteRecord(bundle, note);
      
      intent.putExtras(bundle);
      startActivity(intent);
      shouldSaveOnExit = false;
      finish();
    } else {
      super.finish();
    }
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.ImageButton_Back:
      Intent intent = new Intent(this, NoteAddContent.class);
      Bundle bundle = new Bundle();
      
      // On this path the note carries the date and time strings it arrived with; picker changes
      // are written into it only when a store is selected.
      BarcodeUtils.putNoteRecord(bundle, note);
      
      intent.putExtras(bundle);
      startActivity(intent);
      shouldSaveOnExit = false;
      finish();
      
      break;
      
    case R.id.ImageButton_SelectStoreName:
      // Stores the picker values as "HH:mm" and "YYYY/MM/DD" strings, the form onCreate parses by
      // fixed positions when the note comes back.
      note.startTime = formatTime(startHour, startMinute).toString();
      note.startDate = formatDate(startYear, startMonth, startDay).toString();
      note.endTime = formatTime(endHour, endMinute).toString();
      note.endDate = formatDate(endYear, endMonth, endDay).toString();
      
      Intent intentStoreList = new Intent(this, StoreNameList.class);
      Bundle bundleList = new Bundle();
      
      // Forwards the action received from NoteAddContent so the add or edit mode survives the
      // store list.
      BarcodeUtils.putNoteRecordWithAction(bundleList, note, isAddOrEdit);
      
      intentStoreList.putExtras(bundleList);
      startActivity(intentStoreList);
      shouldSaveOnExit = false;
      finish();
      
      break;
      
    case R.id.ImageButton_StartDate:
      // Opens on the current selection; the listener writes the picked values back into the
      // fields.
      new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay).show();
      
      break;
      
    case R.id.ImageButton_StartTime:
      // The last argument selects 24-hour mode, matching the "HH:mm" strings.
      new TimePickerDialog(this, startTimeListener, startHour, startMinute, true).show();
      
      break;
      
    case R.id.ImageButton_EndDate:
      new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay).show();
      
      break;
      
    case R.id.ImageButton_EndTime:
      new TimePickerDialog(this, endTimeListener, endHour, endMinute, true).show();
      
      break;
      
    case R.id.ImageButton_NoteFinish:
      // check if select store
      if (note.storeName.equals((String)getResources().getText(R.string.select))) {
        // A storeName still equal to the "select" text means no store was picked; the dialog has
        // no click listener.
        BarcodeUtils.showConfirmDialog(NoteAddStoreTime.this, "", (String)getResources().getText(R.string.please_selcet_store_name), null);
      } else {
        // check if end time later than start time
        GregorianCalendar gcStart = new GregorianCalendar(startYear, startMonth, startDay, startHour, startMinute);
        // Both calendars use the zero-based month fields directly.
        GregorianCalendar gcEnd = new GregorianCalendar(endYear, endMonth, endDay, endHour, endMinute);
        GregorianCalendar gcNow = new GregorianCalendar(nowYear, nowMonth, nowDay, nowHour, nowMinute);
        
        long deltaSec = (gcEnd.getTimeInMillis() - gcStart.getTimeInMillis()) / 1000;
        // An end less than two hours (7200 s) after the start is rejected: a start at 10:00 with
        // an end at 11:30 gives 5400 and fails, while 12:00 gives 7200 and passes.
        if (deltaSec < 7200) {
          // show alert
          BarcodeUtils.showConfirmDialog(NoteAddStoreTime.this, "",(String)getResources().getText(R.string.endtime_earlier_than_starttime), null);
        } else {
          long deltaSecTime = (gcStart.getTimeInMillis() - gcNow.getTimeInMillis()) / 1000;
          // A start more than 900 s before now is rejected: 20 minutes earlier gives -1200 and
          // fails, while 10 minutes earlier gives -600 and passes.
          if (deltaSecTime < -15 * 60) {
            // then not save
            BarcodeUtils.showConfirmDialog(NoteAddStoreTime.this, "", (String)getResources().getText(R.string.overdue_note_push_time)
                , null);
          } else {
            // The dialog is cancelable through NoteAddStoreTimeCancelListener, and the saver
            // thread is started right after it.
            progressDialog = ProgressDialog.show(NoteAddStoreTime.this, "", (String)getResources().getText(R.string.waiting), false, true,
                new NoteAddStoreTimeCancelListener(this));
            
            new NoteAddStoreTimeSaver(this).start();
          }
        }
      }
      
      break;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.note_add_store_time);
    
    Intent data = getIntent();
    Bundle bundle = data.getExtras();
    // Reads the same note keys as NoteAddContent; the empty-string checks below expect the date
    // and time fields to be non-null.
    note.rowId = bundle.getInt("noteRowId");
    note.setPush = bundle.getString("noteSetPush");
    note.content = bundle.getString("noteContent");
    note.startDate = bundle.getString("noteStartDate");
    note.startTime = bundle.getString("noteStartTime");
    note.endDate = bundle.getString("noteEndDate");
    note.endTime = bundle.getString("noteEndTime");
    note.storeId = bundle.getString("noteStoreId");
    note.storeName = bundle.getString("noteStoreName");
    note.customLat = bundle.getDouble("noteCustomLat");
    note.customLon = bundle.getDouble("noteCustomLon");
    note.radius = bundle.getInt("noteRadius");
    note.pushId = bundle.getString("notePushId");
    // The mode is kept only to forward it when a store is selected.
    isAddOrEdit = bundle.getString("isAddOrEdit");
   
    backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
    selectStoreButton = (ImageButton) findViewById(R.id.ImageButton_SelectStoreName);
    storeNameView = (TextView) findViewById(R.id.TextView_StoreName);
    startDateButton = (ImageButton) findViewById(R.id.ImageButton_StartDate);
    startDateView = (TextView) findViewById(R.id.TextView_StartDate);
    endDateButton = (ImageButton) findViewById(R.id.ImageButton_EndDate);
    endDateView = (TextView) findViewById(R.id.TextView_EndDate);
    startTimeButton = (ImageButton) findViewById(R.id.ImageButton_StartTime);
    startTimeView = (TextView) findViewById(R.id.TextView_StartTime);
    endTimeButton = (ImageButton) findViewById(R.id.ImageButton_EndTime);
    endTimeView = (TextView) findViewById(R.id.TextView_EndTime);
    noteCueView = (TextView) findViewById(R.id.TextView_NoteCue);
    finishButton = (ImageButton) findViewById(R.id.ImageButton_NoteFinish);
    
    backButton.setOnClickListener(this);
    selectStoreButton.setOnClickListener(this);
    startDateButton.setOnClickListener(this);
    endDateButton.setOnClickListener(this);
    startTimeButton.setOnClickListener(this);
    endTimeButton.setOnClickListener(this);
    finishButton.setOnClickListener(this);
    
    storeNameView.setText(note.storeName);
    
    String startDate = "";
    String endDate = "";
    String startTime = "";
    String endTime = "";
    
    // if it has not selected time
    if (note.startDate.equals("")) {
      // An empty date string means none was chosen yet, so today is used for both the text and the
      // fields.
      startDate = (formatDate(nowYear, nowMonth, nowDay)).toString();
      startDateView.setText(startDate);
      startYear = nowYear;
      startMonth = nowMonth;
      startDay = nowDay;
    } else {
      startDate = note.startDate;
      startDateView.setText(startDate);
      // Parses "YYYY/MM/DD" by position and subtracts 1 from the month to make it zero-based.
      startYear = Integer.valueOf(note.startDate.substring(0, 4));
      startMonth = Integer.valueOf(note.startDate.substring(5, 7)) - 1;
      startDay = Integer.valueOf(note.startDate.substring(8, 10));
    }
    
    if (note.endDate.equals("")) {
      endDate = (formatDate(nowYear, nowMonth, nowDay)).toString();
      endDateView.setText(endDate);
      endYear = nowYear;
      endMonth = nowMonth;
      endDay = nowDay;
    } else {
      endDate = note.endDate;
      endDateView.setText(endDate);
      endYear = Integer.valueOf(note.endDate.substring(0, 4));
      endMonth = Integer.valueOf(note.endDate.substring(5, 7)) - 1;
      endDay = Integer.valueOf(note.endDate.substring(8, 10));
    }
    
    // timeFormat gives "HH:mm" for the creation time, the same text formatTime(nowHour, nowMinute)
    // would build.
    startTime = timeFormat.format(now);
    if (note.startTime.equals("")) {
      startTimeView.setText(startTime);
      startHour = nowHour;
      startMinute = nowMinute;
    } else {
      startTime = note.startTime;
      startTimeView.setText(startTime);
      startHour = Integer.valueOf(note.startTime.substring(0, 2));
      startMinute = Integer.valueOf(note.startTime.substring(3, 5));
    }
    
    if (note.endTime.equals("")) {
      // The default end is two hours after now with the same minute; past 23 it is clamped to
      // 23:59 that day, so 22:40 gives 23:59, which is under two hours and fails the finish check
      // until a later end is picked.
      endHour = nowHour + 2;
      endMinute = nowMinute;;
      if (endHour > 23) {
        endHour = 23;
        endMinute = 59;
      }
      endTime = formatTime(endHour, endMinute).toString();
      endTimeView.setText(endTime);
    } else {
      endTime = note.endTime;
      endTimeView.setText(endTime);
      endHour = Integer.valueOf(note.endTime.substring(0, 2));
      endMinute = Integer.valueOf(note.endTime.substring(3, 5));
    }
    // format string
    StringBuilder noteCueBuilder = new StringBuilder();
    // The first cue is built from the shown strings rather than through updateNoteCue, but it uses
    // the same layout and colors.
    noteCueBuilder.append((String)getResources().getText(R.string.note1)).append(" ").append("<font color=\"#F8334E\">")
    .append(startDate).append(" ").append(startTime).append("</font>").append(" ")
    .append((String)getResources().getText(R.string.note2)).append(" ").append("<font color=\"#F8334E\">")
    .append(endDate).append(" ").append(endTime).append("</font>").append(" ")
    .append((String)getResources().getText(R.string.note3));
    
    noteCueView.setText(Html.fromHtml(noteCueBuilder.toString()));
  }
}
