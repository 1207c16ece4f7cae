/*
 * Drives the map overlays with synthetic touch events on a laid-out MapView. mapAt builds a 320 by
 * 480 view at zoom 15 centred on a point, and touch sends one MotionEvent through
 * dispatchTouchEvent, so the overlays receive events as if from a finger. The long-press test
 * turns the press position into a map point through GestureOverlay and a gesture listener. The tap
 * test checks that ShopOverlay shows its snippet in a toast only when the tap lands on the pin.
 */
package com.pririria.app.Barcode.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapOverlayTest {
	/**
	 * GeoPoint takes microdegrees: this is 22.28 degrees latitude and 114.1588 degrees longitude.
	 */
	private static final GeoPoint CENTRAL = new GeoPoint(22280000, 114158800);

	private static MapView mapAt(Activity activity, GeoPoint center) {
		MapView mapView = new MapView(activity, null);
		mapView.getController().setZoom(15);
		mapView.getController().animateTo(center);
		// Measure and layout give the projection its size; with a width of 320 the centre maps to
		// pixel 160, which the long-press test checks.
		mapView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		mapView.layout(0, 0, 320, 480);
		return mapView;
	}

	private static void touch(MapView mapView, int action, long downTime, int x, int y) {
		// The event time is now and the down time is the caller's, so a DOWN and an UP sharing
		// downTime form one gesture.
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		mapView.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A long press on the reminder map gives the map point under the finger, as NoteSetPushMap picks its centre. */
	@Test
	public void longPressThroughGestureOverlayGivesPointUnderFinger() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final MapView mapView = mapAt(activity, CENTRAL);
		// A one-element array, so the anonymous listener can hand back its result.
		final GeoPoint[] picked = new GeoPoint[1];
		mapView.getOverlays().add(new GestureOverlay(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent event) {
				picked[0] = mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY());
			}
		}));

		// Only a DOWN is sent; idling the looper for 2 seconds passes the long-press timeout, so
		// GestureDetector fires onLongPress without an UP.
		touch(mapView, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 260, 140);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		GeoPoint p = picked[0];
		// (260, 140) lies right of the centre x of 160 and above the centre y of 240, so the point
		// is east and north of CENTRAL.
		assertTrue(p.getLongitudeE6() > CENTRAL.getLongitudeE6());
		assertTrue(p.getLatitudeE6() > CENTRAL.getLatitudeE6());
		Point back = mapView.getProjection().toPixels(p, new Point());
		// Converting back lands within one pixel, allowing for rounding to microdegrees.
		assertEquals(260, back.x, 1);
		assertEquals(140, back.y, 1);
		assertEquals(160, mapView.getProjection().toPixels(CENTRAL, null).x);
	}

	/** Tapping the "my location" pin toasts its snippet; a tap elsewhere does not. */
	@Test
	public void tapOnShopMarkerToastsSnippet() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapView mapView = mapAt(activity, CENTRAL);
		// About 0.001 degree north and east of CENTRAL, still on screen at this zoom.
		GeoPoint shop = new GeoPoint(22281000, 114159800);
		BitmapDrawable pin = new BitmapDrawable(activity.getResources(),
				Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888));
		mapView.getOverlays().add(new ShopOverlay(activity, pin, shop, "My location", "You are here"));
		Point p = mapView.getProjection().toPixels(shop, null);

		long down = SystemClock.uptimeMillis();
		// 100 pixels right of and below the pin's point, well outside the 20 by 30 pin, so no
		// toast.
		touch(mapView, MotionEvent.ACTION_DOWN, down, p.x + 100, p.y + 100);
		touch(mapView, MotionEvent.ACTION_UP, down, p.x + 100, p.y + 100);
		assertEquals(0, ShadowToast.shownToastCount());

		down = SystemClock.uptimeMillis();
		// 5 pixels above the pin's point, within its 30-pixel height, counts as a hit.
		touch(mapView, MotionEvent.ACTION_DOWN, down, p.x, p.y - 5);
		touch(mapView, MotionEvent.ACTION_UP, down, p.x, p.y - 5);
		assertEquals("You are here", ShadowToast.getTextOfLatestToast());
	}
}
