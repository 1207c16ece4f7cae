/*
 * Help screen with two buttons: Back closes it and About opens AboutPririria.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.pririria.app.ZeroCardHK.R;

public class ZeroCardHelp extends Activity implements OnClickListener {
	private ImageButton backButton;
	private ImageButton aboutButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageButton_Back:
			// finish() is not overridden here, so Back simply closes this screen and shows
			// whatever lies below it.
			finish();
			break;
		case R.id.ImageButton_About:
			// Opens on top, so Back in AboutPririria returns here.
			Intent intent = new Intent(this, AboutPririria.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zreocard_help);
		backButton = (ImageButton) findViewById(R.id.ImageButton_Back);
		aboutButton = (ImageButton) findViewById(R.id.ImageButton_About);
		backButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
	}
}
