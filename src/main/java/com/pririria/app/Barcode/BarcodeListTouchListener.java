package com.pririria.app.Barcode;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.TextView;

/**
 * This class is responsible for the UI actions required when the
 * user's finger touches or leaves a button in BarcodeList.
 * */
final class BarcodeListTouchListener implements OnTouchListener{
    private BarcodeList list;
    private final TextView label;
    private final int pressedColor;
    private final int normalColor;
            
    BarcodeListTouchListener(BarcodeList list, TextView label){
        this.list = list;
        this.label = label;
        this.pressedColor = Color.WHITE;
        this.normalColor = 0xFF55272F;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event){
        // Only DOWN, UP and CANCEL change the label color; moves and other actions leave it unchanged.
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
            this.label.setTextColor(this.pressedColor);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            this.label.setTextColor(this.normalColor);
            break;

        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs after the color change.
        return false;
    }
}
