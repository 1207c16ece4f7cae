/*
 * Shows the result of a DiscountLoadThread on its discount screen. An empty discountMaps swaps the
 * list for the no-discount view; otherwise a new adapter is bound to the list.
 */
package com.pririria.app.Barcode;

import android.view.View;

import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.ZeroCardHK.R;

final class DiscountListUpdater implements Runnable {
	private DiscountLoadThread host;

	DiscountListUpdater(DiscountLoadThread h) {
		host = h;
	}

	@Override
	public final void run() {
		if (host.discount.discountMaps.size() == 0) {
			host.discount.noDiscountView.setVisibility(View.VISIBLE);
			host.discount.discountList.setVisibility(View.GONE);
		}

		else {
			host.discount.noDiscountView.setVisibility(View.GONE);
			host.discount.discountList.setVisibility(View.VISIBLE);
			// Each run builds a fresh CommentAdapter that maps discountKeys onto discountViewIds
			// in each discount_listitem row.
			host.discount.discountAdapter = new CommentAdapter(host.discount,
					host.discount.discountMaps, R.layout.discount_listitem,
					host.discount.discountKeys, host.discount.discountViewIds);
			host.discount.discountList.setAdapter(host.discount.discountAdapter);
		}
		// This step is reached from both branches, so the progress dialog also closes when there
		// are no discounts.
		host.discount.progressDialog.dismiss();
	}
}
