package com.pririria.app.Barcode;

/**
 * This inner class loads all of the useful server-based information
 * in a background thread and sets data on the UI handler afterwards.
 * */
final class DiscountLoadThread extends Thread{
    final Discount discount;

    DiscountLoadThread(Discount discount){
        this.discount = discount;
    }

    @Override
    public final void run(){
        Discount.loadDiscounts(this.discount);
        Discount.buildDiscountMaps(this.discount);
        // This is posted only after both fetches return, so the updater runs on the handler's
        // thread with the data loaded.
        this.discount.handler.post(new DiscountListUpdater(this));
    }
}
