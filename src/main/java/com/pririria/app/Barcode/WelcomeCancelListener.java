/*
 * Serves as the dialog cancel listener for Welcome; onCancel takes no action on cancel.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class WelcomeCancelListener implements DialogInterface.OnCancelListener {
	private Welcome owner;

	WelcomeCancelListener(Welcome owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
