/*
 * Opens PushDetail for one push item on click, packing its data with Push.putPushData. It then
 * finishes the Push screen, so Back does not return to it.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pririria.app.Barcode.common.PushData;

final class PushDetailClickListener implements View.OnClickListener {

	private final PushData pushData;

	private Push push;

	PushDetailClickListener(Push activity, PushData pushData) {
		this.push = activity;
		this.pushData = pushData;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(push, PushDetail.class);

		Bundle pushRecord = new Bundle();

		Push.putPushData(pushRecord, pushData);

		i.putExtras(pushRecord);

		push.startActivity(i);
		push.finish();
	}
}
