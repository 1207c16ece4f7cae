/*
 * Handles cancelling a dialog on the Push screen. onCancel is empty, so a cancel runs no code of
 * its own.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class PushCancelListener implements DialogInterface.OnCancelListener {

	private Push push;

	PushCancelListener(Push push) {
		this.push = push;
	}

	@Override
	public final void onCancel(DialogInterface dialog) 
	{
	}
}
