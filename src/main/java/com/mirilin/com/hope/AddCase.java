/*
 * Collects a new case from a logged-in user and posts it to the server as a multipart request. The
 * case holds contact fields, a country, a language, a gender, up to five photos and one optional
 * video. onCreate binds the views and calls loadAreas, which fills the parallel label and id lists
 * that the choice dialogs and the submit checks read. onResume keeps the stored login state in
 * step with LoginHolder and rebuilds the side menu. Picker and camera results come back through
 * onActivityResult, which turns each content Uri into a file path, keeps it in a field and in the
 * matching holder, and shows a scaled preview through decodeFile.
 */
package com.mirilin.com.hope;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import customLists.NavDrawerListAdapter;

import dataInLists.DataInCountry;
import dataInLists.NavDrawerItem;

import helpers.AdminMenu;
import helpers.ExceptionHandler;
import helpers.FaceIdHolder;
import helpers.GetDay;
import helpers.LangHolder;
import helpers.LoginHolder;
import helpers.Photo1Holder;
import helpers.Photo2Holder;
import helpers.Photo3Holder;
import helpers.Photo4Holder;
import helpers.PhotoHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

import tasks.ActionBarFunction;

public class AddCase extends Activity {
	TextView addCase;
	EditText ed_Name,ed_Address,edit_Mobile,edit_Mobile2,edit_Email,ed_Desc;
	Button Male,Female,selectArea,selectLang,btn_register;
	/**
	 * HideAll is shown as an overlay together with the progress bar while a request runs.
	 * RemoveFile and RemovePhoto2 to RemovePhoto4 become visible only while their slot holds a
	 * file.
	 */
	ImageView HideAll,RemoveFile,RemovePhoto2,RemovePhoto3,RemovePhoto4
	,Photo,Photo1,Photo2,Photo3,Photo4,Video;
	 /**
	  * Holds only the most recent bitmap decoded by decodeFile; each call replaces it before the
	  * result is handed to one of the photo views.
	  */
	 private Bitmap bitmap;
	
	
	/**
	 * Request codes passed to startActivityForResult, which onActivityResult uses to tell which
	 * slot a result belongs to: PICK_IMAGE fills Photo, PICK_IMAGE1 fills Photo1, and so on up to
	 * PICK_IMAGE4 for Photo4.
	 */
	private static final int PICK_IMAGE = 1;
	private static final int PICK_IMAGE1 = 2;
	private static final int PICK_IMAGE2 = 3;
	private static final int PICK_IMAGE3 = 4;
	private static final int PICK_IMAGE4 = 5;
	/**
	 * Shared by the camera intent and the gallery video picker, so both kinds of result go through
	 * the same branch of onActivityResult.
	 */
	private static final int ACTION_TAKE_VIDEO = 6;
	
	
	/**
	 * File system paths of the chosen pictures and video. Null means the slot is empty, and the
	 * submit handler adds a part only for a non-null path.
	 */
	String picturePath,picturePath1,picturePath2,picturePath3,picturePath4,mVideoUri;
	/**
	 * Indices of the current choice in areas/areas_id and langs/langs_id. Both start at 0, which
	 * after loadAreas is the placeholder row with id 0, so submit is refused until a real choice
	 * is made.
	 */
	int areachecked,langchecked;
	TextView t1,tv_Week;
	
	SharedPreferences Login;
	/**
	 * Name of the SharedPreferences file that onResume writes the login state into.
	 */
	String fileName= "MyLoginFile";
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	ImageView MenuButton;
	Activity activity=this;
	private NavDrawerListAdapter adapter;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	private ArrayList<NavDrawerItem> navDrawerItems;
	 ActionBar actionBar;

	 /**
	  * Countries as parsed from the server; each successful loadAreas reply replaces this list
	  * wholesale.
	  */
	 ArrayList<DataInCountry> Data2 = new ArrayList<DataInCountry>();
	 ProgressBar prog;
	 /**
	  * Parallel lists: areas.get(i) is the label shown in the dialog and areas_id.get(i) is the id
	  * sent as country_id. langs and langs_id pair the same way for the lang field.
	  */
	 ArrayList<String> areas=new ArrayList<String>();
	 ArrayList<Integer> areas_id =new ArrayList<Integer>();
	 ArrayList<String> langs=new ArrayList<String>();
	 ArrayList<Byte> langs_id =new ArrayList<Byte>();

	 /**
	  * gender is sent as 1 or 2 and starts at 1. lang is 2 for the Arabic layout and 1 otherwise,
	  * and is appended to the country request so the names come back in that language.
	  */
	 byte gender=1,lang;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while binding the layout, reading LangHolder or starting loadAreas sends the
		// user to MainActivity. The return keeps the listeners below from being attached to views
		// that may be null.
		try {
			// The language choice picks both the layout and the lang code; for example, "ar" gives
			// activity_add and lang 2.
			if(LangHolder.getInstance().getData().equals("ar")){
			setContentView(R.layout.activity_add);
			lang=2;}
			else{
				setContentView(R.layout.activity_add_en);
				lang=1;}
		System.out.println("In ON CREATE -------------------");
		 Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity,2));
		 actionBar = getActionBar();
		 ActionBarFunction ABF=new ActionBarFunction(actionBar,this,R.layout.custom_actionbar,R.string.Profile);
		 ABF.hideActionBar();

		 addCase =(TextView)findViewById(R.id.AddCase);
		 
		 mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
			
			tv_Week=(TextView)findViewById(R.id.tv_Week);
			// Shows GetDay.Current() as text; concatenating the empty string turns whatever it
			// returns into a String.
			tv_Week.setText(GetDay.Current()+"");
			
			// One custom font from the assets is applied to every text field and button below.
			Typeface font = Typeface.createFromAsset(activity.getAssets(), 
					"fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
			
			t1=(TextView)findViewById(R.id.textView1);
			HideAll=(ImageView)findViewById(R.id.HideAll);
			
			prog=(ProgressBar)findViewById(R.id.progressBar1);
			
			ed_Name=(EditText)findViewById(R.id.edit_Name);
			ed_Address=(EditText)findViewById(R.id.edit_Address);
			edit_Mobile=(EditText)findViewById(R.id.edit_Mobile);
			edit_Mobile2=(EditText)findViewById(R.id.edit_Mobile2);
			edit_Email=(EditText)findViewById(R.id.edit_Email);
			ed_Desc=(EditText)findViewById(R.id.edit_Desc);
			selectArea=(Button)findViewById(R.id.Country);
			selectLang=(Button)findViewById(R.id.Lang);
			Male=(Button)findViewById(R.id.Male);
			Female=(Button)findViewById(R.id.FeMale);
			 
			Photo = (ImageView)findViewById(R.id.Photo);  
			Photo1 = (ImageView)findViewById(R.id.Photo1);  
			Photo2 = (ImageView)findViewById(R.id.Photo2);  
			Photo3 = (ImageView)findViewById(R.id.Photo3);  
			Photo4 = (ImageView)findViewById(R.id.Photo4);  
			Video=(ImageView)findViewById(R.id.File);
			RemoveFile=(ImageView)findViewById(R.id.RemoveFile);
			RemovePhoto2=(ImageView)findViewById(R.id.RemovePhoto2);
			RemovePhoto3=(ImageView)findViewById(R.id.RemovePhoto3);
			RemovePhoto4=(ImageView)findViewById(R.id.RemovePhoto4);
			
			btn_register=(Button)findViewById(R.id.btn_Set_Register);
			
			ed_Name.setTypeface(font);ed_Address.setTypeface(font);edit_Mobile.setTypeface(font);
			ed_Desc.setTypeface(font);edit_Mobile2.setTypeface(font);edit_Email.setTypeface(font);
			btn_register.setTypeface(font);selectArea.setTypeface(font);selectLang.setTypeface(font);
			t1.setTypeface(font);addCase.setTypeface(font);
			

			// Tapping the heading starts a new AddCase on top of this one, with the slide
			// animation.
			addCase.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(activity,AddCase.class));
					overridePendingTransition(R.anim.right_slide_in,
							R.anim.right_slide_out);
				}
			});
			
			// Must run after prog and HideAll are bound, because its callbacks show and hide them.
			loadAreas();

		}catch (Exception e) {
			startActivity(new Intent(activity,MainActivity.class));
			finish();
			return;
		}
		
		// Male and Female act as one toggle: only one is visible at a time, and tapping the
		// visible one swaps them and sets gender to 2 or 1.
		Male.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Male.setVisibility(View.GONE);
				Female.setVisibility(View.VISIBLE);
				gender=2;
			}
		});
		Female.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Female.setVisibility(View.GONE);
				Male.setVisibility(View.VISIBLE);
				gender=1;
			}
		});
		
		// The dialog lists whatever loadAreas put in areas, so it is empty while the load is
		// running or if it failed. Picking a row stores its index and shows its label on the
		// button; OK only closes the dialog.
		selectArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.SelectCountry);
				builder.setPositiveButton(R.string.OK, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			    // areachecked marks the preselected row, so reopening the dialog shows the last
			    // choice.
			    builder.setSingleChoiceItems(areas.toArray(new String[areas.size()]),
			    		areachecked , new  DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int areachecked) {
			        	AddCase.this.areachecked=areachecked;
				        	selectArea.setText(areas.get(areachecked));
			        }
			        });
			    builder.create().show();
			}
		});
	
		// Same pattern as the country dialog, over langs and langchecked; the three language rows
		// exist only after a successful loadAreas.
		selectLang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.SelectLang);
				builder.setPositiveButton(R.string.OK, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			    builder.setSingleChoiceItems(langs.toArray(new String[langs.size()]), 
			    		langchecked, new  DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int langchecked) {
			        	AddCase.this.langchecked=langchecked;
				        	selectLang.setText(langs.get(langchecked));
			        }
			        });
			    builder.create().show();
			}
		});
		
		// Photo and Photo1 are required and have no remove option; picking again simply replaces
		// the path in onActivityResult.
		Photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImageFromGallery(PICK_IMAGE);   
			}
		});
		
		Photo1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImageFromGallery(PICK_IMAGE1);   
			}
		});
		// When slot 2 already holds a picture, a dialog offers to remove it or pick another.
		// Removing clears the field, the holder and the remove mark, so neither a later submit nor
		// the restore in onActivityResult brings it back. Photo3 and Photo4 below repeat this for
		// their own slots.
		Photo2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if((picturePath2!=null&&!picturePath2.isEmpty())){
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.DecisionTitle2);
					builder.setMessage(R.string.DecisionMeg2);
					builder.setPositiveButton(R.string.RemovePhoto, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							picturePath2=null;
							Photo2.setImageResource(R.drawable.photo2);
							Photo2Holder.getInstance().setData("");
							RemovePhoto2.setVisibility(View.GONE);
							return;
						}
					});
					
					builder.setNegativeButton(R.string.UploadPhoto, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							selectImageFromGallery(PICK_IMAGE2);
						}
					});
					builder.create().show();
				}
				else
					 selectImageFromGallery(PICK_IMAGE2);   
			}
		});
		Photo3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if((picturePath3!=null&&!picturePath3.isEmpty())){
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.DecisionTitle2);
					builder.setMessage(R.string.DecisionMeg2);
					builder.setPositiveButton(R.string.RemovePhoto, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							picturePath3=null;
							Photo3.setImageResource(R.drawable.photo3);
							Photo3Holder.getInstance().setData("");
							RemovePhoto3.setVisibility(View.GONE);
							return;
						}
					});
					
					builder.setNegativeButton(R.string.UploadPhoto, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							selectImageFromGallery(PICK_IMAGE3);
						}
					});
					builder.create().show();
				}
				else
					 selectImageFromGallery(PICK_IMAGE3);   
			}
		});
		Photo4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if((picturePath4!=null&&!picturePath4.isEmpty())){
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.DecisionTitle2);
					builder.setMessage(R.string.DecisionMeg2);
					builder.setPositiveButton(R.string.RemovePhoto, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							picturePath4=null;
							Photo4.setImageResource(R.drawable.photo4);
							Photo4Holder.getInstance().setData("");
							RemovePhoto4.setVisibility(View.GONE);
							return;
						}
					});
					
					builder.setNegativeButton(R.string.UploadPhoto, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							selectImageFromGallery(PICK_IMAGE4);
						}
					});
					builder.create().show();
				}
				else
				selectImageFromGallery(PICK_IMAGE4);  
			}
		});

		// Works like the optional photo slots, but removal clears only mVideoUri, since no holder
		// keeps the video path; choosing a new video goes through VideoStart.
		Video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if((mVideoUri!=null&&!mVideoUri.isEmpty())){
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.DecisionTitle2);
					builder.setMessage(R.string.DecisionMeg2);
					builder.setPositiveButton(R.string.RemoveFile, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mVideoUri=null;
							Video.setImageResource(R.drawable.file);
							RemoveFile.setVisibility(View.GONE);
							return;
						}
					});
					
					builder.setNegativeButton(R.string.SelectVideo, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							VideoStart();
						}
					});
					builder.create().show();
				}
				else
				VideoStart();
			}
		});
		// The checks run in order before any request is built: the five required text fields first
		// (email may be empty), then the country, then the language. matches("") is true only for
		// an empty string, so a field holding only spaces passes.
		btn_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(edit_Mobile.getText().toString().matches("")||ed_Name.getText().toString().matches("")
							||ed_Address.getText().toString().matches("")||edit_Mobile2.getText().toString().matches("")
							||ed_Desc.getText().toString().matches("")){
						
						Toast.makeText(activity, R.string.EmptyField, Toast.LENGTH_SHORT).show();
						return;
					}
					else if(areas_id.get(areachecked)==0) {
						Toast.makeText(activity, R.string.EmptyField, Toast.LENGTH_SHORT).show();
						return;
					}
					else if(langs_id.get(langchecked)==0) {
						Toast.makeText(activity, R.string.EmptyField, Toast.LENGTH_SHORT).show();
						return;
					}
				} 
				catch (Exception e1) { // the countries did not load
					Toast.makeText(activity, R.string.EmptyField, Toast.LENGTH_SHORT).show();
					return;
				}

			AsyncHttpClient client = new AsyncHttpClient();
			String Url="http://cases.example/home/addCase/";
			RequestParams params1 = new RequestParams();
			// Any failure while filling the text params ends the submit without a message.
			try {
				params1.put("client_id",FaceIdHolder.getInstance().getData());
				params1.put("mobile",edit_Mobile.getText().toString());
				params1.put("phone",edit_Mobile2.getText().toString());
				params1.put("email",edit_Email.getText().toString());
				params1.put("name",ed_Name.getText().toString());
				params1.put("address",ed_Address.getText().toString());
				params1.put("desc",ed_Desc.getText().toString());
				params1.put("country_id",Integer.toString(areas_id.get(areachecked)));
				params1.put("lang",Byte.toString(langs_id.get(langchecked)));
				params1.put("gender",Byte.toString(gender));			
			} catch (Exception e) {return;}
			
			// The files are nested: the main photo is required first, then Photo1, and the other
			// three photos and the video are added only once both are present. Each missing
			// required photo ends the submit with its own message; for example, a chosen Photo1
			// with no main photo gives PhotoLogo.
			if(picturePath!=null)
			{
				File photo = new File(picturePath);
				try {
					// The file is opened now and streamed as the photo part under its file name. A
					// path that no longer exists ends the submit with a connection error toast.
					params1.put("photo",new FileInputStream(photo), photo.getName());
				} catch (FileNotFoundException e) {
					Toast.makeText(AddCase.this,R.string.ConnError, Toast.LENGTH_SHORT).show();
					return;
				}
				if(picturePath1!=null)
				{
					File photo1 = new File(picturePath1);
					try {
						params1.put("photo1",new FileInputStream(photo1), photo1.getName());
					} catch (FileNotFoundException e) {
						Toast.makeText(AddCase.this,R.string.ConnError, Toast.LENGTH_SHORT).show();
						return;
					}
					if(picturePath2!=null)
					{
						File photo2 = new File(picturePath2);
						try {
							params1.put("photo2",new FileInputStream(photo2), photo2.getName());
						} catch (FileNotFoundException e) {
							Toast.makeText(AddCase.this,R.string.ConnError, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if(picturePath3!=null)
					{
						File photo3 = new File(picturePath3);
						try {
							params1.put("photo3",new FileInputStream(photo3), photo3.getName());
						} catch (FileNotFoundException e) {
							Toast.makeText(AddCase.this,R.string.ConnError, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if(picturePath4!=null)
					{
						File photo4 = new File(picturePath4);
						try {
							params1.put("photo4",new FileInputStream(photo4), photo4.getName());
						} catch (FileNotFoundException e) {
							Toast.makeText(AddCase.this,R.string.ConnError, Toast.LENGTH_SHORT).show();
							return;
						}
					}
	
					// mVideoUri holds a file path taken from the media store query, not a Uri
					// string, so it can be opened as a File.
					if(mVideoUri!=null)
					{
						File video = new File(mVideoUri);
						try {
							params1.put("video",new FileInputStream(video), video.getName());
						} catch (FileNotFoundException e) {
							Toast.makeText(AddCase.this,R.string.ConnError, Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				else
				{
					Toast.makeText(activity,R.string.PhotoLogo1, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			else
			{
				Toast.makeText(activity,R.string.PhotoLogo, Toast.LENGTH_SHORT).show();
				return;
			}
			// onStart shows the overlay and progress bar, which cover the form while the upload
			// runs; onFinish hides them again whether the post succeeded or failed.
			client.post(Url,params1,new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
					HideAll.setVisibility(View.VISIBLE);
					prog.setVisibility(View.VISIBLE);
				}
				@Override
				public void onSuccess(int statusCode,String response ) {
					super.onSuccess(statusCode,response);
					String result="";
					try {
						// The reply is read as a single JSON string. Gson yields null for an empty
						// body, and requireNonNull turns that into the connection error toast.
						Gson g = new Gson();
						Type t = new TypeToken<String>() {}.getType();
						result = Objects.requireNonNull(g.fromJson(response, t)); // an empty reply is no answer
					} catch (Exception e) {
						Toast.makeText(activity,R.string.ConnError, Toast.LENGTH_SHORT).show();          
						return;
					}
					// Quotes are stripped before comparing, so "repeat" or "error" is matched with
					// or without surrounding quotes; any other text counts as success.
					if(result.replace("\"", "").equals("repeat")){
						Toast.makeText(activity,R.string.CaseRepeated, Toast.LENGTH_LONG).show();          
					}
					else if(result.replace("\"", "").equals("error")){
						Toast.makeText(activity,R.string.UnKnownError, Toast.LENGTH_LONG).show();          
					}
					else{
						Toast.makeText(AddCase.this,R.string.addDone, Toast.LENGTH_LONG).show();          

					// On success the holders are emptied, so a later video pick does not restore
					// these photos into the form. The path fields and the previews on screen stay
					// as they are.
					PhotoHolder.getInstance().setData("");
					Photo1Holder.getInstance().setData("");
					Photo2Holder.getInstance().setData("");
					Photo3Holder.getInstance().setData("");
					Photo4Holder.getInstance().setData("");
					}
				}

				// A network or HTTP failure only shows a toast; the form keeps its contents, so
				// register can be pressed again.
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					Toast.makeText(AddCase.this,R.string.ConnError, Toast.LENGTH_SHORT).show();          
				}
				@Override
				public void onFinish() {
					HideAll.setVisibility(View.GONE);
					prog.setVisibility(View.GONE);
					super.onFinish();
				}
			});
 
			}
		});
		
	}		

	/**
	 * Fetches the country list for the current lang and builds both choice lists. It expects to
	 * run once per activity: only Data2 is cleared, so the label and id lists grow again on every
	 * call.
	 */
	private void loadAreas(){
		AsyncHttpClient client = new AsyncHttpClient();
		String Url = "http://cases.example/home/getCountries/" + lang;
		client.get(Url,new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				HideAll.setVisibility(View.VISIBLE);
				prog.setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(int statusCode,String response ) {
				super.onSuccess(statusCode,response);
				HideAll.setVisibility(View.GONE);
				prog.setVisibility(View.GONE);
				try {
					Data2.clear();
					Gson g = new Gson();
					Type t = new TypeToken<ArrayList<DataInCountry>>() {
					}.getType();
					// Parsed as a JSON array of DataInCountry. A reply that fails to parse throws
					// before the loop and falls to the catch, leaving all four lists empty.
					Data2 = g.fromJson(response, t);
					for (DataInCountry _data : Data2) {
						areas.add(_data.name);
						areas_id.add(_data.id);
					}
					// The placeholder goes in at index 0 after the loop, shifting every server
					// entry up by one. For example, a reply of [A id 5, B id 7] gives areas
					// [Select, A, B] and areas_id [0, 5, 7], so choosing row 1 sends country_id 5.
					areas.add(0,getResources().getString(R.string.SelectCountry));
					areas_id.add(0,0);
					// The language rows are fixed rather than fetched, and they use the same codes
					// as lang: 0 for the placeholder, 1 for English and 2 for Arabic.
					langs.add(getResources().getString(R.string.SelectLang));
					langs_id.add((byte) 0);
					langs.add(getResources().getString(R.string.English));
					langs_id.add((byte) 1);
					langs.add(getResources().getString(R.string.Arabic));
					langs_id.add((byte) 2);
				}
				catch (Exception e) {
					// The parse failure path hides the overlay itself and reports a connection
					// error; onFinish hides it again in any case.
					HideAll.setVisibility(View.GONE);
					prog.setVisibility(View.GONE);
					Toast.makeText(activity,R.string.ConnError, Toast.LENGTH_SHORT).show();          
				}
		}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				Toast.makeText(activity,R.string.ConnError, Toast.LENGTH_SHORT).show();          
			}
			@Override
			public void onFinish() {
				super.onFinish();
				HideAll.setVisibility(View.GONE);
				prog.setVisibility(View.GONE);
			}
		});  
	}
		
		
	    /**
	     * Runs on every return to the screen. It mirrors LoginHolder into the MyLoginFile
	     * preferences, sends a logged-out user to Login, and rebuilds the drawer menu.
	     */
	    @SuppressWarnings("deprecation")
		@Override
	    protected void onResume(){
	    	try{
				// A logged-in state is saved together with the current FaceIdHolder id. A null
				// LoginHolder value throws here and the empty catch swallows it, so nothing is
				// written and no redirect happens.
				if(LoginHolder.getInstance().getData().equals("login")){
					Login = getSharedPreferences(fileName, 0);
					SharedPreferences.Editor editor = Login.edit();
					editor.putString("isLogin","login");
					editor.putString("UserID",FaceIdHolder.getInstance().getData());
					editor.commit();

				}
				else{
					// For a logged-out user, the stored ids are reset to "0" and both holders are
					// updated before Login is started.
					Login = getSharedPreferences(fileName, 0);
					SharedPreferences.Editor editor = Login.edit();
					editor.putString("isLogin","logout");
					editor.putString("UserID","0");
					editor.putString("UserType","0");
					editor.commit();
					
					LoginHolder.getInstance().setData("logout");
					FaceIdHolder.getInstance().setData("0");

					startActivity(new Intent(activity,Login.class));
					overridePendingTransition(R.anim.right_slide_in,
							R.anim.right_slide_out); } 
				}catch(Exception e){}
	    	
	    	
			try{
				// The drawer is rebuilt from resources on each resume. AdminMenu.CreateMenu reads
				// the icons before recycle, and the typed array must not be used after that.
				navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
				navMenuIcons = getResources()
						.obtainTypedArray(R.array.nav_drawer_icons);

				navDrawerItems = new ArrayList<NavDrawerItem>();

				AdminMenu.CreateMenu(navDrawerItems,navMenuTitles,navMenuIcons);

				navMenuIcons.recycle();

				adapter = new NavDrawerListAdapter(activity,getApplicationContext(),
						navDrawerItems);
				mDrawerList.setAdapter(adapter);

				// MenuButton opens or closes the drawer; a tap on a menu row hands its position to
				// AdminMenu.displayView.
				MenuButton=(ImageView)findViewById(R.id.MenuButton);
				MenuButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mDrawerLayout.isDrawerOpen(mDrawerList))
			                mDrawerLayout.closeDrawer(mDrawerList);
			            else
			               mDrawerLayout.openDrawer(mDrawerList);
					}
				});
				
				 mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {

		                
		                @Override
		                public void onItemClick(AdapterView<?> parent, View view,
		                             int position, long id) {
		                		AdminMenu.displayView(position,activity,mDrawerLayout,mDrawerList);
		                }
		            });
				 
				
				
				}
			catch(Exception ed){}
			// super.onResume runs last, after both blocks. Their exceptions are swallowed, so a
			// failure in either one does not stop the screen from resuming.
			super.onResume();
			
	    }
	    

		/**
		 * Back first closes an open drawer; only when the drawer is closed does it leave the
		 * screen.
		 */
		@Override
		public void onBackPressed() {
			if(mDrawerLayout.isDrawerOpen(mDrawerList))
                mDrawerLayout.closeDrawer(mDrawerList);
            else
               super.onBackPressed();
		}
		
		/**
		 * Offers camera capture or a gallery pick; both results come back under ACTION_TAKE_VIDEO.
		 */
		public void VideoStart(){	
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.DecisionTitle2);
			builder.setMessage(R.string.DecisionMeg2);
			builder.setPositiveButton(R.string.FromCamera, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
		   			dispatchTakeVideoIntent();
					}
				});

			builder.setNegativeButton(R.string.UploadVideo, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
		   			selectVideoFromGallery(ACTION_TAKE_VIDEO);
					}
				});	
			builder.create().show();
			}
			
		 
		    /**
		     * The given Code becomes the request code, so the chosen picture returns to the
		     * matching branch of onActivityResult.
		     */
		    public void selectImageFromGallery(int Code) {
		       Intent intent = new Intent();
			    intent.setType("image/*");
			    intent.setAction(Intent.ACTION_GET_CONTENT);
			    startActivityForResult(Intent.createChooser(intent, "Select Picture"), Code);
		     
		    } 	
		    
		    /**
		     * Same as selectImageFromGallery, but the chooser is limited to video types.
		     */
		    public void selectVideoFromGallery(int Code) {
			       Intent intent = new Intent();
				    intent.setType("video/*");
				    intent.setAction(Intent.ACTION_GET_CONTENT);
				    startActivityForResult(Intent.createChooser(intent, "Select Video"), Code);
			     
			    } 	 
		    
		    /**
		     * Each branch runs only for its own request code with RESULT_OK and non-null data, so
		     * a cancelled picker changes nothing. The content Uri is queried for its DATA column
		     * to get a file path, which is kept in a field for the upload and in a holder, then
		     * decoded into the preview.
		     */
		    @Override
		    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		        super.onActivityResult(requestCode, resultCode, data);
		        Cursor cursor = null;
		        try {
		        
		        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
		            Uri selectedImage = data.getData();
		            String[] proj = {MediaStore.Images.Media.DATA};
		            cursor = getContentResolver().query(selectedImage, proj, null, null, null);
		            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		            // An empty cursor, or a provider without a DATA column, throws at one of these
		            // steps, and the outer catch turns that into the unknown error toast.
		            cursor.moveToFirst();
		            
		            // Link to the image
		            picturePath = cursor.getString(column_index);
		            
		            PhotoHolder.getInstance().setData(picturePath);
		            cursor.close();   
		            decodeFile(picturePath,1);
		        }
		        	        
		        if (requestCode == PICK_IMAGE1 && resultCode == Activity.RESULT_OK && null != data) {
		            Uri selectedImage = data.getData();
		            String[] proj = {MediaStore.Images.Media.DATA};
		            cursor = getContentResolver().query(selectedImage, proj, null, null, null);
		            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		            cursor.moveToFirst();
		            
		            // Link to the image
		            picturePath1 = cursor.getString(column_index);
		            
		            Photo1Holder.getInstance().setData(picturePath1);
		            cursor.close();
		            
		            decodeFile(picturePath1,2);
		            
		        }

				if (requestCode == PICK_IMAGE2 && resultCode == Activity.RESULT_OK && null != data) {
					Uri selectedImage = data.getData();
					String[] proj = {MediaStore.Images.Media.DATA};
					cursor = getContentResolver().query(selectedImage, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();

					// Link to the image
					picturePath2 = cursor.getString(column_index);

					Photo2Holder.getInstance().setData(picturePath2);
					// Only slots 2 to 4 show a remove mark, matching the remove dialogs on Photo2
					// to Photo4.
					RemovePhoto2.setVisibility(View.VISIBLE);
					cursor.close();
					decodeFile(picturePath2,3);

				}

				if (requestCode == PICK_IMAGE3 && resultCode == Activity.RESULT_OK && null != data) {
					Uri selectedImage = data.getData();
					String[] proj = {MediaStore.Images.Media.DATA};
					cursor = getContentResolver().query(selectedImage, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();

					// Link to the image
					picturePath3 = cursor.getString(column_index);

					Photo3Holder.getInstance().setData(picturePath3);
					RemovePhoto3.setVisibility(View.VISIBLE);
					cursor.close();
					decodeFile(picturePath3,4);

				}

				if (requestCode == PICK_IMAGE4 && resultCode == Activity.RESULT_OK && null != data) {
					Uri selectedImage = data.getData();
					String[] proj = {MediaStore.Images.Media.DATA};
					cursor = getContentResolver().query(selectedImage, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();

					// Link to the image
					picturePath4 = cursor.getString(column_index);

					Photo4Holder.getInstance().setData(picturePath4);
					RemovePhoto4.setVisibility(View.VISIBLE);
					cursor.close();
					decodeFile(picturePath4,5);

				}
		        // The video branch also copies every photo path found in the holders back into the
		        // fields and previews, so those photos stay attached even if the fields were
		        // emptied while the camera or picker was open. The main photo falls back to its
		        // placeholder image when its holder is empty.
		        if (requestCode == ACTION_TAKE_VIDEO && resultCode == Activity.RESULT_OK && null != data) {
				    Uri selectedImage = data.getData();
				    String[] proj = {MediaStore.Images.Media.DATA};
				    cursor = getContentResolver().query(selectedImage, proj, null, null, null);
				    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				    cursor.moveToFirst();
				    
				    mVideoUri = cursor.getString(column_index);
				    cursor.close();
				    // The placeholder image changes to show that a video is attached, and the
				    // remove mark appears.
				    Video.setImageResource(R.drawable.tr);
				    RemoveFile.setVisibility(View.VISIBLE);

					// Restore the photos picked earlier from their holders
					if((PhotoHolder.getInstance().getData()!=null&&!PhotoHolder.getInstance().getData().isEmpty())){
						picturePath=PhotoHolder.getInstance().getData();
						decodeFile(PhotoHolder.getInstance().getData(),1);
					}
					else Photo.setImageResource(R.drawable.image);
					if((Photo1Holder.getInstance().getData()!=null&&!Photo1Holder.getInstance().getData().isEmpty())){
						picturePath1=Photo1Holder.getInstance().getData();
						decodeFile(Photo1Holder.getInstance().getData(),2);
					}
					if((Photo2Holder.getInstance().getData()!=null&&!Photo2Holder.getInstance().getData().isEmpty())){
						picturePath2=Photo2Holder.getInstance().getData();
						RemovePhoto2.setVisibility(View.VISIBLE);
						decodeFile(Photo2Holder.getInstance().getData(),3);
					}
					if((Photo3Holder.getInstance().getData()!=null&&!Photo3Holder.getInstance().getData().isEmpty())){
						picturePath3=Photo3Holder.getInstance().getData();
						RemovePhoto3.setVisibility(View.VISIBLE);
						decodeFile(Photo3Holder.getInstance().getData(),4);
					}
					if((Photo4Holder.getInstance().getData()!=null&&!Photo4Holder.getInstance().getData().isEmpty())){
						picturePath4=Photo4Holder.getInstance().getData();
						RemovePhoto4.setVisibility(View.VISIBLE);
						decodeFile(Photo4Holder.getInstance().getData(),5);
					}

		        } 
		        } catch (Exception e) { // a source that gives no file path, or no answer
		        	Toast.makeText(activity, R.string.UnKnownError, Toast.LENGTH_SHORT).show();
		        } finally {
		        	// finally closes the cursor even when a step above threw before that branch's
		        	// own close call.
		        	if (cursor != null) cursor.close();
		        }
		    }
		    
		    
		    
		/**
		 * Decodes the file at filePath at a reduced size and shows it in the view chosen by code:
		 * 1 is Photo, 2 is Photo1, and so on up to 5 for Photo4.
		 */
		public void decodeFile(String filePath,int code) {
		    // Decode image size
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    // The first pass reads only the image dimensions into o, without allocating pixels.
		    o.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(filePath, o);

		    // The new size we want to scale to
		    final int REQUIRED_SIZE = 1024;

		    // Find the correct scale value. It should be the power of 2.
		    int width_tmp = o.outWidth, height_tmp = o.outHeight;
		    // scale doubles while either side is still 1024 or more. For example, 3000 x 2000
		    // becomes 1500 x 1000 with scale 2, then 750 x 500 with scale 4, where the loop stops.
		    // An image already under 1024 on both sides keeps scale 1.
		    int scale = 1;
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
		    // The second pass decodes with that sample size, so the 3000 x 2000 example loads at
		    // about 750 x 500.
		    o2.inSampleSize = scale;
		    bitmap= BitmapFactory.decodeFile(filePath, o2);

		    switch (code) {
				case 1:
					Photo.setImageBitmap(bitmap);
					break;
				case 2:
					Photo1.setImageBitmap(bitmap);
					break;
				case 3:
					Photo2.setImageBitmap(bitmap);
					break;
				case 4:
					Photo3.setImageBitmap(bitmap);
					break;
				case 5:
					Photo4.setImageBitmap(bitmap);
					break;
		        // Any other code only puts the placeholder back on Photo, and only when
		        // PhotoHolder is empty.
		        default:if(PhotoHolder.getInstance().getData()==null||PhotoHolder.getInstance().getData().isEmpty())
		        	Photo.setImageResource(R.drawable.image);
		    }
		}
		
		
		    /**
		     * Asks the camera app for a clip of at most 15 seconds; the result returns under
		     * ACTION_TAKE_VIDEO, just like a gallery pick.
		     */
		    private void dispatchTakeVideoIntent() {
		        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
		        startActivityForResult(takeVideoIntent, ACTION_TAKE_VIDEO);
		    }

			/**
			 * Each goto method starts another screen with the same slide animation and does not
			 * finish this one, so it stays on the back stack.
			 */
			public void gotoHome(View view){
				startActivity(new Intent(activity, Cases.class));
				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			}

			public void gotoMyCase(View view){
				startActivity(new Intent(activity, MyItems.class));
				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			}

			public void gotoFav(View view){
				startActivity(new Intent(activity, Fav.class));
				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			}

			public void gotoSearch(View view){
				startActivity(new Intent(activity, Search.class));
				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			}

			public void gotoWin(View view){
				startActivity(new Intent(activity, Winners.class));
				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			}
}
