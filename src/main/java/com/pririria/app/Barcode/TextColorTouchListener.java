/*
 * Highlights a card detail text view while a finger is on it.
 */
package com.pririria.app.Barcode;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Turns the text white while pressed and gray on release or cancel. Both colors are opaque ARGB
 * values.
 */
final class TextColorTouchListener implements View.OnTouchListener {

	private final TextView textView;

	private final int activeColor;

	private final int normalColor;

	private CardDetail cardDetail;

	TextColorTouchListener(CardDetail cardDetail, TextView view) {
		this.cardDetail = cardDetail;
		this.textView = view;
		this.activeColor = Color.WHITE;
		this.normalColor = 0xFF636363;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Moves and other actions fall to the empty default, so the color stays as the last down,
		// up or cancel set it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.textView.setTextColor(activeColor);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.textView.setTextColor(normalColor);
			break;
		default:
		}
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}
}
