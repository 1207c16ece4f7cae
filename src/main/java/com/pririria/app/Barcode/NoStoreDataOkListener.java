/*
 * Button handler for the no-store-data dialog raised by NoStoreDataRunnable; a click cancels the
 * dialog.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class NoStoreDataOkListener implements DialogInterface.OnClickListener {
	private NoStoreDataRunnable owner;

	NoStoreDataOkListener(NoStoreDataRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
