/*
 * Gives a TextView press feedback on the NoteDetailNoPush screen. The text turns white while a
 * finger is down and takes the fixed upColor when it lifts, without taking the touch from other
 * handlers.
 */
package com.pririria.app.Barcode;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class NoteDetailNoPushTouchListener implements View.OnTouchListener {
	private NoteDetailNoPush detail;
	private final TextView textView;
	private final int downColor;
	private final int upColor;
	
	NoteDetailNoPushTouchListener(NoteDetailNoPush detail, TextView textView) {
		this.detail = detail;
		this.textView = textView;
		// Both colours are fixed at construction, so every touch switches between the same two
		// values.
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
