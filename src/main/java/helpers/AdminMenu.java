/*
 * Builds and handles the navigation drawer. CreateMenu appends one item per title and pairs it
 * with the icon at the same index. displayView closes the drawer and starts the screen at the
 * tapped position.
 */
package helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.mirilin.com.hope.Cases;
import com.mirilin.com.hope.Conditions;
import com.mirilin.com.hope.Contact;
import com.mirilin.com.hope.Desc;
import com.mirilin.com.hope.Fav;
import com.mirilin.com.hope.Login;
import com.mirilin.com.hope.MyItems;
import com.mirilin.com.hope.Profile;
import com.mirilin.com.hope.R;
import com.mirilin.com.hope.Search;
import com.mirilin.com.hope.Winners;

import java.util.ArrayList;

import dataInLists.NavDrawerItem;

public class AdminMenu {

	// Entries of R.array.nav_drawer_items, in this order
	private static final Class<?>[] screens = { Cases.class, Profile.class,
			MyItems.class, Fav.class, Search.class, Winners.class, Desc.class,
			Conditions.class, Contact.class, Login.class };

	public static void CreateMenu(ArrayList<NavDrawerItem> items,
			String[] titles, TypedArray icons) {
		for (int i = 0; i < titles.length; i++) {
			// getResourceId gives -1 when index i holds no resource id.
			items.add(new NavDrawerItem(titles[i], icons.getResourceId(i, -1)));
		}
	}

	public static void displayView(int position, Activity activity,
			DrawerLayout drawer, ListView list) {
		drawer.closeDrawer(list);
		// position indexes screens directly: 0 opens Cases and 9 opens the Login entry.
		Class<?> screen = screens[position];
		// When the user is already logged in, the Login entry logs out instead: the holders are
		// reset and Cases opens.
		if (screen == Login.class
				&& "login".equals(LoginHolder.getInstance().getData())) {
			// Logout: Cases.onResume stores it
			LoginHolder.getInstance().setData("logout");
			FaceIdHolder.getInstance().setData("0");
			screen = Cases.class;
		}
		activity.startActivity(new Intent(activity, screen));
		activity.overridePendingTransition(R.anim.right_slide_in,
				R.anim.right_slide_out);
	}
}
