/*
 * Lets the user pick the centre and radius of a location reminder on a map, either by searching an
 * address or through the long-press listener on the map, and then hands the note record back to
 * the add or edit store/time screen. The record arrives in the extras along with isAddOrEdit. That
 * value picks the screen to return to, and it decides whether the chosen place is also saved
 * through PreferenceStore. setCenter keeps centerPoint and the circle marker in step. The size
 * button cycles the radius through 1000, 500 and 1500 metres and redraws the circle. Address
 * search runs on a GeocodeThread while a progress dialog is shown, and the finishing flag stops
 * finish() from starting the next screen a second time.
 */
package com.pririria.app.Barcode;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CircleOverlay;
import com.pririria.app.Barcode.common.GestureOverlay;
import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.ZeroCardHK.R;
import com.pririria.app.map.AppState;

import java.util.List;

public class NoteSetPushMap extends MapActivity implements View.OnClickListener {
	ProgressDialog progressDialog;
	
	// UI objects
	private ImageButton sizeButton;
	private EditText goAddressField;
	private EditText storeNameField;	
	private CircleOverlay centerOverlay;
	
	// map variables
	MapView mapView = null;
	Handler handler = new Handler();
	/**
	 * Starts at 1000 and takes only 500, 1000 or 1500 through the size button.
	 */
	private int rangeMeters = 1000;
	/**
	 * Null until a place is chosen. Next refuses to continue while it is null.
	 */
	private GeoPoint centerPoint;
	
	// data objects
	private NoteData pushData = new NoteData();
	/**
	 * Filled from PreferenceStore only when the mode is NoteDetailNoPush; otherwise it is a fresh
	 * NoteData. In edit mode, Next writes the chosen place here and saves it.
	 */
	private NoteData editPushData = new NoteData();
	/**
	 * Stays true until some path has started the store/time screen itself. finish() checks it.
	 */
	private boolean finishing = true;
	private String addOrEditMode;
	
	/**
	 * set the center marker on the given coordinates
	 * @param center
	 */
	void setCenter(GeoPoint center) {
		// The radius is passed along with the marker, so a radius change is redrawn by calling
		// this again with the same point. invalidate() forces the redraw. Before any point is
		// picked there is no marker to redraw.
		if (center == null) {
			return;
		}
		centerPoint = center;
		// The current rangeMeters is passed with the point, so the circle uses whatever radius is
		// set at the moment of this call.
		centerOverlay.addItem(center, "", "", rangeMeters);
		mapView.invalidate();
	}

	/**
	 * geocode the given location name
	 * @param location the name of location to geocode
	 * @return the GeoPoint of the given location name. Null will be returned if unresolved.
	 */
	public final GeoPoint geocodeAddress(String location) {
		try {
			Geocoder geoCoder = new Geocoder(this);
			List<Address> addresses;
			// Asks for at most one match. Errors from the lookup, such as no network, are
			// swallowed by the catch and end as null, the same as no match.
			addresses = geoCoder.getFromLocationName(location, 1);
			if (addresses.size() > 0) {
				// GeoPoint holds microdegrees, so a latitude of 22.3 becomes 22300000. The int
				// cast truncates toward zero.
				GeoPoint coord = new GeoPoint(
					(int)(addresses.get(0).getLatitude() * 1E6), 
					(int)(addresses.get(0).getLongitude() * 1E6));
				return coord;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	// go back to the store/time screen unless that was already done
	@Override
	public void finish() {
		if (finishing) {
			Intent intent;
			// addOrEditMode must not be null here. Any mode other than NoteAdd, including
			// NoteDetailNoPush, returns to the edit screen.
			if (addOrEditMode.equals("NoteAdd")) {
				intent = new Intent(this, NoteAddStoreTime.class);
			} else {
				intent = new Intent(this, NoteEditStoreTime.class);
			}
			Bundle bundle = new Bundle();
			// Leaving without Next sends pushData exactly as it arrived, so a place picked on this
			// screen is not carried back.
			BarcodeUtils.putNoteRecordWithAction(bundle, pushData, addOrEditMode);
			intent.putExtras(bundle);
			startActivity(intent);
			finishing = false;
			super.finish();
		} else {
			super.finish();
		}
	}
	
	/**
	 * @return false - always
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	// event handler
	@Override
	public void onClick(View v) {
		GeoPoint geoPoint;
		switch (v.getId()) {
		case R.id.ImageButton_Back:
			// Same target and bundle as finish(). Clearing finishing and calling super.finish()
			// keeps finish() from starting the screen a second time.
			if (addOrEditMode.equals("NoteAdd")) {
				Intent backIntent = new Intent(this, NoteAddStoreTime.class);	
				Bundle backBundle = new Bundle();
				BarcodeUtils.putNoteRecordWithAction(backBundle, pushData, addOrEditMode);
				backIntent.putExtras(backBundle);
				startActivity(backIntent);	
				finishing = false;
				super.finish();
			} else {
				Intent backIntent = new Intent(this, NoteEditStoreTime.class);	
				Bundle backBundle = new Bundle();
				BarcodeUtils.putNoteRecordWithAction(backBundle, pushData, addOrEditMode);
				backIntent.putExtras(backBundle);
				startActivity(backIntent);	
				finishing = false;
				super.finish();
			}
			break;
		case R.id.ImageButton_Search:
			String address = goAddressField.getText().toString();
			// Blank or all-space input is ignored with no message. The untrimmed text is what gets
			// geocoded and shown in the dialog.
			if (!address.trim().equals("")) {
				progressDialog = ProgressDialog.show(this,
						(String) getResources().getText(R.string.searching),
						(String) getResources().getText(R.string.search_for) + address);
				progressDialog.show();
				// The geocoder call blocks, so it runs on its own thread, which is given this
				// activity and the address.
				GeocodeThread geocodeThread = new GeocodeThread(this, address);
				geocodeThread.start();
			}
			break;
		case R.id.ImageButton_Size:
			// Each tap moves one step through the cycle 1000 to 500 to 1500 and back to 1000, and
			// swaps the icon to match. For example, from the starting 1000 one tap gives 500 and
			// the small icon. setCenter redraws the circle only once a point exists.
			switch (rangeMeters) {
			case 500:
				rangeMeters = 1500;
				sizeButton.setImageResource(R.drawable.btn_range_big);
				setCenter(centerPoint);
				break;
			case 1500:
				rangeMeters = 1000;
				sizeButton.setImageResource(R.drawable.btn_range_medium);
				setCenter(centerPoint);
				break;
			case 1000:
				rangeMeters = 500;
				sizeButton.setImageResource(R.drawable.btn_range_small);
				setCenter(centerPoint);
				break;
			}				
			break;
		case R.id.ImageButton_Next:
			geoPoint = centerPoint;
			// No point picked or searched yet: ask for a place, as a failed search does.
			if (geoPoint == null) {
				Toast.makeText(this, (String) getResources().getText(R.string.no_landmark_reenter), Toast.LENGTH_SHORT).show();
				return;
			}
			// Converts back to degrees, for example 22300000 / 1E6 = 22.3.
			double centerLat = geoPoint.getLatitudeE6() / 1E6;
			double centerLon = geoPoint.getLongitudeE6() / 1E6;
			
			String enteredStoreName = storeNameField.getText().toString();
			// Only an exactly empty name stops here with a dialog. A name made only of spaces is
			// accepted.
			if (enteredStoreName.equals("")) {
				String title = "";
				String message = (String) getResources().getText(R.string.enter_store_name);
				BarcodeUtils.showConfirmDialog(this, title, message, null);
				return;
			}
			
			Intent nextIntent;
			// Add mode writes the place into pushData, which is the record that gets sent on. Edit
			// mode writes it into editPushData and saves that instead, so the bundle still carries
			// the unchanged pushData.
			if (addOrEditMode.equals("NoteAdd")) {
				pushData.customLat = centerLat;
				pushData.customLon = centerLon;
				pushData.storeName = enteredStoreName;
				pushData.radius = rangeMeters;
				nextIntent = new Intent(this, NoteAddStoreTime.class);				
			} else {
				editPushData.customLat = centerLat;
				editPushData.customLon = centerLon;
				editPushData.storeName = enteredStoreName;
				editPushData.radius = rangeMeters;
				PreferenceStore.saveNoteEdit(this, editPushData);
				nextIntent = new Intent(this, NoteEditStoreTime.class);			
			}
			Bundle nextBundle = new Bundle();
			BarcodeUtils.putNoteRecordWithAction(nextBundle, pushData, addOrEditMode);
			nextIntent.putExtras(nextBundle);
			startActivity(nextIntent);
			finishing = false;
            super.finish();
            break;
		}
	}
		
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_set_push_map);
                
        Bundle bundle = getIntent().getExtras();
        // Every field is read without defaults, so getExtras() must not be null. isAddOrEdit must
        // also be present, because finish() and onClick call equals on it.
        pushData.rowId = bundle.getInt("noteRowId");
        pushData.setPush = bundle.getString("noteSetPush");
	  	pushData.content = bundle.getString("noteContent");
	  	pushData.startDate = bundle.getString("noteStartDate");
	  	pushData.startTime = bundle.getString("noteStartTime");
	  	pushData.endDate = bundle.getString("noteEndDate");
	  	pushData.endTime = bundle.getString("noteEndTime");
	  	pushData.storeId = bundle.getString("noteStoreId");
	  	pushData.storeName = bundle.getString("noteStoreName");
	  	pushData.customLat = bundle.getDouble("noteCustomLat");
	  	pushData.customLon = bundle.getDouble("noteCustomLon");
	  	pushData.radius = bundle.getInt("noteRadius");
	  	pushData.pushId = bundle.getString("notePushId");	  	
	  	addOrEditMode = bundle.getString("isAddOrEdit");
	  	
	  	// bind listeners
        findViewById(R.id.ImageButton_Back).setOnClickListener(this);
        findViewById(R.id.ImageButton_Next).setOnClickListener(this);        
        findViewById(R.id.ImageButton_Search).setOnClickListener(this);        

        sizeButton = (ImageButton) findViewById(R.id.ImageButton_Size);
        sizeButton.setOnClickListener(this);
        
		// get references
		goAddressField = (EditText) findViewById(R.id.EditText_GoAddress);
        storeNameField = (EditText) findViewById(R.id.EditText_StoreName);
        mapView = (MapView) findViewById(R.id.MapView);

		// define marker
        Drawable marker = getResources().getDrawable(R.drawable.mapicon_center);
        centerOverlay = new CircleOverlay(marker);
        centerOverlay.setSingleItemMode();
        
        List overlays = mapView.getOverlays();
		overlays.add(centerOverlay);
		overlays.add(new GestureOverlay(new MapLongPressListener(this)));
		
		mapView.setBuiltInZoomControls(true);
		mapView.getController().setZoom(15);
		
		// load data
		AppState appState = ((MyApp) getApplicationContext()).getAppState();
		if (appState != null) {
			handler.post(new MapAnimateRunnable(this, appState));
		}
		
		// Only the NoteDetailNoPush mode loads the saved edit record.
		if (addOrEditMode.equals("NoteDetailNoPush")) {
			editPushData = PreferenceStore.loadNoteEdit(this);
		}
    }
}
