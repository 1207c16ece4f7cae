/*
 * Builds a CommentAdapter over the push items loaded by PushLoadThread and binds it to the push
 * list. The progress dialog is dismissed only after that, so it stays up until the rows are bound.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.ZeroCardHK.R;

final class ListAdapterUpdater implements Runnable {

	private PushLoadThread loader;

	ListAdapterUpdater(PushLoadThread task) {
		this.loader = task;
	}

	@Override
	public final void run() {
		this.loader.push.pushAdapter = new CommentAdapter(this.loader.push,
				this.loader.push.pushItems, R.layout.push_listitem,
				this.loader.push.mapKeys, this.loader.push.viewIds);

		this.loader.push.pushList.setAdapter(this.loader.push.pushAdapter);
		this.loader.push.progressDialog.dismiss();
	}
}
