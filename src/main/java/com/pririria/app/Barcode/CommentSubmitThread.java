package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.ZeroCardApi;

/**
 * This class submits the chosen rating to the server in a background thread.
 * */
final class CommentSubmitThread extends Thread{
    private Comment comment;
    private final int value;
    
    CommentSubmitThread(Comment comment, int value){
        this.comment = comment;
        this.value = value;
    }
    
    @Override
    public final void run(){
        // The review text is sent empty; only the rating value is sent, as its decimal string.
        ZeroCardApi.addShopReview(
                this.comment.userId,
                this.comment.storeInfo.cardId,
                "",
                String.valueOf(this.value));
        // The dialog is dismissed after the call returns, whatever the outcome.
        this.comment.progressDialog.dismiss();
    }
}
