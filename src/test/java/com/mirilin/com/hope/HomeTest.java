/*
 * Tests the Cases home screen. homeWithThreeCases posts three cases for one user and opens the
 * screen logged out, waiting until the list has its two rows of two. Rows are built through the
 * list adapter's getView and read cell by cell. The search box, back press and drawer are driven
 * directly, with the main looper run by hand, because loopj answers and dialog clicks reach the
 * screen only through it. The logged-in tests read what home leaves in the holders, in Backend's
 * users and in the "MyLoginFile" preferences.
 */
package com.mirilin.com.hope;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import backend.Backend;
import helpers.*;

public class HomeTest extends AppTest {

	/** Robolectric draws no frames: the drawer slides as frames would drive it. */
	static void slide(Cases home, boolean open) {
		DrawerLayout d = home.findViewById(R.id.drawer_layout);
		View menu = home.findViewById(R.id.list_slidermenu);
		// Up to 40 steps of 50 ms (two seconds) of looper time, each followed by computeScroll to
		// advance the drawer's slide; the assertion fails if the drawer never reaches the wanted
		// state.
		for (int i = 0; i < 40 && d.isDrawerOpen(menu) != open; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			d.computeScroll();
		}
		assertEquals(open, d.isDrawerOpen(menu));
	}

	static int rows(Cases home) {
		ListAdapter a = ((ListView) home.findViewById(R.id.listViewOrders)).getAdapter();
		// Returns -1 before any adapter is set, so a wait for 0 rows cannot pass before the list
		// has loaded.
		return a == null ? -1 : a.getCount();
	}

	static View row(Cases home, int i) {
		ListView lv = home.findViewById(R.id.listViewOrders);
		return lv.getAdapter().getView(i, null, lv);
	}

	static String name(View row, int cell) {
		return ((TextView) row.findViewById(cell).findViewById(R.id.caseName)).getText().toString();
	}

	static Cases homeWithThreeCases() {
		int user = logIn("0101");
		// Overriding only the login flag leaves the user's id in FaceIdHolder, a stale id the
		// screen must ignore.
		LoginHolder.getInstance().setData("logout");
		for (String name : new String[] { "Bread for Amal", "Winter coats", "School books" })
			addCase(user, name);
		Cases home = open(Cases.class);
		waitUntil(() -> rows(home) == 2);
		return home;
	}

	static AlertDialog back(Cases home) {
		home.onBackPressed();
		ShadowLooper.idleMainLooper();
		// Returns the latest alert dialog even if this back press opened none;
		// searchMissAndClearAndBackBranches relies on that with assertSame.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Rows of two, newest first, the ad in the first; a tap opens the case, the ad its link; search narrows; back asks, Yes leaves. */
	@Test
	public void homeShowsCasesOpensThemSearchesAndAsksBeforeLeaving() {
		Cases home = homeWithThreeCases();
		View first = row(home, 0), second = row(home, 1);
		// Three cases fill two rows, newest first, so the last case added heads row 0 and the
		// second cell of row 1 is invisible.
		assertEquals("School books", name(first, R.id.case1));
		assertEquals("Winter coats", name(first, R.id.case2));
		assertEquals("Bread for Amal", name(second, R.id.case1));
		assertEquals(View.INVISIBLE, second.findViewById(R.id.case2).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.adPhoto).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.adPhoto).getVisibility());

		first.findViewById(R.id.case2).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(Case.class.getName(), open.getComponent().getClassName());
		assertEquals("Winter coats", Backend.cases.get(open.getIntExtra("ID", 0)).name);
		first.findViewById(R.id.adPhoto).performClick();
		assertEquals("http://charity.example/", shadowOf(home).getNextStartedActivity().getDataString());

		((SearchView) home.findViewById(R.id.SearchCity)).setQuery("BREAD", false);
		waitUntil(() -> rows(home) == 1);
		assertEquals("Bread for Amal", name(row(home, 0), R.id.case1));

		AlertDialog ask = back(home);
		assertTrue(ask.isShowing());
		assertEquals(home.getString(R.string.ExitMeg), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** A search finding nothing empties the list, clearing it brings every row back; No stays; an open drawer is closed instead of asking. */
	@Test
	public void searchMissAndClearAndBackBranches() {
		Cases home = homeWithThreeCases();
		SearchView search = home.findViewById(R.id.SearchCity);
		search.setQuery("ambulance", false);
		waitUntil(() -> rows(home) == 0);
		search.setQuery("", false);
		waitUntil(() -> rows(home) == 2);
		assertEquals("School books", name(row(home, 0), R.id.case1));

		AlertDialog ask = back(home);
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing());

		home.findViewById(R.id.MenuButton).performClick();
		slide(home, true);
		// With the drawer open, the back press shows no new dialog, so the same one comes back,
		// and the drawer closes instead.
		assertSame(ask, back(home));
		slide(home, false);
		assertFalse(home.isFinishing());
	}

	/** The ads' call fails: the cases show all the same, without ads, and the search box still narrows them. */
	@Test
	public void casesShowWithoutAds() {
		Backend.broken.put("getAds", "500");
		Cases home = homeWithThreeCases();
		assertEquals(View.GONE, row(home, 0).findViewById(R.id.adPhoto).getVisibility());
		SearchView search = home.findViewById(R.id.SearchCity);
		search.setQuery("BREAD", false);
		waitUntil(() -> rows(home) == 1);
		search.setQuery("", false);
		// The full list is back without waiting, unlike after the first query.
		assertEquals(2, rows(home));
	}

	/** Logged in, home sends the Parse installation's id as the user's token and reloads his name and photo. */
	@Test
	public void loggedInHomeSendsDeviceTokenAndReloadsUser() {
		int user = logIn("0102");
		Backend.users.get(user).photo = PHOTO;
		Cases home = open(Cases.class);
		waitUntil(() -> "User 0102".equals(NameHolder.getInstance().getData()));
		// The token sent is the Parse installation's object id.
		assertEquals(ParseInstallation.getCurrentInstallation().getObjectId(), Backend.users.get(user).token);
		assertEquals(PHOTO, PhotoHolder.getInstance().getData());
		SharedPreferences login = home.getSharedPreferences("MyLoginFile", 0);
		assertEquals("login", login.getString("isLogin", ""));
		assertEquals(Integer.toString(user), login.getString("UserID", ""));
	}

	/** Logged out with a stale id left behind: no token is sent, no user loaded, and the logout is stored. */
	@Test
	public void loggedOutHomeSendsNoToken() {
		int user = logIn("0103");
		LoginHolder.getInstance().setData("logout");
		Cases home = open(Cases.class);
		// rows returns -1 until the list is loaded, so this waits for the empty list itself;
		// settle then lets any later answer in before checking that nothing was sent.
		waitUntil(() -> rows(home) == 0);
		settle();
		assertEquals("", Backend.users.get(user).token);
		assertEquals("0", NameHolder.getInstance().getData());
		assertEquals("0", FaceIdHolder.getInstance().getData());
		SharedPreferences login = home.getSharedPreferences("MyLoginFile", 0);
		assertEquals("logout", login.getString("isLogin", ""));
		assertEquals("0", login.getString("UserID", ""));
	}
}
