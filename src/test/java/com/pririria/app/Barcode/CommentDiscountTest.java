/*
 * Exercises the Comment, WriteComment, Discount and DiscountDetail screens against StubServer.
 * Ratings and comments are seeded through ZeroCardApi under a second registration before a screen
 * starts. They are later read back with fetchShopComments to confirm what the screen uploaded.
 * Discount tests follow the started intents from list to detail to link and share. The offline
 * checks use online(false) from the base class and rely on waitDialog needing a fresh dialog for
 * each notice.
 */
package com.pririria.app.Barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pririria.app.Barcode.common.CardRecord;
import com.pririria.app.Barcode.common.CommentSummary;
import com.pririria.app.Barcode.common.ZeroCardApi;
import com.pririria.app.ZeroCardHK.R;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments, ratings and discounts of a chain store. */
@RunWith(RobolectricTestRunner.class)
public class CommentDiscountTest extends CardScreensTestBase {

	/**
	 * Checks five star images in order, in either the own-rating row or the average row; drawables
	 * must hold at least five entries.
	 */
	static void assertStars(Comment c, boolean mine, int... drawables) {
		int[] ids = mine ? new int[] { R.id.ImageView_MyStar1, R.id.ImageView_MyStar2, R.id.ImageView_MyStar3,
				R.id.ImageView_MyStar4, R.id.ImageView_MyStar5 } : new int[] { R.id.ImageView_EverageStar1,
				R.id.ImageView_EverageStar2, R.id.ImageView_EverageStar3, R.id.ImageView_EverageStar4,
				R.id.ImageView_EverageStar5 };
		for (int i = 0; i < 5; i++)
			assertTrue("star " + (i + 1), shows((ImageView) c.findViewById(ids[i]), drawables[i]));
	}

	/**
	 * The full, half and empty star images that assertStars compares against.
	 */
	static final int FULL = R.drawable.icon_star_full, HALF = R.drawable.icon_star_2, NONE = R.drawable.icon_star_0;

	@Test
	public void commentsWithAverageStarsAndRating() throws Exception {
		// A second registration writes the seed comment and review, so the average comes from
		// another device and this device's own rating starts empty.
		String other = ZeroCardApi.subscribe("imei-other-" + System.nanoTime());
		ZeroCardApi.addShopComment(other, "H03", "Amy", "Good books");
		ZeroCardApi.addShopReview(other, "H03", "", "7");
		String pid = register();
		final Comment comment = start(Comment.class, card("H03", "Harbour Books", "", "5"));
		ListAdapter rows = waitFor(() -> comment.commentList.getAdapter());
		assertEquals(1, rows.getCount());
		View row = rows.getView(0, null, comment.commentList);
		assertEquals("Good books", ((TextView) row.findViewById(R.id.TextView_CommentListContent)).getText().toString());
		// Only the length of the time text is fixed by the test (16 characters), not its content.
		assertEquals(16, ((TextView) row.findViewById(R.id.TextView_CommentListTime)).getText().length());
		// the average 7 of 10 is three and a half stars; no rating of my own yet
		assertStars(comment, false, FULL, FULL, FULL, HALF, NONE);
		assertStars(comment, true, NONE, NONE, NONE, NONE, NONE);

		comment.findViewById(R.id.ImageButton_MyStar).performClick();
		// Choosing item 3 of the rating dialog shows three full stars at once, and the server then
		// records the score as "6".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertStars(comment, true, FULL, FULL, FULL, NONE, NONE);
		// The rating uploads in the background, so the test polls the server until myScore, found
		// in element 1 of the fetch result, reads "6".
		waitFor(() -> "6".equals(((CommentSummary) ZeroCardApi.fetchShopComments(pid, "H03")[1]).myScore));
	}

	@Test
	public void writeCommentNeedsNicknameAndTextThenReturnsWithCard() throws Exception {
		String pid = register();
		CardRecord card = card("H07", "Lotus Tea House", "", "5");
		// Counts the existing H07 comments first, so the check for one more does not depend on
		// what earlier tests added.
		int before = ((List) ZeroCardApi.fetchShopComments(pid, "H07")[0]).size();
		// The picture string has to come back unchanged as the storePicture extra when the screen
		// returns to Comment.
		card.storePicture = "cGljdHVyZQ==";
		WriteComment write = start(WriteComment.class, card);
		// Finish checks the nickname before the content, so each press reports only the first
		// field still empty.
		write.findViewById(R.id.ImageButton_Finish).performClick();
		assertEquals(text(R.string.please_write_nickname), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) write.findViewById(R.id.EditText_Nickname)).setText("Bob");
		write.findViewById(R.id.ImageButton_Finish).performClick();
		assertEquals(text(R.string.please_write_comment), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) write.findViewById(R.id.EditText_Content)).setText("Helpful staff");
		write.findViewById(R.id.ImageButton_Finish).performClick();
		Intent back = waitNext();
		assertEquals(Comment.class.getName(), back.getComponent().getClassName());
		assertEquals("cGljdHVyZQ==", back.getStringExtra("storePicture"));
		// WriteComment finishes after starting Comment once; the queue is empty afterwards.
		waitFor(() -> write.isFinishing());
		assertNull(next());
		assertEquals(before + 1, ((List) ZeroCardApi.fetchShopComments(pid, "H07")[0]).size());

		// The server turns down a comment for H99, so the screen shows upload_comment_error and
		// starts nothing.
		WriteComment failing = start(WriteComment.class, card("H99", "Gone", "", "5"));
		((EditText) failing.findViewById(R.id.EditText_Nickname)).setText("Bob");
		((EditText) failing.findViewById(R.id.EditText_Content)).setText("Hello");
		failing.findViewById(R.id.ImageButton_Finish).performClick();
		waitDialog(R.string.upload_comment_error);
		assertNull(next());
	}

	@Test
	public void discountListOpensDetailWithLinkAndShare() throws Exception {
		register();
		final Discount discount = start(Discount.class, card("H01", "Sunny Mart", "", "5"));
		ListAdapter rows = waitFor(() -> discount.discountList.getAdapter());
		assertEquals(2, rows.getCount());
		// The empty-list view is hidden once the list has rows.
		assertEquals(View.GONE, discount.noDiscountView.getVisibility());
		View row = rows.getView(1, null, discount.discountList);
		assertEquals("Buy 2 get 1 free", ((TextView) row.findViewById(R.id.TextView_DiscountTitle)).getText().toString());
		// Clicking row 0 starts DiscountDetail with that promotion's id.
		rows.getView(0, null, discount.discountList).performClick();
		Intent detail = next();
		assertEquals(DiscountDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("P101", detail.getStringExtra("discountPromoId"));

		DiscountDetail screen = open(DiscountDetail.class, detail).get();
		// The default type shows the scroll view and hides the WebView; type "2" below reverses
		// this.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ScrollView_DiscountContent).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.WebView_DiscountContent).getVisibility());
		screen.findViewById(R.id.ImageButton_Url).performClick();
		assertEquals("http://promo.example/sunnymart/fruit", next().getData().toString());
		screen.findViewById(R.id.ImageButton_FbShare).performClick();
		// The share link is the promotion page URL-encoded into the share.php query.
		assertEquals("http://www.facebook.com/share.php?u="
				+ URLEncoder.encode("http://promo.example/giftnews.html#2P101", "UTF-8"), next().getData().toString());

		// Reuses the same intent with type "2" and no discountUrl, to reach the HTML view and the
		// missing-link case.
		detail.putExtra("discountType", "2").removeExtra("discountUrl");
		DiscountDetail html = open(DiscountDetail.class, detail).get();
		assertEquals(View.VISIBLE, html.findViewById(R.id.WebView_DiscountContent).getVisibility());
		html.findViewById(R.id.ImageButton_Url).performClick();
		// With no link, the URL button only toasts no_url.
		assertEquals(text(R.string.no_url), ShadowToast.getTextOfLatestToast());
		html.findViewById(R.id.ImageButton_Back).performClick();
		assertTrue(html.isFinishing());
		assertNull(next());
		// an empty link is missing too: the notice again, no view intent
		detail.putExtra("discountUrl", "");
		open(DiscountDetail.class, detail).get().findViewById(R.id.ImageButton_Url).performClick();
		assertNull(next());
		// Two toasts in total, one for the missing link and one for the empty link.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void noDiscountsAndOfflineNotices() throws Exception {
		register();
		final Discount none = start(Discount.class, card("H99", "Gone", "", "5"));
		// The list and empty views are switched only after the fetch, which ends by closing the
		// progress dialog, so the test waits for that first.
		waitFor(() -> !none.progressDialog.isShowing());
		assertEquals(View.VISIBLE, none.noDiscountView.getVisibility());
		assertEquals(View.GONE, none.discountList.getVisibility());
		// Offline, each screen and each CardDetail button shows its own notice, and nothing is
		// started.
		online(false);
		start(Discount.class, card("H01", "Sunny Mart", "", "5"));
		waitDialog(R.string.no_internet_no_discount);
		start(Comment.class, card("H01", "Sunny Mart", "", "5"));
		waitDialog(R.string.no_internet_no_comment);
		CardDetail detail = start(CardDetail.class, card("H01", "Sunny Mart", "", "5"));
		detail.findViewById(R.id.ImageButton_Comment).performClick();
		waitDialog(R.string.no_internet_no_comment);
		detail.findViewById(R.id.ImageButton_Discount).performClick();
		waitDialog(R.string.no_internet_no_discount);
		assertNull(next());
	}
}
