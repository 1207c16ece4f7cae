/*
 * Loads the store-name database as start-up does and seeds a saved push-store choice in
 * "RequestData". The test then checks the SettingPushStore list and its marks, toggles rows, and
 * reads back the saved id string after Finish.
 */
package com.pririria.app.Barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.database.StoreNameDatabase;
import com.pririria.app.ZeroCardHK.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing the stores that may push offers. */
@RunWith(RobolectricTestRunner.class)
public class SettingPushStoreTest {

	/** The H stores are listed with their saved marks; taps toggle them and Finish saves the marked ids. */
	@Test
	public void togglesAndSavesChosenStores() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// as start-up does
		new StoreNameDatabase(app, "store_name.db").createDatabase();
		// Saved ids are concatenated, so "H07" on its own marks exactly one store.
		app.getSharedPreferences("RequestData", 0).edit().putString("pushStoreId", "H07").commit();

		SettingPushStore screen = Robolectric.buildActivity(SettingPushStore.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.ListView_PushStoreName);
		ListAdapter adapter = list.getAdapter();
		// Four H stores are listed.
		assertEquals(4, adapter.getCount());
		String[] names = { "Sunny Mart", "Harbour Books", "Lotus Tea House", "City Pharmacy" };
		for (int i = 0; i < 4; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.TextView_StoreName)).getText().toString());
			// Only row 2 starts marked, so "H07" belongs to the third listed store.
			assertEquals(i == 2 ? R.drawable.list_check_click : R.drawable.list_check,
					((Map) adapter.getItem(i)).get("listBackground"));
		}

		// These taps mark row 0, mark row 3, and unmark row 2, which started marked.
		adapter.getView(0, null, list).findViewById(R.id.ImageButton_Select).performClick();
		adapter.getView(3, null, list).findViewById(R.id.ImageButton_Select).performClick();
		adapter.getView(2, null, list).findViewById(R.id.ImageButton_Select).performClick();
		// Idling lets the click handlers update the adapter items before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.list_check_click, ((Map) adapter.getItem(0)).get("listBackground"));
		assertEquals(R.drawable.list_check, ((Map) adapter.getItem(2)).get("listBackground"));

		screen.findViewById(R.id.ImageButton_ChoosePushStoreFinish).performClick();
		// Marked ids are saved concatenated with no separator, in list order. Rows 0 and 3 give
		// "H01H12", and H07 is gone.
		assertEquals("H01H12", PreferenceStore.getPushStoreId(app));
		assertTrue(screen.isFinishing());
	}
}
