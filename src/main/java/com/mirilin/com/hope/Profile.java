/*
 * Shows and edits the signed-in user's profile. onCreate picks the Arabic or English layout, wires
 * the form and calls loadAreas, whose finish callback calls getMyData, so the country list exists
 * before the user's saved country is matched to an index in it. The country and language pickers
 * each keep parallel name and id lists with a prompt entry at index 0 whose id 0 the update button
 * rejects. The update button validates the form in a fixed order and posts it, with any picked
 * image file, to the account update endpoint keyed by the FaceIdHolder id. A gallery pick is
 * resolved to a file path, downscaled and previewed, and onResume re-checks the login state and
 * rebuilds the navigation drawer.
 */
package com.mirilin.com.hope;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.squareup.picasso.Picasso;

import customLists.NavDrawerListAdapter;

import dataInLists.DataInCountry;
import dataInLists.DataInUser;
import dataInLists.NavDrawerItem;

import helpers.AdminMenu;
import helpers.ExceptionHandler;
import helpers.FaceIdHolder;
import helpers.GetDay;
import helpers.LangHolder;
import helpers.LoginHolder;
import helpers.NameHolder;
import helpers.PhotoHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

import tasks.ActionBarFunction;

public class Profile extends Activity{
	
	/**
	 * Kept as a field so anonymous listeners and response handlers can reach the activity, where
	 * this would mean the listener itself.
	 */
	Activity activity = this;
	
	TextView t1,tv_Week , addCase;
	Button Male,Female;
	ImageView Photo,MenuButton,RemovePhoto;
	EditText ed_Mobile,ed_Pass,ed_Pass2,ed_Name,ed_Email;
	Button btn_register,selectArea,selectLang;
	SharedPreferences Login;
	String fileName = "MyLoginFile";
	
	DataInUser Data = new DataInUser();
	
	/**
	 * Gender code sent as the gender parameter: 1 while the Male button is shown, which is the
	 * default, and 2 after Male is tapped.
	 */
	byte gender =1;
	
	/**
	 * Set in onCreate to 2 for the Arabic layout and 1 otherwise, then appended to the countries
	 * request path.
	 */
	byte lang;
	
	/**
	 * Selected positions in areas/areas_id and langs/langs_id. Both start at 0, the prompt entry,
	 * until getMyData or a dialog tap changes them.
	 */
	int areachecked , langchecked;
	
	/**
	 * One wait dialog is shared by requests. loadAreas shows it and getMyData's callbacks dismiss
	 * it; the update request shows and dismisses its own.
	 */
	private ProgressDialog simpleWaitDialog;
	
	/**
	 * Countries parsed from the last getCountries reply, used only to fill areas and areas_id.
	 */
	ArrayList<DataInCountry> Data2 = new ArrayList<>();	
	
	/**
	 * Parallel lists: areas.get(i) is the name shown for id areas_id.get(i). After loading, index
	 * 0 holds the prompt with id 0.
	 */
	ArrayList<String> areas = new ArrayList<>();
	ArrayList<Integer> areas_id = new ArrayList<>();
	
	/**
	 * Same pairing for languages, filled by getMyData with three fixed entries.
	 */
	ArrayList<String> langs = new ArrayList<>();
	ArrayList<Byte> langs_id =new ArrayList<>();
	

	private Bitmap bitmap;
	private static final int PICK_IMAGE = 1;
	/**
	 * File path of an image picked in this session. While it is null, no image part is sent with
	 * the update.
	 */
	String picturePath;
	
	ActionBar actionBar;
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	
	
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;

	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			// The language held in LangHolder picks the layout and also the language code later
			// used to fetch the country names.
			if(LangHolder.getInstance().getData().equals("ar"))
			{
				setContentView(R.layout.activity_profile);
				lang =2;
			}
			else
			{
				setContentView(R.layout.activity_profile_en);
				lang =1;
			}
				
			System.out.println("In ON CREATE -------------------");
			
			// Sets the process-wide default handler, so uncaught exceptions on any thread from
			// here on go to ExceptionHandler.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity , 2));
			
			actionBar = getActionBar();
			
			
			ActionBarFunction ABF = new ActionBarFunction(actionBar,this,R.layout.custom_actionbar,R.string.Register);
		    ABF.hideActionBar();
		    
		   
		    
		    addCase = (TextView) findViewById(R.id.AddCase);
		    RemovePhoto = (ImageView) findViewById(R.id.RemovePhoto);
		   
		   
		    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		    mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
			
		    tv_Week = (TextView) findViewById(R.id.tv_Week);
			tv_Week.setText(GetDay.Current()+"");
			
			Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
			
			t1 = (TextView) findViewById(R.id.textView1);
			Male = (Button) findViewById(R.id.Male);
			Female = (Button) findViewById(R.id.FeMale);
			Photo = (ImageView) findViewById(R.id.Addphoto);
			
			
			ed_Mobile = (EditText) findViewById(R.id.edit_Reg_Username);
			ed_Email = (EditText) findViewById(R.id.edit_Reg_Email);
			ed_Name = (EditText) findViewById(R.id.edit_Reg_Name);
			ed_Pass = (EditText) findViewById(R.id.edit_Reg_Password);
			ed_Pass2 = (EditText) findViewById(R.id.edit_Reg_Password2);
			
			btn_register = (Button) findViewById(R.id.btn_Set_Register);
			selectArea = (Button) findViewById(R.id.Country);
			selectLang = (Button) findViewById(R.id.Lang);
			
			
			
			ed_Mobile.setTypeface(font);
			ed_Email.setTypeface(font);
			ed_Name.setTypeface(font);
			ed_Pass.setTypeface(font);
			ed_Pass2.setTypeface(font);
			btn_register.setTypeface(font);
			addCase.setTypeface(font);
			
			selectArea.setTypeface(font);
			selectLang.setTypeface(font);
			t1.setTypeface(font);
			
			btn_register.setText(R.string.Update);
			
			
			addCase.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					startActivity(new Intent(activity, AddCase.class));
					overridePendingTransition(R.anim.right_slide_in
							, R.anim.right_slide_out);
				}
			});
			
		}
		catch(Exception e)
		{
			startActivity(new Intent(activity, MainActivity.class));
			finish();
			return;
		}
		
		// Starts the request chain. getMyData runs from loadAreas' onFinish, not from here.
		loadAreas();
		
		selectArea.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				
				  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				    builder.setTitle(R.string.SelectCountry);
				    // OK does nothing itself, because each tap in the list already updates the
				    // selection and the button text.
				    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				        
				        public void onClick(DialogInterface dialog, int which) 
				        {

				        }
				    });
				    
				    // The list is copied from areas when the dialog is opened, so opening it
				    // before the countries arrive shows an empty list. areachecked preselects the
				    // current choice.
				    builder.setSingleChoiceItems(areas.toArray(new String[areas.size()]),areachecked , new DialogInterface.OnClickListener() {
				        
				        public void onClick(DialogInterface dialog, int which) 
				        {
				            // user checked an item
				        	areachecked = which;
				        	selectArea.setText(areas.get(which));
				        }
				    });
				    
				    // create alert dialog

				    // show it
				    builder.create().show();

				    
			}
		});
			
		selectLang.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				
				  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				    builder.setTitle(R.string.SelectLang);
				    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				        
				        public void onClick(DialogInterface dialog, int which) 
				        {

				        }
				    });
				    
				    builder.setSingleChoiceItems(langs.toArray(new String[langs.size()]),langchecked  , new DialogInterface.OnClickListener() {
				        
				        public void onClick(DialogInterface dialog, int which) 
				        {
				            // user checked an item
				        	langchecked = which;
				        	selectLang.setText(langs.get(which));
				        }
				    });
				    
				    // create alert dialog

				    // show it
				    builder.create().show();
				    
			}
		});
		
		Photo.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				
				// With no image picked this session and no photo on the server, a tap goes
				// straight to the gallery. Otherwise a dialog offers to remove or replace the
				// photo.
				if((picturePath == null || picturePath.isEmpty()) && Data.photo.equals("")  )
				{
					  selectImageFromGallery(PICK_IMAGE);	
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				    builder.setTitle(R.string.DecisionTitle2);
				    builder.setMessage(R.string.DecisionMeg2);
				    builder.setPositiveButton(R.string.RemovePhoto, new DialogInterface.OnClickListener() 
				    {
				        
				        public void onClick(DialogInterface dialog, int which) 
				        {
				        	picturePath = null;
				        	Photo.setImageResource(R.drawable.add);
				        	RemovePhoto.setVisibility(View.GONE);
				        	// Clearing both picturePath and Data.photo makes the next tap on Photo
				        	// open the gallery directly.
				        	Data.photo = "";
				        	PhotoHolder.getInstance().setData("0");
				        	// Asks the server to delete the photo, passing 6 and Data.id. A failed
				        	// request only shows a toast, and the local state stays cleared.
				        	deletePhoto((byte) 6);
				        }
				    });
				    builder.setNegativeButton(R.string.UploadPhoto, new DialogInterface.OnClickListener() {
				        
				        public void onClick(DialogInterface dialog, int which) 
				        {
				        	selectImageFromGallery(PICK_IMAGE);
				        }
				    });
				    

				    builder.create().show();
				}
					
			}
		});
		
		Male.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Male and Female act as one toggle: tapping the visible button hides it, shows
				// the other and sets gender to match the button now shown. For example, starting
				// from gender 1 with Male shown, a tap shows Female and sets gender 2.
				Male.setVisibility(View.GONE);
				Female.setVisibility(View.VISIBLE);
				gender = 2;
			}
		});
		
		Female.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Female.setVisibility(View.GONE);
				Male.setVisibility(View.VISIBLE);
				gender = 1;
			}
		});
		
		btn_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				// Checks run in order: required fields, password match, phone pattern, email
				// pattern, country, language. The first failure shows a toast and stops. The
				// passwords are not required, so two empty fields count as equal and an empty
				// password is sent.
				if(ed_Mobile.getText().toString().matches("")||ed_Name.getText().toString().matches("")||ed_Email.getText().toString().matches(""))
				{
					Toast.makeText(Profile.this, R.string.EmptyField, Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(!ed_Pass.getText().toString().equals(ed_Pass2.getText().toString()))
					{
						Toast.makeText(Profile.this, R.string.PassValid, Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(!Patterns.PHONE.matcher(ed_Mobile.getText().toString()).matches())
						{
							Toast.makeText(Profile.this, R.string.ValidMobile, Toast.LENGTH_SHORT).show();
						}
						else
						{
							if(!Patterns.EMAIL_ADDRESS.matcher(ed_Email.getText().toString()).matches())
							{
								Toast.makeText(Profile.this, R.string.ValidMail, Toast.LENGTH_SHORT).show();
							}
							else
							{
								
								if(areas_id.isEmpty() || areas_id.get(areachecked) ==0) // empty: the countries did not load
								{
									Toast.makeText(Profile.this, R.string.EmptyField, Toast.LENGTH_SHORT).show();
								}
								else
								{
									// Id 0 belongs to the Select Language prompt entry, so leaving
									// the prompt selected is treated as an empty field.
									if(langs_id.get(langchecked) ==0)
									{
										Toast.makeText(Profile.this, R.string.EmptyField, Toast.LENGTH_SHORT).show();
									}
									else
									{
										AsyncHttpClient client = new AsyncHttpClient();
										
										// The user id from FaceIdHolder is the last path segment,
										// the same id getMyData loads.
										String Url = "http://service.example/home/updateAccount/"+FaceIdHolder.getInstance().getData();
										
										RequestParams params1 = new RequestParams();
										
										params1.put("mobile", ed_Mobile.getText().toString());
										params1.put("email", ed_Email.getText().toString());
										params1.put("name", ed_Name.getText().toString());
										params1.put("password", ed_Pass.getText().toString());
										params1.put("gender", Byte.toString(gender));
										// The country is sent as its id, not its position. With
										// areas_id [0, 5, 9] and areachecked 2, countryid is "9".
										params1.put("countryid", Integer.toString(areas_id.get(areachecked)));
										params1.put("lang", Byte.toString(langs_id.get(langchecked)));
										
										// The image part is added only for a picture picked this
										// session. If the file cannot be opened, the exception is
										// dropped and the request goes out without an image.
										if(picturePath != null)
										{
											File photo = new File(picturePath);
											
									        try {
												params1.put("image", photo);
											} catch (FileNotFoundException e) {
											}
										}
										
										
										client.post(Url,params1 ,new AsyncHttpResponseHandler() 
										 {
									            @Override
									            public void onStart() {
									                // called before request is started
									                super.onStart();
									                
									                // Dismissed again in onSuccess and onFinish, so it
									                // closes whichever of them runs.
									                simpleWaitDialog = ProgressDialog.show(Profile.this, getString(R.string.LoadTitle),
									                        getString(R.string.Loading));
									            }

									            @Override
									            public void onSuccess(int arg0, String arg1) 
									            {
									                super.onSuccess(arg0, arg1);
									                simpleWaitDialog.dismiss();

									                String result = "c";
									                
									                try
									                {
														Gson g = new Gson();
														Type t = new TypeToken<String>() {}.getType();
														result = Objects.requireNonNull(g.fromJson(arg1, t)); // an empty reply is no answer
									                }
									                catch(Exception e)
									                {
									                	simpleWaitDialog.dismiss();
														Toast.makeText(activity,R.string.ConnError, Toast.LENGTH_SHORT).show();
														return;
									                }	
														
													// The reply is compared after any quotes are
													// stripped: "b" shows ExistEmail, "a" shows
													// ExistMobile, "c" shows UnKnownError, and any other
													// value counts as success.
													if(result.replace("\"","").equals("b")){
														Toast.makeText(activity,R.string.ExistEmail, Toast.LENGTH_LONG).show();
													}
													else if(result.replace("\"","").equals("a")){
														Toast.makeText(activity,R.string.ExistMobile, Toast.LENGTH_LONG).show();
													}
													else if(result.replace("\"","").equals("c")){
														Toast.makeText(activity,R.string.UnKnownError, Toast.LENGTH_LONG).show();
													}
													else{
														Toast.makeText(activity,R.string.UpdateDone, Toast.LENGTH_LONG).show();
														NameHolder.getInstance().setData(ed_Name.getText().toString());
														// Stores picturePath, which is null when no new
														// image was picked this session.
														PhotoHolder.getInstance().setData(picturePath);
													}
													
									            }

									            @Override
									            public void onFailure(Throwable arg0) 
									            {
									                super.onFailure(arg0);
									                // Only a toast here; the wait dialog is closed in
									                // onFinish.
									                Toast.makeText(activity,R.string.ConnError, Toast.LENGTH_SHORT).show();
									            }

									            @Override
									            public void onFinish() 
									            {
									                simpleWaitDialog.dismiss();
									                super.onFinish();
									            }

										});
									}
								}
							}
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * Fetches the country list in the current language, fills areas/areas_id with a prompt at
	 * index 0, then always calls getMyData when the request ends.
	 */
	private void loadAreas() 
	{
		AsyncHttpClient client = new AsyncHttpClient();	
		
		String Url = "http://service.example/home/getCountries/"+lang;
		
		
		
		client.get(Url, new AsyncHttpResponseHandler() 
		{
	            @Override
	            public void onStart() 
	            {
	                // called before request is started
	                super.onStart();
	                
	                simpleWaitDialog = ProgressDialog.show(activity, getString(R.string.LoadTitle),
	                        getString(R.string.Loading));
	            }

	            @Override
	            public void onSuccess(int arg0, String arg1) 
	            {
	                super.onSuccess(arg0, arg1);

	                try
	                {
		                // Only Data2 is cleared. areas and areas_id are appended to, and onCreate
		                // is the only caller in this class, so they are filled once per activity
		                // instance.
		                Data2.clear();
						Gson g = new Gson();
						Type t = new TypeToken<ArrayList<DataInCountry>>() {}.getType();
						Data2= g.fromJson(arg1, t);
						
						for (DataInCountry  _data : Data2) 
					    {
							areas.add(_data.name);
							areas_id.add(_data.id);
						
					    }
						
						// The prompt is inserted after the loop, so each server entry moves up one
						// place. For example, countries 5 and 9 give areas_id [0, 5, 9].
						areas.add(0 , getResources().getString(R.string.SelectCountry));
						areas_id.add(0 , 0);
						
	                }
	                catch(Exception e)
	                {
	                	// On a parse failure the dialog closes here, but onFinish still runs and
	                	// requests the user data.
	                	simpleWaitDialog.dismiss();
						Toast.makeText(activity,R.string.ConnError, Toast.LENGTH_SHORT).show();
	                }
	            }

	            @Override
	            public void onFailure(Throwable arg0) 
	            {
	                super.onFailure(arg0);
	                
	                Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();

	            }

	            @Override
	            public void onFinish() 
	            {
	                super.onFinish();
	                // Runs after success and after failure alike. This keeps the user data loading
	                // after the country list, and its callbacks close the wait dialog opened in
	                // onStart above.
	                getMyData();
	            }
		});
	}
	
	
	/**
	 * Loads the user record, fills the text fields, photo, country, language and gender from it,
	 * and closes the wait dialog left open by loadAreas.
	 */
	public void getMyData()
	{
		AsyncHttpClient client = new AsyncHttpClient();	
		
		String Url = "http://service.example/home/getUser/"+FaceIdHolder.getInstance().getData();
		
		
		client.get(Url, new AsyncHttpResponseHandler() 
		{
	            @Override
	            public void onStart() 
	            {
	                // called before request is started
	                super.onStart();
	            }

	            @Override
	            public void onSuccess(int arg0, String arg1) 
	            {
	            	// Closes the dialog shown by loadAreas' onStart.
	            	simpleWaitDialog.dismiss();
	                super.onSuccess(arg0, arg1);

	                try
	                {
						Gson g = new Gson();
						Type t = new TypeToken<DataInUser>() {}.getType();
						Data= g.fromJson(arg1, t);
						
						
						ed_Mobile.setText(Data.mobile);
						ed_Name.setText(Data.name);
						ed_Email.setText(Data.email);
						
						
						// Picasso loads the photo URL into Photo in the background, and
						// RemovePhoto is shown so the photo can be cleared.
						if(!Data.photo.equals(""))
						{
						Picasso.with(activity)
						.load(Data.photo)
						.into(Photo);
						
						RemovePhoto.setVisibility(View.VISIBLE);
						}
						
						// Maps the saved country id to a list position. With areas_id [0, 5, 9]
						// and country_id 9, areachecked is 2. This relies on loadAreas having
						// filled the lists first.
						areachecked = areas_id.indexOf(Data.country_id);
						
						// Rebuilt on every call so the lists never grow. Each id equals its
						// position: the prompt is 0, English is 1 and Arabic is 2.
						langs.clear();
						langs_id.clear();
						
						langs.add(getResources().getString(R.string.SelectLang));
						langs_id.add((byte) 0);
						
						langs.add(getResources().getString(R.string.English));
						langs_id.add((byte) 1);
						
						langs.add(getResources().getString(R.string.Arabic));
						langs_id.add((byte) 2);
						
						langchecked = langs_id.indexOf(Data.lang);
						

						
						// A saved country id of 0 shows the prompt text instead of a name.
						if(Data.country_id ==0)
						{
							
							selectArea.setText(R.string.SelectCountry);
						
						}
						else
						{
							
							selectArea.setText(areas.get(areachecked));
						}
						
						selectLang.setText(langs.get(langchecked)+"");
						
						
		                // Shows the button for the saved gender. A value of 0 is shown the same
		                // way as 1, with Male visible.
		                if(Data.gender == 1)
		                {
		                	Male.setVisibility(View.VISIBLE);
							Female.setVisibility(View.GONE);
		                	
		                }
		                else
		                if(Data.gender == 2)
		                {
		                	Male.setVisibility(View.GONE);
		                	Female.setVisibility(View.VISIBLE);
		                }
		                else
		                if(Data.gender == 0)
		                {
		                	Male.setVisibility(View.VISIBLE);
		                	Female.setVisibility(View.GONE);
		                }
	                }
	                catch(Exception e)
	                {
	                	Toast.makeText(activity,R.string.ConnError, Toast.LENGTH_LONG).show();
	                }

	            }

	            @Override
	            public void onFailure(Throwable arg0) 
	            {
	                super.onFailure(arg0);
	                simpleWaitDialog.dismiss();
	                
	            }

	            @Override
	            public void onFinish() 
	            {
	                
	                super.onFinish();
	                // Dismissed in both onFailure and onFinish, as well as in onSuccess, so it
	                // closes on every outcome.
	                simpleWaitDialog.dismiss();
	            }

		});
	}
	
	/**
	 * Syncs the stored login state on every resume, then rebuilds the navigation drawer.
	 * Exceptions in either part are ignored, and super.onResume runs last.
	 */
	@Override
	 protected void onResume() {
	 
		 try
			{
				// "login" stores the login flag and user id in preferences. Any other value stores
				// logged-out values, resets both holders and opens the Login screen.
				if(LoginHolder.getInstance().getData().equals("login"))
				{
					
					// Mode 0 is MODE_PRIVATE, so the preferences file is readable only by this
					// app.
					Login = getSharedPreferences(fileName, 0);
					 SharedPreferences.Editor editor = Login.edit();
					 editor.putString("isLogin", "login");
					 editor.putString("UserID",FaceIdHolder.getInstance().getData());
					 editor.commit();
				}
				else
				{
					Login = getSharedPreferences(fileName, 0);
					 SharedPreferences.Editor editor = Login.edit();
					 editor.putString("isLogin", "logout");
					 editor.putString("UserID","0");
					 editor.putString("UserType", "0");
					 editor.commit();
					 
					 LoginHolder.getInstance().setData("logout");
					 FaceIdHolder.getInstance().setData("0");

					startActivity(new Intent(activity, Login.class));
					overridePendingTransition(R.anim.right_slide_in
							, R.anim.right_slide_out);
				}
			}
	 		catch(Exception e){
			
			}
	 		
	 	try
		 	{
	 		// The drawer items, adapter and listeners are rebuilt from resources on each resume.
	 		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

			// nav drawer icons from resources
			navMenuIcons = getResources()
					.obtainTypedArray(R.array.nav_drawer_icons);

			navDrawerItems = new ArrayList<NavDrawerItem>();
			
			AdminMenu.CreateMenu(navDrawerItems, navMenuTitles, navMenuIcons);
			
			// Recycle the typed array
			navMenuIcons.recycle();
			
			 //Set the adapter
	         adapter = new NavDrawerListAdapter(activity, getApplicationContext(),navDrawerItems);        
	        
	         
	         mDrawerList.setAdapter(adapter);
			
			MenuButton = (ImageView) findViewById(R.id.MenuButton);
			
			MenuButton.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
						mDrawerLayout.closeDrawer(mDrawerList);
					} else {
						mDrawerLayout.openDrawer(mDrawerList);
					}
				}
			});
			
			
			mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// display view for selected nav drawer item
					AdminMenu.displayView(position,activity , mDrawerLayout, mDrawerList);
				}
			});
			
		 	}
	 	catch(Exception e){}
	 	
	 	  super.onResume();	
	 	  
	 }
	
	
	
	/**
	 * Each goto method takes a View, matching the signature of a layout onClick handler, and opens
	 * its screen with the right-slide animation.
	 */
	public void gotoHome(View v)
	{
		startActivity(new Intent(activity, Cases.class));
		overridePendingTransition(R.anim.right_slide_in
				, R.anim.right_slide_out);
	}
	
	public void gotoMyCase(View v)
	{
		startActivity(new Intent(activity, MyItems.class));
		overridePendingTransition(R.anim.right_slide_in
				, R.anim.right_slide_out);
	}
	
	public void gotoFav(View v)
	{
		startActivity(new Intent(activity, Fav.class));
		overridePendingTransition(R.anim.right_slide_in
				, R.anim.right_slide_out);
	}
	
	public void gotoSearch(View v)
	{
		startActivity(new Intent(activity, Search.class));
		overridePendingTransition(R.anim.right_slide_in
				, R.anim.right_slide_out);
	}
	
	public void gotoWin(View v)
	{
		startActivity(new Intent(activity, Winners.class));
		overridePendingTransition(R.anim.right_slide_in
				, R.anim.right_slide_out);
	}
	
	/**
	 * Opens a chooser for any app that returns an image. The result comes back to onActivityResult
	 * with Code as the request code.
	 */
	public void selectImageFromGallery(int Code)
	{
		Intent intent = new Intent();
		 
        // Show only images
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
 
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Code);
	}

	/**
	 * Same as the image picker but for video. onActivityResult handles only PICK_IMAGE, so a
	 * result with any other code is ignored there.
	 */
	public void selectVideoFromGallery(int Code)
	{
		Intent intent = new Intent();
		 
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
 
        startActivityForResult(Intent.createChooser(intent, "Select Video"), Code);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		  case  PICK_IMAGE:
			  
		   
		  
		       // A cancelled pick or a result with no data leaves the current picture unchanged.
		       if(resultCode == RESULT_OK && data!=null)
		  
		       {
		    	   Uri selectedImage = data.getData();
	                // The returned URI is turned into a file path through the MediaStore DATA
	                // column, because the upload needs a File.
	                String[] projection = { MediaStore.Images.Media.DATA };
	                Cursor cursor = getContentResolver().query(selectedImage, projection, null, null, null);

	                try {
	                	int  columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	                	cursor.moveToFirst();
	                
	                	picturePath = cursor.getString(columnIndex);
	                } catch (Exception e) { // a source that gives no file path, or no answer
	                	Toast.makeText(activity, R.string.UnKnownError, Toast.LENGTH_SHORT).show();
	                	return;
	                } finally {
	                	if (cursor != null) cursor.close();
	                }
	                // RemovePhoto is shown only after a path was read, and then the preview is
	                // decoded from that path.
	                RemovePhoto.setVisibility(View.VISIBLE);

	    	    	decodeFile(picturePath,1);
	 
		       }
		  
		   break;
		  
		  
		  }// switch
		 }// result
	
	
	/**
	 * Decodes the file at a reduced size to keep memory low. code 1 puts the result into Photo,
	 * and other codes only set the bitmap field.
	 */
	public void decodeFile(String filePath , int code) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
 
        // The new size we want to scale to
        final int REQUIRED_SIZE = 1024;
 
        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Halves the size until both sides are under 1024. For example, 3000x2000 becomes
        // 1500x1000 at scale 2, then 750x500 at scale 4, and the loop stops.
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
 
        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // inSampleSize 4 decodes about one pixel in four along each side, so the 3000x2000 example
        // loads at about 750x500.
        o2.inSampleSize = scale;
        bitmap = BitmapFactory.decodeFile(filePath, o2);
 
        switch (code) {
        case 1:
        	Photo.setImageBitmap(bitmap);
		break;

		default:
			break;
		}
        
    }
	
	/**
	 * Sends a GET to the photo delete endpoint with number and Data.id in the path. Only a failure
	 * is reported, as a toast.
	 */
	private void deletePhoto(byte number)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		String Url = "http://service.example/home/deletePhoto/"+number+"/"+Data.id;
		
		client.get(Url, new AsyncHttpResponseHandler() 
		{
	            @Override
	            public void onStart() 
	            {
	                // called before request is started
	                super.onStart();

	            }

	            @Override
	            public void onSuccess(int arg0, String arg1) 
	            {
	                super.onSuccess(arg0, arg1);

	            }

	            @Override
	            public void onFailure(Throwable arg0) 
	            {
	                super.onFailure(arg0);
	                
	                Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
	                
	            }

	            @Override
	            public void onFinish() 
	            {
	                
	                super.onFinish();
	            }

		});
	}
	
	@Override
	public void onBackPressed() 
	{
		
		// Back first closes an open drawer and leaves the screen only when the drawer is already
		// closed.
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			super.onBackPressed();
		}
		
	}
 }
