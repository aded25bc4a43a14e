/*
 * Robolectric tests that drive the account screens against the in-process Backend. Each test fills
 * a screen's fields, presses its buttons, then waits for a toast or a started activity, because
 * replies arrive asynchronously. The helpers click, pick and next hide that waiting. Results are
 * checked on screen, in the shared holders and in Backend's users, broken and forgotten state.
 */
package com.mirilin.com.hope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import helpers.FaceIdHolder;
import helpers.LoginHolder;
import helpers.NameHolder;
import helpers.ProductHolder;

/** Profile, Register, Login, Forgot password (Contact is in ContactTest). */
public class AccountTest extends AppTest {

	/** Clicks and waits for the toast of that text. */
	static void click(View button, int toast) {
		// The reset comes first so that an earlier toast with the same text cannot satisfy the
		// wait.
		ShadowToast.reset();
		button.performClick();
		String want = RuntimeEnvironment.getApplication().getString(toast);
		// The toast appears only after the reply arrives, so the test polls for it.
		waitUntil(() -> want.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** Opens the button's single-choice dialog and picks that row. */
	static void pick(Button button, int row) {
		button.performClick();
		// The latest dialog is the one this click just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	static String next(Activity a) {
		// peek leaves the start queued, so a later getNextStartedActivity still sees the same
		// intent.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).peekNextStartedActivity().getComponent().getClassName();
	}

	static void update(int id, String mobile, String name, String email, String country, String lang) {
		// Password is sent empty and gender fixed at "2", which the profile form later shows as
		// Female.
		post("updateAccount/" + id, "mobile", mobile, "email", email, "name", name, "password", "",
				"gender", "2", "countryid", country, "lang", lang);
	}

	/** The form shows the stored profile; a changed one is sent and kept. */
	@Test
	public void profileFilledAndUpdated() {
		int id = logIn("0111");
		update(id, "0111", "Sara", "sara@example.org", "3", "2");
		// Opened after the update, so the form must show the stored values.
		Profile p = open(Profile.class);
		waitUntil(() -> "Sara".equals(p.ed_Name.getText().toString()));
		assertEquals("0111", p.ed_Mobile.getText().toString());
		assertEquals("sara@example.org", p.ed_Email.getText().toString());
		// Country id 3 is shown as Saudi Arabia and language 2 as Arabic.
		assertEquals("Saudi Arabia", p.selectArea.getText().toString());
		assertEquals("Arabic", p.selectLang.getText().toString());
		assertEquals(View.VISIBLE, p.Female.getVisibility());
		p.ed_Name.setText("Sara Ali");
		// Row 1 shows Egypt and is stored as country_id 1, as the asserts below check.
		pick(p.selectArea, 1);
		assertEquals("Egypt", p.selectArea.getText().toString());
		pick(p.selectLang, 1);
		click(p.btn_register, R.string.UpdateDone);
		Backend.User u = Backend.users.get(id);
		assertEquals("Sara Ali", u.name);
		assertEquals(1, u.country_id);
		assertEquals(1, u.lang);
		// A successful update also refreshes the shared name.
		assertEquals("Sara Ali", NameHolder.getInstance().getData());
	}

	/** Each check, and the backend's "a" and "b"; logged out, the screen sends to Login. */
	@Test
	public void profileChecksAndTakenAnswers() {
		// Not logged in yet, so Profile must start Login.
		Profile out = open(Profile.class);
		assertEquals(Login.class.getName(), next(out));
		int other = logIn("0333");
		update(other, "0333", "Other", "taken@example.org", "1", "1");
		// Logging in last makes 0222 the current account.
		logIn("0222");
		Profile p = open(Profile.class);
		waitUntil(() -> "0222".equals(p.ed_Mobile.getText().toString()));
		// The checks run in this order: e-mail, password match, mobile, e-mail form, country, then
		// the backend's taken mobile and taken e-mail.
		click(p.btn_register, R.string.EmptyField); // no e-mail yet
		p.ed_Email.setText("me@example.org");
		p.ed_Pass.setText("x");
		click(p.btn_register, R.string.PassValid);
		p.ed_Pass2.setText("x");
		p.ed_Mobile.setText("abc");
		click(p.btn_register, R.string.ValidMobile);
		p.ed_Mobile.setText("0222");
		p.ed_Email.setText("bad");
		click(p.btn_register, R.string.ValidMail);
		p.ed_Email.setText("me@example.org");
		click(p.btn_register, R.string.EmptyField); // no country
		pick(p.selectArea, 2);
		pick(p.selectLang, 1);
		p.ed_Mobile.setText("0333");
		click(p.btn_register, R.string.ExistMobile);
		p.ed_Mobile.setText("0222");
		p.ed_Email.setText("taken@example.org");
		click(p.btn_register, R.string.ExistEmail);
		// None of the refused tries saved anything: the current account's e-mail is still empty.
		assertEquals("", Backend.users.get(Integer.parseInt(FaceIdHolder.getInstance().getData())).email);
	}

	/** The photo's dialog removes it here and at the backend. */
	@Test
	public void profileRemovesPhoto() {
		// The account is made with a photo so that the remove control shows.
		int id = Integer.parseInt(post("addAccount/", "mobile", "0444", "name", "Ann", "password", "p",
				"gender", "1", "image", PHOTO));
		// Logs in by setting the holders directly, as Login does.
		LoginHolder.getInstance().setData("login");
		FaceIdHolder.getInstance().setData(Integer.toString(id));
		Profile p = open(Profile.class);
		waitUntil(() -> p.RemovePhoto.getVisibility() == View.VISIBLE);
		p.Photo.performClick();
		// The positive button confirms the removal.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> Backend.users.get(id).photo.isEmpty());
		assertEquals(View.GONE, p.RemovePhoto.getVisibility());
	}

	/** No countries loaded: Update asks for one; a photo source with no file says so; an empty reply is an error. */
	@Test
	public void profileWithoutCountriesFileOrReply() {
		// With getCountries broken, no countries load.
		Backend.broken.put("getCountries", "500");
		logIn("0224");
		Profile p = open(Profile.class);
		waitUntil(() -> "0224".equals(p.ed_Mobile.getText().toString()));
		p.ed_Email.setText("me@example.org");
		click(p.btn_register, R.string.EmptyField); // no country to choose
		// Called directly with request code 1 and an intent that carries no file.
		p.onActivityResult(1, Activity.RESULT_OK, noFile());
		assertEquals(p.getString(R.string.UnKnownError), ShadowToast.getTextOfLatestToast());
		// With the entry removed, the next screen loads countries normally.
		Backend.broken.remove("getCountries");
		Profile q = open(Profile.class);
		waitUntil(() -> "0224".equals(q.ed_Mobile.getText().toString()));
		q.ed_Email.setText("me@example.org");
		pick(q.selectArea, 1);
		pick(q.selectLang, 1);
		// An empty updateAccount reply must end in the connection error.
		Backend.broken.put("updateAccount", "");
		click(q.btn_register, R.string.ConnError);
	}

	static SetRegister register(String name, String mobile, String pass, String pass2) {
		SetRegister r = open(SetRegister.class);
		r.ed_Name.setText(name);
		r.ed_Mobile.setText(mobile);
		r.ed_Pass.setText(pass);
		r.ed_Pass2.setText(pass2);
		return r;
	}

	/** The account is made, logged in, and the user goes back to the case that sent him. */
	@Test
	public void registerLogsInAndReturnsToCase() {
		// Another account makes the case, then logs out, so registering starts logged out.
		int c = addCase(logIn("0500"), "Roof");
		logOut();
		// Set the way Login reads it: the case that sent the user here.
		ProductHolder.getInstance().setData(Integer.toString(c));
		SetRegister r = register("Omar", "0555", "pw", "pw");
		r.btn_register.performClick();
		assertEquals(Case.class.getName(), next(r));
		// Pops the same intent that next only peeked at, to read its ID extra.
		assertEquals(c, shadowOf(r).getNextStartedActivity().getIntExtra("ID", 0));
		assertEquals("login", LoginHolder.getInstance().getData());
		// The stored id equals the raw login reply for the new credentials.
		assertEquals(FaceIdHolder.getInstance().getData(), post("login/", "mobile", "0555", "password", "pw"));
		assertEquals("Omar", Backend.users.get(Integer.parseInt(FaceIdHolder.getInstance().getData())).name);
	}

	/** Empty fields, passwords that differ, a bad mobile and a taken one; then home when no case sent him. */
	@Test
	public void registerChecksTakenMobileThenHome() {
		logIn("0600");
		logOut();
		SetRegister r = register("Omar", "", "pw", "pw");
		click(r.btn_register, R.string.EmptyField);
		r.ed_Mobile.setText("0600");
		r.ed_Pass2.setText("px");
		click(r.btn_register, R.string.PassValid);
		r.ed_Pass2.setText("pw");
		r.ed_Mobile.setText("abc");
		click(r.btn_register, R.string.ValidMobile);
		r.ed_Mobile.setText("0600");
		click(r.btn_register, R.string.ExistMobile);
		// After all the refusals no screen has started, the user is still logged out, and only the
		// 0600 account exists.
		assertNull(shadowOf(r).getNextStartedActivity());
		assertEquals("logout", LoginHolder.getInstance().getData());
		assertEquals(1, Backend.users.size());
		r.ed_Mobile.setText("0601");
		r.btn_register.performClick();
		assertEquals(Cases.class.getName(), next(r));
		assertEquals("login", LoginHolder.getInstance().getData());
	}

	/** A photo source with no file says so; an empty reply is an error and logs nobody in. */
	@Test
	public void registerNoFileAndEmptyReply() {
		SetRegister r = register("Omar", "0556", "pw", "pw");
		r.onActivityResult(1, Activity.RESULT_OK, noFile());
		assertEquals(r.getString(R.string.UnKnownError), ShadowToast.getTextOfLatestToast());
		Backend.broken.put("addAccount", "");
		click(r.btn_register, R.string.ConnError);
		assertEquals("logout", LoginHolder.getInstance().getData());
	}

	/** Empty field, no match, then logged in and home; Register and Forgot password open. */
	@Test
	public void loginChecksLogsInAndOpensOthers() {
		int id = logIn("0700");
		logOut();
		Login l = open(Login.class);
		l.ed_Mobile.setText("0700");
		// Only the mobile is filled, so the check stops at the empty password.
		click(l.btn_login, R.string.EmptyField);
		l.ed_Pass.setText("wrong");
		click(l.btn_login, R.string.LoginNoMatch);
		assertEquals("logout", LoginHolder.getInstance().getData());
		// logIn must have made the account with the password secret, since this login matches it.
		l.ed_Pass.setText("secret");
		l.btn_login.performClick();
		assertEquals(Cases.class.getName(), next(l));
		assertEquals("login", LoginHolder.getInstance().getData());
		assertEquals(Integer.toString(id), FaceIdHolder.getInstance().getData());
		// Pops the Cases start so that the next check sees the Register start.
		shadowOf(l).getNextStartedActivity();
		l.btn_register.performClick();
		assertEquals(SetRegister.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		l.btn_forget.performClick();
		assertEquals(ForgetPass.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
	}

	/** Empty, unknown e-mail (bare 0), then sent (bare 1). */
	@Test
	public void forgotPassword() {
		update(logIn("0800"), "0800", "Me", "me@example.org", "1", "1");
		ForgetPass f = open(ForgetPass.class);
		click(f.sendPass, R.string.EmptyField);
		f.username.setText("nobody@example.org");
		click(f.sendPass, R.string.NonExistEmail);
		f.username.setText("me@example.org");
		click(f.sendPass, R.string.PasswordSent);
		// Backend.forgotten lists each address that was sent a password; here it holds only the
		// known one.
		assertEquals(java.util.List.of("me@example.org"), Backend.forgotten);
	}
}
