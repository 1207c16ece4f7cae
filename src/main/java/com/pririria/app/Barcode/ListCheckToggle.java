/*
 * Toggles one slot of the store's selection array and that row's background together, so the two
 * always agree.
 */
package com.pririria.app.Barcode;

import com.pririria.app.ZeroCardHK.R;

import java.util.HashMap;

/**
 * Posted by a tap on a store's select button: marks an unmarked store or unmarks a marked one, then
 * redraws the list.
 */
final class ListCheckToggle implements Runnable {
	private final StoreItemClickListener owner;
	private final int index;
	private final String storeId;
	private final HashMap item;

	ListCheckToggle(StoreItemClickListener owner, int index, String storeId, HashMap item) {
		this.owner = owner;
		this.index = index;
		this.storeId = storeId;
		this.item = item;
	}

	@Override
	public final void run() {
		SettingPushStore store = owner.store;
		// Slot index holds either the empty string, meaning unmarked, or a store id; one tap fills
		// it and the next clears it. Entries must not be null, since equals is called on them.
		if (store.storeIds[index].equals("")) {
			store.storeIds[index] = storeId;
			item.put("listBackground", R.drawable.list_check_click);
		} else {
			store.storeIds[index] = "";
			item.put("listBackground", R.drawable.list_check);
		}
		// Tells the list its data changed, so the rows are redrawn and the new background shows.
		store.adapter.notifyDataSetChanged();
	}
}
