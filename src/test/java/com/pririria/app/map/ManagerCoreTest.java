package com.pririria.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.pririria.positioning.LocationCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagerCoreTest {

	private static Location fix(double lat, double lon) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setTime(System.currentTimeMillis());
		return loc;
	}

	private static void simulate(LocationManager lm, Location loc) {
		shadowOf(lm).simulateLocation(loc);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The current position is null before a GPS fix, the fix afterwards, and a zero fix clears it. */
	@Test
	public void appStateFollowsGpsFixes() {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ManagerCore manager = new ManagerCore(app);
		assertNull(manager.getAppState());

		simulate(lm, fix(22.28, 114.1588));
		AppState state = manager.getAppState();
		assertEquals(22.28, state.getLatitude(), 1e-9);
		assertEquals(114.1588, state.getLongitude(), 1e-9);
		assertEquals(22280000, state.getLatitudeE6());
		assertEquals(114158800, state.getLongitudeE6());

		simulate(lm, fix(0, 114.1588));
		assertNull(manager.getAppState());
	}

	/** setListener hands each fix to the listener; removeListener stops GPS updates. */
	@Test
	public void listenerReceivesFixesUntilRemoved() {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ManagerCore manager = new ManagerCore(app);
		final List<AppState> received = new ArrayList<AppState>();
		LocationCallback listener = new LocationCallback() {
			@Override
			public void onLocation(AppState location) {
				received.add(location);
			}
		};
		manager.setListener(listener);
		simulate(lm, fix(22.28, 114.1588));
		assertEquals(1, received.size());
		assertSame(manager.getAppState(), received.get(0));

		manager.removeListener(listener);
		simulate(lm, fix(22.30, 114.17));
		assertEquals(1, received.size());
		assertEquals(22.28, manager.getAppState().getLatitude(), 1e-9);
	}
}
