/*
 * Shows a static about screen; its only control, the back button, closes the activity.
 */
package com.pririria.app.Barcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.pririria.app.ZeroCardHK.R;

public class AboutPririria extends Activity implements OnClickListener{
	
	private ImageButton  backButton;
	
	//Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        backButton = (ImageButton)findViewById(R.id.ImageButton_Back);
        backButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id does nothing.
        switch (v.getId()) {	
	        case R.id.ImageButton_Back: {
	        	finish();
	        	break;
	        }
        }
    }
}
