package com.pririria.app.Barcode;

import android.view.View;
import android.widget.Toast;

final class GroupToastClickListener implements View.OnClickListener {

	private LocationMapRefresher host;

	GroupToastClickListener(LocationMapRefresher host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		// Shows the card's store name briefly, read at each click rather than at construction.
		Toast.makeText(this.host.owner, this.host.owner.storeInfo.storeName,
                Toast.LENGTH_SHORT).show();
	}
}
