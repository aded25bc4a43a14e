/*
 * Shows a title and an HTML body fetched from the server in an Arabic or English layout, and hosts
 * the app's navigation drawer. onCreate installs a default uncaught-exception handler. onStart
 * picks the layout from LangHolder, binds and styles the views, then calls loadData, which writes
 * the fetched name and text into the two text views. onResume, which Android runs after onStart,
 * stores the login state from LoginHolder and FaceIdHolder in SharedPreferences and rebuilds the
 * drawer on the views that onStart bound. If any setup step in onStart throws, the user is sent to
 * MainActivity and this screen finishes.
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

public class Desc extends Activity {
    TextView t1 ;
    TextView tv_Data ,tv_Week,addCase;
    private NavDrawerListAdapter adapter;
    /**
     * Set to 2 when LangHolder holds "ar" and to 1 otherwise; loadData appends it to the request
     * path so the server replies in that language.
     */
    byte lang ;
    String fileName = "MyLoginFile";
    SharedPreferences Login;

    Activity activity = this ;
            ImageView MenuButton;
        /**
         * Because this field is named Activity, the expression Activity.MODE_PRIVATE in onResume
         * reads the static constant through this reference rather than through the class.
         */
        Activity Activity =this;
        /**
         * Replaced whole by the parsed response in loadData; its name and text fields feed t1 and
         * tv_Data.
         */
        DataInAbout Data = new DataInAbout() ;
        private ActionBar actionBar;
        private String[] navMenuTitles;
        private TypedArray navMenuIcons;
        private ArrayList<NavDrawerItem> navDrawerItems;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            System.out.println("In ON CREATE -------------------");
            // The default handler is process-wide, so each activity that runs this replaces the
            // handler the previous one installed.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity, 2));
        }
    @Override
    protected void onStart() {
        super.onStart();
        try {

        // The layout is inflated here rather than in onCreate, so each return to the foreground
        // re-inflates it, rebinds every view and fetches the data again. A null language value
        // makes equals throw, which lands in the catch below.
        if(LangHolder.getInstance().getData().equals("ar"))
        {
            setContentView(R.layout.activity_page);
            lang = 2 ;
        }else
        {
            setContentView(R.layout.activity_page_en);
            lang = 1 ;
        }

        actionBar = getActionBar() ;
        ActionBarFunction ABF = new ActionBarFunction(actionBar,this,R.layout.custom_actionbar,R.string.About) ;
        ABF.hideActionBar();
        addCase=(TextView)findViewById(R.id.AddCase);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        tv_Week=(TextView)findViewById(R.id.tv_Week);
        // Concatenating gives setText a String, so the value is shown as text rather than a number
        // being taken as a resource id.
        tv_Week.setText(GetDay.Current()+"");
        t1 =(TextView)findViewById(R.id.textView1);
        tv_Data=(TextView)findViewById(R.id.textView2);
        // The font is loaded from assets on every start; if the asset cannot be read, the
        // exception falls into the catch and the screen is abandoned.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
        tv_Data.setTypeface(font);
        t1.setTypeface(font);
        addCase.setTypeface(font);
        addCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity,AddCase.class));
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });
            }
        catch(Exception e){startActivity(new Intent(activity,MainActivity.class)); finish(); return;}
        // Reached only when setup succeeded, because the catch returns; loadData needs t1 and
        // tv_Data to be bound already.
        loadData();

    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mDrawerList))
            mDrawerLayout.closeDrawer(mDrawerList);
        else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {

        try
        {
            // Copies the in-memory login state into preferences on every resume. Any exception
            // here is swallowed, so the drawer setup below still runs.
            if(LoginHolder.getInstance().getData().equals("login"))
            {
                Login = getSharedPreferences(fileName,
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = Login.edit();
                editor.putString("isLogin", "login");

                editor.putString("UserID", FaceIdHolder.getInstance().getData());


                editor.commit();
            }else

            {
                Login = getSharedPreferences(fileName,
                        Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = Login.edit();
                editor.putString("isLogin", "logout");

                editor.putString("UserID", "0");
                editor.putString("UserType","0");


                editor.commit();
                // Resets the in-memory holders so they match the logged-out values just stored.
                LoginHolder.getInstance().setData("logout");
                FaceIdHolder.getInstance().setData("0");

            }
        }catch(Exception e){}
        try {
        // The drawer list and its adapter are rebuilt from resources on every resume.
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        navDrawerItems = new ArrayList<NavDrawerItem>();
            AdminMenu.CreateMenu(navDrawerItems,navMenuTitles,navMenuIcons)  ;
            // The TypedArray is recycled right after CreateMenu, so the icons must be read during
            // that call and navMenuIcons cannot be used again afterwards.
            navMenuIcons.recycle();
            adapter = new NavDrawerListAdapter(activity,
                    getApplicationContext(), navDrawerItems);
            mDrawerList.setAdapter(adapter);
            MenuButton = (ImageView)findViewById(R.id.MenuButton) ;
            MenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                        mDrawerLayout.closeDrawer(mDrawerList);
                    } else {
                        mDrawerLayout.openDrawer(mDrawerList);
                    }
                }
            });
        // setting the nav drawer list item click listener
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // AdminMenu receives the tapped position together with the drawer views.
                AdminMenu.displayView(position,activity,mDrawerLayout,mDrawerList);
            }
        });
    }catch (Exception e){}
        super.onResume();
    }

    /**
     * Starts an asynchronous GET and returns at once; the handler later parses the body as one
     * DataInAbout, puts its name in t1 and renders its text from HTML into tv_Data.
     */
    private void loadData() {

        AsyncHttpClient client = new AsyncHttpClient();
        // The path ends with lang, so an Arabic session requests .../getDesc/2 and an English one
        // requests .../getDesc/1.
        String Url = "http://charity-portal.example/home/getDesc/"+lang;

        client.get(Url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, String responseBody) {
                super.onSuccess(statusCode, responseBody);
                try
                {
                    Gson g = new Gson();
                    Type t = new TypeToken<DataInAbout>() {
                    }.getType();
                    // Any exception from parsing or from setting the text, such as a body that is
                    // not the expected JSON object, shows the connection-error toast instead; Data
                    // may already have been replaced by then.
                    Data = g.fromJson(responseBody, t);
                    t1.setText(Data.name) ;
                    tv_Data.setText(Html.fromHtml(Data.text));

                }catch(Exception e){
                    Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
                  }


            } // onSuccess

            // A network or HTTP failure only shows a toast; the views keep whatever they held.
            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * Each goto method has the public void (View) signature that android:onClick in a layout
     * requires, and opens its screen with the same right-slide transition.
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
