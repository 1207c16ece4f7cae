/*
 * Map screen for one card, opened with the card record and two coordinate pairs in its extras, the
 * latest position and a custom one. onCreate sets the map to zoom 16 and starts a
 * LocationTimerTask with an interval of 1000, which onDestroy stops. The static helpers
 * setMapReady and useCustomMarker only set mapReady and markerIcon. Leaving the screen reopens
 * CardDetail with the same card record.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.ZeroCardHK.R;
import com.pririria.util.timer.LocationTracker;

public class LocationC extends MapActivity implements View.OnClickListener {
	private ImageButton backButton;
	CardRecord storeInfo = new CardRecord();
	
	private int pageSize = 10;
	private int pageOffset = 0;
	
	private boolean shouldReturnToDetail = true;
	
	boolean mapReady = false;
	MapView mapView = null;
	private LocationTracker locationTracker = null;
	Handler handler = new Handler();
	int markerIcon;
	Runnable refreshTask = new LocationMapRefresher(LocationC.this);
	private long lastUpdateTime = 0;
	
	/**
	 * Bundle.getDouble returns 0.0 for a missing key, so absent coordinates arrive as 0.0 instead
	 * of failing.
	 */
	double latestLatitude, latestLongitude, customLatitude, customLongitude;

	static void setMapReady(LocationC location) {
		location.mapReady = true;
	}

	static void useCustomMarker(LocationC location) {
		location.markerIcon = R.drawable.custom;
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
			Intent intent = new Intent(LocationC.this, CardDetail.class);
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
				i = new Intent(LocationC.this, CardDetail.class);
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
        customLatitude = bundle.getDouble("customLat");
        customLongitude = bundle.getDouble("customLon");
        
		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		mapView = (MapView) findViewById(R.id.MapView_MyMap);
		
		mapView.setBuiltInZoomControls(true);
        mapView.getController().setZoom(16);
        
        backButton.setOnClickListener(this);
        
        // The tracker is created and started last, after the map view has been found and set up.
        locationTracker = new LocationTimerTask(LocationC.this);
		locationTracker.setInterval(1000L);
		locationTracker.startTracking();
	}
	
	@Override
	protected void onDestroy() {		
		// Stopped before super.onDestroy so the tracker is not left running after the activity is
		// destroyed.
		locationTracker.stopTracking();
	    super.onDestroy();
	}
}
