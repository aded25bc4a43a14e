/*
 * Shows the current user's own cases in a grid and lets the user search, delete or edit them, with
 * a side navigation drawer. onStart builds the layout and its listeners and then calls loadCats.
 * loadCats requests the cases for the id held in FaceIdHolder. onResume writes the login state
 * from LoginHolder back to preferences, opening the Login screen when the user is not logged in,
 * and rebuilds the drawer menu. _Data keeps the full downloaded list, while adapter2 shows either
 * all of it or the subset that matches the search text.
 */
package com.mirilin.com.hope;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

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

import java.lang.reflect.Type;
import java.util.ArrayList;

import tasks.ActionBarFunction;

public class MyItems extends Activity {
	Activity Activity = this;
	private ProgressDialog simpleWaitDialog;
	TextView addCase;
	/**
	 * Set in onStart: 2 when the language holder holds "ar", otherwise 1.
	 */
	byte lang;
	GridView lv;
	CustomListCases adapter2;
	/**
	 * Full list from the last successful load; clearing the search text refills the adapter from
	 * it.
	 */
	ArrayList<DataInCases> _Data = new ArrayList<DataInCases>();
	Activity activity = this;
	Typeface font;
	String fileName = "MyLoginFile";
	SharedPreferences Login;
	ImageView MenuButton;
	// Sliding menu
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBar actionBar;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	ArrayList<DataInAds> Data = new ArrayList<DataInAds>();
	/**
	 * Backing list handed to adapter2, so the adapter's contents live here.
	 */
	ArrayList<DataInCases> Data2 = new ArrayList<DataInCases>();
	TextView tv_Week;
	SearchView searchV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("In ON CREATE -------------------");
		// Installs the handler for every thread in the process that has no handler of its own; 2
		// is passed through as given.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity,2));
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Both branches load the same layout; only the value of lang differs.
			if (LangHolder.getInstance().getData().equals("ar")) {
				setContentView(R.layout.activity_mycases);
				lang = 2;
			} else {
				setContentView(R.layout.activity_mycases);
				lang = 1;
			}

			actionBar = getActionBar();
			ActionBarFunction ABF = new ActionBarFunction(actionBar, activity,
					R.layout.custom_actionbar, R.string.app_name);
			ABF.hideActionBar();
			addCase = (TextView) findViewById(R.id.AddCase);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
			tv_Week = (TextView) findViewById(R.id.tv_Week);
			// Appending "" makes a String whatever GetDay.Current returns, so setText shows it as
			// text and does not treat it as a resource id.
			tv_Week.setText(GetDay.Current() + "");
			lv = (GridView) findViewById(R.id.listViewOrders);
			adapter2 = new CustomListCases(activity, Data2);
			// Create Object from SearchView
			searchV = (SearchView) findViewById(R.id.SearchCity);

			font = Typeface.createFromAsset(activity.getAssets(),
					"fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
			addCase.setTypeface(font);

			lv.setAdapter(adapter2);
			// Must run after font is created, because setupSearchView applies font to the search
			// text.
			setupSearchView();
			

			addCase.setOnClickListener(new View.OnClickListener() {

				// Opens the screen for adding a new case
				@Override
				public void onClick(View v) {
					startActivity(new Intent(activity, AddCase.class));
					overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

				}
			});

			// position is final so the dialog callbacks can use it; each callback reads the
			// adapter item at that position when the button is pressed.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Asks whether the tapped case should be deleted or edited
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.SelectAction);
					builder.setMessage(R.string.ActionMsg);
					builder.setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {
				        	   // The delete request is sent and the item is taken out of the
				        	   // adapter at once, without waiting for the server's reply.
				        	   deleteProd(adapter2.getItem(position).id);
				        	   adapter2.remove(adapter2.getItem(position));
				        	   adapter2.notifyDataSetChanged();
				           }
				       });
					builder.setNegativeButton(R.string.Edit, new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface dialog, int id) {
	                    	   Intent i = new Intent(activity,EditCase.class);
	                    	   i.putExtra("ID",adapter2.getItem(position).id);
	                    	   startActivity(i);
	   						overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	                       }
	                   });
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		} catch (Exception ex) {
			// Any exception while building the screen, such as a null language holder, sends the
			// user back to the splash screen, and return skips loadCats.
			startActivity(new Intent(activity, MainActivity.class));
			finish();
			return;
		}
		// Runs on every onStart, so coming back to this screen reloads the list from the server.
		loadCats();

	}
	/**
	 * getIdentifier with a full "android:id/..." name and null type and package finds the
	 * framework's own search-plate and text-view ids at runtime.
	 */
	private void setupSearchView() {

		searchV.setBackgroundResource(R.drawable.ic_search);
		int searchPlateId = searchV.getContext().getResources()
				.getIdentifier("android:id/search_plate", null, null);
		View searchPlateView = searchV.findViewById(searchPlateId);
		if (searchPlateView != null) {
			searchPlateView.setBackgroundColor(Color.TRANSPARENT);
		}
		int searchTextViewId = searchV.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		AutoCompleteTextView searchTextContent = (AutoCompleteTextView) searchV.findViewById(searchTextViewId);
		searchTextContent.setTextSize(15);
		searchTextContent.setTypeface(font);
		searchTextContent.setGravity(Gravity.CENTER);

		// Together with setIconified(false) below, this keeps the field expanded; the keyboard is
		// then hidden and focus cleared so it does not pop up when the screen opens.
		searchV.setIconifiedByDefault(false);
		searchV.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {

				// Returning false leaves submit to the default handling; filtering happens as the
				// text changes.
				return false;
			}

			public boolean onQueryTextChange(String newText) {

				// Example: typing "ab" filters through CustomListCases' Filter; deleting back to
				// "" refills the adapter from _Data. Returning true marks the change as handled.
				String newSearch = newText;
				if (TextUtils.isEmpty(newSearch)) {
					adapter2.clear();
					adapter2.addAll(_Data);
				} else {

					adapter2.getFilter().filter(newSearch);
				}
				return true;
			}
		});
		searchV.setSubmitButtonEnabled(false);

		searchV.setFocusableInTouchMode(true);
		searchV.setIconified(false);

		searchV.setQueryHint(getResources().getString(R.string.Search));
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchV.getWindowToken(), 0);
		searchV.clearFocus();
	
	}
	/**
	 * GETs myCases/<id from FaceIdHolder>. A progress dialog is shown in onStart, and the parsed
	 * ArrayList<DataInCases> replaces _Data before the adapter is cleared and refilled.
	 */
	private void loadCats() {
		AsyncHttpClient client = new AsyncHttpClient();
		String Url = "http://charity.example/home/myCases/"
				+ FaceIdHolder.getInstance().getData();
		client.get(Url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				simpleWaitDialog = ProgressDialog.show(activity,
						getString(R.string.LoadTitle),
						getString(R.string.Loading));

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);

				// onFinish dismisses the dialog again; dismissing a dialog that is no longer
				// showing does nothing.
				simpleWaitDialog.dismiss();
				try {
					Gson g = new Gson();
					Type t = new TypeToken<ArrayList<DataInCases>>() {
					}.getType();
					// Malformed JSON throws here and lands in the catch below, which shows the
					// connection-error toast.
					_Data = g.fromJson(content, t);
					adapter2.clear();
					adapter2.notifyDataSetChanged();
					adapter2.addAll(_Data);
					adapter2.notifyDataSetChanged();
				} catch (Exception ex) {

					simpleWaitDialog.dismiss();
					Toast.makeText(activity, R.string.ConnError,
							Toast.LENGTH_SHORT).show();

				}

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT)
						.show();

			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the dialog also closes on the failure
				// path.
				simpleWaitDialog.dismiss();
				super.onFinish();
			}

		});

	}

	/**
	 * Runs after each onStart and on every return to the screen, so the preferences and the drawer
	 * are refreshed each time.
	 */
	@Override
	protected void onResume() {
		try {
			// If the holder's value is null, the call throws; the empty catch skips the whole
			// block, so no redirect happens.
			if (LoginHolder.getInstance().getData().equals("login")) {
				Login = activity.getSharedPreferences(fileName, 0);
				SharedPreferences.Editor edit = Login.edit();
				edit.putString("isLogin", "login");
				edit.putString("UserID", FaceIdHolder.getInstance().getData());
				edit.commit();
			} else {
				Login = activity.getSharedPreferences(fileName, 0);
				SharedPreferences.Editor edit = Login.edit();
				edit.putString("isLogin", "logout");
				edit.putString("UserID", "0");
				edit.putString("UserType", "0");
				edit.commit();
				LoginHolder.getInstance().setData("logout");
				FaceIdHolder.getInstance().setData("0");
				// Login.class names the activity type Login, not the SharedPreferences field of
				// the same name; Java resolves a class literal as a type. This activity is not
				// finished.
				startActivity(new Intent(activity, Login.class));
				overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
			}
		} catch (Exception ex) {

		}
		// The drawer is rebuilt on each resume. CreateMenu fills navDrawerItems from the titles
		// and icons.
		try {
			navMenuTitles = getResources().getStringArray(
					R.array.nav_drawer_items);

			// nav drawer icons from resources
			navMenuIcons = getResources().obtainTypedArray(
					R.array.nav_drawer_icons);

			navDrawerItems = new ArrayList<NavDrawerItem>();

			AdminMenu.CreateMenu(navDrawerItems, navMenuTitles, navMenuIcons);

			// Recycle the typed array
			navMenuIcons.recycle();

			adapter = new NavDrawerListAdapter(activity, getApplicationContext(),
					navDrawerItems);
			mDrawerList.setAdapter(adapter);
			// listener
			MenuButton = (ImageView) findViewById(R.id.MenuButton);
			MenuButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
						mDrawerLayout.closeDrawer(mDrawerList);
					} else {
						mDrawerLayout.openDrawer(mDrawerList);
					}

				}
			});
			mDrawerList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// AdminMenu.displayView decides what the tapped position opens and is
							// given the drawer so it can close it.
							AdminMenu.displayView(position, activity,mDrawerLayout,
									mDrawerList);
						}
					});
		} catch (Exception ex) {

		}
		super.onResume();
	}
	/**
	 * POSTs the case id as the form field "id". The success body is ignored; only a failure shows
	 * the connection-error toast.
	 */
	private void deleteProd(int id) {
		AsyncHttpClient client = new AsyncHttpClient();
		String Url = "http://charity.example/home/deleteCase/";
		RequestParams params1 = new RequestParams();
		params1.put("id", Integer.toString(id));



		client.post(Url, params1, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				
				
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});

	}
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and leaves the activity only when the drawer is already
		// shut.
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * When Click On home Button Called Cases Activity to Open
	 */
	public void gotoHome(View v) {
		startActivity(new Intent(activity, Cases.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	/**
	 * When Click On my cases Button Called MyItems Activity to Open
	 */
	public void gotoMyCase(View v) {
		// Starts a new MyItems on top of this one; its onStart loads the list again.
		startActivity(new Intent(activity, MyItems.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	/**
	 * When Click On favourites Button Called Fav Activity to Open
	 */
	public void gotoFav(View v) {
		startActivity(new Intent(activity, Fav.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	/**
	 * When Click On search Button Called Search Activity to Open
	 */
	public void gotoSearch(View v) {
		// connecting intent with Search
		startActivity(new Intent(activity, Search.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

	/**
	 * When Click On Winners Button Called Winners Activity to Open
	 */
	public void gotoWin(View v) {
		startActivity(new Intent(activity, Winners.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	}

}
