/*
 * Closes the comment upload error dialog. The which argument is ignored, so every button of that
 * dialog does the same cancel.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

/**
 * OK button of the upload error dialog; it only cancels the dialog.
 */
final class CommentUploadErrorOkListener implements DialogInterface.OnClickListener {
	private CommentUploadErrorNotifier owner;
	CommentUploadErrorOkListener(CommentUploadErrorNotifier owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
