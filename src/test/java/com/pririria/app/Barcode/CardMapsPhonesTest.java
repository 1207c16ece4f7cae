/*
 * Drives the branch phone list and the two map screens through Robolectric, with positioning,
 * network and the Geocoder controlled by the helpers in CardScreensTestBase. Each test registers
 * or sets a fix first, then starts a screen with a card in its extras. It then waits on the main
 * looper for background work (server calls, map ticks) to post back before asserting on views,
 * started intents, dialogs or toasts. PlayedGeocoder.answer is a static shared by every test, so
 * custom-card tests set it before pressing the location button and noAnswer empties it afterwards.
 */
package com.pririria.app.Barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.ZeroCardHK.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Branch phones (CardDetailPhone) and the two map screens with their failure notices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardScreensTestBase.PlayedGeocoder.class)
public class CardMapsPhonesTest extends CardScreensTestBase {

	/**
	 * Runs after every test because the geocoder answer is static; a leftover address would let
	 * the "Nowhere Street" lookup in mapNotices succeed instead of failing.
	 */
	@After
	public void noAnswer() {
		PlayedGeocoder.answer = Collections.emptyList();
	}

	/**
	 * Builds a card with a store address, which is the text the map screen geocodes; mapNotices
	 * passes an empty address to reach the no_custom_address notice.
	 */
	static CardRecord custom(String address) {
		CardRecord card = card("C10001", "Corner Shop", "", "77");
		card.storeAddress = address;
		return card;
	}

	/**
	 * The cast assumes the id names a TextView inside the row; any other view type throws
	 * ClassCastException.
	 */
	static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits until the ticker has pinned at least n views on the map. */
	static MapView pinned(ActivityController<?> screen, int n) throws Exception {
		// Pins are added by a repeating ticker after setup, not during it, so the child count is
		// polled through waitFor, which idles the looper between checks.
		final MapView map = (MapView) screen.get().findViewById(R.id.MapView_MyMap);
		waitFor(() -> map.getChildCount() >= n);
		return map;
	}

	/** Waits for the ticker's next refresh, which puts a new location marker in place of the last. */
	static void refreshedAgain(MapView map) throws Exception {
		// Compares by reference: each refresh puts a new object at overlay 0, so any different
		// object proves at least one refresh has run since this call.
		final Object marker = map.getOverlays().get(0);
		waitFor(() -> map.getOverlays().get(0) != marker);
	}

	@Test
	public void branchListNearestFirstWithKmAndDial() throws Exception {
		// The saved pid gives the branch request an identity, and the fix is the point the listed
		// distances are measured from.
		register();
		position(LAT, LON);
		CardDetailPhone phone = start(CardDetailPhone.class, card("H01", "Sunny Mart", "", "9"));
		// The adapter is set only when the background request posts back, so waitFor returns it
		// once it is non-null.
		ListAdapter rows = waitFor(() -> phone.listView.getAdapter());
		assertEquals(3, rows.getCount());
		View first = rows.getView(0, null, phone.listView);
		assertEquals("58 Queen's Road Central, Central", cell(first, R.id.TextView_StoreAddress));
		assertEquals("2521 0101", cell(first, R.id.TextView_StorePhone));
		// metres from the server, shown in km rounded half up to two places
		assertEquals("0.19", cell(first, R.id.TextView_StoreDistance));
		// The second row is farther than the first (2.59 km against 0.19 km), which is the
		// nearest-first order.
		assertEquals("2.59", cell(rows.getView(1, null, phone.listView), R.id.TextView_StoreDistance));
		// The phone button starts ACTION_DIAL with the row's number as a tel: URI, the space in
		// the number kept as it is.
		first.findViewById(R.id.ImageButton_PhoneList).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:2521 0101", dial.getData().toString());
		// Back starts the card detail again, carrying the same cardId.
		phone.findViewById(R.id.ImageButton_Back).performClick();
		assertEquals("H01", next().getStringExtra("cardId"));
	}

	@Test
	public void branchListNotices() throws Exception {
		register();
		// NaN means no fix is simulated, so the branch request has no position and the screen
		// shows no_store_data.
		position(Double.NaN, 0);
		start(CardDetailPhone.class, card("H01", "Sunny Mart", "", "9"));
		waitDialog(R.string.no_store_data);
		// Offline is checked before any request; waitDialog needs a new dialog, so the first
		// notice cannot satisfy this second wait.
		online(false);
		start(CardDetailPhone.class, card("H01", "Sunny Mart", "", "9"));
		waitDialog(R.string.error_internet_no_phone);
	}

	@Test
	public void chainCardMapPinsBranchesAroundUser() throws Exception {
		register();
		position(LAT, LON);
		CardDetail detail = start(CardDetail.class, card("H07", "Lotus Tea House", "", "9"));
		// The location button starts LocationH for this chain card, passing the current fix as
		// latestLat.
		detail.findViewById(R.id.ImageButton_Location).performClick();
		Intent map = waitNext();
		assertEquals(LocationH.class.getName(), map.getComponent().getClassName());
		assertEquals(LAT, map.getDoubleExtra("latestLat", 0), 1e-9);
		ActivityController<LocationH> screen = open(LocationH.class, map);
		// Two branches give two child views, while the single overlay holds the user's marker.
		MapView view = pinned(screen, 2);
		assertEquals(1, view.getOverlays().size());
		// later refreshes add no second view per branch
		refreshedAgain(view);
		assertEquals(2, view.getChildCount());
		// Tapping a branch picture toasts that branch's address.
		view.getChildAt(0).findViewById(R.id.StorePicture).performClick();
		assertEquals("101 Wing Lok Street, Sheung Wan", ShadowToast.getTextOfLatestToast());
		screen.get().findViewById(R.id.ImageButton_Back).performClick();
		assertEquals("H07", next().getStringExtra("cardId"));
		// Ends the activity's lifecycle within this test.
		screen.pause().stop().destroy();
	}

	@Test
	public void customCardMapShowsGeocodedStore() throws Exception {
		position(LAT, LON);
		Address found = new Address(Locale.getDefault());
		found.setLatitude(22.2815);
		found.setLongitude(114.1580);
		// With this answer the geocode succeeds, so LocationC receives customLat 22.2815 from the
		// found address and latestLon from the simulated fix.
		PlayedGeocoder.answer = Arrays.asList(found);
		CardDetail detail = start(CardDetail.class, custom("1 Queen's Road Central"));
		detail.findViewById(R.id.ImageButton_Location).performClick();
		Intent map = waitNext();
		assertEquals(LocationC.class.getName(), map.getComponent().getClassName());
		assertEquals(22.2815, map.getDoubleExtra("customLat", 0), 1e-9);
		assertEquals(LON, map.getDoubleExtra("latestLon", 0), 1e-9);
		ActivityController<LocationC> screen = open(LocationC.class, map);
		MapView view = pinned(screen, 1);
		refreshedAgain(view);
		// After a refresh there is still only the one custom store view, not a second copy.
		assertEquals(1, view.getChildCount());
		view.getChildAt(0).findViewById(R.id.StorePicture).performClick();
		// For a custom card the picture tap toasts the store name, not an address.
		assertEquals("Corner Shop", ShadowToast.getTextOfLatestToast());
		// Calling finish() directly also starts the card detail with the cardId, the same as the
		// back button does on the chain map.
		screen.get().finish();
		assertEquals("C10001", next().getStringExtra("cardId"));
		screen.pause().stop().destroy();
	}

	@Test
	public void mapNotices() throws Exception {
		// With no fix, the empty address is refused first with its own notice, and then both
		// custom and chain cards report that there is no location.
		position(Double.NaN, 0);
		start(CardDetail.class, custom("")).findViewById(R.id.ImageButton_Location).performClick();
		waitDialog(R.string.no_custom_address);
		start(CardDetail.class, custom("1 Queen's Road Central")).findViewById(R.id.ImageButton_Location).performClick();
		waitDialog(R.string.no_location_no_map);
		start(CardDetail.class, card("H01", "Sunny Mart", "", "9")).findViewById(R.id.ImageButton_Location).performClick();
		waitDialog(R.string.no_location_no_map);

		position(LAT, LON);
		// A fix is now present but the geocoder answer is the empty list set by noAnswer, so the
		// address lookup fails.
		start(CardDetail.class, custom("Nowhere Street")).findViewById(R.id.ImageButton_Location).performClick();
		waitDialog(R.string.error_address_to_get_location);
		online(false);
		start(CardDetail.class, card("H01", "Sunny Mart", "", "9")).findViewById(R.id.ImageButton_Location).performClick();
		waitDialog(R.string.no_internet_no_map);
		// None of the refused attempts started a screen, so the queue is still empty.
		assertTrue(next() == null);
	}
}
