/*
 * Spinner listener for Questionnaire. It copies the selected item's text into the given label and
 * records the choice as ageGroup; onNothingSelected changes nothing.
 */
package com.pririria.app.Barcode;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class QuestionnaireItemSelectedListener implements
		AdapterView.OnItemSelectedListener {

	private Questionnaire owner;
	private final TextView label;

	QuestionnaireItemSelectedListener(Questionnaire owner, TextView label) {
		this.owner = owner;
		this.label = label;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int pos,
			long id) {
		label.setText(parent.getItemAtPosition(pos).toString());
		// Positions start at 0 but ageGroup starts at 1, so position 0 stores "1" and position 2
		// stores "3".
		owner.ageGroup = Integer.toString(pos + 1);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
