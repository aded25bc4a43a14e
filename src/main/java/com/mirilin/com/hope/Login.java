/*
 * Login screen: the Login button posts the typed mobile and password to the server, and the reply
 * decides what happens next. A reply of 0 shows a no-match toast. Any other reply becomes the
 * account id in FaceIdHolder, LoginHolder is set to "login", and the user goes to the case id held
 * in ProductHolder, or to Cases when that holds "0". The Register and forgot-password buttons only
 * open their screens. A wait dialog stays up from the request's start until it finishes.
 */
package com.mirilin.com.hope;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import helpers.ExceptionHandler;
import helpers.FaceIdHolder;
import helpers.LoginHolder;
import helpers.ProductHolder;

import tasks.ActionBarFunction;

public class Login extends Activity {

	Button btn_login, btn_register, btn_forget;
	EditText ed_Mobile, ed_Pass;
	Activity activity = this;
	TextView t1;
	ActionBar actionBar;
	private ProgressDialog simpleWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Installed for every thread of the process, so from here on any uncaught error goes to
		// ExceptionHandler, which restarts the app.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
				activity, 2));
		actionBar = getActionBar();
		ActionBarFunction ABF = new ActionBarFunction(actionBar, this,
				R.layout.custom_actionbar, R.string.LoginTitle);
		ABF.hideActionBar();
		// The typeface is loaded once and shared by all six views set below.
		Typeface font = Typeface.createFromAsset(activity.getAssets(),
				"fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");

		t1 = (TextView) findViewById(R.id.textView1);
		ed_Mobile = (EditText) findViewById(R.id.edit_Login_Mobile);
		ed_Pass = (EditText) findViewById(R.id.edit_Login_Password);
		btn_login = (Button) findViewById(R.id.btn_Set_Login);
		btn_register = (Button) findViewById(R.id.btn_Login_Register);
		btn_forget = (Button) findViewById(R.id.btn_Login_Forget);

		// Load Fonts
		t1.setTypeface(font);
		ed_Mobile.setTypeface(font);
		ed_Pass.setTypeface(font);
		btn_login.setTypeface(font);
		btn_register.setTypeface(font);
		btn_forget.setTypeface(font);

		btn_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, SetRegister.class));
				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			}
		});
		btn_forget.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, ForgetPass.class));
				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			}
		});
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// matches("") is true only for empty text, so a field holding just spaces counts
				// as filled.
				if (ed_Mobile.getText().toString().matches("")
						|| ed_Pass.getText().toString().matches("")) {
					Toast.makeText(Login.this, R.string.EmptyField,
							Toast.LENGTH_SHORT).show();
				} else {
					AsyncHttpClient client = new AsyncHttpClient();
					String Url = "http://app.example/home/login/";
					RequestParams params1 = new RequestParams();
					params1.put("mobile", ed_Mobile.getText().toString());
					params1.put("password", ed_Pass.getText().toString());
					// The request runs in the background and the handler's callbacks come later,
					// so nothing after this call can rely on the result.
					client.post(Url, params1, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							simpleWaitDialog = ProgressDialog.show(Login.this,
									getString(R.string.LoadTitle),
									getString(R.string.LoadingLogin));
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							simpleWaitDialog.dismiss();
							String result;
							try {
								Gson g = new Gson();
								// The reply is read as one JSON string: a quoted "42" or a bare 42
								// both give 42. Text that Gson cannot parse lands in the catch,
								// which shows the connection error and stops.
								java.lang.reflect.Type t = new TypeToken<String>() {
								}.getType();
								result = g.fromJson(content, t);
							} catch (Exception e) {
								Toast.makeText(activity, R.string.ConnError,
										Toast.LENGTH_SHORT).show();
								return;
							}
							// Leftover quotes are stripped before comparing, so a quoted or bare 0
							// is the no-match answer and the form stays filled for another try.
							if (result.replace("\"", "").equals("0")) {
								Toast.makeText(activity, R.string.LoginNoMatch,
										Toast.LENGTH_LONG).show();
							} else {
								LoginHolder.getInstance().setData("login");
								FaceIdHolder.getInstance().setData(
										result.replace("\"", ""));
								// ProductHolder must already hold a case id or "0" here; for
								// example "17" opens Case with ID 17.
								if (ProductHolder.getInstance().getData()
										.equals(Integer.toString(0))) {
									startActivity(new Intent(activity, Cases.class));
								} else {
									Intent i = new Intent(activity, Case.class);
									i.putExtra("ID", Integer.parseInt(ProductHolder
											.getInstance().getData()));
									startActivity(i);
								}
								overridePendingTransition(R.anim.right_slide_in,
										R.anim.right_slide_out);
								// Finishing removes Login from the back stack, so Back from the
								// next screen does not return here.
								finish();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							Toast.makeText(activity, R.string.ConnError,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinish() {
							// onFinish follows success and failure alike, so the dialog also
							// closes after onFailure.
							simpleWaitDialog.dismiss();
							super.onFinish();
						}
					});
				}
			}
		});
	}
}
