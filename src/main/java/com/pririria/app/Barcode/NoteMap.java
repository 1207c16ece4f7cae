/*
 * Shows a map for one note, read from intent extras that include the myLat and myLon values the
 * detail screens do not read. onCreate sets up the MapView at zoom 16 and resolves storeIndex from
 * the store id through BarcodeUtils.getDrawableId. It then starts a NoteMapTimerTask tracker built
 * with this activity, using an interval of 1000. onDestroy stops that tracker before the activity
 * is torn down.
 */
package com.pririria.app.Barcode;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.ZeroCardHK.R;
import com.pririria.util.timer.LocationTracker;

public class NoteMap extends MapActivity implements View.OnClickListener {

	private ImageButton backButton;
	 	
	MapView mapView;
	private TextView titleText;

	// The note which is of interest
	NoteData noteData = new NoteData();

	private LocationTracker locationTracker = null;
	
	int storeIndex;
	Handler handler = new Handler();
	boolean routeDisplayed = false;
	
	Runnable refreshTask = new NoteMapOverlayRunnable(this);

	/**
	 * no route can be displayed
	 * 
	 * @see com.google.android.maps.MapActivity#isRouteDisplayed()
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageButton_Back:
			// A plain finish: this class does not override finish, so unlike the detail screens no
			// other activity is started on leaving.
			finish();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		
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
		noteData.myLat = bundle.getDouble("noteMyLat");
		noteData.myLon = bundle.getDouble("noteMyLon");
		noteData.radius = bundle.getInt("noteRadius");
		noteData.pushId = bundle.getString("notePushId");

		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		mapView = (MapView) findViewById(R.id.MapView_MyMap);
		mapView.setBuiltInZoomControls(true);

		// Set the zoom level.
		mapView.getController().setZoom(16);
					
		titleText = (TextView) findViewById(R.id.TextView_Title);
		titleText.setText((String) getResources().getText(R.string.remind_location));
		
		backButton.setOnClickListener(this);
		
		// Resolved once here from storeId; nothing else in this class changes it.
		storeIndex = BarcodeUtils.getDrawableId(this, noteData.storeId);
		
		locationTracker = new NoteMapTimerTask(this);
		// The interval is set before start; the tracker runs from here until onDestroy stops it.
		locationTracker.setInterval(1000L);
		locationTracker.start();
		
	}

	@Override
	protected void onDestroy() {		
		// Stopping here pairs with the start in onCreate and runs before super.onDestroy.
		locationTracker.stop();
		super.onDestroy();
	}

}
