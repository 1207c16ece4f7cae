package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.ZeroCardHK.R;

final class CardDetailAdapterRunnable implements Runnable {
	private CardDetailPhoneLoadThread holder;
	
	CardDetailAdapterRunnable(CardDetailPhoneLoadThread holder) {
		this.holder = holder;
	}
	
	@Override
	public final void run() {
		// items is read here, so loading must be complete before this runs; the wait dialog
		// closes first.
		holder.phone.progressDialog.dismiss();
		holder.phone.phoneList = new CommentAdapter(holder.phone, holder.phone.items, R.layout.card_detail_phone_listitem, holder.phone.keys, holder.phone.viewIds);
		holder.phone.listView.setAdapter(holder.phone.phoneList);
	}
}
