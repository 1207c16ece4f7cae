package com.pririria.app.Barcode;

/**
 * This inner class loads all of the useful server-based information
 * in a background thread and sets data on the UI handler afterwards.
 * */
final class CommentLoadThread extends Thread{
    final Comment comment;
    
    CommentLoadThread(Comment comment){
        this.comment = comment;
    }
    
    @Override
    public final void run(){
        // The three fetches run in order on this thread; the runnable is posted only after all of
        // them return.
        Comment.loadComments(this.comment);
        Comment.buildCommentMaps(this.comment);
        Comment.parseRatings(this.comment);
        this.comment.handler.post(new CommentListUpdater(this));
    }
}
