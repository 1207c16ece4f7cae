/*
 * Shows one push offer rebuilt from the intent extras, either as plain text or as HTML in a
 * WebView. Buttons let the user go back, delete after a confirmation, open the offer's URL, or
 * share it. The content type picks the view: "1" shows plain text in the scroll view, and any
 * other non-null type wraps the content in a fixed page and loads it into the WebView.
 * redirectToPush makes finish() reopen Push unless a path has already done so. release() clears
 * that flag for code holding the activity. Each action button also gets a touch listener tied to
 * its label.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririria.app.Barcode.common.PushData;
import com.pririria.app.ZeroCardHK.R;

import java.net.URLEncoder;

public class PushDetail extends Activity implements View.OnClickListener {
	// UI objects
	private TextView contentView;
	private TextView storeNameView;
	private WebView webView;
	private ImageButton backButton;
	private ImageButton deleteButton;
	private ImageButton fbShareButton;
	private ImageButton urlButton;
	private ScrollView scrollView;
	private TextView deleteLabel;
	private TextView urlLabel;
	private TextView fbShareLabel;
	
	// data objects
	PushData pushData = new PushData();
	/**
	 * The share target is this base with cancelId appended directly.
	 */
	private final String detailUrl = "http://gifts.example/giftnews.html#2";
	/**
	 * Stays true until this screen has started Push itself. finish() checks it.
	 */
	boolean redirectToPush = true;
		
	// lets the next finish() close without opening Push again
	final void release() {
		redirectToPush = false;
	}
	
	// helper function - bind the touch feedback
	private void bindTouchFeedback(ImageButton button, TextView label) {
		button.setOnTouchListener(new PushDetailTouchListener(this, label));
	}
	
	@Override
    public void finish() {
		// The flag is cleared before super.finish(), so a repeated call only closes the screen.
		if (redirectToPush) {
			Intent intent = new Intent(this, Push.class);
			startActivity(intent);
			redirectToPush = false;
			super.finish();
		} else {
			super.finish();
		}
    }
	
	@Override
	public void onClick(View v) {
		Uri uri;
		Intent intent;
		
		switch (v.getId()) {
		case R.id.ImageButton_Back:
			// Starts Push directly and calls super.finish() to skip the redirect in finish().
			intent = new Intent(this, Push.class);
			startActivity(intent);
			redirectToPush = false;
			super.finish();
			break;
		case R.id.ImageButton_Delete:
			// Nothing is deleted until the positive button's listener runs. Both listeners are
			// given this activity.
			PushDetailOpenListener detailOpenListener = new PushDetailOpenListener(this);
			PushDetailNoOpClickListener detailNoOpClickListener = new PushDetailNoOpClickListener(this);
			String message = (String) getResources().getText(R.string.confirm_delete);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("")
					.setMessage(message)
					.setCancelable(true)
					.setPositiveButton((String) getResources().getText(R.string.yes), detailOpenListener)
					.setNegativeButton((String) getResources().getText(R.string.no), detailNoOpClickListener);
			builder.create().show();
			break;
		case R.id.ImageButton_Url:
			// A null URL, or one that no app can open (such as an empty one), shows the toast.
			if (pushData.url != null) {
				uri = Uri.parse(pushData.url);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, (String) getResources().getText(R.string.no_url), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, (String) getResources().getText(R.string.no_url), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ImageButton_FbShare:
			if (pushData.cancelId != null) {
				// cancelId is appended directly to the base, and the whole URL is then encoded
				// once as the u parameter. The one-argument encode uses the platform default
				// charset. A null cancelId takes the toast branch instead.
				String url = detailUrl + pushData.cancelId;
				String fbUrl = "http://www.facebook.com/share.php?u=" + URLEncoder.encode(url);
				uri = Uri.parse(fbUrl);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} else {
				Toast.makeText(this, (String) getResources().getText(R.string.cannot_share), Toast.LENGTH_SHORT).show();
			}			
			break;
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.push_detail);

        // grab data from bundle
        Bundle bundle = getIntent().getExtras();
        // Keys mirror Push.putPushData. A missing int or double reads as 0, and a missing string
        // reads as null.
        pushData.pushId = bundle.getInt("pushId");
	  	pushData.date = bundle.getString("pushDate");
	  	pushData.time = bundle.getString("pushTime");
	  	pushData.myLat = bundle.getString("pushMyLat");
	  	pushData.myLon = bundle.getString("pushMyLon");
	  	pushData.shopLat = bundle.getString("pushShopLat");
	  	pushData.shopLon = bundle.getString("pushShopLon");
	  	pushData.text = bundle.getString("pushText");
	  	pushData.beginTs = bundle.getString("pushBegin_ts_str");
	  	pushData.endTs = bundle.getString("pushEnd_ts_str");
	  	pushData.subject = bundle.getString("pushSubject");
	  	pushData.content = bundle.getString("pushContent");
	  	pushData.contentType = bundle.getString("pushContent_type");
	  	pushData.shopId = bundle.getString("pushShop_id");
	  	pushData.branchName = bundle.getString("pushBranch_name");
	  	pushData.distance = bundle.getDouble("pushDistance");
	  	pushData.shopAddress = bundle.getString("pushShopAddress");
	  	pushData.url = bundle.getString("pushUrl");
	  	pushData.shopName = bundle.getString("pushShopName");
	  	pushData.cancelId = bundle.getString("pushCancelId");
	  	pushData.shopPicture = bundle.getString("pushShopPicture");  

        // get references
	  	contentView = (TextView) findViewById(R.id.TextView_DiscountContent);
        webView = (WebView) findViewById(R.id.WebView_DiscountContent);   
        backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
        storeNameView = (TextView) findViewById(R.id.TextView_DiscountStoreName);
        scrollView = (ScrollView) findViewById(R.id.ScrollView_DiscountContent);
        deleteButton = (ImageButton) findViewById(R.id.ImageButton_Delete);
        urlButton = (ImageButton) findViewById(R.id.ImageButton_Url);
        deleteLabel = (TextView) findViewById(R.id.TextView_Delete);
        urlLabel = (TextView) findViewById(R.id.TextView_Url);
        fbShareButton = (ImageButton) findViewById(R.id.ImageButton_FbShare);
        fbShareLabel = (TextView) findViewById(R.id.TextView_FbShare);

        // A null shop name leaves the layout's own text in place.
        if (pushData.shopName != null) {
            storeNameView.setText(pushData.shopName);
        }
        
        // bind listeners
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        urlButton.setOnClickListener(this);
        fbShareButton.setOnClickListener(this);
        
        // touch feedback
        bindTouchFeedback(deleteButton, deleteLabel);
        bindTouchFeedback(urlButton, urlLabel);
        bindTouchFeedback(fbShareButton, fbShareLabel);
        
        if (pushData.contentType != null && pushData.content != null) {
        	// Only "1" means plain text. Any other value, including an empty string, is treated as
        	// HTML.
        	if (pushData.contentType.equals("1")) {
        		contentView.setText(pushData.content);
        		scrollView.setVisibility(View.VISIBLE);
        		webView.setVisibility(View.GONE);
        	} else {
        		// The content goes inside a body fixed at 320px wide with no margin or padding.
        		// The page sets a device-width viewport and allows user zoom.
        		final String webHead = "<!DOCTYPE html \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapform.org/DTD/xhtml-mobile10.dtd\">" +
        				"<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
        				"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" +
        				"<meta name=\"viewport\" content=\"width=device-width,height=device-height, initial-scale=1.0, user-scalable=yes\"/>" +
        				"</head><body style=\"width:320px; margin:0; padding:0;\">";
        		final String webTail = "</body></html>";
        		String webContent = webHead + pushData.content + webTail;
        		// Loaded as UTF-8 text/html with no base URL and no history URL.
        		webView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
        		WebSettings s = webView.getSettings();
        		s.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        		s.setBuiltInZoomControls(true);
        		
        		scrollView.setVisibility(View.GONE);
        		webView.setVisibility(View.VISIBLE);
        	}
        } else {
        	// If either the type or the content is null, an empty text view is shown and the
        	// WebView is hidden.
        	contentView.setText("");
        	scrollView.setVisibility(View.VISIBLE);
    		webView.setVisibility(View.GONE);
        }
	}
}
