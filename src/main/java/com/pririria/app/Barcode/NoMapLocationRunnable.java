package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class NoMapLocationRunnable implements Runnable {

	private CardDetailLocationThread holder;

	NoMapLocationRunnable(CardDetailLocationThread holder) {
		this.holder = holder;
	}

	@Override
	public final void run() 
	{
		this.holder.detail.progressDialog.dismiss();
		// Uses the same text as the no-location case, but the button goes to
		// NoMapLocationOkListener.
		BarcodeUtils.showConfirmDialog(this.holder.detail,
				"",(String) this.holder.detail.getResources()
						.getText(R.string.no_location_no_map),
				new NoMapLocationOkListener(this));
	}
}
