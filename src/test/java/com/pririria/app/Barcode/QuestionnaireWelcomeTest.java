/*
 * Covers the first-run screens against a stub server that is started once per class. The tests
 * check where Questionnaire and Welcome navigate, what the survey call sends, and the
 * questionnaireOrNot flag in the "RequestData" preferences. waitFor, screen, nextStarted and
 * received come from StartupTestSupport.
 */
package com.pririria.app.Barcode;

import static com.pririria.app.Barcode.StartupTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.ZeroCardHK.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.StubServer;

/** First run: the questionnaire, its survey call, and the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireWelcomeTest {
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		// StubServer is started once for the whole class; received(pid) later reads back what the
		// survey call sent there.
		StubServer.start();
	}

	/**
	 * The flag reads false when it has never been written.
	 */
	private boolean asked() {
		SharedPreferences prefs = app.getSharedPreferences("RequestData", 0);
		return prefs.getBoolean("questionnaireOrNot", false);
	}

	/** First run: no pid is saved yet, so the survey registers the device as the list does. */
	@Test
	public void finishSendsTheAnswersAndOpensTheList() throws Exception {
		// With the phone-state permission and a device id, the survey can register the device and
		// save a pid.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643811");
		Questionnaire q = Robolectric.buildActivity(Questionnaire.class).setup().get();
		q.findViewById(R.id.TextView_Female).performClick();
		q.findViewById(R.id.ImageButton_Age).performClick();
		((Spinner) q.findViewById(R.id.Spinner_Age)).setSelection(2);
		// The selection reaches the screen through the spinner's listener, so the test waits.
		// Position 2 becomes ageGroup "3", which is one-based, and the age label later shows the
		// third range.
		waitFor(() -> "3".equals(q.ageGroup));
		// Interest buttons toggle: 1 and 8 stay on, and 3 is tapped twice so it ends off. That is
		// why the survey sends "1,8".
		q.findViewById(R.id.ImageButton_1).performClick();
		q.findViewById(R.id.ImageButton_8).performClick();
		q.findViewById(R.id.ImageButton_3).performClick();
		q.findViewById(R.id.ImageButton_3).performClick();
		q.findViewById(R.id.ImageButton_Finish).performClick();

		assertEquals(BarcodeList.class.getName(), screen(nextStarted(q)));
		waitFor(q::isFinishing);
		// Finish opens only the list; Welcome is not started after it.
		assertNull("no Welcome after finishing", shadowOf(q).getNextStartedActivity());
		assertEquals("26歲~35歲", ((TextView) q.findViewById(R.id.TextView_Age)).getText().toString());
		String pid = PreferenceStore.getPid(app);
		assertFalse(pid.isEmpty());
		Map<String, Object> survey = (Map<String, Object>) received(pid).get("survey");
		assertEquals("3", survey.get("age"));
		// Tapping Female sends sex as "2".
		assertEquals("2", survey.get("sex"));
		assertEquals("1,8", survey.get("interests"));
		assertTrue(asked());
	}

	@Test
	public void backOpensWelcomeWhoseNextOpensTheList() throws Exception {
		Questionnaire q = Robolectric.buildActivity(Questionnaire.class).setup().get();
		q.finish(); // Back: the screen handles it in finish()
		assertEquals(Welcome.class.getName(), screen(nextStarted(q)));
		assertTrue(q.isFinishing());
		// Leaving by Back does not set the flag; only Welcome's Next does, as checked below.
		assertFalse(asked());

		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		welcome.findViewById(R.id.ImageButton_Next).performClick();
		assertEquals(BarcodeList.class.getName(), screen(nextStarted(welcome)));
		waitFor(welcome::isFinishing);
		assertTrue(asked());
	}

	@Test
	public void welcomeClosesOnASecondBack() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// The first finish() is swallowed and shows a toast; only a second call actually finishes.
		welcome.finish();
		assertFalse(welcome.isFinishing());
		assertEquals(app.getString(R.string.touch_again_to_close), ShadowToast.getTextOfLatestToast());
		welcome.finish();
		assertTrue(welcome.isFinishing());
	}
}
