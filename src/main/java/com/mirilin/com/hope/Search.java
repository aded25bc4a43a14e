/*
 * Android screen that collects search filters (gender, country, language), posts them to a search
 * endpoint and opens SearchResults with the raw JSON reply. onStart picks a layout by language,
 * looks up the views, wires the click handlers and starts loadAreas. loadAreas fills the parallel
 * name and id lists that the two single-choice dialogs read. The register button turns the checked
 * dialog indexes back into ids through those lists. onResume copies login state into shared
 * preferences and rebuilds the navigation drawer, using drawer views that onStart looked up.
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
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

import dataInLists.DataInCases;
import dataInLists.DataInCountry;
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

public class Search extends Activity {
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private NavDrawerListAdapter adapter;
    private ArrayList<NavDrawerItem> navDrawerItems;
    ImageView MenuButton;
    TextView tv_Week;
    /**
     * Indexes of the chosen row in the area and language dialogs; index 0 is the prompt entry,
     * whose id is 0.
     */
    int langchecked, areachecked;
    Button selectArea, selectLang;
    TextView t1, addCase;
    Activity activity = this;
    String fileName = "MyLoginFile";
    SharedPreferences Login;
    private ProgressDialog simpleWaitDialog;
    Button Male, Female;
    /**
     * Gender sent with every search: 1 while the Male button is visible, 2 while the Female button
     * is visible.
     */
    byte gender = 1;
    Button btn_register;
    /**
     * Parsed country list, replaced by each successful loadAreas response.
     */
    ArrayList<DataInCountry> Data2 = new ArrayList<DataInCountry>();

    /**
     * Last parsed search result; SearchResults receives the raw JSON string, not this list.
     */
    ArrayList<DataInCases> _Data = new ArrayList<DataInCases>();
    /**
     * Parallel lists where the same index links a country's display name to its id; both are
     * rebuilt together in loadAreas.
     */
    ArrayList<String> areas = new ArrayList<String>();
    ArrayList<Integer> areas_id = new ArrayList<Integer>();

    /**
     * Parallel language names and ids: prompt 0, English 1, Arabic 2. They are filled only when
     * the country request succeeds.
     */
    ArrayList<String> langs = new ArrayList<String>();
    ArrayList<Byte> langs_id = new ArrayList<Byte>();
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("In ON CREATE -------------------");
        // Sets the handler for uncaught exceptions on every thread that has no handler of its own,
        // not just this screen's.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(activity, 2));
    }

    /**
     * 2 when the Arabic layout is used, 1 otherwise; loadAreas appends it to the country URL.
     */
    byte lang;

    @Override
    protected void onStart() {
        super.onStart();

        // The layout is inflated in onStart rather than onCreate, so each return to the screen
        // re-reads LangHolder and rebuilds the views and listeners.
        try {
            // If LangHolder holds null, equals throws and the catch below leaves for MainActivity.
            if (LangHolder.getInstance().getData().equals("ar")) {
                setContentView(R.layout.activity_search);
                lang = 2;
            } else {
                setContentView(R.layout.activity_search_en);
                lang = 1;
            }
            actionBar = getActionBar();
            ActionBarFunction ABF = new ActionBarFunction(actionBar, this, R.layout.custom_actionbar, R.string.Register);
            ABF.hideActionBar();
            addCase = (TextView) findViewById(R.id.AddCase);
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
            tv_Week = (TextView) findViewById(R.id.tv_Week);
            // Concatenating with "" turns the value into text, so setText never reads a number as
            // a resource id.
            tv_Week.setText(GetDay.Current() + "");

            Typeface font = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
            t1 = (TextView) findViewById(R.id.textView1);
            Male = (Button) findViewById(R.id.Male);
            Female = (Button) findViewById(R.id.FeMale);
            btn_register = (Button) findViewById(R.id.btn_Set_Register);
            selectArea = (Button) findViewById(R.id.Country);
            selectLang = (Button) findViewById(R.id.Lang);
            btn_register.setTypeface(font);
            addCase.setTypeface(font);
            selectArea.setTypeface(font);
            selectLang.setTypeface(font);
            t1.setTypeface(font);
            addCase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, AddCase.class));
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                }
            });
        } catch (Exception e) {
            // Any setup failure, such as a missing holder value, view or font asset, sends the
            // user to MainActivity and closes this screen. The return stops the listener wiring
            // below from touching views that may be null.
            startActivity(new Intent(activity, MainActivity.class));
            finish();
            return;
        }

        // Selections go back to the prompt entries and gender 1 because the freshly inflated
        // buttons show their default state.
        gender = 1;
        areachecked = 0;
        langchecked = 0;
        // Asynchronous: until the response arrives the lists stay empty, so a dialog opened
        // earlier shows no rows.
        loadAreas();

        selectArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.SelectCountry);
                // The OK handler is empty because tapping a row already applies the choice; OK
                // only closes the dialog.
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                // add a radio button list
                String[] areaNames = areas.toArray(new String[areas.size()]);


                // areachecked preselects the previous choice. Picking row 2, for example, sets
                // areachecked to 2, and the search later sends areas_id.get(2).
                builder.setSingleChoiceItems(areaNames, areachecked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // user checked an item
                        areachecked = i;
                        selectArea.setText(areas.get(i));
                    }
                });

                builder.create().show();
            }
        });


        selectLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.SelectLang);
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                // add a radio button list
                String[] langNames = langs.toArray(new String[langs.size()]);

                // Same pattern as the area dialog. Row i of langNames matches langs_id.get(i), so
                // row 1 (English) later sends lang "1".
                builder.setSingleChoiceItems(langNames, langchecked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // user checked an item
                        langchecked = i;
                        selectLang.setText(langs.get(i));
                    }
                });

                builder.create().show();
            }
        });


        // Male and Female work as one toggle: tapping the visible button hides it, shows the other
        // one and flips gender.
        Male.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Male.setVisibility(View.GONE);
                Female.setVisibility(View.VISIBLE);
                gender = 2;

            }
        });

        Female.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Female.setVisibility(View.GONE);
                Male.setVisibility(View.VISIBLE);
                gender = 1;

            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AsyncHttpClient client = new AsyncHttpClient();
                String Url = "http://backend.example/home/getSearch/";
                RequestParams params1 = new RequestParams();
                // Gender is sent on every request; country and language are optional.
                params1.put("gender", Byte.toString(gender));
                try {
                    // A value of 0 means the prompt row, so that filter is left out. If the lists
                    // are still empty because the countries have not loaded, get throws, the catch
                    // ignores it, and the request carries gender only.
                    if (areas_id.get(areachecked) > 0)
                        params1.put("country", Integer.toString(areas_id.get(areachecked)));
                    if (langs_id.get(langchecked) > 0)
                        params1.put("lang", Byte.toString(langs_id.get(langchecked)));
                } catch (Exception e1) {
                }
                client.post(Url, params1, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // simpleWaitDialog is a single field shared with loadAreas, and each
                        // request's onStart overwrites it.
                        simpleWaitDialog = ProgressDialog.show(Search.this, getString(R.string.LoadTitle), getString(R.string.Loading));
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        simpleWaitDialog.dismiss();
                        try {

                            ////////Gson//////////
                            Gson g = new Gson();

                            Type t = new TypeToken<ArrayList<DataInCases>>() {
                            }.getType();
                            // Content that is not valid JSON throws here and ends in the
                            // connection-error toast below.
                            _Data = g.fromJson(content, t);

                            // The check compares the exact text "[]". Any other text, including an
                            // empty array with whitespace, opens the results screen.
                            if (content.equals("[]")) {
                                Toast.makeText(activity, R.string.Nosearch, Toast.LENGTH_SHORT).show();
                            } else {
                                Intent i = new Intent(activity, SearchResults.class);
                                // SearchResults gets the raw JSON under the key SearchObject and
                                // parses it itself.
                                i.putExtra("SearchObject", content);
                                startActivity(i);
                                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                            }


                        } catch (Exception ex) {

                            simpleWaitDialog.dismiss();
                            Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        // The failure path does not dismiss the progress dialog itself; onFinish
                        // does that.
                        Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and failure, so the progress dialog
                        // closes on either path.
                        simpleWaitDialog.dismiss();

                        super.onFinish();
                    }

                });

            }
        });

    }

    private void loadAreas() {

        AsyncHttpClient client = new AsyncHttpClient();
        // The language code from onStart, 1 or 2, forms the last path segment of the URL.
        String Url = "http://backend.example/home/getCountries/" + lang;


        client.get(Url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                simpleWaitDialog = ProgressDialog.show(activity, getString(R.string.LoadTitle), getString(R.string.Loading));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                simpleWaitDialog.dismiss();
                try {

                    Data2.clear();

                    ////////Gson//////////
                    Gson g = new Gson();

                    Type t = new TypeToken<ArrayList<DataInCountry>>() {
                    }.getType();
                    // fromJson returns a new list that replaces Data2, so the clear above only
                    // matters if parsing throws.
                    Data2 = g.fromJson(content, t);

                    areas.clear();
                    areas_id.clear();

                    // Names and ids are added in the same loop so their indexes stay aligned.
                    for (DataInCountry _data : Data2) {
                        areas.add(_data.name);
                        areas_id.add(_data.id);

                    }
                    // The prompt is inserted at the front, which moves every country down by one.
                    // For example, the server's first country ends up at index 1, behind a prompt
                    // with id 0.
                    areas.add(0, getResources().getString(R.string.SelectCountry));
                    areas_id.add(0, 0);


                    langs.clear();
                    langs_id.clear();

                    // The language options are fixed in code, but they are only built once the
                    // country response parses. Their ids 1 and 2 match the lang values that
                    // onStart uses for English and Arabic.
                    langs.add(getResources().getString(R.string.SelectLang));
                    langs_id.add((byte) 0);


                    langs.add(getResources().getString(R.string.English));
                    langs_id.add((byte) 1);

                    langs.add(getResources().getString(R.string.Arabic));
                    langs_id.add((byte) 2);


                } catch (Exception ex) {
                    simpleWaitDialog.dismiss();
                    // Parse errors in the country list end here, and the dialogs keep whatever
                    // lists were already built.
                    Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                Toast.makeText(activity, R.string.ConnError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                simpleWaitDialog.dismiss();

            }

        });

    }


    /**
     * Copies the in-memory login state into the MyLoginFile preferences (mode 0, private) on every
     * resume.
     */
    @Override
    protected void onResume() {
        try {
            // A null LoginHolder value throws; the empty catch skips the sync and drawer setup
            // continues.
            if (LoginHolder.getInstance().getData().equals("login")) {
                Login = activity.getSharedPreferences(fileName, 0);
                SharedPreferences.Editor editor = Login.edit();
                editor.putString("isLogin", "login");
                editor.putString("UserID", FaceIdHolder.getInstance().getData());
                // commit writes synchronously, so the stored state is current before the screen is
                // shown.
                editor.commit();
            } else {

                // Every state other than "login" is treated as logged out. Both the stored values
                // and the in-memory holders are reset to "logout" and "0", so they agree.
                Login = activity.getSharedPreferences(fileName, 0);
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


            // The drawer adapter and items are rebuilt on each resume from the string and icon
            // resource arrays.
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            navMenuIcons = getResources()
                    .obtainTypedArray(R.array.nav_drawer_icons);

            navDrawerItems = new ArrayList<NavDrawerItem>();

            AdminMenu.CreateMenu(navDrawerItems, navMenuTitles, navMenuIcons);


            // Recycle the typed array
            navMenuIcons.recycle();
            adapter = new NavDrawerListAdapter(activity,
                    getApplicationContext(), navDrawerItems);
            mDrawerList.setAdapter(adapter);
            // MenuButton toggles the drawer instead of only opening it.
            MenuButton = (ImageView) findViewById(R.id.MenuButton);

            MenuButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                        mDrawerLayout.closeDrawer(mDrawerList);
                    } else {
                        mDrawerLayout.openDrawer(mDrawerList);
                    }
                }
            });

            mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // AdminMenu decides which screen the tapped position opens.
                    AdminMenu.displayView(position, activity, mDrawerLayout, mDrawerList);
                }
            });
        } catch (Exception e) {

        }
        // Calling super at the end is allowed; the framework only requires that the call happens.
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the screen when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * These public methods take a View, so layouts can bind them through the onClick attribute.
     * Each one opens its screen with the right-slide animation.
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

    /**
     * Opens a new Search instance on top of this one rather than reusing it.
     */
    public void gotoSearch(View v) {
        startActivity(new Intent(activity, Search.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    public void gotoWin(View v) {
        startActivity(new Intent(activity, Winners.class));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

}
