/*
 * Shows a confirm dialog on the startup screen with a null title and the version_wrong text,
 * handing its confirm click to MarketRedirectClickListener.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class VersionWrongRunnable implements Runnable {		
	final ZeroCardStartupThread startup;
	
	VersionWrongRunnable(ZeroCardStartupThread startup) {
		this.startup = startup;
	}
	
	@Override
	public final void run() {
        BarcodeUtils.showConfirmDialog(startup.card, null,
                startup.card.getString(R.string.version_wrong), new MarketRedirectClickListener(this));
	}
}
