/*
 * Shows the details screen for one case, chosen by the integer extra "ID". It loads the case from
 * the server, fills the text views, icons and a photo slideshow, then loads the case's comments,
 * and it lets the user like, favourite, report, comment on, share or pay toward the case through
 * the PayPal SDK. The layout is inflated and every view bound in onStart rather than onCreate, so
 * each return to the screen rebuilds the views, restarts the PayPal service and reloads; onStop
 * cancels the slideshow timer and onDestroy stops the service. Actions that need a user first
 * check LoginHolder, and on "logout" they save the case ID in ProductHolder and open Login. A
 * donation has two steps: the typed amount waits in Value while the payment activity runs, and
 * onActivityResult posts it to the server only after a confirmation comes back.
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

import org.json.JSONException;

import tasks.ActionBarFunction;

public class WinnerCase extends FragmentActivity
{
    /**
     * Number of gallery pages, from 0 to 6, counted in loadAds from the non-empty photo fields and
     * the file field; the slideshow wraps back to page 0 when its counter reaches this value.
     */
    int Size = 0;
    /**
     * Slideshow timer; loadAds replaces it on each load and onStop cancels it, so at most one
     * timer advances the gallery at a time.
     */
    Timer timer;
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_FUTURE_PAYMENT = 2;
    private static final int REQUEST_CODE_PROFILE_SHARING = 3;
	/**
	 * Shares the value 2 with REQUEST_CODE_FUTURE_PAYMENT. onActivityResult tests this constant
	 * first, so any result with request code 2 is treated as a donation confirmation.
	 */
	private static final int REQUEST_CODE_PAYMENT2 = 2;
    /**
     * Static, so it is shared by every instance of this screen; onStart rebuilds it each time
     * before the service starts, and both payment methods attach it to their intents.
     */
    private static PayPalConfiguration config;
    /**
     * The SDK's no-network environment, in which it does not contact PayPal servers, so
     * confirmations here come from the SDK alone.
     */
    private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_NO_NETWORK;
    private static String CONFIG_CLIENT_ID;
    /**
     * Starts as an empty record and is replaced as a whole by loadData; the share, donate and like
     * handlers read it when clicked, so they see the latest loaded case.
     */
    TextView addCase;DataInCase Data = new DataInCase();
    TextView tv_Week;
	SharedPreferences Login;
	/**
	 * Donation amount from the dialog, held here while the payment activity runs so
	 * onActivityResult can pass it to Donate.
	 */
	float Value = 0;
    TextView tv_likes,tv_comments;
    TextView tv_donates,tv_vote,tv_support,tv_country,tv_desc,tv_CaseTitle;
    /**
     * Language code sent in the caseDetails URL: 2 when LangHolder holds "ar", 1 otherwise.
     */
    byte lang;
    /**
     * Both fields point at this instance. The capitalised one hides the Activity type name inside
     * this class, so Activity.RESULT_OK below is read through the field, but it is still the
     * static constant.
     */
    Activity Activity = this;
    Activity activity = this;
    TabPagerAdapterPhoto2 TabAdapter;
    private ProgressDialog simpleWaitDialog;
    CustomListComments adapter2;
    Handler handler;
    Runnable update;
    ImageView image,ads,like,comment,fav,spam,More,share;
    int ID;
 	/**
 	 * Next page index for the slideshow. It starts at 1 and, being a field, keeps its value across
 	 * reloads, so a reload resumes near the page last shown.
 	 */
 	int currentPage = 1;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBar actionBar;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private TypedArray navMenuIcons;
    private String[] navMenuTitles;ImageView MenuButton;
	/**
	 * Name of the SharedPreferences file that onResume rewrites with the current login state.
	 */
	String fileName="MyLoginFile";
	ViewPager Tab;
	ListView lv;
    float Total;
	/**
	 * List most recently parsed from the getComments response; its contents are copied into
	 * adapter2 rather than the adapter being rebuilt.
	 */
	ArrayList<DataInComments> _Data = new ArrayList<DataInComments>();
	/**
	 * Backing list that adapter2 was built over in onStart.
	 */
	ArrayList<DataInComments> Data2 = new ArrayList<DataInComments>();
	Typeface font;
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
		System.out.println("In ON CREATE -------------------");
		// The default handler applies to every thread in the process, not only to this screen, and
		// stays in place until something else replaces it.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity,2));
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Any exception in this block, for example a missing "ID" extra making getExtras() return
		// null, sends the user to MainActivity and finishes; the return skips the PayPal setup and
		// loadData.
		try 
		{
			// Both branches inflate the same layout and differ only in lang, which selects the
			// language of the loaded case text.
			if(LangHolder.getInstance().getData().equals("ar"))
			{
				setContentView(R.layout.activity_casewinner);
				lang = 2;
			}
			else
			{
				setContentView(R.layout.activity_casewinner);
				lang = 1;
			}

       		actionBar = getActionBar();
        
	        ActionBarFunction ABF = new ActionBarFunction(actionBar, activity, R.layout.custom_actionbar, R.string.app_name);
            ABF.hideActionBar();
            addCase = (TextView)findViewById(R.id.AddCase);
            // The case id used in every request URL and post on this screen, and saved to
            // ProductHolder when a logged-out user is sent to Login.
            ID = getIntent().getExtras().getInt("ID");
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
            tv_Week = (TextView)findViewById(R.id.tv_Week);
            tv_Week.setText(GetDay.Current() + "");
            font = Typeface.createFromAsset(activity.getAssets(), "fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
            lv = (ListView)findViewById(R.id.listViewOrders);
            adapter2 = new CustomListComments(activity, Data2);
            font = Typeface.createFromAsset(activity.getAssets(), "fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
            lv.setAdapter(adapter2);
    		// Keeps an enclosing scrolling parent from taking over the gesture, so the comment
    		// list can scroll inside it; returning false leaves the event to the list's own
    		// handling.
    		lv.setOnTouchListener(new OnTouchListener() 
    		{
        	    @SuppressLint("ClickableViewAccessibility")
				@Override
        	    public boolean onTouch(View v, MotionEvent event)
        	    {
        	        v.getParent().requestDisallowInterceptTouchEvent(true);
        	        return false;
        	    }
        	});
            tv_country = (TextView)findViewById(R.id.tv_countryTitle);
            tv_support = (TextView)findViewById(R.id.tv_support);
            tv_vote = (TextView)findViewById(R.id.tv_votes);
            tv_donates = (TextView)findViewById(R.id.tv_donates);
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
            tv_donates.setTypeface(font);
            tv_CaseTitle.setTypeface(font);
            addCase.setTypeface(font);
            tv_desc.setTypeface(font);
            tv_comments.setTypeface(font);
            tv_likes.setTypeface(font);
            
            
           // The report icon is shown only after More is tapped; its own click handler then calls
           // Spam.
           More.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) 
                {spam.setVisibility(View.VISIBLE);}
            });
           addCase.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) 
                {
                    startActivity(new Intent(activity,AddCase.class));
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                }
            });
            // Starts a fixed 10 USD payment through onBuyPressed; no server call follows its
            // confirmation.
            tv_support.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{onBuyPressed();}
			});
            // Uses whatever Data holds at click time, so a tap before loadData succeeds shares the
            // empty record's fields.
            share.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					  Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					  intent.putExtra(Intent.EXTRA_TEXT, Data.shareUrl);
					  intent.putExtra(Intent.EXTRA_SUBJECT, Data.name);
					  intent.setType("text/plain");
					  startActivity(Intent.createChooser(intent, "Share"));
				}
			});
            // Despite the field name, this opens the donation dialog: logged-out users go to
            // Login, and others type an amount that is sent to PayPal.
            tv_vote.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					
					if(LoginHolder.getInstance().getData().equals("logout"))
					{
						ProductHolder.getInstance().setData(Integer.toString(ID));
						startActivity(new Intent(activity,Login.class));
						overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
					}
					else
					{
						final Dialog dialog = new Dialog(activity);
				        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        dialog.setContentView(R.layout.donate);
				        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
				        final EditText comment = (EditText)dialog.findViewById(R.id.edit_Comment);
				        Button add = (Button)dialog.findViewById(R.id.Rate);
				        comment.setTypeface(font);
				        add.setTypeface(font);
				        add.setOnClickListener(new OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								// Both parses read the same text, so a non-number fails at the
								// first one, before any payment starts, and shows ValidValue; the
								// dialog is already dismissed by then. For "12.5" a 12.5 USD
								// payment starts and Value becomes 12.5; Value is set in this same
								// click, before any result can return.
								try
								{
									dialog.dismiss();
									onBuyPressed2(Float.parseFloat(comment.getText().toString()));
									Value = Float.parseFloat(comment.getText().toString());
								}
								catch(Exception e)
								{
									Toast.makeText(Activity, R.string.ValidValue, Toast.LENGTH_LONG).show();
								}
							}
						});
				        dialog.show();
					}
				}
			});
          // Opens the comment dialog for logged-in users; the posted comment is text only and the
          // list is reloaded after the server accepts it.
          comment.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					if(LoginHolder.getInstance().getData().equals("logout"))
					{
						ProductHolder.getInstance().setData(Integer.toString(ID));
						startActivity(new Intent(activity,Login.class));
						overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
					}
					else
					{
						final Dialog dialog = new Dialog(activity);
				        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        dialog.setContentView(R.layout.comment);
				        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
				        final EditText comment = (EditText)dialog.findViewById(R.id.edit_Comment);
				        Button add = (Button)dialog.findViewById(R.id.Rate);
				        comment.setTypeface(font);
				        add.setTypeface(font);
				        add.setOnClickListener(new OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								// Posts only when LoginHolder reads exactly "login"; any other
								// value makes the button do nothing, and the dialog stays open.
								if(LoginHolder.getInstance().getData().equals("login"))
								{
									AsyncHttpClient client = new AsyncHttpClient();
							    	String Url = "http://cases.example/home/addComment/" ;
							    	RequestParams params = new RequestParams();
							    	params.put("case_id",Integer.toString(ID));
							    	params.put("client_id",FaceIdHolder.getInstance().getData());
							    	params.put("comment",comment.getText().toString());
							    	client.post(Url,params, new AsyncHttpResponseHandler() 
					            	{
						                @Override
						                public void onStart() 
						                {
						                    super.onStart();
						                    // The input dialog is closed when the request starts,
						                    // so a failed post loses the typed text.
						                    dialog.dismiss();
						                    simpleWaitDialog = ProgressDialog.show(activity, getString(R.string.LoadTitle), getString(R.string.Loading));
						                }
						                @Override
						                public void onSuccess(int statusCode, String response) 
						                {
						                    super.onSuccess(statusCode, response);
						            		simpleWaitDialog.dismiss();
										    try
										    {
										    	Gson g = new Gson();
										    	Type t = new TypeToken<String>(){}.getType();
										    	// The body is read as a JSON string and then as an
										    	// int, so a body of "1" or 1 counts as accepted; any
										    	// other number shows ConnError, and a non-number
										    	// throws and shows ConnError too.
										    	String x = g.fromJson(response, t);
										    	if(Integer.parseInt(x) == 1)
										    	{
										    		Toast.makeText(activity, R.string.RateAdded, Toast.LENGTH_SHORT).show();
										    		// Reloads the whole comment list from the server
										    		// rather than adding the new comment locally.
										    		loadComments();
										    	}
										    	else
										    		Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
										    }
										    catch(Exception e)
										    {
										    	Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
										    }
						                }
						                @Override
						                public void onFailure(Throwable error)
						                {
						                    super.onFailure(error);
											Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
						                }
						                @Override
						                public void onFinish() 
						                {
						                    super.onFinish();
											// onSuccess already dismissed the dialog, so this
											// second dismiss matters only on failure.
											simpleWaitDialog.dismiss();
						                }
					            	});
								}
							}
						});
				        dialog.show();
					}
				}
			});
          // Like, Fav and Spam each do their own login check, so these handlers just forward the
          // tap.
          like.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Like();
				}
			});
          fav.setOnClickListener(new OnClickListener() 
          {
              @Override
              public void onClick(View v) 
              {
                  Fav();
              }
          });
          spam.setOnClickListener(new OnClickListener() 
          {
              @Override
              public void onClick(View v) 
              {Spam();}
          });
		} 
		catch (Exception e) 
		{startActivity(new Intent(activity, MainActivity.class)); finish(); return;}

    	// Rebuilt on every onStart, before the service is started with it, so the payment intents
    	// built later always carry the current configuration.
    	CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
    	config = new PayPalConfiguration().environment(CONFIG_ENVIRONMENT).clientId(CONFIG_CLIENT_ID);
   
    	Intent intent = new Intent(activity, PayPalService.class);
    	intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
    	// Paired with the stopService call in onDestroy.
    	startService(intent);
        // Runs only when the view setup above succeeded, since the catch returns early.
        loadData();
        
	}
    /**
     * Runs from onActivityResult once a donation payment is confirmed; on the server answer "1" it
     * adds value to the loaded total in place instead of reloading. For example, a total of 40 and
     * a value of 12.5 show "52.5 $".
     */
    private void Donate(final float value)
    {
    	if(LoginHolder.getInstance().getData().equals("logout"))
		{
			ProductHolder.getInstance().setData(Integer.toString(ID));
			startActivity(new Intent(activity,Login.class));
			overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
		}
		else
		{
			AsyncHttpClient client = new AsyncHttpClient();
	    	String Url = "http://cases.example/home/addDonate/" ;
	    	RequestParams params = new RequestParams();
	    	params.put("client_id",FaceIdHolder.getInstance().getData());
	    	params.put("case_id",Integer.toString(ID));
	    	// Float.toString keeps the amount as typed, for example "12.5", instead of a long
	    	// binary expansion.
	    	params.put("donateValue",Float.toString(value));
	    	client.post(Url,params, new AsyncHttpResponseHandler() 
        	{
                @Override
                public void onStart() 
                {
                    super.onStart();
                }
                @Override
                public void onSuccess(int statusCode, String response) 
                {
                    super.onSuccess(statusCode, response);
				    try
				    {
				    	Gson g = new Gson();
				    	Type t = new TypeToken<String>(){}.getType();
				    	String x = g.fromJson(response, t);
				    	// Any answer other than "1" leaves the total unchanged without a message;
				    	// only a parse exception shows ConnError.
				    	if(x.equals("1"))
				    	{
				    		Data.donateAmount = Data.donateAmount + value;
				    		tv_donates.setText(Data.donateAmount +" $");
				    	}
				    }
				    catch(Exception e)
				    {
				    	Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
				    }
                }
                @Override
                public void onFailure(Throwable error)
                {
                    super.onFailure(error);
					Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
                }
                @Override
                public void onFinish() 
                {
                    super.onFinish();
                }
        	});
		}
    }
    /**
     * Toggles the like on the server: the answer "1" means now liked, so the icon fills and the
     * count rises by one, and "2" means removed, so the icon clears and the count falls by one.
     * Any other answer changes nothing.
     */
    private void Like()
    {
    	if(LoginHolder.getInstance().getData().equals("logout"))
		{
			ProductHolder.getInstance().setData(Integer.toString(ID));
			startActivity(new Intent(activity,Login.class));
			overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
		}
		else
		{
			AsyncHttpClient client = new AsyncHttpClient();
	    	String Url = "http://cases.example/home/addLike/" ;
	    	RequestParams params = new RequestParams();
	    	params.put("client_id",FaceIdHolder.getInstance().getData());
	    	params.put("case_id",Integer.toString(ID));
	    	client.post(Url,params, new AsyncHttpResponseHandler() 
        	{
                @Override
                public void onStart() 
                {
                    super.onStart();
                }
                @Override
                public void onSuccess(int statusCode, String response) 
                {
                    super.onSuccess(statusCode, response);
				    try
				    {
				    	Gson g = new Gson();
				    	Type t = new TypeToken<String>(){}.getType();
				    	String x = g.fromJson(response, t);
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
				    		tv_likes.setText(getResources().getString(R.string.Like) + " : " + Data.totalLikes);
				    	}
				    }
				    catch(Exception e)
				    {
				    	Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
				    }
                }
                @Override
                public void onFailure(Throwable error)
                {
                    super.onFailure(error);
					Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
                }
                @Override
                public void onFinish() 
                {
                    super.onFinish();
                }
        	});
		}
    }
    /**
     * Same toggle as Like for favourites, with no counter: "1" shows the filled icon, "2" the
     * empty one, and other answers are ignored.
     */
    private void Fav()
    {
    	if(LoginHolder.getInstance().getData().equals("logout"))
		{
			ProductHolder.getInstance().setData(Integer.toString(ID));
			startActivity(new Intent(activity,Login.class));
			overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
		}
		else
		{
			AsyncHttpClient client = new AsyncHttpClient();
	    	String Url = "http://cases.example/home/addFavorite/" ;
	    	RequestParams params = new RequestParams();
	    	params.put("client_id",FaceIdHolder.getInstance().getData());
	    	params.put("case_id",Integer.toString(ID));
	    	client.post(Url,params, new AsyncHttpResponseHandler() 
        	{
                @Override
                public void onStart() 
                {
                    super.onStart();
                }
                @Override
                public void onSuccess(int statusCode, String response) 
                {
                    super.onSuccess(statusCode, response);
				    try
				    {
				    	Gson g = new Gson();
				    	Type t = new TypeToken<String>(){}.getType();
				    	String x = g.fromJson(response, t);
				    	if(x.equals("1"))
				    	{fav.setImageResource(R.drawable.fav2);}
				    	else if(x.equals("2"))
				    	{fav.setImageResource(R.drawable.fav);}
				    }
				    catch(Exception e)
				    {Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); }
                }
                @Override
                public void onFailure(Throwable error)
                {
                    super.onFailure(error);
					Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
                }
                @Override
                public void onFinish() 
                {super.onFinish();}
        	});
		}
    }
    /**
     * Same toggle as Fav for reporting the case, switching only the report icon.
     */
    private void Spam()
    {
    	if(LoginHolder.getInstance().getData().equals("logout"))
		{
			ProductHolder.getInstance().setData(Integer.toString(ID));
			startActivity(new Intent(activity,Login.class));
			overridePendingTransition(R.anim.fadein_fast, R.anim.fadeout_fast);
		}
		else
		{
			AsyncHttpClient client = new AsyncHttpClient();
	    	String Url = "http://cases.example/home/addSpam/" ;
	    	RequestParams params = new RequestParams();
	    	params.put("client_id",FaceIdHolder.getInstance().getData());
	    	params.put("case_id",Integer.toString(ID));
	    	client.post(Url,params, new AsyncHttpResponseHandler() 
        	{
                @Override
                public void onStart() 
                {
                    super.onStart();
                }
                @Override
                public void onSuccess(int statusCode, String response) 
                {
                    super.onSuccess(statusCode, response);
				    try
				    {
				    	Gson g = new Gson();
				    	Type t = new TypeToken<String>(){}.getType();
				    	String x = g.fromJson(response, t);
				    	if(x.equals("1"))
				    	{spam.setImageResource(R.drawable.spam2);}
				    	else if(x.equals("2"))
				    	{spam.setImageResource(R.drawable.spam);}
				    }
				    catch(Exception e)
				    {Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); }
                }
                @Override
                public void onFailure(Throwable error)
                {
                    super.onFailure(error);
					Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
                }
                @Override
                public void onFinish() 
                {
                    super.onFinish();
                }
        	});
		}
    }
    /**
     * Fetches the case record for the current lang, ID and FaceIdHolder user, fills the views,
     * starts the slideshow, and always loads the comments afterwards from onFinish, whether the
     * request succeeded or failed.
     */
    private void loadData()
    {
    	AsyncHttpClient client = new AsyncHttpClient();
    	// The user id is part of the path, so the answer can carry the per-user checked flags read
    	// below.
    	String Url = "http://cases.example/home/caseDetails/" + lang + "/" + ID + "/" + FaceIdHolder.getInstance().getData();
    	client.get(Url,new AsyncHttpResponseHandler() 
    	{
            @Override
            public void onStart() 
            {
                super.onStart();
                simpleWaitDialog = ProgressDialog.show(activity, getString(R.string.LoadTitle), getString(R.string.Loading));
            }
            @Override
            public void onSuccess(int statusCode, String response) 
            {
                super.onSuccess(statusCode, response);
        		simpleWaitDialog.dismiss();
			    try
			    {
		            Gson g = new Gson();
		            Type t = new TypeToken<DataInCase>(){}.getType();
				    // Replaces Data entirely; fields missing from the JSON come back as Gson
				    // defaults, so a null string field makes isEmpty below throw and the catch
				    // shows ConnError.
				    Data = g.fromJson(response, t);
				    tv_country.setText(Data.country_name + "");
				    tv_donates.setText(Data.donateAmount + " $");
				    tv_CaseTitle.setText(Data.name + "");
				    tv_desc.setText(Data.desc + "");
				    tv_comments.setText(getResources().getString(R.string.Comment) + " : " + Data.totalComments);
				    tv_likes.setText(getResources().getString(R.string.Like) + " : " + Data.totalLikes);
				    // An empty photo URL leaves the layout's image in place rather than loading
				    // it.
				    if(!Data.client_photo.isEmpty())
				    {
				    	Picasso.with(Activity).load(Data.client_photo).transform(new RoundedTransformation(500, 0)).into(image);
				    }
				    if(!Data.adsImage.isEmpty())
				    {
				    	Picasso.with(Activity).load(Data.adsImage).into(ads);
				    	// The click handler is attached only when an ad image exists, and it opens
				    	// Data.link in any app that can view it.
				    	ads.setOnClickListener(new OnClickListener() 
	            	    {
	            	        @Override
	            	        public void onClick(View v) 
	            	        {
	            	        	// A link that cannot be parsed or opened is ignored without a
	            	        	// message.
	            	        	try
	            	        	{
	            	        		Intent browserIntent3 = new Intent(Intent.ACTION_VIEW,Uri.parse(Data.link)); 
	            	        		Activity.startActivity(browserIntent3);
	            	        	}
	            	        	catch(Exception e)
	            	        	{
	            	        	}
	            	        }
	            	    });
				    }
				    // A flag of 1 shows the filled icon; any other value leaves the layout's
				    // default icon, so a reload never clears a filled icon set earlier.
				    if(Data.commentChecked == 1)
				    {comment.setImageResource(R.drawable.comment2);}
				    if(Data.likeChecked == 1)
				    {like.setImageResource(R.drawable.like2);}
				    if(Data.favoriteChecked == 1)
				    {fav.setImageResource(R.drawable.fav2);}
				    if(Data.spamChecked == 1)
				    {spam.setImageResource(R.drawable.spam2);}
				    // Called only after every field above was set, so a parse failure skips the
				    // slideshow.
				    loadAds();
			    }
			    catch(Exception e)
			    {
			    	// Dismissed here as well as in onFinish; calling dismiss on an already closed
			    	// dialog has no effect.
			    	simpleWaitDialog.dismiss();
			    	Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
			    }   
            }
            @Override
            public void onFailure(Throwable error) 
            {
                super.onFailure(error);
				Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
            }
            @Override
            public void onFinish() 
            {
            	simpleWaitDialog.dismiss();
                super.onFinish();
                // Comments load after the case request ends either way, and loadComments shows its
                // own progress dialog.
                loadComments();
            }
    	});
    }
	/**
	 * Builds the photo gallery from the loaded Data and starts a slideshow that moves it on a
	 * timer; it must run after Data is set, since the page count and the adapter both read it.
	 */
	private void loadAds() 
	{
		// Counts up to six sources. For example, photo and photo1 set, the rest empty and file
		// empty, give Size 2.
		Size = 0;
		if(!Data.photo.isEmpty()) Size++;
		if(!Data.photo1.isEmpty()) Size++;
		if(!Data.photo2.isEmpty()) Size++;
		if(!Data.photo3.isEmpty()) Size++;
		if(!Data.photo4.isEmpty()) Size++;
		if(!Data.file.isEmpty()) Size++;
		TabAdapter = new TabPagerAdapterPhoto2(getSupportFragmentManager(),Data,this,Size);
		Tab = (ViewPager)findViewById(R.id.Gallery);	
		// Keeps up to two pages on each side of the current one alive, so nearby pages are not
		// rebuilt on every swipe.
		Tab.setOffscreenPageLimit(2);
		Tab.setAdapter(TabAdapter);
		// Opens on currentPage, which is 1 on the first load, so the first visible page is the
		// second one when there are at least two.
		Tab.setCurrentItem(currentPage);
		handler = new Handler();
		// Shows currentPage and then increments it, wrapping to 0 when it reaches Size. With Size
		// 3 and currentPage 1 the ticks show 1, 2, 0, 1, 2, so the first tick stays on the page
		// already shown.
		update = new Runnable() 
		{
			public void run() 
			{
				if (currentPage == Size) {currentPage = 0;} 
				Tab.setCurrentItem(currentPage++, true);
			}
		};
		// advance the gallery every 4 seconds
		if (timer != null) timer.cancel();
		timer = new Timer();
		// TimerTask runs on a background thread, so it posts the Runnable to the Handler made on
		// the callback thread instead of touching the ViewPager directly.
		timer.schedule(new TimerTask(){@Override public void run() {handler.post(update);}}, 4000, 4000);
		// Tells the shown page's fragment to resume and the previous one to pause; every item the
		// adapter returns must implement FragmentLifecycle, or the cast throws.
		Tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
		    int currentPosition = 0;
		 
		    @Override
		    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
		 
		    @Override
		    public void onPageSelected(int newPosition) 
		    {
		        // currentPosition starts at 0 whatever page was opened first, so the first change
		        // pauses position 0.
		        FragmentLifecycle fragmentToShow = (FragmentLifecycle)TabAdapter.getItem(newPosition);
		        fragmentToShow.onResumeFragment();
		 
		        FragmentLifecycle fragmentToHide = (FragmentLifecycle)TabAdapter.getItem(currentPosition);
		        fragmentToHide.onPauseFragment();
		 
		        currentPosition = newPosition;
		    }
		 
		    @Override
		    public void onPageScrollStateChanged(int arg0) { }
		});
	}
    @Override
    protected void onStop()
    {
		// the gallery stops turning while the screen is away; onStart loads it again
		if (timer != null) timer.cancel();
		super.onStop();
    }
    @Override
    protected void onDestroy()
    {
		// Stops the service started in onStart, so a config from a later instance is not left
		// running for this one.
		stopService(new Intent(activity, PayPalService.class));
		super.onDestroy();
    }
    /**
     * Writes the current login state from LoginHolder into the preferences file, then rebuilds the
     * navigation drawer. Each part has its own catch that drops failures without a message, so a
     * failure in one part does not stop the other.
     */
    @Override
    protected void onResume() 
   	{
		try
		{
            // Only the exact value "login" keeps the session; any other value, including null's
            // exception path being skipped, falls to the logout branch below when it does not
            // throw.
            if(LoginHolder.getInstance().getData().equals("login"))
			{
	        	Login = getSharedPreferences(fileName, 0);
	        	SharedPreferences.Editor editor = Login.edit();
	               editor.putString("isLogin","login");
	               editor.putString("UserID",FaceIdHolder.getInstance().getData());
	               editor.commit();
			}
			else
			{
			    // Resets both the stored values and the in-memory holders, so later checks in this
			    // screen read "logout" and user "0".
			    Login = getSharedPreferences(fileName, 0);
			    SharedPreferences.Editor editor = Login.edit();
	            editor.putString("isLogin","logout");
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
		try
		{
	        // Rebuilt on every resume; onResume runs after onStart, so mDrawerList is already
	        // bound unless onStart failed, in which case the catch swallows the error.
	        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
	        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
	        navDrawerItems = new ArrayList<NavDrawerItem>();
	        AdminMenu.CreateMenu(navDrawerItems,navMenuTitles,navMenuIcons);
	        // The TypedArray is released right after CreateMenu has read the icons from it and
	        // must not be used again.
	        navMenuIcons.recycle();
	        adapter = new NavDrawerListAdapter(activity,getApplicationContext(), navDrawerItems);
	        mDrawerList.setAdapter(adapter);
	        MenuButton = (ImageView)findViewById(R.id.MenuButton);
	        MenuButton.setOnClickListener(new OnClickListener()
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	if(mDrawerLayout.isDrawerOpen(mDrawerList))
	            		mDrawerLayout.closeDrawer(mDrawerList);
	                else
	                	mDrawerLayout.openDrawer(mDrawerList);
	            }
	        });

	        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	            {
	                AdminMenu.displayView(position, activity, mDrawerLayout, mDrawerList);
	            }
	        });
		}
		catch(Exception e)
		{
			
		}

		super.onResume();
    }	
    /**
     * Fetches the case's comments as a JSON array and puts them into the list, hiding the list
     * when there are none.
     */
    private void loadComments()
    {
    	AsyncHttpClient client = new AsyncHttpClient();
    	String Url = "http://cases.example/home/getComments/" + ID ;
    	client.get(Url, new AsyncHttpResponseHandler() 
    	{
            @Override
            public void onStart() 
            {
                super.onStart();
                simpleWaitDialog = ProgressDialog.show(activity, getString(R.string.LoadTitle), getString(R.string.Loading));
            }
            @Override
            public void onSuccess(int statusCode, String response) 
            {
                super.onSuccess(statusCode, response);
        		simpleWaitDialog.dismiss();
			    try
			    {
		            Gson g = new Gson();
		            Type t = new TypeToken<ArrayList<DataInComments>>(){}.getType();
				    _Data = g.fromJson(response, t);
					// Empties the adapter before adding the new items, so repeated loads replace
					// the list rather than append to it.
					adapter2.clear();
					adapter2.notifyDataSetChanged();
					adapter2.addAll(_Data);
					adapter2.notifyDataSetChanged();
					// An empty array hides the list entirely; a later non-empty load makes it
					// visible again.
					if(_Data.size() == 0)
					{
						lv.setVisibility(View.GONE);
					}
					else 
					{
						lv.setVisibility(View.VISIBLE);
					}
			    }
			    catch(Exception e)
			    {
			    	Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
			    }   
            }
            @Override
            public void onFailure(Throwable error) 
            {
                super.onFailure(error);
				Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show(); 
            }
            @Override
            public void onFinish() 
            {
                super.onFinish();
        		simpleWaitDialog.dismiss();
            }
    	});
    }
    /**
     * Routes the results of the PayPal activities by request code. Only the donation branch calls
     * the server; the fixed payment just shows a toast on confirmation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
	     if (requestCode == REQUEST_CODE_PAYMENT) 
	     {
	         // On RESULT_OK the data intent is read directly, and a missing confirmation shows
	         // nothing.
	         if (resultCode == Activity.RESULT_OK) 
	         {
	             PaymentConfirmation confirm =
	                     data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
	             if (confirm != null) 
	             {
	            	 Toast.makeText(getApplicationContext(), R.string.AddedToAccount, Toast.LENGTH_LONG).show();
	             }
	         }
	         else if (resultCode == Activity.RESULT_CANCELED) 
	         {Toast.makeText(getApplicationContext(), R.string.CancelPay, Toast.LENGTH_LONG).show();}
	     }
	     else if (requestCode == REQUEST_CODE_PAYMENT2) 
	     {
	         if (resultCode == Activity.RESULT_OK) 
	         {
	             PaymentConfirmation confirm =
	                     data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
	             if (confirm != null) 
	             {
	            	 // Value was stored by the donation dialog before this result arrived; Donate
	            	 // checks the login state again before posting.
	            	 Donate(Value);
	            	 Toast.makeText(getApplicationContext(), R.string.AddedToAccount2, Toast.LENGTH_LONG).show();
	             }
	         }
	         else if (resultCode == Activity.RESULT_CANCELED) 
	         {Toast.makeText(getApplicationContext(), R.string.CancelPay, Toast.LENGTH_LONG).show();}
	     }
	     else if (requestCode == REQUEST_CODE_FUTURE_PAYMENT) 
	     {
	         // Reached only for request code 2, which the donation branch above already takes, so
	         // this branch does not run; the authorization it reads is not used.
	         if (resultCode == Activity.RESULT_OK) 
	         {
	             PayPalAuthorization auth =
	                     data.getParcelableExtra(PayPalFuturePaymentActivity.EXTRA_RESULT_AUTHORIZATION);
	         }
	         else if (resultCode == Activity.RESULT_CANCELED) 
	         {Log.i("FuturePaymentExample", "The user canceled.");} 
	         else if (resultCode == PayPalFuturePaymentActivity.RESULT_EXTRAS_INVALID) 
	         {Log.i("FuturePaymentExample","Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");}
	     }
	     else if (requestCode == REQUEST_CODE_PROFILE_SHARING) 
	     {
	         if (resultCode == Activity.RESULT_OK) 
	         {
	             PayPalAuthorization auth =
	                     data.getParcelableExtra(PayPalProfileSharingActivity.EXTRA_RESULT_AUTHORIZATION);
	             if (auth != null) 
	             {
	                 try 
	                 {
	                     // toString(4) prints the authorization JSON with four-space indentation;
	                     // the JSONException it can throw is caught below.
	                     Log.i("ProfileSharingExample", auth.toJSONObject().toString(4));
	                     String authorization_code = auth.getAuthorizationCode();
	                     Log.i("ProfileSharingExample", authorization_code);
	                     sendAuthorizationToServer(auth);
	                     Toast.makeText(getApplicationContext(), "Profile Sharing code received from PayPal", Toast.LENGTH_LONG).show();

	                 } 
	                 catch (JSONException e) 
	                 {Log.e("ProfileSharingExample", "an extremely unlikely failure occurred: ", e);}
	             }
	         }
	         else if (resultCode == Activity.RESULT_CANCELED) 
	         {Log.i("ProfileSharingExample", "The user canceled.");} 
	         else if (resultCode == PayPalProfileSharingActivity.RESULT_EXTRAS_INVALID) 
	         {Log.i("ProfileSharingExample", "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");}
	     }
    }
	/**
	 * Starts a sale of the fixed amount from getThingToBuy; its result comes back to
	 * onActivityResult with REQUEST_CODE_PAYMENT.
	 */
	public void onBuyPressed() {
        PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_PAYPAL_CONFIGURATION, config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
    /**
     * Same as onBuyPressed but for a typed amount, using REQUEST_CODE_PAYMENT2 so the result is
     * handled as a donation.
     */
    public void onBuyPressed2(float value) {
        PayPalPayment thingToBuy = getThingToBuy2(value,PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_PAYPAL_CONFIGURATION, config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT2);
    }
    /**
     * Fixed price of 10 USD, labelled with the app name.
     */
    private PayPalPayment getThingToBuy(String paymentIntent) 
    {return new PayPalPayment(new BigDecimal("10"), "USD", getResources().getString(R.string.app_name), paymentIntent);}
    /**
     * Going through Float.toString keeps the decimal as shown: 0.1f becomes "0.1" and so exactly
     * 0.1, whereas new BigDecimal(0.1f) would give the float's full binary value.
     */
    private PayPalPayment getThingToBuy2(float value,String paymentIntent) 
    {return new PayPalPayment(new BigDecimal(Float.toString(value)), "USD", getResources().getString(R.string.app_name), paymentIntent);}
	private void sendAuthorizationToServer(PayPalAuthorization authorization) {}
	
	/**
	 * Closes an open drawer first; otherwise it starts the Cases screen instead of using the
	 * default back behaviour.
	 */
	@Override
	public void onBackPressed() 
	{
	    if(mDrawerLayout.isDrawerOpen(mDrawerList))
    		mDrawerLayout.closeDrawer(mDrawerList);
	    else
	    {
	    	startActivity(new Intent(activity,Cases.class));
	    	overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
	    }
	}
    /**
     * These navigation methods take a View to match the signature required for android:onClick
     * handlers; the argument is not used.
     */
    public void gotoHome(View v)
    {
		startActivity(new Intent(activity,Cases.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
    public void gotoMyCase(View v)
    {
		startActivity(new Intent(activity,MyItems.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
    public void gotoFav(View v)
    {
		startActivity(new Intent(activity,Fav.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
    public void gotoSearch(View v)
    {
		startActivity(new Intent(activity,Search.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
    public void gotoWin(View v)
    {
		startActivity(new Intent(activity,Winners.class));
		overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
