package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class NoStoreDataRunnable2 implements Runnable {
	private CardDetailPhoneLoadThread holder;
	
	NoStoreDataRunnable2(CardDetailPhoneLoadThread _holder) {
		holder = _holder;
	}
	
	@Override
	public final void run() {
		holder.phone.progressDialog.dismiss();		
		holder.phone.message = (String) holder.phone.getResources().getText(R.string.no_store_data);
        BarcodeUtils.showConfirmDialog(holder.phone, "", holder.phone.message,
                new DialogCancelClickListener2(this));
	}
}
