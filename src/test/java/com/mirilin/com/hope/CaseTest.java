/*
 * Drives the Case screen under Robolectric against Backend. Each test posts its users, cases and
 * marks through AppTest.post, opens the screen with caseIntent and polls with waitUntil, because
 * loopj answers arrive on their own threads and reach the screen only when the main looper runs.
 * show is the common entry: it blocks until the details, the gallery adapter and the loading
 * dialogs have all come and gone. Assertions then read view state, the gallery fragments' "Obj"
 * arguments and Backend's marks and comments, which AppTest.fresh empties before every test.
 */
package com.mirilin.com.hope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.Set;

import backend.Backend;
import helpers.ProductHolder;

public class CaseTest extends AppTest {
	static final String P1 = "http://cases.example/files/p1.png", VIDEO = "http://cases.example/files/v.mp4";

	/** Opens the case and waits for its details and comments. */
	static Case show(int id) {
		// Counting the dialogs already shown lets show be called twice in one test: the second
		// call waits for two new dialogs, not the ones left over from the first.
		int n = ShadowDialog.getShownDialogs().size();
		Case c = open(Case.class, caseIntent(Case.class, id));
		// The id check proves the details answer for this case arrived, a non-null TabAdapter
		// proves the gallery was built, and no dialog still showing proves both loads finished.
		waitUntil(() -> c.Data.id == id && c.TabAdapter != null && ShadowDialog.getShownDialogs().size() >= n + 2
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		return c;
	}

	/**
	 * Drawables loaded from one resource share a ConstantState, so identity tells whether the view
	 * currently shows that resource, e.g. like2 after a like.
	 */
	static boolean shows(ImageView v, int res) {
		return v.getDrawable().getConstantState() == v.getContext().getDrawable(res).getConstantState();
	}

	/** What a gallery page shows. */
	static String page(Case c, int i) {
		Fragment f = c.TabAdapter.getItem(i);
		return f.getClass().getSimpleName() + " " + f.getArguments().getString("Obj");
	}

	static int caseWith(int owner, String... more) {
		// Eight base pairs, including the two required photos; extra pairs are appended, so
		// caseWith(u, "video", VIDEO) posts 18 strings, which post reads two at a time.
		String[] p = { "client_id", "" + owner, "name", "Ali", "desc", "Needs help", "country_id", "1",
				"lang", "1", "gender", "1", "photo", PHOTO, "photo1", P1 };
		String[] all = java.util.Arrays.copyOf(p, p.length + more.length);
		System.arraycopy(more, 0, all, p.length, more.length);
		return Integer.parseInt(post("addCase/", all));
	}

	/** Title, country, totals, the gallery (video first, then both photos) and the comments. */
	@Test
	public void showsDetailsGalleryAndComments() throws Exception {
		int id = caseWith(logIn("0100"), "video", VIDEO);
		// logIn replaces the logged-in id, so the vote, like and comment below are made as fan,
		// and logOut then shows the case to a visitor.
		int fan = logIn("0101");
		post("addVote/", "client_id", "" + fan, "case_id", "" + id);
		post("addLike/", "client_id", "" + fan, "case_id", "" + id);
		post("addComment/", "client_id", "" + fan, "case_id", "" + id, "comment", "Get well");
		logOut();
		Case c = show(id);
		assertEquals("Ali", c.tv_CaseTitle.getText().toString());
		assertEquals("Egypt", c.tv_country.getText().toString());
		assertEquals("1 Votes", c.tv_vote.getText().toString());
		assertEquals("Likes : 1", c.tv_likes.getText().toString());
		assertEquals("Comments : 1", c.tv_comments.getText().toString());
		assertEquals(1, c.lv.getAdapter().getCount());
		View row = c.lv.getAdapter().getView(0, null, c.lv);
		assertEquals("User 0101", ((TextView) row.findViewById(R.id.commentName)).getText().toString());
		assertEquals("Get well", ((TextView) row.findViewById(R.id.commentText)).getText().toString());
		// The video takes the first page, before photo and photo1.
		assertEquals(3, c.TabAdapter.getCount());
		assertEquals("VGallery " + VIDEO, page(c, 0));
		assertEquals("PGallery " + PHOTO, page(c, 1));
		assertEquals("PGallery " + P1, page(c, 2));
	}

	/** Without a video the gallery still shows both required photos. */
	@Test
	public void galleryWithoutVideoShowsBothPhotos() throws Exception {
		int id = caseWith(logIn("0100"));
		Case c = show(id);
		assertEquals(2, c.TabAdapter.getCount());
		assertEquals("PGallery " + PHOTO, page(c, 0));
		assertEquals("PGallery " + P1, page(c, 1));
	}

	/** The gallery's timer stops while the case is away and runs again on its return; a rotation keeps the pages. */
	@Test
	public void galleryTimerAndRotation() {
		int id = caseWith(logIn("0100"), "video", VIDEO);
		// The snapshot is taken before building, so Timer threads left by earlier tests are not
		// counted.
		Set<Thread> before = timers();
		ActivityController<Case> c = Robolectric.buildActivity(Case.class, caseIntent(Case.class, id)).setup();
		waitUntil(() -> c.get().TabAdapter != null);
		Set<Thread> first = timersSince(before);
		assertEquals(1, first.size());
		c.pause().stop();
		// Waiting for the old thread to die, not just for a count, tells it apart from the one
		// started on resume.
		waitUntil(() -> first.stream().noneMatch(Thread::isAlive));
		c.restart().start().resume();
		// Dead threads drop out of getAllStackTraces, so a count of one here is the thread started
		// on resume.
		waitUntil(() -> timersSince(before).size() == 1); // the first one is gone: a new one
		c.recreate();
		// After recreate the fragment manager restores the gallery pages; each must still carry
		// its file URL.
		for (Fragment f : c.get().getSupportFragmentManager().getFragments())
			assertTrue(f.getArguments().getString("Obj").startsWith("http://cases.example/files/"));
	}

	/** Like, vote, favourite and report are set, shown again from the backend, and taken back. */
	@Test
	public void marksToggle() {
		int user = logIn("0100");
		int id = caseWith(user);
		Case c = show(id);
		c.like.performClick();
		c.tv_vote.performClick();
		c.fav.performClick();
		c.More.performClick();
		assertEquals(View.VISIBLE, c.spam.getVisibility());
		c.spam.performClick();
		// All four taps are answered asynchronously; the wait covers both Backend's record and the
		// switched icons and vote text.
		waitUntil(() -> Backend.marks.size() == 4 && shows(c.spam, R.drawable.spam2) && shows(c.fav, R.drawable.fav2)
				&& shows(c.like, R.drawable.like2) && "1 Votes".equals(c.tv_vote.getText().toString()));
		assertEquals("Likes : 1", c.tv_likes.getText().toString());
		for (String kind : new String[] { "like", "vote", "fav", "spam" })
			assertTrue(kind, Backend.marks.contains(kind + "/" + id + "/" + user));
		// A fresh screen must read the marks back from Backend.
		Case again = show(id);
		assertTrue(shows(again.like, R.drawable.like2) && shows(again.fav, R.drawable.fav2)
				&& shows(again.spam, R.drawable.spam2));
		again.like.performClick();
		again.tv_vote.performClick();
		again.fav.performClick();
		again.spam.performClick();
		// Tapping each mark again removes it: Backend ends empty and the icons and counts return
		// to their plain state.
		waitUntil(() -> Backend.marks.isEmpty() && shows(again.spam, R.drawable.spam) && shows(again.fav, R.drawable.fav)
				&& shows(again.like, R.drawable.like) && "0 Votes".equals(again.tv_vote.getText().toString()));
		assertEquals("Likes : 0", again.tv_likes.getText().toString());
	}

	/** The comment dialog posts the comment, then the list reloads with it. */
	@Test
	public void commentIsPostedAndListed() {
		int user = logIn("0100");
		int id = caseWith(user);
		Case c = show(id);
		assertEquals(View.GONE, c.lv.getVisibility());
		c.comment.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_Comment)).setText("Stay strong");
		d.findViewById(R.id.Rate).performClick();
		// The list reloads only after the post is answered, so the wait is on its count; by then
		// the dialog is gone and the toast shown.
		waitUntil(() -> c.lv.getAdapter().getCount() == 1);
		assertFalse(d.isShowing());
		assertEquals(c.getString(R.string.RateAdded), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, c.lv.getVisibility());
		assertEquals("Stay strong", Backend.comments.get(0).comment);
		assertEquals(user, Backend.comments.get(0).client_id);
		assertEquals(id, Backend.comments.get(0).case_id);
	}

	/** Share sends the case's link through a chooser; the ad opens its link. */
	@Test
	public void shareAndAd() {
		int id = caseWith(logIn("0100"));
		Case c = show(id);
		c.share.performClick();
		Intent chooser = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the case's link, built from its id.
		assertEquals("http://cases.example/case/" + id, send.getStringExtra(Intent.EXTRA_TEXT));
		c.ads.performClick();
		Intent view = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://charity.example/", view.getDataString());
	}

	/** Logged out, every action opens Login, which after login returns to the case. */
	@Test
	public void loggedOutActionsLeadToLoginAndBack() {
		int id = caseWith(logIn("0100"));
		int user = logIn("0101");
		logOut();
		Case c = show(id);
		c.More.performClick();
		for (View v : new View[] { c.like, c.tv_vote, c.fav, c.spam, c.comment }) {
			// Resetting ProductHolder before each tap proves that the tap itself stored the case
			// id, which Login later uses to return to this case.
			ProductHolder.getInstance().setData("0");
			v.performClick();
			assertEquals(Login.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
			assertEquals("" + id, ProductHolder.getInstance().getData());
		}
		// settle lets any stray answers in before checking that no mark was recorded while logged
		// out.
		settle();
		assertTrue(Backend.marks.isEmpty());
		Login l = open(Login.class);
		l.ed_Mobile.setText("0101");
		l.ed_Pass.setText("secret");
		l.btn_login.performClick();
		// Login answers asynchronously; peek waits without consuming the intent read below.
		waitUntil(() -> shadowOf(l).peekNextStartedActivity() != null);
		Intent back = shadowOf(l).getNextStartedActivity();
		assertEquals(Case.class.getName(), back.getComponent().getClassName());
		assertEquals(id, back.getIntExtra("ID", 0));
		assertEquals("" + user, helpers.FaceIdHolder.getInstance().getData());
	}

	/** Support opens PayPal, whose stand-in answers unpaid: "payment cancelled". */
	@Test
	public void supportIsCancelledByPayPal() {
		Case c = show(caseWith(logIn("0100")));
		c.tv_support.performClick();
		Intent pay = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.hasExtra(PaymentActivity.EXTRA_PAYMENT));
		// Set up with that intent, PaymentActivity finishes at once; its result code and intent
		// are handed back to the case, which must answer with the cancel toast.
		Activity paypal = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		assertTrue(paypal.isFinishing());
		shadowOf(c).receiveResult(pay, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
		assertEquals(c.getString(R.string.CancelPay), ShadowToast.getTextOfLatestToast());
	}
}
