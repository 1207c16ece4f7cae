/*
 * Drives the push-offer screens under Robolectric: the list (Push), its detail screen (PushDetail)
 * and its map (PushMap). Offers are built with fixed fields and inserted through PushStore so they
 * carry real row ids. The list reads those rows, so store must run before openList. The detail and
 * map screens instead get their offer from a Bundle packed by Push.putPushData, so they need no
 * stored row. Screens fill asynchronously, so several steps sleep and idle the main looper in a
 * bounded loop until a flag or adapter appears, then check views, adapter items, started intents
 * and toasts.
 */
package com.pririria.app.Barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.pririria.app.Barcode.common.PushData;
import com.pririria.app.Barcode.database.PushStore;
import com.pririria.app.ZeroCardHK.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The push list, its detail screen and its map, over offers stored as PushService stores them. */
@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {

	/**
	 * Every field except subject and distance is fixed, so dates, coordinates and texts can be
	 * asserted for any offer. The begin and end stamps feed the discount-time text, which shows
	 * only their date part. shopLat and shopLon give the shop-photo pin, and myLat and myLon give
	 * the received-place pin. The empty shopPicture makes the list row fall back to
	 * R.drawable.custom.
	 */
	static PushData offer(String subject, double distance) {
		PushData p = new PushData();
		p.date = "2011/06/05";
		p.time = "12:30";
		p.myLat = "22.28";
		p.myLon = "114.1588";
		p.shopLat = "22.2812";
		p.shopLon = "114.1575";
		p.text = "Members only";
		p.beginTs = "2011/06/01 00:00:00";
		p.endTs = "2040/12/31 23:59:59";
		p.subject = subject;
		p.content = "Show your card for 10% off.";
		p.contentType = "1";
		p.shopId = "H01";
		p.distance = distance;
		p.shopName = "Sunny Mart";
		p.cancelId = "P101";
		p.shopPicture = "";
		return p;
	}

	/**
	 * Each call opens and closes its own PushStore. The returned row id is narrowed from long to
	 * int and written back into p.pushId, so later checks can compare it with the extras of a
	 * started intent.
	 */
	static int store(PushData p) {
		PushStore store = new PushStore(RuntimeEnvironment.getApplication()).open();
		p.pushId = (int) store.insertPush(p);
		store.close();
		return p.pushId;
	}

	/**
	 * Returns the subjects in the order queryPushes yields them, after both the cursor and the
	 * store are closed.
	 */
	static List<String> storedSubjects() {
		PushStore store = new PushStore(RuntimeEnvironment.getApplication()).open();
		Cursor c = store.queryPushes();
		List<String> subjects = new ArrayList<String>();
		while (c.moveToNext()) subjects.add(c.getString(c.getColumnIndex("subject")));
		c.close();
		store.close();
		return subjects;
	}

	/**
	 * Packs the offer exactly as the screens unpack it and aims the intent at the given activity
	 * class.
	 */
	static Intent extras(Class<?> screen, PushData p) {
		Bundle bundle = new Bundle();
		Push.putPushData(bundle, p);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
	}

	/**
	 * setup() runs create, start and resume, but the adapter is set later. The loop polls up to
	 * 200 times at 20 ms (about 4 s), idling the main looper each time. On timeout the activity is
	 * still returned with a null adapter, and the caller's first getAdapter() use fails.
	 */
	static Push openList() throws InterruptedException {
		Push push = Robolectric.buildActivity(Push.class).setup().get();
		for (int i = 0; i < 200 && push.pushList.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return push;
	}

	/**
	 * Passing a null convertView inflates a new row each call, so each returned view has its own
	 * listeners and can be clicked independently.
	 */
	static View row(Push push, int position) {
		return push.pushList.getAdapter().getView(position, null, push.pushList);
	}

	/** Newest first, each distance band with its postmark and button, and nothing from 2000 m on. */
	@Test
	public void listShowsOffersUnder2000mNewestFirstInDistanceBands() throws Exception {
		// The values straddle each band edge: 250 and 250.1, 500 and 500.1, 1999.9 and 2000.0. Six
		// offers are stored and five are expected, so an offer at exactly 2000 m is left out.
		double[] distances = { 250.0, 250.1, 500.0, 500.1, 1999.9, 2000.0 };
		for (double d : distances) store(offer("at " + d, d));

		Push push = openList();

		assertEquals(5, push.pushList.getAdapter().getCount());
		// Rows run from the largest distance down, so the bands are: 1999.9 and 500.1 → general
		// with the rello button, 500.0 and 250.1 → limit with blue, and 250.0 → express with red.
		// In other words, above 500 m is general, above 250 m up to 500 m is limit, and 250 m or
		// less is express.
		int[][] bands = {
				{ R.drawable.icon_postmark_general, R.drawable.button_posttipbg_rello },
				{ R.drawable.icon_postmark_general, R.drawable.button_posttipbg_rello },
				{ R.drawable.icon_postmark_limit, R.drawable.button_posttipbg_blue },
				{ R.drawable.icon_postmark_limit, R.drawable.button_posttipbg_blue },
				{ R.drawable.icon_postmark_express, R.drawable.button_posttipbg_red } };
		for (int i = 0; i < 5; i++) {
			Map item = (Map) push.pushList.getAdapter().getItem(i);
			// Offers were inserted in ascending distance, so newest first maps row i to
			// distances[4 - i]. For example, row 0 is "at 1999.9" and row 4 is "at 250.0".
			assertEquals("at " + distances[4 - i], item.get("discount_title"));
			assertEquals(bands[i][0], item.get("post_mark"));
			assertEquals(bands[i][1], item.get("post_description"));
		}
		View first = row(push, 0);
		// The date and time fields are joined by one space.
		assertEquals("2011/06/05 12:30", ((TextView) first.findViewById(R.id.TextView_PushDate)).getText().toString());
		// The discount time is a label, a newline, the begin date, a separator label, then the end
		// date. The "00:00:00" and "23:59:59" parts of the stamps are dropped.
		assertEquals(push.getString(R.string.push_date) + "\n2011/06/01" + push.getString(R.string.push_date_) + "2040/12/31",
				((TextView) first.findViewById(R.id.TextView_DiscountTime)).getText().toString());
		assertEquals(R.drawable.custom, shadowOf(((android.widget.ImageView) first
				.findViewById(R.id.ImageView_StorePicture)).getDrawable()).getCreatedFromResId());
	}

	/** A row's description button opens the detail and closes the list; its map button leaves the list open. */
	@Test
	public void rowButtonsOpenDetailAndMap() throws Exception {
		int id = store(offer("Fruit", 190));
		Push push = openList();

		// The map button is clicked first because the description button finishes the list. The
		// map intent carries the stored row id under "pushId".
		row(push, 0).findViewById(R.id.ImageButton_Map).performClick();
		Intent map = shadowOf(push).getNextStartedActivity();
		assertEquals(PushMap.class.getName(), map.getComponent().getClassName());
		assertEquals(id, map.getIntExtra("pushId", -1));
		assertFalse(push.isFinishing());

		// row() is called again for a fresh view. This click both starts the detail screen and
		// finishes the list.
		row(push, 0).findViewById(R.id.ImageButton_PostDescription).performClick();
		Intent detail = shadowOf(push).getNextStartedActivity();
		assertEquals(PushDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("Fruit", detail.getStringExtra("pushSubject"));
		assertTrue(push.isFinishing());
	}

	/** Delete, confirmed, removes this offer (and adds none), then opens the list once. */
	@Test
	public void detailDeleteRemovesTheOfferAndReturnsToList() {
		// A second offer is stored so the test can show that Delete removes only the displayed
		// one. store(shown) sets shown.pushId before the bundle is packed.
		store(offer("Kept", 300));
		PushData shown = offer("Deleted", 100);
		store(shown);
		// contentType "1" shows content as plain text in the TextView and hides the WebView.
		PushDetail detail = Robolectric.buildActivity(PushDetail.class, extras(PushDetail.class, shown)).setup().get();
		assertEquals("Show your card for 10% off.",
				((TextView) detail.findViewById(R.id.TextView_DiscountContent)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.WebView_DiscountContent).getVisibility());

		detail.findViewById(R.id.ImageButton_Delete).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.confirm_delete), shadowOf(dialog).getMessage().toString());
		// Idling after the positive button lets the delete and the navigation back to the list
		// run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("Kept"), storedSubjects());
		assertEquals(Push.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// A second poll returning null proves the list was started exactly once.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertTrue(detail.isFinishing());
	}

	/** Without a link the Link button says so; Share opens the share page of the offer's cancel id. */
	@Test
	public void detailLinkAndShare() {
		// This offer is never stored; the detail screen works from the bundle alone.
		PushData p = offer("Tea", 100);
		p.url = null;
		// contentType "2" with HTML content switches the detail screen to its WebView.
		p.contentType = "2";
		p.content = "<p>Tea for <b>two</b></p>";
		PushDetail detail = Robolectric.buildActivity(PushDetail.class, extras(PushDetail.class, p)).setup().get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.WebView_DiscountContent).getVisibility());

		detail.findViewById(R.id.ImageButton_Url).performClick();
		assertEquals(detail.getString(R.string.no_url), ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.ImageButton_FbShare).performClick();
		// The share intent is ACTION_VIEW on a share page. Its u parameter is a URL-encoded page
		// address that ends with the offer's cancel id, P101.
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		assertEquals("http://www.facebook.com/share.php?u=http%3A%2F%2Fgifts.example%2Fgiftnews.html%232P101",
				share.getDataString());

		// a link that no app opens (an empty one) says so as well
		p.url = "";
		// A new screen is built from the same offer, now carrying an empty url.
		detail = Robolectric.buildActivity(PushDetail.class, extras(PushDetail.class, p)).setup().get();
		// With checkActivities(true), Robolectric throws ActivityNotFoundException when no
		// activity resolves an intent. The empty link therefore takes the screen's no-app path.
		shadowOf(detail.getApplication()).checkActivities(true);
		detail.findViewById(R.id.ImageButton_Url).performClick();
		// Toast history persists within a test, so the count is two: one from the null url and one
		// from the empty url.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(detail.getString(R.string.no_url), ShadowToast.getTextOfLatestToast());
	}

	/** Relative luminance of an sRGB colour (WCAG 2). */
	static double luminance(int color) {
		// These are the red, green and blue weights of the luminance formula.
		double[] weights = { 0.2126, 0.7152, 0.0722 };
		double l = 0;
		for (int i = 0; i < 3; i++) {
			// The shifts 16, 8 and 0 pick red, green and blue in turn; alpha is ignored. Opaque
			// white gives c = 1.0 for each channel and a total of 1.0, while black gives 0.
			double c = (color >> (16 - 8 * i) & 0xff) / 255.0;
			// Channel values at or below 0.03928 are linearised by dividing by 12.92; larger
			// values use the 2.4 power curve.
			l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	/** The store name, the offer text and the three labels read on the screen's background (contrast 4.5:1). */
	@Test
	public void detailTextsAreReadable() {
		PushDetail detail = Robolectric.buildActivity(PushDetail.class, extras(PushDetail.class, offer("Fruit", 100))).setup().get();
		// The first child of android.R.id.content is the screen's root layout. Its background must
		// be a ColorDrawable, or the cast fails.
		View screen = ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		double background = luminance(((ColorDrawable) screen.getBackground()).getColor());
		for (int id : new int[] { R.id.TextView_DiscountStoreName, R.id.TextView_DiscountContent, R.id.TextView_Delete,
				R.id.TextView_Url, R.id.TextView_FbShare }) {
			double text = luminance(((TextView) detail.findViewById(id)).getCurrentTextColor());
			// The ratio puts the lighter luminance over the darker, each plus 0.05. Black on white
			// gives 1.05 / 0.05 = 21; the test requires at least 4.5 for each of the five texts.
			assertTrue((Math.max(text, background) + 0.05) / (Math.min(text, background) + 0.05) >= 4.5);
		}
	}

	/** Plays the geocoding service: every position lies on one street. */
	@Implements(Geocoder.class)
	public static class Street {
		/**
		 * The shadow ignores lat, lon and max, and always returns a one-element list with the same
		 * locality and thoroughfare.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.US);
			a.setLocality("Central");
			a.setThoroughfare("Queen's Road Central");
			return List.of(a);
		}
	}

	/** The ticker pins where the offer was received (tap: its city and street) and the shop's photo (tap: the offer text). */
	@Test
	@Config(shadows = Street.class)
	public void mapPinsReceivePlaceAndShop() throws Exception {
		PushData p = offer("Fruit", 190);
		// The controller is kept so the activity can be destroyed at the end.
		ActivityController<PushMap> controller = Robolectric.buildActivity(PushMap.class, extras(PushMap.class, p)).setup();
		PushMap map = controller.get();
		MapView mapView = map.mapView;
		// This uses the same bounded poll as openList, waiting for mapReady instead of an adapter.
		for (int i = 0; i < 200 && !map.mapReady; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(map.getString(R.string.get_push_location),
				((TextView) map.findViewById(R.id.TextView_Title)).getText().toString());
		// the next ticks redraw the pins: still one shop photo
		for (int i = 0; i < 75; i++) {
			// 75 more ticks of 20 ms (about 1.5 s) give the map time to redraw its pins several
			// times.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After those redraws there is still one overlay and one child view, so redrawing does not
		// add a second shop photo.
		assertEquals(1, mapView.getOverlays().size());
		assertEquals(1, mapView.getChildCount());
		View photo = mapView.getChildAt(0);
		// GeoPoint uses microdegrees: shopLat 22.2812 becomes 22281200 and shopLon 114.1575
		// becomes 114157500.
		assertEquals(new GeoPoint(22281200, 114157500), ((MapView.LayoutParams) photo.getLayoutParams()).point);
		photo.findViewById(R.id.StorePicture).performClick();
		// Tapping the photo toasts the offer's text field.
		assertEquals("Members only", ShadowToast.getTextOfLatestToast());

		// The MapView must be measured and laid out before its projection can turn coordinates
		// into pixels.
		mapView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		mapView.layout(0, 0, 320, 480);
		// The received position 22.28, 114.1588 in microdegrees projects to x = 160, half of the
		// 320 px width, so the map centres horizontally on it.
		Point me = mapView.getProjection().toPixels(new GeoPoint(22280000, 114158800), null);
		assertEquals(160, me.x);
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Both events share the same downTime and position, 5 px above the projected point, so
			// they form one tap.
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, me.x, me.y - 5, 0);
			mapView.dispatchTouchEvent(e);
		}
		// The toast wraps the shadow's locality and thoroughfare, joined by a space, between two
		// labels.
		assertEquals(map.getString(R.string.get_push_my_location_1) + "Central Queen's Road Central"
				+ map.getString(R.string.get_push_my_location_2), ShadowToast.getTextOfLatestToast());
		// Destroying the activity and draining the looper keeps anything queued by the map from
		// running after the test.
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
