/*
 * Shows where a received push message was delivered, on a map screen opened with the message's
 * details as intent extras. onCreate copies every extra into one PushData, looks up the city and
 * street of the receiving position, and decodes the shop picture when one was sent. It then starts
 * a PushMapPoster tracker that repeats while the screen lives. The map, handler, bitmap and
 * refresh fields are package-visible so helpers in this package can read and update them.
 * onDestroy stops the tracker, so no repeating work outlives the activity.
 */
package com.pririria.app.Barcode;

import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.PushData;
import com.pririria.app.ZeroCardHK.R;
import com.pririria.util.timer.LocationTracker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class PushMap extends MapActivity implements View.OnClickListener {
	PushData pushData = new PushData();
	boolean mapReady = false;
	MapView mapView = null;
	private LocationTracker tracker = null;
	/**
	 * Created during construction on the UI thread, so runnables posted to it run on that thread.
	 */
	Handler handler = new Handler();
	Bitmap shopBitmap = null;
	
	private ImageButton backButton;
	private TextView title;

	Runnable refreshTask = new PushMapPopulateRunnable(this);

	// the map has been centred once; later refreshes leave the view where the user moved it
	static void markMapReady(PushMap map) {
		map.mapReady = true;
	}

	/**
	 * MapActivity requires this answer; it is false because this screen draws no route.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ImageButton_Back:
				finish();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.location);
		
		// Each value is read by key from the launching intent. A missing string key leaves its
		// field null, and a missing pushDistance gives 0.0.
		Bundle proc = getIntent().getExtras();
		pushData.pushId = proc.getInt("pushId");
		pushData.date = proc.getString("pushDate");
		pushData.time = proc.getString("pushTime");
		pushData.myLat = proc.getString("pushMyLat");
		pushData.myLon = proc.getString("pushMyLon");
		pushData.shopLat = proc.getString("pushShopLat");
		pushData.shopLon = proc.getString("pushShopLon");
		pushData.text = proc.getString("pushText");
		pushData.beginTs = proc.getString("pushBegin_ts_str");
		pushData.endTs = proc.getString("pushEnd_ts_str");	
		pushData.subject = proc.getString("pushSubject");
		pushData.content = proc.getString("pushContent");
		pushData.contentType = proc.getString("pushContent_type");
		pushData.shopId = proc.getString("pushShop_id");
		pushData.branchName = proc.getString("pushBranch_name");
		pushData.distance = proc.getDouble("pushDistance");
		pushData.shopAddress = proc.getString("pushShopAddress");
		pushData.url = proc.getString("pushUrl");
		pushData.shopName = proc.getString("pushShopName");
		pushData.cancelId = proc.getString("pushCancelId");
		pushData.shopPicture = proc.getString("pushShopPicture");
		
		backButton = (ImageButton)findViewById(R.id.ImageButton_Back);
		
		mapView = (MapView)findViewById(R.id.MapView_MyMap);
		mapView.setBuiltInZoomControls(true);
		mapView.getController().setZoom(16);
		
		title = (TextView)findViewById(R.id.TextView_Title);
		title.setText((String) getResources().getText(R.string.get_push_location));

		backButton.setOnClickListener(this);
		
		// the city and street where the push was received, for the marker's snippet
		pushData.myCity = "";
		pushData.myStreet = "";
		// Only the first match is requested. When the lookup finds nothing, returns null parts or
		// throws IOException, the empty strings set above remain.
		try {
			List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(
					Double.valueOf(pushData.myLat), Double.valueOf(pushData.myLon), 1);
			if (addresses != null && addresses.size() > 0) {
				if (addresses.get(0).getLocality() != null) {
					pushData.myCity = addresses.get(0).getLocality();
				}
				if (addresses.get(0).getThoroughfare() != null) {
					pushData.myStreet = addresses.get(0).getThoroughfare();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// shopPicture arrives as Base64 text; shopBitmap stays null when no picture was sent.
		if(pushData.shopPicture != null) {
			shopBitmap = BarcodeUtils.decodeBase64Bitmap(pushData.shopPicture);
		}
		
		// Started last, after pushData, the address and the bitmap are filled, so they are ready
		// whenever the tracker reads them through this activity.
		tracker = new PushMapPoster(this);
		tracker.setInterval(1000L);
		tracker.start();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the tracker started in onCreate before the activity is torn down.
		tracker.stop();
		super.onDestroy();
	}
}
