package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class PushDetailNoOpClickListener implements DialogInterface.OnClickListener {
	@SuppressWarnings("unused")
	private PushDetail detail;
	PushDetailNoOpClickListener(PushDetail detail) {
		this.detail = detail;
	}

	/**
	 * A click takes no action; the push record is kept.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
