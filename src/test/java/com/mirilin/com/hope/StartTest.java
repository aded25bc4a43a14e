/*
 * Checks the MainActivity splash and the app's reaction to a crash. It covers the language taken
 * from the device qualifiers and the login in the "MyLoginFile" preferences being restored into
 * the helper holders. It also covers home opening after the splash's wait, nothing opening once
 * the splash is torn down early, and an uncaught exception starting MainActivity again.
 */
package com.mirilin.com.hope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import helpers.FaceIdHolder;
import helpers.LangHolder;
import helpers.LoginHolder;
import helpers.NameHolder;

public class StartTest extends AppTest {

	/** The splash takes the device's language, restores the stored login and opens home after 5 s. */
	@Test
	@Config(qualifiers = "ar")
	public void splashRestoresLoginAndOpensHome() throws Exception {
		int user = logIn("0111");
		// The holder is set to "logout" so that the "login" asserted later can only come from the
		// preferences the splash reads.
		LoginHolder.getInstance().setData("logout");
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("MyLoginFile", Context.MODE_PRIVATE)
				.edit().putString("isLogin", "login").putString("UserID", Integer.toString(user)).commit();
		MainActivity splash = open(MainActivity.class);
		assertEquals("ar", LangHolder.getInstance().getData());
		waitUntil(() -> "User 0111".equals(NameHolder.getInstance().getData()));
		// Sleeps past the splash's five-second wait. The peek-based wait then sees the started
		// intent without consuming it.
		Thread.sleep(5200);
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Cases.class.getName(), next.getComponent().getClassName());
		assertEquals("login", LoginHolder.getInstance().getData());
		assertEquals(Integer.toString(user), FaceIdHolder.getInstance().getData());
		assertTrue(splash.isFinishing());
	}

	/** Left before the 5 s pass (back, or a rotation that makes it anew), the splash opens nothing later. */
	@Test
	public void splashLeftEarlyOpensNothing() throws Exception {
		// The splash is set up and destroyed in one chain, so its delay runs out only after the
		// screen is gone.
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
		Thread.sleep(5200);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** A crash on any screen reopens MainActivity. */
	@Test
	public void crashReopensSplash() {
		Cases home = open(Cases.class);
		// The default handler is called directly instead of throwing, so the test thread survives
		// and the intent the handler starts can be read from home.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new RuntimeException("crash"));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
