/*
 * Lets the user choose how to add a card: by scanning, by typing a number, or with no barcode.
 * Each choice resets one shared CardRecord, packs it into the intent extras with
 * BarcodeUtils.putCardRecord and closes this screen; the add screens read the fields back key by
 * key in their onCreate. The back button, and any other finish() call, shows a waiting dialog and
 * reopens the card list instead. The confirmExit flag decides which path finish() takes, so every
 * forward move clears it before calling finish().
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.ZeroCardHK.R;

public class AddBarcode extends Activity implements OnClickListener{
	
	private ImageButton automaticButton;
	private ImageButton manualButton;
	private ImageButton noBarcodeButton;
	private ImageButton backButton;
	/**
	 * Kept in a field so the background thread started on the back path can dismiss the dialog
	 * shown just before it.
	 */
	ProgressDialog progressDialog;
	/**
	 * While true, finish() detours to the card list; it is cleared before each deliberate finish()
	 * so that call closes the screen directly.
	 */
	boolean confirmExit = true;
	private CardRecord barcodeData = new CardRecord();
	
	/**
	 * rowId is left untouched. Every other field becomes empty, except store name and type, which
	 * get the "select" placeholder text that the add screens compare against to demand a choice.
	 * The empty barcodeFormat is what makes AddBarcodeAutomatic and AddBarcodeManual start in
	 * their nothing-scanned or nothing-typed layout.
	 */
	private void resetBarcodeData(){
    	barcodeData.cardId = "";
    	barcodeData.storeName = (String) getResources().getText(R.string.select);
    	barcodeData.storeType = (String) getResources().getText(R.string.select);
    	barcodeData.barcodeNumber = "";
    	barcodeData.barcodeFormat = "";
    	barcodeData.storeAddress = "";
    	barcodeData.storePhone = "";
    	barcodeData.storePicture = "";
	}
	
	//Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_barcode);
        
        backButton = (ImageButton)findViewById(R.id.ImageButton_Back);
        automaticButton = (ImageButton)findViewById(R.id.ImageButton_Automatic);
        manualButton = (ImageButton)findViewById(R.id.ImageButton_Manual);
        noBarcodeButton = (ImageButton)findViewById(R.id.ImageButton_NoBarcode);
        
        backButton.setOnClickListener(this);
        automaticButton.setOnClickListener(this);
        manualButton.setOnClickListener(this);
        noBarcodeButton.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.ImageButton_Automatic: {
	        	resetBarcodeData();
	        	Intent intent = new Intent(this, AddBarcodeAutomatic.class);
	        	Bundle bundle = new Bundle();
	        	BarcodeUtils.putCardRecord(bundle, barcodeData);
	        	intent.putExtras(bundle);
	        	startActivity(intent);
	        	// Cleared before finish() so the override goes straight to super.finish() instead
	        	// of also opening the card list.
	        	confirmExit = false;
	            this.finish();
	        	break;
	        }
	        case R.id.ImageButton_Manual: {
	        	resetBarcodeData();
	        	Intent intent = new Intent(this, AddBarcodeManual.class);
	        	Bundle bundle = new Bundle();
	        	BarcodeUtils.putCardRecord(bundle, barcodeData);
	        	intent.putExtras(bundle);
	        	startActivity(intent);
	        	confirmExit = false;
	            this.finish();
	        	break;
	        }
	        case R.id.ImageButton_NoBarcode: {
	        	resetBarcodeData();
	        	Intent intent = new Intent(this, AddBarcodeNoBarcode.class);
	        	Bundle bundle = new Bundle();
	        	BarcodeUtils.putCardRecord(bundle, barcodeData);
	        	intent.putExtras(bundle);
	        	startActivity(intent);
	        	confirmExit = false;
	            this.finish();
	        	break;
	        }
	        case R.id.ImageButton_Back: {
	        	// The dialog is cancelable, but cancelling it does nothing, so the thread below
	        	// still opens the card list.
	        	progressDialog = ProgressDialog.show(AddBarcode.this, "" , 
                        getResources().getText(R.string.waiting), false, true, 
                        new DialogInterface.OnCancelListener() {
						//Nothing to do when the dialog is cancelled
						public void onCancel(DialogInterface dialog) {
					    }
				    }
				 );
				new Thread(new Runnable() {
			        public void run() {
			        	//Dismiss the progress dialog and go back to the card list
			        	progressDialog.dismiss();
			        	startActivity(new Intent(AddBarcode.this, BarcodeList.class));
			        	confirmExit = false;
			        	finish();
			        }
			    }).start();
			    break;
	        }
        }
    }
	
	/**
	 * The back key and any other finish() arrive here. The first call, with confirmExit true,
	 * shows a waiting dialog and starts a thread that opens BarcodeList, clears the flag and calls
	 * finish() again; that second call reaches super.finish().
	 */
	@Override
	public void finish() {
		if(confirmExit){
			progressDialog = ProgressDialog.show(AddBarcode.this, "" , 
	                getResources().getText(R.string.waiting), false, true, 
	                new DialogInterface.OnCancelListener() {
					//Nothing to do when the dialog is cancelled
					public void onCancel(DialogInterface dialog) {
				    }
			    }
			 );
		
			new Thread(new Runnable() {
		        public void run() {
		        	//Dismiss the progress dialog and go back to the card list
		        	progressDialog.dismiss();
		        	startActivity(new Intent(AddBarcode.this, BarcodeList.class));
		        	confirmExit = false;
		        	finish();
		        }
		    }).start();
	    }
	    else{
	    	super.finish();
	    }
	}
}
