/*
 * On any click, shows a short toast with the note_remind_store text, using the holder's noteMap as
 * both context and string source.
 */
package com.pririria.app.Barcode;

import android.view.View;
import android.widget.Toast;

import com.pririria.app.ZeroCardHK.R;

final class StoreRemindToastClickListener implements View.OnClickListener {
	@SuppressWarnings("unused")
	private NoteMapOverlayRunnable holder;
	
	StoreRemindToastClickListener(NoteMapOverlayRunnable holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		Toast.makeText(holder.noteMap,
                (String) holder.noteMap.getResources().getText(R.string.note_remind_store),
                Toast.LENGTH_SHORT).show();
	}
}
