package com.pririria.app.Barcode.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.Barcode.database.PushStore;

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

	@Test
	public void serviceStoresOffersOfChosenStoresAtTheCurrentPosition() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("RequestData", 0).edit()
				.putString("pid", ZeroCardApi.subscribe("imei-service-" + System.nanoTime()))
				.putString("pushStoreId", "H07").commit();
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create();
		// started before the first GPS fix: no poll yet
		controller.startCommand(0, 1);
		assertNull(controller.get().client);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.2800);
		fix.setLongitude(114.1588);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// the service's ticker starts the poll with the fix
		for (int i = 0; i < 400 && pushCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		controller.destroy();

		PushStore store = new PushStore(app).open();
		Cursor c = store.queryPushes();
		c.moveToFirst();
		assertEquals(1, c.getCount());
		assertEquals("Afternoon tea set", c.getString(c.getColumnIndex("subject")));
		assertEquals("Lotus Tea House", c.getString(c.getColumnIndex("shop_name")));
		c.close();
		store.close();
	}
}
