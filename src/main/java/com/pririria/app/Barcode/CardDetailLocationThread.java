/*
 * Works out where a card's store is and opens a map screen for it on its own thread, posting error
 * runnables to detail.handler. Cards whose id starts with "H" need a network connection and the
 * app's latest location, and go to LocationH. All others need a non-empty storeAddress, a latest
 * location and a geocoded match, and go to LocationC with the store's coordinates added. On
 * success the detail screen is released and finished and its progress dialog dismissed; each
 * failure instead posts one runnable.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;
import com.pririria.app.map.AppState;

import java.util.List;
import java.util.Locale;

final class CardDetailLocationThread extends Thread {
	final CardDetail detail;
	CardDetailLocationThread(CardDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void run() {
	    // A cardId such as "H12" takes this branch; the test is case-sensitive, so "h12" goes to
	    // the custom-address branch.
	    if (detail.card.cardId.startsWith("H")) {
	    	detail.isOnline = BarcodeUtils.isNetworkAvailable(detail);
		 	if (!detail.isOnline) {
		    	detail.handler.post(new NoInternetMapRunnable(this));		    	
		 	} else {
		 		//--network available, get latest location
		 		boolean isApplicationLatestLocationAvailable = true;
		 		
			   	// getApplicationContext must return a MyApp or the cast throws; a null AppState
			   	// means no latest location, and the flag then stops the launch below.
			   	AppState appState = ((MyApp) detail.getApplicationContext()).getAppState();
			    if (appState == null) {
			    	isApplicationLatestLocationAvailable = false;
			    	detail.handler.post(new NoMapLocationRunnable(this));
			    }
			    
			    if (isApplicationLatestLocationAvailable) {
		    		Intent intent = new Intent(detail, LocationH.class);
		    		Bundle homeBundle = new Bundle();	    	
		    		double latestLat = appState.getLatitude();
		    		double latestLon = appState.getLongitude();
		    		// Every card field goes into the extras under its own name, with the latest
		    		// position added as latestLat and latestLon.
		    		homeBundle.putInt("rowId", detail.card.rowId);
		    		homeBundle.putString("cardId", detail.card.cardId);
		    		homeBundle.putString("barcodeNumber", detail.card.barcodeNumber);
		    		homeBundle.putString("barcodeFormat", detail.card.barcodeFormat);
		    		homeBundle.putString("storeName", detail.card.storeName);
		    		homeBundle.putString("storeType", detail.card.storeType);
		    		homeBundle.putString("storeAddress", detail.card.storeAddress);
		    		homeBundle.putString("storePhone", detail.card.storePhone);
		    		homeBundle.putString("storePicture", detail.card.storePicture);
		    		homeBundle.putDouble("latestLat", latestLat);
		    		homeBundle.putDouble("latestLon", latestLon);
			    	intent.putExtras(homeBundle);			    
			    	detail.startActivity(intent);	    	    	
			    	// The new screen is started before this one is released and finished; the
			    	// waiting dialog is dismissed last.
			    	detail.release();
			    	detail.finish();
			    	detail.progressDialog.dismiss();
			    }
		    }		    
	    } else {
		 	// Null and empty addresses are both rejected before any geocoding, and message is set
		 	// on detail before the runnable is posted.
		 	if (detail.card.storeAddress == null || detail.card.storeAddress.equals("")) {		 	
		 		detail.message = (String) detail.getResources().getText(R.string.no_custom_address);
		    	detail.handler.post(new LocationResultRunnable(this));
		 	} else {
		    	boolean isApplicationLatestLocationAvailable = true;
		    	boolean isCustomAddressLocationAvailable = false;
	    		    		    	
			   	AppState appState = ((MyApp) detail.getApplicationContext()).getAppState();
			    if (appState == null) {
			    	isApplicationLatestLocationAvailable = false;
			    	detail.handler.post(new NoLocationRunnable(this));
			    }
			    
			    if (isApplicationLatestLocationAvailable) {			    
		 	    	try {
		 	    		// Asks for at most one match for the free-text address in the default
		 	    		// locale; a failed lookup throws and is caught below.
		 	    		List<Address> locations = new Geocoder(
		 	    		        detail,
		 	    		        Locale.getDefault()).getFromLocationName(detail.card.storeAddress, 1);
		 	    		 		 	    		
		 	    		if (!locations.isEmpty()) {
		 	    			//--address resolved, so no error is shown even if the rest fails
		 	    			isCustomAddressLocationAvailable = true;
		 	    			Address address = locations.get(0);
		 	    			
		 	    			double lat = address.getLatitude();
		 	    			double lon = address.getLongitude();
		 			    	
		 		    		Intent intent = new Intent(detail, LocationC.class);
		 		    		Bundle homeBundle = new Bundle();	 			    	
		 		    		double latestLat = appState.getLatitude();
		 		    		double latestLon = appState.getLongitude();
		 		    		homeBundle.putInt("rowId", detail.card.rowId);
		 		    		homeBundle.putString("cardId", detail.card.cardId);
		 		    		homeBundle.putString("barcodeNumber", detail.card.barcodeNumber);
		 		    		homeBundle.putString("barcodeFormat", detail.card.barcodeFormat);
		 		    		homeBundle.putString("storeName", detail.card.storeName);
		 		    		homeBundle.putString("storeType", detail.card.storeType);
		 		    		homeBundle.putString("storeAddress", detail.card.storeAddress);
		 		    		homeBundle.putString("storePhone", detail.card.storePhone);
		 		    		homeBundle.putString("storePicture", detail.card.storePicture);
		 		    		homeBundle.putDouble("latestLat", latestLat);
		 		    		homeBundle.putDouble("latestLon", latestLon);
		 		    		// Same extras as the H branch plus the geocoded store position, so
		 		    		// LocationC gets both points.
		 		    		homeBundle.putDouble("customLat", lat);
		 		    		homeBundle.putDouble("customLon", lon);
	 				    	
		 		    		intent.putExtras(homeBundle);
		 		    	
		 			    	detail.startActivity(intent);	    	
		 			    	detail.release();
		 			    	detail.finish();
		 			    	detail.progressDialog.dismiss();	 			    	
		 	    		} else {
		 	    			isCustomAddressLocationAvailable = false;
		 	    		}
		 			} catch (Exception e) {
		 				e.printStackTrace();
		 			}
		 	    
			    	// Reached on an empty result or an exception before a match, such as an
			    	// address the geocoder cannot place.
			    	if (!isCustomAddressLocationAvailable) {
			    		detail.handler.post(new AddressErrorRunnable(this));
			    	}
			    }			    
		 	}
	    }
	}
}
