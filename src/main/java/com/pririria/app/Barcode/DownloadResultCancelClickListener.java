/*
 * Button handler for a dialog built by DownloadResultRunnable; a click cancels the dialog, which
 * also fires any cancel listener set on it.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class DownloadResultCancelClickListener implements DialogInterface.OnClickListener {
	private DownloadResultRunnable owner;
	DownloadResultCancelClickListener(DownloadResultRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
