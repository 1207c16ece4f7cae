/*
 * Shows one note's content, read from intent extras in onCreate, with back, delete and auto-remind
 * buttons handled in onClick. The returnToNote flag is shared by finish, onClick and release, and
 * it decides whether closing also starts the Note activity. While it is set, finish opens Note,
 * clears the flag and calls itself, so the second call reaches super.finish. Paths that have
 * already started another screen clear the flag before finishing. The auto-remind path saves the
 * note to PreferenceStore before opening NoteEditStoreTime, whose onCreate loads its editable copy
 * from there.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.ZeroCardHK.R;

public class NoteDetailNoPush extends Activity implements View.OnClickListener{
	
 	private ImageButton backButton;
 	private TextView contentText;
 	private ImageButton deleteButton;
 	private ImageButton autoRemindButton;
 	private TextView deleteText;
 	private TextView autoRemindText;
 	
 	ProgressDialog progressDialog;
 	
 	/**
 	 * Stays true until a path opens its own next screen; while true, finish also starts the Note
 	 * activity.
 	 */
 	boolean returnToNote = true;
 	NoteData noteData = new NoteData();
 	/**
 	 * Sent as the action value with the note record when NoteEditStoreTime is opened.
 	 */
 	private String tag = "NoteDetailNoPush";
 	
 	// Clears the flag so the next finish() closes without opening the note list again.
 	void release()
 	{
 		returnToNote = false;
 	}
 	
 	@Override
    public void finish()
    {
    	// Open the note list first; the second call then finishes for real.
    	if(returnToNote)
    	{
    		Intent intent = new Intent(NoteDetailNoPush.this, Note.class);
			startActivity(intent);
    		returnToNote = false;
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
				Intent intent = new Intent(NoteDetailNoPush.this, Note.class);
				startActivity(intent);
				// Cleared before finish so finish does not start a second Note activity on top of
				// the one just opened.
				returnToNote = false;
				finish();
				break;
			}
		case R.id.ImageButton_DeleteNote:
			{
				// Both listeners are built with this activity; the dialog only binds them to the
				// yes and no buttons.
				DialogInterface.OnClickListener confirmListener = new NoteDetailNoPushConfirmListener(this);
				DialogInterface.OnClickListener noListener = new NoteDetailNoPushNoOpClickListener(this);
				
				String content = (String) getResources().getText(R.string.confirm_delete);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				// The title is empty and the dialog is cancelable, so a back press can dismiss it
				// without running either listener.
				builder.setTitle("")
					   .setMessage(content)
					   .setCancelable(true)
					   .setPositiveButton((String) getResources().getText(R.string.yes), confirmListener)
					   .setNegativeButton((String) getResources().getText(R.string.no), noListener);
				
				AlertDialog alert = builder.create();
				alert.show();
				break;
			}
		case R.id.ImageButton_AutoRemind:
			{
				// Saved first because NoteEditStoreTime takes its editable note from
				// PreferenceStore.loadNoteEdit, not from the extras.
				PreferenceStore.saveNoteEdit(this, noteData);
			
				Intent intent = new Intent(NoteDetailNoPush.this, NoteEditStoreTime.class);
				Bundle bundle = new Bundle();
				// The extras carry the unchanged record, which NoteEditStoreTime keeps as
				// originalNote and sends back here on leaving.
				BarcodeUtils.putNoteRecordWithAction(bundle, noteData, tag);
				intent.putExtras(bundle);
				startActivity(intent);
				returnToNote = false;
				finish();
				break;
			}
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_detail_c);
		
		// Extras are used without a null check, so this screen needs a note bundle; a missing key
		// falls back to the Bundle default (0, 0.0 or null).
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
        contentText = (TextView)findViewById(R.id.TextView_NoteContent);
        deleteButton = (ImageButton)findViewById(R.id.ImageButton_DeleteNote);
        autoRemindButton = (ImageButton)findViewById(R.id.ImageButton_AutoRemind);
        deleteText = (TextView)findViewById(R.id.TextView_DeleteNote);
        autoRemindText = (TextView)findViewById(R.id.TextView_AutoRemind);
        
        backButton.setOnClickListener(this);
        autoRemindButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        
        contentText.setText(noteData.content);
        
        // Each touch listener gets the label paired with its button; the back button has no touch
        // listener.
        autoRemindButton.setOnTouchListener(new NoteDetailNoPushTouchListener(this, autoRemindText));
        this.deleteButton.setOnTouchListener(new NoteDetailNoPushTouchListener(this, deleteText));
	}
	

}
