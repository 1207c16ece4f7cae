/*
 * First-run welcome screen. The Next button shows a cancelable waiting dialog and starts a
 * WelcomeFinishThread. finish() needs two calls within two seconds to close, unless clearWelcome
 * has turned that check off.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pririria.app.ZeroCardHK.R;

public class Welcome extends Activity implements OnClickListener {
	private ImageButton nextButton;

	ProgressDialog progressDialog;
	boolean exitConfirmPending = true;
	/**
	 * Starts at 0, so the first finish() call always shows the toast instead of closing.
	 */
	private long lastBackPressTime = 0L;

	// Lets the next finish() close without the toast
	static void clearWelcome(Welcome welcome) {
		welcome.exitConfirmPending = false;
	}

	// A second press within two seconds is needed to close
	@Override
	public void finish() {
		// Example: a call at t=10000 ms is at least 2000 ms past the stored time, so it toasts and
		// stores 10000; a call at 11500 is only 1500 ms later and closes, while one at 12500 would
		// toast again.
		if (exitConfirmPending && System.currentTimeMillis() - lastBackPressTime >= 2000) {
			this.lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(Welcome.this, getResources().getText(R.string.touch_again_to_close), Toast.LENGTH_SHORT).show();
		} else {
			super.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageButton_Next:
			// The fifth argument makes the dialog cancelable; cancelling it runs the
			// WelcomeCancelListener.
			progressDialog = ProgressDialog.show(Welcome.this, "", getResources().getText(R.string.waiting), false, true, new WelcomeCancelListener(Welcome.this));
			new WelcomeFinishThread(Welcome.this).start();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		nextButton = (ImageButton) findViewById(R.id.ImageButton_Next);

		nextButton.setOnClickListener(this);
	}
}
