/*
 * Opens the NoteDetailNoPush screen for one note when its view is clicked. The note is packed into
 * the intent's extras with BarcodeUtils.putNoteRecord.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.NoteData;

final class NoteOpenListener implements View.OnClickListener {

	private final NoteData item;

	private Note activity;

	NoteOpenListener(Note activity, NoteData record) {
		this.activity = activity;
		this.item = record;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(this.activity, NoteDetailNoPush.class);
		Bundle record = new Bundle();
		BarcodeUtils.putNoteRecord(record, item);
		i.putExtras(record);
		this.activity.startActivity(i);
		// Finishing the Note activity removes it from the back stack, so Back from the detail
		// screen does not return to it.
		this.activity.finish();
	}
}
