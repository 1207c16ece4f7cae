/*
 * Edits a card's store name and type using two records: card is the original from extras, and
 * editedCard is the working copy that CardDetail saved to preferences. The screen displays
 * editedCard, and OK writes it to the card database. Back or finish() reopens CardDetail with the
 * original. The name and type buttons pass the original card, tagged with this screen's tag, to a
 * list activity and close this screen. OK gives a bare "C" id a numbered one, saves, sets two
 * preference flags and reopens CardDetail with the edited record.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.database.CardStore;
import com.google.zxing.BarcodeFormat;
import com.pririria.app.ZeroCardHK.R;

public class CardEdit extends Activity implements View.OnClickListener {
	
	private ImageButton backButton;
	private TextView barcodeNumberView;
	private TextView storeNameView;
	private TextView storeTypeView;
	private ImageButton okButton;
	private ImageView barcodePictureView;
	private ImageButton selectStoreNameButton;
	private ImageButton selectStoreTypeButton;
	
	private CardRecord card = new CardRecord();
	private CardRecord editedCard = new CardRecord();
	private Bitmap barcodeBitmap;
	private BarcodeFormat encoder = null;
	/**
	 * Sent as the action with the card to the name and type list screens.
	 */
	private String tag = "CardEdit";
	
	/**
	 * Lets the first finish() start CardDetail and the second, with the flag cleared, close this
	 * screen.
	 */
	private boolean finishPending = true;
	
    @Override
    public void finish() {
    	if (finishPending) {
	    	// Jump to card detail
	    	Intent i = new Intent(this, CardDetail.class);
			Bundle b = new Bundle();
			BarcodeUtils.putCardRecord(b,card);
			i.putExtras(b);
			startActivity(i);
			finishPending = false;
			finish();
    	} else {
    		super.finish();
    	}
    }

	public void onClick(View v) {
		Intent i;
		Bundle b;
		switch (v.getId()) {		
		case R.id.ImageButton_Back:
			// Jump to card detail
	    	i = new Intent(this, CardDetail.class);
			b = new Bundle();
			BarcodeUtils.putCardRecord(b,card);
			i.putExtras(b);
			startActivity(i);
			finishPending = false;
			finish();
			break;
			
		case R.id.ImageButton_SelectStoreName:
			i = new Intent(this, StoreNameList.class);
			b = new Bundle();
			BarcodeUtils.putCardRecordWithAction(b, card, tag);
			i.putExtras(b);		
			startActivity(i);
			finishPending = false;
			finish();
			break;	
			
		case R.id.ImageButton_SelectStoreType:			
			i = new Intent(this, StoreTypeList.class);
			b = new Bundle();
			BarcodeUtils.putCardRecordWithAction(b, card, tag);
			i.putExtras(b);		
			startActivity(i);
			finishPending = false;
			finish();
			break;		
			
		case R.id.ImageButton_CardEditOK:	
			// A bare "C" or "c" id becomes a numbered one: a stored counter of 7 gives "C8" and
			// saves 8, so the next one is "C9".
			if (editedCard.cardId.equals("C") || editedCard.cardId.equals("c")) {
				int cardIdNum = PreferenceStore.getCustomCardIdNum(this);
				cardIdNum = cardIdNum + 1;
				String cardId = "C" + Integer.toString(cardIdNum);
				editedCard.cardId = cardId;
				PreferenceStore.saveCustomCardIdNum(this, cardIdNum);
			}
			CardStore cs = new CardStore(this);
			cs.open();
			cs.updateCard(editedCard);
			cs.close();
			// Both flags are saved before leaving, so they are set by the time later screens
			// start.
			PreferenceStore.saveCardEditOrNot(this, true);
			PreferenceStore.saveRestartSmart(this,true);
			// Jump to card detail
	    	i = new Intent(this, CardDetail.class);
			b = new Bundle();
			// CardDetail receives the saved record, so it shows the new values, while Back sends
			// the original.
			BarcodeUtils.putCardRecord(b,editedCard);
			i.putExtras(b);
			startActivity(i);
			finishPending = false;
			finish();
			break;		
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_edit);
		Bundle extras = getIntent().getExtras(); 
		card.rowId = extras.getInt("rowId");
		card.cardId = extras.getString("cardId");
		card.barcodeFormat = extras.getString("barcodeFormat");
		card.barcodeNumber = extras.getString("barcodeNumber");
		card.storeName = extras.getString("storeName");
		card.storeType = extras.getString("storeType");
		card.storeAddress = extras.getString("storeAddress");
		card.storePhone = extras.getString("storePhone");
		card.storePicture = extras.getString("storePicture");	
		// Replaces the blank initial record with the copy from preferences; everything shown below
		// comes from it, not from the extras.
		editedCard = PreferenceStore.loadCardEdit(this);
		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		barcodeNumberView = (TextView) findViewById(R.id.TextView_BarcodeNumber);
		storeNameView = (TextView) findViewById(R.id.TextView_StoreName);
		storeTypeView = (TextView) findViewById(R.id.TextView_StoreType);
		okButton = (ImageButton) findViewById(R.id.ImageButton_CardEditOK);
		barcodePictureView = (ImageView) findViewById(R.id.ImageView_BarcodePicture);
		selectStoreNameButton =  (ImageButton) findViewById(R.id.ImageButton_SelectStoreName);
		selectStoreTypeButton =  (ImageButton) findViewById(R.id.ImageButton_SelectStoreType);

		// An empty format shows the "no barcode" tip; otherwise the barcode image is drawn from
		// the edited number.
		if (!(editedCard.barcodeFormat.equals(""))) {
			encoder = BarcodeUtils.parseBarcodeFormat(editedCard.barcodeFormat);
			barcodeBitmap = BarcodeUtils.encodeBarcodeToFile(editedCard.barcodeNumber,encoder);
		    barcodePictureView.setImageBitmap(barcodeBitmap);
		} else {
			barcodePictureView.setImageResource(R.drawable.tip_nobarcode);
		}
		barcodeNumberView.setText(editedCard.barcodeNumber);
		storeNameView.setText(editedCard.storeName);
		storeTypeView.setText(editedCard.storeType);
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		selectStoreNameButton.setOnClickListener(this);
		selectStoreTypeButton.setOnClickListener(this);
	}
}
