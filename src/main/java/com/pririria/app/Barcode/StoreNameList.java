/*
 * Shows every store in the store-name database as a list row, used to choose a store while adding
 * or editing a card or a note. onCreate reads the isAddOrEdit mode from the intent extras and
 * copies the matching card or note fields into cardInfo or noteInfo. Each row gets a
 * StoreNameClickListener carrying that store's name, id and picture. Leaving by the Back button or
 * any finish() call starts the screen named by the mode, passing the current record in a Bundle.
 * Clearing launchPending through resetLaunchPending lets a finish close without that restart.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.pririria.app.Barcode.database.StoreNameDatabase;
import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.ZeroCardHK.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreNameList extends Activity implements OnClickListener {
	private ImageButton backButton;
	private ListView storeListView;

	/**
	 * Mode from the caller: CardEdit and the three AddBarcode modes return to card screens,
	 * NoteAdd to NoteAddStoreTime, and any other value to NoteEditStoreTime. It must be non-null
	 * before finish() or onClick run.
	 */
	String addOrEditMode;
	private CommentAdapter adapter;
	private String[] mapKeys = new String[] { "storeName", "listChoose" };
	private int[] viewIds = new int[] { R.id.TextView_StoreName,
			R.id.ImageButton_Select };
	/**
	 * True until the calling screen has been started again; finish() relies on it to restart the
	 * caller once and then really close.
	 */
	boolean launchPending = true;
	private List items = new ArrayList();

	CardRecord cardInfo = new CardRecord();
	/**
	 * Filled from saved preferences only in CardEdit mode; savedNoteInfo below is likewise loaded
	 * only in NoteDetailNoPush mode.
	 */
	CardRecord savedCardInfo = new CardRecord();

	NoteData noteInfo = new NoteData();
	NoteData savedNoteInfo = new NoteData();

	/**
	 * Lets the next finish() close this list without starting the caller again.
	 */
	static void resetLaunchPending(StoreNameList list) {
		list.launchPending = false;
	}

	@Override
	public void finish() {
		// The first call starts the caller, clears the flag and calls finish() again, which now
		// reaches super.finish(). A single finish() therefore both restarts the caller and closes
		// this list.
		if (launchPending) {
			Intent intent;
			Bundle bundle = new Bundle();

			if (addOrEditMode.equals("CardEdit")) {
				intent = new Intent(this, CardEdit.class);
				BarcodeUtils.putCardRecord(bundle, this.cardInfo);
			} else if (addOrEditMode.equals("AddBarcodeAutomatic")) {
				intent = new Intent(this, AddBarcodeAutomatic.class);
				BarcodeUtils.putCardRecord(bundle, this.cardInfo);
			} else if (addOrEditMode.equals("AddBarcodeManual")) {
				intent = new Intent(this, AddBarcodeManual.class);
				BarcodeUtils.putCardRecord(bundle, this.cardInfo);
			} else if (addOrEditMode.equals("AddBarcodeNoBarcode")) {
				intent = new Intent(this, AddBarcodeNoBarcode.class);
				BarcodeUtils.putCardRecord(bundle, this.cardInfo);
			} else if (addOrEditMode.equals("NoteAdd")) {
				intent = new Intent(this, NoteAddStoreTime.class);
				BarcodeUtils.putNoteRecordWithAction(bundle, this.noteInfo,
						this.addOrEditMode);
			} else {
				intent = new Intent(this, NoteEditStoreTime.class);
				BarcodeUtils.putNoteRecordWithAction(bundle, this.noteInfo,
						this.addOrEditMode);
			}

			intent.putExtras(bundle);
			startActivity(intent);
			this.launchPending = false;
			finish();
		} else {
			super.finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Back builds the same intent as finish(), but it clears launchPending before calling
		// finish(), so the caller is started only once.
		switch (v.getId()) {
		case R.id.ImageButton_Back:
			Intent intent;
			Bundle bundle = new Bundle();
			if (addOrEditMode.equals("CardEdit")) {
				intent = new Intent(this, CardEdit.class);
				BarcodeUtils.putCardRecord(bundle, this.cardInfo);
			} else if (addOrEditMode.equals("AddBarcodeAutomatic")) {
				intent = new Intent(this, AddBarcodeAutomatic.class);
				BarcodeUtils.putCardRecord(bundle, this.cardInfo);
			} else if (addOrEditMode.equals("AddBarcodeManual")) {
				intent = new Intent(this, AddBarcodeManual.class);
				BarcodeUtils.putCardRecord(bundle, this.cardInfo);
			} else if (addOrEditMode.equals("AddBarcodeNoBarcode")) {
				intent = new Intent(this, AddBarcodeNoBarcode.class);
				BarcodeUtils.putCardRecord(bundle, this.cardInfo);
			} else if (addOrEditMode.equals("NoteAdd")) {
				intent = new Intent(this, NoteAddStoreTime.class);
				BarcodeUtils.putNoteRecordWithAction(bundle, this.noteInfo,
						this.addOrEditMode);
			} else {
				intent = new Intent(this, NoteEditStoreTime.class);
				BarcodeUtils.putNoteRecordWithAction(bundle, this.noteInfo,
						this.addOrEditMode);
			}

			intent.putExtras(bundle);
			startActivity(intent);
			this.launchPending = false;
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_name_list);

		Bundle bundle = this.getIntent().getExtras();

		// getExtras() must return a bundle holding isAddOrEdit; the mode decides which field group
		// is read next.
		addOrEditMode = bundle.getString("isAddOrEdit");

		// Card modes read unprefixed keys into cardInfo, while the two note modes read
		// "note"-prefixed keys into noteInfo. Any other mode leaves both records at their
		// defaults.
		if (addOrEditMode.equals("CardEdit")
				|| addOrEditMode.equals("AddBarcodeAutomatic")
				|| addOrEditMode.equals("AddBarcodeManual")
				|| addOrEditMode.equals("AddBarcodeNoBarcode")) {
			cardInfo.rowId = bundle.getInt("rowId");
			cardInfo.cardId = bundle.getString("cardId");
			cardInfo.barcodeFormat = bundle.getString("barcodeFormat");
			cardInfo.barcodeNumber = bundle.getString("barcodeNumber");
			cardInfo.storeName = bundle.getString("storeName");
			cardInfo.storeType = bundle.getString("storeType");
			cardInfo.storeAddress = bundle.getString("storeAddress");
			cardInfo.storePhone = bundle.getString("storePhone");
			cardInfo.storePicture = bundle.getString("storePicture");
		} else if (addOrEditMode.equals("NoteAdd")
				|| addOrEditMode.equals("NoteDetailNoPush")) {
			noteInfo.rowId = bundle.getInt("noteRowId");
			noteInfo.setPush = bundle.getString("noteSetPush");
			noteInfo.content = bundle.getString("noteContent");
			noteInfo.startDate = bundle.getString("noteStartDate");
			noteInfo.startTime = bundle.getString("noteStartTime");
			noteInfo.endDate = bundle.getString("noteEndDate");
			noteInfo.endTime = bundle.getString("noteEndTime");
			noteInfo.storeId = bundle.getString("noteStoreId");
			noteInfo.storeName = bundle.getString("noteStoreName");
			noteInfo.customLat = bundle.getDouble("noteCustomLat");
			noteInfo.customLon = bundle.getDouble("noteCustomLon");
			noteInfo.radius = bundle.getInt("noteRadius");
			noteInfo.pushId = bundle.getString("notePushId");
		}

		if (addOrEditMode.equals("CardEdit")) {
			savedCardInfo = PreferenceStore
					.loadCardEdit(StoreNameList.this);
		}
		if (addOrEditMode.equals("NoteDetailNoPush")) {
			savedNoteInfo = PreferenceStore
					.loadNoteEdit(StoreNameList.this);
		}

		items.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		storeListView = (ListView) findViewById(R.id.ListView_StoreName);

		// 列出資料庫的資料做為選項
		String databaseName = PreferenceStore
				.getStoreNameDbVersion(StoreNameList.this);
		databaseName += ".db";

		StoreNameDatabase storeNameDatabase = new StoreNameDatabase(
				StoreNameList.this, databaseName);
		storeNameDatabase.openDatabase();
		Cursor c = storeNameDatabase.queryStores();
		if (c != null) {
			// Column 0 is the store id and column 1 the name, both trimmed; every row is listed
			// here, with no id filter.
			while (c.moveToNext()) {
				String storeId = c.getString(0).trim();
				String storeName = c.getString(1).trim();
				// The third column is store_picture, passed untrimmed, unlike the id and name.
				String storePicture = c.getString(2);

				Map item = new HashMap();
				item.put("storeName", storeName);

				// Each row's listener holds that row's own name, id and picture, so a click needs
				// no lookup back into the cursor.
				item.put("listChoose", new StoreNameClickListener(
						StoreNameList.this, storeName, storeId, storePicture));
				items.add(item);
			}

			c.close();
			storeNameDatabase.close();
		} else {
			// On a missing cursor the database is closed and a toast is shown; the adapter below
			// then shows an empty list.
			storeNameDatabase.close();
			Toast.makeText(StoreNameList.this,
					getResources().getText(R.string.database_break),
					Toast.LENGTH_SHORT).show();
		}

		adapter = new CommentAdapter(this, items, R.layout.store_listitem,
				mapKeys, viewIds);
		storeListView.setAdapter(adapter);

		backButton.setOnClickListener(this);
	}
}
