/*
 * Serves as the dialog cancel listener for Questionnaire; onCancel takes no action when the dialog
 * is cancelled.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class QuestionnaireCancelListener implements DialogInterface.OnCancelListener {

	private Questionnaire owner;

	QuestionnaireCancelListener(Questionnaire owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}

}
