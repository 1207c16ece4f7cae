/*
 * Lists nearby branches of an online card's store, each row showing an address, a distance and a
 * dial button. onCreate rebuilds the card from extras, shows a cancellable reading dialog, and
 * starts a load thread only when a network is available. loadPhoneList turns a search around the
 * app's current location into one map per branch in items. Leaving by Back or finish() reopens
 * CardDetail with the same card, and finishPending lets the second finish() call close this
 * screen.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.StoreInfo;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.ZeroCardHK.R;
import com.pririria.app.map.AppState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CardDetailPhone extends Activity implements View.OnClickListener {
	
	/**
	 * Parallel arrays: key i of each row map is bound to view i, and the keys match the maps built
	 * in loadPhoneList.
	 */
	String[] keys = { "address", "distance", "phone", "listIconTouch"};
    int[] viewIds = { R.id.TextView_StoreAddress, R.id.TextView_StoreDistance,
    		R.id.TextView_StorePhone, R.id.ImageButton_PhoneList};
	
	private ImageButton backButton;
	private TextView storeNameView;
	ListView listView;
	List items = new ArrayList();
	List results = null;
	private long lastTime = 0l;
	ProgressDialog progressDialog; 
	CommentAdapter phoneList;
	
	CardRecord card = new CardRecord();
	
	int maxResults = 10; // Maximum number of stores to be shown
	/**
	 * Passed unchanged to the search; nothing here moves it from 0.
	 */
	int offset = 0;
	
    Handler handler = new Handler();
    
    private boolean finishPending = true;
	boolean isOnline;
	String message;

	// Loads the nearby branches of the card's store into the list items
	static void loadPhoneList(CardDetailPhone phone) {
		// Offline or without a stored location, nothing is added and items stays empty.
		if (phone.isOnline) {
			String userId = PreferenceStore.getPid(phone);
			AppState location = ((MyApp) phone.getApplicationContext()).getAppState();
			if (location != null) {
				phone.results = ZeroCardApi.searchShopPoi(userId, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), phone.card.cardId, phone.maxResults, phone.offset);
				if (phone.results != null) {
					// Fewer than 10 results lowers maxResults to the result count so the loop
					// stays in range; with 4 results it reads indexes 0 to 3. The lowered value
					// stays on the activity.
					if (phone.results.size() < 10) {
						phone.maxResults = phone.results.size();
					}
					for (int index = 0; index < phone.maxResults; index++) {
						StoreInfo branch = (StoreInfo) phone.results.get(index);
						JSONArray phones = branch.phones;
						String address = branch.address;
						double distance = branch.distance;
						// Divides by 1000 and rounds half up to two decimals: 2500 becomes "2.5"
						// and 1234.5 becomes "1.23".
						String distanceText = String.valueOf(new BigDecimal(distance / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
						String phoneNumber;
						try {
							// Only the first number of each branch is used; if reading it fails,
							// the row and its dial listener get null.
							phoneNumber = phones.get(0).toString();
						} catch (JSONException e) {
							e.printStackTrace();
							phoneNumber = null;
						}
						HashMap map = new HashMap();
						map.put("address", address);
						map.put("distance", distanceText);
						map.put("phone", phoneNumber);
						// Each row carries its own listener under listIconTouch, which keys and
						// viewIds bind to the row's dial button.
						map.put("listIconTouch", new DialNumberClickListener(phone, phoneNumber));
						phone.items.add(map);
					}
				}
			}
		}
	}
    
    @Override
    public void finish() {
    	// The first call starts CardDetail and calls finish() again with the flag cleared, which
    	// then really closes.
    	if (finishPending) {
	    	// Jump to card detail
	    	Intent i = new Intent(this, CardDetail.class);
			Bundle b = new Bundle();
			BarcodeUtils.putCardRecord(b,card);
			i.putExtras(b);
			startActivity(i);
			finishPending = false;
			finish();
    	} else {
    		super.finish();
    	}
    }

	public void onClick(View v) {
		Intent i;
		Bundle b;
		switch (v.getId()) {
		case R.id.ImageButton_Back:
			// Jump to card detail
	    	i = new Intent(this, CardDetail.class);
			b = new Bundle();
			BarcodeUtils.putCardRecord(b,card);
			i.putExtras(b);
			startActivity(i);
			finishPending = false;
			finish();
			break;
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_detail_phone);
		Bundle extras = getIntent().getExtras(); 
		card.rowId = extras.getInt("rowId");
		card.cardId = extras.getString("cardId");
		card.barcodeFormat = extras.getString("barcodeFormat");
		card.barcodeNumber = extras.getString("barcodeNumber");
		card.storeName = extras.getString("storeName");
		card.storeType = extras.getString("storeType");
		card.storeAddress = extras.getString("storeAddress");
		card.storePhone = extras.getString("storePhone");
		card.storePicture = extras.getString("storePicture");	
		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		storeNameView = (TextView) findViewById(R.id.TextView_StoreName);
		listView = (ListView) findViewById(R.id.ListView_PhoneAndAddress);
		storeNameView.setText(card.storeName);
		items.clear();	
		backButton.setOnClickListener(this);

		// Shown before the network check and dismissed at once when offline, so the message dialog
		// replaces it.
		progressDialog = ProgressDialog.show(this, "", (String)getResources().getText(R.string.reading), false, true, new CardDetailPhoneCancelListener(this));
		
		// Check the internet connection 

		isOnline = BarcodeUtils.isNetworkAvailable(this);
		if (!isOnline) {
			progressDialog.dismiss();
			message = (String) getResources().getText(R.string.error_internet_no_phone);
			BarcodeUtils.showConfirmDialog(this, "", message, new CardDetailPhoneCancelClickListener(this));
		} else {
			// Loading is handed to a separate thread only when a connection is present.
			new CardDetailPhoneLoadThread(this).start();
		}
	}
}
