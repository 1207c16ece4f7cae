/*
 * Click handler on a note row. The record is copied into a Bundle by BarcodeUtils.putNoteRecord
 * and sent as intent extras to NoteDetailPush.
 */
package com.pririria.app.Barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.NoteData;

/**
 * Opens the detail screen of a note whose reminder is still pending, then closes the Note screen.
 */
final class NoteOpenPushDetail implements View.OnClickListener {

	private final NoteData item;

	private Note activity;

	NoteOpenPushDetail(Note activity, NoteData record) {
		this.activity = activity;
		this.item = record;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(this.activity, NoteDetailPush.class);
		Bundle record = new Bundle();
		BarcodeUtils.putNoteRecord(record, item);
		i.putExtras(record);
		this.activity.startActivity(i);
		// The Note screen finishes here; the detail screens start Note again on their way out, as
		// the delete threads do.
		this.activity.finish();
	}
}
