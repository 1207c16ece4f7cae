/*
 * Edits the text of a note passed in through Intent extras and chooses how it continues. Saving
 * without a push stores the note with setPush "false" through NoteStore and returns to Note.
 * Choosing a push marks it "true" and forwards it with the "NoteAdd" action to NoteAddStoreTime.
 * Each button path clears shouldSaveOnExit before calling finish; finish shows a progress dialog
 * and starts NoteAddContentThread only while that flag is still set.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.Barcode.database.NoteStore;
import com.pririria.app.ZeroCardHK.R;

public class NoteAddContent extends Activity implements View.OnClickListener{
  //view
  private ImageButton backButton;
  private ImageButton yesPushButton;
  private ImageButton noPushButton;
  private EditText contentEdit;
  ProgressDialog progressDialog;
  /**
   * While true, finish() does not close the screen but starts the save thread; release() and the
   * button paths set it to false.
   */
  boolean shouldSaveOnExit = true;
  
  private NoteData note = new NoteData();
  /**
   * Passed as the isAddOrEdit action, so NoteAddStoreTime can forward it on to StoreNameList.
   */
  private String tag = "NoteAdd";
  
  // Clears the flag so the next finish() closes instead of starting the thread again.
  void release() {
    shouldSaveOnExit = false;
  }
  
  @Override
  public void finish() {
    // Reaching finish with the flag still set means no button path ran, so the note is handed to
    // the background thread instead.
    if (shouldSaveOnExit){
      // The dialog is cancelable, and NoteAddContentCancelListener handles the cancel.
      progressDialog = ProgressDialog.show(NoteAddContent.this, "", (String)getResources().getText(R.string.waiting), false, true,
          new NoteAddContentCancelListener(this));
      
      new NoteAddContentThread(this).start();
    } else {
      super.finish();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.ImageButton_Back:
      Intent intent = new Intent(this, Note.class);
      startActivity(intent);
      // Cleared before finish so the override closes the screen instead of starting the save
      // thread.
      shouldSaveOnExit = false;
      finish();
      
      break;
      
    case R.id.ImageButton_NoPush:
      // Empty text blocks both save paths and shows a prompt instead.
      if (contentEdit.getText().toString().equals("")) {
        BarcodeUtils.showConfirmDialog(NoteAddContent.this, "", (String)getResources().getText(R.string.enter_note_content)
            , new NoteAddContentCancelClickListener(this));
      } else {
        note.setPush = "false";
        note.content = contentEdit.getText().toString();
        
        // The store is opened, used for a single insert and closed within this click.
        NoteStore dbHelper = new NoteStore(NoteAddContent.this);
        dbHelper.open();
        dbHelper.insertNote(note);
        dbHelper.close();
        
        Intent intentNote = new Intent(this, Note.class);
        startActivity(intentNote);
        shouldSaveOnExit = false;
        finish();
      }
      
      break;
      
    case R.id.ImageButton_YesPush:
      // jump to NoteAddStoreTime
      if (contentEdit.getText().toString().equals("")) {
        BarcodeUtils.showConfirmDialog(NoteAddContent.this, "", (String)getResources().getText(R.string.enter_note_content)
            , new NoteAddContentCancelClickListener(this));
      } else {
        // "true" marks a push note; tag is passed as the action to the store/time screen.
        note.setPush = "true";
        // Only setPush and content change here; the other fields travel on unchanged from the
        // incoming bundle.
        note.content = contentEdit.getText().toString();
        
        Intent intentStoreName = new Intent(this, NoteAddStoreTime.class);
        Bundle bundle = new Bundle();
        
        // Writes the note fields plus the action into the bundle that NoteAddStoreTime reads in
        // its onCreate.
        BarcodeUtils.putNoteRecordWithAction(bundle, note, tag);
        
        intentStoreName.putExtras(bundle);
        startActivity(intentStoreName);
        shouldSaveOnExit = false;
        finish();
      }
      
      break;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.note_add_content);

    Intent data = getIntent();
    Bundle bundle = data.getExtras();
    // Every field is copied from the extras; a note from the Note add button arrives with rowId -1
    // and empty strings.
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
    
    contentEdit = (EditText) findViewById(R.id.EditText_NoteContent);
    backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
    yesPushButton = (ImageButton) findViewById(R.id.ImageButton_YesPush);
    noPushButton = (ImageButton) findViewById(R.id.ImageButton_NoPush);
    
    backButton.setOnClickListener(this);
    yesPushButton.setOnClickListener(this);
    noPushButton.setOnClickListener(this);
    
    // Pre-fills the editor, so text survives a round trip back from the store/time screen.
    contentEdit.setText(note.content);
  }
}
