/*
 * Checks the Contact screen: AccountTest.update gives the logged-in user a profile, the screen is
 * opened and waited on until that profile fills its fields, then the send button is tapped through
 * AccountTest.click with the string resource each tap should answer with.
 */
package com.mirilin.com.hope;

import static com.mirilin.com.hope.AccountTest.click;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import backend.Backend;

/** Contact. */
public class ContactTest extends AppTest {

	/** Filled from the profile; checks; sent, and the fields cleared. */
	@Test
	public void filledCheckedSentAndCleared() {
		AccountTest.update(logIn("0900"), "0900", "Mona", "mona@example.org", "1", "1");
		Contact c = open(Contact.class);
		waitUntil(() -> "Mona".equals(c.ed_Name.getText().toString()));
		assertEquals("mona@example.org", c.ed_Email.getText().toString());
		assertEquals("0900", c.ed_Mobile.getText().toString());
		// The checks run in order: empty message, then mobile "abc", then email "bad", each step
		// fixing the one before.
		click(c.btn_register, R.string.EmptyField); // no message
		c.ed_Feedback.setText("Thank you");
		c.ed_Mobile.setText("abc");
		click(c.btn_register, R.string.ValidMobile);
		c.ed_Mobile.setText("0900");
		c.ed_Email.setText("bad");
		click(c.btn_register, R.string.ValidMail);
		c.ed_Email.setText("mona@example.org");
		click(c.btn_register, R.string.FeedBackSent);
		// Backend stores each sent contact form as a map of its four fields.
		assertEquals(Map.of("name", "Mona", "email", "mona@example.org", "mobile", "0900", "text", "Thank you"),
				Backend.contacts.get(0));
		assertEquals("", c.ed_Name.getText().toString() + c.ed_Email.getText() + c.ed_Mobile.getText()
				+ c.ed_Feedback.getText());
	}

	/** What was typed stays when the user leaves the screen a while and comes back. */
	@Test
	public void typedMessageStaysAfterLeaving() {
		AccountTest.update(logIn("0901"), "0901", "Mona", "mona@example.org", "1", "1");
		ActivityController<Contact> c = Robolectric.buildActivity(Contact.class).setup();
		waitUntil(() -> "Mona".equals(c.get().ed_Name.getText().toString()));
		c.get().ed_Feedback.setText("Thank you");
		c.get().ed_Name.setText("Mona Ali");
		// A full pause-to-resume round trip, with settle after it, lets any reload answers in; the
		// typed message and the edited name must survive them.
		c.pause().stop().restart().start().resume();
		settle();
		assertEquals("Thank you|Mona Ali", c.get().ed_Feedback.getText() + "|" + c.get().ed_Name.getText());
	}
}
