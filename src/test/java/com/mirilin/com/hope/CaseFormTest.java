package com.mirilin.com.hope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import helpers.FaceIdHolder;
import helpers.Photo1Holder;
import helpers.Photo2Holder;
import helpers.Photo3Holder;
import helpers.Photo4Holder;
import helpers.PhotoHolder;

public class CaseFormTest extends AppTest {

	/** The gallery: content://gallery.test/{path} answers a MediaStore "_data" query with that file's path. */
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

	static final byte[] PNG = read("stubs/backend/ad.png");

	@Before
	public void gallery() {
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		for (helpers.StringHolder h : new helpers.StringHolder[] { PhotoHolder.getInstance(),
				Photo1Holder.getInstance(), Photo2Holder.getInstance(), Photo3Holder.getInstance(),
				Photo4Holder.getInstance() })
			h.setData("");
	}

	static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A real file on disk, as the gallery would hold it. */
	static File file(String suffix, byte[] data) throws Exception {
		File f = File.createTempFile("pick", suffix);
		f.deleteOnExit();
		Files.write(f.toPath(), data);
		return f;
	}

	/** Answers the picker the tap started with that file, as the gallery app would. */
	static void pick(Activity a, String type, File f) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals(type, get.getType());
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery.test" + f.getAbsolutePath())));
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void choose(View button, int item) {
		button.performClick();
		shadowOf(dialog()).clickOnItem(item);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Taps and answers the toast the tap leads to (at once or after the backend's answer). */
	static String toastOf(View v) {
		int n = ShadowToast.shownToastCount();
		v.performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	static void fill(AddCase a, String name) {
		a.ed_Name.setText(name);
		a.ed_Address.setText("Nile street 5");
		a.edit_Mobile.setText("0100");
		a.edit_Mobile2.setText("0200");
		a.edit_Email.setText("amal@example.org");
		a.ed_Desc.setText("Needs surgery");
	}

	/** Job 7: the form with country, language, gender, photos picked from the gallery and a video is sent as a new case. */
	@Test
	public void addCaseUploadsThePickedFiles() throws Exception {
		int user = logIn("0501");
		AddCase a = open(AddCase.class);
		waitUntil(() -> a.langs.size() == 3);
		fill(a, "Amal");
		choose(a.selectArea, 2);
		assertEquals("Jordan", a.selectArea.getText().toString());
		choose(a.selectLang, 1);
		assertEquals("English", a.selectLang.getText().toString());
		a.Male.performClick();
		assertEquals(View.VISIBLE, a.Female.getVisibility());
		File photo = file(".png", PNG), video = file(".mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		for (View v : new View[] { a.Photo, a.Photo1, a.Photo2, a.Photo3 }) {
			v.performClick();
			pick(a, "image/*", photo);
		}
		assertEquals(View.VISIBLE, a.RemovePhoto3.getVisibility());
		a.Photo3.performClick(); // a picked photo offers removal
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(View.GONE, a.RemovePhoto3.getVisibility());
		a.Video.performClick();
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // from the gallery
		pick(a, "video/*", video);
		assertEquals(View.VISIBLE, a.RemoveFile.getVisibility());

		assertEquals(a.getString(R.string.addDone), toastOf(a.btn_register));
		assertEquals(1, Backend.cases.size());
		Backend.Item c = Backend.cases.values().iterator().next();
		assertEquals(user, c.client_id);
		assertEquals("Amal|Nile street 5|0100|0200|amal@example.org|Needs surgery|2|1|2", c.name + "|" + c.address + "|"
				+ c.mobile + "|" + c.phone + "|" + c.email + "|" + c.desc + "|" + c.country_id + "|" + c.lang + "|" + c.gender);
		for (String url : new String[] { c.photo, c.photo1, c.photo2 })
			assertArrayEquals(PNG, Backend.files.get(url.substring(url.lastIndexOf('/') + 1)));
		assertEquals("", c.photo3);
		assertEquals("", c.photo4);
		assertArrayEquals(read(video.getPath()), Backend.files.get(c.file.substring(c.file.lastIndexOf('/') + 1)));
	}

	/** Job 7: logged out it asks for login; each check stops the send; "repeat" and "error" answers say so. */
	@Test
	public void addCaseChecksAndAnswers() throws Exception {
		assertEquals(Login.class.getName(),
				shadowOf(open(AddCase.class)).getNextStartedActivity().getComponent().getClassName());
		int user = logIn("0502");
		addCase(user, "Amal");
		AddCase a = open(AddCase.class);
		waitUntil(() -> a.langs.size() == 3);
		String empty = a.getString(R.string.EmptyField);
		assertEquals(empty, toastOf(a.btn_register));
		fill(a, "Amal");
		assertEquals(empty, toastOf(a.btn_register)); // no country
		choose(a.selectArea, 1);
		assertEquals(empty, toastOf(a.btn_register)); // no language
		choose(a.selectLang, 2);
		assertEquals(a.getString(R.string.PhotoLogo), toastOf(a.btn_register));
		File photo = file(".png", PNG);
		a.Photo.performClick();
		pick(a, "image/*", photo);
		assertEquals(a.getString(R.string.PhotoLogo1), toastOf(a.btn_register));
		a.Photo1.performClick();
		pick(a, "image/*", photo);
		assertEquals(a.getString(R.string.CaseRepeated), toastOf(a.btn_register));
		FaceIdHolder.getInstance().setData("999"); // an account the backend no longer knows
		a.ed_Name.setText("Amal 2");
		assertEquals(a.getString(R.string.UnKnownError), toastOf(a.btn_register));
		assertEquals(1, Backend.cases.size());
	}

	/** Job 8: my cases only; a tap offers edit (EditCase with its ID) or delete (gone from list and backend). */
	@Test
	public void myCasesEditOrDelete() {
		int user = logIn("0503");
		int older = addCase(user, "Older");
		int newer = addCase(user, "Newer");
		addCase(Integer.parseInt(post("addAccount/", "mobile", "0999", "name", "Other", "password", "x",
				"gender", "1")), "Not mine");
		MyItems m = open(MyItems.class);
		GridView grid = m.lv;
		waitUntil(() -> grid.getCount() == 2 && grid.getChildCount() == 2);
		assertEquals("Newer", ((TextView) grid.getChildAt(0).findViewById(R.id.caseName)).getText().toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Intent edit = shadowOf(m).getNextStartedActivity();
		assertEquals(EditCase.class.getName(), edit.getComponent().getClassName());
		assertEquals(newer, edit.getIntExtra("ID", 0));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !Backend.cases.containsKey(newer));
		assertEquals(1, grid.getCount());
		assertEquals(older, m.adapter2.getItem(0).id);
		assertEquals(2, Backend.cases.size());
	}

	/** Job 9: the form is filled from the backend; a photo is removed there; a new photo and the changes are saved. */
	@Test
	public void editCaseFillsRemovesAndUpdates() throws Exception {
		int user = logIn("0504");
		int id = Integer.parseInt(post("addCase/", "client_id", Integer.toString(user), "name", "Amal", "desc", "Needs",
				"address", "Street 1", "mobile", "0100", "phone", "0200", "email", "a@example.org", "country_id", "3",
				"lang", "1", "gender", "2", "photo", PHOTO, "photo1", PHOTO, "photo2", PHOTO));
		EditCase e = open(EditCase.class, caseIntent(EditCase.class, id));
		waitUntil(() -> "Amal".equals(e.ed_Name.getText().toString()));
		assertEquals("Street 1|0100|0200|a@example.org|Needs|Saudi Arabia|English", e.ed_Address.getText() + "|"
				+ e.edit_Mobile.getText() + "|" + e.edit_Mobile2.getText() + "|" + e.edit_Email.getText() + "|"
				+ e.ed_Desc.getText() + "|" + e.selectArea.getText() + "|" + e.selectLang.getText());
		assertEquals(View.VISIBLE, e.Female.getVisibility());
		assertEquals(View.GONE, e.Male.getVisibility());
		assertEquals(View.VISIBLE, e.RemovePhoto2.getVisibility());
		assertEquals(View.GONE, e.RemovePhoto3.getVisibility());

		e.Photo2.performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> Backend.cases.get(id).photo2.isEmpty());
		assertEquals(View.GONE, e.RemovePhoto2.getVisibility());

		e.ed_Desc.setText("");
		assertEquals(e.getString(R.string.EmptyField), toastOf(e.btn_register));
		e.ed_Desc.setText("Needs surgery");
		choose(e.selectArea, 1);
		File photo = file(".png", PNG);
		e.Photo1.performClick();
		pick(e, "image/*", photo);
		assertEquals(e.getString(R.string.UpdateDone), toastOf(e.btn_register));
		Backend.Item c = Backend.cases.get(id);
		assertEquals("Needs surgery|1|2", c.desc + "|" + c.country_id + "|" + c.gender);
		assertEquals(PHOTO, c.photo);
		assertNotEquals(PHOTO, c.photo1);
		assertArrayEquals(PNG, Backend.files.get(c.photo1.substring(c.photo1.lastIndexOf('/') + 1)));
		assertEquals("", c.photo2);
	}
}
