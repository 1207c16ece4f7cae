/*
 * Saves a note draft with PreferenceStore.saveNoteEdit and reads it back with loadNoteEdit,
 * checking that coordinates keep all their decimals and that the row id, radius and content
 * survive.
 */
package com.pririria.app.Barcode.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void noteDraftKeepsTheRegionsDecimals() {
    NoteData note = new NoteData();
    note.rowId = 3;
    note.setPush = "false";
    note.content = "pick up parcel";
    note.storeId = "C";
    // Four decimals compared with zero tolerance, so any rounding or narrowing to float in the
    // stored draft fails the test.
    note.customLat = 22.2800;
    note.customLon = 114.1588;
    note.radius = 300;
    note.pushId = "";
    PreferenceStore.saveNoteEdit(context, note);

    NoteData draft = PreferenceStore.loadNoteEdit(context);
    assertEquals(22.2800, draft.customLat, 0);
    assertEquals(114.1588, draft.customLon, 0);
    assertEquals(3, draft.rowId);
    assertEquals(300, draft.radius);
    assertEquals("pick up parcel", draft.content);
  }
}
