/*
 * Lets a user request a password reset by email. onStart inflates the layout, applies the custom
 * font and, once setup has succeeded, wires the send button. A click rejects an empty field;
 * otherwise it POSTs the text as the email parameter and shows a toast chosen from the plain-text
 * reply. A failure during setup sends the user to MainActivity and finishes this screen.
 */
package com.mirilin.com.hope;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import helpers.ExceptionHandler;
import helpers.LangHolder;

import tasks.ActionBarFunction;

public class ForgetPass extends Activity {
    Button sendPass ;
    TextView t1 ;
    EditText username ;
    Activity activity =this ;
    private ProgressDialog simpleWaitDialog ;
    ActionBar actionBar ;
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("In ON CREATE -------------------");
        // Replaces the process-wide default uncaught-exception handler with one tied to this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity, 2));
        }

@Override
protected void onStart() {
        super.onStart();
        try {
        // Both branches inflate the same layout; the language check matters only in that a null
        // value throws into the catch.
        if(LangHolder.getInstance().getData().equals("ar"))
        {
        setContentView(R.layout.activity_forget_pass);
        }else
        {
        setContentView(R.layout.activity_forget_pass);

        }
        actionBar = getActionBar() ;
        ActionBarFunction ABF = new ActionBarFunction(actionBar,this,R.layout.custom_actionbar,R.string.ForgetPass) ;
        ABF.hideActionBar();
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
        t1 =(TextView)findViewById(R.id.textView1);
        sendPass = (Button)findViewById(R.id.btn_Set_Forget) ;
        username=(EditText)findViewById(R.id.edit_Forget_Email);
        username.setTypeface(font);
        sendPass.setTypeface(font);
            t1.setTypeface(font);

        }
        catch(Exception e){
            startActivity(new Intent(activity,MainActivity.class));
            finish();
            return;
        }
        // Wired after the try, so it is reached only when the views were found. Because onStart
        // runs on each return to the foreground, the listener is set again each time.
        sendPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an empty string, so whitespace such as "  " passes
                // and is sent to the server unchanged.
                if (username.getText().toString().matches("")) {
                    Toast.makeText(ForgetPass.this,R.string.EmptyField,Toast.LENGTH_SHORT).show();
                } else {
                    AsyncHttpClient client = new AsyncHttpClient();
                    String Url = "http://charity-portal.example/home/ForgetPass";
                    RequestParams params1 = new RequestParams();
                    // The typed text is sent as it is, with no trimming or format check.
                    params1.put("email",username.getText().toString());

                    client.post(Url,params1,new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            simpleWaitDialog = ProgressDialog.show(ForgetPass.this, getString(R.string.LoadTitle),
                                    getString(R.string.LoadingLogin));
                        }

                        @Override
                        public void onSuccess(int statusCode, String responseBody) {
                            super.onSuccess(statusCode, responseBody);
                            simpleWaitDialog.dismiss();
                            // The body is compared exactly: "0" shows the unknown-email message,
                            // "2" the generic error, and anything else counts as success,
                            // including "0 " with a trailing space.
                            if(responseBody.equals("0"))
                            {
                                Toast.makeText(ForgetPass.this,R.string.NonExistEmail,Toast.LENGTH_SHORT).show();
                            }
                            else if(responseBody.equals("2"))
                            {
                                Toast.makeText(ForgetPass.this,R.string.UnKnownError,Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(ForgetPass.this,R.string.PasswordSent,Toast.LENGTH_SHORT).show();

                            }

                        } // onSuccess

                        // A connection failure only shows a toast; onFinish still closes the
                        // dialog.
                        @Override
                        public void onFailure(Throwable throwable) {
                            super.onFailure(throwable);
                            Toast.makeText(ForgetPass.this, R.string.ConnError, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Also runs after success, where the dialog was already dismissed; a
                            // second dismiss has no effect.
                            simpleWaitDialog.dismiss();
                        }
                    });

                }
            }
        });
    }
    /**
     * Navigation handlers with the public (View) signature that android:onClick requires; each
     * opens its screen with the right-slide transition.
     */
    public void gotoHome(View v)
    {
        startActivity(new Intent(activity, Cases.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
    public void gotoMyCase(View v)
    {
        startActivity(new Intent(activity, MyItems.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
    public void gotoFav(View v)
    {
        startActivity(new Intent(activity, Fav.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
    public void gotoSearch(View v)
    {
        startActivity(new Intent(activity, Search.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
    public void gotoWin(View v)
    {
        startActivity(new Intent(activity, Winners.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

}
