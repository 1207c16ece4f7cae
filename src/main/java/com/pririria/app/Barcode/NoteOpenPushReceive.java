/*
 * Click handler for a fired note, also called by NoteMarkReadClick after marking. The record
 * travels to NotePushReceive as Bundle extras filled by BarcodeUtils.putNoteRecord.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.NoteData;

/**
 * Opens the screen of a reminder that has fired and was already read, then closes the Note screen.
 */
final class NoteOpenPushReceive implements View.OnClickListener {

	private final NoteData item;

	private Note activity;

	NoteOpenPushReceive(Note activity, NoteData record) {
		this.activity = activity;
		this.item = record;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(this.activity, NotePushReceive.class);
		Bundle record = new Bundle();
		BarcodeUtils.putNoteRecord(record, item);
		i.putExtras(record);
		this.activity.startActivity(i);
		// Finishing the Note screen means it is started afresh when the receive screen returns to
		// it.
		this.activity.finish();
	}
}
