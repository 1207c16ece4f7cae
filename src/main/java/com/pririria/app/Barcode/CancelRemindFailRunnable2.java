package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class CancelRemindFailRunnable2 implements Runnable {
	private NoteDetailUploadThread holder;
	
	CancelRemindFailRunnable2(NoteDetailUploadThread _holder) {
		holder = _holder;
	}
	
	@Override
	public final void run() {
		// The wait dialog closes before the failure dialog, which has an empty title, opens.
		holder.owner.push.progressDialog.dismiss();
        BarcodeUtils.showConfirmDialog(holder.owner.push, "",
                (String) holder.owner.push.getResources().getText(R.string.confirm_cancel_remind_fail_nodelete),
                new DialogCancelClickListener3(this));
	}
}
