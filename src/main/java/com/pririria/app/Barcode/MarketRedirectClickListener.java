/*
 * Dialog button handler that sends the user to the store listing for this app's package and then
 * closes the startup card activity.
 */
package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

final class MarketRedirectClickListener implements OnClickListener{
    
    private VersionWrongRunnable owner;
    
    MarketRedirectClickListener(VersionWrongRunnable owner){
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which){
        dialog.cancel();
        
        // Launch the market app and bring the user to the
        // page for this client software.
        String url = "http://market.android.com/details?id="+this.owner.startup.card.getPackageName();
        Intent intent = new Intent(
                Intent.ACTION_VIEW, 
                Uri.parse(url));
        this.owner.startup.card.startActivity(intent);
        // finish() runs after the viewer is launched, so backing out does not return to the card
        // activity.
        this.owner.startup.card.finish();
    }
}
