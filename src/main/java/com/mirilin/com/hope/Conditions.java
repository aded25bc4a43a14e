/*
 * Shows a conditions text fetched from a web service in the language chosen through LangHolder,
 * inside a screen with a navigation drawer. onStart picks the Arabic or English layout from
 * LangHolder ("ar" sets lang 2, anything else lang 1), binds the views and fonts, then calls
 * loadData. loadData sends an async GET and fills the title and HTML body views from the JSON
 * reply. onResume runs after onStart, writes the login state to SharedPreferences and builds the
 * drawer on the views that onStart bound.
 */
package com.mirilin.com.hope;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import customLists.NavDrawerListAdapter;

import dataInLists.DataInAbout;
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

public class Conditions extends Activity{
	SharedPreferences Login;
	String fileName = "MyLoginFile";
	ImageView MenuButton;
	Activity activity = this, Activity = this;
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;

	private String[] navMenuTitles;
	private TypedArray navMenuIcons;

	private ActionBar actionBar;
	
	DataInAbout Data = new DataInAbout();
	
	TextView t1, tv_Week;
	TextView tv_Data;
	
	TextView addCase;
	
	byte lang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    System.out.println("In ON CREATE -------------------");
	    // Replaces the process-wide default handler on every onCreate, so uncaught exceptions from
	    // any thread reach ExceptionHandler.
	    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity,2));
	    
	}
	@Override
	protected void onStart() {
	    super.onStart();
	    try {
		    // A null language from LangHolder throws here and takes the catch path to
		    // MainActivity.
		    if (LangHolder.getInstance().getData().equals("ar")) {
		        setContentView(R.layout.activity_page);
		    	lang=2;
		    } else {
		        setContentView(R.layout.activity_page_en);
		    	lang=1;
		    }
		    actionBar = getActionBar();
		    ActionBarFunction ABF = new ActionBarFunction(actionBar,this,R.layout.custom_actionbar,R.string.About);
		    ABF.hideActionBar();
		    
		    addCase = (TextView) findViewById(R.id.AddCase);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
			tv_Week = (TextView) findViewById(R.id.tv_Week);
			// Concatenating with an empty string passes setText text, so a numeric result shows as
			// digits instead of being taken as a string resource id.
			tv_Week.setText(GetDay.Current()+"");
			
			t1 = (TextView) findViewById(R.id.textView1);
			
			tv_Data = (TextView) findViewById(R.id.textView2);
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
			tv_Data.setTypeface(font);
			t1.setTypeface(font);
			addCase.setTypeface(font);
			addCase.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(activity, AddCase.class));
					overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				}
			});
	    } catch (Exception ex) {
	    	// Any failure while building the screen opens MainActivity and finishes this one, and
	    	// the return skips loadData.
	    	startActivity(new Intent(activity, MainActivity.class));
	    	finish();
	    	return;
	    }
		
		// Runs after the views are bound because the response callbacks write into t1 and tv_Data.
		loadData();
	}
	@Override
	public void onBackPressed() {
		
		// Back first closes an open drawer and only leaves the screen when the drawer is already
		// shut.
		if (mDrawerLayout.isDrawerOpen(mDrawerList))
	          mDrawerLayout.closeDrawer(mDrawerList);
		else {
			super.onBackPressed();
		}

	}
	@Override
	protected void onResume() {
		// Persist the current login state
		try {
			// With "login", the UserID comes from FaceIdHolder. In every other case the stored
			// state and both holders are reset to "logout" and "0", so memory and storage agree. A
			// null from getData throws, and the empty catch then leaves the file unchanged.
			if (LoginHolder.getInstance().getData().equals("login")) {
				// Mode 0 is MODE_PRIVATE, and commit writes synchronously before onResume goes on.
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
			} catch (Exception ex) {
			
			}
		try {
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		navDrawerItems = new ArrayList<NavDrawerItem>();
		AdminMenu.CreateMenu(navDrawerItems, navMenuTitles, navMenuIcons);
		
		// Recycled only after CreateMenu has read the icons from it, since a recycled TypedArray
		// may not be used again.
		navMenuIcons.recycle();
		
		adapter = new NavDrawerListAdapter(activity,
				getApplicationContext(), navDrawerItems);
		mDrawerList.setAdapter(adapter);
		
		MenuButton = (ImageView) findViewById(R.id.MenuButton);
		MenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerOpen(mDrawerList))
			          mDrawerLayout.closeDrawer(mDrawerList);
				else 
					mDrawerLayout.openDrawer(mDrawerList);
			}
		});
		
		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row position alone tells AdminMenu which screen to open.
				AdminMenu.displayView(position, activity, mDrawerLayout,
						mDrawerList);

			}
		});
		
		} catch (Exception ex) {
			
		}
		super.onResume();
	}
	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		
		// The lang code (1 or 2) set in onStart is appended to the path to choose the text
		// language.
		String Url = "http://service.example/home/getConditions/"+lang;
		
		client.get(Url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				
				try {
					Gson g = new Gson();
					
					Type t = new TypeToken<DataInAbout>() {
					}.getType();
					
					// A parse failure, or any error while filling the views, falls into the catch
					// and shows the connection-error toast.
					Data = g.fromJson(arg1, t);
					
					t1.setText(Data.name);
					// The body is rendered as HTML, so markup in text shows as styled text.
					tv_Data.setText(Html.fromHtml(Data.text));
					
				} catch (Exception ex) {
					Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
				}
				
			}
			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
				
				Toast.makeText(activity, R.string.ConnError,
						Toast.LENGTH_SHORT).show();

			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
		
	}
	/**
	 * Each goto method has the public void (View) shape that a layout onClick attribute needs, and
	 * opens its screen with the right-slide animation.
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
