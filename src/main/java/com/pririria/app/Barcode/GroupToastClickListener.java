package com.pririria.app.Barcode;

import android.view.View;
import android.widget.Toast;

final class GroupToastClickListener implements View.OnClickListener {

	private GroupHost host;

	GroupToastClickListener(GroupHost host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		// Shows the holder's label briefly, read at each click rather than at construction.
		Toast.makeText(this.host.activity, this.host.activity.holder.label,
                Toast.LENGTH_SHORT).show();
	}
}
