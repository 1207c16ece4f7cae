/*
 * Each pin view gets its own listener, with its text fixed at construction. The toast is shown on
 * host.owner.
 */
package com.pririria.app.Barcode;

import android.view.View;
import android.widget.Toast;

/**
 * Shows the text of one branch pin when it is tapped.
 */
final class ToastClickListener implements View.OnClickListener {
	private LocationHMapRefresher host;
	private final String text;
	ToastClickListener(LocationHMapRefresher host, String text) {
		this.host = host;
		this.text = text;
	}
	@Override
	public final void onClick(View v) {
		Toast.makeText(this.host.owner, this.text, Toast.LENGTH_SHORT).show();
	}
}
