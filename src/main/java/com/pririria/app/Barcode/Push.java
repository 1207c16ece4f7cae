/*
 * Lists stored push offers whose distance is under 2000. Each offer becomes a map of values for a
 * CommentAdapter row, including click listeners that open the detail and map screens. onCreate
 * shows a cancelable progress dialog and starts a PushLoadThread. loadPushItems is static and
 * takes the activity: it reads every row from PushStore and adds the qualifying rows to that
 * activity's pushItems. putPushData writes a record into a bundle under the same keys that
 * PushDetail reads back.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.Barcode.common.PushData;
import com.pririria.app.Barcode.database.PushStore;
import com.pririria.app.ZeroCardHK.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Push extends Activity implements View.OnClickListener{	
	private ImageButton backButton;
	ListView pushList;
	ProgressDialog progressDialog;
	Handler handler = new Handler();
	CommentAdapter pushAdapter;
	
	// keys of the list item maps and the views they are shown in
	String[] mapKeys = { 
			"discount_title", 
			"push_date", 
			"discount_time",
			"store_picture",
			"post_mark",
			"post_description",
			"map",
			"post_description_touch"
	};
	int[] viewIds = { 
			R.id.TextView_DiscountTitle, 
			R.id.TextView_PushDate, 
			R.id.TextView_DiscountTime,
			R.id.ImageView_StorePicture,
			R.id.ImageView_Postmark,
			R.id.ImageButton_PostDescription,
			R.id.ImageButton_Map,
			R.id.ImageButton_PostDescription
	};
	
	/**
	 * Raw list of HashMap rows, filled by loadPushItems and cleared at the start of onCreate.
	 */
	List pushItems = new ArrayList();
	
	// copy a push record into the bundle
	static void putPushData(Bundle bundle, PushData pushData) {
		// These keys must match the ones PushDetail.onCreate reads. Renaming only one side leaves
		// that field null or 0 on the detail screen.
		bundle.putInt("pushId", pushData.pushId);
		bundle.putString("pushDate", pushData.date);
		bundle.putString("pushTime", pushData.time);
		bundle.putString("pushMyLat", pushData.myLat);
		bundle.putString("pushMyLon", pushData.myLon);
		bundle.putString("pushShopLat", pushData.shopLat);
		bundle.putString("pushShopLon", pushData.shopLon);
		bundle.putString("pushText", pushData.text);
		bundle.putString("pushBegin_ts_str", pushData.beginTs);
		bundle.putString("pushEnd_ts_str", pushData.endTs);
		bundle.putString("pushSubject", pushData.subject);
		bundle.putString("pushContent", pushData.content);
		bundle.putString("pushContent_type", pushData.contentType);
		bundle.putString("pushShop_id", pushData.shopId);
		bundle.putString("pushBranch_name", pushData.branchName);
		bundle.putDouble("pushDistance", pushData.distance);
		bundle.putString("pushShopAddress", pushData.shopAddress);
		bundle.putString("pushUrl", pushData.url);
		bundle.putString("pushShopName", pushData.shopName);
		bundle.putString("pushCancelId", pushData.cancelId);
		bundle.putString("pushShopPicture", pushData.shopPicture);
	}
	
	// read the stored pushes and build the list items of those closer than 2000
	static void loadPushItems(Push push) {
		// The store is opened and closed within this call, and the cursor is closed before the
		// store.
		PushStore dbAdapter = new PushStore(push);
		dbAdapter.open();
		Cursor cursor = dbAdapter.queryPushes();
		// An empty result skips the loop and leaves pushItems unchanged.
		if (cursor.moveToFirst()) {
			do {
				PushData pushData = new PushData();
				// Column names must match the table exactly as written, including cencel_id.
				pushData.pushId = cursor.getInt(cursor.getColumnIndex("_id"));
				pushData.date = cursor.getString(cursor.getColumnIndex("pushDate"));
				pushData.time = cursor.getString(cursor.getColumnIndex("pushTime"));
				pushData.myLat = cursor.getString(cursor.getColumnIndex("myLat"));
				pushData.myLon = cursor.getString(cursor.getColumnIndex("myLon"));
				pushData.shopLat = cursor.getString(cursor.getColumnIndex("shopLat"));
				pushData.shopLon = cursor.getString(cursor.getColumnIndex("shopLon"));
				pushData.subject = cursor.getString(cursor.getColumnIndex("subject"));
				pushData.content = cursor.getString(cursor.getColumnIndex("content"));
				pushData.contentType = cursor.getString(cursor.getColumnIndex("content_type"));
				pushData.text = cursor.getString(cursor.getColumnIndex("text"));
				pushData.beginTs = cursor.getString(cursor.getColumnIndex("begin_ts_str"));
				pushData.endTs = cursor.getString(cursor.getColumnIndex("end_ts_str"));
				pushData.shopId = cursor.getString(cursor.getColumnIndex("shop_id"));
				pushData.branchName = cursor.getString(cursor.getColumnIndex("branch_name"));
				pushData.distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				pushData.shopAddress = cursor.getString(cursor.getColumnIndex("shop_address"));
				pushData.url = cursor.getString(cursor.getColumnIndex("url"));
				pushData.shopName = cursor.getString(cursor.getColumnIndex("shop_name"));
				pushData.cancelId = cursor.getString(cursor.getColumnIndex("cencel_id"));
				pushData.shopPicture = cursor.getString(cursor.getColumnIndex("store_picture"));
				
				HashMap map = new HashMap();
				// A key is put only when its value exists, so the matching view gets nothing from
				// this map when the value is null.
				if (pushData.subject != null) {
					map.put("discount_title", pushData.subject);
				}
				if (pushData.date != null && pushData.time != null) {
					map.put("push_date", pushData.date + " " + pushData.time);
				}
				// A null or empty picture name falls back to the custom drawable. Any other name
				// stores the loaded picture.
				if (pushData.shopPicture != null) {
					if (pushData.shopPicture.equals("")) {
						map.put("store_picture", R.drawable.custom);
					} else {
						map.put("store_picture", BarcodeUtils.loadStorePicture(pushData.shopPicture));
					}
				} else {
					map.put("store_picture", R.drawable.custom);
				}
				if (pushData.endTs != null && pushData.beginTs != null) {
					if (!pushData.endTs.equals("") && !pushData.beginTs.equals("")) {
						// substring(0, 10) keeps the first ten characters of each timestamp, so
						// both must be at least ten characters long. Non-empty values that are
						// shorter throw.
						map.put("discount_time",
								(String) push.getResources().getText(R.string.push_date) + "\n"
								+ pushData.beginTs.substring(0, 10)
								+ (String) push.getResources().getText(R.string.push_date_)
								+ pushData.endTs.substring(0, 10));
					} else {
						map.put("discount_time", "");
					}
				}
				
				// postmark and background depend on the distance
				int postmark;
				int descriptionBackground;
				// The distance falls into one of three bands: up to 250 gets the express postmark
				// on red, above 250 up to 500 gets the limit postmark on blue, and anything above
				// 500 gets the general postmark. For example, a distance of 300 gives the limit
				// postmark and the blue background.
				if (pushData.distance <= 250.0) {
					postmark = R.drawable.icon_postmark_express;
					descriptionBackground = R.drawable.button_posttipbg_red;
				} else if (250.0 < pushData.distance && pushData.distance <= 500.0) {
					postmark = R.drawable.icon_postmark_limit;
					descriptionBackground = R.drawable.button_posttipbg_blue;
				} else {
					postmark = R.drawable.icon_postmark_general;
					descriptionBackground = R.drawable.button_posttipbg_rello;
				}
				map.put("post_mark", postmark);
				map.put("post_description_touch", new PushDetailClickListener(push, pushData));
				map.put("post_description", descriptionBackground);
				map.put("map", new PushMapClickListener(push, pushData));
				// A row is built for every record, but only those under 2000 are kept. A distance
				// of exactly 2000 is dropped.
				if (pushData.distance < 2000.0) {
					push.pushItems.add(map);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbAdapter.close();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageButton_Back:
			// Goes through finish() with no redirect flag, unlike the detail and note screens.
			Push.this.finish();
			break;
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push);
        pushItems.clear();
        
        // UI objects
        backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
        pushList = (ListView) findViewById(R.id.ListView_Push);
        
        // bind listeners
        backButton.setOnClickListener(this);
        
        // load data
        progressDialog = ProgressDialog.show(Push.this, "", 
                (String) getResources().getText(R.string.reading), false, true, 
                new PushCancelListener(this));
        // The dialog above is shown before the thread starts, so it is already visible while
        // loading runs. It can be cancelled by the user, and a cancel goes to PushCancelListener
        // with this activity.
        PushLoadThread pushLoadThread = new PushLoadThread(this);
        pushLoadThread.start();
	}
}
