/*
 * Collects a short survey of gender, age group and up to eight tick boxes, then submits it.
 * onClick keeps the gender and the tick states in choices. The finish button opens a wait dialog
 * and starts QuestionnaireFinishThread. submitAnswers turns choices into a comma list and passes
 * it, with the user id, ageGroup and gender, to ZeroCardApi.submitSurvey, then saves the result
 * through PreferenceStore. finish() opens Welcome on the way out unless clearQuestionnaire has
 * turned that off first.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.ZeroCardHK.R;

public class Questionnaire extends Activity implements View.OnClickListener  {
	private ImageButton finishButton;
	private TextView male;
	private TextView female;
	private TextView age;
	private Spinner ageSpinner;
	private ImageButton ageEdit;
	private ImageButton check1;
	private ImageButton check2;
	private ImageButton check3;
	private ImageButton check4;
	private ImageButton check5;
	private ImageButton check6;
	private ImageButton check7;
	private ImageButton check8;
	ProgressDialog waitDialog;
	
	private CardRecord card = new CardRecord();
	
	/**
	 * Read by finish(). While true, leaving this screen opens Welcome once; clearQuestionnaire
	 * sets it false so the next finish only closes.
	 */
	boolean showWelcomeOnExit = true;
	
	/**
	 * Labels shown in the age spinner, ordered from the youngest bracket to the oldest.
	 */
	private static final String[] ageOption = {"18歲以下", "19歲~25歲", "26歲~35歲", 
		"36歲~45歲", "46歲以上"};
	
	// Sends the chosen gender, age and checked answers, then stores the response
	static void submitAnswers(Questionnaire questionnaire) {
		// on the first run the list has not registered the device yet, so it is registered here as the list does
		String userId = BarcodeList.loadDeviceKey(questionnaire);
		// Nine slots, although at most eight answers are copied, because index 0 of choices is
		// skipped.
		String[] selected = new String[9];
		int count = 0;
		// Only ticked boxes hold a value other than "0", and that value is the box's own number.
		for (int index = 1; index < 9; index++) {
			if (!questionnaire.choices[index].equals("0")) {
				selected[count] = questionnaire.choices[index];
				count++;
			}
		}
		StringBuilder builder = new StringBuilder();
		// Joins with no trailing comma. With boxes 2 and 5 ticked, selected holds "2" and "5",
		// count is 2 and the result is "2,5". With nothing ticked, answers is the empty string.
		if (count != 0) {
			for (int index = 0; index < count - 1; index++) {
				builder.append(selected[index]).append(",");
			}
			builder.append(selected[count - 1]);
		}
		String answers = builder.toString();
		PreferenceStore.saveQuestionnaireOrNot(questionnaire,
				ZeroCardApi.submitSurvey(userId, questionnaire.ageGroup, questionnaire.gender, answers));
	}
	
	// Lets the next finish() close without opening Welcome
	static void clearQuestionnaire(Questionnaire questionnaire) {
		questionnaire.showWelcomeOnExit = false;
	}
	
	@Override
	public void finish() {
		// The flag is cleared before the inner finish() call, so that call takes the else branch
		// and really closes. Without clearing it, finish would recurse forever.
		if (showWelcomeOnExit) {
			startActivity(new Intent(this, Welcome.class));
			showWelcomeOnExit = false;
			finish();
		}
		else {
			super.finish();
		}
	}
	
	/**
	 * Index 0 is a placeholder so that box n maps to index n. Each entry is "0" when unticked, or
	 * the box's number as a string when ticked.
	 */
	String[] choices = {"noUse", "0", "0", "0", "0", "0", "0", "0", "0"};
	String gender;
	String ageGroup;
	
	private long lastClick = 0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Kept in the waitDialog field rather than a local, so it can still be reached after
			// onClick returns; the user may cancel it.
			case R.id.ImageButton_Finish:
				// Process Questionnaire
				waitDialog = ProgressDialog.show(this, "",
						this.getResources().getText(
								R.string.waiting), false, true,
						new QuestionnaireCancelListener(this));
				new QuestionnaireFinishThread(this).start();
				break;
			case R.id.TextView_Male:
				// Gender is sent as "1" for male and "2" for female. The two views swap background
				// and text colour so exactly one looks selected.
				gender = "1";
				male.setBackgroundResource(R.drawable.btn_switch_click);
				male.setTextColor(Color.WHITE);
				female.setBackgroundResource(R.drawable.btn_switch);
				female.setTextColor(0xFF636363);
				break;
			case R.id.TextView_Female:
				gender = "2";
				male.setBackgroundResource(R.drawable.btn_switch);
				male.setTextColor(0xFF636363);
				female.setBackgroundResource(R.drawable.btn_switch_click);
				female.setTextColor(Color.WHITE);
				break;
			case R.id.ImageButton_Age:
				// The edit button opens the spinner's list; QuestionnaireItemSelectedListener
				// handles the chosen item.
				ageSpinner.performClick();
				break;
			case R.id.ImageButton_1:
				// Each tick box toggles. An unticked "0" becomes the box number and shows the
				// ticked image; a ticked box goes back to "0" and the plain image.
				if (choices[1].equals("0")) {
					check1.setImageResource(R.drawable.btn_check_click);
					choices[1] = "1";
				}
				else {
					check1.setImageResource(R.drawable.btn_check);
					choices[1] = "0";
				}
				break;
			case R.id.ImageButton_2:
				if (choices[2].equals("0")) {
					check2.setImageResource(R.drawable.btn_check_click);
					choices[2] = "2";
				}
				else {
					check2.setImageResource(R.drawable.btn_check);
					choices[2] = "0";
				}
				break;
			case R.id.ImageButton_3:
				if (choices[3].equals("0")) {
					check3.setImageResource(R.drawable.btn_check_click);
					choices[3] = "3";
				}
				else {
					check3.setImageResource(R.drawable.btn_check);
					choices[3] = "0";
				}
				break;
			case R.id.ImageButton_4:
				if (choices[4].equals("0")) {
					check4.setImageResource(R.drawable.btn_check_click);
					choices[4] = "4";
				}
				else {
					check4.setImageResource(R.drawable.btn_check);
					choices[4] = "0";
				}
				break;
			case R.id.ImageButton_5:
				if (choices[5].equals("0")) {
					check5.setImageResource(R.drawable.btn_check_click);
					choices[5] = "5";
				}
				else {
					check5.setImageResource(R.drawable.btn_check);
					choices[5] = "0";
				}
				break;
			case R.id.ImageButton_6:
				if (choices[6].equals("0")) {
					check6.setImageResource(R.drawable.btn_check_click);
					choices[6] = "6";
				}
				else {
					check6.setImageResource(R.drawable.btn_check);
					choices[6] = "0";
				}
				break;
			case R.id.ImageButton_7:
				if (choices[7].equals("0")) {
					check7.setImageResource(R.drawable.btn_check_click);
					choices[7] = "7";
				}
				else {
					check7.setImageResource(R.drawable.btn_check);
					choices[7] = "0";
				}
				break;
			case R.id.ImageButton_8:
				if (choices[8].equals("0")) {
					check8.setImageResource(R.drawable.btn_check_click);
					choices[8] = "8";
				}
				else {
					check8.setImageResource(R.drawable.btn_check);
					choices[8] = "0";
				}
				break;			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaire);
		
		finishButton = (ImageButton)findViewById(R.id.ImageButton_Finish);
		male = (TextView)findViewById(R.id.TextView_Male);
		female = (TextView)findViewById(R.id.TextView_Female);
		age = (TextView)findViewById(R.id.TextView_Age);
		ageSpinner = (Spinner)findViewById(R.id.Spinner_Age);
		ageEdit = (ImageButton)findViewById(R.id.ImageButton_Age);
		check1 = (ImageButton)findViewById(R.id.ImageButton_1);
		check2 = (ImageButton)findViewById(R.id.ImageButton_2);
		check3 = (ImageButton)findViewById(R.id.ImageButton_3);
		check4 = (ImageButton)findViewById(R.id.ImageButton_4);
		check5 = (ImageButton)findViewById(R.id.ImageButton_5);
		check6 = (ImageButton)findViewById(R.id.ImageButton_6);
		check7 = (ImageButton)findViewById(R.id.ImageButton_7);
		check8 = (ImageButton)findViewById(R.id.ImageButton_8);
		
		// Set the listeners of questionnaire
		finishButton.setOnClickListener(this);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		ageEdit.setOnClickListener(this);
		check1.setOnClickListener(this);
		check2.setOnClickListener(this);
		check3.setOnClickListener(this);
		check4.setOnClickListener(this);
		check5.setOnClickListener(this);
		check6.setOnClickListener(this);
		check7.setOnClickListener(this);
		check8.setOnClickListener(this);
		
		// Initialize the spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( 
				this, android.R.layout.simple_spinner_item, ageOption);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageSpinner.setAdapter(adapter);
		ageSpinner.setOnItemSelectedListener(new QuestionnaireItemSelectedListener(this, age));
        
        // Set the default input
		ageGroup = "0";
		gender = "1";
		male.setBackgroundResource(R.drawable.btn_switch_click);
		male.setTextColor(Color.WHITE);
		female.setBackgroundResource(R.drawable.btn_switch);
		female.setTextColor(0xFF636363);
	}
}
