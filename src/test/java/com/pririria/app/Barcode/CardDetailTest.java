/*
 * Tests the single-card activity under Robolectric through the start, card, next and dialog
 * helpers of the shared base class. Tests that need persistence first insert the card with
 * saved(), which writes the new _id back into the record, so later checks can find that exact row
 * with row() and column(). Each test then clicks a button and inspects the intent that was
 * started, the dialog that appeared, or the card and smart-cache tables.
 */
package com.pririria.app.Barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.database.CardStore;
import com.pririria.app.Barcode.database.SmartCardStore;
import com.pririria.app.ZeroCardHK.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A card's own screen: view, picture, edit, delete, share and call. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailTest extends CardScreensTestBase {

	/**
	 * The long id returned by insertCard is narrowed to int and stored as rowId, and the same
	 * record is returned so that calls can be chained.
	 */
	static CardRecord saved(CardRecord card) {
		CardStore cs = new CardStore(app());
		cs.open();
		card.rowId = (int) cs.insertCard(card);
		cs.close();
		return card;
	}

	/**
	 * Scans every card row for the matching _id and returns the cursor positioned on it, or null
	 * when the row is absent, which is how deletion is proven. Neither the store nor the cursor is
	 * closed here.
	 */
	static Cursor row(int rowId) {
		CardStore cs = new CardStore(app()).open();
		Cursor c = cs.queryAllCards();
		while (c.moveToNext()) {
			if (c.getInt(c.getColumnIndex("_id")) == rowId) return c;
		}
		return null;
	}

	static String column(Cursor c, String name) {
		return c.getString(c.getColumnIndex(name));
	}

	/**
	 * An H-prefixed card with a barcode type shows a real barcode image and a clickable discount
	 * button. Its store picture can be neither clicked nor changed.
	 */
	@Test
	public void showsChainCardWithBarcodeAndOnlineButtons() {
		CardDetail detail = start(CardDetail.class, card("H01", "Sunny Mart", "EAN_13", "4901234567894"));
		assertEquals("Sunny Mart", ((TextView) detail.findViewById(R.id.TextView_StoreName)).getText().toString());
		assertEquals("4901234567894", ((TextView) detail.findViewById(R.id.TextView_BarcodeNumber)).getText().toString());
		ImageView barcode = (ImageView) detail.findViewById(R.id.ImageView_BarcodePicture);
		assertFalse(shows(barcode, R.drawable.tip_nobarcode));
		assertTrue(shows((ImageView) detail.findViewById(R.id.ImageButton_Comment), R.drawable.button_comments));
		assertTrue(detail.findViewById(R.id.ImageButton_Discount).hasOnClickListeners());
		assertFalse(detail.findViewById(R.id.ImageView_StorePicture).hasOnClickListeners());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.LinearLayout_PictureChangeText).getVisibility());
	}

	/**
	 * An empty barcode type shows the no-barcode tip. This custom card also gets the custom
	 * picture, a locked comment button with no listener, a grey discount label and the
	 * picture-change hint.
	 */
	@Test
	public void showsCustomCardWithoutBarcodeLocked() {
		CardDetail detail = start(CardDetail.class, card("C10001", "Corner Shop", "", "77"));
		assertTrue(shows((ImageView) detail.findViewById(R.id.ImageView_BarcodePicture), R.drawable.tip_nobarcode));
		assertTrue(shows((ImageView) detail.findViewById(R.id.ImageView_StorePicture), R.drawable.custom));
		assertTrue(shows((ImageView) detail.findViewById(R.id.ImageButton_Comment), R.drawable.btn_comments_lock));
		assertFalse(detail.findViewById(R.id.ImageButton_Comment).hasOnClickListeners());
		assertEquals(Color.rgb(168, 168, 168), ((TextView) detail.findViewById(R.id.TextView_Discount)).getCurrentTextColor());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.LinearLayout_PictureChangeText).getVisibility());
	}

	/**
	 * The card is both saved and cached, and an unrelated card is cached as well. The new picture
	 * must reach the card row and exactly one cache row, the one with cardId C10002.
	 */
	@Test
	public void newPictureIsSavedInCardAndSmartRowsOfThatCard() {
		CardRecord card = saved(card("C10002", "Corner Shop", "", "77"));
		SmartCardStore ss = new SmartCardStore(app()).open();
		ss.insertCard(card);
		ss.insertCard(card("C10009", "Other", "", "1"));
		ss.close();
		CardDetail detail = start(CardDetail.class, card);
		detail.findViewById(R.id.ImageView_StorePicture).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(128, pick.getIntExtra("outputX", 0));

		Bitmap picture = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		shadowOf(detail).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// The Base64 of the same bitmap is the value each table is expected to hold, so plain
		// string comparison checks both.
		String base64 = BarcodeUtils.encodeBitmapToBase64(picture);
		assertEquals(base64, column(row(card.rowId), "storePicture"));
		Cursor c = new SmartCardStore(app()).open().queryAllCards();
		int changed = 0;
		while (c.moveToNext()) {
			if (base64.equals(column(c, "storePicture"))) {
				changed++;
				assertEquals("C10002", column(c, "cardId"));
			}
		}
		assertEquals(1, changed);

		// a picker that hands back only the picture's address
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri address = Uri.parse("content://media/external/images/media/8");
		shadowOf(app().getContentResolver()).registerInputStream(address, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(detail).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(address));
		assertEquals(128, BarcodeUtils.decodeBase64Bitmap(column(row(card.rowId), "storePicture")).getWidth());
	}

	/**
	 * Starting from a card with the bare id C, OK assigns C10001, writes it to the card's row,
	 * saves the counter 10001 and reopens the detail with the new id.
	 */
	@Test
	public void editNumbersCustomIdSavesAndReopensDetail() {
		CardRecord card = saved(card("C", "Corner Shop", "", "77"));
		CardDetail detail = start(CardDetail.class, card);
		detail.findViewById(R.id.ImageButton_Edit).performClick();
		Intent edit = next();
		assertEquals(CardEdit.class.getName(), edit.getComponent().getClassName());
		assertTrue(detail.isFinishing());

		CardEdit screen = open(CardEdit.class, edit).get();
		assertEquals("Corner Shop", ((TextView) screen.findViewById(R.id.TextView_StoreName)).getText().toString());
		screen.findViewById(R.id.ImageButton_CardEditOK).performClick();
		Intent back = next();
		assertEquals(CardDetail.class.getName(), back.getComponent().getClassName());
		assertEquals("C10001", back.getStringExtra("cardId"));
		assertEquals("C10001", column(row(card.rowId), "cardId"));
		assertEquals(10001, PreferenceStore.getCustomCardIdNum(app()));

		// When CardEdit is reopened from the same intent, the store-type picker learns it came
		// from CardEdit. Back returns the unchanged id C, and no further activity starts.
		CardEdit again = open(CardEdit.class, edit).get();
		again.findViewById(R.id.ImageButton_SelectStoreType).performClick();
		Intent picker = next();
		assertEquals(StoreTypeList.class.getName(), picker.getComponent().getClassName());
		assertEquals("CardEdit", picker.getStringExtra("isAddOrEdit"));
		CardEdit third = open(CardEdit.class, edit).get();
		third.findViewById(R.id.ImageButton_Back).performClick();
		assertEquals("C", next().getStringExtra("cardId"));
		assertNull(next());
	}

	/**
	 * The Back button and finish() each start the list exactly once and finish the detail; the
	 * starts arrive later, hence waitNext. The final null shows nothing extra was started.
	 */
	@Test
	public void backButtonAndSystemBackOpenTheList() throws Exception {
		CardDetail detail = start(CardDetail.class, card("H01", "Sunny Mart", "", "9"));
		detail.findViewById(R.id.ImageButton_Back).performClick();
		assertEquals(BarcodeList.class.getName(), waitNext().getComponent().getClassName());
		waitFor(() -> detail.isFinishing());
		CardDetail other = start(CardDetail.class, card("H01", "Sunny Mart", "", "9"));
		other.finish();
		assertEquals(BarcodeList.class.getName(), waitNext().getComponent().getClassName());
		waitFor(() -> other.isFinishing());
		assertNull(next());
	}

	/**
	 * The row stays while the confirmation is showing. Only the positive button removes it, and
	 * then the list starts.
	 */
	@Test
	public void deleteAsksThenRemovesCardAndOpensList() throws Exception {
		CardRecord card = saved(card("H07", "Lotus Tea House", "QR_CODE", "T-88"));
		CardDetail detail = start(CardDetail.class, card);
		detail.findViewById(R.id.ImageButton_Delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.confirm_delete), shadowOf(ask).getMessage().toString());
		assertNotNull(row(card.rowId));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent list = waitNext();
		assertEquals(BarcodeList.class.getName(), list.getComponent().getClassName());
		assertNull(row(card.rowId));
		waitFor(() -> detail.isFinishing());
	}

	/**
	 * The SMS body joins each label to its value with a colon, on two lines. A custom card with a
	 * phone opens the dialer, an empty phone brings an alert and no intent, and a chain card opens
	 * the phone screen instead.
	 */
	@Test
	public void shareBySmsAndCall() {
		CardRecord card = card("C10003", "Corner Shop", "", "12345");
		card.storePhone = "2521 0101";
		CardDetail detail = start(CardDetail.class, card);
		detail.findViewById(R.id.ImageButton_Share).performClick();
		Intent sms = next();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(text(R.string.store_name) + ":Corner Shop\n" + text(R.string.card_number) + ":12345", sms.getStringExtra("sms_body"));
		detail.findViewById(R.id.ImageButton_Phone).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:2521 0101", dial.getData().toString());

		card.storePhone = "";
		CardDetail noPhone = start(CardDetail.class, card);
		noPhone.findViewById(R.id.ImageButton_Phone).performClick();
		assertEquals(text(R.string.no_custom_phone), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(next());

		CardDetail chain = start(CardDetail.class, card("H01", "Sunny Mart", "", "9"));
		chain.findViewById(R.id.ImageButton_Phone).performClick();
		assertEquals(CardDetailPhone.class.getName(), next().getComponent().getClassName());
	}
}
