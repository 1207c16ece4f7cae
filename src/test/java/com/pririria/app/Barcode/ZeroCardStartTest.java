/*
 * Launches the ZeroCard start activity under Robolectric against StubServer and checks which
 * screen it opens next on a first run, for a returning user, with no server, with a server
 * reporting another version, and with no network. A returning user is one whose questionnaire flag
 * is saved; without it the start leads to Questionnaire. Tests that change the server, by stopping
 * it or putting a version into its settings, undo that in finally so later tests see the default
 * server.
 */
package com.pririria.app.Barcode;

import static com.pririria.app.Barcode.StartupTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.ZeroCardHK.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The start: ZeroCard, its start-up threads and where they lead. Run by the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class ZeroCardStartTest {
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private void returningUser() {
		// Without this flag the start goes to Questionnaire, as firstRunOpensTheQuestionnaire
		// shows.
		PreferenceStore.saveQuestionnaireOrNot(app, true);
	}

	@Test
	public void startReachesTheCardList() throws Exception {
		returningUser();
		// One saved card, so the list later shows exactly one row.
		saveCards(app, "H01", "Sunny Mart", "Supermarket");
		ZeroCard card = Robolectric.buildActivity(ZeroCard.class).setup().get();
		Intent next = nextStarted(card);
		assertEquals(BarcodeList.class.getName(), screen(next));
		// The service and database checks below are made only once ZeroCard is finishing.
		waitFor(card::isFinishing);
		assertEquals("com.pririria.app.Barcode.push.PushService",
				shadowOf(card).getNextStartedService().getComponent().getClassName());
		// Both shipped databases have been copied into the app's database directory.
		assertTrue(app.getDatabasePath("store_name.db").exists());
		assertTrue(app.getDatabasePath("store_type.db").exists());
		waitFor(() -> app.manager != null); // the position worker runs

		// Built from the very intent the start sent, so any extras it carries reach BarcodeList.
		BarcodeList list = Robolectric.buildActivity(BarcodeList.class, next).setup().get();
		// The list loads behind a progress dialog; the rows are counted only once it closes.
		waitFor(() -> !list.progressDialog.isShowing());
		ListView rows = (ListView) list.findViewById(R.id.ListView_BarcodeList);
		assertEquals(1, rows.getAdapter().getCount());
		System.out.println("Reached screen: " + list.getClass().getName());
	}

	@Test
	public void firstRunOpensTheQuestionnaire() throws Exception {
		ZeroCard card = Robolectric.buildActivity(ZeroCard.class).setup().get();
		assertEquals(Questionnaire.class.getName(), screen(nextStarted(card)));
	}

	@Test
	public void noVersionAnswerShowsToastAndGoesOn() throws Exception {
		returningUser();
		// With the server stopped the version check gets no answer; the start still goes on to the
		// list and only shows a toast.
		StubServer.stop();
		try {
			ZeroCard card = Robolectric.buildActivity(ZeroCard.class).setup().get();
			assertEquals(BarcodeList.class.getName(), screen(nextStarted(card)));
			assertEquals(app.getString(R.string.check_version_error), ShadowToast.getTextOfLatestToast());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void otherVersionSendsToTheMarketInsteadOfTheList() throws Exception {
		returningUser();
		// A version differing from the server's default 1.0, which leads to the update dialog
		// instead of the list.
		serverSettings().put("version", "9.9");
		try {
			ZeroCard card = Robolectric.buildActivity(ZeroCard.class).setup().get();
			assertEquals(app.getString(R.string.version_wrong), dialogText());
			click(DialogInterface.BUTTON_POSITIVE);
			// After confirming, the only activity started is the market view; the list is never
			// opened.
			Intent market = shadowOf(card).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("http://market.android.com/details?id=com.pririria.app.ZeroCardHK",
					market.getDataString());
			assertNull(shadowOf(card).getNextStartedActivity());
			assertTrue(card.isFinishing());
		} finally {
			serverSettings().remove("version");
		}
	}

	@Test
	public void offlineStartSkipsTheVersionCheck() throws Exception {
		returningUser();
		// With no network the version check is not made, so the changed version has no effect and
		// no toast appears.
		offline(app);
		serverSettings().put("version", "9.9");
		try {
			ZeroCard card = Robolectric.buildActivity(ZeroCard.class).setup().get();
			assertEquals(BarcodeList.class.getName(), screen(nextStarted(card)));
			assertNull(ShadowToast.getTextOfLatestToast());
		} finally {
			serverSettings().remove("version");
		}
	}
}
