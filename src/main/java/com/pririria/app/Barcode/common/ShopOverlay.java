/*
 * Map overlay holding a single marker at the given point that shows the marker's snippet as a
 * short toast when tapped. The constructor stores that lone item, then calls populate so the base
 * class can read it back through size and createItem.
 */
package com.pririria.app.Barcode.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public final class ShopOverlay extends ItemizedOverlay {

	private List items = new ArrayList();
	private Activity activity;
	
	public ShopOverlay(Activity activity, Drawable defaultMarker, GeoPoint origin, String title, String snippet)
	{
		super(defaultMarker);
		this.activity = activity;	// Toaster
		// Bounds put the marker's bottom centre on the point: a 20 by 30 marker gets left -10, top
		// -30, right 10, bottom 0.
		defaultMarker.setBounds(-defaultMarker.getMinimumWidth()/2, -defaultMarker.getMinimumHeight(), defaultMarker.getMinimumWidth()/2, 0);// set the anchor to the drawable's bottom and x center
		items.add(new OverlayItem(origin, title, snippet));
		
		populate();
	}
	
	protected final OverlayItem createItem(int i)
	{
		return (OverlayItem) items.get(i);
	}
	
	protected final boolean onTap(int i)
	{
		OverlayItem item = (OverlayItem) items.get(i);
		Toast.makeText(activity, item.getSnippet(), Toast.LENGTH_SHORT).show();
			
		return super.onTap(i);
	}
	
	public final int size()
	{
		return items.size();
	}
}
