package com.pririria.app.Barcode;

/**
 * This inner class loads a list of phone numbers in a background thread.
 * */
final class CardDetailPhoneLoadThread extends Thread {
    final CardDetailPhone phone;

    CardDetailPhoneLoadThread(CardDetailPhone phone){
        this.phone = phone;
    }

    @Override
    public final void run(){
        CardDetailPhone.loadPhoneList(this.phone);
        // Null results and an empty item list both post NoStoreDataRunnable; every outcome is handled
        // on the handler's thread.
        if (this.phone.results == null){
            this.phone.handler.post(new NoStoreDataRunnable(this));
        } else if (this.phone.items.size() == 0){
            this.phone.handler.post(new NoStoreDataRunnable(this));
        } else {
            this.phone.handler.post(new CardDetailAdapterRunnable(this));
        }
    }
}
