package com.pririria.app.Barcode;

import android.widget.Toast;

import com.pririria.app.ZeroCardHK.R;

final class CheckVersionErrorRunnable implements Runnable {
	private ZeroCardStartupThread holder;
	
	CheckVersionErrorRunnable(ZeroCardStartupThread holder) {
		this.holder = holder;
	}
	
	@Override
	public final void run() {
        // The error is shown only as a short toast; start-up goes on right after it regardless.
        Toast.makeText(holder.card,
                holder.card.getResources().getText(R.string.check_version_error),
                Toast.LENGTH_SHORT).show();
		
		ZeroCard.startBarcodeList(holder.card);
	}
}
