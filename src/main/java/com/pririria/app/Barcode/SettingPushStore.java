/*
 * Lets the user pick which stores send push messages. onCreate reads the store table from a
 * database whose file name comes from the saved store-name version. It lists only ids starting
 * with "H" and pre-marks each one whose id occurs in the saved pushStoreId string. Each row's
 * StoreItemClickListener is given the row's position, id and map. The finish button joins the
 * storeIds slots of the first storeCount rows and saves the result under pushStoreId in
 * RequestData before closing.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.pririria.app.Barcode.database.StoreNameDatabase;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.ZeroCardHK.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingPushStore extends Activity implements OnClickListener {
	private ImageButton backButton;
	private ImageButton finishButton;
	private ListView storeListView;

	private CardRecord cardInfo = new CardRecord();
	private CardRecord cardInfoCopy = new CardRecord();

	private NoteData noteInfo = new NoteData();
	private NoteData noteInfoCopy = new NoteData();

	CommentAdapter adapter;
	/**
	 * Keys pair with viewIds by index, so storeName goes to the name text view, and listChoose and
	 * listBackground both go to the same select button.
	 */
	private String[] mapKeys = new String[] { "storeName", "listChoose",
			"listBackground" };
	private int[] viewIds = new int[] { R.id.TextView_StoreName,
			R.id.ImageButton_Select, R.id.ImageButton_Select };
	private List items = new ArrayList();

	/**
	 * The saved concatenation of marked ids, read once in onCreate and used only to decide each
	 * row's initial mark.
	 */
	private String selectedIds = "";

	private int maxStoreCount = 500;
	/**
	 * One slot per listed store, indexed by list position: the id when marked, "" when not.
	 * onCreate sizes it to the rows of the store database.
	 */
	String[] storeIds = new String[maxStoreCount];
	/**
	 * Number of "H" stores listed so far; it is both the next row's list position and the next
	 * free slot in storeIds, and it bounds the loop in onClick.
	 */
	private int storeCount = 0;

	Handler handler = new Handler();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageButton_Back:
			finish();
			break;
		case R.id.ImageButton_ChoosePushStoreFinish:
			// Ids are joined with no separator and unmarked slots hold "", so they add nothing;
			// for example, with H01 and H03 marked and H02 not, the saved value is "H01H03".
			String sIds = "";
			for (int i = 0; i < storeCount; i++) {
				sIds += storeIds[i];
			}

			// commit() writes synchronously, so the value is stored before the screen closes.
			getSharedPreferences("RequestData", Activity.MODE_PRIVATE).edit()
					.putString("pushStoreId", sIds).commit();

			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_push_store);

		selectedIds = PreferenceStore.getPushStoreId(SettingPushStore.this);

		// On a fresh create the list is already empty and adapter is still null, so nothing is
		// notified.
		items.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		storeListView = (ListView) findViewById(R.id.ListView_PushStoreName);
		finishButton = (ImageButton) this
				.findViewById(R.id.ImageButton_ChoosePushStoreFinish);

		// 列出資料庫的資料做為選項
		String databaseName = PreferenceStore
				.getStoreNameDbVersion(SettingPushStore.this);
		// The database file is named after the saved store-name version plus ".db", matching the
		// name used elsewhere to open it.
		databaseName += ".db";

		StoreNameDatabase storeNameDatabase = new StoreNameDatabase(
				SettingPushStore.this, databaseName);
		storeNameDatabase.openDatabase();
		Cursor c = storeNameDatabase.queryStores();
		if (c != null) {
			// Sized to every row in the cursor, but only "H" rows take a slot, so slots from
			// storeCount onward stay null and onClick never reads them.
			storeIds = new String[c.getCount()];
			while (c.moveToNext()) {
				String storeId = c.getString(0).trim();
				String storeName = c.getString(1).trim();

				if (storeId.startsWith("H")) {
					int storePosition = storeCount;

					Map item = new HashMap();
					item.put("storeName", storeName);

					// A row is marked whenever indexOf finds its id at any position (zero or more)
					// in the saved string; -1 leaves it unmarked with an empty slot.
					int chooseIndex = selectedIds.indexOf(storeId);
					if (chooseIndex > 0 || chooseIndex == 0) {
						item.put("listBackground", R.drawable.list_check_click);
						storeIds[storePosition] = storeId;
					} else {
						item.put("listBackground", R.drawable.list_check);
						storeIds[storePosition] = "";
					}

					// The listener gets the row position so it can address the matching storeIds
					// slot, plus the row map whose listBackground sets the drawn check state.
					item.put("listChoose", new StoreItemClickListener(
							SettingPushStore.this, storePosition, storeId,
							(HashMap) item));
					items.add(item);

					storeCount += 1;
				}
			}

			c.close();
			storeNameDatabase.close();
		} else {
			storeNameDatabase.close();
			Toast.makeText(SettingPushStore.this,
					(String) getResources().getText(R.string.database_break),
					Toast.LENGTH_SHORT).show();
		}

		adapter = new CommentAdapter(this, items, R.layout.push_store_listitem,
				mapKeys, viewIds);
		storeListView.setAdapter(adapter);

		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}
}
