/*
 * Finishes a list refresh. It merges card and store rows, shows the empty layout or the list, and
 * closes the progress dialog. It then picks at most one follow-up dialog, based on smartEnabled,
 * the backup check and newStoreNameDb.
 */
package com.pririria.app.Barcode;

import android.view.View;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.ZeroCardHK.R;

final class SmartListUpdateRunnable implements Runnable {

	final BarcodeListRefreshThread owner;

	/**
	 * Passed to both confirm listeners. When no other dialog is due, this flag alone decides
	 * whether the store-name download dialog opens.
	 */
	private final boolean newStoreNameDb;

	/**
	 * When false, every run goes to the no_location_no_smart dialog, whatever the backup flag.
	 */
	private final boolean smartEnabled;

	SmartListUpdateRunnable(BarcodeListRefreshThread thread, boolean smart,
			boolean newStoreNameDb) {
		owner = thread;
		smartEnabled = smart;
		this.newStoreNameDb = newStoreNameDb;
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
		//check if backup is needed
		boolean backupFlag = BarcodeList.isBackupDue(owner.list);
		owner.list.progressDialog.dismiss();
		// Example: with smart off, the no_location_no_smart dialog shows and the backup flag and
		// newStoreNameDb go to ConfirmBackupClickListener. With smart on and a backup due,
		// backup_message shows. With smart on, no backup due and newStoreNameDb true, the download
		// dialog opens.
		if (!this.smartEnabled) 
		{
			BarcodeUtils.showConfirmDialog(
					owner.list,
					"",
					(String) owner.list.getResources().getText(
							R.string.no_location_no_smart),
					new ConfirmBackupClickListener(this,
							backupFlag, newStoreNameDb));
		} 
		else 
		{
			if (backupFlag)
			{
				BarcodeUtils.showConfirmDialog(
						owner.list,
						"",(String) owner.list.getResources()
								.getText(R.string.backup_message),
						new ConfirmBarcodeListClickListener(this, newStoreNameDb));
			}
			else
			{
				// Without a pending backup, refresh only when newStoreNameDb is set. Otherwise no
				// dialog appears.
				if (newStoreNameDb)
				{
					BarcodeList.showDownloadStoreNameDialog(owner.list);
				}
			}
		}

	}
}
