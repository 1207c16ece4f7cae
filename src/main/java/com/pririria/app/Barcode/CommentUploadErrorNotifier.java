/*
 * Shows the comment-upload error as a confirm dialog on the activity held by a
 * WriteCommentSaveThread. The dialog's OK button is handled by a CommentUploadErrorOkListener
 * built around this runnable.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

final class CommentUploadErrorNotifier implements Runnable {
	private WriteCommentSaveThread uploadTask;

	CommentUploadErrorNotifier(WriteCommentSaveThread uploadTask) {
		this.uploadTask = uploadTask;
	}

	@Override
	public final void run() {
		BarcodeUtils.showConfirmDialog(uploadTask.comment, "", (String) uploadTask.comment.getResources().getText(R.string.upload_comment_error),
				new CommentUploadErrorOkListener(this));
	}
}
