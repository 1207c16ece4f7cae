/*
 * On click, deletes the shown push record by its pushId from PushStore, then opens the Push screen
 * and releases and finishes the detail screen.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.Intent;

import com.pririria.app.Barcode.database.PushStore;

final class PushDetailOpenListener implements DialogInterface.OnClickListener {
	private PushDetail detail;
	PushDetailOpenListener(PushDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//--Push Db open
		PushStore pushDbAdapter = new PushStore(detail);
	 	// The store is opened just before the delete and closed right after it, before the screen
	 	// change.
	 	pushDbAdapter.open();

		//--delete push record
		pushDbAdapter.deletePush(detail.pushData.pushId);
		
	 	//--Push Db close
		pushDbAdapter.close();
	 		
	 	Intent intent = new Intent(detail, Push.class);
		detail.startActivity(intent);
	    detail.release();
		detail.finish();
	}
}
