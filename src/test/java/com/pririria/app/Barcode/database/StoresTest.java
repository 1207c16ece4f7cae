/*
 * Writes, reads, updates and deletes rows in the app's SQLite stores (cards, smart cards, notes
 * and pushes) and checks that the catalogue databases shipped with the app are copied and
 * readable. Each store is opened with open() and closed at the end, and each cursor is closed
 * before the next query. Rows are updated by row id, except notes updated by their server geonote
 * id; the note test walks a reminder through its setPush states.
 */
package com.pririria.app.Barcode.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.Barcode.common.PushData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Only the fields the tests look at are set; address, phone and picture are left unset.
   */
  private static CardRecord card(String cardId, String number) {
    CardRecord card = new CardRecord();
    card.cardId = cardId;
    card.barcodeNumber = number;
    card.barcodeFormat = "EAN_13";
    card.storeName = "Sunny Mart";
    card.storeType = "supermarket";
    return card;
  }

  @Test
  public void cardsAreSavedUpdatedByRowIdAndDeleted() {
    CardStore store = new CardStore(context).open();
    store.insertCard(card("H03", "111"));
    // The H01 row id is kept for the update and delete; the H03 card stays, so the final count is
    // 1.
    long rowId = store.insertCard(card("H01", "4006381333931"));

    Cursor cursor = store.queryByCardId("H01");
    // getString is called without moving the cursor, so queryByCardId returns it already on its
    // first row.
    assertEquals(1, cursor.getCount());
    assertEquals("4006381333931", cursor.getString(cursor.getColumnIndex("barcodeNumber")));
    // A picture left unset comes back as an empty string, not null.
    assertEquals("", cursor.getString(cursor.getColumnIndex("storePicture")));
    cursor.close();

    CardRecord edited = card("H01", "999");
    // The row to change is found by rowId.
    edited.rowId = (int) rowId;
    assertTrue(store.updateCard(edited));
    cursor = store.queryByCardId("H01");
    assertEquals("999", cursor.getString(cursor.getColumnIndex("barcodeNumber")));
    cursor.close();

    // Deleting the H01 row leaves only the H03 card.
    assertTrue(store.deleteCard(rowId));
    cursor = store.queryAllCards();
    assertEquals(1, cursor.getCount());
    cursor.close();
    store.close();
  }

  @Test
  public void smartCardsAreUpdatedByRowIdAndCleared() {
    SmartCardStore store = new SmartCardStore(context).open();
    long rowId = store.insertCard(card("H07", "1"));
    CardRecord edited = card("H07", "1");
    edited.rowId = (int) rowId;
    // Only the picture differs, so reading it back shows the update reached the row.
    edited.storePicture = "abc";
    assertTrue(store.updateCard(edited));
    Cursor cursor = store.queryByCardId("H07");
    assertEquals("abc", cursor.getString(cursor.getColumnIndex("storePicture")));
    cursor.close();
    // deleteAllCards returns true and leaves the table empty.
    assertTrue(store.deleteAllCards());
    cursor = store.queryAllCards();
    assertEquals(0, cursor.getCount());
    cursor.close();
    store.close();
  }

  private static NoteData note(String setPush, String pushId) {
    NoteData note = new NoteData();
    note.setPush = setPush;
    note.content = "buy tea";
    note.startDate = "2011/06/01";
    note.startTime = "10:00";
    note.endDate = "2011/06/01";
    note.endTime = "12:00";
    note.storeId = "C";
    note.storeName = "Central";
    note.customLat = 22.28;
    note.customLon = 114.1588;
    note.radius = 500;
    note.pushId = pushId;
    return note;
  }

  private static String onlySetPush(NoteStore store) {
    Cursor cursor = store.queryAllNotes();
    // Reads the first row only, so it serves tests that hold a single note.
    cursor.moveToFirst();
    String setPush = cursor.getString(cursor.getColumnIndex("setPush"));
    cursor.close();
    return setPush;
  }

  @Test
  public void notesKeepTheirFieldsAndMoveThroughThePushStates() {
    NoteStore store = new NoteStore(context).open();
    long rowId = store.insertNote(note("false", ""));

    Cursor cursor = store.queryAllNotes();
    assertEquals(1, cursor.getCount());
    cursor.moveToFirst();
    assertEquals("buy tea", cursor.getString(cursor.getColumnIndex("noteContent")));
    // Coordinates come back as doubles within 1e-9.
    assertEquals(22.28, cursor.getDouble(cursor.getColumnIndex("storeLat")), 1e-9);
    assertEquals(114.1588, cursor.getDouble(cursor.getColumnIndex("storeLon")), 1e-9);
    assertEquals(500, cursor.getInt(cursor.getColumnIndex("radius")));
    cursor.close();

    // a plain note turned into a reminder: updated by its row id, with the server's geonote id
    NoteData edited = note("true", "4711");
    edited.rowId = (int) rowId;
    assertTrue(store.updateNote(edited));
    assertEquals("true", onlySetPush(store));

    // the reminder arrives, then is read: found by its geonote id
    assertTrue(store.updateNoteByPushId(note("reminded", "4711")));
    assertEquals("reminded", onlySetPush(store));
    assertTrue(store.updateNoteByPushId(note("read", "4711")));
    assertEquals("read", onlySetPush(store));
    // No note has geonote id 1, so the update reports false.
    assertFalse(store.updateNoteByPushId(note("read", "1")));

    assertTrue(store.deleteNote(rowId));
    cursor = store.queryAllNotes();
    assertEquals(0, cursor.getCount());
    cursor.close();
    store.close();
  }

  @Test
  public void reminderWithALetteredGeonoteIdIsFoundByIt() {
    NoteStore store = new NoteStore(context).open();
    // A geonote id containing a letter, not only digits, is still matched.
    store.insertNote(note("true", "g7"));
    assertTrue(store.updateNoteByPushId(note("reminded", "g7")));
    assertEquals("reminded", onlySetPush(store));
    store.close();
  }

  // a later release raises the version: the old tables are dropped and made again
  @Test
  public void upgradeRecreatesTheCardAndNoteTables() {
    SQLiteOpenHelper[] helpers = { new CardDatabaseHelper(context), new NoteDatabaseHelper(context) };
    String[] tables = { "cardData", "noteData" };
    for (int i = 0; i < 2; i++) {
      SQLiteDatabase db = helpers[i].getWritableDatabase();
      // onUpgrade is called directly; the query after it shows the table exists and is empty.
      helpers[i].onUpgrade(db, 1, 2);
      Cursor cursor = db.query(tables[i], null, null, null, null, null, null);
      assertEquals(0, cursor.getCount());
      cursor.close();
      helpers[i].close();
    }
  }

  @Test
  public void pushesAreListedNewestFirstAndDeleted() {
    PushStore store = new PushStore(context).open();
    PushData push = new PushData();
    push.date = "2011/06/01";
    push.time = "10:00";
    push.beginTs = "2011/06/01 00:00:00";
    push.endTs = "2011/06/30 00:00:00";
    push.subject = "first";
    push.shopPicture = "pic";
    push.cancelId = "c1";
    push.distance = 180.5;
    store.insertPush(push);
    // The same object is inserted again with a new subject, giving a second row.
    push.subject = "second";
    long second = store.insertPush(push);

    Cursor cursor = store.queryPushes();
    assertEquals(2, cursor.getCount());
    cursor.moveToFirst();
    // Newest first: the later insert comes back on the first row.
    assertEquals("second", cursor.getString(cursor.getColumnIndex("subject")));
    assertEquals("2011/06/01", cursor.getString(cursor.getColumnIndex("pushDate")));
    assertEquals("10:00", cursor.getString(cursor.getColumnIndex("pushTime")));
    assertEquals("2011/06/30 00:00:00", cursor.getString(cursor.getColumnIndex("end_ts_str")));
    assertEquals("pic", cursor.getString(cursor.getColumnIndex("store_picture")));
    // Read under the store's own column names, cencel_id and end_ts_str included.
    assertEquals("c1", cursor.getString(cursor.getColumnIndex("cencel_id")));
    assertEquals(180.5, cursor.getDouble(cursor.getColumnIndex("distance")), 1e-9);
    cursor.close();

    // deletePush takes the row id that insertPush returned.
    assertTrue(store.deletePush(second));
    cursor = store.queryPushes();
    assertEquals(1, cursor.getCount());
    cursor.close();
    store.close();
  }

  @Test
  public void shippedStoreCatalogueIsCopiedAndReadable() throws Exception {
    StoreNameDatabase names = new StoreNameDatabase(context, "store_name.db");
    // createDatabase copies the shipped file into place, and openDatabase then opens it.
    names.createDatabase();
    names.openDatabase();
    Cursor cursor = names.queryStores();
    boolean custom = false;
    int chains = 0;
    while (cursor.moveToNext()) {
      // Column 0 is the store id and column 1 its name; the custom-shop entry is found by its name
      // and must have id C.
      if (cursor.getString(1).equals("新增自訂商店")) {
        custom = cursor.getString(0).equals("C");
      } else if (cursor.getString(0).startsWith("H")) {
        chains++;
      }
    }
    cursor.close();
    assertTrue(custom);
    // Four chain entries with ids starting with H, besides the custom one.
    assertEquals(4, chains);
    cursor = names.queryStorePicture("H01");
    assertEquals(1, cursor.getCount());
    cursor.close();
    names.close();

    StoreTypeDatabase types = new StoreTypeDatabase(context);
    types.createDatabase();
    types.openDatabase();
    cursor = types.queryStores();
    assertTrue(cursor.moveToFirst());
    // The first type listed is supermarket.
    assertEquals("supermarket", cursor.getString(0));
    cursor.close();
    types.close();
  }
}
