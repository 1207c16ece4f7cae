/*
 * Lets the user type a card number by hand for a card with no scannable barcode, choose its store
 * name and type on separate list screens, and save the card. The card record arrives in the
 * launching intent's extras and is shown in the form. It is bundled with callerTag whenever the
 * user leaves to pick a store value. Saving runs on a background thread behind a progress dialog.
 * saveBarcode and clearReturnFlag are static and take the activity as an argument, and finish()
 * reopens AddBarcode unless shouldReturnToList has been cleared.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.database.CardStore;
import com.pririria.app.ZeroCardHK.R;

public class AddBarcodeNoBarcode extends Activity implements View.OnClickListener {
	private ImageButton backButton;
	private EditText barcodeNumberInput;
	private TextView storeNameView;
	private TextView storeTypeView;
	private ImageButton addBarcodeOkButton;
	private ImageButton selectStoreNameButton;
	private ImageButton selectStoreTypeButton;
	ProgressDialog progressDialog;
	String barcodeNumber;
	/**
	 * Starts empty; saveBarcode and both store-picker cases copy this value over
	 * barcodeData.barcodeFormat.
	 */
	String barcodeFormat = "";
	private String callerTag = "AddBarcodeNoBarcode";
	/**
	 * When true, finish() reopens AddBarcode before closing; each navigation case in onClick
	 * clears it first because it has already started the next screen.
	 */
	boolean shouldReturnToList = true;
	/**
	 * The card being built: filled from the extras in onCreate and updated before each hand-off or
	 * save.
	 */
	CardRecord barcodeData = new CardRecord();

	/**
	 * Opens CardStore, gives a custom card a numbered id if needed, copies the entered number and
	 * format into the record, inserts it and closes the store, all on the calling thread.
	 */
	static void saveBarcode(AddBarcodeNoBarcode activity) {
		CardStore db = new CardStore(activity);
		db.open();
		// A card id of "C" marks a custom card that still needs its own numbered id
		if (activity.barcodeData.cardId.equals("C")) {
			// On first use the stored counter may lag behind ids already in the database, so the
			// card table is scanned once; later calls rely on the counter alone.
			boolean needsSync = PreferenceStore.isFirstUseForCustomId(activity);
			int nextId = PreferenceStore.getCustomCardIdNum(activity) + 1;
			String newCardId;
			if (needsSync) {
				// Skip past any custom card ids already stored in the database
				Cursor cursor = db.queryAllCards();
				if (cursor.moveToFirst()) {
					do {
						String existingId = cursor.getString(cursor.getColumnIndex("cardId"));
						if (existingId.startsWith("C")) {
							// The digits after the leading C are parsed; e.g. with the counter at
							// 3 (nextId 4) and a stored card C7, nextId becomes 8 and the new id
							// is C8.
							int existingNumber = Integer.valueOf((String) existingId.subSequence(1, existingId.length()));
							if (existingNumber >= nextId) {
								nextId = existingNumber + 1;
							}
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
				newCardId = "C" + Integer.toString(nextId);
				PreferenceStore.saveCustomCardIdNum(activity, nextId);
				// Clearing the first-use flag keeps the table scan from running again.
				PreferenceStore.saveFirstUseForCustomId(activity, false);
			} else {
				newCardId = "C" + Integer.toString(nextId);
			}
			activity.barcodeData.cardId = newCardId;
			// Persisting nextId makes the next custom card start from nextId + 1, e.g. C8 then C9.
			PreferenceStore.saveCustomCardIdNum(activity, nextId);
		}
		activity.barcodeData.barcodeNumber = activity.barcodeNumber;
		activity.barcodeData.barcodeFormat = activity.barcodeFormat;
		db.insertCard(activity.barcodeData);
		db.close();
	}

	/**
	 * Lets code holding the activity stop finish() from reopening AddBarcode.
	 */
	static void clearReturnFlag(AddBarcodeNoBarcode activity) {
		activity.shouldReturnToList = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_barcode_nobarcode);

		Bundle bundle = getIntent().getExtras();
		// Every record field comes from the extras; storeName and storeType must be non-null
		// because onClick calls equals on them.
		barcodeData.rowId = bundle.getInt("rowId");
		barcodeData.cardId = bundle.getString("cardId");
		barcodeData.barcodeFormat = bundle.getString("barcodeFormat");
		barcodeData.barcodeNumber = bundle.getString("barcodeNumber");
		barcodeData.storeName = bundle.getString("storeName");
		barcodeData.storeType = bundle.getString("storeType");
		barcodeData.storeAddress = bundle.getString("storeAddress");
		barcodeData.storePhone = bundle.getString("storePhone");
		barcodeData.storePicture = bundle.getString("storePicture");
		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		barcodeNumberInput = (EditText) findViewById(R.id.EditText_BarcodeNumber);
		storeNameView = (TextView) findViewById(R.id.TextView_StoreName);
		storeTypeView = (TextView) findViewById(R.id.TextView_StoreType);
		addBarcodeOkButton = (ImageButton) findViewById(R.id.ImageButton_AddBarcodeOK);
		selectStoreNameButton = (ImageButton) findViewById(R.id.ImageButton_SelectStoreName);
		selectStoreTypeButton = (ImageButton) findViewById(R.id.ImageButton_SelectStoreType);

		storeNameView.setText(barcodeData.storeName);
		storeTypeView.setText(barcodeData.storeType);
		barcodeNumberInput.setText(barcodeData.barcodeNumber);

		backButton.setOnClickListener(this);
		addBarcodeOkButton.setOnClickListener(this);
		selectStoreNameButton.setOnClickListener(this);
		selectStoreTypeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ImageButton_Back:
			intent = new Intent(AddBarcodeNoBarcode.this, AddBarcode.class);
			startActivity(intent);
			// AddBarcode was already started just above, so without this finish() would start it a
			// second time.
			shouldReturnToList = false;
			finish();
			break;

		case R.id.ImageButton_AddBarcodeOK:
			barcodeNumber = barcodeNumberInput.getText().toString();
			if (barcodeNumber.equals("") || barcodeNumber.equals(null)) {
				BarcodeUtils.showConfirmDialog(AddBarcodeNoBarcode.this, "", (String) getResources().getText(R.string.please_enter_barcode), null);
			} else {
				// A store name or type still equal to the R.string.select text counts as not
				// chosen; the name is checked first, so only one prompt shows at a time.
				if (barcodeData.storeName.equals(getResources().getText(R.string.select))) {
					BarcodeUtils.showConfirmDialog(AddBarcodeNoBarcode.this, "", (String) getResources().getText(R.string.please_selcet_store_name), null);
				} else if (barcodeData.storeType.equals(getResources().getText(R.string.select))) {
					BarcodeUtils.showConfirmDialog(AddBarcodeNoBarcode.this, "", (String) getResources().getText(R.string.please_selcet_store_type), null);
				} else {
					// The dialog is cancelable (the fifth argument is true) and a cancel goes to
					// AddBarcodeNoBarcodeCancelListener; the save thread starts right after it
					// appears.
					progressDialog = ProgressDialog.show(AddBarcodeNoBarcode.this, "", getResources().getText(R.string.waiting), false, true,
							new AddBarcodeNoBarcodeCancelListener(this));
					new AddBarcodeNoBarcodeSaveThread(this).start();
				}
			}
			break;

		case R.id.ImageButton_SelectStoreName:
			// The typed number and format go into the record first because this screen finishes
			// and the list screen receives only the bundled record.
			barcodeNumber = barcodeNumberInput.getText().toString();
			barcodeData.barcodeNumber = barcodeNumber;
			barcodeData.barcodeFormat = barcodeFormat;
			intent = new Intent(AddBarcodeNoBarcode.this, StoreNameList.class);
			Bundle bundle = new Bundle();
			BarcodeUtils.putCardRecordWithAction(bundle, barcodeData, callerTag);
			intent.putExtras(bundle);
			startActivity(intent);
			shouldReturnToList = false;
			finish();
			break;

		case R.id.ImageButton_SelectStoreType:
			// Same hand-off as the store-name case, but to StoreTypeList.
			barcodeNumber = barcodeNumberInput.getText().toString();
			barcodeData.barcodeNumber = barcodeNumber;
			barcodeData.barcodeFormat = barcodeFormat;
			intent = new Intent(AddBarcodeNoBarcode.this, StoreTypeList.class);
			bundle = new Bundle();
			BarcodeUtils.putCardRecordWithAction(bundle, barcodeData, callerTag);
			intent.putExtras(bundle);
			startActivity(intent);
			shouldReturnToList = false;
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		// The flag is cleared before finish() is called again, so the nested call takes the
		// super.finish() branch instead of looping.
		if (shouldReturnToList) {
			Intent intent = new Intent(AddBarcodeNoBarcode.this, AddBarcode.class);
			startActivity(intent);
			shouldReturnToList = false;
			finish();
		} else {
			super.finish();
		}
	}
}
