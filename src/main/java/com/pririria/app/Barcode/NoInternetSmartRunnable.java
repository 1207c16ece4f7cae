/*
 * Finishes a list update when there is no internet. It rebuilds the merged card and store list the
 * same way as the other list runnables and closes the progress dialog. It then always shows the
 * no_internet_no_smart message.
 */
package com.pririria.app.Barcode;

import android.view.View;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.ZeroCardHK.R;

final class NoInternetSmartRunnable implements Runnable {

	final BarcodeListUpdateThread owner;

	NoInternetSmartRunnable(BarcodeListUpdateThread thread) {
		owner = thread;
	}

	@Override
	public final void run() 
	{
		// listItems is the cardRows list itself, so store rows are appended into cardRows too.
		owner.list.listItems = owner.list.cardRows;
		owner.list.listItems.addAll(owner.list.storeRows);

		if (owner.list.listItems.size() == 0) 
		{
			owner.list.noCardLayout.setVisibility(View.VISIBLE);
			owner.list.barcodeListView.setVisibility(View.GONE);
		} 
		else 
		{
			owner.list.noCardLayout.setVisibility(View.GONE);
			owner.list.barcodeListView.setVisibility(View.VISIBLE);

			owner.list.listAdapter = new CommentAdapter(
					owner.list, owner.list.listItems,
					R.layout.barcode_listitem, owner.list.rowKeys,
					owner.list.rowViewIds);
			owner.list.barcodeListView.setAdapter(owner.list.listAdapter);
		}
		// The flag is computed here but not acted on; BackupConfirmClick receives it, so the
		// dialog's button handling decides what happens next.
		boolean backupFlag = BarcodeList.isBackupDue(owner.list);
		
		owner.list.progressDialog.dismiss();
		// Unlike SmartListUpdateRunnable, this dialog appears whether or not a backup is due.
		BarcodeUtils.showConfirmDialog(
						owner.list, "",
						(String) owner.list.getResources().getText(
								R.string.no_internet_no_smart),
						new BackupConfirmClick(this, backupFlag));

	}
}
