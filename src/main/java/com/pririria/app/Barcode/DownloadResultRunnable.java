/*
 * Runs on the UI handler after DatabaseDownloadThread finishes and shows the download outcome in a
 * confirm dialog, building a success or failure message first.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.ZeroCardHK.R;

/**
 * This class executes at the end of the downloading process.
 * It shows the user a dialog telling whether the download succeeded.
 * */
final class DownloadResultRunnable implements Runnable{
    private DatabaseDownloadThread task;    
    private final boolean success;

    DownloadResultRunnable(DatabaseDownloadThread task, final boolean success){
        this.task = task;
        this.success = success;
    }
    
    @Override
    public final void run(){
        // Success joins download_ok, download_db_message1, the list's configValue and
        // download_db_message2 in that order; failure shows download_fail alone.
        String msg= this.success? 
                (String)this.task.task.list.getResources().getText(R.string.download_ok)+
                (String)this.task.task.list.getResources().getText(R.string.download_db_message1)+ this.task.task.list.configValue +
                (String)this.task.task.list.getResources().getText(R.string.download_db_message2) :
                (String)this.task.task.list.getResources().getText(R.string.download_fail);
        // The dialog title is an empty string, and the button listener receives this runnable.
        BarcodeUtils.showConfirmDialog(
                this.task.task.list, "", msg, new DownloadResultCancelClickListener(this));
    }
}
