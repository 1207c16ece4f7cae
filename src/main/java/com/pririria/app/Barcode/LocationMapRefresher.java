/*
 * Runs on LocationC's handler and redraws its map from the latest fix. Every pass replaces all
 * overlays with one my-location marker. The first pass also pans to the fix, calls
 * LocationC.setMapReady, and pins one clickable store photo at customLatitude and customLongitude.
 */
package com.pririria.app.Barcode;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.ShopOverlay;
import com.pririria.app.ZeroCardHK.R;

import java.util.List;

/**
 * Redraws the map: one marker for the latest location, plus, on the first run, a store photo view
 * pinned at the custom coordinates.
 */
final class LocationMapRefresher implements Runnable {
	final LocationC owner;

	LocationMapRefresher(LocationC owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		final MapController mapController = owner.mapView.getController();
		// This is read before setMapReady is called below, so the photo step can still tell that
		// this was the first pass.
		final boolean firstRun = !owner.mapReady;
		final List overlays = owner.mapView.getOverlays();
		// Clearing first leaves exactly one marker instead of adding another on every update.
		overlays.clear();
		overlays.add(new ShopOverlay(owner, owner.getResources().getDrawable(
				R.drawable.mapicon_me), new GeoPoint(
				(int) (1E6 * owner.latestLatitude),
				(int) (1E6 * owner.latestLongitude)), (String) owner
				.getResources().getText(R.string.my_location), (String) owner
				.getResources().getText(R.string.my_location)));

		if (!owner.mapReady) {
			mapController.animateTo(new GeoPoint(
					(int) (1E6 * owner.latestLatitude),
					(int) (1E6 * owner.latestLongitude)));
			LocationC.setMapReady(owner);
		}
		// The store photo view stays on the map, so it is added only once.
		if (!firstRun) return;

		final View mapview = LayoutInflater.from(owner).inflate(
				R.layout.map_store_photo, null);
		final ImageView storePhoto = (ImageView) mapview
				.findViewById(R.id.StorePicture);
		// The listener gets this runnable and reaches LocationC through its owner field.
		storePhoto.setOnClickListener(new GroupToastClickListener(this));

		// A null picture and an empty picture both fall back to the marker icon; useCustomMarker
		// is called before markerIcon is read.
		if (owner.storeInfo.storePicture == null) {
			LocationC.useCustomMarker(owner);
			storePhoto.setImageResource(owner.markerIcon);
		} else {
			if (owner.storeInfo.storePicture.equals("")) {
				LocationC.useCustomMarker(owner);
				storePhoto.setImageResource(owner.markerIcon);
			} else {
				// Any other string is decoded from base64 into the photo bitmap.
				final Bitmap storeImage = BarcodeUtils
						.decodeBase64Bitmap(owner.storeInfo.storePicture);
				storePhoto.setImageBitmap(storeImage);
			}
		}

		// Degrees become integer microdegrees (22.5 becomes 22500000), and the view's bottom
		// centre sits on the point.
		final MapView.LayoutParams mapParams = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, new GeoPoint(
						(int) (1E6 * owner.customLatitude),
						(int) (1E6 * owner.customLongitude)),
				MapView.LayoutParams.BOTTOM_CENTER);
		owner.mapView.addView(mapview, mapParams);
	}
}
