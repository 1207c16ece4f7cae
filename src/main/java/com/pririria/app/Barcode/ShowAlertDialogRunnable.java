/*
 * Shows a prebuilt AlertDialog when run, so a background thread can post it to a handler and have
 * the dialog shown there.
 */
package com.pririria.app.Barcode;

import android.app.AlertDialog;

final class ShowAlertDialogRunnable implements Runnable{
    
    private BarcodeList list;
    private final AlertDialog dialog;
    
    ShowAlertDialogRunnable(BarcodeList list, AlertDialog dialog){
        this.list = list;
        this.dialog = dialog;
    }
    
    @Override
    public final void run(){
        this.dialog.show();
    }
}
