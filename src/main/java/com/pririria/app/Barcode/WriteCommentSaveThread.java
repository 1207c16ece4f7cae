package com.pririria.app.Barcode;

import android.content.Intent;
import android.os.Bundle;

import com.pririria.app.Barcode.common.BarcodeUtils;
import com.pririria.app.Barcode.common.PreferenceStore;
import com.pririria.app.Barcode.common.ZeroCardApi;

/**
 * This inner class sends a user comment to the server in a background thread.
 * On success, the thread redirects the user to the comment list page
 * for the specific store. 
 * */
final class WriteCommentSaveThread extends Thread{
    final WriteComment comment;
    private final String nickname;
    private final String message;
    
    WriteCommentSaveThread(WriteComment comment, String nickname, String message){
        this.comment = comment;
        this.nickname = nickname;
        this.message = message;
    }
    
    
    @Override
    public final void run(){
        
        // Send the user comment to the server.
        String pid = PreferenceStore.getPid(this.comment);
        // The call blocks this thread until the server answers; only a true result leads on to the
        // comment list.
        boolean result = ZeroCardApi.addShopComment(
                pid,
                this.comment.cardInfo.cardId,
                this.nickname,
                this.message);
        
        if (result){
            // Switch to the comment list view.
            Intent intent = new Intent(this.comment, Comment.class);
            Bundle extras = new Bundle();
            BarcodeUtils.putCardRecord(extras, this.comment.cardInfo);
            intent.putExtras(extras);
            this.comment.startActivity(intent);
            // Comment is already started, so the finish() below must not start it again.
            WriteComment.clearLaunchPending(this.comment);
            // Close the write comment view.
            this.comment.finish();
            this.comment.progressDialog.dismiss();
        } else {
            this.comment.progressDialog.dismiss();
            // The error notice is posted to the handler so it runs on the UI thread, because this
            // thread must not touch views.
            this.comment.handler.post(new CommentUploadErrorNotifier(this));
        }
    }
}
