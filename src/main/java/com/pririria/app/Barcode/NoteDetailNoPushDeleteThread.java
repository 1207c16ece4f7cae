/*
 * Deletes the shown note locally on its own thread, with no server call, then returns to Note. The
 * row is found by noteData.rowId, so noteData must be set before this thread starts.
 */
package com.pririria.app.Barcode;

import android.content.Intent;

import com.pririria.app.Barcode.database.NoteStore;

final class NoteDetailNoPushDeleteThread extends Thread {
	private NoteDetailNoPushConfirmListener owner;
	NoteDetailNoPushDeleteThread(NoteDetailNoPushConfirmListener owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		//--NoteStore open
		NoteStore noteDbAdapter = new NoteStore(owner.detail);
	 	// The note is deleted and the store closed before Note starts, so the list no longer shows
	 	// it when that screen opens; the dialog closes last.
	 	noteDbAdapter.open();
		
		//--delete note record
		noteDbAdapter.deleteNote(owner.detail.noteData.rowId);
		
	 	//--NoteStore Db close
		noteDbAdapter.close();
	 		
	 	Intent intent = new Intent(owner.detail, Note.class);
		owner.detail.startActivity(intent);
	    owner.detail.release();
		owner.detail.finish();
		
		//--dismiss progress
		owner.detail.progressDialog.dismiss();		
	}
}
