package com.pririria.app.Barcode;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class NoteDetailTouchListener2 implements View.OnTouchListener {
	private NoteDetailNoPush detail;
	private final TextView textView;
	private final int downColor;
	private final int upColor;
	
	NoteDetailTouchListener2(NoteDetailNoPush _detail, TextView _textView) {
		detail = _detail;
		textView = _textView;
		downColor = Color.WHITE;
		upColor = 0xff55272f;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so click handling still runs. Other
		// actions, including cancel, leave the colour as it is.
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	textView.setTextColor(downColor);
        	break;
        case MotionEvent.ACTION_UP:
        	textView.setTextColor(upColor);
            break;
		}
		return false;
	}
}
