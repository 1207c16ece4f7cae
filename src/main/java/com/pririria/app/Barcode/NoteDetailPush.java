/*
 * Shows a pushed note: its content, its store name and the start-to-end push window, all read from
 * intent extras. onCreate parses the end date and time and compares them with the minute captured
 * when the activity object was built. If the window has ended or setPush is "reminded", it hides
 * the cancel-remind controls and sets expired. Delete and cancel-remind both confirm through
 * showConfirmDialog, with listeners built from this activity. The finishing flag works as in the
 * no-push detail screen: finish starts the Note activity once and then calls super.finish, and the
 * back path or resetNoteDetail clears the flag beforehand.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.ZeroCardHK.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class NoteDetailPush extends Activity implements View.OnClickListener{

	private ImageButton backButton;
	private TextView storeNameText;
	private TextView timeText;
 	private TextView contentText;
 	private ImageButton deleteButton;
 	private ImageButton cancelRemindButton;
 	private TextView deleteText;
 	private TextView cancelRemindText;
 	
 	ProgressDialog progressDialog;
 	
 	/**
 	 * Filled from extras in onCreate; endDate and endTime must follow the "yyyy/MM/dd" and "HH:mm"
 	 * layouts for the substring parsing there.
 	 */
 	NoteData noteData = new NoteData();

 	/**
 	 * Read by finish; cleared by the back path and by resetNoteDetail once another screen has been
 	 * opened.
 	 */
 	boolean finishing = true;
 	Handler handler = new Handler();
 	
 	/**
 	 * Set in onCreate when the end has passed or the note is already reminded; otherwise it stays
 	 * false.
 	 */
 	boolean expired = false;
 	private int endYear, endMonth, endDay, endHour, endMinute;
 	
 	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
 	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
 	
 	/**
 	 * Captured once when the object is built, so the expiry check compares against that moment.
 	 * The Date getters give year minus 1900 and a 0-based month, which is why 1900 is added and
 	 * the month is passed on unchanged to GregorianCalendar.
 	 */
 	private Date now = new Date();
 	private int nowYear = now.getYear() + 1900;
 	private int nowMonth = now.getMonth();
 	private int nowDay = now.getDate();
 	private int nowHour = now.getHours();
 	private int nowMinute = now.getMinutes();
 	
 	// Clears the flag so the next finish() closes without opening the note list again.
 	static void resetNoteDetail(NoteDetailPush activity)
 	{
 		activity.finishing = false;
 	}
 	
 	@Override
    public void finish()
    {
    	// Open the note list first; the second call then finishes for real.
    	if(finishing)
    	{
    		Intent intent = new Intent(NoteDetailPush.this, Note.class);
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
				Intent intent = new Intent(NoteDetailPush.this, Note.class);
				startActivity(intent);
				// Cleared so finish does not open a second Note activity after the one just
				// started.
				finishing = false;
				finish();
				break;
			}
		case R.id.ImageButton_DeleteNote:
			{
				// Both confirm dialogs use NoteDetailNoOpClickListener for the no button; only the
				// yes listener differs.
				DialogInterface.OnClickListener deleteListener = new NoteDetailDeleteClickListener(this);
				DialogInterface.OnClickListener dismissListener = new NoteDetailNoOpClickListener(this);
				showConfirmDialog(this,
						(String) getResources().getText(R.string.confirm_delete), 
						deleteListener, 
						dismissListener);
				break;
			}
		case R.id.ImageButton_CancelRemind:
			{
				DialogInterface.OnClickListener syncListener = new NoteDetailSyncClickListener(this);
				DialogInterface.OnClickListener noListener = new NoteDetailNoOpClickListener(this);
				showConfirmDialog(this,
						(String) getResources().getText(R.string.confirm_cancel_remind), 
						syncListener, 
						noListener);
				break;
			}
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_detail_h);
		
		Bundle bundle = getIntent().getExtras();
		noteData.rowId = bundle.getInt("noteRowId");
		noteData.setPush = bundle.getString("noteSetPush");
		noteData.content = bundle.getString("noteContent");
		noteData.startDate = bundle.getString("noteStartDate");
		noteData.startTime = bundle.getString("noteStartTime");
		noteData.endDate = bundle.getString("noteEndDate");
		noteData.endTime = bundle.getString("noteEndTime");
		noteData.storeId = bundle.getString("noteStoreId");
		noteData.storeName = bundle.getString("noteStoreName");
		noteData.customLat = bundle.getDouble("noteCustomLat");
		noteData.customLon = bundle.getDouble("noteCustomLon");
		noteData.radius = bundle.getInt("noteRadius");
		noteData.pushId = bundle.getString("notePushId");
		
        backButton = (ImageButton)findViewById(R.id.ImageButton_Back);
        storeNameText = (TextView)findViewById(R.id.TextView_PushStoreName);
        timeText = (TextView)findViewById(R.id.TextView_PushTime);
        contentText = (TextView)findViewById(R.id.TextView_NoteContent);
        deleteButton = (ImageButton)findViewById(R.id.ImageButton_DeleteNote);
        cancelRemindButton = (ImageButton)findViewById(R.id.ImageButton_CancelRemind);
        deleteText = (TextView)findViewById(R.id.TextView_DeleteNote);
        cancelRemindText = (TextView)findViewById(R.id.TextView_CancelRemind);
        
        contentText.setText(noteData.content);
        storeNameText.setText(noteData.storeName);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelRemindButton.setOnClickListener(this);
        
        deleteButton.setOnTouchListener(new NoteDetailTouchListener(this, deleteText));
        cancelRemindButton.setOnTouchListener(new NoteDetailTouchListener(this, cancelRemindText));
        
        // Hide the cancel remind button if the push is overdue or already reminded.
        endYear = Integer.valueOf(noteData.endDate.substring(0, 4));
        // Indexes follow "yyyy/MM/dd": for a month field "03", substring(5, 7) gives 3, and
        // subtracting one gives 2, GregorianCalendar's 0-based month.
        endMonth = Integer.valueOf(noteData.endDate.substring(5, 7)) - 1;
        endDay = Integer.valueOf(noteData.endDate.substring(8, 10));
        // For "HH:mm", substring(0, 2) is the hour and substring(3, 5) the minute, so "18:05"
        // gives 18 and 5.
        endHour = Integer.valueOf(noteData.endTime.substring(0, 2));
        endMinute = Integer.valueOf(noteData.endTime.substring(3, 5));
        
        GregorianCalendar gcEnd = new GregorianCalendar(endYear, endMonth, endDay, endHour, endMinute);
        GregorianCalendar gcNow = new GregorianCalendar(nowYear, nowMonth, nowDay, nowHour, nowMinute);
        // Difference in seconds between the end and now. Both calendars are built to the minute,
        // so seconds are ignored: an end of 18:05 against now 18:06 on the same day gives -60,
        // which hides the button.
        long diff = (gcEnd.getTimeInMillis() - gcNow.getTimeInMillis())/1000;
        // equals is called on setPush, so setPush must be non-null when this line runs.
        if(diff < 0 || noteData.setPush.equals("reminded"))
        {
        	cancelRemindText.setVisibility(View.GONE);
			cancelRemindButton.setVisibility(View.GONE);
        	expired = true;
        }
        
        // Display push time.
        String time = "";
        // If any of the four parts is null, the time text is left empty and never shows "null".
        if(!(noteData.endDate == null) && !(noteData.endTime == null) &&
        		!(noteData.startTime == null) && !(noteData.startDate == null))
			time = new StringBuilder(noteData.startDate).append(" ").append(noteData.startTime)
			.append(" ~ ")
			.append(noteData.endDate).append(" ").append(noteData.endTime).toString();
		
		timeText.setText(time);
	}
	
	/**
	 * Builds and shows a cancelable dialog with an empty title, the given message, and yes and no
	 * labels from resources bound to the two listeners.
	 */
	private void showConfirmDialog(Context context,
			String content,
			DialogInterface.OnClickListener yesClickListener,
			DialogInterface.OnClickListener noClickListener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle("")
			   .setMessage(content)
			   .setCancelable(true)
			   .setPositiveButton((String) getResources().getText(R.string.yes), yesClickListener)
			   .setNegativeButton((String) getResources().getText(R.string.no), noClickListener);
		
		AlertDialog alert = builder.create();	    
	    alert.show();
	}

}
