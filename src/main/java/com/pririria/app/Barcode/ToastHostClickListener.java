package com.pririria.app.Barcode;

import android.view.View;
import android.widget.Toast;

final class ToastHostClickListener implements View.OnClickListener {

	private PushMapPopulateRunnable host;

	ToastHostClickListener(PushMapPopulateRunnable host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		// Shows the push text briefly, read at each click rather than at construction.
		Toast.makeText(this.host.map, this.host.map.pushData.text,
                Toast.LENGTH_SHORT).show();
	}
}
