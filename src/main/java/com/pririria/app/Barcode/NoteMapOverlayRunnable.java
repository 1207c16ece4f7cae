/*
 * Changes MapView overlays and child views, so it must run on the UI thread. Each run rebuilds the
 * marker and the pinned picture from the current noteData.
 */
package com.pririria.app.Barcode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.pririria.app.Barcode.common.ShopOverlay;
import com.pririria.app.ZeroCardHK.R;

import java.util.List;

/**
 * Redraws the note map: a marker where the reminder fired, plus the store picture pinned at the
 * note's place.
 */
final class NoteMapOverlayRunnable implements Runnable {
	final NoteMap noteMap;

	NoteMapOverlayRunnable(NoteMap noteMap) {
		this.noteMap = noteMap;
	}

	@Override
	public final void run() {
		// GeoPoint takes microdegrees as ints, so degrees are scaled by 1E6 and truncated; for
		// example a latitude of 1.5 becomes 1500000.
		final GeoPoint myPoint = new GeoPoint(
				(int) (1E6 * noteMap.noteData.myLat),
				(int) (1E6 * noteMap.noteData.myLon));
		final List overlays = noteMap.mapView.getOverlays();
		// Old overlays and pinned views are cleared first, so repeated runs do not stack markers
		// or pictures.
		overlays.clear();
		noteMap.mapView.removeAllViews();
		// The same my_location text is passed for both string arguments of ShopOverlay.
		overlays.add(new ShopOverlay(noteMap, noteMap.getResources().getDrawable(
				R.drawable.mapicon_me), myPoint,
				(String) noteMap.getResources().getText(R.string.my_location),
				(String) noteMap.getResources().getText(R.string.my_location)));

		final View view = LayoutInflater.from(noteMap).inflate(
				R.layout.map_store_photo, null);
		final ImageView storePhoto = (ImageView) view.findViewById(R.id.StorePicture);
		// storeIndex is used directly as a drawable resource id.
		storePhoto.setImageResource(noteMap.storeIndex);
		storePhoto.setOnClickListener(new StoreRemindToastClickListener(this));
		// BOTTOM_CENTER puts the bottom centre of the picture on the note's custom point, so the
		// picture stands above the spot.
		final MapView.LayoutParams params = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, new GeoPoint(
						(int) (1E6 * noteMap.noteData.customLat),
						(int) (1E6 * noteMap.noteData.customLon)),
				MapView.LayoutParams.BOTTOM_CENTER);
		noteMap.mapView.addView(view, params);

		// Pans to where the reminder fired on the first run only.
		if (!noteMap.routeDisplayed) {
			noteMap.mapView.getController().animateTo(myPoint);
			noteMap.routeDisplayed = true;
		}
	}
}
