package com.mirilin.com.hope;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import helpers.*;

/** Add case, my cases, edit case; picked files go through a gallery ContentProvider. */
public class CaseFormTest extends AppTest {

	/** The gallery: content://gallery.test/{path} answers the MediaStore "_data" query with that path. */
	public static class Gallery extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] { u.getPath() });
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void gallery() {
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		for (StringHolder h : new StringHolder[] { PhotoHolder.getInstance(), Photo1Holder.getInstance(),
				Photo2Holder.getInstance(), Photo3Holder.getInstance(), Photo4Holder.getInstance() })
			h.setData("");
	}

	/** A real file in the gallery: a PNG with n bytes more, so each file has its own content. */
	static File file(String suffix, int n) throws Exception {
		File f = File.createTempFile("pick", suffix);
		f.deleteOnExit();
		byte[] png = Files.readAllBytes(Paths.get("stubs/backend/ad.png"));
		Files.write(f.toPath(), Arrays.copyOf(png, png.length + n));
		return f;
	}

	/** Taps the slot (for the video: then "from the gallery") and answers its picker with the file. */
	static void pick(Activity a, View slot, File f) {
		slot.performClick();
		boolean video = f.getName().endsWith(".mp4");
		if (video)
			press(AlertDialog.BUTTON_NEGATIVE);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT + (video ? " video/*" : " image/*"), get.getAction() + " " + get.getType());
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery.test" + f.getAbsolutePath())));
	}

	static void assertUploaded(File f, String url) throws Exception {
		assertArrayEquals(url, Files.readAllBytes(f.toPath()), Backend.files.get(url.substring(url.lastIndexOf('/') + 1)));
	}

	/** Presses a button of the open dialog (the click reaches its listener through the main looper). */
	static void press(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void choose(View button, int item) {
		button.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/** Taps and answers the toast the tap leads to (at once or after the backend's answer). */
	static String toastOf(View v) {
		int n = ShadowToast.shownToastCount();
		v.performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	static void fill(AddCase a) {
		a.ed_Name.setText("Amal");
		a.ed_Address.setText("Nile street 5");
		a.edit_Mobile.setText("0100");
		a.edit_Mobile2.setText("0200");
		a.edit_Email.setText("amal@example.org");
		a.ed_Desc.setText("Needs surgery");
	}

	/** Country, language, gender, photos and a video from the gallery: sent as the user's new case. */
	@Test
	public void addCaseUploadsThePickedFiles() throws Exception {
		int user = logIn("0501");
		AddCase a = open(AddCase.class);
		waitUntil(() -> a.langs.size() == 3);
		fill(a);
		choose(a.selectArea, 2);
		choose(a.selectLang, 1);
		assertEquals("Jordan English", a.selectArea.getText() + " " + a.selectLang.getText());
		a.Male.performClick();
		assertEquals(View.VISIBLE, a.Female.getVisibility());
		File[] f = { file(".png", 1), file(".png", 2), file(".png", 3), file(".png", 4), file(".mp4", 5) };
		View[] slots = { a.Photo, a.Photo1, a.Photo2, a.Photo3 };
		for (int i = 0; i < 4; i++)
			pick(a, slots[i], f[i]);
		a.Photo3.performClick(); // a picked photo offers removal
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.GONE, a.RemovePhoto3.getVisibility());
		pick(a, a.Video, f[4]);
		assertEquals(View.VISIBLE, a.RemoveFile.getVisibility());
		assertEquals(View.GONE, a.RemovePhoto3.getVisibility()); // the removed photo stays removed

		assertEquals(a.getString(R.string.addDone), toastOf(a.btn_register));
		assertEquals(1, Backend.cases.size());
		Backend.Item c = Backend.cases.values().iterator().next();
		assertEquals(user + "|Amal|Nile street 5|0100|0200|amal@example.org|Needs surgery|2|1|2||", c.client_id + "|"
				+ c.name + "|" + c.address + "|" + c.mobile + "|" + c.phone + "|" + c.email + "|" + c.desc + "|"
				+ c.country_id + "|" + c.lang + "|" + c.gender + "|" + c.photo3 + "|" + c.photo4);
		assertUploaded(f[0], c.photo);
		assertUploaded(f[1], c.photo1);
		assertUploaded(f[2], c.photo2);
		assertUploaded(f[4], c.file);
	}

	/** Logged out it asks for login; each check stops the send; "repeat" and "error" answers say so. */
	@Test
	public void addCaseChecksAndAnswers() throws Exception {
		assertEquals(Login.class.getName(),
				shadowOf(open(AddCase.class)).getNextStartedActivity().getComponent().getClassName());
		addCase(logIn("0502"), "Amal");
		AddCase a = open(AddCase.class);
		waitUntil(() -> a.langs.size() == 3);
		String empty = a.getString(R.string.EmptyField);
		assertEquals(empty, toastOf(a.btn_register));
		fill(a);
		assertEquals(empty, toastOf(a.btn_register)); // no country
		choose(a.selectArea, 1);
		assertEquals(empty, toastOf(a.btn_register)); // no language
		choose(a.selectLang, 2);
		assertEquals(a.getString(R.string.PhotoLogo), toastOf(a.btn_register));
		pick(a, a.Photo, file(".png", 0));
		assertEquals(a.getString(R.string.PhotoLogo1), toastOf(a.btn_register));
		pick(a, a.Photo1, file(".png", 0));
		assertEquals(a.getString(R.string.CaseRepeated), toastOf(a.btn_register));
		FaceIdHolder.getInstance().setData("999"); // an account the backend no longer knows
		a.ed_Name.setText("Amal 2");
		assertEquals(a.getString(R.string.UnKnownError), toastOf(a.btn_register));
		assertEquals(1, Backend.cases.size());
	}

	/** A photo source with no file says so; an empty reply to the send is an error, not a new case. */
	@Test
	public void addCaseNoFileAndEmptyReply() throws Exception {
		logIn("0505");
		AddCase a = open(AddCase.class);
		waitUntil(() -> a.langs.size() == 3);
		a.onActivityResult(1, Activity.RESULT_OK, noFile());
		assertEquals(a.getString(R.string.UnKnownError), ShadowToast.getTextOfLatestToast());
		fill(a);
		choose(a.selectArea, 1);
		choose(a.selectLang, 1);
		pick(a, a.Photo, file(".png", 0));
		pick(a, a.Photo1, file(".png", 0));
		Backend.broken.put("addCase", "");
		assertEquals(a.getString(R.string.ConnError), toastOf(a.btn_register));
	}

	/** The countries did not load: Update asks for the fields; a photo source with no file says so. */
	@Test
	public void editCaseWithoutCountriesOrFile() {
		Backend.broken.put("getCountries", "500");
		int id = addCase(logIn("0506"), "Amal");
		EditCase e = open(EditCase.class, caseIntent(EditCase.class, id));
		waitUntil(() -> "Amal".equals(e.ed_Name.getText().toString()));
		assertEquals(e.getString(R.string.EmptyField), toastOf(e.btn_register));
		e.onActivityResult(1, Activity.RESULT_OK, noFile());
		assertEquals(e.getString(R.string.UnKnownError), ShadowToast.getTextOfLatestToast());
	}

	/** My cases only; a tap offers edit (EditCase with its ID) or delete (gone from list and backend). */
	@Test
	public void myCasesEditOrDelete() throws Exception {
		int user = logIn("0503");
		int older = addCase(user, "Older");
		int newer = addCase(user, "Newer");
		addCase(Integer.parseInt(post("addAccount/", "mobile", "0999", "name", "Other", "password", "x")), "Not mine");
		MyItems m = open(MyItems.class);
		GridView grid = m.lv;
		waitUntil(() -> grid.getCount() == 2 && grid.getChildCount() == 2);
		assertEquals("Newer", ((TextView) grid.getChildAt(0).findViewById(R.id.caseName)).getText().toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		press(AlertDialog.BUTTON_NEGATIVE);
		Intent edit = shadowOf(m).getNextStartedActivity();
		assertEquals(EditCase.class.getName() + newer, edit.getComponent().getClassName() + edit.getIntExtra("ID", 0));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		press(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> !Backend.cases.containsKey(newer));
		assertEquals(1, grid.getCount());
		assertEquals(older, m.adapter2.getItem(0).id);
		assertEquals(2, Backend.cases.size());
	}

	/** The form is filled from the backend; a photo is removed there; new files and changes are saved. */
	@Test
	public void editCaseFillsRemovesAndUpdates() throws Exception {
		int id = Integer.parseInt(post("addCase/", "client_id", "" + logIn("0504"), "name", "Amal", "desc", "Needs",
				"address", "Street 1", "mobile", "0100", "phone", "0200", "email", "a@example.org", "country_id", "3",
				"lang", "1", "gender", "2", "photo", PHOTO, "photo1", PHOTO, "photo2", PHOTO));
		EditCase e = open(EditCase.class, caseIntent(EditCase.class, id));
		waitUntil(() -> "Amal".equals(e.ed_Name.getText().toString()));
		assertEquals("Street 1|0100|0200|a@example.org|Needs|Saudi Arabia|English", e.ed_Address.getText() + "|"
				+ e.edit_Mobile.getText() + "|" + e.edit_Mobile2.getText() + "|" + e.edit_Email.getText() + "|"
				+ e.ed_Desc.getText() + "|" + e.selectArea.getText() + "|" + e.selectLang.getText());
		assertEquals(View.GONE, e.Male.getVisibility()); // female shown
		assertEquals(View.VISIBLE, e.RemovePhoto2.getVisibility());
		assertEquals(View.GONE, e.RemovePhoto3.getVisibility());

		e.Photo2.performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> Backend.cases.get(id).photo2.isEmpty());
		assertEquals(View.GONE, e.RemovePhoto2.getVisibility());

		e.ed_Desc.setText("");
		assertEquals(e.getString(R.string.EmptyField), toastOf(e.btn_register));
		e.ed_Desc.setText("Needs surgery");
		choose(e.selectArea, 1);
		File[] f = { file(".png", 1), file(".png", 2), file(".mp4", 3) };
		pick(e, e.Photo1, f[0]);
		pick(e, e.Photo3, f[1]);
		pick(e, e.Video, f[2]);
		assertEquals(e.getString(R.string.UpdateDone), toastOf(e.btn_register));
		Backend.Item c = Backend.cases.get(id);
		assertEquals("Needs surgery|1|2|" + PHOTO + "|", c.desc + "|" + c.country_id + "|" + c.gender + "|" + c.photo
				+ "|" + c.photo2);
		assertUploaded(f[0], c.photo1);
		assertUploaded(f[1], c.photo3);
		assertUploaded(f[2], c.file);
	}
}
