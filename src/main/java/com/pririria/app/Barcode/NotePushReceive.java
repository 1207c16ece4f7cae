/*
 * Shows one note whose reminder has fired, filled from the intent extras, and lets the user go
 * back, delete it after a confirmation, or open it on a map. The redirectToNote flag links the two
 * ways out. finish() reopens the Note screen while the flag is set. The back button starts Note
 * itself and clears the flag first, so Note is never started twice. The dialog buttons for delete
 * and cancel are handled by separate listener classes that are given this activity.
 * resetPushReceive clears the flag from outside the instance, so a later finish() only closes.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.ZeroCardHK.R;

public class NotePushReceive extends Activity implements View.OnClickListener {
	// UI objects
	private ImageButton backButton;
	private ImageButton deleteButton;
	private ImageButton mapButton;
	private TextView storeNameView;
	private TextView pushTimeView;
	private TextView statusView;
	private TextView contentView;
	
	// data objects
	NoteData noteData = new NoteData();
	ProgressDialog progressDialog;
	/**
	 * Stays true until some path has already started Note. finish() reads it to decide whether to
	 * open Note again.
	 */
	boolean redirectToNote = true;
	
	// Clears the flag so the next finish() closes without opening Note again.
	static void resetPushReceive(NotePushReceive activity) {
		activity.redirectToNote = false;
	}
	
	@Override
    public void finish() {
		// The back key and any other finish() call come here. The flag is cleared before
		// super.finish(), so a repeated call only closes the screen.
		if (redirectToNote) {
			Intent intent = new Intent(this, Note.class);
			startActivity(intent);
			redirectToNote = false;
			super.finish();
		} else {
			super.finish();
		}
    }
	
	// event handler
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageButton_Back:
			// Starts Note directly and calls super.finish() to skip the redirect in finish().
			// Clearing the flag stops any later finish() from opening a second Note.
			Intent backIntent = new Intent(this, Note.class);
			startActivity(backIntent);
			redirectToNote = false;
			super.finish();
			break;
		case R.id.ImageButton_DeleteNote:
			// Nothing is deleted here. The work waits on the positive button's listener, and the
			// negative button goes to the other listener. Both are given this activity.
			NotePushReceiveConfirmListener confirmListener = new NotePushReceiveConfirmListener(this);
			NotePushReceiveClickListener clickListener = new NotePushReceiveClickListener(this);
			String message = (String) getResources().getText(R.string.confirm_delete);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("")
					.setMessage(message)
					.setCancelable(true)
					.setPositiveButton( (String) getResources().getText(R.string.yes), confirmListener)
					.setNegativeButton( (String) getResources().getText(R.string.no), clickListener);
			builder.create().show();
			break;
		case R.id.ImageButton_Map:
			Intent mapIntent = new Intent(this, NoteMap.class);
			Bundle bundle = new Bundle();
			// The map screen receives the whole note record, not just its coordinates.
			BarcodeUtils.putNoteRecord(bundle, noteData);
			mapIntent.putExtras(bundle);
			startActivity(mapIntent);
			break;
		}		
	}
	
	// life cycle
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_push_receive);
        
        Bundle bundle = getIntent().getExtras();
        // Every field is read from the extras with no defaults, so getExtras() must not return
        // null. A missing int or double key reads as 0, and a missing string reads as null.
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
	  	noteData.myLat = bundle.getDouble("noteMyLat");
	  	noteData.myLon = bundle.getDouble("noteMyLon");
	  	noteData.radius = bundle.getInt("noteRadius");
	  	noteData.pushId = bundle.getString("notePushId");
	  	
        // get references
        backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
        storeNameView = (TextView) findViewById(R.id.TextView_PushStoreName);
        pushTimeView = (TextView) findViewById(R.id.TextView_PushTime);
        statusView = (TextView) findViewById(R.id.TextView_PushTime2);
        contentView = (TextView) findViewById(R.id.TextView_NoteContent);
        mapButton = (ImageButton) findViewById(R.id.ImageButton_Map);
        deleteButton = (ImageButton) findViewById(R.id.ImageButton_DeleteNote);

        // bind data
        contentView.setText(noteData.content);
        storeNameView.setText(noteData.storeName);
        // The time shown is the end date and end time joined by one space. A missing part prints
        // as the text null.
        String dateTime = noteData.endDate + " " + noteData.endTime;
        pushTimeView.setText(dateTime);
        statusView.setText("已提醒");

        // bind listeners        
        backButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        
        // hide the map when no own location was recorded
        if (noteData.myLat == -1 || noteData.myLon == -1) {
        	mapButton.setVisibility(View.GONE);
        }
	}
}
