// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves:
// only the members the app calls. Like the app expects, it has no getItem(int).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A list of markers. populate() reads the items through size() and createItem(int); draw puts
 * the marker at each item's point, and a tap on a marker calls onTap with its index.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Anchors the drawable at its bottom centre. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected final void populate() {
		ArrayList<Item> list = new ArrayList<Item>();
		int count = size();
		for (int i = 0; i < count; i++) {
			list.add(createItem(i));
		}
		items = list;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing in this stub, unlike the maps add-on, whose draw with
		// shadow set to true paints the markers' shadows.
		if (shadow || defaultMarker == null) {
			return;
		}
		Point p = new Point();
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		if (e.getAction() != MotionEvent.ACTION_UP || defaultMarker == null) {
			return false;
		}
		Point p = new Point();
		Rect bounds = new Rect();
		// the last drawn marker is on top, so it is hit first
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), p);
			bounds.set(defaultMarker.getBounds());
			bounds.offset(p.x, p.y);
			if (bounds.contains((int) e.getX(), (int) e.getY())) {
				return onTap(i);
			}
		}
		return false;
	}
}
