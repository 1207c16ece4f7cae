/*
 * Runs on LocationH's handler and redraws its map. Every pass replaces the overlay list with a
 * single my-location marker. The first pass, while mapReady is false, adds store views and pans to
 * the latest fix, then calls LocationH.setMapReady.
 */
package com.pririria.app.Barcode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.pririria.app.Barcode.common.ShopOverlay;
import com.pririria.app.Barcode.common.StoreInfo;
import com.pririria.app.ZeroCardHK.R;

import java.util.List;

/**
 * On the first run (mapReady false) adds one photo view per nearby store at its coordinates. It
 * then redraws the latest-location marker, and pans only while mapReady is false.
 */
final class LocationHMapRefresher implements Runnable {
	final LocationH owner;

	LocationHMapRefresher(LocationH owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// A null nearbyStores skips the store views on this pass, but the marker is still drawn
		// and the camera may still pan.
		if (owner.nearbyStores != null && !owner.mapReady) {
			for (int i = 0; i < owner.nearbyStores.size(); i++) {
				// nearestLatitude and nearestLongitude are overwritten for each store, so after
				// the loop they hold the last store's coordinates.
				owner.nearestLatitude = Double
						.valueOf(((StoreInfo) owner.nearbyStores.get(i)).lat);
				owner.nearestLongitude = Double
						.valueOf(((StoreInfo) owner.nearbyStores.get(i)).lon);
				// The address is captured per iteration, so each ToastClickListener gets its own
				// store's text.
				final String info = ((StoreInfo) owner.nearbyStores.get(i)).address;

				final View mapview = LayoutInflater.from(owner).inflate(
						R.layout.map_store_photo, null);
				final ImageView storePhoto = (ImageView) mapview
						.findViewById(R.id.StorePicture);
				storePhoto.setOnClickListener(new ToastClickListener(this,
						info));

				// One shared storeImage is used for every store; when it is null, the custom
				// drawable is shown instead.
				if (owner.storeImage == null) {
					storePhoto.setImageResource(R.drawable.custom);
				} else {
					storePhoto.setImageBitmap(owner.storeImage);
				}
				// GeoPoint takes integer microdegrees, so degrees are multiplied by 1E6 and
				// truncated (22.5 becomes 22500000). BOTTOM_CENTER places the view's bottom centre
				// on that point.
				final MapView.LayoutParams mapParams = new MapView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, new GeoPoint(
								(int) (1E6 * owner.nearestLatitude),
								(int) (1E6 * owner.nearestLongitude)),
						MapView.LayoutParams.BOTTOM_CENTER);
				owner.mapView.addView(mapview, mapParams);
			}
		}
		final MapController mapController = owner.mapView.getController();
		final List overlays = owner.mapView.getOverlays();
		// This clears only overlays. The store views added on the first run are child views, so
		// they remain.
		overlays.clear();
		// The my_location text is passed for both string arguments of the marker.
		overlays.add(new ShopOverlay(owner, owner.getResources().getDrawable(
				R.drawable.mapicon_me), new GeoPoint(
				(int) (1E6 * owner.latestLatitude),
				(int) (1E6 * owner.latestLongitude)), (String) owner
				.getResources().getText(R.string.my_location), (String) owner
				.getResources().getText(R.string.my_location)));

		if (!owner.mapReady) {
			// Later passes move only the marker and leave the camera where it is.
			mapController.animateTo(new GeoPoint(
					(int) (1E6 * owner.latestLatitude),
					(int) (1E6 * owner.latestLongitude)));
			LocationH.setMapReady(owner);
		}
	}
}
