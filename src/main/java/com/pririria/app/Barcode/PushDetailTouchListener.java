/*
 * Turns a text view white while it is pressed and back to a fixed color on release. The touch is
 * left unhandled, so the view's normal click handling still runs.
 */
package com.pririria.app.Barcode;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class PushDetailTouchListener implements View.OnTouchListener {
	private PushDetail detail;
	private final TextView textView;
	private final int downColor;
	private final int upColor;
	
	PushDetailTouchListener(PushDetail detail, TextView textView) {
		this.detail = detail;
		this.textView = textView;
		downColor = Color.WHITE;
		upColor = 0xff55272f;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	textView.setTextColor(downColor);
        	break;
        case MotionEvent.ACTION_UP:
        	textView.setTextColor(upColor);
            break;
		}
		// Returning false leaves the event to the view itself; other actions, such as a cancel,
		// keep the current color.
		return false;
	}
}
