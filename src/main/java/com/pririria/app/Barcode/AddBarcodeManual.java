/*
 * Adds one card whose CODE_128 barcode is drawn from a number the user types. onCreate rebuilds
 * the record from the intent extras and shows either the input layout or, when barcodeFormat is
 * set, the drawn barcode. The Create and Create-again buttons switch between these two layouts
 * through helper threads. The store buttons and OK carry the typed number into barcodeData; OK
 * then fixes the format to CODE_128 and saves on a worker thread while a waiting dialog shows. As
 * on the other add screens, confirmExit decides whether finish() first reopens AddBarcode.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.database.CardStore;
import com.google.zxing.BarcodeFormat;
import com.pririria.app.ZeroCardHK.R;

public class AddBarcodeManual extends Activity implements OnClickListener{
	
	/**
	 * Draws the barcode off the UI thread, always as CODE_128. It then posts the view changes to
	 * handler, so they run on the thread that created the activity.
	 */
	class GenerateBarcodeThread extends Thread{
		
		protected String barcodeData;
		
		public GenerateBarcodeThread(String barcodeData){
			this.barcodeData = barcodeData;
		}
		
		public void run(){
			barcodeBitmap = BarcodeUtils.encodeBarcodeToFile(barcodeData, BarcodeUtils.parseBarcodeFormat("CODE_128"));
			
			handler.post(new Runnable(){
				public void run(){
					barcodeNumberView.setText(barcodeInput.getText());
			        barcodePicture.setImageBitmap(barcodeBitmap);
			        // Swapping the layouts hides the input box and reveals the number and picture.
			        beforeLayout.setVisibility(View.GONE);
			        createdLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	/**
	 * Does nothing itself beyond posting to the UI thread, which returns to the input layout with
	 * an empty box.
	 */
	class CreateAgainThread extends Thread{
		
		public CreateAgainThread(){
		}
		
		public void run(){
			handler.post(new Runnable(){
				public void run(){
					beforeLayout.setVisibility(View.VISIBLE);
					createdLayout.setVisibility(View.GONE);
					barcodeInput.setText("");
				}
			});
		}
	}
	
	/**
	 * Inserts barcodeData as it stands, with no card id numbering. In finally it dismisses the
	 * dialog, which must already be shown, and clears confirmExit, so finish() goes straight to
	 * super.finish() without opening another screen.
	 */
	class AddBarcodeThread extends Thread{
		
		public AddBarcodeThread(){
		}
		
		public void run(){
			try{
				CardStore dbAdapter = new CardStore(AddBarcodeManual.this);
				dbAdapter.open();
				dbAdapter.insertCard(barcodeData);
				dbAdapter.close();
			}
			finally{
				progressDialog.dismiss();
	        	confirmExit = false;
	        	AddBarcodeManual.this.finish();
			}
		}
	}
	
	//Barcode relateive element
	private ImageButton okButton;
	private ImageButton backButton;
	private ImageButton createButton;
	ImageView barcodePicture;
	Bitmap barcodeBitmap;
	
	TextView barcodeNumberView;
	
	/**
	 * Each path that switches layouts makes one of these two visible and the other gone:
	 * beforeLayout holds the input box, createdLayout the drawn barcode.
	 */
	LinearLayout createdLayout;
	LinearLayout beforeLayout;
	private ImageButton createAgainButton;
	private TextView storeNameView;
	private TextView storeTypeView;
	private ImageButton selectStoreNameButton;
	private ImageButton selectStoreTypeButton;
	
	EditText barcodeInput;
	//Barcode variable
	com.pririria.app.Barcode.common.CardRecord barcodeData = new com.pririria.app.Barcode.common.CardRecord();
	
	ProgressDialog progressDialog;
	boolean confirmExit = true;
	
	private String tag = "AddBarcodeManual";
	
	/**
	 * Created with the activity on its UI thread; runnables posted from the worker threads
	 * therefore touch the views there.
	 */
	Handler handler = new Handler();
	
	/**
	 * Lets the next finish() close this screen without reopening AddBarcode.
	 */
	void release() {
		confirmExit = false;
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
	
	//Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_barcode_manual);
        
        // Every key must be present. A missing barcodeFormat would be null, and the equals check
        // below would throw.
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
        createButton = (ImageButton)findViewById(R.id.ImageButton_CreateBarcode);
        
        barcodeInput = (EditText)findViewById(R.id.EditText_BarcodeNumber);
        barcodeNumberView = (TextView)findViewById(R.id.TextView_BarcodeNumber);
        storeNameView = (TextView)findViewById(R.id.TextView_StoreName);
        storeTypeView = (TextView)findViewById(R.id.TextView_StoreType);
        okButton = (ImageButton)findViewById(R.id.ImageButton_AddBarcodeOK);
        barcodePicture = (ImageView)findViewById(R.id.ImageView_BarcodePicture);
        
        selectStoreNameButton = (ImageButton)findViewById(R.id.ImageButton_SelectStoreName);
        selectStoreTypeButton = (ImageButton)findViewById(R.id.ImageButton_SelectStoreType);
        
        createdLayout = (LinearLayout)findViewById(R.id.LinearLayout_CreateBarcodeAfter);
        beforeLayout = (LinearLayout)findViewById(R.id.LinearLayout_CreateBarcodeBefore);
        createAgainButton = (ImageButton)findViewById(R.id.ImageButton_CreateAgain);
        backButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        selectStoreNameButton.setOnClickListener(this);
        selectStoreTypeButton.setOnClickListener(this);
        createAgainButton.setOnClickListener(this);
        
        storeNameView.setText(barcodeData.storeName);
    	storeTypeView.setText(barcodeData.storeType);
    	// An empty format means no barcode yet, so the input box shows, prefilled with any number
    	// carried in. Otherwise the stored number is redrawn in its stored format.
    	if(barcodeData.barcodeFormat.equals("")){
            beforeLayout.setVisibility(View.VISIBLE);
            createdLayout.setVisibility(View.GONE);
            barcodeInput.setText(barcodeData.barcodeNumber);
    	}
    	else{
            beforeLayout.setVisibility(View.GONE);
            createdLayout.setVisibility(View.VISIBLE);
            barcodeNumberView.setText(barcodeData.barcodeNumber);
            BarcodeFormat format = BarcodeUtils.parseBarcodeFormat(barcodeData.barcodeFormat);
            barcodeBitmap = BarcodeUtils.encodeBarcodeToFile(barcodeData.barcodeNumber, format);
            barcodePicture.setImageBitmap(barcodeBitmap);
    	}
    }
    
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.ImageButton_Back: {
	        	startActivity(new Intent(this, AddBarcode.class));
	        	confirmExit = false;
	            this.finish();
	        	break;
	        }
	        case R.id.ImageButton_CreateBarcode:{
	        	// This local barcodeData is the typed string; it hides the CardRecord field of the
	        	// same name until the case ends.
	        	String barcodeData = barcodeInput.getText().toString();
            	if(barcodeData.equals("") || barcodeData.equals(null)){
            		BarcodeUtils.showConfirmDialog(this, "", (String) getResources().getText(R.string.please_enter_barcode_manual), null);
            		break;
            	}
            	// Only a non-empty number reaches here; it is handed to
            	// AddBarcodeManualGenerateThread, started as its own thread.
            	new AddBarcodeManualGenerateThread(this, barcodeData).start();
	            break;
	        }
	        case R.id.ImageButton_CreateAgain:{
	        	new AddBarcodeManualClearThread(this).start();
	            break;
	        }
	        case R.id.ImageButton_SelectStoreName: {
	        	// The format becomes CODE_128 only on OK, so until then the number is taken from
	        	// the input box; once it is CODE_128, the number already in the record is kept.
	        	// Example: typing 12345 with format "" copies "12345" into the record before the
	        	// picker opens.
	        	if(!barcodeData.barcodeFormat.equals("CODE_128")){
	        		barcodeData.barcodeNumber = barcodeInput.getText().toString();
	        	}      	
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
	        	if(!barcodeData.barcodeFormat.equals("CODE_128")){
	        		barcodeData.barcodeNumber = barcodeInput.getText().toString();
	        	}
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
	        	// Same rule as the store buttons: while the format is not yet CODE_128, an empty
	        	// input box stops here with a dialog.
	        	if(!barcodeData.barcodeFormat.equals("CODE_128")){
	        		String barcodeNumber = barcodeInput.getText().toString();
	            	if(barcodeNumber.equals("") || barcodeNumber.equals(null)){
	            		BarcodeUtils.showConfirmDialog(this, "", (String) getResources().getText(R.string.please_enter_barcode_manual), null);
	            		break;
	            	}
	        		barcodeData.barcodeNumber = barcodeNumber;
	        	}
	            // A store name or type still equal to the "select" placeholder counts as not
	            // chosen.
	            if(barcodeData.storeName.equals(getResources().getText(R.string.select))){
	            	BarcodeUtils.showConfirmDialog(this, 
	            			"", (String) getResources().getText(R.string.please_selcet_store_name), null);
	            	break;
	            }
	            else if(barcodeData.storeType.equals(getResources().getText(R.string.select))){
	            	BarcodeUtils.showConfirmDialog(this, 
	            			"", (String) getResources().getText(R.string.please_selcet_store_type), null);
	            	break;
	            }
	            
	            // Set only after every check passes, matching the format AddBarcodeManualGenerateThread
	            // draws.
	            barcodeData.barcodeFormat = "CODE_128";
	            
	            // Cancelable, with a listener that does nothing, so cancelling only hides the
	            // dialog while the save goes on.
	            progressDialog = ProgressDialog.show(this, "" , 
		                getResources().getText(R.string.waiting), false, true, 
		                new DialogInterface.OnCancelListener() {
						//Nothing to do when the dialog is cancelled
						public void onCancel(DialogInterface dialog) {
					    }
				    }
				);
				new SaveManualBarcodeThread(this).start();
	            break;
	        }
        }
    }
}
