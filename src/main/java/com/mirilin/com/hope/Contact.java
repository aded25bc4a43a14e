/*
 * Contact form that is prefilled from the current user's profile, checked on the device and posted
 * to a web service. onStart builds the screen only once, binds the fields, starts getMyData and
 * wires the send button. getMyData fetches the user's record by the id in FaceIdHolder and copies
 * its name, email and mobile into the form. The send handler requires all four fields, checks the
 * phone and email formats, then posts them while a progress dialog is shown, and clears the form
 * when the server confirms. onResume saves the login state and builds the navigation drawer.
 */
package com.mirilin.com.hope;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import customLists.NavDrawerListAdapter;

import dataInLists.DataInUser;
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

public class Contact extends Activity {
	SharedPreferences Login;
	String fileName = "MyLoginFile";
	ImageView MenuButton;
	Activity activity = this;
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;

	private String[] navMenuTitles;
	private TypedArray navMenuIcons;

	ActionBar actionBar;
	TextView t1;
	EditText ed_Feedback,ed_Name,ed_Email,ed_Mobile;
	Button btn_register;
	TextView addCase ;
	TextView tv_Week;
	byte lang;
	
	DataInUser Data;
	
	private ProgressDialog simpleWaitDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    System.out.println("In ON CREATE -------------------");
	    // Every onCreate installs a new process-wide uncaught-exception handler.
	    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity,2));
	    
	}
	@Override
	protected void onStart() {
	    super.onStart();
	    // onStart runs again each time the user comes back from another screen. btn_register is
	    // set only after the layout and the earlier lookups succeed, so later starts skip the
	    // rebuild and the refetch.
	    if (btn_register != null)
	    	return; // back from another screen: the form keeps what was typed
	    try {
		    // Both branches inflate the same layout. A null language throws and leads to
		    // MainActivity.
		    if (LangHolder.getInstance().getData().equals("ar")) {
		        setContentView(R.layout.activity_contact);
		    	lang=2;
		    } else {
		        setContentView(R.layout.activity_contact);
		    	lang=1;
		    }
		    actionBar = getActionBar();
		    ActionBarFunction ABF = new ActionBarFunction(actionBar,this,R.layout.custom_actionbar,R.string.app_name);
		    ABF.hideActionBar();
		    addCase = (TextView) findViewById(R.id.AddCase);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
			tv_Week = (TextView) findViewById(R.id.tv_Week);
			tv_Week.setText(GetDay.Current()+"");
			
			Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
			
			t1 = (TextView) findViewById(R.id.textView1);
			ed_Feedback = (EditText) findViewById(R.id.edit_Msg);
			ed_Name = (EditText) findViewById(R.id.edit_Name);
			ed_Email = (EditText) findViewById(R.id.edit_Email);
			ed_Mobile = (EditText) findViewById(R.id.edit_Mobile);
			btn_register = (Button) findViewById(R.id.btn_Set_Register);
			ed_Feedback.setTypeface(font);
			ed_Name.setTypeface(font);
			ed_Email.setTypeface(font);
			ed_Mobile.setTypeface(font);
			addCase.setTypeface(font);
			btn_register.setTypeface(font);
			t1.setTypeface(font);
			addCase.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(activity, AddCase.class));
					overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				}
			});
	    } catch (Exception ex) {
	    	// A failure during setup opens MainActivity, finishes this screen and returns before
	    	// getMyData and the send listener are set.
	    	startActivity(new Intent(activity, MainActivity.class));
	    	finish();
	    	return;
	    }
	    // Fills name, email and mobile when the reply arrives, which may be after the form is
	    // already visible.
	    getMyData();
		btn_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// matches("") is true only for an exactly empty string, so a field holding just a
				// space passes this check and goes on to the format checks.
				if (!ed_Feedback.getText().toString().matches("") && !ed_Name.getText().toString().matches("") && !ed_Mobile.getText().toString().matches("") && !ed_Email.getText().toString().matches("")) {
					// Mobile is checked before email, so when both are bad only the ValidMobile
					// toast appears.
					if (!Patterns.PHONE.matcher(ed_Mobile.getText().toString()).matches()) {
						Toast.makeText(activity, R.string.ValidMobile, Toast.LENGTH_SHORT).show();
					} else if (!Patterns.EMAIL_ADDRESS.matcher(ed_Email.getText().toString()).matches()) {
						Toast.makeText(activity, R.string.ValidMail, Toast.LENGTH_SHORT).show();
					} else {
						AsyncHttpClient client = new AsyncHttpClient();
						
						String Url = "http://service.example/home/addContact/";
						
						// The four form values go out as POST parameters under the keys name,
						// email, mobile and text.
						RequestParams params1 = new RequestParams();
						
						params1.put("name", ed_Name.getText().toString());
						params1.put("email", ed_Email.getText().toString());
						params1.put("mobile", ed_Mobile.getText().toString());
						params1.put("text", ed_Feedback.getText().toString());
						
						client.post(Url,params1,
								new AsyncHttpResponseHandler() {
		
									@Override
									public void onStart() {
										super.onStart();
										
										// Shown when the request starts. onFinish, which follows
										// both success and failure, dismisses it.
										simpleWaitDialog = ProgressDialog
												.show(Contact.this,
														getString(R.string.LoadTitle),
														getString(R.string.Loading));
									}
		
									@Override
									public void onSuccess(int arg0, String arg1) {
										super.onSuccess(arg0, arg1);
		
										try {
											Gson g = new Gson();
		
											Type t = new TypeToken<String>() {
											}.getType();
		
											// Gson reads a JSON string or a bare number into a
											// String, so a body of "1" in quotes and a body of 1
											// without quotes both yield 1. A body of null gives a
											// null result, which throws below and ends in the
											// catch.
											String result = g.fromJson(
													arg1, t);
											
											// The server answers "1" on success
											if (result.replace("\"", "").equals("1")) {
												Toast.makeText(Contact.this, R.string.FeedBackSent, Toast.LENGTH_LONG).show();
												// The form is cleared only after a confirmed send,
												// so on failure the user keeps the text to retry.
												ed_Feedback.setText("");
												ed_Name.setText("");
												ed_Email.setText("");
												ed_Mobile.setText("");
											} else {
												Toast.makeText(Contact.this, R.string.ConnError, Toast.LENGTH_LONG).show();
											}
		
										} catch (Exception ex) {
											simpleWaitDialog.dismiss();
											Toast.makeText(activity, R.string.ConnError,
													Toast.LENGTH_SHORT).show();
										}
		
									}
		
									@Override
									public void onFailure(Throwable arg0) {
										super.onFailure(arg0);
		
										Toast.makeText(Contact.this, R.string.ConnError,
												Toast.LENGTH_SHORT).show();
		
									}
		
									@Override
									public void onFinish() {
										simpleWaitDialog.dismiss();
										super.onFinish();
									}
								});
					}
				} else {
					Toast.makeText(Contact.this, R.string.EmptyField, Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
	}
	public void getMyData() {
		AsyncHttpClient client = new AsyncHttpClient();
		
		// After a logout, onResume has set the holder to "0", so the request asks for user 0.
		String Url = "http://service.example/home/getUser/"+FaceIdHolder.getInstance().getData();
		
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
					
					Type t = new TypeToken<DataInUser>() {
					}.getType();
					
					Data = g.fromJson(arg1, t);
					
					// Concatenating with an empty string turns a null field into the text "null".
					// For example, a record with no email shows null in the email box.
					ed_Name.setText(Data.name+"");
					ed_Email.setText(Data.email+"");
					ed_Mobile.setText(Data.mobile+"");
					
				} catch (Exception ex) {
					
				}
				
			}
			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);

			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
		
	}
	@Override
	protected void onResume() {
		// Persist the current login state
		try {
			// Unlike Conditions, the logout branch here does not reset UserType. In both branches
			// the holders and the file end up matching.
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
		
		// The icons are released only after CreateMenu has copied them into the drawer items.
		navMenuIcons.recycle();
		
		adapter = new NavDrawerListAdapter(activity,
				getApplicationContext(), navDrawerItems);
		// Relies on mDrawerList having been bound in onStart. If it was not, the exception is
		// swallowed and the drawer stays unwired.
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
				AdminMenu.displayView(position, activity, mDrawerLayout,
						mDrawerList);

			}
		});
		
		} catch (Exception ex) {
			
		}
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		
		// An open drawer is closed first, and a second back press leaves the screen.
		if (mDrawerLayout.isDrawerOpen(mDrawerList))
	          mDrawerLayout.closeDrawer(mDrawerList);
		else {
			super.onBackPressed();
		}

	}
	/**
	 * These handlers take a View so that layout onClick attributes can call them, and each one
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
