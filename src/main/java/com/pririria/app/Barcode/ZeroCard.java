/*
 * Startup screen: onCreate starts a ZeroCardStartupThread when a network is available and a
 * ZeroCardInitThread otherwise. The static helpers take this activity as an argument: a one-second
 * busy wait, a version-update check, database creation and the hand-off to the next screen.
 * startBarcodeList starts PushService and, on its first call only, opens the next screen and
 * closes this one, with barcodeListStarted guarding that.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.pririria.app.Barcode.database.StoreNameDatabase;
import com.pririria.app.Barcode.database.StoreTypeDatabase;
import com.pririria.app.Barcode.push.PushService;
import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.ZeroCardHK.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ZeroCard extends Activity  {
	final Handler handler = new Handler();
	/**
	 * Also set by finish(), so once this screen is closing, startBarcodeList only starts the
	 * service.
	 */
	boolean barcodeListStarted = false;
	/**
	 * createDatabases passes this as the store-name database file name, so it needs a value before
	 * that call.
	 */
	String databaseName;

	// Busy-waits for one second
	static void waitOneSecond() {
		long startTime = System.currentTimeMillis();
		// Spins for at least 1000 ms on whatever thread calls it, keeping that thread busy the
		// whole time.
		while (System.currentTimeMillis() - startTime < 1000L) {
		}
	}

	// After a version change, flags the update and stores a date 30 days ahead
	static void checkFirstUpdate(ZeroCard card) {
		// Defaults to 0 when no version has ever been stored, so a first run always counts as an
		// update.
		int lastVersion = card.getSharedPreferences("RequestData", 0).getInt("firstUpdate", 0);
		// Stays 1 if the package lookup throws; in that case nothing is written back.
		int versionCode = 1;
		try {
			versionCode = card.getPackageManager().getPackageInfo(card.getPackageName(), 0).versionCode;
			card.getSharedPreferences("RequestData", 0).edit().putInt("firstUpdate", versionCode).commit();
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Example: stored 3 and installed 4 gives 1 > 0, which sets the flag and the date; equal
		// versions give 0, which changes nothing.
		if (versionCode - lastVersion > 0) {
			PreferenceStore.setUpdateFlag(card, true);
			Date date = new Date();
			new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			Calendar calendar = Calendar.getInstance();
			// The Date fields count years from 1900, so 1900 is added back; the calendar keeps
			// today's time of day, and add() rolls over month and year ends.
			calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
			calendar.add(Calendar.DATE, 30);
			PreferenceStore.setUpdateDate(card, format.format(calendar.getTime()));
		}
	}

	static void createDatabases(ZeroCard card) {
		try {
			new StoreNameDatabase(card, card.databaseName).createDatabase();
			new StoreTypeDatabase(card).createDatabase();
		} catch (IOException e) {
			// An IOException becomes an Error, which ends the thread that called this rather than
			// being caught as an ordinary exception.
			throw new Error("Unable to create database");
		}
	}

	static void startBarcodeList(ZeroCard card) {
		// The service is started on every call. Only the first call opens BarcodeList (or, until
		// the questionnaire has been answered, Questionnaire) and closes this screen.
		card.startService(new Intent(card, PushService.class));
		if (!card.barcodeListStarted) {
			boolean asked = card.getSharedPreferences("RequestData", 0).getBoolean("questionnaireOrNot", false);
			// questionnaireOrNot false, or never stored, leads to Questionnaire; true leads to
			// BarcodeList.
			card.startActivity(new Intent(card, asked ? BarcodeList.class : Questionnaire.class));
			card.barcodeListStarted = true;
			card.finish();
		}
	}

	@Override
	public void finish() {
		if (!barcodeListStarted) {
			barcodeListStarted = true;
		}

		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zero_card);

		if (BarcodeUtils.isNetworkAvailable(ZeroCard.this)) {
			new ZeroCardStartupThread(ZeroCard.this).start();
		} else {
			new ZeroCardInitThread(ZeroCard.this).start();
		}
	}


}
