/*
 * Edits a note's store and push window. onCreate keeps the incoming extras as originalNote and
 * loads the editable noteData from PreferenceStore. Empty start and end fields default to the
 * current date and time, with the end time set two hours later. The parsed values are held in int
 * fields that the pickers open with, and formatDate, formatTime and updateCueText turn them back
 * into "yyyy/MM/dd", "HH:mm" and the cue line. Selecting a store saves the current times to
 * PreferenceStore and moves to StoreNameList. Finishing validates the window, then starts
 * NoteEditSaveThread under a progress dialog. Back and finish return to NoteDetailNoPush with
 * originalNote, guarded by the finishing flag.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.ZeroCardHK.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class NoteEditStoreTime extends Activity implements View.OnClickListener{
	
	private ImageButton backButton;
 	private ImageButton selectStoreButton;
	private TextView storeNameText;
 	private ImageButton startDateButton;
 	TextView startDateText;
 	/**
 	 * Date parts with a 0-based month, as DatePickerDialog and GregorianCalendar use; formatDate
 	 * adds one for display.
 	 */
 	int startYear, startMonth, startDay, endYear, endMonth, endDay;
 	private ImageButton endDateButton;
 	TextView endDateText;
 	private ImageButton startTimeButton;
 	TextView startTimeText;
 	private ImageButton endTimeButton;
 	TextView endTimeText;
 	TextView cueText;
 	private ImageButton finishButton;
 	/**
 	 * Taken from the isAddOrEdit extra and passed on unchanged to StoreNameList.
 	 */
 	private String mode;
 	
 	/**
 	 * While true, finish first opens NoteDetailNoPush with originalNote; each path that opens its
 	 * own next screen clears it.
 	 */
 	boolean finishing = true;
 	 	
 	// This is the original note record.
 	private NoteData originalNote = new NoteData();
 	
 	// This is the new (modified) note.
 	NoteData noteData = new NoteData();
 	
 	ProgressDialog progressDialog;
 	 	
 	Handler handler = new Handler();
 	
 	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
 	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
 	
 	/**
 	 * Captured once when the object is built; the default values and the overdue check both use
 	 * this moment. The year adds 1900, and the month stays 0-based.
 	 */
 	private Date now = new Date();
 	private int nowYear = now.getYear() + 1900;
 	private int nowMonth = now.getMonth();
 	private int nowDay = now.getDate();
 	private int nowHour = now.getHours();
 	private int nowMinute = now.getMinutes();
 	
 	/**
 	 * Each listener is built with this activity and bound to its picker in onClick.
 	 */
 	private DatePickerDialog.OnDateSetListener startDateListener = new NoteEditStoreDateTimeListener(this);	
 	private DatePickerDialog.OnDateSetListener endDateListener = new NoteEditStoreDateListener(this);
 	
 	/**
 	 * Hour and minute values that the time pickers open with, in 24-hour mode.
 	 */
 	int startHour, startMinute, endHour, endMinute;
 	private TimePickerDialog.OnTimeSetListener startTimeListener = new NoteEditStoreTimeListener(this);
 	private TimePickerDialog.OnTimeSetListener endTimeListener = new NoteEditStartTimeSetListener(this);
	
 	/**
 	 * Zero-pads each part below 10 to two digits, so formatTime(9, 5) gives "09:05" and
 	 * formatTime(14, 30) gives "14:30". This matches the "HH:mm" layout that onCreate parses back
 	 * by position.
 	 */
 	static StringBuilder formatTime(int hour, int minute)
 	{	 	
 		String sHour;
 		String sMinute;

 		sHour = (hour < 10) ? "0" + String.valueOf(hour) : String.valueOf(hour);
 		sMinute = (minute < 10) ? "0" + String.valueOf(minute) : String.valueOf(minute);
 		
 		return new StringBuilder().append(sHour).append(":").append(sMinute);
 	}
 	
 	/**
 	 * Takes a 0-based month and adds one before padding, so month 2 and day 7 end in "/03/07". The
 	 * year is appended without padding, which gives "yyyy/MM/dd" for four-digit years.
 	 */
 	static StringBuilder formatDate(int year, int month, int day)
 	{	
 		StringBuilder sMonth, sDay;
 		month++;
 		
 		sMonth = (month < 10) ? new StringBuilder("0").append(month) : new StringBuilder().append(month);
 		sDay = (day < 10) ? new StringBuilder("0").append(day) : new StringBuilder().append(day);

 		return new StringBuilder().append(year).append("/").append(sMonth.toString())
 									   .append("/").append(sDay.toString());
 	}
 	
 	// Rebuilds the cue text from the currently selected start and end.
 	static void updateCueText(NoteEditStoreTime activity)
 	{
 		StringBuilder text = new StringBuilder();
 		// The message runs note1, start, note2, end, note3, with each date-time pair wrapped in a
 		// font color tag. Html.fromHtml renders that tag as colour instead of showing it as text.
 		text.append((String) activity.getResources().getText(R.string.note1)).append(" ")
 			.append("<font color=\"#F8334E\">")
 			.append(formatDate(activity.startYear, activity.startMonth, activity.startDay).toString()).append(" ")
 			.append(formatTime(activity.startHour, activity.startMinute).toString()).append("</font>").append(" ")
 			.append((String) activity.getResources().getText(R.string.note2)).append(" ")
 			.append("<font color=\"#F8334E\">")
 			.append(formatDate(activity.endYear, activity.endMonth, activity.endDay).toString()).append(" ")
 			.append(formatTime(activity.endHour, activity.endMinute).toString()).append("</font>").append(" ")
 			.append((String) activity.getResources().getText(R.string.note3));
 		activity.cueText.setText(Html.fromHtml(text.toString()));
 	}
 	
 	// Clears the flag so the next finish() closes without opening the note detail again.
 	static void clearEditState(NoteEditStoreTime activity)
 	{
 		activity.finishing = false;
 	}
 	
 	@Override
    public void finish()
    {
    	// Open the note detail first; the second call then finishes for real.
    	if(finishing)
    	{
    		// The extras carry originalNote, not the edited noteData, so the detail screen shows
    		// the note as it was received.
    		Intent intent = new Intent(NoteEditStoreTime.this, NoteDetailNoPush.class);
    		Bundle bundle = new Bundle();
    		BarcodeUtils.putNoteRecord(bundle, originalNote);
    		intent.putExtras(bundle);
			startActivity(intent);
    		finishing = false;
    		finish();
    	}
    	else
    	{
    		super.finish();
    	}
    }
 	
 	@Override
     public void onClick(View v) 
	{
		switch(v.getId()) 
		{
		case R.id.ImageButton_Back:
			{
				Intent intent = new Intent(NoteEditStoreTime.this, NoteDetailNoPush.class);
				Bundle bundle = new Bundle();
				BarcodeUtils.putNoteRecord(bundle, originalNote);
	            intent.putExtras(bundle);
	            startActivity(intent);
				finishing = false;
				finish();
				break;
			}
		case R.id.ImageButton_SelectStoreName:
			{
				// The picked values are written into noteData before saving, because this activity
				// finishes right after and its onCreate reads the edit state back through
				// loadNoteEdit, not from extras.
				noteData.startTime = formatTime(startHour, startMinute).toString();
				noteData.startDate = formatDate(startYear, startMonth, startDay).toString();
				noteData.endTime = formatTime(endHour, endMinute).toString();
				noteData.endDate = formatDate(endYear, endMonth, endDay).toString();
				PreferenceStore.saveNoteEdit(this, noteData);
								
				Intent intent = new Intent(NoteEditStoreTime.this, StoreNameList.class);
				Bundle bundle = new Bundle();
				// The unchanged originalNote and mode are sent along as extras.
				BarcodeUtils.putNoteRecordWithAction(bundle, originalNote, mode);
	            intent.putExtras(bundle);
	            startActivity(intent);
				finishing = false;
				finish();
				break;
			}
		case R.id.ImageButton_StartDate:
			{
				// Each picker opens on the values currently held; the month stays 0-based, as
				// DatePickerDialog expects.
				Dialog dialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
				dialog.show();
				break;
			}
		case R.id.ImageButton_StartTime:
			{
				Dialog dialog = new TimePickerDialog(this, startTimeListener, startHour, startMinute, true);
				dialog.show();
				break;
			}
		case R.id.ImageButton_EndDate:
			{
				Dialog dialog = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
				dialog.show();
				break;
			}
		case R.id.ImageButton_EndTime:
			{
				Dialog dialog = new TimePickerDialog(this, endTimeListener, endHour, endMinute, true);
				dialog.show();
				break;
			}
		case R.id.ImageButton_NoteFinish:
			{
				// A storeName still equal to the select string means no store has been chosen; the
				// dialog is shown and nothing is saved.
				if(noteData.storeName.equals((String) getResources().getText(R.string.select)))
				{
					BarcodeUtils.showConfirmDialog(this, "", 
							(String) getResources().getText(R.string.please_selcet_store_name), 
							null);					
				}
					
				else
				{
					GregorianCalendar gcStart = new GregorianCalendar(startYear, startMonth, startDay, startHour, startMinute);				
					GregorianCalendar gcEnd = new GregorianCalendar(endYear, endMonth, endDay, endHour, endMinute);
					GregorianCalendar gcNow = new GregorianCalendar(nowYear, nowMonth, nowDay, nowHour, nowMinute);
	   	        	// The window must last at least 120 * 60 = 7200 seconds. A start of 10:00 with
	   	        	// an end of 11:30 gives 5400 and is rejected; an end of 12:00 gives 7200 and
	   	        	// passes.
	   	        	long diff = (gcEnd.getTimeInMillis() - gcStart.getTimeInMillis())/1000;
	   	     
	   	            if(diff < 120 * 60)
	   	            {
	   	            	BarcodeUtils.showConfirmDialog(this, "", 
	   							(String) getResources().getText(R.string.endtime_earlier_than_starttime), 
	   							null);
	   	            }
	   	            else
	   	            {
	   	            	// The start may lie up to 15 minutes before now. With now at 10:00, a
	   	            	// start of 09:50 gives -600 and passes, while 09:40 gives -1200 and is
	   	            	// rejected; now is the moment captured at construction.
	   	            	long startDiff = (gcStart.getTimeInMillis() - gcNow.getTimeInMillis())/1000;
		   	            if(startDiff < -15 * 60)
		   	            {
		   	            	BarcodeUtils.showConfirmDialog(this, "", 
		   							(String) getResources().getText(R.string.overdue_note_push_time), 
		   							null);
		   	            }
		   	            else
		   	            {
	  	            		// Stored in progressDialog before the thread starts; it is cancelable,
	  	            		// with NoteEditCancelListener attached for a cancel.
	  	            		progressDialog = ProgressDialog.show(this, "", 
	        					(String) getResources().getText(R.string.waiting), false, true,
	    						new NoteEditCancelListener(this));
	  	            	
	  	            		NoteEditSaveThread thread = new NoteEditSaveThread(this);
	  	            		thread.start();
		   	            }
	   	            }
				}
				break;
			}
 		}	
	}
				
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_add_store_time);
		
		// originalNote is filled only from these extras and is not edited on this screen; back and
		// finish send it to NoteDetailNoPush.
		Bundle bundle = getIntent().getExtras();
		originalNote.rowId = bundle.getInt("noteRowId");
		originalNote.setPush = bundle.getString("noteSetPush");
		originalNote.content = bundle.getString("noteContent");
		originalNote.startDate = bundle.getString("noteStartDate");
		originalNote.startTime = bundle.getString("noteStartTime");
		originalNote.endDate = bundle.getString("noteEndDate");
		originalNote.endTime = bundle.getString("noteEndTime");
		originalNote.storeId = bundle.getString("noteStoreId");
		originalNote.storeName = bundle.getString("noteStoreName");
		originalNote.customLat = bundle.getDouble("noteCustomLat");
		originalNote.customLon = bundle.getDouble("noteCustomLon");
		originalNote.radius = bundle.getInt("noteRadius");
		originalNote.pushId = bundle.getString("notePushId");
		mode = bundle.getString("isAddOrEdit");
		
        // Replaces the NoteData from the field initializer. startDate, endDate, startTime and
        // endTime must be non-null for the equals calls below.
        noteData = PreferenceStore.loadNoteEdit(this);
        backButton = (ImageButton)findViewById(R.id.ImageButton_Back);
        selectStoreButton = (ImageButton)findViewById(R.id.ImageButton_SelectStoreName);
        storeNameText = (TextView)findViewById(R.id.TextView_StoreName);
        startDateButton = (ImageButton)findViewById(R.id.ImageButton_StartDate);
        startDateText = (TextView)findViewById(R.id.TextView_StartDate);
        endDateButton = (ImageButton)findViewById(R.id.ImageButton_EndDate);
        endDateText = (TextView)findViewById(R.id.TextView_EndDate);
        startTimeButton = (ImageButton)findViewById(R.id.ImageButton_StartTime);
        startTimeText = (TextView)findViewById(R.id.TextView_StartTime);
        endTimeButton = (ImageButton)findViewById(R.id.ImageButton_EndTime);
        endTimeText = (TextView)findViewById(R.id.TextView_EndTime);
        cueText = (TextView)findViewById(R.id.TextView_NoteCue);
        finishButton = (ImageButton)findViewById(R.id.ImageButton_NoteFinish);
        
        backButton.setOnClickListener(this);
        selectStoreButton.setOnClickListener(this);
        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);
        startTimeButton.setOnClickListener(this);
        endTimeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        
        storeNameText.setText(noteData.storeName);
     
        String sDate, eDate, sTime, eTime;
        
        // An empty string means unset, and the date defaults to today. Otherwise "yyyy/MM/dd" is
        // parsed by position, with one subtracted from the month to make it 0-based.
        if(noteData.startDate.equals(""))
        {
	        sDate = formatDate(nowYear, nowMonth, nowDay).toString();
			startDateText.setText(sDate);
	        startYear = nowYear;
	        startMonth = nowMonth;
	        startDay = nowDay;
        }
        else
        {
        	sDate = noteData.startDate;
        	startDateText.setText(sDate);
 	        startYear = Integer.valueOf(noteData.startDate.substring(0, 4));
 	        startMonth = Integer.valueOf(noteData.startDate.substring(5, 7)) - 1;
 	        startDay = Integer.valueOf(noteData.startDate.substring(8, 10));
        }
        if(noteData.endDate.equals(""))
        {
	        eDate = formatDate(nowYear, nowMonth, nowDay).toString();
	        endDateText.setText(eDate);
	        endYear = nowYear;
	        endMonth = nowMonth;
	        endDay = nowDay;
        }
        else
        {
        	eDate = noteData.endDate;
        	endDateText.setText(eDate);
 	        endYear = Integer.valueOf(noteData.endDate.substring(0, 4));
 	        endMonth = Integer.valueOf(noteData.endDate.substring(5, 7)) - 1;
 	        endDay = Integer.valueOf(noteData.endDate.substring(8, 10));
        }
        
        // timeFormat on now gives the same "HH:mm" text as formatTime(nowHour, nowMinute).
        String tempNow = timeFormat.format(now);
        
        if(noteData.startTime.equals(""))
        {
        	sTime = tempNow;
        	startTimeText.setText(sTime);
 	        startHour = nowHour;  
 	        startMinute = nowMinute;
        }
        else
        {
        	sTime = noteData.startTime;
        	startTimeText.setText(sTime);
 	        startHour = Integer.valueOf(noteData.startTime.substring(0, 2));
 	        startMinute = Integer.valueOf(noteData.startTime.substring(3, 5));
        }
        
        if(noteData.endTime.equals(""))
        {
	        // The default end is two hours after now, for example 11:15 when now is 09:15. This is
	        // the shortest window the finish check accepts.
	        endHour = nowHour + 2;
	        endMinute = nowMinute;
	        eTime = formatTime(endHour, endMinute).toString();
	        endTimeText.setText(eTime);
        }
        else
        {
        	eTime = noteData.endTime;
        	endTimeText.setText(eTime);
 	        endHour = Integer.valueOf(noteData.endTime.substring(0, 2));
 	        endMinute = Integer.valueOf(noteData.endTime.substring(3, 5));
        }
                
        // Builds the same cue layout as updateCueText, but from the display strings just chosen.
        StringBuilder text = new StringBuilder();
        text.append((String) getResources().getText(R.string.note1)).append(" ")
        	.append("<font color=\"#F8334E\">")
        	.append(sDate).append(" ").append(sTime).append("</font>").append(" ")
        	.append((String) getResources().getText(R.string.note2)).append(" ")
        	.append("<font color=\"#F8334E\">")
        	.append(eDate).append(" ").append(eTime).append("</font>").append(" ")
        	.append((String) getResources().getText(R.string.note3));
        cueText.setText(Html.fromHtml(text.toString()));
        
	}
	
	
}
