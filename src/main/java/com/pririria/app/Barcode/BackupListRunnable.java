/*
 * Finishes a barcode list load on the handler's thread. It merges card and store rows into
 * listItems, then shows either the empty layout or the list with a fresh adapter. It closes the
 * progress dialog and asks about a backup only when BarcodeList.isBackupDue says one is due.
 */
package com.pririria.app.Barcode;

import android.view.View;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.ZeroCardHK.R;

final class BackupListRunnable implements Runnable {

	private BarcodeListLoadThread owner;

	BackupListRunnable(BarcodeListLoadThread thread) {
		this.owner = thread;
	}

	@Override
	public final void run() 
	{
		// listItems is the cardRows list itself, so store rows are appended into cardRows too.
		owner.list.listItems = owner.list.cardRows;
		owner.list.listItems.addAll(owner.list.storeRows);

		// With zero rows the empty layout replaces the list and no new adapter is built, so the
		// list view keeps whatever adapter it had before.
		if (owner.list.listItems.size() == 0) {
			owner.list.noCardLayout.setVisibility(View.VISIBLE);
			owner.list.barcodeListView.setVisibility(View.GONE);
		} else {
			owner.list.noCardLayout.setVisibility(View.GONE);
			owner.list.barcodeListView.setVisibility(View.VISIBLE);

			owner.list.listAdapter = new CommentAdapter(this.owner.list, this.owner.list.listItems, R.layout.barcode_listitem, 
					this.owner.list.rowKeys, this.owner.list.rowViewIds);
			this.owner.list.barcodeListView.setAdapter(this.owner.list.listAdapter);
		}
		
		// The flag is read before the progress dialog closes; when it is false the run ends with
		// no further dialog.
		boolean backupFlag = BarcodeList.isBackupDue(this.owner.list);
		this.owner.list.progressDialog.dismiss();
		if (backupFlag) 
		{
			BarcodeUtils.showConfirmDialog(
				owner.list, "",
				(String) this.owner.list.getResources().getText(
						R.string.backup_message),
						new BackupListCancelClickListener(this));
		}
	}
}
