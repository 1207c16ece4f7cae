/*
 * Map screen for one card that searches for nearby stores. onCreate reads the card record and the
 * latest position from the extras, decodes the store picture if one was passed, and calls
 * ZeroCardApi.searchShopPoi with that position. It then starts a LocationHTimerTask with an
 * interval of 1000, which onDestroy stops. A null search result brings up a confirm dialog, and
 * leaving the screen reopens CardDetail with the same card record.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.ZeroCardHK.R;
import com.pririria.util.timer.LocationTracker;

import java.util.List;

public class LocationH extends MapActivity implements View.OnClickListener {
	private ImageButton backButton;
	private CardRecord storeInfo = new CardRecord();
	/**
	 * Holds the search result from onCreate; a null value triggers the no-data dialog at the end
	 * of onCreate.
	 */
	List nearbyStores;
	
	/**
	 * Sent as the page size and offset of the store search; neither value is changed anywhere in
	 * this class.
	 */
	private int pageSize = 10;
	private int pageOffset = 0;
	
	private boolean shouldReturnToDetail = true;
	
	boolean mapReady = false;
	MapView mapView = null;
	private LocationTracker locationTracker = null;
	Handler handler = new Handler();
	/**
	 * Stays null when the extras carry no picture or an empty one.
	 */
	Bitmap storeImage = null;
	Runnable refreshTask = new LocationHMapRefresher(LocationH.this);
	private long lastUpdateTime = 0;
	
	double latestLatitude, latestLongitude;
	double nearestLatitude, nearestLongitude;
	
	static void setMapReady(LocationH location) {
		location.mapReady = true;
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	public void finish() {
		// Starts CardDetail once, clears the flag, and lets the nested finish call reach
		// super.finish.
		if (shouldReturnToDetail){
			Intent intent = new Intent(LocationH.this, CardDetail.class);
			Bundle bundle = new Bundle();
			BarcodeUtils.putCardRecord(bundle, storeInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			shouldReturnToDetail = false;
			finish();
		}else
			super.finish();
	}
	
	@Override
	public void onClick(View v) {
		Intent i;
		switch(v.getId()) {
		case R.id.ImageButton_Back:
				i = new Intent(LocationH.this, CardDetail.class);
				Bundle bundle = new Bundle();
				BarcodeUtils.putCardRecord(bundle, storeInfo);
				i.putExtras(bundle);
				startActivity(i);
				// Cleared so the finish override does not open CardDetail again.
				shouldReturnToDetail = false;
				finish();
			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		
		Bundle bundle = getIntent().getExtras();
        storeInfo.rowId = bundle.getInt("rowId");
        storeInfo.cardId = bundle.getString("cardId");
        storeInfo.barcodeFormat = bundle.getString("barcodeFormat");
        storeInfo.barcodeNumber = bundle.getString("barcodeNumber");
        storeInfo.storeName = bundle.getString("storeName");
        storeInfo.storeType = bundle.getString("storeType");
        storeInfo.storeAddress = bundle.getString("storeAddress");
        storeInfo.storePhone = bundle.getString("storePhone");
        storeInfo.storePicture = bundle.getString("storePicture");
        latestLatitude = bundle.getDouble("latestLat");
        latestLongitude = bundle.getDouble("latestLon");
        
		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		mapView = (MapView) findViewById(R.id.MapView_MyMap);
		
		mapView.setBuiltInZoomControls(true);
        mapView.getController().setZoom(16);
        
        backButton.setOnClickListener(this);
        
        // Null and an empty string both count as no picture.
        if(storeInfo.storePicture != null && !storeInfo.storePicture.equals("")){
        	storeImage = BarcodeUtils.decodeBase64Bitmap(storeInfo.storePicture);
        }
        
        // Runs on the thread calling onCreate; coordinates go as decimal text, e.g. 22.3 becomes
        // "22.3", and a coordinate missing from the extras becomes "0.0".
        nearbyStores = ZeroCardApi.searchShopPoi(PreferenceStore.getPid(this), String.valueOf(latestLatitude),
        		String.valueOf(latestLongitude), storeInfo.cardId, pageSize, pageOffset);

        // Tracking starts before the null check, so it is already running when the no-data dialog
        // appears.
        locationTracker = new LocationHTimerTask(LocationH.this);
		locationTracker.setInterval(1000L);
		locationTracker.startTracking();
		
		if(nearbyStores == null){
			BarcodeUtils.showConfirmDialog(
					this,
					"",
					(String) getResources().getText(R.string.no_store_data),
					new LocationHCancelClickListener(LocationH.this));
		}
	}
	
	@Override
	protected void onDestroy() {		
		// Stopped before super.onDestroy so the tracker is not left running after the activity is
		// destroyed.
		locationTracker.stopTracking();
	    super.onDestroy();
	}
}
