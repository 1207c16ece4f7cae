/*
 * Shows one promotion passed in through the intent extras, as plain text in a scroll view or as
 * HTML in a WebView. It also offers buttons to share the promotion on Facebook or to open its
 * link. The card record and the promotion fields are read once in onCreate, and onClick then uses
 * discountItem to build the share link or open the promotion's own URL.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.DiscountItem;
import com.pririria.app.ZeroCardHK.R;

import java.net.URLEncoder;

public class DiscountDetail extends Activity implements View.OnClickListener{
	private ImageButton backButton, fbShareButton, urlButton;
	private TextView storeNameView, contentView, fbShareView, urlView;
	private ScrollView contentScrollView;
	private WebView contentWebView;
	/**
	 * The promotion id is appended straight after this text, so id "15" gives a link ending in
	 * "#215".
	 */
	private final String giftNewsUrl = "http://promo.example/giftnews.html#2";

	private CardRecord storeInfo = new CardRecord();
	private DiscountItem discountItem = new DiscountItem();
	
	private void setTouchFeedback(ImageButton btn, TextView txt){
		// Hands DiscountDetailTouchListener both the button's label view and this activity.
		btn.setOnTouchListener(new DiscountDetailTouchListener(this, txt));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ImageButton_Back:
			// This class does not override finish, so back closes the screen without starting
			// CardDetail.
			finish();
			break;
		case R.id.ImageButton_FbShare:
			String url = giftNewsUrl + discountItem.promoId;
			// The whole link is URL-encoded before it becomes the share page's u parameter, so
			// ":", "/" and "#" turn into %3A, %2F and %23 and stay inside the parameter; the
			// one-argument encode uses the platform's default charset.
			url = "http://www.facebook.com/share.php?u="
					+ URLEncoder.encode(url);
			Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(shareIntent);
			break;
		case R.id.ImageButton_Url:
			String discountUrl = discountItem.url;
			// Null and an empty string both count as missing.
			if(discountUrl != null && !discountUrl.equals("")){
				Uri uri = Uri.parse(discountUrl);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}else{
				CharSequence text = getResources().getText(R.string.no_url);
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();						
			}
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_detail);
		
        // The launching intent must carry these extras; storePicture and the discount title are
        // not read on this screen.
        Bundle bundle = getIntent().getExtras();
        storeInfo.rowId = bundle.getInt("rowId");
        storeInfo.cardId = bundle.getString("cardId");
        storeInfo.barcodeFormat = bundle.getString("barcodeFormat");
        storeInfo.barcodeNumber = bundle.getString("barcodeNumber");
        storeInfo.storeName = bundle.getString("storeName");
        storeInfo.storeType = bundle.getString("storeType");
        storeInfo.storeAddress = bundle.getString("storeAddress");
        storeInfo.storePhone = bundle.getString("storePhone");
        
		discountItem.type = bundle.getString("discountType");
		discountItem.subject = bundle.getString("discountSubject");
		discountItem.content = bundle.getString("discountContent");
		discountItem.url = bundle.getString("discountUrl");
		discountItem.refText = bundle.getString("discountReftext");
		discountItem.promoId = bundle.getString("discountPromoId");
		
		contentView = (TextView) findViewById(R.id.TextView_DiscountContent);
		contentWebView = (WebView)findViewById(R.id.WebView_DiscountContent);
		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		storeNameView = (TextView) findViewById(R.id.TextView_DiscountStoreName);
		contentScrollView = (ScrollView)findViewById(R.id.ScrollView_DiscountContent);
		fbShareButton = (ImageButton)findViewById(R.id.ImageButton_FbShare);
		fbShareView = (TextView) findViewById(R.id.TextView_FbShare);
		urlButton = (ImageButton) findViewById(R.id.ImageButton_Url);
		urlView = (TextView) findViewById(R.id.TextView_Url);
		
		storeNameView.setText(storeInfo.storeName);
		
		setTouchFeedback(fbShareButton, fbShareView);
		setTouchFeedback(urlButton, urlView);
		
		backButton.setOnClickListener(this);
		fbShareButton.setOnClickListener(this);
		urlButton.setOnClickListener(this);
		
		// Type "1" is plain text; anything else is rendered as HTML.
		if(discountItem.type.equals("1")){
			contentView.setText(discountItem.content);
			// Each branch makes exactly one of the scroll view and the web view visible.
			contentScrollView.setVisibility(View.VISIBLE);
			contentWebView.setVisibility(View.GONE);
		}else{
			// Fixed wrapper that declares UTF-8, sets a device-width viewport with user zoom, and
			// pins the body to 320 pixels with no margin or padding; the promotion content goes
			// between head and tail as it is.
			String htmlHead = "<!DOCTYPE html \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapform.org/DTD/xhtml-mobile10.dtd\">"
							+"<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\""
							+" content=\"text/html; charset=utf-8\"/><meta name=\"viewport\" content=\"width=device-width,height=device-height, initial-scale=1.0, user-scalable=yes\"/></head><body style=\"width:320px; margin:0; padding:0;\">";
			String htmlBody = discountItem.content;
			String htmlTail = "</body></html>";
			String html = htmlHead + htmlBody + htmlTail;
			// With a null base URL and history URL, the page comes from the string built above.
			contentWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			contentWebView.getSettings().setBuiltInZoomControls(true);
			contentScrollView.setVisibility(View.GONE);
			contentWebView.setVisibility(View.VISIBLE);
		}
	}
}
