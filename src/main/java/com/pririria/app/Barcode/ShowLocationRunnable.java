package com.pririria.app.Barcode;

import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.pririria.app.ZeroCardHK.R;

/**
 * This class is a Runnable executed after the geocoding process.
 * It centers the map on the found point or tells the user none was found.
 * */
final class ShowLocationRunnable implements Runnable{
    private GeocodeThread owner;
    private final GeoPoint point;
    
    ShowLocationRunnable(GeocodeThread owner, GeoPoint point){
        this.owner = owner;
        this.point = point;
    }
    
    @Override
    public final void run(){
        // The progress dialog is closed before either branch runs, so it never stays up once
        // geocoding has finished.
        this.owner.map.progressDialog.dismiss();
        // A null point is the only case in which the user sees the re-enter message.
        if (this.point != null){
            // Let the map center on the given location.
            this.owner.map.setCenter(this.point);
            this.owner.map.mapView.getController().animateTo(this.point);
        } else {
            // No location was found.
            Toast.makeText(
                    this.owner.map, 
                    (String)this.owner.map.getResources().getText(R.string.no_landmark_reenter), 
                    Toast.LENGTH_SHORT).show();
        }
    }
}
