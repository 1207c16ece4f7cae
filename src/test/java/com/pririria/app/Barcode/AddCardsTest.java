/*
 * Robolectric tests that drive the add-card screens through real clicks and activity results: the
 * chooser's blank intents, scanning, drawing and typing numbers, the store-name and store-type
 * pickers, and the custom-store screen. Each test builds its next activity from the intent
 * captured off the previous screen, so intent extras carry all state between screens. Saved cards
 * are checked by reading CardStore back. Saving and drawing run off the main thread, and waitFor
 * idles the main looper until a condition holds.
 */
package com.pririria.app.Barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.database.CardStore;
import com.pririria.app.Barcode.database.StoreNameDatabase;
import com.pririria.app.Barcode.database.StoreTypeDatabase;
import com.pririria.app.ZeroCardHK.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding cards: the chooser, the three add screens, the store pickers and the custom store. */
@RunWith(RobolectricTestRunner.class)
public class AddCardsTest {

  // ---- the jobs ----

  @Test
  public void chooserOpensEachAddScreenWithABlankCardAndBackReturnsToTheList() {
    // These are parallel arrays: the button at index i must open the screen at index i.
    int[] buttons = {R.id.ImageButton_Automatic, R.id.ImageButton_Manual, R.id.ImageButton_NoBarcode};
    Class<?>[] screens = {AddBarcodeAutomatic.class, AddBarcodeManual.class, AddBarcodeNoBarcode.class};
    for (int i = 0; i < buttons.length; i++) {
      Intent in = blank(buttons[i]);
      assertEquals(screens[i].getName(), in.getComponent().getClassName());
      // A blank card carries the select text as its store name and type, and an empty id and
      // format. OK's checks treat these values as unset.
      assertEquals(text(R.string.select), in.getStringExtra("storeName"));
      assertEquals(text(R.string.select), in.getStringExtra("storeType"));
      assertEquals("", in.getStringExtra("cardId"));
      assertEquals("", in.getStringExtra("barcodeFormat"));
    }
    AddBarcode add = Robolectric.buildActivity(AddBarcode.class).setup().get();
    add.findViewById(R.id.ImageButton_Back).performClick();
    // Back finishes the chooser and also opens the list, rather than just closing.
    waitFor(add::isFinishing);
    assertStarted(BarcodeList.class, shadowOf(add).getNextStartedActivity());
  }

  @Test
  public void scannedBarcodeIsDrawnAndSavedThenTheListOpens() {
    Intent in = blank(R.id.ImageButton_Automatic);
    // Fills the intent as the store pickers would, so the screen opens with a store already
    // chosen.
    pickedStore(in, "H01", "Sunny Mart", "supermarket");
    AddBarcodeAutomatic a = open(AddBarcodeAutomatic.class, in);
    // CODE_128 is one of the accepted formats, so the picture is drawn and no toast appears.
    // Compare the UPC_A case further down.
    scan(a, "4711-0815", "CODE_128");
    assertEquals("4711-0815", ((TextView) a.findViewById(R.id.TextView_BarcodeNumber)).getText().toString());
    ImageView picture = a.findViewById(R.id.ImageView_BarcodePicture);
    assertEquals(View.VISIBLE, picture.getVisibility());
    assertNotNull(picture.getDrawable());
    assertEquals(View.VISIBLE, a.findViewById(R.id.ImageButton_RescanBarcode).getVisibility());
    assertNull(ShadowToast.getLatestToast());

    // Saving runs off the main thread, so the test waits for the activity to finish before reading
    // the table.
    a.findViewById(R.id.ImageButton_AddBarcodeOK).performClick();
    waitFor(a::isFinishing);
    assertStarted(BarcodeList.class, shadowOf(a).getNextStartedActivity());
    List<CardRecord> cards = savedCards();
    assertEquals(1, cards.size());
    assertCard(cards.get(0), "H01", "4711-0815", "CODE_128", "Sunny Mart", "supermarket");
  }

  @Test
  public void typedNumberIsDrawnAsCode128CreateAgainClearsItAndTheCardIsSaved() {
    Intent in = blank(R.id.ImageButton_Manual);
    pickedStore(in, "C", "Corner Shop", "other");
    AddBarcodeManual m = open(AddBarcodeManual.class, in);
    // create types the number and waits for the after layout, so drawing has finished when it
    // returns.
    create(m, "12345");
    assertEquals("12345", ((TextView) m.findViewById(R.id.TextView_BarcodeNumber)).getText().toString());
    assertNotNull(((ImageView) m.findViewById(R.id.ImageView_BarcodePicture)).getDrawable());

    // Create again returns to the input layout with an empty field. OK then asks for a number
    // instead of saving the number drawn before.
    m.findViewById(R.id.ImageButton_CreateAgain).performClick();
    waitFor(() -> m.findViewById(R.id.LinearLayout_CreateBarcodeBefore).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, m.findViewById(R.id.LinearLayout_CreateBarcodeAfter).getVisibility());
    assertEquals("", ((EditText) m.findViewById(R.id.EditText_BarcodeNumber)).getText().toString());
    m.findViewById(R.id.ImageButton_AddBarcodeOK).performClick();
    assertDialog(R.string.please_enter_barcode_manual);

    create(m, "67890");
    m.findViewById(R.id.ImageButton_AddBarcodeOK).performClick();
    waitFor(m::isFinishing);
    assertStarted(BarcodeList.class, shadowOf(m).getNextStartedActivity());
    List<CardRecord> cards = savedCards();
    assertEquals(1, cards.size());
    // The cardId C becomes C10001, because a custom store's id has the counter's first number
    // appended when the card is saved.
    assertCard(cards.get(0), "C10001", "67890", "CODE_128", "Corner Shop", "other");
  }

  @Test
  public void drawnCardBackFromAPickerIsSavedWithTheNumberDrawnAfterCreateAgain() {
    Intent in = blank(R.id.ImageButton_Manual);
    pickedStore(in, "H01", "Sunny Mart", "supermarket");
    in.putExtra("barcodeNumber", "12345").putExtra("barcodeFormat", "CODE_128");  // as a picker hands it back
    AddBarcodeManual m = open(AddBarcodeManual.class, in);
    // Create again must drop the number that came in with the intent, so the saved card holds
    // 67890, not 12345.
    m.findViewById(R.id.ImageButton_CreateAgain).performClick();
    waitFor(() -> m.findViewById(R.id.LinearLayout_CreateBarcodeBefore).getVisibility() == View.VISIBLE);
    create(m, "67890");
    m.findViewById(R.id.ImageButton_AddBarcodeOK).performClick();
    waitFor(m::isFinishing);
    assertEquals("67890", savedCards().get(0).barcodeNumber);
  }

  @Test
  public void cardWithoutBarcodeIsSavedWithAnEmptyFormat() {
    Intent in = blank(R.id.ImageButton_NoBarcode);
    pickedStore(in, "H03", "Harbour Books", "bookshop");
    AddBarcodeNoBarcode nb = open(AddBarcodeNoBarcode.class, in);
    ((EditText) nb.findViewById(R.id.EditText_BarcodeNumber)).setText("A-778");
    // A card without a barcode takes its number from the text field and is saved with an empty
    // barcodeFormat.
    nb.findViewById(R.id.ImageButton_AddBarcodeOK).performClick();
    waitFor(nb::isFinishing);
    assertStarted(BarcodeList.class, shadowOf(nb).getNextStartedActivity());
    List<CardRecord> cards = savedCards();
    assertEquals(1, cards.size());
    assertCard(cards.get(0), "H03", "A-778", "", "Harbour Books", "bookshop");
  }

  @Test
  public void storeNamePickerListsEveryStoreAndReturnsTheChoiceToTheCallingScreen() throws Exception {
    // Copies store_name.db from the assets into place, which gives the picker its rows.
    new StoreNameDatabase(app(), "store_name.db").createDatabase();
    AddBarcodeNoBarcode nb = open(AddBarcodeNoBarcode.class, blank(R.id.ImageButton_NoBarcode));
    ((EditText) nb.findViewById(R.id.EditText_BarcodeNumber)).setText("555");
    // The number typed before leaving must survive the trip to the picker and back.
    nb.findViewById(R.id.ImageButton_SelectStoreName).performClick();
    Intent toList = shadowOf(nb).getNextStartedActivity();
    assertStarted(StoreNameList.class, toList);
    // isAddOrEdit names the calling screen, so the picker knows which screen to start again.
    assertEquals("AddBarcodeNoBarcode", toList.getStringExtra("isAddOrEdit"));

    StoreNameList list = open(StoreNameList.class, toList);
    // The five rows are counted through the adapter, which also holds the custom-store row chosen
    // in later tests.
    assertEquals(5, ((ListView) list.findViewById(R.id.ListView_StoreName)).getAdapter().getCount());
    choose(list, R.id.ListView_StoreName, "Sunny Mart");
    Intent back = shadowOf(list).getNextStartedActivity();
    assertStarted(AddBarcodeNoBarcode.class, back);
    // The picker starts the caller anew with the chosen store's id, rather than returning an
    // activity result.
    assertEquals("H01", back.getStringExtra("cardId"));
    AddBarcodeNoBarcode again = open(AddBarcodeNoBarcode.class, back);
    assertEquals("Sunny Mart", ((TextView) again.findViewById(R.id.TextView_StoreName)).getText().toString());
    assertEquals("555", ((EditText) again.findViewById(R.id.EditText_BarcodeNumber)).getText().toString());
  }

  @Test
  public void storeTypePickerSetsTheTypeOnTheCallingScreen() throws Exception {
    new StoreTypeDatabase(app()).createDatabase();
    AddBarcodeManual m = open(AddBarcodeManual.class, blank(R.id.ImageButton_Manual));
    m.findViewById(R.id.ImageButton_SelectStoreType).performClick();
    Intent toList = shadowOf(m).getNextStartedActivity();
    assertStarted(StoreTypeList.class, toList);

    StoreTypeList list = open(StoreTypeList.class, toList);
    assertEquals(5, ((ListView) list.findViewById(R.id.ListView_StoreType)).getAdapter().getCount());
    choose(list, R.id.ListView_StoreType, "bookshop");
    Intent back = shadowOf(list).getNextStartedActivity();
    assertStarted(AddBarcodeManual.class, back);
    // A second started intent would mean the picker had opened the caller twice.
    assertNull("the caller is started once", shadowOf(list).getNextStartedActivity());
    AddBarcodeManual again = open(AddBarcodeManual.class, back);
    assertEquals("bookshop", ((TextView) again.findViewById(R.id.TextView_StoreType)).getText().toString());
  }

  @Test
  public void customStoreWithGalleryPictureGoesBackToTheAddScreen() throws Exception {
    new StoreNameDatabase(app(), "store_name.db").createDatabase();
    AddBarcodeAutomatic a = open(AddBarcodeAutomatic.class, blank(R.id.ImageButton_Automatic));
    a.findViewById(R.id.ImageButton_SelectStoreName).performClick();
    // The picker and AddStore are opened from each previous screen's started intent, as in the
    // real flow.
    StoreNameList list = open(StoreNameList.class, shadowOf(a).getNextStartedActivity());
    choose(list, R.id.ListView_StoreName, "新增自訂商店");
    // Choosing the custom-store row opens AddStore instead of returning a store.
    AddStore store = open(AddStore.class, shadowOf(list).getNextStartedActivity());

    // The name is the only required field. Phone, address and picture may stay empty, as the
    // edit-mode test shows.
    store.findViewById(R.id.ImageButton_Finish).performClick();
    assertDialog(R.string.enter_store_name);
    assertNull(shadowOf(store).getNextStartedActivity());

    ((EditText) store.findViewById(R.id.EditText_StoreName)).setText("Corner Shop");
    ((EditText) store.findViewById(R.id.EditText_StorePhone)).setText("2345 6789");
    ((EditText) store.findViewById(R.id.EditText_StoreAddress)).setText("1 Queen's Road Central");
    store.findViewById(R.id.ImageView_StorePicture).performClick();
    ShadowActivity.IntentForResult pick = shadowOf(store).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    // 888 is the request code AddStore uses for the gallery. receiveResult must be given the same
    // intent to route the result back.
    assertEquals(888, pick.requestCode);
    // This result carries the bitmap itself under data, not a content address.
    Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888));
    shadowOf(store).receiveResult(pick.intent, Activity.RESULT_OK, picked);
    // RESULT_OK with a bitmap in data leaves the picture view holding a BitmapDrawable.
    assertEquals(BitmapDrawable.class,
        ((ImageView) store.findViewById(R.id.ImageView_StorePicture)).getDrawable().getClass());

    store.findViewById(R.id.ImageButton_Finish).performClick();
    Intent back = shadowOf(store).getNextStartedActivity();
    assertStarted(AddBarcodeAutomatic.class, back);
    // A custom store always comes back with cardId C. The number is appended only when the card is
    // saved.
    assertEquals("C", back.getStringExtra("cardId"));
    assertEquals("Corner Shop", back.getStringExtra("storeName"));
    assertEquals("2345 6789", back.getStringExtra("storePhone"));
    assertEquals("1 Queen's Road Central", back.getStringExtra("storeAddress"));
    // The picture travels as Base64 text in the extra and is decoded here to check its size.
    assertEquals(128, BarcodeUtils.decodeBase64Bitmap(back.getStringExtra("storePicture")).getWidth());
  }

  @Test
  public void pickerReturningOnlyThePictureAddressGivesTheCustomStoreItsPicture() throws Exception {
    new StoreNameDatabase(app(), "store_name.db").createDatabase();
    AddBarcodeManual m = open(AddBarcodeManual.class, blank(R.id.ImageButton_Manual));
    m.findViewById(R.id.ImageButton_SelectStoreName).performClick();
    StoreNameList list = open(StoreNameList.class, shadowOf(m).getNextStartedActivity());
    choose(list, R.id.ListView_StoreName, "新增自訂商店");
    AddStore store = open(AddStore.class, shadowOf(list).getNextStartedActivity());
    store.findViewById(R.id.ImageView_StorePicture).performClick();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    Uri address = Uri.parse("content://media/external/images/media/7");
    // This result holds only a content address. Registering a stream for it lets AddStore read the
    // PNG through the content resolver.
    shadowOf(app().getContentResolver()).registerInputStream(address, new ByteArrayInputStream(png.toByteArray()));
    shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new Intent().setData(address));

    ((EditText) store.findViewById(R.id.EditText_StoreName)).setText("Corner Shop");
    store.findViewById(R.id.ImageButton_Finish).performClick();
    Intent back = shadowOf(store).getNextStartedActivity();
    assertStarted(AddBarcodeManual.class, back);
    Bitmap picture = BarcodeUtils.decodeBase64Bitmap(back.getStringExtra("storePicture"));
    // A 300 by 200 picture comes back 128 by 128, so AddStore scales a picked picture to a fixed
    // square.
    assertEquals(128, picture.getWidth());
    assertEquals(128, picture.getHeight());
  }

  @Test
  public void inEditModeTheCustomStoreGoesIntoTheEditDraftAndCardEditReopens() throws Exception {
    new StoreNameDatabase(app(), "store_name.db").createDatabase();
    CardRecord card = new CardRecord();
    card.rowId = 3;
    card.cardId = "H01";
    card.barcodeNumber = "777";
    card.storeName = "Sunny Mart";
    card.storeType = "supermarket";
    PreferenceStore.saveCardEdit(app(), card);  // as CardDetail does before opening CardEdit
    android.os.Bundle extras = new android.os.Bundle();
    BarcodeUtils.putCardRecord(extras, card);
    CardEdit edit = open(CardEdit.class, new Intent(app(), CardEdit.class).putExtras(extras));
    edit.findViewById(R.id.ImageButton_SelectStoreName).performClick();
    StoreNameList list = open(StoreNameList.class, shadowOf(edit).getNextStartedActivity());
    choose(list, R.id.ListView_StoreName, "新增自訂商店");
    AddStore store = open(AddStore.class, shadowOf(list).getNextStartedActivity());
    ((EditText) store.findViewById(R.id.EditText_StoreName)).setText("Corner Shop");
    store.findViewById(R.id.ImageButton_Finish).performClick();

    // In edit mode AddStore reopens CardEdit and writes the new store into the draft, while the
    // card's number is kept.
    assertStarted(CardEdit.class, shadowOf(store).getNextStartedActivity());
    CardRecord draft = PreferenceStore.loadCardEdit(app());
    assertEquals("C", draft.cardId);
    assertEquals("Corner Shop", draft.storeName);
    assertEquals("777", draft.barcodeNumber);
  }

  // ---- the rules ----

  @Test
  public void pickersShowDatabaseBreakWhenTheirDatabaseCannotBeRead() {
    // no copy from the assets: the files opened hold no store table
    AddBarcodeNoBarcode nb = open(AddBarcodeNoBarcode.class, blank(R.id.ImageButton_NoBarcode));
    nb.findViewById(R.id.ImageButton_SelectStoreName).performClick();
    StoreNameList names = open(StoreNameList.class, shadowOf(nb).getNextStartedActivity());
    // Each picker reports an unreadable database with a toast and still opens with an empty list.
    assertEquals(text(R.string.database_break), ShadowToast.getTextOfLatestToast());
    assertEquals(0, ((ListView) names.findViewById(R.id.ListView_StoreName)).getAdapter().getCount());

    // Resetting stops the second assertion from passing on the first picker's toast.
    ShadowToast.reset();
    nb.findViewById(R.id.ImageButton_SelectStoreType).performClick();
    StoreTypeList types = open(StoreTypeList.class, shadowOf(nb).getNextStartedActivity());
    assertEquals(text(R.string.database_break), ShadowToast.getTextOfLatestToast());
    assertEquals(0, ((ListView) types.findViewById(R.id.ListView_StoreType)).getAdapter().getCount());
  }

  @Test
  public void okChecksNumberThenStoreNameThenStoreType() {
    // OK checks in a fixed order and stops at the first failure: number, then store name, then
    // type, each with its own dialog.
    AddBarcodeAutomatic a = open(AddBarcodeAutomatic.class, blank(R.id.ImageButton_Automatic));
    a.findViewById(R.id.ImageButton_AddBarcodeOK).performClick();
    assertDialog(R.string.please_scan_barcode);
    scan(a, "4711", "CODE_128");
    a.findViewById(R.id.ImageButton_AddBarcodeOK).performClick();
    assertDialog(R.string.please_selcet_store_name);

    Intent in = blank(R.id.ImageButton_Automatic);
    in.putExtra("storeName", "Sunny Mart");
    // A name without a type gets past the name check, which shows that the type is checked last.
    AddBarcodeAutomatic named = open(AddBarcodeAutomatic.class, in);
    scan(named, "4711", "CODE_128");
    named.findViewById(R.id.ImageButton_AddBarcodeOK).performClick();
    assertDialog(R.string.please_selcet_store_type);

    // The no-barcode screen asks for the missing number with its own message.
    AddBarcodeNoBarcode nb = open(AddBarcodeNoBarcode.class, blank(R.id.ImageButton_NoBarcode));
    nb.findViewById(R.id.ImageButton_AddBarcodeOK).performClick();
    assertDialog(R.string.please_enter_barcode);
    ((EditText) nb.findViewById(R.id.EditText_BarcodeNumber)).setText("9");
    nb.findViewById(R.id.ImageButton_AddBarcodeOK).performClick();
    assertDialog(R.string.please_selcet_store_name);
    // None of the dialog paths saves anything.
    assertEquals(0, savedCards().size());
  }

  @Test
  public void scanOutsideTheSixAcceptedFormatsGivesAToastAndKeepsTheNumber() {
    AddBarcodeAutomatic a = open(AddBarcodeAutomatic.class, blank(R.id.ImageButton_Automatic));
    // UPC_A is not one of the six formats the screen accepts. It shows a toast but still displays
    // the number.
    scan(a, "036000291452", "UPC_A");
    assertEquals(text(R.string.cannot_add_barcode_auto), ShadowToast.getTextOfLatestToast());
    assertEquals("036000291452", ((TextView) a.findViewById(R.id.TextView_BarcodeNumber)).getText().toString());
  }

  @Test
  public void customIdsAreNumberedPastEveryStoredId() {
    // a custom card already stored under the first number the counter would give
    CardStore store = new CardStore(app()).open();
    CardRecord old = new CardRecord();
    old.cardId = "C10001";
    // The row is inserted straight through the store, with only cardId set, so that it clashes
    // with the counter.
    store.insertCard(old);
    store.close();

    Intent in = blank(R.id.ImageButton_Automatic);
    pickedStore(in, "C", "Corner Shop", "other");
    AddBarcodeAutomatic a = open(AddBarcodeAutomatic.class, in);
    scan(a, "111", "CODE_128");
    a.findViewById(R.id.ImageButton_AddBarcodeOK).performClick();
    waitFor(a::isFinishing);
    // The counter skips any id already stored, so the first custom id becomes C10002, and the new
    // card is the second row.
    assertEquals("C10002", savedCards().get(1).cardId);

    // the manual screen's numbering steps past a stored id equal to its candidate (C10002)
    PreferenceStore.saveFirstUseForCustomId(app(), true);
    // Rewinding the counter after the automatic screen advanced it means the clash comes from the
    // table, not from the counter's own state.
    PreferenceStore.saveCustomCardIdNum(app(), 10001);
    in = blank(R.id.ImageButton_Manual);
    pickedStore(in, "C", "Corner Shop", "other");
    AddBarcodeManual m = open(AddBarcodeManual.class, in);
    create(m, "222");
    m.findViewById(R.id.ImageButton_AddBarcodeOK).performClick();
    waitFor(m::isFinishing);
    assertEquals("C10003", savedCards().get(2).cardId);
  }

  // ---- helpers ----

  private static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /**
   * Returns the intent the chooser would start for the button, so every test opens a screen with
   * the chooser's own blank extras.
   */
  private static Intent blank(int button) {
    AddBarcode add = Robolectric.buildActivity(AddBarcode.class).setup().get();
    add.findViewById(button).performClick();
    return shadowOf(add).getNextStartedActivity();
  }

  private static void pickedStore(Intent in, String cardId, String name, String type) {
    in.putExtra("cardId", cardId).putExtra("storeName", name).putExtra("storeType", type);
  }

  private static <T extends Activity> T open(Class<T> screen, Intent in) {
    // setup runs create, start and resume, so the screen is laid out and ready for clicks.
    return Robolectric.buildActivity(screen, in).setup().get();
  }

  /**
   * Answers the scan intent with the two result extras a scanner returns, routed back through
   * receiveResult.
   */
  private static void scan(AddBarcodeAutomatic a, String number, String format) {
    a.findViewById(R.id.ImageButton_ScanBarcode).performClick();
    ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
    assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
    Intent result = new Intent().putExtra("SCAN_RESULT", number).putExtra("SCAN_RESULT_FORMAT", format);
    shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, result);
  }

  private static void create(AddBarcodeManual m, String number) {
    ((EditText) m.findViewById(R.id.EditText_BarcodeNumber)).setText(number);
    m.findViewById(R.id.ImageButton_CreateBarcode).performClick();
    waitFor(() -> m.findViewById(R.id.LinearLayout_CreateBarcodeAfter).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, m.findViewById(R.id.LinearLayout_CreateBarcodeBefore).getVisibility());
  }

  /** Clicks the select button of the list row showing the given text. */
  private static void choose(Activity list, int listId, String rowText) {
    ListView lv = list.findViewById(listId);
    for (int i = 0; i < lv.getAdapter().getCount(); i++) {
      // getView builds each row fresh, so a row that is off screen can still be found and clicked.
      View row = lv.getAdapter().getView(i, null, lv);
      if (rowText.equals(((TextView) row.findViewById(R.id.TextView_StoreName)).getText().toString())) {
        row.findViewById(R.id.ImageButton_Select).performClick();
        return;
      }
    }
    fail("no row " + rowText);
  }

  private static void assertStarted(Class<?> screen, Intent intent) {
    assertNotNull(intent);
    // Only class names are compared, since the intents from the chooser and the pickers name an
    // explicit component.
    assertEquals(screen.getName(), intent.getComponent().getClassName());
  }

  private static void assertDialog(int message) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull(dialog);
    assertEquals(text(message), shadowOf(dialog).getMessage().toString());
    // Dismissing the dialog keeps the next assertDialog from reading this one again.
    dialog.dismiss();
  }

  private static void assertCard(CardRecord c, String id, String number, String format, String name, String type) {
    assertEquals(id, c.cardId);
    assertEquals(number, c.barcodeNumber);
    assertEquals(format, c.barcodeFormat);
    assertEquals(name, c.storeName);
    assertEquals(type, c.storeType);
  }

  /**
   * Reads every card row in cursor order. The tests index the list with get(i) and rely on that
   * order following insertion.
   */
  private static List<CardRecord> savedCards() {
    CardStore store = new CardStore(app()).open();
    Cursor c = store.queryAllCards();
    List<CardRecord> cards = new ArrayList<>();
    while (c.moveToNext()) {
      CardRecord r = new CardRecord();
      r.cardId = c.getString(c.getColumnIndex("cardId"));
      r.barcodeNumber = c.getString(c.getColumnIndex("barcodeNumber"));
      r.barcodeFormat = c.getString(c.getColumnIndex("barcodeFormat"));
      r.storeName = c.getString(c.getColumnIndex("storeName"));
      r.storeType = c.getString(c.getColumnIndex("storeType"));
      cards.add(r);
    }
    c.close();
    store.close();
    return cards;
  }

  private static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  /** Lets the save and draw threads finish, running what they post to the main looper. */
  private static void waitFor(BooleanSupplier done) {
    // The limit is twenty seconds. Each pass idles the looper, checks the condition, then sleeps
    // 10 ms so background threads can move on.
    long end = System.currentTimeMillis() + 20000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) {
        break;
      }
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
    // A last idle runs whatever the finishing work posted after the condition became true.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
