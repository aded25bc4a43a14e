package com.mirilin.com.hope;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;

import helpers.LangHolder;

public class PagesTest extends AppTest {

	/** Opens the page in that language; its title and text (HTML rendered) show, in that layout's direction. */
	static void page(Class<? extends Activity> screen, String lang, String title, String text, int gravity) {
		LangHolder.getInstance().setData(lang);
		Activity page = open(screen);
		TextView t1 = page.findViewById(R.id.textView1), body = page.findViewById(R.id.textView2);
		waitUntil(() -> title.equals(t1.getText().toString()));
		assertEquals(text, body.getText().toString().trim());
		assertEquals(gravity, t1.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	/** About in English, then in Arabic. */
	@Test
	public void aboutInTheAppsLanguage() {
		page(Desc.class, "en", "About us", "Hope brings people who need help together with people who can give it.", Gravity.LEFT);
		page(Desc.class, "ar", "من نحن", "يجمع الأمل بين من يحتاجون المساعدة ومن يستطيعون تقديمها.", Gravity.RIGHT);
	}

	/** Conditions in English, then in Arabic. */
	@Test
	public void conditionsInTheAppsLanguage() {
		page(Conditions.class, "en", "Terms and conditions", "Post only true cases.\n\nEvery case is reviewed and may be removed.", Gravity.LEFT);
		page(Conditions.class, "ar", "الشروط والأحكام", "انشر الحالات الصحيحة فقط.\n\nتتم مراجعة كل حالة ويمكن حذفها.", Gravity.RIGHT);
	}
}
