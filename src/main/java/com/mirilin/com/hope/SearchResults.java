/*
 * Shows a grid of cases passed in as JSON by the starting Intent, and lets the user filter it by
 * typing, open a case, add a case or use the navigation drawer. onCreate only installs the crash
 * handler and creates empty lists. onStart builds the layout, wires the views and calls
 * setupSearchView, then loadCats, which parses the "SearchObject" extra into _Data and fills
 * adapter2. The search box filters adapter2 and refills it from _Data when the query is cleared,
 * so _Data keeps the unfiltered list. onResume writes the login state to shared preferences and
 * builds the drawer on the mDrawerList found in onStart.
 */
package com.mirilin.com.hope;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import customLists.CustomListCases;
import customLists.NavDrawerListAdapter;

import dataInLists.DataInAds;
import dataInLists.DataInCases;
import dataInLists.NavDrawerItem;

import helpers.AdminMenu;
import helpers.ExceptionHandler;
import helpers.FaceIdHolder;
import helpers.GetDay;
import helpers.LangHolder;
import helpers.LoginHolder;

import java.util.ArrayList;

import tasks.ActionBarFunction;

public class SearchResults extends Activity {

	/**
	 * Set to 2 when the language holder says "ar" and to 1 otherwise; both branches load the same
	 * layout.
	 */
	byte lang;
	/**
	 * _Data holds the full parsed list used to restore the grid after the query is cleared; Data2
	 * is the list adapter2 is built on.
	 */
	ArrayList<DataInCases> _Data, Data2;
	GridView lv;
	CustomListCases adapter2;
	ArrayList<DataInAds> Data;
	private ProgressDialog simpleWaitDialog;
	TextView tv_Week, addCase;
	Typeface font;
	SearchView searchV;
	String searchRes;
	private ActionBar actionBar;
	ImageView MenuButton;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	SharedPreferences Login;
	/**
	 * Shared preferences file that onResume writes the isLogin, UserID and UserType values into.
	 */
	String fileName = "MyLoginFile";

	/**
	 * Both fields refer to this activity, so the anonymous listeners below can pass it as a
	 * Context.
	 */
	Activity Activity = this;
	Activity activity = this;

	/**
	 * Views are not built here but in onStart, so they are rebuilt and the results re-parsed each
	 * time the activity comes back to the foreground.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("In ON CREATE -------------------");
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity,2));
		Data = new ArrayList<DataInAds>();
		_Data = new ArrayList<DataInCases>();
		Data2 = new ArrayList<DataInCases>();	}

	protected void onStart() {
		super.onStart();
 
		// Any exception in this block, such as a null language value or a missing extras Bundle,
		// sends the user to MainActivity and ends this screen; the return keeps loadCats from
		// running.
		try{
			if (LangHolder.getInstance().getData().equals("ar")) {
				setContentView(R.layout.activity_searchcase);
				lang = 2;
			} else {
				setContentView(R.layout.activity_searchcase);
				lang = 1;
			}
			actionBar = getActionBar();
			ActionBarFunction ABF = new ActionBarFunction(actionBar, activity, R.layout.custom_actionbar, R.string.app_name);
			ABF.hideActionBar();

			addCase = (TextView)findViewById(R.id.AddCase);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
			tv_Week = (TextView) findViewById(R.id.tv_Week);
			// GetDay.Current() is appended to an empty string so setText receives its text form.
			tv_Week.setText(GetDay.Current()+"");
			// A JSON array that loadCats parses into a list of DataInCases.
			searchRes = getIntent().getExtras().getString("SearchObject");
			lv = (GridView) findViewById(R.id.listViewOrders);
			// adapter2 starts on Data2 and is filled by loadCats once the views are wired.
			adapter2 = new CustomListCases(activity, Data2);
			searchV = (SearchView)findViewById(R.id.SearchCity);
			font = Typeface.createFromAsset(activity.getAssets(),
					"fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");

			addCase.setTypeface(font);
			lv.setAdapter(adapter2);
			// Must come after font is created, because the search text field is given that
			// typeface.
			setupSearchView();
			addCase.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(activity, AddCase.class));
					overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				}
			});
			// The "ID" sent to Case is read from adapter2 rather than _Data, so it belongs to the
			// item shown at the tapped position.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent i = new Intent(activity, Case.class);
					i.putExtra("ID", adapter2.getItem(position).id);
					startActivity(i);
					overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				}
			});
		}catch(Exception e){
			startActivity(new Intent(activity, MainActivity.class));
			finish();
			return;
		}
		loadCats();
	}
	/**
	 * Styles the framework SearchView by finding its internal views through their android ids,
	 * then wires text changes to adapter2's filter.
	 */
	private void setupSearchView() {
		searchV.setBackgroundResource(R.drawable.ic_search);

		// getIdentifier returns 0 when no such id exists, and findViewById then gives null, which
		// the check below guards against.
		int searchPlateId = searchV.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View searchPlateView = searchV.findViewById(searchPlateId);
		if (searchPlateView != null) {
			searchPlateView.setBackgroundColor(Color.TRANSPARENT);
		}

		AutoCompleteTextView searchTextContent = (AutoCompleteTextView) searchV.findViewById(searchV.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));

		searchTextContent.setTextSize(15);
		searchTextContent.setTypeface(font);
		searchTextContent.setGravity(Gravity.CENTER);
		searchV.setIconifiedByDefault(false);
		searchV.setOnQueryTextListener(new OnQueryTextListener()
		{
			public boolean onQueryTextSubmit(String query)
			{
				// Returning false leaves submit to the SearchView's default handling; the submit
				// button is disabled further down.
				return false;
			}

			public boolean onQueryTextChange(String newText)
			{
				// An empty query refills adapter2 with every item in _Data instead of filtering;
				// any other text is passed to the adapter's filter.
				if (TextUtils.isEmpty(newText)) {
					adapter2.clear();
					adapter2.addAll(_Data);
				} else {
					adapter2.getFilter().filter(newText);
				}
				return true;
			}
		});

		searchV.setSubmitButtonEnabled(false);
		searchV.setFocusableInTouchMode(true);
		searchV.setIconified(false);
		searchV.setQueryHint(getResources().getString(R.string.Search));
		// Hiding the keyboard and clearing focus keeps the expanded search box from taking input
		// as soon as the screen opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchV.getWindowToken(), 0);
		searchV.clearFocus();
	}
	/**
	 * Parses searchRes into _Data and replaces adapter2's contents with it. The anonymous
	 * TypeToken subclass carries the generic list type, which is erased at run time. A parse
	 * failure jumps to the ConnError toast before adapter2 is cleared.
	 */
	private void loadCats() {
		try {

			Gson g = new Gson();
			java.lang.reflect.Type t = new TypeToken<ArrayList<DataInCases>>() {
			}.getType();
			_Data = g.fromJson(searchRes, t);
			adapter2.clear();
			adapter2.notifyDataSetChanged();
			adapter2.addAll(_Data);
			adapter2.notifyDataSetChanged();

		} catch (Exception e) {
			if (simpleWaitDialog != null) {
				simpleWaitDialog.dismiss();
			}
			Toast.makeText(activity, R.string.ConnError,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Copies the login state from LoginHolder into MyLoginFile: "login" stores the FaceIdHolder
	 * ID, anything else stores logout with UserID and UserType "0" and resets both holders to
	 * match. A null holder value throws on equals, and the empty catch then skips the sync.
	 */
	protected void onResume() {
		try {
			if (LoginHolder.getInstance().getData().equals("login")) {
				Login = getSharedPreferences(fileName, 0);
				SharedPreferences.Editor editor = Login.edit();
				editor.putString("isLogin", "login");
				editor.putString("UserID", FaceIdHolder.getInstance().getData());
				editor.commit();

			} else {
				Login = getSharedPreferences(fileName, 0);
				SharedPreferences.Editor editor = Login.edit();
				editor.putString("isLogin", "logout");
				editor.putString("UserID", "0");
				editor.putString("UserType", "0");
				editor.commit();
				LoginHolder.getInstance().setData("logout");
				FaceIdHolder.getInstance().setData("0");
			}

		} catch (Exception e) {
		}
		// The drawer is rebuilt on every resume, using mDrawerLayout and mDrawerList found in
		// onStart, which runs before onResume.
		try{
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
			navDrawerItems = new ArrayList<NavDrawerItem>();
			AdminMenu.CreateMenu(navDrawerItems, navMenuTitles, navMenuIcons);
			// The TypedArray is recycled only after AdminMenu.CreateMenu has read the icons into
			// navDrawerItems.
			navMenuIcons.recycle();
			adapter = new NavDrawerListAdapter(activity,getApplicationContext(), navDrawerItems);

			mDrawerList.setAdapter(adapter);
			MenuButton = (ImageView) findViewById(R.id.MenuButton);
			MenuButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDrawerLayout.isDrawerOpen(mDrawerList))
						mDrawerLayout.closeDrawer(mDrawerList);
					else
						mDrawerLayout.openDrawer(mDrawerList);
				}
			});
			mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					AdminMenu.displayView(position,activity,mDrawerLayout,mDrawerList);
				}
			});

		}catch(Exception e){}
		// super.onResume runs last, after the preferences and the drawer are set up.
		super.onResume();
	}

	/**
	 * Back first closes an open drawer; it leaves the screen only when the drawer is already
	 * closed.
	 */
	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Public with a single View parameter, the form an android:onClick layout attribute calls;
	 * this and the four methods below each open one screen with the same slide animation.
	 */
	public void gotoHome(View v) {
		startActivity(new Intent(activity, Cases.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	public void gotoMyCase(View v) {
		startActivity(new Intent(activity, MyItems.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	public void gotoFav(View v) {
		startActivity(new Intent(activity, Fav.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	public void gotoSearch(View v) {
		startActivity(new Intent(activity, Search.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	public void gotoWin(View v) {
		startActivity(new Intent(activity, Winners.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}
}
