package com.pririria.app.Barcode;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * This inner class is responsible for doing the work when a user clicks
 * one of the items in the choice dialog.
 * */
final class CommentChoiceClickListener implements OnClickListener{
    private Comment comment;
    
    CommentChoiceClickListener(Comment comment){
        this.comment = comment;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which){
        // which is the zero-based position of the chosen item, passed straight on as the rating
        // choice.
        this.comment.applyStarRating(which);
        dialog.dismiss();
    }
}
