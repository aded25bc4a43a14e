package com.mirilin.com.hope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import helpers.FaceIdHolder;
import helpers.LoginHolder;

public class NavigationTest extends AppTest {

	static String next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	static String choose(Activity screen, int entry) {
		ListView menu = screen.findViewById(R.id.list_slidermenu);
		shadowOf(menu).performItemClick(entry);
		return next(screen);
	}

	/** Job 20: the menu button opens the drawer; its ten entries, in order, open their screens; logged out the last opens Login. */
	@Test
	public void drawerOpensEveryScreen() {
		Cases home = open(Cases.class);
		ListView menu = home.findViewById(R.id.list_slidermenu);
		DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
		home.findViewById(R.id.MenuButton).performClick();
		waitUntil(() -> drawer.isDrawerOpen(menu));
		String[] titles = { "Home", "Profile", "My cases", "Favourites", "Search", "Winners", "About",
				"Conditions", "Contact us", "Login / Logout" };
		Class<?>[] screens = { Cases.class, Profile.class, MyItems.class, Fav.class, Search.class,
				Winners.class, Desc.class, Conditions.class, Contact.class, Login.class };
		assertEquals(titles.length, menu.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			TextView title = menu.getAdapter().getView(i, null, menu).findViewById(R.id.title);
			assertEquals(titles[i], title.getText().toString());
			assertEquals(titles[i], screens[i].getName(), choose(home, i));
		}
		waitUntil(() -> !drawer.isDrawerOpen(menu));
	}

	/** Logged in, the last entry logs out and goes home, which stores the logout; there the entry opens Login again. */
	@Test
	public void drawerLogsOut() {
		logIn("0201");
		Cases home = open(Cases.class);
		Intent again = null;
		shadowOf((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(9);
		again = shadowOf(home).getNextStartedActivity();
		assertEquals(Cases.class.getName(), again.getComponent().getClassName());
		assertEquals("logout", LoginHolder.getInstance().getData());
		assertEquals("0", FaceIdHolder.getInstance().getData());
		Cases fresh = Robolectric.buildActivity(Cases.class, again).setup().get();
		assertEquals("logout", fresh.getSharedPreferences("MyLoginFile", 0).getString("isLogin", ""));
		assertEquals(Login.class.getName(), choose(fresh, 9));
	}

	/** The bottom bar's five buttons open Home, My cases, Favourites, Search and Winners from every screen that has it. */
	@Test
	public void bottomBarOpensItsScreens() {
		int user = logIn("0202");
		int id = addCase(user, "Warm meals");
		Class<?>[] from = { Cases.class, Case.class, WinnerCase.class, AddCase.class, EditCase.class,
				MyItems.class, Fav.class, Search.class, Winners.class, Profile.class, Desc.class,
				Conditions.class, Contact.class, ForgetPass.class, SetRegister.class };
		int[] buttons = { R.id.bar_Home, R.id.bar_MyCase, R.id.bar_Fav, R.id.bar_Search, R.id.bar_Win };
		Class<?>[] to = { Cases.class, MyItems.class, Fav.class, Search.class, Winners.class };
		for (Class<?> c : from) {
			@SuppressWarnings("unchecked")
			Activity screen = open((Class<Activity>) c, caseIntent((Class<Activity>) c, id));
			settle();
			while (shadowOf(screen).getNextStartedActivity() != null)
				;
			for (int b = 0; b < buttons.length; b++) {
				screen.findViewById(buttons[b]).performClick();
				assertEquals(c.getSimpleName() + " " + b, to[b].getName(), next(screen));
			}
		}
	}
}
