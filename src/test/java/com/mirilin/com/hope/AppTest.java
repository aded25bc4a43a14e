package com.mirilin.com.hope;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import com.loopj.android.http.AsyncHttpResponseHandler;

import backend.Backend;
import helpers.FaceIdHolder;
import helpers.LangHolder;
import helpers.LoginHolder;
import helpers.NameHolder;
import helpers.PhotoHolder;
import helpers.ProductHolder;

/** Base of the app's tests: a fresh backend stand-in, English, logged out. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.loopj.android.http", shadows = AppTest.Pin.class)
public abstract class AppTest {
	/**
	 * loopj 1.4.4 reaches its handler through a WeakReference only: while a test holds the main
	 * looper, a GC may drop the answers. This keeps each handler until the next test.
	 */
	@Implements(value = AsyncHttpResponseHandler.class, isInAndroidSdk = false)
	public static class Pin {
		static final List<Object> held = new ArrayList<>();
		@RealObject
		AsyncHttpResponseHandler real;

		@Implementation
		protected void __constructor__() {
			synchronized (held) {
				held.add(real);
			}
			Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
		}
	}

	static final String PHOTO = "http://cases.example/files/ad.png";

	@BeforeClass
	public static void backend() {
		Backend.ensureRunning();
	}

	@Before
	public void fresh() {
		synchronized (Pin.held) {
			Pin.held.clear();
		}
		Backend.reset();
		LangHolder.getInstance().setData("en");
		logOut();
		ProductHolder.getInstance().setData("0");
		PhotoHolder.getInstance().setData("0");
		NameHolder.getInstance().setData("0");
	}

	/** Runs the main looper until the condition holds (loopj answers on its own threads). */
	static void waitUntil(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 60000; ; ) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not met in time");
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the pending answers in: the main looper runs a while. */
	static void settle() {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The live threads of java.util.Timer ("Timer-N"). */
	static Set<Thread> timers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-"))
				.collect(Collectors.toSet());
	}

	/** The live timer threads that are not among those. */
	static Set<Thread> timersSince(Set<Thread> before) {
		Set<Thread> now = timers();
		now.removeAll(before);
		return now;
	}

	/** A picker's answer from a source that has no file for it (nothing answers its query). */
	static Intent noFile() {
		return new Intent().setData(Uri.parse("content://nowhere/photo"));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	static Intent caseIntent(Class<? extends Activity> screen, int id) {
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("ID", id);
	}

	/** Posts a form to the backend stand-in as the app does; answers its body without quotes. */
	static String post(String call, String... pairs) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2)
				form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL("http://cases.example/home/" + call)
					.openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"", "");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A registered user, logged in. */
	static int logIn(String mobile) {
		int id = Integer.parseInt(post("addAccount/", "mobile", mobile, "name", "User " + mobile,
				"password", "secret", "gender", "1"));
		LoginHolder.getInstance().setData("login");
		FaceIdHolder.getInstance().setData(Integer.toString(id));
		return id;
	}

	static void logOut() {
		LoginHolder.getInstance().setData("logout");
		FaceIdHolder.getInstance().setData("0");
	}

	/** A case of that user, with its two required photos, in English, country 1. */
	static int addCase(int userId, String name) {
		return Integer.parseInt(post("addCase/", "client_id", Integer.toString(userId), "name", name,
				"desc", "About " + name, "address", "Street 1", "mobile", "0100", "phone", "0200",
				"email", "case@example.org", "country_id", "1", "lang", "1", "gender", "1",
				"photo", PHOTO, "photo1", PHOTO));
	}
}
