/*
 * Collects a store's name, phone, address and an optional 128-by-128 picture. It then returns to
 * the screen chosen by the isAddOrEdit extra: CardEdit, AddBarcodeAutomatic, AddBarcodeManual, or
 * AddBarcodeNoBarcode for any other value. In CardEdit mode, edits go into a second record that is
 * loaded from and saved to PreferenceStore. In the other modes they go into the record received in
 * the extras, which is bundled back. Back, Finish and the overridden finish() all route to the
 * same target, and shouldReturnToList keeps finish() from starting it twice.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.ZeroCardHK.R;

import java.io.IOException;

public class AddStore extends Activity implements View.OnClickListener {
	private String mode;
	private ImageButton backButton;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText addressInput;
	private ImageView pictureView;
	private ImageButton finishButton;
	/**
	 * Record received in the extras; this is the one bundled back to the calling screen in every
	 * mode.
	 */
	private CardRecord storeData = new CardRecord();
	/**
	 * Used only in CardEdit mode, where it is loaded from and saved to PreferenceStore instead of
	 * travelling in the bundle.
	 */
	private CardRecord cardStoreData = new CardRecord();
	private boolean shouldReturnToList = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_store);

		Bundle bundle = getIntent().getExtras();
		storeData.rowId = bundle.getInt("rowId");
		storeData.cardId = bundle.getString("cardId");
		storeData.barcodeFormat = bundle.getString("barcodeFormat");
		storeData.barcodeNumber = bundle.getString("barcodeNumber");
		storeData.storeName = bundle.getString("storeName");
		storeData.storeType = bundle.getString("storeType");
		storeData.storeAddress = bundle.getString("storeAddress");
		storeData.storePhone = bundle.getString("storePhone");
		storeData.storePicture = bundle.getString("storePicture");
		// mode must be non-null, since every branch below calls equals on it.
		mode = bundle.getString("isAddOrEdit");
		if (mode.equals("CardEdit")) {
			cardStoreData = PreferenceStore.loadCardEdit(this);
		}
		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		nameInput = (EditText) findViewById(R.id.EditText_StoreName);
		phoneInput = (EditText) findViewById(R.id.EditText_StorePhone);
		addressInput = (EditText) findViewById(R.id.EditText_StoreAddress);
		finishButton = (ImageButton) findViewById(R.id.ImageButton_Finish);
		pictureView = (ImageView) findViewById(R.id.ImageView_StorePicture);
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		pictureView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.ImageButton_Back:
			// Back returns storeData without the typed fields; a picture already picked is kept,
			// in storeData or, in CardEdit mode, in PreferenceStore.
			if (mode.equals("CardEdit")) {
				intent = new Intent(AddStore.this, CardEdit.class);
			} else if (mode.equals("AddBarcodeAutomatic")) {
				intent = new Intent(AddStore.this, AddBarcodeAutomatic.class);
			} else if (mode.equals("AddBarcodeManual")) {
				intent = new Intent(AddStore.this, AddBarcodeManual.class);
			} else {
				intent = new Intent(AddStore.this, AddBarcodeNoBarcode.class);
			}
			Bundle bundle = new Bundle();
			BarcodeUtils.putCardRecord(bundle, storeData);
			intent.putExtras(bundle);
			startActivity(intent);
			shouldReturnToList = false;
			finish();
			break;

		case R.id.ImageButton_Finish:
			// Only the name is required; phone and address may be empty.
			if (nameInput.getText().toString().equals("")) {
				BarcodeUtils.showConfirmDialog(AddStore.this, "", (String) getResources().getText(R.string.enter_store_name), null);
			} else {
				// In CardEdit mode the edits are saved to PreferenceStore at once and the bundled
				// storeData stays as received; other modes carry the edits back in the bundle.
				if (mode.equals("CardEdit")) {
					cardStoreData.storeName = nameInput.getText().toString();
					cardStoreData.storeAddress = addressInput.getText().toString();
					cardStoreData.storePhone = phoneInput.getText().toString();
					PreferenceStore.saveCardEdit(this, cardStoreData);
				} else {
					storeData.storeName = nameInput.getText().toString();
					storeData.storeAddress = addressInput.getText().toString();
					storeData.storePhone = phoneInput.getText().toString();
				}
				if (mode.equals("CardEdit")) {
					intent = new Intent(AddStore.this, CardEdit.class);
				} else if (mode.equals("AddBarcodeAutomatic")) {
					intent = new Intent(AddStore.this, AddBarcodeAutomatic.class);
				} else if (mode.equals("AddBarcodeManual")) {
					intent = new Intent(AddStore.this, AddBarcodeManual.class);
				} else {
					intent = new Intent(AddStore.this, AddBarcodeNoBarcode.class);
				}
				bundle = new Bundle();
				BarcodeUtils.putCardRecord(bundle, storeData);
				intent.putExtras(bundle);
				startActivity(intent);
				shouldReturnToList = false;
				finish();
			}
			break;

		case R.id.ImageView_StorePicture:
			// Asks a gallery picker for a square crop scaled to 128 by 128 and returned inline as
			// a bitmap; 888 is the request code matched in onActivityResult.
			intent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("outputX", 128);
			intent.putExtra("outputY", 128);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 888);
			break;

		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// A cancelled or failed pick ends here, leaving the picture and both records unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		case 888:
			Bitmap bitmap = (Bitmap) intent.getParcelableExtra("data");
			// A picker that ignores the crop extras returns only the picture's address.
			if (bitmap == null) {
				try {
					// Loads the full image from the returned URI and scales and center-crops it to
					// 128 by 128, matching the inline size; if the image can't be read, the pick
					// is ignored.
					bitmap = ThumbnailUtils.extractThumbnail(android.provider.MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData()), 128, 128);
				} catch (IOException e) {
					return;
				}
			}
			pictureView.setImageBitmap(bitmap);
			if (mode.equals("CardEdit")) {
				// The picture is kept as a Base64 string; in CardEdit mode it is saved to
				// PreferenceStore right away, otherwise it stays in storeData until the record is
				// bundled back.
				cardStoreData.storePicture = BarcodeUtils.encodeBitmapToBase64(bitmap);
				PreferenceStore.saveCardEdit(this, cardStoreData);
			} else {
				storeData.storePicture = BarcodeUtils.encodeBitmapToBase64(bitmap);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Reached when the activity closes by a path onClick didn't handle, such as the system
		// back key; it routes to the same caller with storeData.
		if (shouldReturnToList) {
			Intent intent;
			if (mode.equals("CardEdit")) {
				intent = new Intent(AddStore.this, CardEdit.class);
			} else if (mode.equals("AddBarcodeAutomatic")) {
				intent = new Intent(AddStore.this, AddBarcodeAutomatic.class);
			} else if (mode.equals("AddBarcodeManual")) {
				intent = new Intent(AddStore.this, AddBarcodeManual.class);
			} else {
				intent = new Intent(AddStore.this, AddBarcodeNoBarcode.class);
			}
			Bundle bundle = new Bundle();
			BarcodeUtils.putCardRecord(bundle, storeData);
			intent.putExtras(bundle);
			startActivity(intent);
			// Cleared before the nested finish() so that call takes the super.finish() branch.
			shouldReturnToList = false;
			finish();
		} else {
			super.finish();
		}
	}
}
