package com.pririria.app.Barcode;

import android.view.View;
import android.widget.Toast;

final class ToastHostClickListener implements View.OnClickListener {

	private ToastHost host;

	ToastHostClickListener(ToastHost host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		// Shows the holder's text briefly, read at each click rather than at construction.
		Toast.makeText(this.host.activity, this.host.activity.holder.text,
                Toast.LENGTH_SHORT).show();
	}
}
