/*
 * Redraws the push map on the UI thread: it clears existing pins and views, adds a user-location
 * pin built from pushData, places a store photo view at the store coordinates, and centers on the
 * user once. Coordinates arrive as decimal-degree strings in pushData and become GeoPoint's
 * integer microdegrees. mapReady, shared with PushMap and set through markMapReady, lets only the
 * first run animate the camera.
 */
package com.pririria.app.Barcode;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.pririria.app.Barcode.common.ShopOverlay;
import com.pririria.app.ZeroCardHK.R;

import java.util.List;

/**
 * This class populates the map with the pins/overlays
 * after the data have been downloaded.
 * */
final class PushMapPopulateRunnable implements Runnable{
    final PushMap map;
    
    PushMapPopulateRunnable(PushMap map){
        this.map = map;
    }
    
    @Override
    public final void run(){
        MapController controller = this.map.mapView.getController();

        // Remove all pins in the map.
        List<Overlay> myOverlays = this.map.mapView.getOverlays();
        // Clearing first keeps repeated runs from stacking duplicate location pins and store views.
        myOverlays.clear();
        this.map.mapView.removeAllViews();
        
        // Add my location.
        double mLatitude = Double.valueOf(this.map.pushData.myLat);
        // Double.valueOf throws NumberFormatException when myLat or myLon is not a number, and a
        // null string fails as well.
        double mLongitude = Double.valueOf(this.map.pushData.myLon);
        // Microdegrees: a latitude of 22.3 becomes (int)(1E6*22.3) = 22300000; the int cast
        // truncates toward zero instead of rounding.
        GeoPoint userLocation = new GeoPoint(
                (int)(1E6*mLatitude),
                (int)(1E6*mLongitude));
        Drawable drawable = this.map.getResources().getDrawable(R.drawable.mapicon_me);
        ShopOverlay overlay = new ShopOverlay(
                this.map,
                drawable,
                userLocation,
                (String)this.map.getResources().getText(R.string.my_location),
                (String)this.map.getResources().getText(R.string.get_push_my_location_1)+
                    this.map.pushData.myCity+" "+this.map.pushData.myStreet+
                    (String)this.map.getResources().getText(R.string.get_push_my_location_2));
        myOverlays.add(overlay);
        
        // Add store position.
        double sLatitude = Double.valueOf(this.map.pushData.shopLat);
        double sLongitude = Double.valueOf(this.map.pushData.shopLon);

        // Make a store pop-up overlay.
        View view = LayoutInflater.from(this.map).inflate(R.layout.map_store_photo, null);
        ImageView storeImage = (ImageView)view.findViewById(R.id.StorePicture);
        // Without a downloaded shop bitmap, the store view falls back to the built-in custom
        // drawable.
        if (this.map.shopBitmap != null){
            storeImage.setImageBitmap(this.map.shopBitmap);
        } else {
            storeImage.setImageResource(R.drawable.custom);
        }
        storeImage.setOnClickListener(new ToastHostClickListener(this));
        // BOTTOM_CENTER anchors the view's bottom middle at the store point, so the photo sits
        // above the spot it marks.
        MapView.LayoutParams params = new MapView.LayoutParams(
                LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT, 
                new GeoPoint(
                        (int)(1E6*sLatitude),
                        (int)(1E6*sLongitude)),
                MapView.LayoutParams.BOTTOM_CENTER);
        this.map.mapView.addView(view, params);

        // mapReady stays false only until markMapReady runs below, so later runs refresh the pins
        // without moving the camera.
        if (this.map.mapReady == false){
            // Center on the user's location only the first time.
            controller.animateTo(new GeoPoint(
                    (int)(1E6*mLatitude),
                    (int)(1E6*mLongitude)));
            PushMap.markMapReady(this.map);
        }
    }
}
