/*
 * Lists the store types from StoreTypeDatabase so a card's type can be chosen. onCreate copies the
 * card fields from the intent extras into cardInfo, and each row gets a StoreTypeClickListener
 * holding its type string. Pressing Back or calling finish() starts the card screen named by
 * isAddOrEdit, with cardInfo in a Bundle, unless release() has first cleared launchPending.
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

import com.pririria.app.Barcode.database.StoreTypeDatabase;
import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.ZeroCardHK.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreTypeList extends Activity implements OnClickListener {
	private ImageButton backButton;
	private ListView storeTypeListView;

	String addOrEditMode;
	private CommentAdapter adapter;
	private String[] mapKeys = new String[] { "storeType", "listChoose" };
	private int[] viewIds = new int[] { R.id.TextView_StoreName,
			R.id.ImageButton_Select };
	/**
	 * Stays true until the card screen has been started again; finish() checks it to decide
	 * between restarting the caller and really closing.
	 */
	boolean launchPending = true;
	private List items = new ArrayList();

	CardRecord cardInfo = new CardRecord();
	CardRecord savedCardInfo = new CardRecord();

	/**
	 * Lets the next finish() close this list without starting the caller again.
	 */
	void release() {
		launchPending = false;
	}

	@Override
	public void finish() {
		// The first pass starts the card screen, clears the flag and calls finish() again, which
		// then reaches super.finish(); one call both restarts the caller and closes this list.
		if (launchPending) {
			Intent intent;
			// CardEdit and the two other named AddBarcode modes map to their own screens, and
			// every other mode falls through to AddBarcodeNoBarcode.
			if (addOrEditMode.equals("CardEdit")) {
				intent = new Intent(this, CardEdit.class);
			} else if (addOrEditMode.equals("AddBarcodeAutomatic")) {
				intent = new Intent(this, AddBarcodeAutomatic.class);
			} else if (addOrEditMode.equals("AddBarcodeManual")) {
				intent = new Intent(this, AddBarcodeManual.class);
			} else {
				intent = new Intent(this, AddBarcodeNoBarcode.class);
			}

			Bundle bundle = new Bundle();
			BarcodeUtils.putCardRecord(bundle, this.cardInfo);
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
		switch (v.getId()) {
		// Same target as finish(), but the flag is cleared first, so the following finish() closes
		// without starting the caller a second time.
		case R.id.ImageButton_Back:
			Intent intent;
			if (addOrEditMode.equals("CardEdit")) {
				intent = new Intent(this, CardEdit.class);
			} else if (addOrEditMode.equals("AddBarcodeAutomatic")) {
				intent = new Intent(this, AddBarcodeAutomatic.class);
			} else if (addOrEditMode.equals("AddBarcodeManual")) {
				intent = new Intent(this, AddBarcodeManual.class);
			} else {
				intent = new Intent(this, AddBarcodeNoBarcode.class);
			}

			Bundle bundle = new Bundle();
			BarcodeUtils.putCardRecord(bundle, this.cardInfo);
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
		setContentView(R.layout.store_type_list);

		Bundle bundle = this.getIntent().getExtras();

		// Unlike the store-name list, card fields are read in every mode, so the extras bundle
		// must always exist.
		cardInfo.rowId = bundle.getInt("rowId");
		cardInfo.cardId = bundle.getString("cardId");
		cardInfo.barcodeFormat = bundle.getString("barcodeFormat");
		cardInfo.barcodeNumber = bundle.getString("barcodeNumber");
		cardInfo.storeName = bundle.getString("storeName");
		cardInfo.storeType = bundle.getString("storeType");
		cardInfo.storeAddress = bundle.getString("storeAddress");
		cardInfo.storePhone = bundle.getString("storePhone");
		cardInfo.storePicture = bundle.getString("storePicture");

		// The mode is read after the card fields, but it is only needed once finish() or onClick
		// runs.
		addOrEditMode = bundle.getString("isAddOrEdit");

		if (addOrEditMode.equals("CardEdit")) {
			savedCardInfo = PreferenceStore
					.loadCardEdit(StoreTypeList.this);
		}

		items.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		storeTypeListView = (ListView) findViewById(R.id.ListView_StoreType);

		// This database takes no file name, unlike the store-name one, which is named after a
		// saved version.
		StoreTypeDatabase storeTypeDatabase = new StoreTypeDatabase(
				StoreTypeList.this);
		storeTypeDatabase.openDatabase();
		Cursor c = storeTypeDatabase.queryStores();

		if (c != null) {
			while (c.moveToNext()) {
				// Only column 0, the trimmed type text, is used both for display and for the row's
				// listener.
				String storeType = c.getString(0).trim();

				Map item = new HashMap();
				item.put("storeType", storeType);

				item.put("listChoose", new StoreTypeClickListener(
						StoreTypeList.this, storeType));
				items.add(item);
			}

			c.close();
			storeTypeDatabase.close();
		} else {
			// With no cursor, the database is closed and a toast is shown, and the empty adapter
			// below still gets installed.
			storeTypeDatabase.close();
			Toast.makeText(StoreTypeList.this,
					getResources().getText(R.string.database_break),
					Toast.LENGTH_SHORT).show();
		}

		adapter = new CommentAdapter(this, items, R.layout.store_listitem,
				mapKeys, viewIds);
		storeTypeListView.setAdapter(adapter);

		backButton.setOnClickListener(this);
	}
}
