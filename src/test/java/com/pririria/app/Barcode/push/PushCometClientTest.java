/*
 * Checks PushCometClient's long poll against the local server that StubServer starts once for the
 * class, and how each message line is stored. Most tests register a geonote with remind, both
 * through ZeroCardApi and in NoteStore. They then start a client with a pid, a string of store ids
 * and a position, and poll note() until the note's setPush column reads "reminded". After stopping
 * the client they read PushStore rows through pushes(). One test follows the fired note through
 * the Note, NotePushReceive and NoteMap activities, and the last one feeds onContent directly
 * without starting a poll.
 */
package com.pririria.app.Barcode.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.pririria.app.Barcode.Note;
import com.pririria.app.Barcode.NoteMap;
import com.pririria.app.Barcode.NotePushReceive;

import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.Barcode.database.NoteStore;
import com.pririria.app.Barcode.database.PushStore;
import com.pririria.app.ZeroCardHK.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

/** The push long poll against the stand-in server, and how its messages are read. */
@RunWith(RobolectricTestRunner.class)
public class PushCometClientTest {

	/**
	 * stopDoesNotWaitForAHangingConnect stops this server and restarts it in its finally block, so
	 * tests that run after it still find the server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	/**
	 * Each call opens and closes its own store, so the test thread can read while the client
	 * writes. Values come back as text in queryPushes order, so a stored 22.28 reads "22.28".
	 */
	static List<String> pushes(String column) {
		PushStore store = new PushStore(RuntimeEnvironment.getApplication()).open();
		Cursor c = store.queryPushes();
		List<String> values = new ArrayList<String>();
		while (c.moveToNext()) values.add(c.getString(c.getColumnIndex(column)));
		c.close();
		store.close();
		return values;
	}

	/**
	 * Slot 0 always holds setPush, the flag the tests poll, and slot 1 holds the requested column.
	 * moveToFirst is not checked, so a note must already be stored.
	 */
	static String[] note(String column) {
		NoteStore store = new NoteStore(RuntimeEnvironment.getApplication()).open();
		Cursor c = store.queryAllNotes();
		c.moveToFirst();
		String[] values = { c.getString(c.getColumnIndex("setPush")), c.getString(c.getColumnIndex(column)) };
		c.close();
		store.close();
		return values;
	}

	/** A geonote registered by the app, bound to a shop or (store id "C") to a place, to be reminded through the poll. */
	static String remind(String pid, String storeId, String storeName, double lat, double lon) {
		NoteData n = new NoteData();
		n.setPush = "true";
		n.content = "Buy tea";
		n.storeId = storeId;
		n.storeName = storeName;
		n.customLat = lat;
		n.customLon = lon;
		// With this radius a position about 15 m away fires the note: 0.0001° of latitude is about
		// 11 m and 0.0001° of longitude about 10 m, which gives roughly 15 m.
		n.radius = 500;
		n.startDate = "2011/06/01";
		n.startTime = "00:00";
		n.endDate = "2040/12/31";
		n.endTime = "23:59";
		// A myLat of -1 means no firing position yet; the tests later find the posted latitude
		// written here.
		n.myLat = -1;
		n.myLon = -1;
		// The server's pushId is set before the local insert, so the stored row carries it.
		n.pushId = ZeroCardApi.addGeoNote(pid, n);
		NoteStore store = new NoteStore(RuntimeEnvironment.getApplication()).open();
		store.insertNote(n);
		store.close();
		return n.pushId;
	}

	/** Offers of the chosen store near the posted position are stored, and the fired geonote's note is marked. */
	@Test
	public void pollStoresOffersAndMarksFiredReminder() throws Exception {
		// A new imei on each run subscribes a new pid, so geonotes from earlier tests are not
		// registered under it.
		String pid = ZeroCardApi.subscribe("imei-push-" + System.nanoTime());
		remind(pid, "C", "Office", 22.2801, 114.1589);

		PushCometClient client = new PushCometClient(RuntimeEnvironment.getApplication(), pid, "H01H03",
				22.2800, 114.1588);
		client.start();
		// Waits at most 300 × 50 ms = 15 s for the note to be marked.
		for (int i = 0; i < 300 && !"reminded".equals(note("myLat")[0]); i++) Thread.sleep(50);
		// Stopping before the asserts keeps further rounds from adding rows while they are read.
		client.stop();

		// H01's branch in Central is ~190 m away; H03's nearest is beyond 2000 m; P103 has ended
		assertEquals(List.of("<b>Buy 2 get 1 free</b>", "10% off fresh fruit"), pushes("subject"));
		assertEquals(List.of("P102", "P101"), pushes("cencel_id"));
		assertEquals(List.of("22.2812", "22.2812"), pushes("shopLat"));
		assertEquals(List.of("22.28", "22.28"), pushes("myLat"));
		assertEquals(List.of("2", "1"), pushes("content_type"));
		// Taking the branch at 22.2812, 114.1575 that the next test pins, the gap is 0.0012° ≈ 133
		// m north and 0.0013° ≈ 134 m east, so about 189 m.
		double distance = Double.parseDouble(pushes("distance").get(0));
		assertTrue(distance > 150 && distance < 250);
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), pushes("pushDate").get(0));
		assertEquals("Members only", pushes("text").get(1));

		String[] marked = note("myLat");
		assertEquals("reminded", marked[0]);
		// Firing overwrites the note's myLat with the latitude the client posted.
		assertEquals(22.28, Double.parseDouble(marked[1]), 1e-9);
		assertEquals("Buy tea", note("noteContent")[1]);
	}

	/** A fired shop reminder keeps the branch it fired at, where the note's map pins the shop's picture. */
	@Test
	public void firedShopReminderIsPinnedAtTheBranch() throws Exception {
		String pid = ZeroCardApi.subscribe("imei-shop-" + System.nanoTime());
		// With a shop id and no custom point (-1, -1), the shop's branches decide where the note
		// fires.
		remind(pid, "H01", "Sunny Mart", -1, -1);
		PushCometClient client = new PushCometClient(RuntimeEnvironment.getApplication(), pid, "", 22.2800, 114.1588);
		client.start();
		for (int i = 0; i < 300 && !"reminded".equals(note("myLat")[0]); i++) Thread.sleep(50);
		client.stop();

		Note list = Robolectric.buildActivity(Note.class).setup().get();
		ListView rows = list.findViewById(R.id.ListView_NoteList);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.RelativeLayout_NoteList).performClick();
		// Replays the intent that the row click started, so the receive screen opens as the list
		// opened it.
		NotePushReceive seen = Robolectric.buildActivity(NotePushReceive.class, shadowOf(list).getNextStartedActivity()).setup().get();
		seen.findViewById(R.id.ImageButton_Map).performClick();
		ActivityController<NoteMap> map = Robolectric.buildActivity(NoteMap.class, shadowOf(seen).getNextStartedActivity()).setup();
		MapView mapView = map.get().findViewById(R.id.MapView_MyMap);
		// The map adds its child views later, so the loop waits up to 200 × 20 ms, idling the main
		// looper each time so posted work runs.
		for (int i = 0; i < 200 && mapView.getChildCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View photo = mapView.getChildAt(0);
		// Sunny Mart's branch in Central, ~190 m from where it fired
		assertEquals(new GeoPoint(22281200, 114157500), ((MapView.LayoutParams) photo.getLayoutParams()).point);
		assertEquals(R.drawable.h01, shadowOf(((ImageView) photo.findViewById(R.id.StorePicture)).getDrawable()).getCreatedFromResId());
		map.destroy();
	}

	/** stop() on the main thread returns at once while the poll's connect to a server that takes no connection hangs. */
	@Test
	public void stopDoesNotWaitForAHangingConnect() throws Exception {
		// Frees the server so the listener below can bind that address instead.
		StubServer.stop();
		// a listener whose one-place backlog is full drops further connects, so they hang
		ServerSocket full = new ServerSocket();
		full.bind(new InetSocketAddress(InetAddress.getByName("api.example"), 8017), 1);
		List<Socket> queued = new ArrayList<Socket>();
		try {
			try {
				// Connects with a 300 ms timeout until one times out; from then on the one-place
				// backlog is full.
				while (true) {
					queued.add(new Socket());
					queued.get(queued.size() - 1).connect(full.getLocalSocketAddress(), 300);
				}
			} catch (SocketTimeoutException e) {
			}
			PushCometClient client = new PushCometClient(RuntimeEnvironment.getApplication(), "1", "H01", 22.28, 114.1588);
			client.start();
			// Gives the client's thread time to enter its hanging connect before stop() is called.
			Thread.sleep(500);
			// ends a hanging stop() after 3 s: the connect then fails
			new Thread(() -> { try { Thread.sleep(3000); full.close(); } catch (Exception e) { } }).start();
			long start = System.currentTimeMillis();
			client.stop();
			// The 2 s bound is below the closer's 3 s, so a stop() that waits fails here instead
			// of passing late.
			assertTrue("stop() waited for the connect", System.currentTimeMillis() - start < 2000);
		} finally {
			// Closing a ServerSocket again after the thread has closed it does nothing.
			full.close();
			for (Socket s : queued) s.close();
			StubServer.start();
		}
	}

	/** Empty rounds, unknown types and broken lines store nothing. */
	@Test
	public void roundsWithoutMessageStoreNothing() {
		// onContent runs on the test thread; start() is never called.
		PushCometClient client = new PushCometClient(RuntimeEnvironment.getApplication(), "1", "H01", 22.28, 114.1588);
		client.onContent("");
		client.onContent("{\"type\":\"poll\",\"msg\":{}}");
		client.onContent("HTTP/1.1 200 OK");
		assertEquals(0, pushes("subject").size());
		// A push with only a subject and a distance still stores a row.
		client.onContent("{\"type\":\"push\",\"msg\":{\"subject\":\"One\",\"distance\":120.5}}");
		assertEquals(List.of("One"), pushes("subject"));
	}
}
