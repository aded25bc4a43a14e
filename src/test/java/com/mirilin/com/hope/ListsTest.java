/*
 * Tests the favourites, search and search-results screens under Robolectric. Cases and favourites
 * are first posted to the backend through AppTest's helpers. Each test then opens a screen and
 * waits until its list fills. It reads the row names through the list's adapter and taps a row. A
 * tap is checked by the Case intent it starts and that intent's "ID" extra. The search tests also
 * read the "SearchObject" extra back as a JSON array of DataInCases.
 */
package com.mirilin.com.hope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dataInLists.DataInCases;
import helpers.LangHolder;

public class ListsTest extends AppTest {

	/**
	 * Builds each row through the adapter and reads its caseName text, so the names come in the
	 * adapter's order whether or not the list has laid out any rows.
	 */
	static List<String> names(AdapterView<?> list) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.caseName)).getText().toString());
		return l;
	}

	/** Taps the list row and answers the id of the case it opened. */
	static int tap(Activity screen, AdapterView<?> list, int position) {
		// The position doubles as the row id, and the view is null, so this works only while the
		// screen's click listener reads the position or id and not the view.
		list.performItemClick(null, position, position);
		// getNextStartedActivity removes the intent it returns, so a later tap in the same test
		// sees only its own intent.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Case.class.getName(), next.getComponent().getClassName());
		return next.getIntExtra("ID", -1);
	}

	/**
	 * Every case gets the same contact fields and photos, so cases differ only in name, gender,
	 * country and language, all sent as strings.
	 */
	static void add(int user, String name, int gender, int country, int lang) {
		post("addCase/", "client_id", "" + user, "name", name, "desc", "d", "address", "a", "mobile", "0100",
				"phone", "0200", "email", "c@example.org", "country_id", "" + country, "lang", "" + lang,
				"gender", "" + gender, "photo", PHOTO, "photo1", PHOTO);
	}

	/**
	 * Opens the field's picker dialog, taps the entry at that index and checks the label the field
	 * shows afterwards.
	 */
	static void choose(Button field, int item, String shown) {
		field.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getListView().performItemClick(null, item, item);
		assertEquals(shown, field.getText().toString());
	}

	/** The user's favourites only; a tap, also after narrowing, opens that case. */
	@Test
	public void favouritesListAndTap() {
		int user = logIn("0500");
		int ali = addCase(user, "Ali Hassan"), mona = addCase(user, "Mona Said");
		addCase(user, "Omar Ali");
		post("addFavorite/", "client_id", "" + user, "case_id", "" + ali);
		post("addFavorite/", "client_id", "" + user, "case_id", "" + mona);
		Fav fav = open(Fav.class);
		// The backend's order is not fixed, so the names are compared sorted, and row 0's name is
		// mapped back to its case id before the tap.
		waitUntil(() -> fav.lv.getCount() == 2);
		List<String> shown = names(fav.lv);
		assertEquals(Arrays.asList("Ali Hassan", "Mona Said"), shown.stream().sorted().toList());
		assertEquals(shown.get(0).equals("Ali Hassan") ? ali : mona, tap(fav, fav.lv, 0));
		// The query is the first four letters of the other row's name, lower-cased: "Mona Said"
		// gives "mona" and "Ali Hassan" gives "ali ". The filter has to ignore case and leave
		// exactly that one row.
		fav.searchV.setQuery(shown.get(1).substring(0, 4).toLowerCase(), false);
		waitUntil(() -> fav.lv.getCount() == 1);
		assertEquals(shown.get(1).equals("Ali Hassan") ? ali : mona, tap(fav, fav.lv, 0));
	}

	@Test
	public void favouritesLoggedOutOpensLogin() {
		Fav fav = open(Fav.class);
		assertEquals(Login.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
	}

	/** Country, language and gender narrow the search; the results screen gets the answer. */
	@Test
	public void searchOpensResults() {
		int user = logIn("0501");
		// The arguments are gender, country and language. Each decoy differs from Target (2, 2, 2)
		// in exactly one of them, so only all three filters together leave Target alone.
		add(user, "Target", 2, 2, 2);
		add(user, "Wrong lang", 2, 2, 1);
		add(user, "Wrong country", 2, 1, 2);
		add(user, "Wrong gender", 1, 2, 2);
		Search s = open(Search.class);
		// Waits until the area list has loaded its 6 entries, because choosing before then would
		// tap an empty picker.
		waitUntil(() -> s.areas.size() == 6);
		choose(s.selectArea, 2, "Jordan");
		choose(s.selectLang, 2, "Arabic");
		s.Male.performClick();
		s.btn_register.performClick();
		// Peeking leaves the intent in place, so the next line can still take it.
		waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(SearchResults.class.getName(), next.getComponent().getClassName());
		DataInCases[] found = new Gson().fromJson(next.getStringExtra("SearchObject"), DataInCases[].class);
		assertEquals(1, found.length);
		assertEquals("Target", found[0].name);
	}

	/** An Arabic user: countries in Arabic; nothing found stays; the placeholders and the gender taken back lift the filters. */
	@Test
	public void searchNothingFoundThenNoFilters() {
		// Arabic is held before the screen opens, so the country picker shows Arabic names while
		// the placeholder at index 0 still reads "Select country".
		LangHolder.getInstance().setData("ar");
		int user = logIn("0502");
		add(user, "A", 1, 1, 1);
		add(user, "B", 1, 3, 2);
		add(user, "C", 2, 1, 1);
		Search s = open(Search.class);
		waitUntil(() -> s.areas.size() == 6);
		choose(s.selectArea, 4, "الكويت");
		s.btn_register.performClick();
		waitUntil(() -> "Nothing found".equals(ShadowToast.getTextOfLatestToast()));
		// A search that finds nothing shows a toast and starts no results screen.
		assertNull(shadowOf(s).getNextStartedActivity());
		choose(s.selectArea, 0, "Select country");
		s.Male.performClick();
		s.Female.performClick();
		s.btn_register.performClick();
		waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
		DataInCases[] found = new Gson().fromJson(shadowOf(s).getNextStartedActivity().getStringExtra("SearchObject"), DataInCases[].class);
		// B has a different country and language from A, so neither of those filters applies here.
		// C, the only case posted with gender 2, is expected to be left out.
		assertEquals(Arrays.asList("A", "B"), Arrays.stream(found).map(c -> c.name).sorted().toList());
	}

	/** The results, narrowed by the search field (any case); a tap opens the tapped case; clearing restores all. */
	@Test
	public void searchResultsNarrowAndTap() {
		// The results screen is opened straight from this JSON with ids 7, 8 and 9, so no backend
		// seeding is needed.
		String json = "[{\"id\":7,\"name\":\"Ali Hassan\",\"photo\":\"\"},{\"id\":8,\"name\":\"Mona Said\",\"photo\":\"\"},"
				+ "{\"id\":9,\"name\":\"Omar Ali\",\"photo\":\"\"}]";
		SearchResults r = open(SearchResults.class, new Intent().putExtra("SearchObject", json));
		assertEquals(Arrays.asList("Ali Hassan", "Mona Said", "Omar Ali"), names(r.lv));
		assertEquals(8, tap(r, r.lv, 1));
		// "ALI" matches "Ali Hassan" and "Omar Ali", so row 1 is now Omar Ali (9). This shows that
		// a tap maps through the narrowed list, not the original positions.
		r.searchV.setQuery("ALI", false);
		waitUntil(() -> r.lv.getCount() == 2);
		assertEquals(9, tap(r, r.lv, 1));
		r.searchV.setQuery("mona", false);
		waitUntil(() -> r.lv.getCount() == 1);
		assertEquals(8, tap(r, r.lv, 0));
		r.searchV.setQuery("", false);
		waitUntil(() -> r.lv.getCount() == 3);
	}
}
