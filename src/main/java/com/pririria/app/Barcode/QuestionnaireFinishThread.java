/*
 * From a background thread, submits the answers, opens BarcodeList, clears the questionnaire and
 * finishes the screen. The wait dialog is dismissed only after all of that.
 */
package com.pririria.app.Barcode;

import android.content.Intent;

final class QuestionnaireFinishThread extends Thread {
	private Questionnaire owner;

	QuestionnaireFinishThread(Questionnaire owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Questionnaire.submitAnswers(owner);
		Intent intent = new Intent(owner, BarcodeList.class);
		owner.startActivity(intent);

		Questionnaire.clearQuestionnaire(owner);
		owner.finish();
		owner.waitDialog.dismiss();
	}
}
