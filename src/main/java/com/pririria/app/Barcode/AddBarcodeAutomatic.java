/*
 * Adds one card whose barcode comes from an external scanner app. onCreate rebuilds the card being
 * edited from the intent extras and, when barcodeFormat is not empty, redraws the earlier scan.
 * The scan buttons launch the ZXing SCAN intent, and onActivityResult keeps the number and format
 * and draws the barcode. The store buttons copy the current number and format into barcodeData
 * before opening a picker. OK validates, then runs saveBarcode on a worker thread, which numbers
 * new cards and inserts the record through CardStore.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.database.CardStore;
import com.google.zxing.BarcodeFormat;
import com.pririria.app.ZeroCardHK.R;

public class AddBarcodeAutomatic extends Activity implements OnClickListener{
	//Barcode relateive element
	private ImageButton scanButton;
	private ImageButton rescanButton;
	private TextView barcodeNumberView;
	private ImageButton okButton;
	private ImageButton backButton;
	private TextView storeNameView;
	private TextView storeTypeView;
	private ImageButton selectStoreNameButton;
	private ImageButton selectStoreTypeButton;
	private ImageView barcodePicture;
	/**
	 * Drawn by BarcodeUtils.encodeBarcodeToFile from scannedNumber and format; this screen only
	 * displays it.
	 */
	private Bitmap barcodeBitmap;
    
	//The card being added
  	com.pririria.app.Barcode.common.CardRecord barcodeData = new com.pririria.app.Barcode.common.CardRecord();
	
	//Barcode variable
	private String scannedNumber;
	/**
	 * Read from barcodeNumberView when a store button or OK is pressed; saveBarcode copies it into
	 * the record.
	 */
	String barcodeNumber;
	private BarcodeFormat format = null;
	/**
	 * Format string saved with the card. It stays empty until a scan succeeds or an incoming
	 * record already carries a format.
	 */
	String formatName = "";
	
	boolean confirmExit = true;
	ProgressDialog progressDialog;
	
	
	/**
	 * Sent with the record to the store pickers through putCardRecordWithAction.
	 */
	private String tag = "AddBarcodeAutomatic";
	
	//Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_barcode_automatic);
        
    	// Every key must be present. A missing barcodeFormat would come back null, and the equals
    	// check below would then throw.
    	Bundle bundle = getIntent().getExtras();
        barcodeData.rowId = bundle.getInt("rowId");
        barcodeData.cardId = bundle.getString("cardId");
        barcodeData.barcodeFormat = bundle.getString("barcodeFormat");
        barcodeData.barcodeNumber = bundle.getString("barcodeNumber");
        barcodeData.storeName = bundle.getString("storeName");
        barcodeData.storeType = bundle.getString("storeType");
        barcodeData.storeAddress = bundle.getString("storeAddress");
        barcodeData.storePhone = bundle.getString("storePhone");
        barcodeData.storePicture = bundle.getString("storePicture");
        
        backButton = (ImageButton)findViewById(R.id.ImageButton_Back);
        scanButton = (ImageButton)findViewById(R.id.ImageButton_ScanBarcode);
        rescanButton = (ImageButton)findViewById(R.id.ImageButton_RescanBarcode);
        barcodeNumberView = (TextView)findViewById(R.id.TextView_BarcodeNumber);
        storeNameView = (TextView)findViewById(R.id.TextView_StoreName);
        storeTypeView = (TextView)findViewById(R.id.TextView_StoreType);
        okButton = (ImageButton)findViewById(R.id.ImageButton_AddBarcodeOK);
        
        barcodePicture = (ImageView)findViewById(R.id.ImageView_BarcodePicture);
        
        selectStoreNameButton = (ImageButton)findViewById(R.id.ImageButton_SelectStoreName);
        selectStoreTypeButton = (ImageButton)findViewById(R.id.ImageButton_SelectStoreType);
        
        storeNameView.setText(barcodeData.storeName);
    	storeTypeView.setText(barcodeData.storeType);
    	barcodeNumberView.setText(barcodeData.barcodeNumber);
    	// An empty format means nothing has been scanned yet, so only the scan button shows.
    	// Otherwise the earlier scan is redrawn from the stored number and format, and the rescan
    	// button takes the scan button's place.
    	if(barcodeData.barcodeFormat.equals("")){
    		scanButton.setVisibility(View.VISIBLE);
            rescanButton.setVisibility(View.GONE);
            barcodePicture.setVisibility(View.GONE);
    	}
    	else{
    		scannedNumber = barcodeData.barcodeNumber;
            formatName = barcodeData.barcodeFormat;
            format = BarcodeUtils.parseBarcodeFormat(formatName);
            barcodeBitmap = BarcodeUtils.encodeBarcodeToFile(scannedNumber, format);
            barcodePicture.setImageBitmap(barcodeBitmap);
            scanButton.setVisibility(View.GONE);
            rescanButton.setVisibility(View.VISIBLE);
            barcodePicture.setVisibility(View.VISIBLE);
    	}
        
        backButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        rescanButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        selectStoreNameButton.setOnClickListener(this);
        selectStoreTypeButton.setOnClickListener(this);
    }
    
	//Store the card in the local database, giving a new card ("C") the next free card number first
	private void saveBarcode(){
		CardStore dbAdapter = new CardStore(this);
		dbAdapter.open();
		// A cardId of exactly "C" marks a card that still needs a number; any other id is inserted
		// unchanged.
		if(barcodeData.cardId.equals("C")){
			// On first use the stored counter may lag behind ids already in the table, so the loop
			// walks every row and keeps a candidate above each id it passes. Example: counter 0
			// gives nextNumber 1; rows C1, C5, C3 give 1>=1 so 2, then 5>=2 so 6, then 3<6 so 6,
			// and the card becomes C6.
			boolean checkNeeded = PreferenceStore.isFirstUseForCustomId(this);
			int nextNumber = PreferenceStore.getCustomCardIdNum(this) + 1;
			int cardNumber;
			String cardId;
			if(checkNeeded){
				Cursor cursor = dbAdapter.queryAllCards();
				if(cursor.moveToFirst()){
					while(true){
						String storedId = cursor.getString(cursor.getColumnIndex("cardId"));
						// Each stored cardId must be one character followed by a decimal integer;
						// anything else makes Integer.valueOf throw NumberFormatException.
						cardNumber = Integer.valueOf(storedId.substring(1, storedId.length()));
						if(cardNumber >= nextNumber){
							cardNumber++;
						}
						else{
							cardNumber = nextNumber;
						}
						if(!cursor.moveToNext()){
							break;
						}
						// Carried forward only when another row follows, so after the last row
						// cardNumber already holds the result.
						nextNumber = cardNumber;
					}
				}
				else{
					// With no stored cards the counter alone decides; for example, counter 4 gives
					// C5.
					cardNumber = nextNumber;
				}
				cursor.close();
				cardId = "C" + Integer.toString(cardNumber);
				PreferenceStore.saveCustomCardIdNum(this, cardNumber);
				// With the flag cleared, later saves trust the counter and take counter + 1
				// without reading the table.
				PreferenceStore.saveFirstUseForCustomId(this, false);
			}
			else{
				cardId = "C" + Integer.toString(nextNumber);
				cardNumber = nextNumber;
			}
			barcodeData.cardId = cardId;
			PreferenceStore.saveCustomCardIdNum(this, cardNumber);
		}
		// The number comes from the text view, as read by the OK handler, not from scannedNumber.
		barcodeData.barcodeNumber = barcodeNumber;
		barcodeData.barcodeFormat = formatName;
		dbAdapter.insertCard(barcodeData);
		dbAdapter.close();
	}
    
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
	        // confirmExit is cleared first because the overridden finish() would otherwise open
	        // AddBarcode a second time.
	        case R.id.ImageButton_Back: {
	        	startActivity(new Intent(this, AddBarcode.class));
	        	confirmExit = false;
	            this.finish();
	        	break;
	        }
	        case R.id.ImageButton_ScanBarcode: {
	        	Intent intent = new Intent("com.google.zxing.client.android.SCAN");
	    	    try {
	    	    	// Request code 0 is the one onActivityResult checks before reading the scan.
	    	    	startActivityForResult(intent, 0);
	    	    } catch (Exception e) {
	    	    	//No scanner available; stay on this screen
	    	    }
	            break;
	        }
	        case R.id.ImageButton_RescanBarcode: {
	        	Intent intent = new Intent("com.google.zxing.client.android.SCAN");
	    	    try {
	    	    	// Same request as the first scan; a new result replaces the number, format and
	    	    	// picture.
	    	    	startActivityForResult(intent, 0);
	    	    } catch (Exception e) {
	    	    	//No scanner available; stay on this screen
	    	    }
	            break;
	        }
	        
	        case R.id.ImageButton_SelectStoreName: {
	        	// Copies what is shown, plus the current format, into barcodeData before leaving.
	        	// The picker then receives the scan with the record, and onCreate can redraw it if
	        	// that record is passed back here.
	        	barcodeNumber = barcodeNumberView.getText().toString();
	        	
	        	barcodeData.barcodeNumber = barcodeNumber;
	        	barcodeData.barcodeFormat = formatName;
	        	
	        	Intent intent = new Intent(this, StoreNameList.class);
	        	Bundle bundle = new Bundle();
	        	BarcodeUtils.putCardRecordWithAction(bundle, barcodeData, tag);
	        	intent.putExtras(bundle);
	            startActivity(intent);
	            confirmExit = false;
	            this.finish();
	            break;
	        }
	        case R.id.ImageButton_SelectStoreType: {
	        	barcodeNumber = barcodeNumberView.getText().toString();
	        	
	        	barcodeData.barcodeNumber = barcodeNumber;
	        	barcodeData.barcodeFormat = formatName;
	        	
	        	Intent intent = new Intent(this, StoreTypeList.class);
	        	Bundle bundle = new Bundle();
	        	BarcodeUtils.putCardRecordWithAction(bundle, barcodeData, tag);
	        	intent.putExtras(bundle);
	        	startActivity(intent);
	        	confirmExit = false;
	            this.finish();
	            break;
	        }
	        case R.id.ImageButton_AddBarcodeOK: {
	        	barcodeNumber = barcodeNumberView.getText().toString();
	        	// Checks run in this order: number, store name, store type. The first failure
	        	// shows one dialog and stops, leaving the screen as it is. A store field still
	        	// holding the "select" placeholder counts as no choice.
	        	if(barcodeNumber.equals("") || barcodeNumber.equals(null)){
	        		BarcodeUtils.showConfirmDialog(this, 
	        				"", (String) getResources().getText(R.string.please_scan_barcode), null);
	        		break;
	        	}
	            else if(barcodeData.storeName.equals(getResources().getText(R.string.select))){
	            	BarcodeUtils.showConfirmDialog(this, 
	            			"", (String) getResources().getText(R.string.please_selcet_store_name), null);
	            	break;
	            }
	            else if(barcodeData.storeType.equals(getResources().getText(R.string.select))){
	            	BarcodeUtils.showConfirmDialog(this, 
	            			"", (String) getResources().getText(R.string.please_selcet_store_type), null);
	            	break;
	            }
	            progressDialog = ProgressDialog.show(this, "" , 
		                getResources().getText(R.string.waiting), false, true, 
		                new DialogInterface.OnCancelListener() {
						//Nothing to do when the dialog is cancelled
						public void onCancel(DialogInterface dialog) {
					    }
				    }
				);
				// saveBarcode runs off the UI thread. The finally block dismisses the dialog and
				// goes back to the card list even if the save throws.
				new Thread(new Runnable() {
			        public void run() {
			            try {
			            	saveBarcode();
			            	// Both flags are written only if saveBarcode returns normally.
			            	PreferenceStore.saveCardEditOrNot(AddBarcodeAutomatic.this, true);
			            	PreferenceStore.saveRestartSmart(AddBarcodeAutomatic.this, true);
			            } finally {
			            	//Dismiss the progress dialog and go back to the card list
			                progressDialog.dismiss();
			                startActivity(new Intent(AddBarcodeAutomatic.this, BarcodeList.class));
			                confirmExit = false;
			                AddBarcodeAutomatic.this.finish();
			            }
			        }
			    }).start();
	            break;
	        }
        }
    }
    
    @Override
    public void finish() {
	    // With confirmExit true, as after the back key, it opens AddBarcode, clears the flag and
	    // calls itself once more so the second call reaches super.finish().
	    if(confirmExit){
	    	startActivity(new Intent(this, AddBarcode.class));
            confirmExit = false;
            this.finish();
	    }
	    else{
	    	super.finish();
	    }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // Other request codes, and scans that end without RESULT_OK, change nothing.
	    if (requestCode == 0) {
	      if (resultCode == RESULT_OK) {
	        // SCAN_RESULT and SCAN_RESULT_FORMAT are the result extras of the ZXing scanner
	        // intent.
	        scannedNumber = intent.getStringExtra("SCAN_RESULT");
	        formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
	        format = BarcodeUtils.parseBarcodeFormat(formatName);

	        barcodeBitmap = BarcodeUtils.encodeBarcodeToFile(scannedNumber, format);
            barcodePicture.setImageBitmap(barcodeBitmap);
            barcodeNumberView.setText(scannedNumber);
            scanButton.setVisibility(View.GONE);
            rescanButton.setVisibility(View.VISIBLE);
            barcodePicture.setVisibility(View.VISIBLE);
	        
	        // Outside these six formats a toast is shown. The scanned number, format and picture
	        // still stay in place.
	        if(!(format == BarcodeFormat.CODE_128 || format == BarcodeFormat.EAN_8 ||
	        		format == BarcodeFormat.EAN_13 || format == BarcodeFormat.QR_CODE ||
	        		format == BarcodeFormat.CODE_39 || format == BarcodeFormat.ITF)){
	        	Toast toast = Toast.makeText(this, getResources().getText(R.string.cannot_add_barcode_auto), Toast.LENGTH_SHORT);
        		toast.setGravity(Gravity.CENTER, 0, 0);
        		toast.show();
	        }
	      }
	    }
    }
}
