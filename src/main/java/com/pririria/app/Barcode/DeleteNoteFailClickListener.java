/*
 * Button handler of the dialog that DeleteNoteFailRunnable opens. Whichever button is pressed, the
 * dialog is cancelled and the note screen stays open.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;

final class DeleteNoteFailClickListener implements DialogInterface.OnClickListener {

	private DeleteNoteFailRunnable owner;
	
	DeleteNoteFailClickListener(DeleteNoteFailRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// This cancels the clicked dialog itself.
		dialog.cancel();
	}
}
