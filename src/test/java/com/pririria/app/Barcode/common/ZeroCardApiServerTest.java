/*
 * Calls each ZeroCardApi server method against StubServer, which is started once for the class,
 * and checks the parsed results. The calls cover subscription ids, nearby shops, branch search
 * with paging, comments and ratings, promotions, adding and removing geonotes, and the version and
 * upgrade data. Most tests take a fresh pid from newPid, so records left by other tests cannot
 * change their counts. The last two tests check that with the server stopped each call returns an
 * empty string, an empty list, false or null instead of throwing. They also check that a success
 * reply without a list gives empty lists, and both restart StubServer in finally.
 */
package com.pririria.app.Barcode.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The app's server calls (ZeroCardApi) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ZeroCardApiServerTest {

	/**
	 * Coordinates as strings, the form the API methods take.
	 */
	static final String LAT = "22.2800", LON = "114.1588";

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	static String newPid() {
		// nanoTime gives each call its own imei, and so its own pid.
		return ZeroCardApi.subscribe("imei-" + System.nanoTime());
	}

	@Test
	public void subscribeGivesEachImeiItsOwnPid() {
		String pid = ZeroCardApi.subscribe("356938035643809");
		assertFalse(pid.isEmpty());
		// Subscribing again with the same imei returns the same pid.
		assertEquals(pid, ZeroCardApi.subscribe("356938035643809"));
		assertNotEquals(pid, ZeroCardApi.subscribe("356938035643810"));
	}

	@Test
	public void smartFindsShopsNearbyAndPoiListsBranchesByDistance() {
		String pid = newPid();
		List nearby = ZeroCardApi.fetchNearbyShops(pid, LAT, LON);
		List ids = new ArrayList();
		for (Object o : nearby) ids.add(((StoreInfo) o).shopId);
		// Compared as sets, so the order the server lists nearby shops in does not matter.
		assertEquals(new HashSet(Arrays.asList("H01", "H07")), new HashSet(ids));

		// Count 10 from index 0: the first page of H03 branches, nearest first.
		List books = ZeroCardApi.searchShopPoi(pid, LAT, LON, "H03", 10, 0);
		StoreInfo nearest = (StoreInfo) books.get(0);
		// The nearest branch is about 3000 away, allowing 150 either way.
		assertEquals(3000, nearest.distance, 150);
		assertTrue(nearest.distance < ((StoreInfo) books.get(1)).distance);
		assertTrue(nearest.phones.length() > 0);
		assertFalse(nearest.address.isEmpty());

		List all = ZeroCardApi.searchShopPoi(pid, LAT, LON, "H01", 10, 0);
		// Count 1 from index 1 returns just the second branch of the full list.
		List second = ZeroCardApi.searchShopPoi(pid, LAT, LON, "H01", 1, 1);
		assertEquals(1, second.size());
		assertEquals(((StoreInfo) all.get(1)).branchId, ((StoreInfo) second.get(0)).branchId);
	}

	@Test
	public void commentsAndRatingsComeBackWithRoundedAverage() {
		String me = newPid(), other = newPid();
		assertTrue(ZeroCardApi.addShopComment(me, "H12", "Amy", "好服務 good service"));
		assertTrue(ZeroCardApi.addShopReview(me, "H12", "", "10"));
		assertTrue(ZeroCardApi.addShopReview(me, "H12", "", "4"));
		assertTrue(ZeroCardApi.addShopReview(other, "H12", "", "7"));
		// 11 is refused, while 10 was accepted above.
		assertFalse(ZeroCardApi.addShopReview(me, "H12", "", "11"));

		// result[0] holds the comment list and result[1] the summary.
		Object[] result = ZeroCardApi.fetchShopComments(me, "H12");
		CommentSummary summary = (CommentSummary) result[1];
		// each pid's last rating counts: (4 + 7) / 2 = 5.5, rounded; H12 is rated by this test only
		assertEquals("6", summary.averageScore);
		assertEquals("4", summary.myScore);
		CommentItem first = (CommentItem) ((List) result[0]).get(0);
		assertEquals("Amy", first.name);
		assertEquals("好服務 good service", first.content);
		assertTrue(first.time.length() >= 16);
	}

	@Test
	public void promotionsListOnlyCurrentOnes() {
		String pid = newPid();
		// The third argument changes the answer: "0" lists two current promotions here, and "1"
		// lists one.
		List promos = ZeroCardApi.fetchPromoList(pid, "H01", "0");
		List ids = new ArrayList();
		for (Object o : promos) ids.add(((DiscountItem) o).promoId);
		assertEquals(Arrays.asList("P101", "P102"), ids);
		DiscountItem html = (DiscountItem) promos.get(1);
		// The second promotion has type "2" and carries a url.
		assertEquals("2", html.type);
		assertTrue(html.url.startsWith("http://"));
		assertFalse(html.subject.isEmpty());
		assertEquals(1, ZeroCardApi.fetchPromoList(pid, "H01", "1").size());
		// An unknown shop gives an empty list rather than null.
		assertTrue(ZeroCardApi.fetchPromoList(pid, "X99", "0").isEmpty());
	}

	@Test
	public void geonotesAreAddedAndRemovedOnlyOnce() {
		String pid = newPid();
		// A custom place, store id C, carries its own coordinates and radius; the H07 shop note
		// below does not set them.
		NoteData place = note("C");
		place.customLat = 22.2801;
		place.customLon = 114.1589;
		place.radius = 500;
		String placeId = ZeroCardApi.addGeoNote(pid, place);
		String shopId = ZeroCardApi.addGeoNote(pid, note("H07"));
		assertFalse(placeId.isEmpty());
		assertFalse(shopId.isEmpty());
		assertNotEquals(placeId, shopId);
		// An unknown store gets an empty id instead of a new one.
		assertEquals("", ZeroCardApi.addGeoNote(pid, note("X99")));

		// A pid that does not own the note cannot remove it; the owner can, but only once.
		assertFalse(ZeroCardApi.removeGeoNote(newPid(), placeId));
		assertTrue(ZeroCardApi.removeGeoNote(pid, placeId));
		assertFalse(ZeroCardApi.removeGeoNote(pid, placeId));
		assertTrue(ZeroCardApi.removeGeoNote(pid, shopId));
	}

	static NoteData note(String storeId) {
		NoteData note = new NoteData();
		note.storeId = storeId;
		note.storeName = "Lotus Tea House";
		note.content = "Buy tea";
		note.startDate = "2011/06/01";
		note.startTime = "09:00";
		note.endDate = "2040/06/01";
		note.endTime = "18:30";
		return note;
	}

	@Test
	public void versionAndDatabaseCheck() throws Exception {
		assertEquals("1.0", ZeroCardApi.fetchVersion());
		List info = ZeroCardApi.fetchUpgradeInfo();
		// The first four upgrade entries must all be filled.
		for (int i = 0; i < 4; i++) assertFalse(((String) info.get(i)).isEmpty());
	}

	@Test
	public void noServerGivesEmptyAnswers() throws Exception {
		StubServer.stop();
		try {
			assertEquals("", ZeroCardApi.subscribe("356938035643811"));
			assertEquals("", ZeroCardApi.fetchVersion());
			assertTrue(ZeroCardApi.fetchNearbyShops("1", LAT, LON).isEmpty());
			// Only searchShopPoi answers null here, while with a bare success reply it gives an
			// empty list.
			assertNull(ZeroCardApi.searchShopPoi("1", LAT, LON, "H01", 10, 0));
			assertTrue(((List) ZeroCardApi.fetchShopComments("1", "H01")[0]).isEmpty());
			assertTrue(ZeroCardApi.fetchPromoList("1", "H01", "0").isEmpty());
			assertEquals("", ZeroCardApi.addGeoNote("1", note("H07")));
			assertFalse(ZeroCardApi.removeGeoNote("1", "1"));
			assertEquals("", ZeroCardApi.fetchUpgradeInfo().get(0));
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void successWithoutAListGivesAnEmptyList() throws Exception {
		// Stopped first, so the bare server can bind the same address and port.
		StubServer.stop();
		// This server answers every path with ret 0 and no other fields.
		HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 80), 0);
		bare.createContext("/", ex -> {
			byte[] body = "{\"ret\":0}".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		bare.start();
		try {
			assertTrue(ZeroCardApi.searchShopPoi("1", LAT, LON, "H01", 10, 0).isEmpty());
			assertTrue(((List) ZeroCardApi.fetchShopComments("1", "H01")[0]).isEmpty());
			assertTrue(ZeroCardApi.fetchPromoList("1", "H01", "0").isEmpty());
		} finally {
			bare.stop(0);
			StubServer.start();
		}
	}
}
