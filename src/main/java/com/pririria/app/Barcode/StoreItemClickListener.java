package com.pririria.app.Barcode;

import android.view.View;

import java.util.HashMap;

/**
 * Index, store id and item are fixed at construction. Each click posts a new toggle task carrying
 * them to the store's handler.
 */
final class StoreItemClickListener implements View.OnClickListener {
	private final int index;
	private final String storeId;
	private final HashMap item;
	final SettingPushStore store;

	StoreItemClickListener(SettingPushStore store, int index, String storeId,
			HashMap item) {
		this.store = store;
		this.index = index;
		this.storeId = storeId;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		store.handler.post(new ListCheckToggle(this, index, storeId, item));
	}
}
