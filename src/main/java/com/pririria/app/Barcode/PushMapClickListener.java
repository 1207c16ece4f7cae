/*
 * Opens PushMap for one push item on click, packing its data with Push.putPushData.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pririria.app.Barcode.common.PushData;

final class PushMapClickListener implements View.OnClickListener {

	private final PushData pushData;

	private Push push;

	PushMapClickListener(Push activity, PushData pushData) {
		this.push = activity;
		this.pushData = pushData;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(push, PushMap.class);

		Bundle pushRecord = new Bundle();

		Push.putPushData(pushRecord, pushData);

		i.putExtras(pushRecord);

		// Unlike PushDetailClickListener, Push is not finished here, so Back from the map returns
		// to the push list.
		push.startActivity(i);
	}
}
