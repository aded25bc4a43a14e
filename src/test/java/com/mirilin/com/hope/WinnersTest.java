/*
 * Tests the Winners grid and the WinnerCase screen. Users, cases, votes, comments and donations
 * are seeded through AppTest's post helpers. Results are checked on screen and in Backend's static
 * marks and donations. A donation goes through a dialog on the case screen and then a
 * PaymentActivity intent. The test either answers that intent itself or runs PaymentActivity and
 * passes its result back. The last test counts timer threads with AppTest's timers helpers to show
 * the gallery's timer ends when the screen pauses and stops.
 */
package com.mirilin.com.hope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import backend.Backend;
import helpers.ProductHolder;

public class WinnersTest extends AppTest {

	static void vote(int user, int caseId) {
		// The backend answers "1" for a recorded vote, so a failed seed stops the test here
		// instead of in a later, less clear assertion.
		assertEquals("1", post("addVote/", "client_id", Integer.toString(user), "case_id", Integer.toString(caseId)));
	}

	static String cell(GridView lv, int i) {
		// Builds the cell through the adapter and reads its caseName, independent of what the grid
		// has laid out.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.caseName)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the winner case (logged in) and waits for its details. */
	static WinnerCase openCase(int id) {
		WinnerCase screen = open(WinnerCase.class, caseIntent(WinnerCase.class, id));
		// An empty title means the case's details have not arrived yet, so callers may read or tap
		// only after this wait.
		waitUntil(() -> !text(screen, R.id.tv_caseTitle).isEmpty());
		return screen;
	}

	/** Taps the donate button, types the value and sends it; answers the PayPal intent started, or null. */
	static Intent donate(WinnerCase screen, String value) {
		// On this screen tv_votes is the donate button.
		screen.findViewById(R.id.tv_votes).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_Comment)).setText(value);
		d.findViewById(R.id.Rate).performClick();
		// The dialog must close on send, whether or not the value is accepted.
		assertTrue(!d.isShowing());
		// Null when the value was refused, since nothing was started.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Only cases with votes, most votes first; a tap opens that winner's case. */
	@Test
	public void winnersListMostVotesFirstAndTapOpensCase() {
		// Case "many" gets 2 votes and "few" gets 1, while "No votes" gets none. The expected grid
		// is therefore Many, Few, with No votes left out.
		int a = logIn("0101"), b = logIn("0102");
		logIn("0103");
		int many = addCase(b, "Many votes"), few = addCase(a, "Few votes");
		addCase(a, "No votes");
		vote(a, few);
		vote(a, many);
		vote(b, many);
		Winners screen = open(Winners.class);
		// With a user logged in, Winners starts nothing on opening, unlike the logged-out run in
		// loggedOutOpensLogin.
		assertNull(shadowOf(screen).getNextStartedActivity());
		GridView lv = (GridView) screen.findViewById(R.id.listViewOrders);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("Many votes", cell(lv, 0));
		assertEquals("Few votes", cell(lv, 1));
		// The id argument is 0, so getting "few" back shows the screen picks the case by position
		// 1.
		lv.performItemClick(null, 1, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(WinnerCase.class.getName(), next.getComponent().getClassName());
		assertEquals(few, next.getIntExtra("ID", 0));
	}

	/** Winners' search narrows the list; a tap on the narrowed list opens the case shown, not the one under it before. */
	@Test
	public void searchNarrowsAndTapOpensShownCase() {
		int u = logIn("0111");
		int first = addCase(u, "Alpha school"), second = addCase(u, "Beta clinic");
		vote(u, first);
		vote(u, second);
		Winners screen = open(Winners.class);
		GridView lv = (GridView) screen.findViewById(R.id.listViewOrders);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		screen.searchV.setQuery("alpha", false);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("Alpha school", cell(lv, 0));
		// Row 0 of the narrowed list is Alpha school, so its id must come back even though Alpha
		// was not necessarily row 0 before.
		lv.performItemClick(null, 0, 0);
		assertEquals(first, shadowOf(screen).getNextStartedActivity().getIntExtra("ID", 0));
		screen.searchV.setQuery("", false);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
	}

	/** Logged out, Winners opens Login; on a winner case, donate opens Login and remembers the case. */
	@Test
	public void loggedOutOpensLogin() {
		int c = addCase(logIn("0121"), "Some case");
		// Only the holder is switched to logout; the case was made while logged in.
		helpers.LoginHolder.getInstance().setData("logout");
		Winners list = open(Winners.class);
		assertEquals(Login.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		WinnerCase screen = open(WinnerCase.class, caseIntent(WinnerCase.class, c));
		waitUntil(() -> !text(screen, R.id.tv_caseTitle).isEmpty());
		screen.findViewById(R.id.tv_votes).performClick();
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The tapped case's id is expected in ProductHolder as a string.
		assertEquals(Integer.toString(c), ProductHolder.getInstance().getData());
	}

	/** As Case: the details, comments and donations shown; like set and taken back. */
	@Test
	public void winnerCaseDetailsAndLikeToggle() {
		int u = logIn("0131");
		int c = addCase(u, "Water well");
		// One comment and a donation of 5 are seeded before the screen opens, so its first load
		// already shows them.
		post("addComment/", "case_id", Integer.toString(c), "client_id", Integer.toString(u), "comment", "Good luck");
		post("addDonate/", "client_id", Integer.toString(u), "case_id", Integer.toString(c), "donateValue", "5");
		WinnerCase screen = openCase(c);
		assertEquals("Water well", text(screen, R.id.tv_caseTitle));
		assertEquals("About Water well", text(screen, R.id.tv_desc));
		assertTrue(!text(screen, R.id.tv_countryTitle).isEmpty());
		// The total is shown as a float with a dollar sign: 5 becomes "5.0 $".
		assertEquals("5.0 $", text(screen, R.id.tv_donates));
		assertEquals("Comments : 1", text(screen, R.id.tv_comments));
		waitUntil(() -> screen.lv.getAdapter().getCount() == 1);
		screen.findViewById(R.id.like).performClick();
		waitUntil(() -> text(screen, R.id.tv_likes).equals("Likes : 1"));
		// A like is kept in Backend.marks under "like/<case>/<user>", and the second click is
		// expected to leave marks empty again.
		assertTrue(Backend.marks.contains("like/" + c + "/" + u));
		screen.findViewById(R.id.like).performClick();
		waitUntil(() -> text(screen, R.id.tv_likes).equals("Likes : 0"));
		assertTrue(Backend.marks.isEmpty());
	}

	/** Donate, paid (answered by the test): addDonate is posted and the new total shown. */
	@Test
	public void paidDonationAddsToTotal() {
		int u = logIn("0141");
		int c = addCase(u, "School books");
		// The 2.5 seeded here plus the 15 typed below gives 17.5. That total must show as "17.5 $"
		// and be stored for this case.
		post("addDonate/", "client_id", Integer.toString(u), "case_id", Integer.toString(c), "donateValue", "2.5");
		WinnerCase screen = openCase(c);
		Intent pay = donate(screen, "15");
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.hasExtra(PaymentActivity.EXTRA_PAYMENT));
		// The test feeds back RESULT_OK with a confirmation itself, so no PaymentActivity runs in
		// this test.
		shadowOf(screen).receiveResult(pay, Activity.RESULT_OK,
				new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation()));
		waitUntil(() -> text(screen, R.id.tv_donates).equals("17.5 $"));
		assertEquals(17.5f, Backend.donations.get(c), 0.001f);
		assertEquals("Thank you, your donation has been added", ShadowToast.getTextOfLatestToast());
	}

	/** A bad value says so and opens no payment; PayPal's stand-in answering unpaid cancels, nothing is added. */
	@Test
	public void badValueAndUnpaidDonation() {
		int c = addCase(logIn("0151"), "Clinic");
		WinnerCase screen = openCase(c);
		// "abc" is not a number, so no payment intent starts and a toast explains why.
		assertNull(donate(screen, "abc"));
		assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast());
		Intent pay = donate(screen, "7.1");
		// Reads the amount as the first string the payment writes into a parcel; this relies on
		// the amount being written first.
		Parcel amount = Parcel.obtain(); // the payment's amount, as the user typed it
		((PayPalPayment) pay.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT)).writeToParcel(amount, 0);
		amount.setDataPosition(0);
		assertEquals("7.1", amount.readString());
		// Run with the intent, PaymentActivity finishes at once. Its result code and data are then
		// passed back to the case screen unchanged.
		Activity paypal = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		assertTrue(paypal.isFinishing());
		shadowOf(screen).receiveResult(pay, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
		assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
		// Lets pending work finish, so the empty donations and the "0.0 $" total are checked after
		// any late update.
		settle();
		assertTrue(Backend.donations.isEmpty());
		assertEquals("0.0 $", text(screen, R.id.tv_donates));
	}

	/** The gallery's timer stops while the winner's case is away. */
	@Test
	public void galleryTimerStopsWhenAway() {
		int c = addCase(logIn("0152"), "Clinic");
		// Snapshot of the timer threads before opening, so only the threads this screen starts are
		// counted.
		Set<Thread> before = timers();
		ActivityController<WinnerCase> screen = Robolectric
				.buildActivity(WinnerCase.class, caseIntent(WinnerCase.class, c)).setup();
		// A set TabAdapter means the gallery, and with it its timer, has started.
		waitUntil(() -> screen.get().TabAdapter != null);
		Set<Thread> mine = timersSince(before);
		assertEquals(1, mine.size());
		screen.pause().stop();
		// The threads must end, not merely idle, once the screen has paused and stopped.
		waitUntil(() -> mine.stream().noneMatch(Thread::isAlive));
	}
}
