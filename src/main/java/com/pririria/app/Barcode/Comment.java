/*
 * Shows the comments and star ratings that users left for one card's store, and lets the user
 * submit their own score. onCreate reads the card record from the intent extras and wires the
 * buttons. When a network is available, it then starts a CommentLoadThread behind a progress
 * dialog. The static helpers loadComments, parseRatings and buildCommentMaps each take the
 * activity and work on its fields, and the last two read what loadComments stores. A score goes
 * through the star-picker dialog and applyStarRating, which starts a CommentSubmitThread. Leaving
 * through finish reopens CardDetail with the same card record unless a button has already opened
 * the next screen.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.Barcode.common.CommentItem;
import com.pririria.app.Barcode.common.CommentSummary;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.StarRating;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.ZeroCardHK.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Comment extends Activity implements View.OnClickListener {	
	private ImageButton backButton, writeCommentButton, myStarButton;
	private TextView storeNameView;
	ImageView averageStar1View, averageStar2View, averageStar3View, averageStar4View, averageStar5View;
	ImageView myStar1View, myStar2View, myStar3View, myStar4View, myStar5View;
	/**
	 * Filled from the intent extras in onCreate and passed on to CardDetail or WriteComment when
	 * this screen is left.
	 */
	CardRecord storeInfo = new CardRecord();
	Handler handler = new Handler();
	ProgressDialog progressDialog;
	ListView commentList;
	CommentAdapter commentAdapter;
	
	/**
	 * While true, finish first opens CardDetail; each button that starts its own next screen
	 * clears it so CardDetail is not opened twice.
	 */
	private boolean shouldReturnToDetail = true;
	
	String userId;
	private boolean hasNetwork;
		
	/**
	 * Kept in the same order as commentViewIds: the key at each index pairs with the view id at
	 * that index, and buildCommentMaps writes each comment under exactly these keys.
	 */
	String[] commentKeys = new String[]{ "commentName", "commentContent", "commentTime"};
	int[] commentViewIds = new int[]{ R.id.TextView_CommentListName, R.id.TextView_CommentListContent, R.id.TextView_CommentListTime};
	List commentMaps = new ArrayList();
	List comments = new ArrayList();
	CommentSummary commentSummary = new CommentSummary();
	StarRating summaryStars = new StarRating();
	StarRating myStarRating = new StarRating();
	
	private long lastClickTime = 0;
	
	/**
	 * Builds six rows for the scores 0, 2, 4, 6, 8 and 10, each holding the five star images
	 * BarcodeUtils gives for that score, so row index i stands for score i*2.
	 */
	private void showStarPicker(){
		List starPickerMaps = new ArrayList();
		int score = 0;
		for(int i=0 ; i<6; i++){
			StarRating starRating = BarcodeUtils.getStarRating(score);
			Map map = new HashMap();
			map.put("Star1", starRating.star1Image);
			map.put("Star2", starRating.star2Image);
			map.put("Star3", starRating.star3Image);
			map.put("Star4", starRating.star4Image);
			map.put("Star5", starRating.star5Image);
			starPickerMaps.add(map);
			score += 2;
		}
		
		SimpleAdapter mAdapter = new SimpleAdapter(
				this, starPickerMaps, R.layout.star,
				new String[] { "Star1", "Star2", "Star3", "Star4", "Star5" },
				new int[] { R.id.Star1, R.id.Star2, R.id.Star3, R.id.Star4, R.id.Star5} );

		AlertDialog.Builder myBuilder = new AlertDialog.Builder(this);
		CharSequence chooseTitle = getResources().getText(R.string.chooseStar);
		myBuilder.setTitle(chooseTitle);
		// -1 leaves no row preselected; the chosen row is handled by CommentChoiceClickListener.
		myBuilder.setSingleChoiceItems(mAdapter, -1, new CommentChoiceClickListener(this));
		AlertDialog myAlert = myBuilder.create(); 
		myAlert.show();
	}
	
	// Fetches the comment list and the rating summary for the current card.
	static void loadComments(Comment comment){
		Object[] result = ZeroCardApi.fetchShopComments(comment.userId, comment.storeInfo.cardId);
		comment.comments = (ArrayList) result[0];
		comment.commentSummary = (CommentSummary) result[1];
	}
	
	// Turns the average and own scores of the summary into star images.
	static void parseRatings(Comment comment){
		String averageScore = comment.commentSummary.averageScore;
		// Null or empty scores count as 0; any other text must parse as an integer, or
		// Integer.valueOf throws NumberFormatException.
		int average = averageScore != null && !averageScore.equals("") ? Integer.valueOf(averageScore).intValue() : 0;
		String myScore = comment.commentSummary.myScore;
		int mine = myScore != null && !myScore.equals("") ? Integer.valueOf(myScore).intValue() : 0;
		comment.summaryStars = BarcodeUtils.getStarRating(average);
		comment.myStarRating = BarcodeUtils.getStarRating(mine);
	}
	
	/**
	 * Appends to commentMaps without clearing it, which is why onCreate clears the list first;
	 * each map uses the keys in commentKeys.
	 */
	static void buildCommentMaps(Comment comment){
		int size = comment.comments.size();
		for(int i=0 ; i<size; i++){
			CommentItem item = new CommentItem();
			item.name = ((CommentItem) comment.comments.get(i)).name;
			item.content = ((CommentItem) comment.comments.get(i)).content;
			// Keeps only the first 16 characters of the time text; a shorter time makes substring
			// throw StringIndexOutOfBoundsException.
			item.time = ((CommentItem) comment.comments.get(i)).time.substring(0, 16);
			HashMap map = new HashMap();
			map.put("commentName", item.name);
			map.put("commentContent", item.content);
			map.put("commentTime", item.time);
			comment.commentMaps.add(map);
		}
	}
	
	/**
	 * Turns a picker row index back into the score that drew that row, e.g. row 3 gives score 6.
	 * It shows those stars at once in the user's own star views, then sends the score on a
	 * CommentSubmitThread behind a cancellable progress dialog.
	 */
	public final void applyStarRating(int which){
		int score = which*2;
		StarRating starRating = BarcodeUtils.getStarRating(score);
		myStar1View.setImageResource(starRating.star1Image);
		myStar2View.setImageResource(starRating.star2Image);
		myStar3View.setImageResource(starRating.star3Image);
		myStar4View.setImageResource(starRating.star4Image);
		myStar5View.setImageResource(starRating.star5Image);
		
		CharSequence waiting = getResources().getText(R.string.waiting);
		CharSequence title = "";
		progressDialog = ProgressDialog.show(Comment.this, title, waiting, false, true, new CommentCancelListener(Comment.this));
		
		CommentSubmitThread submitThread = new CommentSubmitThread(Comment.this, score);
		submitThread.start();
	}
	
	@Override
	public void finish() {
		// Calling finish again after clearing the flag takes the else branch, so the activity
		// closes through super.finish just after CardDetail is started.
		if (shouldReturnToDetail){
			Intent intent = new Intent(Comment.this, CardDetail.class);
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
				i = new Intent(Comment.this, CardDetail.class);
				Bundle bundle = new Bundle();
				BarcodeUtils.putCardRecord(bundle, storeInfo);
				i.putExtras(bundle);
				startActivity(i);
				// Cleared before finish so the override does not start a second CardDetail.
				shouldReturnToDetail = false;
				finish();
			break;
		case R.id.ImageButton_WriteComment:
				i = new Intent(Comment.this, WriteComment.class);
				Bundle c = new Bundle();
				BarcodeUtils.putCardRecord(c, storeInfo);
				i.putExtras(c);
				startActivity(i);
				// Cleared for the same reason as for the back button, since WriteComment takes the
				// place of CardDetail as the next screen.
				shouldReturnToDetail = false;
				finish();
			break;
		case R.id.ImageButton_MyStar:
			// Connectivity is checked again at click time rather than reusing the value from
			// onCreate.
			hasNetwork = BarcodeUtils.isNetworkAvailable(this);
			if(hasNetwork){
				showStarPicker();
			}else{
				BarcodeUtils.showConfirmDialog(
						this,
						"",
						(String) getResources().getText(R.string.no_internet_no_comment),
						new CommentCancelClickListener(Comment.this));
			}
			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		
        // The launching intent must carry extras, since the reads below use the bundle directly;
        // storePicture is copied as well so the record passed on keeps it.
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
        
        commentMaps.clear();

		commentList = (ListView)findViewById(R.id.ListView_Comment);
		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		storeNameView = (TextView) findViewById(R.id.TextView_CommentStoreName);
		writeCommentButton = (ImageButton) findViewById(R.id.ImageButton_WriteComment);
		averageStar1View = (ImageView) findViewById(R.id.ImageView_EverageStar1);
		averageStar2View = (ImageView) findViewById(R.id.ImageView_EverageStar2);
		averageStar3View = (ImageView) findViewById(R.id.ImageView_EverageStar3);
		averageStar4View = (ImageView) findViewById(R.id.ImageView_EverageStar4);
		averageStar5View = (ImageView) findViewById(R.id.ImageView_EverageStar5);
		myStar1View = (ImageView) findViewById(R.id.ImageView_MyStar1);
		myStar2View = (ImageView) findViewById(R.id.ImageView_MyStar2);
		myStar3View = (ImageView) findViewById(R.id.ImageView_MyStar3);
		myStar4View = (ImageView) findViewById(R.id.ImageView_MyStar4);
		myStar5View = (ImageView) findViewById(R.id.ImageView_MyStar5);
		myStarButton = (ImageButton) findViewById(R.id.ImageButton_MyStar);
		
		storeNameView.setText(storeInfo.storeName);
		
        backButton.setOnClickListener(this);
        writeCommentButton.setOnClickListener(this);
        myStarButton.setOnClickListener(this);
        
        CharSequence waiting = getResources().getText(R.string.reading);
		CharSequence title = "";
		// Shown before the network check; the offline branch dismisses it at once and shows the
		// confirm dialog instead.
		progressDialog = ProgressDialog.show(Comment.this, title, waiting, false, true, new CommentCancelListener(Comment.this));
		// Set before the load thread starts because loadComments sends it along with the card id.
		userId = PreferenceStore.getPid(this);

		hasNetwork = BarcodeUtils.isNetworkAvailable(this);
		
		if(hasNetwork){
			CommentLoadThread loadThread = new CommentLoadThread(this);
			loadThread.start();
		}else{
			progressDialog.dismiss();
			BarcodeUtils.showConfirmDialog(
					this,
					"",
					(String) getResources().getText(R.string.no_internet_no_comment),
					new CommentCancelClickListener(this));
		}
	}
}
