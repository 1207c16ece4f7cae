/*
 * Lists the promotions for one card's store. onCreate reads the card record from the intent extras
 * and, when a network is available, starts a DiscountLoadThread behind a progress dialog.
 * loadDiscounts stores the fetched list, and buildDiscountMaps turns each entry into a row map
 * whose touch entry opens that promotion. finish reopens CardDetail with the same card record
 * unless the back button has already done it.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.Barcode.common.DiscountItem;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.ZeroCardHK.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Discount extends Activity implements View.OnClickListener{
	private ImageButton backButton;
	private TextView storeNameView;
	TextView noDiscountView;
	
	CardRecord storeInfo = new CardRecord();
	
	List discounts = new ArrayList();
	/**
	 * Parallel to discountViewIds: the title text goes to the title TextView, and the listener
	 * stored under listTouch goes to the row's touch layout.
	 */
	String[] discountKeys = new String[]{ "discount_title", "listTouch"};
	int[] discountViewIds = new int[]{ R.id.TextView_DiscountTitle, R.id.LinearLayout_DiscountListitemTouch};
	List discountMaps = new ArrayList();
	ListView discountList;
	CommentAdapter discountAdapter;
	ProgressDialog progressDialog;
	private boolean hasNetwork;
	
	private boolean shouldReturnToDetail = true;

	Handler handler = new Handler();
	
	static void loadDiscounts(Discount discount){
		// Uses the stored user id and this card's id; the result replaces the discounts list
		// instead of adding to it.
		discount.discounts = ZeroCardApi.fetchPromoList(PreferenceStore.getPid(discount), discount.storeInfo.cardId, "0");
	}
	
	/**
	 * Appends to discountMaps without clearing it, which is why onCreate clears the list first;
	 * each entry is copied field by field into a fresh DiscountItem before a listener gets it.
	 */
	static void buildDiscountMaps(Discount discount){
		int size = discount.discounts.size();
		for(int i=0 ; i<size; i++){
			DiscountItem item = new DiscountItem();
			item.type = ((DiscountItem) discount.discounts.get(i)).type;
			item.subject = ((DiscountItem) discount.discounts.get(i)).subject;
			item.url = ((DiscountItem) discount.discounts.get(i)).url;
			item.content = ((DiscountItem) discount.discounts.get(i)).content;
			item.refText = ((DiscountItem) discount.discounts.get(i)).refText;
			item.title = ((DiscountItem) discount.discounts.get(i)).title;
			item.promoId = ((DiscountItem) discount.discounts.get(i)).promoId;
			HashMap map = new HashMap();
			// The title line is shown above the subject only when present.
			if(!item.title.equals("")){
				// Joining the two parsed values with "+" yields a plain String, while the other
				// branch stores the parsed Spanned itself.
				map.put("discount_title", Html.fromHtml(item.title) + "\n" + Html.fromHtml(item.subject));
			}else{
				map.put("discount_title", Html.fromHtml(item.subject));
			}
			// Each row gets its own listener holding its own copy of the item, so touching a row
			// opens that row's promotion.
			map.put("listTouch", new DiscountDetailOpenListener(discount, item));
			discount.discountMaps.add(map);
		}
	}
        
	@Override
	public void finish() {
		// After the flag is cleared, the nested finish call reaches super.finish, so CardDetail is
		// started once.
		if (shouldReturnToDetail){
			Intent intent = new Intent(Discount.this, CardDetail.class);
			Bundle bundle = new Bundle();
			BarcodeUtils.putCardRecord(bundle, storeInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			shouldReturnToDetail = false;
			finish();
		}else
			super.finish();
	}
	
	@Override
	public void onClick(View v) {
		Intent i;
		switch(v.getId()) {
		case R.id.ImageButton_Back:
				i = new Intent(Discount.this, CardDetail.class);
				Bundle bundle = new Bundle();
				BarcodeUtils.putCardRecord(bundle, storeInfo);
				i.putExtras(bundle);
				startActivity(i);
				// Cleared so the finish override does not start CardDetail a second time.
				shouldReturnToDetail = false;
				finish();
			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount);
		
        Bundle bundle = getIntent().getExtras();
        storeInfo.rowId = bundle.getInt("rowId");
        storeInfo.cardId = bundle.getString("cardId");
        storeInfo.barcodeFormat = bundle.getString("barcodeFormat");
        storeInfo.barcodeNumber = bundle.getString("barcodeNumber");
        storeInfo.storeName = bundle.getString("storeName");
        storeInfo.storeType = bundle.getString("storeType");
        storeInfo.storeAddress = bundle.getString("storeAddress");
        storeInfo.storePhone = bundle.getString("storePhone");
        storeInfo.storePicture = bundle.getString("storePicture");
        
        discountMaps.clear();
        backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		discountList = (ListView) findViewById(R.id.ListView_Discount);
		storeNameView = (TextView) findViewById(R.id.TextView_DiscountStoreName);
		noDiscountView = (TextView) findViewById(R.id.TextView_NoDiscountInfo);
		
		storeNameView.setText(storeInfo.storeName);
		
		backButton.setOnClickListener(this);
		
		CharSequence waiting = getResources().getText(R.string.reading);
		CharSequence title = "";
		// The offline branch below dismisses it at once; otherwise it is still showing when the
		// load thread starts.
		progressDialog = ProgressDialog.show(Discount.this, title, waiting, false, true, new DiscountCancelListener(Discount.this));
		
		hasNetwork = BarcodeUtils.isNetworkAvailable(this);
		
		if(hasNetwork){
			DiscountLoadThread loadThread = new DiscountLoadThread(this);
			loadThread.start();
		}else{
			progressDialog.dismiss();
			BarcodeUtils.showConfirmDialog(
					this,
					"",
					(String) getResources().getText(R.string.no_internet_no_discount),
					new DiscountCancelClickListener(Discount.this));
		}
	}
}
