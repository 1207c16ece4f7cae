/*
 * Closes the dialog built for NoLocationRunnable. Because which is ignored, the positive, negative
 * and neutral buttons all behave the same.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class NoLocationOkListener implements DialogInterface.OnClickListener {
	private NoLocationRunnable noLocationRunnable;

	NoLocationOkListener(NoLocationRunnable noLocationRunnable) {
		this.noLocationRunnable = noLocationRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any button just cancels the dialog, which also fires the dialog's cancel listener if one
		// is set.
		dialog.cancel();
	}
}
