package com.pririria.app.Barcode;

import android.view.View;

import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.ZeroCardHK.R;

/**
 * An empty list shows the empty view. Otherwise a fresh adapter is bound to the list. The progress
 * dialog is dismissed in both branches.
 */
final class DiscountListUpdater implements Runnable {
	private DiscountLoadThread host;

	DiscountListUpdater(DiscountLoadThread h) {
		host = h;
	}

	@Override
	public final void run() {
		if (host.discount.discountList.size() == 0) {
			host.discount.emptyView.setVisibility(View.VISIBLE);
			host.discount.listView.setVisibility(View.GONE);
		}

		else {
			host.discount.emptyView.setVisibility(View.GONE);
			host.discount.listView.setVisibility(View.VISIBLE);
			host.discount.adapter = new CommentAdapter(host.discount,
					host.discount.discountList, R.layout.discount_listitem,
					host.discount.itemKeys, host.discount.itemViewIds);
			host.discount.listView.setAdapter(host.discount.adapter);
		}
		host.discount.progressDialog.dismiss();
	}
}
