/*
 * Moves the loaded comment data onto the Comment screen's views on the UI thread. It only reads
 * summaryStars, myStarRating and the comment maps, so these must be filled before it is posted.
 */
package com.pririria.app.Barcode;

import com.pririria.app.Barcode.common.CommentAdapter;
import com.pririria.app.ZeroCardHK.R;

/**
 * Posted after the comments are loaded: shows the average and own stars, binds the comment rows
 * and dismisses the reading dialog.
 */
final class CommentListUpdater implements Runnable {
	private CommentLoadThread loader;
	CommentListUpdater(CommentLoadThread loader) {
		this.loader = loader;
	}
	@Override
	public final void run() {
		final Comment comment = this.loader.comment;
		// Each of the five views gets the drawable id held in the matching star field; nothing
		// here computes a rating.
		comment.averageStar1View.setImageResource(comment.summaryStars.star1Image);
		comment.averageStar2View.setImageResource(comment.summaryStars.star2Image);
		comment.averageStar3View.setImageResource(comment.summaryStars.star3Image);
		comment.averageStar4View.setImageResource(comment.summaryStars.star4Image);
		comment.averageStar5View.setImageResource(comment.summaryStars.star5Image);
		comment.myStar1View.setImageResource(comment.myStarRating.star1Image);
		comment.myStar2View.setImageResource(comment.myStarRating.star2Image);
		comment.myStar3View.setImageResource(comment.myStarRating.star3Image);
		comment.myStar4View.setImageResource(comment.myStarRating.star4Image);
		comment.myStar5View.setImageResource(comment.myStarRating.star5Image);
		// A new adapter is built on every run over commentMaps. commentKeys and commentViewIds are
		// paired by position, so key i fills view id i of each row.
		comment.commentAdapter = new CommentAdapter(comment, comment.commentMaps,
				R.layout.comment_listitem, comment.commentKeys, comment.commentViewIds);
		comment.commentList.setAdapter(comment.commentAdapter);
		// The reading dialog is dismissed last, after the list already has its adapter.
		comment.progressDialog.dismiss();
	}
}
