package com.pririria.app.Barcode;

import android.view.View;

import java.util.HashMap;

/**
 * Index, text and values are fixed at construction. Each click posts a new toggle task carrying
 * them to the store's handler.
 */
final class StoreItemClickListener implements View.OnClickListener {
	private final int index;
	private final String text;
	private final HashMap values;
	final SettingPushStore store;

	StoreItemClickListener(SettingPushStore store, int index, String text,
			HashMap values) {
		this.store = store;
		this.index = index;
		this.text = text;
		this.values = values;
	}

	@Override
	public final void onClick(View v) {
		store.handler.post(new ListCheckToggle(this, index, text, values));
	}
}
