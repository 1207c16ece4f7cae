/*
 * Lists the stored notes and is the entry point for adding one. onCreate opens NoteStore and reads
 * every row of queryAllNotes into a NoteData. Each row with a non-null setPush becomes a HashMap
 * keyed by noteKeys, and its picture, label, time text, background and touch handler depend on
 * that state. The maps feed a CommentAdapter, or the empty layout is shown when no map was made.
 * The add button hands a blank NoteData to NoteAddContent through a Bundle and closes this screen,
 * and onDestroy closes the store opened in onCreate.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.Barcode.database.NoteStore;
import com.pririria.app.ZeroCardHK.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class Note extends Activity implements View.OnClickListener{
  //view
  private ImageButton backButton;
  private ListView noteListView;
  private ImageButton addButton;
  private RelativeLayout noNoteLayout;
  
  //list content
  private String[] noteKeys = {"notePicture", "noteContent", "noteTime", "noteListTouch", "noteListBackground", "noteType"};
  /**
   * Pairs with noteKeys by position, so both arrays must keep the same order and length;
   * noteListTouch and noteListBackground both bind to the same row layout.
   */
  private int[] noteViewIds = {R.id.ImageView_NotePicture, R.id.TextView_NoteContent,
      R.id.TextView_PushTime, R.id.RelativeLayout_NoteList, R.id.RelativeLayout_NoteList,
      R.id.TextView_PushType};
  /**
   * Holds one HashMap per displayed row; it is cleared in onCreate before the query so the rows
   * are built fresh.
   */
  private List noteList = new ArrayList();
  private CommentAdapter noteAdapter;
  NoteStore dbHelper = new NoteStore(this);
  
  @Override
  protected void onDestroy() {
    // Closes the helper opened in onCreate when the activity goes away, finished or recreated.
    dbHelper.close();
    super.onDestroy();
  }
  
  @Override
  public void onClick(View v) {
    switch(v.getId()) {
    case R.id.ImageButton_Back:
      finish();
      break;
      
    case R.id.ImageButton_AddNote:
      Intent intent = new Intent(this, NoteAddContent.class);
      // A new note is marked by rowId -1 and empty strings; storeName is set to the "select" text,
      // which NoteAddStoreTime compares against to detect that no store was chosen yet.
      NoteData record = new NoteData();
      record.rowId = -1;
      record.setPush = "";
      record.content = "";
      record.startDate = "";
      record.startTime = "";
      record.endDate = "";
      record.endTime = "";
      record.storeId = "";
      record.storeName = (String)getResources().getText(R.string.select);
      record.customLat = -1;
      record.customLon = -1;
      record.radius = 0;
      record.pushId = "";
      
      Bundle bundle = new Bundle();
      BarcodeUtils.putNoteRecord(bundle, record);

      intent.putExtras(bundle);
      startActivity(intent);
      // The list closes here, and the add flow starts Note again when it returns, so onCreate
      // re-queries the store and shows the new row.
      finish();
      break;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.note);
    
    backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
    noteListView = (ListView) findViewById(R.id.ListView_NoteList);
    addButton = (ImageButton)findViewById(R.id.ImageButton_AddNote);
    noNoteLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_NoNote);
    
    backButton.setOnClickListener(this);
    addButton.setOnClickListener(this);
    
    // The store must be opened before queryAllNotes; it stays open until onDestroy.
    dbHelper.open();
    noteList.clear();
    Cursor cursor = dbHelper.queryAllNotes();
    
    if (cursor.moveToFirst()) {
      do {
        NoteData record = new NoteData();
        // Every column is looked up by name on each row, so the column order of the query does not
        // matter.
        record.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        record.setPush = cursor.getString(cursor.getColumnIndex("setPush"));
        record.content = cursor.getString(cursor.getColumnIndex("noteContent"));
        record.startDate = cursor.getString(cursor.getColumnIndex("startDate"));
        record.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        record.endDate = cursor.getString(cursor.getColumnIndex("endDate"));
        record.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        record.storeId = cursor.getString(cursor.getColumnIndex("storeId"));
        record.storeName = cursor.getString(cursor.getColumnIndex("storeName"));
        record.customLat = cursor.getDouble(cursor.getColumnIndex("storeLat"));
        record.customLon = cursor.getDouble(cursor.getColumnIndex("storeLon"));
        record.myLat = cursor.getDouble(cursor.getColumnIndex("myLat"));
        record.myLon = cursor.getDouble(cursor.getColumnIndex("myLon"));
        record.radius = cursor.getInt(cursor.getColumnIndex("radius"));
        record.pushId = cursor.getString(cursor.getColumnIndex("pushNoteId"));
        
        HashMap map = new HashMap();
        
        // Rows with a null setPush produce no map and are not shown; a value other than the four
        // handled ones still gets a row with only its content filled.
        if (record.setPush != null) {
          if (record.setPush.equals("false")) {
            map.put("notePicture", R.drawable.card_nopush);
            map.put("noteType", (String)getResources().getText(R.string.notelist_no_remind));
            map.put("noteListBackground", R.drawable.button_list_arrow);
            map.put("noteListTouch", new NoteOpenListener(this, record));
          } else if (record.setPush.equals("true")) {
            // 未訂閱/未讀 提供時間
            map.put("noteType", (String)getResources().getText(R.string.notelist_notyet_remind));
            if (record.endDate != null && record.endTime != null && record.startTime != null && record.startDate != null) {
              // Characters 5 to 9 of a "YYYY/MM/DD" string are the "MM/DD" part, so the time line
              // reads "MM/DD HH:mm ~ MM/DD HH:mm" without the year.
              String dateTime = record.startDate.substring(5, 10) + " ";
              dateTime += record.startTime + " ~ ";
              dateTime += record.endDate.substring(5, 10) + " ";
              dateTime += record.endTime;
              map.put("noteTime", dateTime);
            }
            
            // Date's year is offset from 1900 and its month is zero-based; seconds are dropped so
            // the comparison is at minute precision.
            Date now = new Date();
            int nY = now.getYear() + 1900;
            int nMo = now.getMonth();
            int nD = now.getDate();
            int nH = now.getHours();
            int nMi = now.getMinutes();
            
            // Parses the end by fixed positions (year 0-3, month 5-6, day 8-9, hour 0-1, minute
            // 3-4) and subtracts 1 from the month to match GregorianCalendar's zero-based months.
            int eY = Integer.valueOf(record.endDate.substring(0, 4));
            int eMo = Integer.valueOf(record.endDate.substring(5, 7)) - 1;
            int eD = Integer.valueOf(record.endDate.substring(8, 10));
            int eH = Integer.valueOf(record.endTime.substring(0, 2));
            int eMi = Integer.valueOf(record.endTime.substring(3, 5));
            
            GregorianCalendar gcEnd = new GregorianCalendar(eY, eMo, eD, eH, eMi);
            GregorianCalendar gcNow = new GregorianCalendar(nY, nMo, nD, nH, nMi);
            
            
            // A negative value means the end has passed and the row shows the arrow; an end 30
            // minutes ahead gives 1800 and shows the clock.
            long deltaSec = (gcEnd.getTimeInMillis() - gcNow.getTimeInMillis()) / 1000;
            if (deltaSec < 0) {
              map.put("noteListBackground", R.drawable.button_list_arrow);
            } else {
              map.put("noteListBackground", R.drawable.button_list_clock);
            }
            
            map.put("noteListTouch", new NoteOpenPushDetail(this, record));
            //check noteStoreId, or uses custom pic 
            if (record.storeId.startsWith("H")) {
              // Store ids starting with "H" get a store-specific drawable from BarcodeUtils; any
              // other id uses the custom picture.
              map.put("notePicture", BarcodeUtils.getDrawableId(this, record.storeId));
            } else {
              map.put("notePicture", R.drawable.custom);
            }
          } else if (record.setPush.equals("reminded")) {
            // 已訂閱/未讀 提供時間
            map.put("noteType", (String)getResources().getText(R.string.notelist_remind_notread));
            if (record.endDate != null && record.endTime != null) {
              map.put("noteTime", record.endDate + " " + record.endTime);
            }
            map.put("noteListBackground", R.drawable.button_list_clock2);
            // The touch handler depends on state: NoteOpenListener for "false", NoteOpenPushDetail
            // for "true", NoteMarkReadClick for "reminded" and NoteOpenPushReceive for "read".
            map.put("noteListTouch", new NoteMarkReadClick(this, record));
            //check noteStoreId, or uses custom pic
            if (record.storeId.startsWith("H")) {
              map.put("notePicture", BarcodeUtils.getDrawableId(this, record.storeId));
            } else {
              map.put("notePicture", R.drawable.custom);
            }
          } else if (record.setPush.equals("read")) {
            // 已讀 提供時間
            map.put("noteType", (String)getResources().getText(R.string.notelist_remind_read));
            if (record.endDate != null && record.endTime != null) {
              map.put("noteTime", record.endDate + " " + record.endTime);
            }
            map.put("noteListBackground", R.drawable.button_list_arrow);
            map.put("noteListTouch", new NoteOpenPushReceive(this, record));
            //check noteStoreId, or uses custom pic
            if (record.storeId.startsWith("H")) {
              map.put("notePicture", BarcodeUtils.getDrawableId(this, record.storeId));
            } else {
              map.put("notePicture", R.drawable.custom);
            }
          }

          // Content is added after the state branches, so every shown row carries its text.
          map.put("noteContent", record.content);
          noteList.add(map);
        }
      } while (cursor.moveToNext());
    }
    // Closed after the loop, whether or not any row was read.
    cursor.close();
    
    //set list
    if (noteList.size() == 0) {
      // With no rows the placeholder layout replaces the list, and no adapter is created.
      noNoteLayout.setVisibility(View.VISIBLE);
      noteListView.setVisibility(View.GONE);
    } else {
      noNoteLayout.setVisibility(View.GONE);
      noteListView.setVisibility(View.VISIBLE);
      // CommentAdapter binds each key in noteKeys to the view id at the same index in noteViewIds.
      noteAdapter = new CommentAdapter(this, noteList, R.layout.note_listitem, noteKeys, noteViewIds);
      noteListView.setAdapter(noteAdapter);
    }
  }
}
