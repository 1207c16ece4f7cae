/*
 * Click listener that takes no action of its own; it only keeps the NotePushReceive it was built
 * with.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class NotePushReceiveClickListener implements DialogInterface.OnClickListener {
private NotePushReceive receive;
	NotePushReceiveClickListener(NotePushReceive receive) {
		this.receive = receive;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
