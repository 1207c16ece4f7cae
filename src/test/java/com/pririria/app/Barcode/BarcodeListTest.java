/*
 * Drives the card-list activity under Robolectric against a stub server started once for the
 * class, and checks which cards it lists, and in what order, for each startup path: offline,
 * online with or without a position fix, and from the cache of the last smart list. Each test
 * seeds state through the shared startup helpers (saved cards, network, position, preferences),
 * then opens the screen with open(). open() waits until the progress dialog closes before any
 * assertion runs. Rows are read back as adapter maps through row() and names(), and the card table
 * through savedCards(). The tests compare list order, database rows, dialogs in sequence and the
 * data the server received.
 */
package com.pririria.app.Barcode;

import static com.pririria.app.Barcode.StartupTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.database.CardStore;
import com.pririria.app.Barcode.database.SmartCardStore;
import com.pririria.app.ZeroCardHK.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

/** The card list: offline, smart (nearby first), cached, empty; its rows, buttons and rules. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeListTest {
	/**
	 * Several tests read the application and its "RequestData" preferences to check the flags the
	 * activity leaves behind, such as restartSmart and cardEditOrNot.
	 */
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("RequestData", 0);

	/**
	 * Started once, before any activity is built, so every online test finds the stub server
	 * listening.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * Before each test builds the activity, this grants phone-state and both location permissions
	 * and gives the telephony shadow a device id.
	 */
	@Before
	public void device() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
	}

	/**
	 * setup() creates, starts and resumes the activity; waiting for the progress dialog to close
	 * means the list is filled before it is read, whatever its source.
	 */
	private BarcodeList open() throws Exception {
		BarcodeList list = Robolectric.buildActivity(BarcodeList.class).setup().get();
		waitFor(() -> !list.progressDialog.isShowing());
		return list;
	}

	/**
	 * When the adapter is null, as on the empty view, the loop stops at once and an empty list is
	 * returned instead of throwing.
	 */
	private static List<String> names(BarcodeList list) {
		ListView view = (ListView) list.findViewById(R.id.ListView_BarcodeList);
		List<String> names = new ArrayList<>();
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			names.add((String) row(list, i).get("storeName"));
		}
		return names;
	}

	/**
	 * A far-future next-backup date keeps the backup reminder from appearing, so the dialog checks
	 * see only the message under test.
	 */
	private void backupNotDue() {
		PreferenceStore.saveNextBackupDate(app, "2999/01/01");
	}

	/**
	 * Offline, the saved cards show in saved order and the no-smart notice comes first. The backup
	 * reminder appears only after OK, and restartSmart is not cleared to false.
	 */
	@Test
	public void offlineListsTheSavedCardsWithANotice() throws Exception {
		saveCards(app, "H03", "Harbour Books", "Bookshop", "C1", "Corner Cafe", "Restaurant");
		offline(app);
		BarcodeList list = open();
		assertEquals(Arrays.asList("Harbour Books", "Corner Cafe"), names(list));
		assertEquals(app.getString(R.string.no_internet_no_smart), dialogText());
		clickOk();
		assertEquals(app.getString(R.string.backup_message), dialogText());
		assertTrue(prefs.getBoolean("restartSmart", true));
	}

	@Test
	public void noCardsShowTheEmptyView() throws Exception {
		offline(app);
		BarcodeList list = open();
		assertEquals(View.VISIBLE, list.findViewById(R.id.LinearLayout_NoCard).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.ListView_BarcodeList).getVisibility());
	}

	/**
	 * With a position set, the smart list comes back with nearby stores first and drops the stale
	 * cache row. The cache then holds exactly that order and restartSmart is cleared.
	 */
	@Test
	public void smartListPutsCardsOfNearbyStoresFirstAndBacksUp() throws Exception {
		saveCards(app, "H03", "Harbour Books", "Bookshop", "C1", "Corner Cafe", "Restaurant",
				"H01", "Sunny Mart", "Supermarket", "H12", "City Pharmacy", "Pharmacy");
		// This cache row matches no saved card, so it must not survive into the rebuilt list or
		// the rebuilt cache.
		SmartCardStore stale = new SmartCardStore(app).open();
		CardRecord gone = new CardRecord();
		gone.storeName = "Deleted Card";
		stale.insertCard(gone);
		stale.close();
		position(app, 22.2800, 114.1588);
		BarcodeList list = open();
		List<String> expected = Arrays.asList("Sunny Mart", "Harbour Books", "Corner Cafe", "City Pharmacy");
		assertEquals(expected, names(list));

		// Reading the cache straight from its store shows that the smart list replaced the stale
		// row and was written in display order.
		SmartCardStore cache = new SmartCardStore(app).open();
		Cursor cursor = cache.queryAllCards();
		List<String> cached = new ArrayList<>();
		while (cursor.moveToNext()) {
			cached.add(cursor.getString(cursor.getColumnIndex("storeName")));
		}
		cursor.close();
		cache.close();
		assertEquals(expected, cached);
		assertFalse(prefs.getBoolean("restartSmart", true));

		// The backup is looked up under the stored pid. Chain ids go into submit in saved order,
		// and the one custom card, id C1, goes alone into custom_shop with its name, address and
		// type.
		String pid = PreferenceStore.getPid(app);
		assertFalse(pid.equals(""));
		Map<String, Object> got = received(pid);
		assertEquals(Arrays.asList("H03", "H01", "H12"), got.get("submit"));
		Map custom = (Map) ((List) got.get("custom_shop")).get(0);
		assertEquals("C1", custom.get("custom_shop_id"));
		assertEquals("Corner Cafe", custom.get("custom_shop_name"));
		assertEquals("1 Queen's Road", custom.get("custom_shop_address"));
		assertEquals("Restaurant", custom.get("custom_shop_type"));
		assertEquals(1, ((List) got.get("custom_shop")).size());
		assertFalse(prefs.getBoolean("cardEditOrNot", true));

		// the backup reminder is due (never backed up), then the newer store list is offered
		assertEquals(app.getString(R.string.backup_message), dialogText());
		clickOk();
		assertEquals(app.getString(R.string.download_storename_choose), dialogText());
	}

	/**
	 * position() with no coordinates leaves no fix, so the saved cards show in saved order with
	 * the no-location notice.
	 */
	@Test
	public void withoutAPositionTheListSaysSo() throws Exception {
		saveCards(app, "H03", "Harbour Books", "Bookshop", "H01", "Sunny Mart", "Supermarket");
		backupNotDue();
		position(app);
		BarcodeList list = open();
		assertEquals(Arrays.asList("Harbour Books", "Sunny Mart"), names(list));
		assertEquals(app.getString(R.string.no_location_no_smart), dialogText());
	}

	/**
	 * With restartSmart false and no saved cards at all, the list shows the two cache rows in
	 * insertion order, so its rows can only have come from the cache.
	 */
	@Test
	public void freshCacheIsReadWithoutTheServer() throws Exception {
		PreferenceStore.saveRestartSmart(app, false);
		backupNotDue();
		SmartCardStore cache = new SmartCardStore(app).open();
		for (String name : new String[] {"Lotus Tea House", "Harbour Books"}) {
			CardRecord card = new CardRecord();
			card.cardId = name.startsWith("L") ? "H07" : "H03";
			card.storeName = name;
			cache.insertCard(card);
		}
		cache.close();
		BarcodeList list = open();
		assertEquals(Arrays.asList("Lotus Tea House", "Harbour Books"), names(list));
	}

	/**
	 * Row 1 is Sunny Mart, the second card saved, so its _id is 2. Clicking its icon starts
	 * CardDetail with that id and rowId and finishes the list.
	 */
	@Test
	public void rowIconOpensTheCardDetail() throws Exception {
		saveCards(app, "C1", "Corner Cafe", "Restaurant", "H01", "Sunny Mart", "Supermarket");
		offline(app);
		BarcodeList list = open();
		// The offline notice is dismissed before the rows are touched.
		clickOk();
		ListView view = (ListView) list.findViewById(R.id.ListView_BarcodeList);
		View row = view.getAdapter().getView(1, null, view);
		row.findViewById(R.id.ImageButton_BarcodeList).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("com.pririria.app.Barcode.CardDetail", screen(detail));
		assertEquals("H01", detail.getStringExtra("cardId"));
		assertEquals(2, detail.getIntExtra("rowId", 0));
		assertTrue(list.isFinishing());
	}

	/** The saved cards, one "row cardId storeType" line each, with "+picture" when it has one. */
	private List<String> savedCards() {
		CardStore store = new CardStore(app).open();
		Cursor c = store.queryAllCards();
		List<String> rows = new ArrayList<>();
		while (c.moveToNext()) {
			rows.add(c.getInt(c.getColumnIndex("_id")) + " " + c.getString(c.getColumnIndex("cardId")) + " "
					+ c.getString(c.getColumnIndex("storeType"))
					+ (c.getString(c.getColumnIndex("storePicture")).isEmpty() ? "" : " +picture"));
		}
		c.close();
		store.close();
		return rows;
	}

	/**
	 * Adapter items are maps keyed by names such as storeName, storeType and storePicture;
	 * storePicture holds either a Bitmap or a drawable resource id.
	 */
	private static Map row(BarcodeList list, int position) {
		return (Map) ((ListView) list.findViewById(R.id.ListView_BarcodeList)).getAdapter().getItem(position);
	}

	/** The card screen that a list row's icon opens. */
	private CardDetail openCard(BarcodeList list, int position) {
		ListView view = (ListView) list.findViewById(R.id.ListView_BarcodeList);
		// The detail is built from the very intent the list started, so it receives the extras the
		// row passed.
		view.getAdapter().getView(position, null, view).findViewById(R.id.ImageButton_BarcodeList).performClick();
		return Robolectric.buildActivity(CardDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/**
	 * List positions differ from card-table ids here, so every change must land on the card's own
	 * _id. Corner Cafe sits at position 2 but is row 1, and Sunny Mart sits at position 0 but is
	 * row 2.
	 */
	@Test
	public void cardFromTheCachedListIsChangedAndDeletedOnItsOwnRow() throws Exception {
		saveCards(app, "C10001", "Corner Cafe", "Restaurant", "H01", "Sunny Mart", "Supermarket",
				"H07", "Lotus Tea House", "Restaurant", "C10002", "Home Bakery", "Bakery");
		backupNotDue();
		position(app, 22.2800, 114.1588);
		// The first start builds the smart list; only the second start, stored in cached, has its
		// rows checked.
		open();
		BarcodeList cached = open();
		List<String> order = Arrays.asList("Sunny Mart", "Lotus Tea House", "Corner Cafe", "Home Bakery");
		assertEquals(order, names(cached));

		// a new picture for Corner Cafe
		CardDetail detail = openCard(cached, 2);
		detail.findViewById(R.id.ImageView_StorePicture).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		// A 128x128 bitmap in the "data" extra is the result the picker hands back to the detail
		// screen.
		Bitmap picture = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertEquals(Arrays.asList("1 C10001 Restaurant +picture", "2 H01 Supermarket", "3 H07 Restaurant",
				"4 C10002 Bakery"), savedCards());
		BarcodeList listed = open();
		assertEquals(order, names(listed));
		// Corner Cafe's saved picture comes back as a Bitmap, while a row with no saved picture
		// carries the custom drawable's resource id.
		assertTrue(row(listed, 2).get("storePicture") instanceof Bitmap);
		assertEquals(R.drawable.custom, row(listed, 1).get("storePicture"));

		// Lotus Tea House edited: another store type picked, then OK
		detail = openCard(open(), 1);
		detail.findViewById(R.id.ImageButton_Edit).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		CardRecord picked = PreferenceStore.loadCardEdit(app);
		picked.storeType = "Tea House";
		PreferenceStore.saveCardEdit(app, picked);
		Robolectric.buildActivity(CardEdit.class, edit).setup().get().findViewById(R.id.ImageButton_CardEditOK).performClick();
		assertEquals(Arrays.asList("1 C10001 Restaurant +picture", "2 H01 Supermarket", "3 H07 Tea House",
				"4 C10002 Bakery"), savedCards());

		// the edit rebuilds the list once; the next start reads the cache again, then Sunny Mart is deleted
		assertEquals("Tea House", row(open(), 1).get("storeType"));
		// After Sunny Mart is deleted, rows 1, 3 and 4 remain, and the list keeps the other cards
		// in their earlier relative order.
		detail = openCard(open(), 0);
		assertEquals("Sunny Mart", detail.card.storeName);
		detail.findViewById(R.id.ImageButton_Delete).performClick();
		clickOk();
		// The detail finishes after the confirmation rather than at once, hence the wait before
		// the table is read.
		waitFor(detail::isFinishing);
		assertEquals(Arrays.asList("1 C10001 Restaurant +picture", "3 H07 Tea House", "4 C10002 Bakery"), savedCards());
		assertEquals(Arrays.asList("Lotus Tea House", "Corner Cafe", "Home Bakery"), names(open()));
	}

	/**
	 * The first finish() does not close the screen; the second does. After that, a simulated GPS
	 * fix must leave the app state null, because the position worker has stopped.
	 */
	@Test
	public void backTwiceStopsThePositionWorkerAndCloses() throws Exception {
		offline(app);
		position(app);
		BarcodeList list = open();
		list.finish();
		assertFalse(list.isFinishing());
		list.finish();
		assertTrue(list.isFinishing());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.28);
		fix.setLongitude(114.1588);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Running the main looper delivers the fix to any listener still registered, so the null
		// check means something.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no fixes after the worker stopped", app.getAppState());
	}

	/**
	 * Help starts from the list without finishing it, About starts from Help, and each Back
	 * finishes its own screen.
	 */
	@Test
	public void helpAndAboutOpenAndClose() throws Exception {
		offline(app);
		BarcodeList list = open();
		list.findViewById(R.id.ImageButton_Help).performClick();
		assertEquals(ZeroCardHelp.class.getName(), screen(shadowOf(list).getNextStartedActivity()));
		assertFalse(list.isFinishing());
		ZeroCardHelp help = Robolectric.buildActivity(ZeroCardHelp.class).setup().get();
		help.findViewById(R.id.ImageButton_About).performClick();
		assertEquals(AboutPririria.class.getName(), screen(shadowOf(help).getNextStartedActivity()));
		AboutPririria about = Robolectric.buildActivity(AboutPririria.class).setup().get();
		about.findViewById(R.id.ImageButton_Back).performClick();
		assertTrue(about.isFinishing());
		help.findViewById(R.id.ImageButton_Back).performClick();
		assertTrue(help.isFinishing());
	}

	/**
	 * Built without setup(), so no startup code runs and only the static check is tested. A past
	 * date makes the backup due and moves nextBackupDate to today plus 30 days. A second call
	 * finds that date still ahead and leaves it unchanged.
	 */
	@Test
	public void backupIsDueOnceTheDateHasPassedAndThenIn30Days() {
		BarcodeList list = Robolectric.buildActivity(BarcodeList.class).get();
		PreferenceStore.saveNextBackupDate(app, "2011/04/18");
		assertTrue(BarcodeList.isBackupDue(list));
		Calendar in30 = Calendar.getInstance();
		in30.add(Calendar.DATE, 30);
		// The expected value uses the same yyyy/MM/dd pattern as the stored preference, so plain
		// string equality is enough.
		String next = new SimpleDateFormat("yyyy/MM/dd").format(in30.getTime());
		assertEquals(next, prefs.getString("nextBackupDate", ""));
		assertFalse(BarcodeList.isBackupDue(list));
		assertEquals(next, prefs.getString("nextBackupDate", ""));
	}
}
