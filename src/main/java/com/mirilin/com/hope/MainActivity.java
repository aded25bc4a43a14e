/*
 * Splash screen that sets the app-wide holders and then, five seconds later, opens Cases. onCreate
 * picks the language from the device locale and resets the product, photo and name holders to "0".
 * It reads the login state from the "MyLoginFile" preferences. When a user is logged in, getMyData
 * fetches that user's profile and overwrites the photo and name holders. The timer re-reads the
 * preferences before choosing between the logged-out and logged-in set-up.
 */
package com.mirilin.com.hope;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import dataInLists.DataInUser;

import helpers.FaceIdHolder;
import helpers.LangHolder;
import helpers.LoginHolder;
import helpers.NameHolder;
import helpers.PhotoHolder;
import helpers.ProductHolder;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
	SharedPreferences Login;
	String status;
	String Userid;
	String fileName = "MyLoginFile";
	DataInUser Data;
	Timer t;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splach);
		ActionBar actionBar = getActionBar();
		actionBar.hide();

		// getISO3Language gives a three-letter code; only "ara" selects Arabic ("ar"), and every
		// other locale falls back to English.
		if(Locale.getDefault().getISO3Language().equals("ara")){
			LangHolder.getInstance().setData("ar");
		}else{
			LangHolder.getInstance().setData("en");
		}
		
		// Every launch starts these holders from "0"; only a successful getMyData response
		// replaces photo and name.
		ProductHolder.getInstance().setData(Integer.toString(0));
		PhotoHolder.getInstance().setData("0");
		NameHolder.getInstance().setData("0");
		Login=getSharedPreferences(fileName,0); 
		status = Login.getString("isLogin", "logout");
		Userid = Login.getString("UserID", "0");
		// Any stored value other than "logout" counts as logged in, for example "login".
		if(!status.equals("logout")){
			getMyData(Userid);
		}
		t = new Timer();
		// Runs once, 5000 ms later, on the Timer's own background thread.
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				
				Login=getSharedPreferences(fileName,0); 
				status = Login.getString("isLogin", "logout");
				Userid = Login.getString("UserID", "0");
				// The logged-out branch writes all three keys back to their defaults and clears
				// the holders, so later screens see one consistent logged-out state.
				if (status.equals("logout")) {
					LoginHolder.getInstance().setData("logout");
					FaceIdHolder.getInstance().setData("0");
					SharedPreferences.Editor edit = Login.edit();
					edit.putString("isLogin", "logout");
					edit.putString("UserID", "0");
					edit.putString("UserType", "0");
					edit.commit();
					Intent in = new Intent(MainActivity.this,Cases.class);
					// finish() takes the splash off the back stack, so Back from Cases does not
					// return here.
					finish();
					startActivity(in);
					overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
				} else {
					LoginHolder.getInstance().setData("login");
					FaceIdHolder.getInstance().setData(Userid);
					getMyData(Userid);
					Intent in = new Intent(MainActivity.this,Cases.class);
					finish();
					startActivity(in);
					overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
				}
				
			}
		}, 5000);
	}
	@Override
	protected void onDestroy() {
		// left or rotated before the splash ended: this one opens nothing
		t.cancel();
		super.onDestroy();
	}
	/**
	 * Sends an asynchronous GET for the given id; on success the body is parsed as DataInUser, and
	 * its photo and name are copied into the holders. Bad JSON, or an empty body (Gson then
	 * returns null, so Data.photo throws), is swallowed by the empty catch, and the holders keep
	 * their earlier values.
	 */
	public void getMyData(String ID) {

		AsyncHttpClient client = new AsyncHttpClient();
		String Url = "http://charity.example/home/getUser/" + ID;
		client.get(Url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					Gson g = new Gson();
					Type t = new TypeToken<DataInUser>() {
					}.getType();
					Data = g.fromJson(content, t);
					PhotoHolder.getInstance().setData(Data.photo);
					NameHolder.getInstance().setData(Data.name);
				} catch (Exception ex) {

				}

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});

	}

}
