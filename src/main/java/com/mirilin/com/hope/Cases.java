/*
 * Home screen that lists cases with ads mixed in, filters them by typed text and hosts the side
 * menu. Each onStart rebuilds the layout and starts a request chain: loadAds runs first and, once
 * it finishes either way, starts loadCats, which fills the list. The two requests share the
 * progress dialog field and the adapter2 field, which loadAds may replace before loadCats fills
 * it. Each onResume copies the login state from the holder singletons into preferences, for a
 * logged-in user sends the push token and then fetches the profile, and rebuilds the drawer menu.
 */
package com.mirilin.com.hope;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;

import customLists.CustomListCases2;
import customLists.NavDrawerListAdapter;

import dataInLists.DataInAds;
import dataInLists.DataInCases;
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

import java.lang.reflect.Type;
import java.util.ArrayList;

import tasks.ActionBarFunction;

public class Cases extends Activity {
    /**
     * Both fields hold this activity so the anonymous listeners can reach it; the code below uses
     * only the lowercase one.
     */
    Activity Activity = this;
    Activity activity = this;
    ListView lv;

    byte lang;

    Typeface font;

    private String[] navMenuTitles;
    private TypedArray navMenuIcons;

    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;

    ArrayList<DataInAds> Data = new ArrayList<DataInAds>();

    /**
     * _Data keeps the last list of case groups parsed from the server, and the list is refilled
     * from it when the search text is cleared; Data2 is the list every adapter here is constructed
     * with.
     */
    ArrayList<ArrayList<DataInCases>> _Data = new ArrayList<ArrayList<DataInCases>>();
    ArrayList<ArrayList<DataInCases>> Data2 = new ArrayList<ArrayList<DataInCases>>();

    CustomListCases2 adapter2;
    SearchView searchV;

    private ActionBar actionBar;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    SharedPreferences Login;
    /**
     * Name of the SharedPreferences file where onResume stores isLogin, UserID and UserType.
     */
    String fileName = "MyLoginFile";

    TextView addCase;
    TextView tv_Week;

    ImageView MenuButton;

    /**
     * Shared by loadAds and loadCats: each request's onStart replaces it, and loadCats starts only
     * after loadAds has dismissed its own, so each request's dismiss calls reach its own dialog.
     */
    private ProgressDialog simpleWaitDialog;

    DataInUser Data3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("In ON CREATE -------------------");
        // Installed before any layout work, so an uncaught exception on any thread goes to
        // ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity, 2));
    }

    @Override
    protected void onStart() {
        // The layout and views are rebuilt on every start, not once in onCreate, so returning to
        // this screen resets the list and reloads ads and cases from the server.
        super.onStart();
        try {
            // Both branches load the same layout; lang becomes 2 for "ar" and 1 otherwise. Any
            // exception in this block, including one from reading the language, sends the user to
            // MainActivity and closes this screen.
            if (LangHolder.getInstance().getData().equals("ar")) {
                setContentView(R.layout.activity_cases);
                lang = 2;
            } else {
                setContentView(R.layout.activity_cases);
                lang = 1;
            }
            actionBar = getActionBar();
            // ---------------------------------ACTION BAR---------------------------------------------------
            ActionBarFunction ABF = new ActionBarFunction(actionBar, activity,
                    R.layout.custom_actionbar, R.string.app_name);
            ABF.hideActionBar();
            addCase = (TextView) findViewById(R.id.AddCase);
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

            tv_Week = (TextView) findViewById(R.id.tv_Week);
            // Appending "" makes the value a String, so setText shows it as text; an int passed
            // straight to setText would be read as a string resource id.
            tv_Week.setText(GetDay.Current() + "");

            lv = (ListView) findViewById(R.id.listViewOrders);
            // the cases show even when the ads do not load
            adapter2 = new CustomListCases2(activity, Data2, Data);
            lv.setAdapter(adapter2);
            // Starts the request chain; the cases are requested only after this ads call has
            // finished.
            loadAds();
            searchV = (SearchView) findViewById(R.id.SearchCity);
            // The font has to exist before setupSearchView runs, because that method applies it to
            // the search text.
            font = Typeface.createFromAsset(activity.getAssets(), "fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");

            addCase.setTypeface(font);
            setupSearchView();
            addCase.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, AddCase.class));
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                }
            });
        } catch (Exception e) {
            startActivity(new Intent(activity, MainActivity.class));
            finish();
        }

    }

    /**
     * Styles the SearchView and wires live filtering. Its inner plate and text views have no
     * public id constants, so they are looked up by name with getIdentifier at run time.
     */
    private void setupSearchView() {
        searchV.setBackgroundResource(R.drawable.ic_search);
        int searchPlateId = searchV.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = searchV.findViewById(searchPlateId);
        if (searchPlateView != null)
            searchPlateView.setBackgroundColor(Color.TRANSPARENT);
        AutoCompleteTextView searchTextContent = (AutoCompleteTextView) searchV
                .findViewById(searchV.getContext().getResources().getIdentifier(
                        "android:id/search_src_text", null, null));

        searchTextContent.setTextSize(15);
        searchTextContent.setTypeface(font);
        searchTextContent.setGravity(Gravity.CENTER);
        searchV.setIconifiedByDefault(false);
        searchV.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                CharSequence cs = newText;
                // An empty query clears the adapter and refills it with the full _Data list; any
                // other text goes to the adapter's own filter. Example: typing "ab" filters, and
                // deleting back to "" restores every group. Returning true marks the change as
                // handled.
                if (TextUtils.isEmpty(cs)) {
                    adapter2.clear();
                    adapter2.addAll(_Data);
                }else{
                    adapter2.getFilter().filter(cs);
                }
                return true;
            }
        });
        searchV.setSubmitButtonEnabled(false);
        searchV.setFocusableInTouchMode(true);
        searchV.setIconified(false);
        searchV.setQueryHint(getResources().getString(R.string.Search));
        // setIconified(false) expands the view and can give it focus, so the keyboard is hidden
        // and focus cleared afterwards to keep the keyboard closed when the screen opens.
        InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchV.getWindowToken(), 0);
        searchV.clearFocus();
    }

    /**
     * Fetches the case groups as JSON, parses them into a list of lists of DataInCases and
     * replaces the adapter's contents. It runs only from loadAds' onFinish, so it fills whichever
     * adapter loadAds left in adapter2.
     */
    private void loadCats() {
        AsyncHttpClient client = new AsyncHttpClient();
        String Url = "http://cases-api.example/home/getHome2/";
        client.get(Url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                simpleWaitDialog = ProgressDialog.show(activity, getString(R.string.LoadTitle),
                        getString(R.string.Loading));
            }

            @Override
            public void onSuccess(int arg0, String arg1) {
                super.onSuccess(arg0, arg1);
                // The dialog is dismissed here and again in onFinish, so it also closes when the
                // request fails.
                simpleWaitDialog.dismiss();
                try {
                    Gson g = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, which Gson
                    // needs to build DataInCases objects rather than untyped maps.
                    Type t = new TypeToken<ArrayList<ArrayList<DataInCases>>>() {
                    }.getType();
                    _Data = g.fromJson(arg1, t);
                    adapter2.clear();
                    adapter2.notifyDataSetChanged();
                    adapter2.addAll(_Data);
                    adapter2.notifyDataSetChanged();
                } catch (Exception e) {
                    // A body that does not parse as the expected JSON ends here, with the
                    // connection-error toast.
                    simpleWaitDialog.dismiss();
                    Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
                Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish() {
                simpleWaitDialog.dismiss();
                super.onFinish();

            }
        });
    }

    /**
     * Fetches the ad list. On success it builds a new adapter from Data2 plus the ads and attaches
     * it, replacing the one set in onStart; loadCats then adds the cases to this new adapter.
     */
    private void loadAds() {
        AsyncHttpClient client = new AsyncHttpClient();
        String Url = "http://cases-api.example/home/getAds/";
        client.get(Url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                simpleWaitDialog = ProgressDialog.show(activity, getString(R.string.LoadTitle),
                        getString(R.string.Loading));
            }

            @Override
            public void onSuccess(int arg0, String arg1) {
                super.onSuccess(arg0, arg1);
                simpleWaitDialog.dismiss();
                try {
                    Gson g = new Gson();
                    Type t = new TypeToken<ArrayList<DataInAds>>() {
                    }.getType();
                    Data = g.fromJson(arg1, t);
                    adapter2 = new CustomListCases2(activity, Data2, Data);
                    lv.setAdapter(adapter2);
                } catch (Exception e) {
                    simpleWaitDialog.dismiss();
                    Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
                Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish() {
                simpleWaitDialog.dismiss();
                super.onFinish();
                // Called from onFinish, which runs after success or failure, so the cases load
                // even when the ads request fails; the dialog is dismissed first because loadCats
                // opens its own.
                loadCats();

            }
        });
    }

    /**
     * Copies the login state held in LoginHolder into the preferences file, then rebuilds the side
     * menu. Both parts swallow their exceptions, so a failure in one does not stop the other or
     * the super call at the end.
     */
    @Override
    protected void onResume() {
        // LOGIN
        try {

            // For a logged-in user the id from FaceIdHolder is saved, then sent with the push
            // token through getDeviceToken.
            if (LoginHolder.getInstance().getData().equals("login")) {
                Login = getSharedPreferences(fileName, 0);
                SharedPreferences.Editor editor = Login.edit();
                editor.putString("isLogin", "login");
                editor.putString("UserID", FaceIdHolder.getInstance().getData());
                editor.commit();
                getDeviceToken(FaceIdHolder.getInstance().getData());
            } else {
                // Any value other than "login" resets the preferences and the holders to
                // logged-out values, with "0" as user id and type.
                Login = getSharedPreferences(fileName, 0);
                SharedPreferences.Editor editor = Login.edit();
                editor.putString("isLogin", "logout");
                editor.putString("UserID", "0");
                editor.putString("UserType", "0");
                editor.commit();
                LoginHolder.getInstance().setData("logout");
                FaceIdHolder.getInstance().setData("0");

            }
        } catch (Exception e) {

        }

        try {
            // ---------------------------------MENU--------------------------------------------------

            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            navMenuIcons = getResources()
                    .obtainTypedArray(R.array.nav_drawer_icons);

            navDrawerItems = new ArrayList<NavDrawerItem>();

            // AdminMenu fills navDrawerItems from the titles and icons; the typed array is
            // recycled only after that, since it cannot be read once recycled.
            AdminMenu.CreateMenu(navDrawerItems, navMenuTitles, navMenuIcons);

            // Recycle the typed array
            navMenuIcons.recycle();

            adapter = new NavDrawerListAdapter(activity,
                    getApplicationContext(), navDrawerItems);
            mDrawerList.setAdapter(adapter);
            MenuButton = (ImageView) findViewById(R.id.MenuButton);
            // MENU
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
            mDrawerList
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            AdminMenu.displayView(position, activity,
                                    mDrawerLayout, mDrawerList);

                        }
                    });
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does it ask whether to
        // leave.
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.ExitTitle);

            builder.setMessage(R.string.ExitMeg);
            builder.setPositiveButton(R.string.Yes,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes finishes this screen and starts the home-category main intent,
                            // which brings up the device home screen; the No button closes the
                            // dialog and does nothing else.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            finish();
                            startActivity(intent);
                            overridePendingTransition(
                                    R.anim.right_slide_in,
                                    R.anim.right_slide_out);

                        }
                    });
            builder.setNegativeButton(R.string.No,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Records an app open with Parse, takes the current installation's object id as the device
     * token and sends it with the user id; for example userid "42" and token "abc" give
     * .../updateUserToken/42/abc. onFinish then calls getMyData whether or not this call
     * succeeded.
     */
    private void getDeviceToken(String userid) {

        ParseAnalytics.trackAppOpened(getIntent());
        ParseInstallation installation = ParseInstallation
                .getCurrentInstallation();
        String deviceToken = installation.getObjectId();
        AsyncHttpClient client = new AsyncHttpClient();
        String Url = "http://cases-api.example/home/updateUserToken/" + userid
                + "/" + deviceToken;
        client.get(Url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int arg0, String arg1) {
                super.onSuccess(arg0, arg1);
            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
                Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                getMyData(FaceIdHolder.getInstance().getData());
            }
        });
    }

    /**
     * Fetches one user's record, parses it into DataInUser and copies its photo and name into
     * PhotoHolder and NameHolder. Parse errors and failed requests end with no message.
     */
    public void getMyData(String ID) {
        AsyncHttpClient client = new AsyncHttpClient();
        String Url = "http://cases-api.example/home/getUser/" + ID;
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
                    Data3 = g.fromJson(arg1, t);
                    PhotoHolder.getInstance().setData(Data3.photo);
                    NameHolder.getInstance().setData(Data3.name);
                } catch (Exception e) {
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

    /**
     * These public methods each take a View, the form android:onClick handlers in a layout use.
     * Each opens a screen with the same slide animation, and gotoHome starts a new Cases on top of
     * this one.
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
