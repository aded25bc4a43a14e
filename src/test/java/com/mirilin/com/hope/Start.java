package com.mirilin.com.hope;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import backend.Backend;
import dataInLists.DataInCases;

/**
 * The start command (README): `mvn test -Dtest=Start`. Brings up the backend stand-in unless one
 * answers already, launches MainActivity as Android would, lets the splash pass and prints the
 * home screen's case rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Backend.ensureRunning();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(5200);
		AppTest.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent home = shadowOf(splash).getNextStartedActivity();
		Cases cases = Robolectric.buildActivity(Cases.class, home).setup().get();
		AppTest.settle();
		System.out.println("Home (" + cases.getString(R.string.app_name) + "): "
				+ (cases.adapter2 == null ? 0 : cases.adapter2.getCount()) + " rows of cases");
		for (int i = 0; cases.adapter2 != null && i < cases.adapter2.getCount(); i++) {
			StringBuilder row = new StringBuilder("  ");
			for (DataInCases c : (ArrayList<DataInCases>) cases.adapter2.getItem(i))
				row.append("[").append(c.id).append("] ").append(c.name).append("   ");
			System.out.println(row);
		}
	}
}
