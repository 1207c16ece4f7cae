/*
 * Runs PushService under Robolectric with the pid and store ids kept in the "RequestData"
 * preferences, and checks what its poll stores. service() writes the preferences, creates and
 * starts the service before any fix, then simulates a GPS fix through the shadow LocationManager.
 * waitFor polls the push table while idling the main looper, so the service's main-thread
 * listeners and ticker can run. Two tests change the chosen stores or the position while the poll
 * runs and expect new pushes without a restart. Table reads and geonote registration come from
 * PushCometClientTest's helpers.
 */
package com.pririria.app.Barcode.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.pririria.app.Barcode.SettingPushStore;
import com.pririria.app.Barcode.common.PreferenceStore;

import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.Barcode.database.PushStore;
import com.pririria.app.Barcode.database.StoreNameDatabase;
import com.pririria.app.ZeroCardHK.R;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.server.StubServer;

/** The service the app starts keeps the long poll with the app's pid, chosen stores and position. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	/**
	 * Every test here talks to the same server, started once for the class.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	static int pushCount() {
		PushStore store = new PushStore(RuntimeEnvironment.getApplication()).open();
		Cursor c = store.queryPushes();
		int n = c.getCount();
		c.close();
		store.close();
		return n;
	}

	static List<String> subjects() {
		return PushCometClientTest.pushes("subject");
	}

	/**
	 * The fix is stamped with the current time and reaches every listener registered on the shadow
	 * LocationManager.
	 */
	static void fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
	}

	/**
	 * Waits up to 400 × 50 ms = 20 s. Idling the main looper each round lets queued callbacks run.
	 * The final assert turns a timeout into a clear failure instead of a confusing later one.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The service started as the app starts it, with a pid and the chosen stores, then a GPS fix in Central. */
	static ServiceController<PushService> service(String pid, String pushStoreId) {
		// commit writes synchronously, so both values are in place before the service is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("RequestData", 0).edit()
				.putString("pid", pid).putString("pushStoreId", pushStoreId).commit();
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create();
		// started before the first GPS fix: no poll yet
		controller.startCommand(0, 1);
		// With no fix yet the service holds no client, so the poll can only begin with the fix
		// below.
		assertNull(controller.get().client);
		fix(22.2800, 114.1588);
		return controller;
	}

	@Test
	public void serviceStoresOffersOfChosenStoresAtTheCurrentPosition() throws Exception {
		ServiceController<PushService> controller = service(ZeroCardApi.subscribe("imei-service-" + System.nanoTime()), "H07");
		// the service's ticker starts the poll with the fix
		waitFor(() -> subjects().size() > 0);
		// Destroying the service ends its poll before the table is read, so the row count cannot
		// change under the asserts.
		controller.destroy();

		PushStore store = new PushStore(RuntimeEnvironment.getApplication()).open();
		Cursor c = store.queryPushes();
		c.moveToFirst();
		// Exactly one row, since only H07 was chosen.
		assertEquals(1, c.getCount());
		assertEquals("Afternoon tea set", c.getString(c.getColumnIndex("subject")));
		assertEquals("Lotus Tea House", c.getString(c.getColumnIndex("shop_name")));
		c.close();
		store.close();
	}

	/** A store added in SettingPushStore while the poll runs reaches the server without a restart. */
	@Test
	public void newChoiceOfStoresReachesTheRunningPoll() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The store-name database is created before the settings screen is set up.
		new StoreNameDatabase(app, "store_name.db").createDatabase();
		ServiceController<PushService> controller = service(ZeroCardApi.subscribe("imei-choice-" + System.nanoTime()), "H01H03");
		waitFor(() -> subjects().size() == 2);

		SettingPushStore screen = Robolectric.buildActivity(SettingPushStore.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.ListView_PushStoreName);
		// Selects the third row. The assert below shows this appends H07 to the saved ids.
		list.getAdapter().getView(2, null, list).findViewById(R.id.ImageButton_Select).performClick();
		// Runs the work the click posted before the finish button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.ImageButton_ChoosePushStoreFinish).performClick();
		// Store ids are saved concatenated, with no separator.
		assertEquals("H01H03H07", PreferenceStore.getPushStoreId(app));
		// Lotus Tea House in Sheung Wan, ~540 m away
		waitFor(() -> subjects().contains("Afternoon tea set"));
		controller.destroy();
	}

	/** A new fix reaches the running poll: the offer and the reminder due there arrive without a restart. */
	@Test
	public void newFixReachesTheRunningPoll() throws Exception {
		String pid = ZeroCardApi.subscribe("imei-fix-" + System.nanoTime());
		// A shop reminder with no custom point, registered under the same pid the service polls
		// with.
		PushCometClientTest.remind(pid, "H03", "Harbour Books", -1, -1);
		ServiceController<PushService> controller = service(pid, "H01H03");
		waitFor(() -> subjects().size() == 2);
		// At the first fix the note has not fired, so setPush still reads "true".
		assertEquals("true", PushCometClientTest.note("myLat")[0]);

		// Mong Kok, ~280 m from Harbour Books' branch there
		fix(22.3160, 114.1717);
		waitFor(() -> subjects().contains("Second book half price") && "reminded".equals(PushCometClientTest.note("myLat")[0]));
		// After firing, the note's myLat holds the new fix's latitude.
		assertEquals(22.316, Double.parseDouble(PushCometClientTest.note("myLat")[1]), 1e-9);
		controller.destroy();
	}
}
