/*
 * Button handler for a dialog on LocationH; a click cancels the dialog, which also fires any
 * cancel listener set on it.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class LocationHCancelClickListener implements DialogInterface.OnClickListener {
	private LocationH owner;
	LocationHCancelClickListener(LocationH owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
