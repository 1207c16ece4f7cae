package com.pririria.app.Barcode;

/**
 * This inner class runs the database download in a background thread
 * so that it does not block the UI.
 * */
final class DatabaseDownloadThread extends Thread{
    final BarcodeListDownloadClick task;
    
    DatabaseDownloadThread(BarcodeListDownloadClick task){
        this.task = task;
    }
    
    @Override
    public final void run(){
        
        // Call the method defined in the outer class.
        BarcodeList.downloadStoreNameDb(this.task.list);
        
        // Show the result on the UI thread, whether downloading succeeded or failed.
        boolean db_result = this.task.list.verifyDownloadedDb();
        // The result dialog is built on the UI thread through the handler, because this background
        // thread must not touch views.
        this.task.list.uiHandler.post(new DownloadResultRunnable(this, db_result));
        this.task.list.progressDialog.dismiss();
    }
}
