/*
 * Walks the note features end to end: the Note list, plain notes, reminders tied to a chain store
 * or to a custom place on the map, and fired reminders with their map. Notes go straight into
 * NoteStore through insert and are read back with rows. The screens are driven by clicks, and each
 * next activity is built from the intent the previous one started, so a flow such as content →
 * store and time → list is chained through started(). A fixed PID is saved before every test;
 * StubServer answers the geo-note calls and AddressBook answers geocoding from a fixed table.
 * Background server work is awaited with waitFor, which idles the main looper until a condition
 * holds.
 */
package com.pririria.app.Barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.ShopOverlay;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.Barcode.database.NoteStore;
import com.pririria.app.Barcode.database.StoreNameDatabase;
import com.pririria.app.ZeroCardHK.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** The note jobs through the app's own screens, with the stand-in server answering. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoteTest.AddressBook.class)
public class NoteTest {
	/**
	 * Saved before every test, so all geo notes registered here belong to one identity;
	 * removeGeoNote calls use the same value.
	 */
	static final String PID = "P-notes";

	/** Plays the geocoding service: the addresses the test knows, nothing else. */
	@Implements(Geocoder.class)
	public static class AddressBook {
		/**
		 * Maps an address name to {lat, lon}; filled once in server() and read on every lookup.
		 */
		static final Map<String, double[]> places = new HashMap<>();

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> out = new ArrayList<>();
			// Unknown names give an empty list, which the map screen answers with the
			// no_landmark_reenter toast.
			double[] p = places.get(name);
			if (p != null) {
				Address a = new Address(Locale.US);
				a.setLatitude(p[0]);
				a.setLongitude(p[1]);
				out.add(a);
			}
			return out;
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
		// Central resolves to 22.28, 114.1588, the values the custom-place assertions compare
		// against.
		AddressBook.places.put("Central", new double[] {22.2800, 114.1588});
	}

	@Before
	public void pid() {
		// The screens read the pid from preferences when they call the server.
		PreferenceStore.savePid(app(), PID);
	}

	// ---- J1 list

	@Test
	public void listShowsEachStateAndOpensItsScreen() {
		// later is tomorrow and past is yesterday, so the inserted windows lie on either side of
		// now.
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DATE, 1);
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DATE, -1);
		// The setPush values cover each state the list tells apart: "false", "true" with a future
		// or past window, "reminded" and "read".
		insert(note("false", "plain", "", "Select", null, null));
		insert(note("true", "pending", "H01", "Sunny Mart", null, later));
		insert(note("true", "over", "C", "Office", null, past));
		insert(note("reminded", "fired", "H07", "Lotus Tea House", null, past));
		insert(note("read", "seen", "H03", "Harbour Books", null, past));

		// newest first: label, background, picture, screen opened
		Object[][] rows = {
			{R.string.notelist_remind_read, R.drawable.button_list_arrow, R.drawable.h03, NotePushReceive.class},
			{R.string.notelist_remind_notread, R.drawable.button_list_clock2, R.drawable.h07, NotePushReceive.class},
			{R.string.notelist_notyet_remind, R.drawable.button_list_arrow, R.drawable.custom, NoteDetailPush.class},
			{R.string.notelist_notyet_remind, R.drawable.button_list_clock, R.drawable.h01, NoteDetailPush.class},
			{R.string.notelist_no_remind, R.drawable.button_list_arrow, R.drawable.card_nopush, NoteDetailNoPush.class}};
		// The list is rebuilt for every row because clicking a row finishes it. Rows come newest
		// first, so index 0 is the last note inserted.
		for (int i = 0; i < rows.length; i++) {
			Note list = Robolectric.buildActivity(Note.class).setup().get();
			ListView lv = list.findViewById(R.id.ListView_NoteList);
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(str((Integer) rows[i][0]), text(row, R.id.TextView_PushType));
			// Background and picture are matched by the resource id they were made from. A pending
			// "true" row shows button_list_clock, and a "true" row whose window has passed shows
			// button_list_arrow.
			assertEquals(rows[i][1], shadowOf(row.findViewById(R.id.RelativeLayout_NoteList).getBackground()).getCreatedFromResId());
			ImageView pic = row.findViewById(R.id.ImageView_NotePicture);
			assertEquals(rows[i][2], shadowOf(pic.getDrawable()).getCreatedFromResId());
			row.findViewById(R.id.RelativeLayout_NoteList).performClick();
			// Each row opens the screen for its state, and the list finishes itself.
			assertEquals(((Class) rows[i][3]).getName(), started(list).getComponent().getClassName());
			assertTrue(list.isFinishing());
		}
		Note list = Robolectric.buildActivity(Note.class).setup().get();
		ListView lv = list.findViewById(R.id.ListView_NoteList);
		// Keeps the formatted date from its sixth character on, which is how the list prints both
		// ends of the window.
		String md = day(later).substring(5);
		// Row 3 is the pending Sunny Mart note whose window is tomorrow.
		assertEquals(md + " 10:00 ~ " + md + " 13:00", text(lv.getAdapter().getView(3, null, lv), R.id.TextView_PushTime));
		// opening the fired reminder marked it read
		assertEquals("read", rows().get(1).setPush);
	}

	@Test
	public void emptyListShowsTheNoNoteView() {
		Note list = Robolectric.buildActivity(Note.class).setup().get();
		// With no rows, the empty view is shown and the list hidden.
		assertEquals(View.VISIBLE, list.findViewById(R.id.RelativeLayout_NoNote).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.ListView_NoteList).getVisibility());
	}

	// ---- J2 plain note

	@Test
	public void plainNoteIsWrittenViewedAndDeleted() {
		Note list = Robolectric.buildActivity(Note.class).setup().get();
		list.findViewById(R.id.ImageButton_AddNote).performClick();
		NoteAddContent add = Robolectric.buildActivity(NoteAddContent.class, started(list)).setup().get();
		// NoPush with empty content asks for it and saves nothing.
		add.findViewById(R.id.ImageButton_NoPush).performClick();
		assertEquals(str(R.string.enter_note_content), dialogText());
		assertTrue(rows().isEmpty());

		((EditText) add.findViewById(R.id.EditText_NoteContent)).setText("Buy milk");
		add.findViewById(R.id.ImageButton_NoPush).performClick();
		// Saving returns to the list and stores the note with setPush "false".
		assertEquals(Note.class.getName(), started(add).getComponent().getClassName());
		assertEquals("false", rows().get(0).setPush);
		assertEquals("Buy milk", rows().get(0).content);

		list = Robolectric.buildActivity(Note.class).setup().get();
		ListView lv = list.findViewById(R.id.ListView_NoteList);
		lv.getAdapter().getView(0, null, lv).performClick();
		// The detail screen is built from the intent the list started, so the note reaches it only
		// through those extras.
		NoteDetailNoPush detail = Robolectric.buildActivity(NoteDetailNoPush.class, started(list)).setup().get();
		assertEquals("Buy milk", text(detail.getWindow().getDecorView(), R.id.TextView_NoteContent));
		detail.findViewById(R.id.ImageButton_DeleteNote).performClick();
		assertEquals(str(R.string.confirm_delete), dialogText());
		clickYes();
		// Deleting finishes the screen after the confirm, so the test polls instead of asserting
		// at once.
		waitFor(() -> detail.isFinishing());
		assertTrue(rows().isEmpty());
		assertEquals(Note.class.getName(), started(detail).getComponent().getClassName());
	}

	/** The system back key on a new note returns to the list once and saves nothing. */
	@Test
	public void backKeyOnANewNoteReturnsToTheListOnce() {
		NoteAddContent add = open(NoteAddContent.class, note("", "", "", str(R.string.select), null, null), null);
		// finish() stands for the back key. The list is started exactly once, so the second
		// started() call finds null.
		add.finish();
		waitFor(() -> add.isFinishing());
		assertEquals(Note.class.getName(), started(add).getComponent().getClassName());
		assertEquals(null, started(add));
		assertTrue(rows().isEmpty());
	}

	// ---- J3 reminder at a shop

	@Test
	public void reminderAtShopIsRegisteredOnTheServer() throws Exception {
		NoteAddContent add = open(NoteAddContent.class, note("", "", "", str(R.string.select), null, null), null);
		((EditText) add.findViewById(R.id.EditText_NoteContent)).setText("Coupon");
		// YesPush moves on to store and time selection, carrying the content in the extras.
		add.findViewById(R.id.ImageButton_YesPush).performClick();
		NoteAddStoreTime time = Robolectric.buildActivity(NoteAddStoreTime.class, started(add)).setup().get();
		// pickStore returns the intent the store list started, and a new NoteAddStoreTime is built
		// from it with the chosen store filled in.
		time = Robolectric.buildActivity(NoteAddStoreTime.class, pickStore(time, "Sunny Mart")).setup().get();
		assertEquals("Sunny Mart", text(time.getWindow().getDecorView(), R.id.TextView_StoreName));
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DATE, 1);
		// The window runs from tomorrow 10:00 to tomorrow 13:00.
		pickWindow(time, later, 10, 0, later, 13, 0);
		String cue = text(time.getWindow().getDecorView(), R.id.TextView_NoteCue);
		assertTrue(cue, cue.contains(day(later) + " 10:00") && cue.contains(day(later) + " 13:00"));

		time.findViewById(R.id.ImageButton_NoteFinish).performClick();
		NoteAddStoreTime saving = time;
		// Finish registers the reminder on the server in the background and then saves the row, so
		// the screen finishes only after that.
		waitFor(() -> saving.isFinishing());
		assertEquals(Note.class.getName(), started(time).getComponent().getClassName());
		NoteData row = rows().get(0);
		assertEquals("true", row.setPush);
		assertEquals("H01", row.storeId);
		assertEquals("Coupon", row.content);
		assertEquals(day(later), row.startDate);
		assertEquals("13:00", row.endTime);
		// A non-empty pushId shows the server's registration id was saved with the row.
		assertFalse(row.pushId.isEmpty());
	}

	@Test
	public void timeWindowIsCheckedBeforeRegistering() {
		NoteData n = note("true", "x", "", str(R.string.select), null, null);
		// Opened in NoteAdd mode with storeName still "select", so Finish first asks for a store.
		NoteAddStoreTime time = open(NoteAddStoreTime.class, n, "NoteAdd");
		time.findViewById(R.id.ImageButton_NoteFinish).performClick();
		assertEquals(str(R.string.please_selcet_store_name), dialogText());

		n.storeId = "H01";
		n.storeName = "Sunny Mart";
		time = open(NoteAddStoreTime.class, n, "NoteAdd");
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, 1);
		Calendar end = (Calendar) start.clone();
		pickWindow(time, start, 10, 0, end, 11, 59);
		time.findViewById(R.id.ImageButton_NoteFinish).performClick();
		assertEquals(str(R.string.endtime_earlier_than_starttime), dialogText());

		start = Calendar.getInstance();
		// The start is 20 minutes ago and the end three hours later, so the window has already
		// begun; it is refused as overdue, nothing is saved and the screen stays.
		start.add(Calendar.MINUTE, -20);
		end = (Calendar) start.clone();
		end.add(Calendar.HOUR_OF_DAY, 3);
		pickWindow(time, start, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE),
				end, end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
		time.findViewById(R.id.ImageButton_NoteFinish).performClick();
		assertEquals(str(R.string.overdue_note_push_time), dialogText());
		assertFalse(time.isFinishing());
		assertTrue(rows().isEmpty());
	}

	@Test
	public void refusedRegistrationSavesNothing() {
		// The server will not register a reminder for H99; the error dialog appears after the
		// background call, so the test polls for it.
		NoteAddStoreTime time = open(NoteAddStoreTime.class, note("true", "x", "H99", "Gone Shop", null, null), "NoteAdd");
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DATE, 1);
		pickWindow(time, later, 10, 0, later, 13, 0);
		time.findViewById(R.id.ImageButton_NoteFinish).performClick();
		waitFor(() -> str(R.string.cannot_get_notepushid).equals(dialogText()));
		assertFalse(time.isFinishing());
		assertTrue(rows().isEmpty());
	}

	// ---- custom place on the map (J3 / J4)

	@Test
	public void customPlaceFromAddressSearchOrLongPress() {
		// Store id "C" selects a custom place, and the NoteAdd mode is passed to the map screen.
		NoteData n = note("true", "x", "C", str(R.string.select), null, null);
		NoteSetPushMap map = open(NoteSetPushMap.class, n, "NoteAdd");
		// An unknown address only toasts and picks no place.
		search(map, "Nowhere");
		assertEquals(str(R.string.no_landmark_reenter), ShadowToast.getTextOfLatestToast());

		search(map, "Central");
		// One press of Size gives 500 here, while the long-press run below, with no press, reports
		// 1000.
		map.findViewById(R.id.ImageButton_Size).performClick();
		((EditText) map.findViewById(R.id.EditText_StoreName)).setText("Office");
		map.findViewById(R.id.ImageButton_Next).performClick();
		Intent next = started(map);
		assertEquals(NoteAddStoreTime.class.getName(), next.getComponent().getClassName());
		assertEquals(22.28, next.getDoubleExtra("noteCustomLat", 0), 1e-6);
		assertEquals(114.1588, next.getDoubleExtra("noteCustomLon", 0), 1e-6);
		assertEquals(500, next.getIntExtra("noteRadius", 0));
		assertEquals("Office", next.getStringExtra("noteStoreName"));

		map = open(NoteSetPushMap.class, n, "NoteAdd");
		MapView mv = map.findViewById(R.id.MapView);
		// A down event with no up, followed by two seconds of looper time, acts as a long press
		// that drops the place at pixel (40, 60).
		long t = SystemClock.uptimeMillis();
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The expected point comes from the same projection, so the check holds whatever the map's
		// zoom or centre.
		GeoPoint pressed = mv.getProjection().fromPixels(40, 60);
		((EditText) map.findViewById(R.id.EditText_StoreName)).setText("Here");
		map.findViewById(R.id.ImageButton_Next).performClick();
		next = started(map);
		// Latitude in E6 units divided by 1E6 gives degrees, for comparison with the double extra.
		assertEquals(pressed.getLatitudeE6() / 1E6, next.getDoubleExtra("noteCustomLat", 0), 1e-6);
		assertEquals(1000, next.getIntExtra("noteRadius", 0));
	}

	/** Next (or a radius) before any place is picked, with no position yet, asks for a place and stays. */
	@Test
	public void nextBeforeAPlaceIsPickedAsksForOne() {
		NoteSetPushMap map = open(NoteSetPushMap.class, note("true", "x", "C", str(R.string.select), null, null), "NoteAdd");
		map.findViewById(R.id.ImageButton_Size).performClick();
		// Draws the map once with no place and no fix yet; Next still finds no place afterwards.
		map.mapView.draw(new Canvas());
		((EditText) map.findViewById(R.id.EditText_StoreName)).setText("Office");
		map.findViewById(R.id.ImageButton_Next).performClick();
		assertEquals(str(R.string.no_landmark_reenter), ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(map));
		assertFalse(map.isFinishing());
	}

	// ---- J4 reminder added to a plain note

	@Test
	public void reminderAddedToPlainNoteKeepsRowAndPlace() throws Exception {
		NoteData n = note("false", "Keys", "", str(R.string.select), null, null);
		// An unrelated plain note is inserted first, so the test can show it is left as it was.
		insert(note("false", "other", "", str(R.string.select), null, null));
		insert(n);
		NoteDetailNoPush detail = open(NoteDetailNoPush.class, n, null);
		// AutoRemind turns the plain note into a reminder through NoteEditStoreTime.
		detail.findViewById(R.id.ImageButton_AutoRemind).performClick();
		NoteEditStoreTime edit0 = Robolectric.buildActivity(NoteEditStoreTime.class, started(detail)).setup().get();
		// Choosing this store list row leads to the map screen, not back to the edit screen.
		NoteSetPushMap map = Robolectric.buildActivity(NoteSetPushMap.class, pickStore(edit0, "新增自訂商店")).setup().get();
		search(map, "Central");
		((EditText) map.findViewById(R.id.EditText_StoreName)).setText("Office");
		map.findViewById(R.id.ImageButton_Next).performClick();
		NoteEditStoreTime edit = Robolectric.buildActivity(NoteEditStoreTime.class, started(map)).setup().get();
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DATE, 1);
		pickWindow(edit, later, 9, 30, later, 12, 0);
		String cue = text(edit.getWindow().getDecorView(), R.id.TextView_NoteCue);
		assertTrue(cue, cue.contains(day(later) + " 09:30") && cue.contains(day(later) + " 12:00"));
		edit.findViewById(R.id.ImageButton_NoteFinish).performClick();
		waitFor(() -> edit.isFinishing());
		// Editing returns to the reminder's detail screen, not to the list.
		assertEquals(NoteDetailPush.class.getName(), started(edit).getComponent().getClassName());

		List<NoteData> all = rows();
		assertEquals(2, all.size());
		NoteData row = all.get(0);
		// Same rowId: the plain note was updated in place, not saved as a new row. rows() lists
		// newest first, so index 0 is this note.
		assertEquals(n.rowId, row.rowId);
		assertEquals("true", row.setPush);
		assertEquals("Office", row.storeName);
		// The custom place is the geocoded Central point.
		assertEquals(22.28, row.customLat, 1e-6);
		assertEquals(114.1588, row.customLon, 1e-6);
		assertFalse(row.pushId.isEmpty());
		assertEquals("false", all.get(1).setPush);
	}

	// ---- J5 pending reminder

	@Test
	public void pendingReminderIsCancelledOrDeletedOnTheServer() {
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DATE, 1);
		NoteData n = note("true", "cancel me", "H01", "Sunny Mart", null, later);
		// Registered on the server first, so cancel and delete act on a pushId the server knows.
		n.pushId = ZeroCardApi.addGeoNote(PID, n);
		insert(n);
		NoteDetailPush detail = open(NoteDetailPush.class, n, null);
		assertEquals("Sunny Mart", text(detail.getWindow().getDecorView(), R.id.TextView_PushStoreName));
		detail.findViewById(R.id.ImageButton_CancelRemind).performClick();
		assertEquals(str(R.string.confirm_cancel_remind), dialogText());
		clickYes();
		waitFor(() -> detail.isFinishing());
		assertEquals(Note.class.getName(), started(detail).getComponent().getClassName());
		assertEquals("false", rows().get(0).setPush);
		// removeGeoNote returns false because the screen has already removed this id from the
		// server.
		assertFalse(ZeroCardApi.removeGeoNote(PID, n.pushId));

		NoteData m = note("true", "delete me", "H01", "Sunny Mart", null, later);
		m.pushId = ZeroCardApi.addGeoNote(PID, m);
		insert(m);
		NoteDetailPush other = open(NoteDetailPush.class, m, null);
		other.findViewById(R.id.ImageButton_DeleteNote).performClick();
		clickYes();
		waitFor(() -> other.isFinishing());
		// Delete removes the row, leaving only the cancelled note.
		assertEquals(1, rows().size());
		assertFalse(ZeroCardApi.removeGeoNote(PID, m.pushId));
	}

	@Test
	public void refusedCancelOrDeleteKeepsTheNoteAndExpiredDeletesLocally() {
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DATE, 1);
		// Push id "999" was never registered, so the server turns down both delete and cancel and
		// the note stays.
		NoteData n = note("true", "x", "H01", "Sunny Mart", "999", later);
		insert(n);
		NoteDetailPush detail = open(NoteDetailPush.class, n, null);
		detail.findViewById(R.id.ImageButton_DeleteNote).performClick();
		clickYes();
		// A refused delete and a refused cancel show different notices.
		waitFor(() -> str(R.string.confirm_cancel_remind_fail_nodelete).equals(dialogText()));
		detail.findViewById(R.id.ImageButton_CancelRemind).performClick();
		clickYes();
		waitFor(() -> str(R.string.confirm_cancel_remind_fail).equals(dialogText()));
		assertFalse(detail.isFinishing());
		assertEquals("true", rows().get(0).setPush);

		Calendar past = Calendar.getInstance();
		past.add(Calendar.DATE, -1);
		NoteData old = note("true", "old", "H01", "Sunny Mart", "999", past);
		insert(old);
		NoteDetailPush expired = open(NoteDetailPush.class, old, null);
		// For a past window the cancel button is hidden, and delete succeeds even with id "999",
		// so only the expired row is removed.
		assertEquals(View.GONE, expired.findViewById(R.id.ImageButton_CancelRemind).getVisibility());
		expired.findViewById(R.id.ImageButton_DeleteNote).performClick();
		clickYes();
		waitFor(() -> expired.isFinishing());
		assertEquals(1, rows().size());
		// The row left is the pending note from the first half.
		assertEquals("x", rows().get(0).content);
	}

	// ---- J6 fired reminder

	@Test
	public void firedReminderShowsItsMapAndIsDeleted() {
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DATE, -1);
		NoteData n = note("read", "tea", "H07", "Lotus Tea House", "7", past);
		// Both the user position and the store point are set, which the map button needs; myLat -1
		// at the end hides it.
		n.myLat = 22.2800;
		n.myLon = 114.1588;
		n.customLat = 22.2810;
		n.customLon = 114.1590;
		insert(n);
		NotePushReceive seen = open(NotePushReceive.class, n, null);
		// A fired reminder shows its window's end date and time.
		assertEquals(day(past) + " 13:00", text(seen.getWindow().getDecorView(), R.id.TextView_PushTime));
		seen.findViewById(R.id.ImageButton_Map).performClick();
		Intent toMap = started(seen);
		// The map button starts NoteMap but leaves this screen open, so it can still delete the
		// note afterwards.
		assertFalse(seen.isFinishing());

		org.robolectric.android.controller.ActivityController<NoteMap> c = Robolectric.buildActivity(NoteMap.class, toMap).setup();
		NoteMap map = c.get();
		// Waits for the map screen's routeDisplayed flag before checking the pins.
		waitFor(() -> map.routeDisplayed);
		// the next ticks redraw the pins: still one shop photo
		long tick = System.currentTimeMillis() + 1500;
		// Waits 1.5 seconds of wall time so later ticks have run before the count is checked.
		waitFor(() -> System.currentTimeMillis() > tick);
		assertEquals(1, map.mapView.getChildCount());
		assertTrue(map.mapView.getOverlays().get(0) instanceof ShopOverlay);
		View photo = map.mapView.getChildAt(0).findViewById(R.id.StorePicture);
		// The pin picture follows the store id, h07 for H07.
		assertEquals(R.drawable.h07, shadowOf(((ImageView) photo).getDrawable()).getCreatedFromResId());
		photo.performClick();
		assertEquals(str(R.string.note_remind_store), ShadowToast.getTextOfLatestToast());
		// Ends the map screen's lifecycle before the detail screen deletes the note.
		c.pause().stop().destroy();

		seen.findViewById(R.id.ImageButton_DeleteNote).performClick();
		clickYes();
		waitFor(() -> seen.isFinishing());
		assertTrue(rows().isEmpty());

		// -1 is the no-position value used by note(); with it the map button is hidden.
		n.myLat = -1;
		assertEquals(View.GONE, open(NotePushReceive.class, n, null).findViewById(R.id.ImageButton_Map).getVisibility());
	}

	// ---- helpers

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static String str(int id) {
		return app().getString(id);
	}

	static String day(Calendar c) {
		// Calendar.MONTH is zero-based and is passed on unchanged, the same month convention the
		// date picker callback uses.
		return NoteAddStoreTime.formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).toString();
	}

	/** A note; a window is written when end is given: end day 10:00 to 13:00. */
	static NoteData note(String setPush, String content, String storeId, String storeName, String pushId, Calendar end) {
		NoteData n = new NoteData();
		// rowId stays -1 until insert assigns one; -1 coordinates mean no place and no position.
		n.rowId = -1;
		n.setPush = setPush;
		n.content = content;
		n.startDate = end == null ? "" : day(end);
		n.startTime = end == null ? "" : "10:00";
		// The window lies within one day: the end date equals the start date.
		n.endDate = n.startDate;
		n.endTime = end == null ? "" : "13:00";
		n.storeId = storeId;
		n.storeName = storeName;
		n.customLat = -1;
		n.customLon = -1;
		n.myLat = -1;
		n.myLon = -1;
		n.pushId = pushId == null ? "" : pushId;
		return n;
	}

	static void insert(NoteData n) {
		NoteStore store = new NoteStore(app());
		store.open();
		// insertNote returns a long row id, which is cast down to int.
		n.rowId = (int) store.insertNote(n);
		store.close();
	}

	static List<NoteData> rows() {
		NoteStore store = new NoteStore(app());
		store.open();
		List<NoteData> out = new ArrayList<>();
		// Column 0 is taken as the row id and the rest are looked up by name; only the fields the
		// tests assert on are filled in.
		Cursor c = store.queryAllNotes();
		while (c.moveToNext()) {
			NoteData n = new NoteData();
			n.rowId = c.getInt(0);
			n.setPush = c.getString(c.getColumnIndex("setPush"));
			n.content = c.getString(c.getColumnIndex("noteContent"));
			n.startDate = c.getString(c.getColumnIndex("startDate"));
			n.endTime = c.getString(c.getColumnIndex("endTime"));
			n.storeId = c.getString(c.getColumnIndex("storeId"));
			n.storeName = c.getString(c.getColumnIndex("storeName"));
			n.customLat = c.getDouble(c.getColumnIndex("storeLat"));
			n.customLon = c.getDouble(c.getColumnIndex("storeLon"));
			n.pushId = c.getString(c.getColumnIndex("pushNoteId"));
			out.add(n);
		}
		c.close();
		store.close();
		return out;
	}

	static <T extends Activity> T open(Class<T> type, NoteData n, String mode) {
		Bundle b = new Bundle();
		if (mode == null) {
			// With no mode the note is put on its own; with a mode such as "NoteAdd" the mode
			// travels in the bundle too.
			BarcodeUtils.putNoteRecord(b, n);
		} else {
			BarcodeUtils.putNoteRecordWithAction(b, n, mode);
		}
		return Robolectric.buildActivity(type, new Intent(app(), type).putExtras(b)).setup().get();
	}

	static Intent started(Activity a) {
		// Reads from that activity's own queue; each call consumes one started intent.
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when there is no dialog or no message, so a polling equals check sees false
		// instead of throwing.
		return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
	}

	static void clickYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so any work the click posted runs before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A boolean form of the base class's wait loop with the same 20-second limit; NoteTest does
	 * not extend that class.
	 */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt during the sleep becomes a test failure.
				throw new AssertionError(e);
			}
		}
	}

	/** Drives the four pickers of a store/time screen through their dialogs' OK buttons. */
	static void pickWindow(Activity a, Calendar sd, int sh, int sm, Calendar ed, int eh, int em) {
		// Each button opens its dialog, which is answered before the next button is pressed.
		pickDate(a, R.id.ImageButton_StartDate, sd);
		pickTime(a, R.id.ImageButton_StartTime, sh, sm);
		pickDate(a, R.id.ImageButton_EndDate, ed);
		pickTime(a, R.id.ImageButton_EndTime, eh, em);
	}

	static void pickDate(Activity a, int button, Calendar c) {
		a.findViewById(button).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Dates are delivered straight to the dialog's OnDateSetListener, while times use
		// updateTime and then the positive button.
		shadowOf(d).getOnDateSetListenerCallback().onDateSet(d.getDatePicker(),
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
	}

	static void pickTime(Activity a, int button, int h, int m) {
		a.findViewById(button).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(h, m);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Opens the store list from a store/time screen and picks the row of that name. */
	static Intent pickStore(Activity screen, String name) throws Exception {
		// Creates the store_name.db that StoreNameList reads; it has to exist before the list
		// opens.
		new StoreNameDatabase(app(), "store_name.db").createDatabase();
		screen.findViewById(R.id.ImageButton_SelectStoreName).performClick();
		StoreNameList list = Robolectric.buildActivity(StoreNameList.class, started(screen)).setup().get();
		ListView lv = list.findViewById(R.id.ListView_StoreName);
		// Scans the rows by their displayed name; if none matches, an AssertionError carrying that
		// name is thrown.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (name.equals(text(row, R.id.TextView_StoreName))) {
				row.findViewById(R.id.ImageButton_Select).performClick();
				return started(list);
			}
		}
		throw new AssertionError(name);
	}

	static void search(NoteSetPushMap map, String address) {
		((EditText) map.findViewById(R.id.EditText_GoAddress)).setText(address);
		map.findViewById(R.id.ImageButton_Search).performClick();
		Dialog progress = map.progressDialog;
		// Geocoding runs behind the progress dialog, so once it closes either the place is set or
		// the toast has been shown.
		waitFor(() -> !progress.isShowing());
	}
}
