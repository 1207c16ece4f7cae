package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.Intent;

import com.pririria.app.Barcode.database.PushStore;

final class PushDetailOpenListener implements DialogInterface.OnClickListener {
	private PushDetail detail;
	PushDetailOpenListener(PushDetail _detail) {
		detail = _detail;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//--Push Db open
		PushStore pushDbAdapter = new PushStore(detail);
	 	pushDbAdapter.open();

		//--delete push record
		pushDbAdapter.deletePush(detail.pushData.pushId);
		
	 	//--Push Db close
		pushDbAdapter.close();
	 		
	 	Intent inTent = new Intent(detail, Push.class);
		detail.startActivity(inTent);
	    detail.release();
		detail.finish();
	}
}
