/*
 * Shows a grid of winner cases fetched as JSON from a web endpoint, with a search box that filters
 * the grid and a side navigation drawer. onStart inflates the layout, binds the views, wires the
 * add-case and item-click listeners, then calls loadCats, which runs an asynchronous GET and
 * refills adapter2 from the parsed list. The parsed list is kept in _Data so that clearing the
 * search text can restore the full list after the adapter's filter has narrowed it. onResume
 * writes the login state to shared preferences and rebuilds the drawer menu, which relies on
 * mDrawerList having been bound in onStart, since onStart runs first.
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

public class Winners extends Activity {
/**
 * Both fields refer to this activity; the anonymous listeners and the HTTP handler use activity as
 * their Context.
 */
Activity Activity=this;
Activity activity=this;
//Action bar
private ActionBar actionBar; 
TextView tv_Week;
/**
 * Set in onStart to 2 when the language holder reports "ar" and to 1 otherwise.
 */
byte lang;
//************************************
GridView lv;
//SearchView part
SearchView searchV;
//Cases Part
TextView addCase;
//******************************************

//Menu drawer Part
ImageView MenuButton;
private DrawerLayout mDrawerLayout;
private ListView mDrawerList;
private String[] navMenuTitles;
private TypedArray navMenuIcons;
private ArrayList<NavDrawerItem> navDrawerItems;
private NavDrawerListAdapter adapter;
//********************************************
Typeface font;
//wait dialog
private ProgressDialog simpleWaitDialog;
//*************************
//Login data
String fileName="MyLoginFile";
/**
 * Opened in onResume and written with the isLogin and UserID keys.
 */
SharedPreferences Login;
//*************************

//********Adapters
//Cases Adapter
CustomListCases adapter2;
//Lists
ArrayList<DataInAds> Data=new ArrayList<DataInAds>();  
/**
 * The last full list parsed from the server response, kept so an emptied search query can refill
 * the adapter with every case.
 */
ArrayList<DataInCases> _Data=new ArrayList<DataInCases>();  
/**
 * Passed to the CustomListCases adapter at construction; after that, the grid's contents change
 * only through adapter2.
 */
ArrayList<DataInCases> Data2=new ArrayList<DataInCases>();
//**************************


//OnCreate method
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("In ON CREATE -------------------");
        // Installs a default handler for uncaught exceptions on every thread of the process, not
        // just this activity, and it is installed again each time the activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity,
				2));
    }//end oncreate

//OnStart Method
@Override   
protected void onStart(){
	// Setup lives in onStart rather than onCreate, so each return to this screen re-inflates the
	// layout, rebinds the views and reloads the data.
	super.onStart();
	//init all Item in activity
	try {
			// Both branches inflate the same layout and only lang differs; if the holder's data is
			// null, equals throws and the catch below sends the user to MainActivity.
			if(LangHolder.getInstance().getData().equals("ar")){ //Arabic
			setContentView(R.layout.activity_winners);
			lang=2;
			}
			else{
			setContentView(R.layout.activity_winners);//English
			lang=1;	
			}
		//custom Action bar
		actionBar = getActionBar();
		// Hides the platform action bar; the layout supplies its own menu button instead.
		ActionBarFunction ABF=new ActionBarFunction(
				actionBar, activity,R.layout.custom_actionbar,R.string.app_name);
		ABF.hideActionBar();
		//binding
		//binding for styles
		addCase=(TextView)findViewById(R.id.AddCase);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		//binding for function
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		tv_Week=(TextView)findViewById(R.id.tv_Week);
		// The empty-string concatenation makes the argument a String, whatever type GetDay.Current
		// returns.
		tv_Week.setText(GetDay.Current()+"");
		lv=(GridView)findViewById(R.id.listViewOrders);
		// The adapter must exist before setupSearchView runs, because its query listener calls
		// adapter2.
		adapter2=new CustomListCases(activity, Data2);
		searchV=(SearchView)findViewById(R.id.SearchCity);
		//fonts
		font=Typeface.createFromAsset(activity.getAssets(), "fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
		//set text in font
		addCase.setTypeface(font);
		//adapters instantiated
		lv.setAdapter(adapter2);
		//this function set the search view style
		setupSearchView();
		//add case click listener
		addCase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity,AddCase.class));
				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			}
		});
		//lisview listener 
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, final View view,
	            int position, long id) {
	        		// WinnerCase receives the tapped case's id under the "ID" extra.
	        		Intent i=new Intent(activity, WinnerCase.class);
	        		// The position indexes the adapter's shown (filtered) list.
	        		i.putExtra("ID", adapter2.getItem(position).id);
	        		startActivity(i);
	        		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	        }
	    });
	} //end try
	catch(Exception e){
		// Any setup exception sends the user to MainActivity and finishes this one; the return
		// skips loadCats, so no request runs against unbound views.
		startActivity(new Intent(activity, MainActivity.class));
		finish();
		return;
	}//end catch
	// Runs on every onStart, so each return to this screen sends a new request.
	loadCats();//load data into lists
}
private void setupSearchView(){
	    searchV.setBackgroundResource(R.drawable.ic_search);
	    // Internal SearchView parts are looked up by name at runtime; getIdentifier returns 0 when
	    // the name is unknown, which is why the plate view is null-checked.
	    int searchPlateId = searchV.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
	    View searchPlateView = searchV.findViewById(searchPlateId);
	    if (searchPlateView != null) 
	        searchPlateView.setBackgroundColor(Color.TRANSPARENT);
	    int searchTextId = searchV.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
	    AutoCompleteTextView searchTextContent = (AutoCompleteTextView)searchV.findViewById(searchTextId);
	    searchTextContent.setTextSize(15);
	    searchTextContent.setTypeface(font);
	    searchTextContent.setGravity(Gravity.CENTER);
	     
	    // Keeps the search field expanded instead of collapsing it to an icon.
	    searchV.setIconifiedByDefault(false);
	    searchV.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
		    @Override
		    public boolean onQueryTextSubmit(String s) {
		        // Returning false lets the SearchView handle submit itself; filtering already
		        // happens on each text change.
		        return false;
		    }
	
		    @Override
		    public boolean onQueryTextChange(String s) {
		        // An empty query bypasses the filter and refills the adapter from _Data. For
		        // example, typing "ab" narrows the grid, and deleting both letters lands here and
		        // shows every parsed case again.
		        if (TextUtils.isEmpty(s)) {
		        	// Clear the text filter.
		        	adapter2.clear();
		        	adapter2.addAll(_Data);
		        } else {
		        	// Sets the initial value for the text filter.
	    			adapter2.getFilter().filter(s);

		        }
		        // Returning true marks the text change as handled by this listener.
		        return true;
		    }
		});
		searchV.setSubmitButtonEnabled(false);
		searchV.setFocusableInTouchMode(true);
		searchV.setIconified(false);
		searchV.setQueryHint(getResources().getString(R.string.Search));
		// setIconified(false) expands the field, so the keyboard is hidden and focus cleared to
		// keep it from opening on arrival.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchV.getWindowToken(), 0);
		searchV.clearFocus();
		
	}
@Override
protected void onResume() {
	// When the holder says "login", the preferences record login and the current user id;
	// otherwise the preferences and both holders are reset to logged-out with id "0" and the Login
	// screen is opened. Exceptions here are ignored so the drawer setup below still runs.
	try {
			//check if login or not if login not navigate to login activity
			if(LoginHolder.getInstance().getData().equals("login")){
				Login=getSharedPreferences(fileName, 0);
				SharedPreferences.Editor editor =Login.edit();
				editor.putString("isLogin", "login");
				editor.putString("UserID", FaceIdHolder.getInstance().getData());
				// commit writes the preferences synchronously before the method continues.
				editor.commit();
			}
			else{
				Login=getSharedPreferences(fileName, 0);
				SharedPreferences.Editor editor =Login.edit();
				editor.putString("isLogin", "logout");
				editor.putString("UserID", "0");
				editor.putString("UserType", "0");
				editor.commit();
				//set holders data
				LoginHolder.getInstance().setData("logout");
				FaceIdHolder.getInstance().setData("0");
				//navigate to login
				Intent i=new Intent(activity, Login.class);
				startActivity(i);
				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				
			}//end else

		}//end try
		catch(Exception e){}//end catch
	try {
			//Menu item bind in a Listview
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
			navDrawerItems = new ArrayList<NavDrawerItem>();
			//use helper class to populate data
			AdminMenu.CreateMenu(navDrawerItems, navMenuTitles, navMenuIcons);
			// Recycled once CreateMenu has read the icons; the TypedArray must not be used after
			// this call.
			navMenuIcons.recycle();
			adapter = new NavDrawerListAdapter(activity,
					getApplicationContext(), navDrawerItems);
			mDrawerList.setAdapter(adapter);
			//menu button icon bind
			MenuButton=(ImageView)findViewById(R.id.MenuButton);
			//****
			//menu drawer click listener
			MenuButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The menu button toggles the drawer between open and closed.
					if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
					mDrawerLayout.closeDrawer(mDrawerList);
					} 
					else {
						mDrawerLayout.openDrawer(mDrawerList);
					}
				}
			});
			
			mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// AdminMenu.displayView handles navigation and drawer closing for the tapped
					// position.
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					//use helper class to handle drawer list 
					AdminMenu.displayView(position,activity,mDrawerLayout,mDrawerList);
					//end
				}
			});
	}//end try
	catch(Exception e){}//end catch
	// The superclass is called only after the login check and the drawer setup have finished.
	super.onResume();
}
//load cats into a list
private void loadCats(){
 
        AsyncHttpClient client = new AsyncHttpClient();
        // The response is expected to be a JSON array of DataInCases objects.
        String Url = "http://charity.example/home/getWinner/";
         client.get(Url, new AsyncHttpResponseHandler(){
             //before a request is started
             public void onStart() {
                 // The dialog is kept in simpleWaitDialog and dismissed in onSuccess and again in
                 // onFinish, which runs after success or failure.
                 super.onStart();
                 //show waiting dialog
                 simpleWaitDialog = ProgressDialog.show(activity,
                     getString(R.string.LoadTitle), getString(R.string.Loading));
             }

             //if data is received
             public void onSuccess(int statusCode, String response) {
                 super.onSuccess(statusCode, response);
                 //dismiss dialog
                 simpleWaitDialog.dismiss();
                 try{
        	             //parse data into Arraylist
        	             Gson g=new Gson();
        	             java.lang.reflect.Type t=new TypeToken<ArrayList<DataInCases>>(){}.getType();     
        	             // The TypeToken gives Gson the generic list type; a parse error goes to
        	             // the catch below, which shows the connection-error toast.
        	             _Data= g.fromJson(response, t);
        	             //delete old items
        	             adapter2.clear();
        	             // Old items are cleared before the new list is added, so repeated loads
        	             // from onStart do not duplicate entries.
        	             adapter2.notifyDataSetChanged();
        	             //Populate list
        	             adapter2.addAll(_Data);
        	             adapter2.notifyDataSetChanged();
        	             
                  	}//end try
                 catch(Exception e){
                    simpleWaitDialog.dismiss();
                    Toast.makeText(activity,R.string.ConnError,Toast.LENGTH_SHORT).show();
                 }//end catch
	           
             } //end onsucess

           //on failure
    	   public void onFailure(Throwable error) {
           // Only the toast is shown here; the dialog is dismissed in onFinish.
           super.onFailure(error);
           Toast.makeText(activity,R.string.ConnError,Toast.LENGTH_SHORT).show();
           }//end on failure
        
           //on finish
           public void onFinish() {
           //dismiss dialog
           simpleWaitDialog.dismiss();
           super.onFinish();
           }//end on finish
        
         });//end client
  }//end loadCats


@Override
public void onBackPressed() {
    // Back closes an open drawer first and leaves the activity only when the drawer is already
    // closed.
    if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
        mDrawerLayout.closeDrawer(mDrawerList);
    } else {
        super.onBackPressed();
    }
}
/**
 * These public methods with a single View parameter match the signature an android:onClick layout
 * attribute requires, and each one starts its target screen with the slide animation.
 */
public void gotoHome(View v){
	startActivity(new Intent(activity, Cases.class));
	overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
}

public void gotoMyCase(View v){
	startActivity(new Intent(activity, MyItems.class));
	overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
}
public void gotoFav(View v){
	startActivity(new Intent(activity, Fav.class));
	overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
}

public void gotoSearch(View v){
	startActivity(new Intent(activity, Search.class));
	overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
}
/**
 * Starts a new Winners instance on top of the current one.
 */
public void gotoWin(View v){
	startActivity(new Intent(activity, Winners.class));
	overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
}
}// end of class
