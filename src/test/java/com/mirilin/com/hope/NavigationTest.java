package com.mirilin.com.hope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import helpers.FaceIdHolder;
import helpers.LangHolder;
import helpers.LoginHolder;
import tasks.ActionBarFunction;

public class NavigationTest extends AppTest {
	static final Class<?>[] MENU = { Cases.class, Profile.class, MyItems.class, Fav.class, Search.class,
			Winners.class, Desc.class, Conditions.class, Contact.class, Login.class };
	static final Class<?>[] SCREENS = { Cases.class, Case.class, WinnerCase.class, AddCase.class, EditCase.class,
			MyItems.class, Fav.class, Search.class, Winners.class, Profile.class, Desc.class, Conditions.class,
			Contact.class, ForgetPass.class, SetRegister.class, SearchResults.class };

	/** The screen the click opens (late answers started nothing in between: the looper does not run). */
	static String opened(Activity screen, Runnable click) {
		while (shadowOf(screen).getNextStartedActivity() != null)
			;
		click.run();
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	static String choose(Activity screen, int entry) {
		return opened(screen, () -> shadowOf((ListView) screen.findViewById(R.id.list_slidermenu)).performItemClick(entry));
	}

	/** The menu button opens the drawer; its ten entries, in order, open their screens (logged out, the last Login) and close it. */
	@Test
	public void drawerOpensEveryScreen() {
		Cases home = open(Cases.class);
		ListView menu = home.findViewById(R.id.list_slidermenu);
		home.findViewById(R.id.MenuButton).performClick();
		HomeTest.slide(home, true);
		String[] titles = { "Home", "Profile", "My cases", "Favourites", "Search", "Winners", "About",
				"Conditions", "Contact us", "Login / Logout" };
		assertEquals(titles.length, menu.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			TextView title = menu.getAdapter().getView(i, null, menu).findViewById(R.id.title);
			assertEquals(titles[i], title.getText().toString());
			assertEquals(titles[i], MENU[i].getName(), choose(home, i));
		}
		HomeTest.slide(home, false);
	}

	/** Logged in, the last entry logs out and goes home, which stores the logout; there it opens Login. */
	@Test
	public void drawerLogsOut() {
		logIn("0201");
		Cases home = open(Cases.class);
		shadowOf((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(9);
		Intent again = shadowOf(home).getNextStartedActivity();
		assertEquals(Cases.class.getName(), again.getComponent().getClassName());
		assertEquals("logout", LoginHolder.getInstance().getData());
		assertEquals("0", FaceIdHolder.getInstance().getData());
		Cases fresh = open(Cases.class, again);
		assertEquals("logout", fresh.getSharedPreferences("MyLoginFile", 0).getString("isLogin", ""));
		assertEquals(Login.class.getName(), choose(fresh, 9));
	}

	/** On every screen with the bottom bar its five buttons open Home, My cases, Favourites, Search and Winners, and the drawer (where there is one) its screens. */
	@Test
	@SuppressWarnings("unchecked")
	public void everyScreensBarAndDrawer() {
		int id = addCase(logIn("0202"), "Warm meals");
		int[] bar = { R.id.bar_Home, R.id.bar_MyCase, R.id.bar_Fav, R.id.bar_Search, R.id.bar_Win };
		for (Class<?> c : SCREENS) {
			Activity screen = open((Class<Activity>) c, caseIntent((Class<Activity>) c, id));
			settle();
			for (int b = 0; b < bar.length; b++) {
				int button = bar[b];
				assertEquals(c.getSimpleName(), MENU[b == 0 ? 0 : b + 1].getName(),
						opened(screen, () -> screen.findViewById(button).performClick()));
			}
			if (screen.findViewById(R.id.list_slidermenu) != null)
				for (int i = 0; i < 9; i++)
					assertEquals(c.getSimpleName(), MENU[i].getName(), choose(screen, i));
		}
	}

	/** With no language held (the app came back without its splash) every screen goes to the splash and closes. */
	@Test
	@SuppressWarnings("unchecked")
	public void screensWithoutLanguageGoToTheSplash() {
		logIn("0203");
		LangHolder.getInstance().setData(null);
		for (Class<?> c : SCREENS) {
			Activity screen = open((Class<Activity>) c, caseIntent((Class<Activity>) c, 1));
			assertEquals(c.getSimpleName(), MainActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertTrue(c.getSimpleName(), screen.isFinishing());
		}
	}

	/** The action bar's own layout shows the title it is given, as text or as a string's id. */
	@Test
	public void actionBarShowsItsTitle() {
		Activity screen = open(Login.class);
		ActionBar bar = screen.getActionBar();
		new ActionBarFunction(bar, screen, R.layout.custom_actionbar, "Hope for all").changeActionBar();
		assertEquals("Hope for all",
				((TextView) bar.getCustomView().findViewById(R.id.actionBarTitle)).getText().toString());
		new ActionBarFunction(bar, screen, R.layout.custom_actionbar, R.string.About).changeActionBar();
		assertEquals(screen.getString(R.string.About),
				((TextView) bar.getCustomView().findViewById(R.id.actionBarTitle)).getText().toString());
	}
}
