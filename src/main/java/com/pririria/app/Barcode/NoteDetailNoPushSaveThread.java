package com.pririria.app.Barcode;

import android.content.Intent;

import com.pririria.app.Barcode.database.NoteStore;

final class NoteDetailNoPushSaveThread extends Thread {
	private NoteDetailNoPushConfirmListener owner;
	NoteDetailNoPushSaveThread(NoteDetailNoPushConfirmListener _owner) {
		owner = _owner;
	}
	@Override
	public final void run() {
		//--NoteStore open
		NoteStore noteDbAdapter = new NoteStore(owner.detail);
	 	// The note is stored and the store closed before Note starts, so the record exists when
	 	// that screen opens; the dialog closes last.
	 	noteDbAdapter.open();
		
		//--insert note record
		noteDbAdapter.insertNote(owner.detail.noteData.record);
		
	 	//--NoteStore Db close
		noteDbAdapter.close();
	 		
	 	Intent inTent = new Intent(owner.detail, Note.class);
		owner.detail.startActivity(inTent);
	    owner.detail.release();
		owner.detail.finish();
		
		//--dismiss progress
		owner.detail.progressDialog.dismiss();		
	}
}
