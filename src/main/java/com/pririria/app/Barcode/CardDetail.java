/*
 * Shows one card passed in through intent extras: its store picture, name, type, number and a
 * rendered barcode, with a row of action buttons below. onCreate rebuilds a CardRecord from the
 * extras and wires the buttons. onClick sends each button to dialing, sharing by SMS, a delete
 * confirmation, or another activity that gets the same card fields in a Bundle. Cards whose id
 * starts with "H" get the online comment and discount actions; other cards get locked buttons and
 * a tappable picture that opens an image picker, and onActivityResult writes the chosen picture to
 * both card stores. finish is overridden so that, while waitOnFinish is true, it shows a waiting
 * dialog and starts a background thread instead of closing.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.database.CardStore;
import com.pririria.app.Barcode.database.SmartCardStore;
import com.google.zxing.BarcodeFormat;
import com.pririria.app.ZeroCardHK.R;

import java.io.IOException;

public class CardDetail extends Activity implements View.OnClickListener {
	
	private ImageView storePictureView;
	private TextView storeNameView;
	private TextView storeTypeView;
	private TextView barcodeNumberView;
	private ImageView barcodePictureView;
	private ImageButton locationButton;
	private ImageButton phoneButton;
	private ImageButton deleteButton;
	private ImageButton shareButton;
	private ImageButton editButton;
	private ImageButton backButton;
	private ImageButton commentButton;
	private ImageButton discountButton;
	private TextView locationLabel;
	private TextView phoneLabel;
	private TextView commentLabel;
	private TextView deleteLabel;
	private TextView shareLabel;
	private TextView editLabel;
	private TextView discountLabel;
	
	private LinearLayout pictureChangeLayout;
	
	/**
	 * Filled field by field from the extras in onCreate; every action reads it, and putCardRecord
	 * hands it on to the next screen.
	 */
	CardRecord card = new CardRecord();
	private Bitmap barcodeBitmap;
	private BarcodeFormat encoder = null;

	/**
	 * Starts true, so a plain finish(), including the system back path, goes through the waiting
	 * dialog and thread. Branches that open another screen set it false first, so their own
	 * finish() call closes at once.
	 */
	boolean waitOnFinish = true;
	private String phone = "";
	
	/**
	 * Clears the flag so the next finish() reaches super.finish(); it has package access, so
	 * helper classes in this package can call it.
	 */
	void release() {
		waitOnFinish = false;
	}
	
	private void setTouchHighlight(ImageButton view, TextView label) {
 		view.setOnTouchListener(new TextColorTouchListener(this, label));
	}
	
	String message;
	boolean isOnline;
	/**
	 * Reassigned each time the waiting dialog is shown, so it always refers to the latest one.
	 */
	ProgressDialog progressDialog; 
	/**
	 * Created while the activity is built on the main thread, so work posted to it runs on that
	 * thread.
	 */
	Handler handler = new Handler();
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 888 is the request code the store picture click uses; results for any other code are
		// ignored.
		switch (requestCode) {
		case 888:
			// A cancelled pick changes nothing, and the card keeps its old picture.
			if (resultCode == RESULT_OK) {    
	            Bitmap thePic = data.getParcelableExtra("data");
	            // A picker that ignores the crop extras returns only the picture's address.
	            if (thePic == null) {
	            	// Loads the full image from the returned content URI and scales it to 128x128,
	            	// the same size the crop extras ask for; if loading fails the method returns
	            	// before the view or either store is touched.
	            	try {
	            		thePic = ThumbnailUtils.extractThumbnail(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()), 128, 128);
	            	} catch (IOException e) {
	            		return;
	            	}
	            }
	            storePictureView.setImageBitmap(thePic);
				// Kept as Base64 text so the picture fits in a string database column and in
				// intent extras.
				card.storePicture = BarcodeUtils.encodeBitmapToBase64(thePic);
				// Update card database
				CardStore cs = new CardStore(this);
				cs.open();
				cs.updateCard(card);
				cs.close();
				// Update matching smart card entries
				SmartCardStore ss = new SmartCardStore(this);
				ss.open();
				// Every smart card row with this cardId is rebuilt from its own columns and only
				// storePicture is replaced, so its other fields are written back unchanged; an
				// empty cursor fails moveToFirst and skips the loop.
				Cursor cursor = ss.queryByCardId(card.cardId);
				if (cursor.moveToFirst()) {
					do {
						CardRecord aCard = new CardRecord();
						aCard.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
						aCard.cardId = cursor.getString(cursor.getColumnIndex("cardId"));
						aCard.barcodeNumber = cursor.getString(cursor.getColumnIndex("barcodeNumber"));
						aCard.barcodeFormat = cursor.getString(cursor.getColumnIndex("barcodeFormat"));
						aCard.storeName = cursor.getString(cursor.getColumnIndex("storeName"));
						aCard.storeType = cursor.getString(cursor.getColumnIndex("storeType"));
						aCard.storeAddress = cursor.getString(cursor.getColumnIndex("storeAddress"));
						aCard.storePhone = cursor.getString(cursor.getColumnIndex("storePhone"));
						aCard.storePicture = card.storePicture;
						ss.updateCard(aCard);
					} while (cursor.moveToNext());
				}
				cursor.close();
				ss.close();
			}
			break;
		}
	}
    
    @Override
    public void finish() {
    	// Leaving through the waiting path hands the exit to CardDetailOpenThread; with the flag
    	// cleared the activity closes normally.
    	if (waitOnFinish) {
    		progressDialog = ProgressDialog.show(this, "", (String)getResources().getText(R.string.waiting), false, true, new CardDetailCancelListener(this));
    		new CardDetailOpenThread(this).start();
    	} else {
    		super.finish();
    	}
    }
    
	public void onClick(View v) {
		Intent i;
		Bundle b;
		Uri uri;
		// Every button registered in onCreate routes here, distinguished by view id.
		switch (v.getId()) {
		// Back follows the same path as finish() with waitOnFinish still true.
		case R.id.ImageButton_Back:
			progressDialog = ProgressDialog.show(this, "", (String)getResources().getText(R.string.waiting), false, true, new CardDetailCancelListener(this));
			new CardDetailOpenThread(this).start();
			break;
		case R.id.ImageButton_Location:
			progressDialog = ProgressDialog.show(this, "", (String)getResources().getText(R.string.waiting), false, true, new CardDetailCancelListener(this));
			// The location lookup runs on its own thread behind a cancellable waiting dialog.
			new CardDetailLocationThread(this).start();
			break;		
		case R.id.ImageButton_Phone:
			// "H" cards open the online branch list, which needs a connection; other cards dial
			// the single number stored on the card.
			if (card.cardId.startsWith("H")) {
				isOnline = BarcodeUtils.isNetworkAvailable(this);
				if (!isOnline) {
					message = (String) getResources().getText(R.string.error_internet_no_phone);
					BarcodeUtils.showConfirmDialog(this, "", message, new CardDetailCancelClickListener(this));				
				} else {
					// Jump to list activity
					i = new Intent(this, CardDetailPhone.class);
					b = new Bundle();
					BarcodeUtils.putCardRecord(b,card);
					i.putExtras(b);
					startActivity(i);
					// Cleared before finish() so this screen closes directly once the next one is
					// started.
					waitOnFinish = false;
					finish();
				}
			} else {
				phone = card.storePhone;
				// An empty stored number shows a message instead of opening the dialer.
				if (!(phone.equals(null)) && !(phone.equals(""))) {
					uri = Uri.parse("tel:"+ phone);
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					i = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(i);
				} else {
					message = (String) getResources().getText(R.string.no_custom_phone);
					BarcodeUtils.showConfirmDialog(this, "", message, new CardDetailCancelClickListener(this));				
				}
			}
			break;
		case R.id.ImageButton_Comment:
			// Connectivity is checked at click time, so a lost connection shows a message rather
			// than opening the comment screen.
			isOnline = BarcodeUtils.isNetworkAvailable(this);
			if (!isOnline) {
				message = (String) getResources().getText(R.string.no_internet_no_comment);
				BarcodeUtils.showConfirmDialog(this, "", message, new CardDetailCancelClickListener(this));				
			} else {
				i = new Intent(this, Comment.class);
				b = new Bundle();
				BarcodeUtils.putCardRecord(b,card);
				i.putExtras(b);
				startActivity(i);
				waitOnFinish = false;
				finish();
			}
			break;
		case R.id.ImageButton_Delete:
			// The dialog only asks; the Yes listener carries out the deletion.
			DialogInterface.OnClickListener trueListener = new CardDetailConfirmListener(this);
			DialogInterface.OnClickListener falseListener = new CardDetailCancelClickListener(this);
			String mText = (String)getResources().getText(R.string.confirm_delete);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("")
			.setMessage(mText).setCancelable(true)
			.setPositiveButton((String)getResources().getText(R.string.yes),trueListener)
			.setNegativeButton((String)getResources().getText(R.string.no), falseListener);
			AlertDialog alert = builder.create();
			alert.show();
			// The restart flag is saved as soon as the dialog is shown.
			PreferenceStore.saveRestartSmart(this,true);
			break;
		case R.id.ImageButton_Share:
			// For storeName "Tea" and barcodeNumber "123" the text is the store_name label,
			// ":Tea", a newline, then the card_number label and ":123".
			String text = getResources().getText(R.string.store_name) + ":" + card.storeName + "\n" + getResources().getText(R.string.card_number) + ":" + card.barcodeNumber;
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
	        // The SMS directory MIME type with an sms_body extra opens a messaging app with the
	        // text already filled in.
	        sendIntent.setType("vnd.android-dir/mms-sms");
	        sendIntent.putExtra("sms_body", text);
			startActivity(sendIntent);
			break;
		case R.id.ImageButton_Edit:
			// The card is saved to preferences as a working copy; CardEdit loads it back with
			// loadCardEdit and edits that copy, while the Bundle carries the unedited card for
			// leaving without saving.
			PreferenceStore.saveCardEdit(this, card);
			i = new Intent(this, CardEdit.class);
			b = new Bundle();
			BarcodeUtils.putCardRecord(b,card);
			i.putExtras(b);
			startActivity(i);
			waitOnFinish = false;
			finish();
			break;
		case R.id.ImageButton_Discount:
			isOnline = BarcodeUtils.isNetworkAvailable(this);
			if (!isOnline) {
				message = (String) getResources().getText(R.string.no_internet_no_discount);
				BarcodeUtils.showConfirmDialog(this, "", message, new CardDetailCancelClickListener(this));				
			} else {
				i = new Intent(this, Discount.class);
				b = new Bundle();
				BarcodeUtils.putCardRecord(b,card);
				i.putExtras(b);
				startActivity(i);
				this.waitOnFinish = false;
				finish();
			}
			break;
		// Only non-"H" cards register this listener, so only they can change the picture.
		case R.id.ImageView_StorePicture:
			i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
             i.setType("image/*");
             // Asks the picker for a square 128x128 crop returned inline under "data"; pickers
             // that ignore this are handled in onActivityResult.
             i.putExtra("crop", "true");
             i.putExtra("outputX", 128);
             i.putExtra("outputY", 128);
             i.putExtra("aspectX", 1);
             i.putExtra("aspectY", 1);
             i.putExtra("scale", true);
             i.putExtra("return-data", true);
             startActivityForResult(i, 888);
             break;	        
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_detail);
		// cardId, storePicture and barcodeFormat are dereferenced below, so the sender must
		// include them in the extras.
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
		
		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		storePictureView = (ImageView) findViewById(R.id.ImageView_StorePicture);
		storeNameView = (TextView) findViewById(R.id.TextView_StoreName);
		storeTypeView = (TextView) findViewById(R.id.TextView_StoreType);
		barcodeNumberView = (TextView) findViewById(R.id.TextView_BarcodeNumber);
		barcodePictureView = (ImageView) findViewById(R.id.ImageView_BarcodePicture);
		locationButton = (ImageButton) findViewById(R.id.ImageButton_Location);
		phoneButton = (ImageButton) findViewById(R.id.ImageButton_Phone);
		commentButton = (ImageButton) findViewById(R.id.ImageButton_Comment);
		deleteButton = (ImageButton) findViewById(R.id.ImageButton_Delete);
		shareButton = (ImageButton) findViewById(R.id.ImageButton_Share);	
		editButton = (ImageButton) findViewById(R.id.ImageButton_Edit);
		discountButton = (ImageButton) findViewById(R.id.ImageButton_Discount);
	
		pictureChangeLayout = (LinearLayout) findViewById(R.id.LinearLayout_PictureChangeText);
		locationLabel = (TextView) findViewById(R.id.TextView_Location);
		phoneLabel = (TextView) findViewById(R.id.TextView_Phone);
		commentLabel = (TextView) findViewById(R.id.TextView_Comment);
		deleteLabel = (TextView) findViewById(R.id.TextView_Delete);
		shareLabel = (TextView) findViewById(R.id.TextView_Share);
		editLabel = (TextView) findViewById(R.id.TextView_Edit);
		discountLabel = (TextView) findViewById(R.id.TextView_Discount);
        
		// Links each button's press state to its label colour; comment gets this only for "H"
		// cards, and discount never does.
		setTouchHighlight(phoneButton, phoneLabel);
		setTouchHighlight(deleteButton, deleteLabel);
		setTouchHighlight(shareButton, shareLabel);
		setTouchHighlight(editButton, editLabel);
		setTouchHighlight(locationButton, locationLabel);
		// "H" cards get active comment and discount buttons and hide the picture hint; other cards
		// get lock icons, grey labels and no click listener on those buttons, so tapping them does
		// nothing.
		if (card.cardId.startsWith("H")) {
			commentButton.setImageResource(R.drawable.button_comments);
			discountButton.setImageResource(R.drawable.button_gift);
			// Resource id 0 removes the button background so only the icon is drawn.
			commentButton.setBackgroundResource(0);
			discountButton.setBackgroundResource(0);
			commentButton.setOnClickListener(this);
			discountButton.setOnClickListener(this);
			setTouchHighlight(commentButton, commentLabel);
			pictureChangeLayout.setVisibility(View.INVISIBLE);
		} else {
			commentButton.setImageResource(R.drawable.btn_comments_lock); 
			discountButton.setImageResource(R.drawable.btn_gift_lock);
			commentButton.setBackgroundResource(0);
			discountButton.setBackgroundResource(0);
			commentLabel.setTextColor(Color.rgb(168, 168, 168));
			discountLabel.setTextColor(Color.rgb(168, 168, 168));
			pictureChangeLayout.setVisibility(View.VISIBLE);
			storePictureView.setOnClickListener(this);
		}

		// An empty storePicture string means no custom picture, and the bundled default image is
		// shown instead.
		if (!(card.storePicture.equals(""))) {
			Bitmap thePic = BarcodeUtils.decodeBase64Bitmap(card.storePicture);
            storePictureView.setImageBitmap(thePic);
		} else {
			storePictureView.setImageResource(R.drawable.custom);
		}		
		
		storeNameView.setText(card.storeName);				
		storeTypeView.setText(card.storeType);
		barcodeNumberView.setText(card.barcodeNumber);
		// The barcode image is drawn from the number in the parsed format; an empty format shows a
		// "no barcode" tip image instead.
		if (!(card.barcodeFormat.equals(""))) {
			encoder = BarcodeUtils.parseBarcodeFormat(card.barcodeFormat);
			barcodeBitmap = BarcodeUtils.encodeBarcodeToFile(card.barcodeNumber,encoder);
		    barcodePictureView.setImageBitmap(barcodeBitmap);
		} else {
			barcodePictureView.setImageResource(R.drawable.tip_nobarcode);
		}
		backButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
	}
}
