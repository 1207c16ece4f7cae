/*
 * Screen for writing a comment on a card. onCreate copies the card fields from the intent extras.
 * The finish button checks that nickname and content are non-empty, then shows a waiting dialog
 * and uploads both on a WriteCommentSaveThread. Leaving by Back or finish() starts Comment with
 * cardInfo, and clearLaunchPending lets a later finish close without that restart.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.ZeroCardHK.R;

public class WriteComment extends Activity implements OnClickListener {
	private ImageButton backButton;
	private ImageButton finishButton;
	private EditText nicknameEdit;
	private EditText contentEdit;

	ProgressDialog progressDialog;
	CardRecord cardInfo = new CardRecord();
	/**
	 * Built while the activity is constructed on the main thread, so work posted to it runs on
	 * that thread.
	 */
	Handler handler = new Handler();

	boolean launchPending = true;
	private long timestamp = 0L;

	/**
	 * Called once Comment has been started, so the following finish() closes this screen
	 * without starting Comment again.
	 */
	static void clearLaunchPending(WriteComment comment) {
		comment.launchPending = false;
	}

	@Override
	public void finish() {
		// The first pass starts Comment, clears the flag and calls finish() again, which then
		// reaches super.finish().
		if (launchPending) {
			Intent intent = new Intent(this, Comment.class);
			Bundle bundle = new Bundle();
			BarcodeUtils.putCardRecord(bundle, this.cardInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			this.launchPending = false;
			finish();
		} else {
			super.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The flag is cleared before finish(), so Comment is started only by this branch and not a
		// second time.
		case R.id.ImageButton_Back:
			Intent intent = new Intent(this, Comment.class);
			Bundle bundle = new Bundle();
			BarcodeUtils.putCardRecord(bundle, this.cardInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			this.launchPending = false;
			finish();
			break;
		case R.id.ImageButton_Finish:
			String nickname = nicknameEdit.getText().toString();
			String content = contentEdit.getText().toString();

			// Nickname is checked before content, so only the first missing field is reported, and
			// no upload starts until both are filled.
			if (nickname.equals("") || nickname == null) {
				BarcodeUtils.showConfirmDialog(WriteComment.this, "", (String) getResources().getText(R.string.please_write_nickname),
						null);
			} else if (content.equals("") || content == null) {
				BarcodeUtils.showConfirmDialog(WriteComment.this, "", (String) getResources().getText(R.string.please_write_comment),
						null);
			} else {
				// The dialog is cancelable, and cancelling it runs WriteCommentCancelListener; it
				// stays up while the thread below works.
				progressDialog = ProgressDialog.show(WriteComment.this, "", (String) getResources().getText(R.string.waiting), false, true,
						new WriteCommentCancelListener(WriteComment.this));
				// The text is read on the UI thread and handed to the thread as plain strings, so
				// the thread does not touch the EditTexts.
				new WriteCommentSaveThread(WriteComment.this, nickname, content).start();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_write);
		Bundle bundle = this.getIntent().getExtras();

		// The extras bundle must be present; its card fields are passed back to Comment when this
		// screen is left.
		cardInfo.rowId = bundle.getInt("rowId");
		cardInfo.cardId = bundle.getString("cardId");
		cardInfo.barcodeFormat = bundle.getString("barcodeFormat");
		cardInfo.barcodeNumber = bundle.getString("barcodeNumber");
		cardInfo.storeName = bundle.getString("storeName");
		cardInfo.storeType = bundle.getString("storeType");
		cardInfo.storeAddress = bundle.getString("storeAddress");
		cardInfo.storePhone = bundle.getString("storePhone");
		cardInfo.storePicture = bundle.getString("storePicture");

		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		nicknameEdit = (EditText) findViewById(R.id.EditText_Nickname);
		contentEdit = (EditText) findViewById(R.id.EditText_Content);
		finishButton = (ImageButton) findViewById(R.id.ImageButton_Finish);

		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}
}
