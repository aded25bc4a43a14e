/*
 * Shows one case, whose number comes from the "ID" intent extra, and lets the user vote, like,
 * favourite, report, comment on, share and pay for it. Each onStart inflates the layout again,
 * wires the buttons, starts the PayPal service and calls loadData. When loadData's request
 * finishes it calls loadComments, and on a good reply it also calls loadAds, which builds the
 * photo pager and its four-second auto-swipe timer. Vote, Like, Fav and Spam each post the case
 * and client ids and update counters or icons from a "1" or "2" reply. The parsed case in Data,
 * the shared wait dialog and the LoginHolder and FaceIdHolder singletons are the state these
 * methods share. onResume copies the login state into preferences and fills the slide menu,
 * relying on onStart having found the drawer views first.
 */
package com.mirilin.com.hope;

import adapters.TabPagerAdapterPhoto2;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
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
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalProfileSharingActivity;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.squareup.picasso.Picasso;

import customLists.CustomListComments;
import customLists.NavDrawerListAdapter;

import dataInLists.DataInCase;
import dataInLists.DataInComments;
import dataInLists.NavDrawerItem;

import helpers.AdminMenu;
import helpers.ExceptionHandler;
import helpers.FaceIdHolder;
import helpers.GetDay;
import helpers.LangHolder;
import helpers.LoginHolder;
import helpers.ProductHolder;
import helpers.RoundedTransformation;

import interfaces.FragmentLifecycle;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tasks.ActionBarFunction;

public class Case extends FragmentActivity {

	// Paypal
	private static String CONFIG_CLIENT_ID;
	/**
	 * The SDK's mock environment, combined with CONFIG_CLIENT_ID into the static config in
	 * onStart.
	 */
	private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_MOCK;

	/**
	 * Request codes checked in onActivityResult. In this class only onBuyPressed starts an
	 * activity for result, and it uses REQUEST_CODE_PAYMENT.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
	private static final int REQUEST_CODE_PROFILE_SHARING = 3;

	/**
	 * Static and null until onStart reaches its PayPal section. onBuyPressed passes the same
	 * object to PaymentActivity.
	 */
	private static PayPalConfiguration config;

	/**
	 * Both fields point at this activity. Because this one is named Activity, expressions such as
	 * Activity.RESULT_OK in onActivityResult go through this field, yet they still yield the
	 * static constants of android.app.Activity.
	 */
	Activity Activity=this;
	Typeface font;
	/**
	 * Set to 2 for "ar" and 1 otherwise in onStart, and sent as the first path segment of the
	 * caseDetails request.
	 */
	byte lang;
	Activity activity = this;
	TextView tv_Week,tv_country,tv_support,tv_vote,tv_CaseTitle,addCase
			,tv_desc,tv_comments,tv_likes;
	ImageView image,ads,like,comment,fav,spam,More,share;
	/**
	 * Read from the launching intent in onStart. It is sent with every request and stored in
	 * ProductHolder before a logged-out user is sent to Login.
	 */
	int ID;
	SharedPreferences Login;
	String fileName = "MyLoginFile";
	/**
	 * Starts as an empty DataInCase, so the share button can read it before any reply. loadData
	 * replaces it with the parsed reply, and the click handlers read whichever object is current
	 * at click time.
	 */
	DataInCase Data = new DataInCase();
	/**
	 * Shared by loadData, loadComments and the comment post. Each request's onStart replaces it
	 * with a new dialog, and its onSuccess and onFinish dismiss the current one.
	 */
	private ProgressDialog simpleWaitDialog;
	ListView lv;
	/**
	 * Holds the last list parsed by loadComments. Data2 is the list handed to adapter2 in onStart,
	 * and later changes go through adapter2's clear and addAll.
	 */
	ArrayList<DataInComments> _Data = new ArrayList<DataInComments>();
	CustomListComments adapter2;
	ArrayList<DataInComments> Data2 = new ArrayList<DataInComments>();
	float Total;
	private ActionBar actionBar;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;


	Handler handler;
	Runnable update;
	/**
	 * Index of the next page for the auto-swipe, starting on page 1. With Size 3 the timer sets
	 * pages 1, 2, then resets to 0, then 1. It is not reset in loadAds, so the position carries
	 * over when onStart runs again.
	 */
	int currentPage = 1;
	TabPagerAdapterPhoto2 TabAdapter;
	ViewPager Tab;
	/**
	 * Counts how many of file, photo and photo1 to photo4 are non-empty, so it lies between 0 and
	 * 6.
	 */
	int Size = 0;
	/**
	 * Cancelled in onStop and before loadAds replaces it, so at most one swipe timer from this
	 * activity runs at a time.
	 */
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("In ON CREATE -------------------");
		// onCreate only installs the uncaught-exception handler. The layout is built in onStart,
		// so it is inflated again each time the activity comes back to the front.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity, 2));


	}

	//////// Function when the layout closed and open again//////
	@Override
	protected void onStart() { 
		super.onStart(); 

			// Any exception in this block, such as a missing "ID" extra or a null language value,
			// opens MainActivity and finishes. The early return means PayPal is not started and
			// loadData is not called.
			try {
		
		// Both branches inflate the same layout and differ only in the language code sent to the
		// server.
		if(LangHolder.getInstance().getData().equals("ar"))
		{
			
			setContentView(R.layout.activity_case);

			lang = 2;
		}
		else
		{
			setContentView(R.layout.activity_case);

			lang = 1;
		}
		///////// Action bar /////
		actionBar = getActionBar(); 
		ActionBarFunction ABF =new ActionBarFunction(actionBar,
				activity,R.layout.custom_actionbar,R.string.app_name);
		ABF.hideActionBar();

		addCase = (TextView)findViewById(R.id.AddCase);
		ID = this.getIntent().getExtras().getInt("ID");
		
		////// Fill slide menu/////
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);


		font=Typeface.createFromAsset(activity.getAssets(),
				"fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
		lv = (ListView)findViewById(R.id.listViewOrders);
		adapter2 = new CustomListComments(activity, Data2);
		font=Typeface.createFromAsset(activity.getAssets(),
				"fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
		lv.setAdapter(adapter2);
		// Asks the parent not to intercept touches so the comment list can scroll inside its
		// scrolling parent. Returning false lets the list still handle the event itself.
		lv.setOnTouchListener(new OnTouchListener()
        {
          @Override
          @SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) 
          {
           v.getParent().requestDisallowInterceptTouchEvent(true);
           return false;
          }
        });

		tv_Week = (TextView)findViewById(R.id.tv_Week);
		tv_Week.setText(GetDay.Current()+"");

		tv_country = (TextView)findViewById(R.id.tv_countryTitle);
		tv_support = (TextView)findViewById(R.id.tv_support);
		tv_vote = (TextView)findViewById(R.id.tv_votes);
		tv_CaseTitle = (TextView)findViewById(R.id.tv_caseTitle);
		tv_desc = (TextView)findViewById(R.id.tv_desc);
		tv_comments = (TextView)findViewById(R.id.tv_comments);
		tv_likes = (TextView)findViewById(R.id.tv_likes);
		image = (ImageView)findViewById(R.id.iv_Feeds);
		ads = (ImageView)findViewById(R.id.Ads);
		like = (ImageView)findViewById(R.id.like);
		comment = (ImageView)findViewById(R.id.comment);
		fav = (ImageView)findViewById(R.id.fav);
		spam = (ImageView)findViewById(R.id.spam);
		More = (ImageView)findViewById(R.id.More);
		share = (ImageView)findViewById(R.id.share2);

		tv_country.setTypeface(font);
		tv_support.setTypeface(font);
		tv_vote.setTypeface(font);
		tv_CaseTitle.setTypeface(font);
		addCase.setTypeface(font);
		tv_desc.setTypeface(font);
		tv_comments.setTypeface(font);
		tv_likes.setTypeface(font);

		// Only reveals the spam icon. Nothing in this class hides it again.
		More.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				spam.setVisibility(ImageView.VISIBLE);

			}
		});

		addCase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent I = new Intent(activity,AddCase.class);
				startActivity(I);
				overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
			}
		});
		// Starts the fixed-amount PayPal payment built in getThingToBuy.
		tv_support.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				onBuyPressed();
			}
		});

		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				// Sends the shareUrl and name of the current Data. Before loadData succeeds these
				// are whatever an empty DataInCase holds.
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,  Data.shareUrl);
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,  Data.name);
				sharingIntent.setType("text/plain");
				startActivity(Intent.createChooser(sharingIntent,"Share"));
			}
		});

		tv_vote.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Vote();

			}
		});


		comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				// A logged-out user has the case id stored in ProductHolder and is sent to Login.
				// Any other login value opens the comment dialog.
				if(LoginHolder.getInstance().getData().equals("logout"))
				{

					ProductHolder.getInstance().setData(Integer.toString(ID));
					Intent I = new Intent(activity,Login.class);
					startActivity(I);
					overridePendingTransition(
							R.anim.fadein_fast, R.anim.fadeout_fast);
				}
				else
				{



					// Untitled dialog with a transparent window background, holding the comment
					// box and its send button.
					final Dialog dialog = new Dialog(activity);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.comment);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));




					Typeface font=Typeface.createFromAsset(getAssets(),
							"fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");

					final EditText comment = (EditText)dialog.findViewById(R.id.edit_Comment);
					Button add = (Button)dialog.findViewById(R.id.Rate);




					comment.setTypeface(font);
					add.setTypeface(font);




					add.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The login state is checked again on send. If it is anything but
							// "login", the click does nothing and the dialog stays open.
							if(LoginHolder.getInstance().getData().equals("login"))
							{

								AsyncHttpClient client = new AsyncHttpClient();
								String Url = "http://app.example/home/addComment/";
								RequestParams params1 = new RequestParams();

								params1.put("case_id", Integer.toString(ID));
								params1.put("client_id", FaceIdHolder.getInstance().getData());
								params1.put("comment", comment.getText().toString());
								client.post(Url, params1, new AsyncHttpResponseHandler() {

									@Override
									public void onStart() {
										// called before request is started

										super.onStart();
										// The comment dialog closes as soon as the post starts,
										// and the shared wait dialog takes its place.
										dialog.dismiss();
										simpleWaitDialog = ProgressDialog.show(activity, 
												getString(R.string.LoadTitle), getString(R.string.Loading));
									}

									@Override
									public void onSuccess(int arg0, String arg1) {
										super.onSuccess(arg0, arg1);
										simpleWaitDialog.dismiss();


										try{

											Gson g = new Gson();
											// The reply is read as a JSON string and then parsed
											// as an int. For example, a reply of "1" shows the
											// success toast and reloads comments, another number
											// shows the error toast, and non-numeric text throws
											// and reaches the catch.
											Type t = new TypeToken<String>(){}.getType();
											String x = g.fromJson(arg1, t);
											if(Integer.parseInt(x) == 1){
												Toast.makeText(activity, R.string.RateAdded, Toast.LENGTH_SHORT).show();
												loadComments();
											}

											else
												Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();


										}catch(Exception e){
											// failure in parsing JSON



											Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
										}
									} // Finish Response to Server Function

									@Override
									public void onFailure(Throwable arg0) {
										



										super.onFailure(arg0);

										Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
									}

									// onFinish runs after success or failure, so the wait dialog
									// also closes when the post fails.
									@Override
									public void onFinish() {
										super.onFinish();
										simpleWaitDialog.dismiss();
									}
								}); // End AsyncHttpClient Connection

							} // End IF LoginHolder == "Login"

						}
					});






					dialog.show();

				}




			}
		});
		like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Like();
			}
		});
		fav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fav();
			}
		});
		spam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Spam();
			}
		});

			}
			catch(Exception e)
			{

				Intent iintt = new Intent(activity,MainActivity.class);
				startActivity(iintt);
				finish();
				return;
			}
			//////// Start Paypal Service Section
			CONFIG_CLIENT_ID="YOUR_PAYPAL_CLIENT_ID";

			config = new PayPalConfiguration().environment(CONFIG_ENVIRONMENT).clientId(CONFIG_CLIENT_ID);
			Intent intent = new Intent(activity, PayPalService.class);
			intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
			startService(intent);

			/////// End Paypal Service Section


			loadData();




		
	}
	
	
	/**
	 * Logged-out users go to Login as in the comment button. Otherwise the vote is posted: a reply
	 * of "1" adds one vote and "2" removes one, so 7 votes become 8 or 6. Any other reply changes
	 * nothing.
	 */
	private void Vote()
	{
		if(LoginHolder.getInstance().getData().equals("logout"))
		{

			ProductHolder.getInstance().setData(Integer.toString(ID));
			Intent I = new Intent(activity,Login.class);
			startActivity(I);
			overridePendingTransition(
					R.anim.fadein_fast, R.anim.fadeout_fast);
		}
		else
		{


			AsyncHttpClient client = new AsyncHttpClient();
			String Url = "http://app.example/home/addVote/";
			RequestParams params1 = new RequestParams();



			params1.put("client_id", FaceIdHolder.getInstance().getData());
			params1.put("case_id", Integer.toString(ID));
			client.post(Url, params1, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int arg0, String arg1) {
					super.onSuccess(arg0, arg1);


					try{
						Gson g = new Gson();
						Type t = new TypeToken<String>(){}.getType();
						String x = g.fromJson(arg1, t);

						if(x.equals("1"))
						{

							Data.totalVotes = Data.totalVotes + 1;
							// The count is written directly before the Vote string, with no
							// separator.
							tv_vote.setText(Data.totalVotes + getResources().getString(R.string.Vote));
							
						}

						else if (x.equals("2")) 
						{
							Data.totalVotes = Data.totalVotes - 1;
							tv_vote.setText(Data.totalVotes + getResources().getString(R.string.Vote));
						}


					}catch(Exception e){
						// failure in parsing JSON
						Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
					}
				} // Finish Response to Server Function

				@Override
				public void onFailure(Throwable arg0) {
           

					
					super.onFailure(arg0);
					Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			}); // End AsyncHttpClient Connection

		} // End IF LoginHolder == "Login"
	}
	
	
	/**
	 * Same login check and post as Vote, against addLike. Reply "1" shows the filled like icon and
	 * adds one like, "2" restores the plain icon and subtracts one, and other replies are ignored.
	 */
	private void Like()
	{
		if(LoginHolder.getInstance().getData().equals("logout"))
		{

			ProductHolder.getInstance().setData(Integer.toString(ID));
			Intent I = new Intent(activity,Login.class);
			startActivity(I);
			overridePendingTransition(
					R.anim.fadein_fast, R.anim.fadeout_fast);
		}
		else
		{


			AsyncHttpClient client = new AsyncHttpClient();
			String Url = "http://app.example/home/addLike/";
			RequestParams params1 = new RequestParams();



			params1.put("client_id", FaceIdHolder.getInstance().getData());
			params1.put("case_id", Integer.toString(ID));
			client.post(Url, params1, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					// called before request is started
					super.onStart();
				}

				@Override
				public void onSuccess(int arg0, String arg1) {
					super.onSuccess(arg0, arg1);


					try{
						Gson g = new Gson();
						Type t = new TypeToken<String>(){}.getType();
						String x = g.fromJson(arg1, t);


						if(x.equals("1"))
						{

							like.setImageResource(R.drawable.like2);
							Data.totalLikes = Data.totalLikes + 1;
							tv_likes.setText(getResources().getString(R.string.Like) + " : " + Data.totalLikes);
						}
						else if(x.equals("2"))
						{
							like.setImageResource(R.drawable.like);
							Data.totalLikes = Data.totalLikes - 1;
							tv_likes.setText(getResources().getString(R.string.Like)+ " : " + Data.totalLikes);
						}


					}catch(Exception e){
						// failure in parsing JSON
						Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
					}
				} // Finish Response to Server Function

				@Override
				public void onFailure(Throwable arg0) {
					
					super.onFailure(arg0);
					Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			}); // End AsyncHttpClient Connection

		} // End IF LoginHolder == "Login"
	}
	/**
	 * Same flow as Like, but only the icon changes: fav2 for reply "1" and fav for reply "2". No
	 * counter is kept.
	 */
	private void Fav()
	{
		if(LoginHolder.getInstance().getData().equals("logout"))
		{

			ProductHolder.getInstance().setData(Integer.toString(ID));
			Intent I = new Intent(activity,Login.class);
			startActivity(I);
			overridePendingTransition(
					R.anim.fadein_fast, R.anim.fadeout_fast);
		}
		else
		{


			AsyncHttpClient client = new AsyncHttpClient();
			String Url = "http://app.example/home/addFavorite/";
			RequestParams params1 = new RequestParams();



			params1.put("client_id", FaceIdHolder.getInstance().getData());
			params1.put("case_id", Integer.toString(ID));
			client.post(Url, params1, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					// called before request is started
					super.onStart();
				}

				@Override
				public void onSuccess(int arg0, String arg1) {

					super.onSuccess(arg0, arg1);


					try{
						Gson g = new Gson();
						Type t = new TypeToken<String>(){}.getType();
						String x = g.fromJson(arg1, t);

						
						if(x.equals("1"))
						{

							fav.setImageResource(R.drawable.fav2);
						}
						else if(x.equals("2"))
						{
							fav.setImageResource(R.drawable.fav);
						}


					}catch(Exception e){
						// failure in parsing JSON
						Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
					}
				} // Finish Response to Server Function

				@Override
				public void onFailure(Throwable arg0) {
					
					super.onFailure(arg0);
					Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			}); // End AsyncHttpClient Connection

		} // End IF LoginHolder == "Login"
	}
	/**
	 * Same flow as Fav against addSpam, swapping between spam2 and spam.
	 */
	private void Spam()
	{
		if(LoginHolder.getInstance().getData().equals("logout"))
		{

			ProductHolder.getInstance().setData(Integer.toString(ID));
			Intent I = new Intent(activity,Login.class);
			startActivity(I);
			overridePendingTransition(
					R.anim.fadein_fast, R.anim.fadeout_fast);
		}
		else
		{


			AsyncHttpClient client = new AsyncHttpClient();
			String Url = "http://app.example/home/addSpam/";
			RequestParams params1 = new RequestParams();



			params1.put("client_id", FaceIdHolder.getInstance().getData());
			params1.put("case_id", Integer.toString(ID));
			client.post(Url, params1, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					// called before request is started
					super.onStart();
				}

				@Override
				public void onSuccess(int arg0, String arg1) {
					super.onSuccess(arg0, arg1);


					try{
						Gson g = new Gson();
						Type t = new TypeToken<String>(){}.getType();
						String x = g.fromJson(arg1, t);

						if(x.equals("1"))
						{

							spam.setImageResource(R.drawable.spam2);
						}
						else if(x.equals("2"))
						{
							spam.setImageResource(R.drawable.spam);
						}


					}catch(Exception e){
						// failure in parsing JSON
						Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
					}
				} // Finish Response to Server Function

				@Override
				public void onFailure(Throwable arg0) {
				
					
					super.onFailure(arg0);
					Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			}); // End AsyncHttpClient Connection

		} // End IF LoginHolder == "Login"
	}


	/**
	 * Requests caseDetails/lang/ID/client id, for example caseDetails/2/15/0 for Arabic, case 15
	 * and client "0". A good reply fills the views and calls loadAds, and onFinish then calls
	 * loadComments.
	 */
	private void loadData()
	{

		AsyncHttpClient client = new AsyncHttpClient();
		String Url = "http://app.example/home/caseDetails/"+lang+"/"+ID+"/"+
				FaceIdHolder.getInstance().getData();




		client.get(Url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// called before request is started

				super.onStart();
				simpleWaitDialog = ProgressDialog.show(activity, 
						getString(R.string.LoadTitle), getString(R.string.Loading));
			}

			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				 simpleWaitDialog.dismiss();


				try{
					Gson g = new Gson();
					Type t = new TypeToken<DataInCase>(){}.getType();
					// Replaces the whole shared case object. The share and ad handlers read the
					// new object from now on.
					Data = g.fromJson(arg1, t);





					tv_country.setText(Data.country_name+"");
					tv_vote.setText(Data.totalVotes + getResources().getString(R.string.Vote));
					tv_CaseTitle.setText((Data.name+""));
					tv_desc.setText(Data.desc+"");
					tv_comments.setText(getResources().getString(R.string.Comment) + " : " + Data.totalComments);
					tv_likes.setText(getResources().getString(R.string.Like) + " : " + Data.totalLikes);

					// Images load only for non-empty paths. A null path makes isEmpty throw, which
					// ends in the catch with the error toast and skips loadAds.
					if(!Data.client_photo.isEmpty())
					{
						Picasso.with(Activity)
						.load(Data.client_photo).transform(new RoundedTransformation(500, 0)).into(image);
					}
					if(!Data.adsImage.isEmpty())
					{
						Picasso.with(Activity).load(Data.adsImage).into(ads);
						ads.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// Opens Data.link in a viewer when the ad is tapped. Any
								// exception, such as a null link or no app to handle the link, is
								// swallowed.
								try
								{
									Intent browserIntent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(Data.link));
									Activity.startActivity(browserIntent3);
								}
								catch(Exception e)
								{

								}

							}
						});
					}
					// A flag of 1 switches to the highlighted icon. Other values leave the icon
					// that the freshly inflated layout set.
					if(Data.commentChecked == 1)
					{
						comment.setImageResource(R.drawable.comment2);



					}
					if(Data.likeChecked == 1)
					{
						like.setImageResource(R.drawable.like2);
					}
					if(Data.favoriteChecked == 1)
					{
						fav.setImageResource(R.drawable.fav2);
					}
					if(Data.spamChecked == 1)
					{
						spam.setImageResource(R.drawable.spam2);
					}

					// Runs only after every view above is filled without an exception, so the
					// pager is built only for a fully parsed case.
					loadAds();
				

				}catch(Exception e){
					// failure in parsing JSON
					 simpleWaitDialog.dismiss();
					Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
				}
			} // Finish Response to Server Function

			@Override
			public void onFailure(Throwable arg0) {
				
				super.onFailure(arg0);

				Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
			}

			// onFinish runs after both success and failure, so comments are requested even when
			// the case details failed to load.
			@Override
			public void onFinish() {
				 simpleWaitDialog.dismiss();
				super.onFinish();
				loadComments();

			}
		}); // End AsyncHttpClient Connection
	}
	
	/**
	 * Builds the photo pager from the current Data. Size is recounted from the six file and photo
	 * fields and passed to the adapter with Data.
	 */
	private void loadAds()
	{
		Size = 0;
		if(!Data.file.isEmpty())
			Size++;
		if(!Data.photo.isEmpty())
			Size++;
		if(!Data.photo1.isEmpty())
			Size++;
		if(!Data.photo2.isEmpty())
			Size++;
		if(!Data.photo3.isEmpty())
			Size++;
		if(!Data.photo4.isEmpty())
			Size++;

		TabAdapter = new TabPagerAdapterPhoto2(getSupportFragmentManager(),Data,Case.this,Size);
		Tab = (ViewPager)findViewById(R.id.Gallery);
		// Keeps two pages on each side of the current one alive while swiping.
		Tab.setOffscreenPageLimit(2);
		Tab.setAdapter(TabAdapter);
		Tab.setCurrentItem(currentPage);



		/******** Auto Swipe Pager Function ********/

		handler = new Handler();
		// Runs on the UI thread through handler. Once currentPage reaches Size it wraps to 0
		// before moving, and the index is post-incremented after each move.
		update = new Runnable() {

			@Override
			public void run() {
				if(currentPage == Size )
				{
					currentPage = 0;

				}

				Tab.setCurrentItem(currentPage++, true);
				
			}
		};
		// loadAds runs on each successful load, so the old timer is cancelled first to avoid
		// several timers swiping at once.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		// The TimerTask runs on the timer's own thread, so it only posts update to handler. That
		// handler is bound to the looper of the thread that called loadAds, which is the one
		// delivering the response callbacks. The first swipe comes after 4000 ms and then every
		// 4000 ms.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.post(update);
			}
		}, 4000, 4000);

		/******** End Auto Swipe Pager Function ********/
		Tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Remembers the previously shown page so it can be paused once the new one is resumed.
			// The adapter's items must implement FragmentLifecycle or the casts throw.
			int currentPosition = 0;

			@Override
			public void onPageSelected(int newPosition) {
				FragmentLifecycle fragmentToShow = (FragmentLifecycle)TabAdapter.getItem(newPosition);
				fragmentToShow.onResumeFragment();

				FragmentLifecycle fragmentToHide = (FragmentLifecycle)TabAdapter.getItem(currentPosition); 
				fragmentToHide.onPauseFragment();

				currentPosition = newPosition;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	
		
		
	}
	private TypedArray navMenuIcons;
	private String[] navMenuTitles;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	ImageView MenuButton;
	@Override
	protected void onStop() {
		// the gallery stops turning while the screen is away; onStart loads it again
		if (timer != null)
			timer.cancel();
		super.onStop();
	}
	/**
	 * Stops the PayPal service that each onStart starts.
	 */
	@Override
	protected void onDestroy() {
		stopService(new Intent(activity, PayPalService.class));
		super.onDestroy();
	}
	/**
	 * Copies the login state into the "MyLoginFile" preferences. Any value other than "login" is
	 * treated as logged out: preferences get "logout" and "0", and both holders are reset to those
	 * values. Exceptions are ignored so the menu setup below still runs.
	 */
	@Override
	protected void onResume()
	{
		try
		{


			if(LoginHolder.getInstance().getData().equals("login"))
			{
				Login = getSharedPreferences(fileName, 0);
				SharedPreferences.Editor editor = Login.edit();
				editor.putString("isLogin", "login");
				editor.putString("UserID", FaceIdHolder.getInstance().getData());
				editor.commit();
			}
			else
			{
				Login = getSharedPreferences(fileName, 0);
				SharedPreferences.Editor editor = Login.edit();
				editor.putString("isLogin", "logout");
				editor.putString("UserID", "0");
				editor.putString("UserType", "0");
				editor.commit();
				
				LoginHolder.getInstance().setData("logout");
				FaceIdHolder.getInstance().setData("0");
			}
		}
		catch(Exception e)
		{

		}
		// Builds the slide menu on every resume. mDrawerList and mDrawerLayout come from onStart,
		// which the framework runs before onResume. If onStart failed, the exception is swallowed
		// here.
		try{
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

			// nav drawer icons from resources
			navMenuIcons = getResources()
					.obtainTypedArray(R.array.nav_drawer_icons);

			navDrawerItems = new ArrayList<NavDrawerItem>();

			AdminMenu.CreateMenu(navDrawerItems, navMenuTitles, navMenuIcons);


			// Recycle the typed array
			navMenuIcons.recycle();

			adapter = new NavDrawerListAdapter(activity,
					getApplicationContext(), navDrawerItems);
			mDrawerList.setAdapter(adapter);

			MenuButton = (ImageView)findViewById(R.id.MenuButton);

			MenuButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
						mDrawerLayout.closeDrawer(mDrawerList);
					} else {
						mDrawerLayout.openDrawer(mDrawerList);
					}

				}
			});
			//////// Click On One Array Item of the List
			mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent,final View view,final int position, final long id)
				{
					// AdminMenu picks the screen for the tapped position and handles the drawer
					// views passed in.
					AdminMenu.displayView(position,activity,mDrawerLayout,mDrawerList); 
				}});

		}
		catch(Exception e)
		{

		}
		super.onResume();
	}


	/**
	 * Fetches getComments/ID and replaces the adapter's contents with the parsed list. An empty
	 * list hides the ListView, and a reply that is not a comment array ends in the catch with the
	 * error toast.
	 */
	private void loadComments()
	{

		AsyncHttpClient client = new AsyncHttpClient();
		String Url = "http://app.example/home/getComments/"+ID;




		client.get(Url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// called before request is started

				super.onStart();
				simpleWaitDialog = ProgressDialog.show(activity, 
						getString(R.string.LoadTitle), getString(R.string.Loading));
			}

			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				simpleWaitDialog.dismiss();


				try{


					Gson g = new Gson();
					Type t = new TypeToken<ArrayList<DataInComments>>(){}.getType();
					_Data = g.fromJson(arg1, t);

					
					// The list is cleared and refilled through the adapter, so Data2, the list it
					// was built with, is what the ListView shows.
					adapter2.clear();
					adapter2.notifyDataSetChanged();
					adapter2.addAll(_Data);
					adapter2.notifyDataSetChanged();
					

					if(_Data.size() == 0)
					{
						lv.setVisibility(ListView.GONE);

					}
					else
					{
						lv.setVisibility(ListView.VISIBLE);
					}



				}catch(Exception e){
					// failure in parsing JSON
					Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
				}
			} // Finish Response to Server Function

			@Override
			public void onFailure(Throwable arg0) {
				
				super.onFailure(arg0);

				Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				simpleWaitDialog.dismiss();


			}
		}); // End AsyncHttpClient Connection
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the result is from paypal
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // A completed payment with a confirmation only shows a toast. This method does not
            // forward the confirmation anywhere.
            if (resultCode == Activity.RESULT_OK) { // payment completed
                PaymentConfirmation confirm = data.getParcelableExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_RESULT_CONFIRMATION);  
                if (confirm != null) {

                    Toast.makeText(getApplicationContext(),  R.string.AddedToAccount, Toast.LENGTH_LONG).show();

                }
            }
            // if payment canceled by user
            else if (resultCode == Activity.RESULT_CANCELED) { 
                Toast.makeText(getApplicationContext(),  R.string.CancelPay, Toast.LENGTH_LONG).show();
            }
        } 
		
        else if (requestCode == REQUEST_CODE_FUTURE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PayPalAuthorization auth = data.getParcelableExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("FuturePaymentExample", "The user canceled.");
            } else if (resultCode == PayPalFuturePaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i("FuturePaymentExample", "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
            }
        } else if (requestCode == REQUEST_CODE_PROFILE_SHARING) {
            if (resultCode == Activity.RESULT_OK) {
                PayPalAuthorization auth = data.getParcelableExtra(PayPalProfileSharingActivity.EXTRA_RESULT_AUTHORIZATION);
                if (auth != null) {
                    sendAuthorizationToServer(auth);
                    Toast.makeText(getApplicationContext(),  "Profile Sharing code received from PayPal", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("ProfileSharingExample", "The user canceled.");
            } else if (resultCode == PayPalProfileSharingActivity.RESULT_EXTRAS_INVALID) {
                Log.i("ProfileSharingExample", "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
            }
        }
    }
	/**
	 * Builds a sale payment and opens the SDK's PaymentActivity with the config created in
	 * onStart. The result returns to onActivityResult under REQUEST_CODE_PAYMENT.
	 */
	public void onBuyPressed() {
		PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE);

		Intent intent = new Intent(activity, PaymentActivity.class);

		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

		intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);

		startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	private PayPalPayment getThingToBuy(String paymentIntent) {
		// The amount is always 10 USD. 10.0f is exact in binary, so new BigDecimal gives exactly
		// 10, and the item name is the app_name string.
		float x =(float) 10.0;
		return new PayPalPayment(new BigDecimal(x), "USD", getResources().getString(R.string.app_name),
				paymentIntent);
	}
	private void sendAuthorizationToServer(PayPalAuthorization authorization) {

    }
	
	/**
	 * Closes the drawer if it is open. Otherwise it opens Cases without calling finish, so this
	 * screen stays on the back stack.
	 */
	@Override
	public void onBackPressed() {


		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {

			Intent back = new Intent(activity, Cases.class);
			startActivity(back);
			overridePendingTransition(R.anim.right_slide_in,
					R.anim.right_slide_out);
		}}
	
	/**
	 * Takes a View so it can be named in a layout's onClick attribute. It opens Cases with the
	 * right-slide animation, as the other goto methods below do for their screens.
	 */
	public void gotoHome(View v)
	{
		Intent I = new Intent(activity,Cases.class);
		startActivity(I);

		overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);

	}

	public void gotoMyCase(View v)
	{
		Intent I = new Intent(activity,MyItems.class);
		startActivity(I);
		overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
	}
	public void gotoFav(View v)
	{
		Intent I = new Intent(activity,Fav.class);
		startActivity(I);
		overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
	}

	public void gotoSearch(View v)
	{
		Intent I = new Intent(activity,Search.class);
		startActivity(I);
		overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
	}
	public void gotoWin(View v)
	{
		Intent I = new Intent(activity,Winners.class);
		startActivity(I);
		overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
	}
	
}
