package com.pririria.app.Barcode;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * This class invokes the dialing activity when the user clicks a phone number.
 * */
final class DialNumberClickListener implements OnClickListener{
    private CardDetailPhone phone;
    private final String number;
    
    DialNumberClickListener(CardDetailPhone phone, String number){
        this.phone = phone;
        this.number = number;
    }
    
    /**
     * Invokes the dialing application with a pre-filled phone number.
     * */
    @Override
    public final void onClick(View v) {
        Uri uri = Uri.parse("tel:" + this.number);
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still has to
        // press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        this.phone.startActivity(intent);
    }
}
