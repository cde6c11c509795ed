/*
 * Base screen for the app's activities: it sets the process-wide font and locale from stored
 * preferences and builds a shared custom action-bar header. onCreate reads the login flag,
 * language and profile values from private SharedPreferences, picks fonts, applies a Locale, and
 * restarts itself once when no language was stored while logged in. It then finds the header views
 * and wires their click handlers to other screens, the dialer or a logout dialog. Static flags in
 * Constants carry state between screens: onResume recreates the activity when one of them was
 * raised elsewhere. Subclasses call super.onCreate first, then set their own content view and
 * adjust the header fields this class exposes.
 */
package com.valberix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberix.libraries.Constants;
import com.valberix.libraries.Font.FontsOverride;

import java.io.File;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    ActionBar.LayoutParams action_params;
    View action_view;
    ImageButton backbutton;
    File fo;
    Boolean islog;
    Button login;
    ImageButton loginbutton;
    ImageView logoimg;
    TextView menutitle;
    ImageButton mycardbutton;
    ImageButton notificationbutton;
    ImageButton settingbutton;
    SharedPreferences shared;
    TextView tcc;
    TextView telephone;
    String tempname;
    Toolbar toolbar;
    Uri uri;

    /**
     * Stored language code from the "lang" preference: "" when none was saved, otherwise the code
     * to load, such as "en" or "ar".
     */
    String locallang = "";
    /**
     * Cached profile values, read from preferences only when logged in. They stay "" otherwise and
     * are written back unchanged when the language is stored.
     */
    String ccuser_id = "",ccusername = "",ccphoto = "",cccontact = "",ccschools_school_id = "", ccname_ar = "";
    String app_first = "";
    String type_of_card = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view exists, which is why
        // subclasses call setContentView only after super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // Lifts every StrictMode thread check for this thread, so disk or network work on the main
        // thread does not trigger a StrictMode penalty.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        shared = getSharedPreferences(Constants.PREF_NAME,Context.MODE_PRIVATE);
        islog = shared.getBoolean("AlreadyRegister",false);
        locallang = shared.getString("lang","");

        // Only "ar" selects a different typeface file. Every other value, including "" and any
        // unknown code, uses the same default font, and all four branches inflate the same header
        // layout.
        if(locallang.equals("")){
            FontsOverride.setDefaultFont(this, "DEFAULT", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "MONOSPACE", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "SERIF", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "SANS_SERIF", "Calibri.ttf");
            action_view = getLayoutInflater().inflate(R.layout.action_bar_design, null);
        }else if(locallang.equals("ar")){
            FontsOverride.setDefaultFont(this, "DEFAULT", "DroidSansArabic.ttf");
            FontsOverride.setDefaultFont(this, "MONOSPACE", "DroidSansArabic.ttf");
            FontsOverride.setDefaultFont(this, "SERIF", "DroidSansArabic.ttf");
            FontsOverride.setDefaultFont(this, "SANS_SERIF", "DroidSansArabic.ttf");
            action_view = getLayoutInflater().inflate(R.layout.action_bar_design, null);
        }
        else if(locallang.equals("en")){
            FontsOverride.setDefaultFont(this, "DEFAULT", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "MONOSPACE", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "SERIF", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "SANS_SERIF", "Calibri.ttf");
            action_view = getLayoutInflater().inflate(R.layout.action_bar_design, null);
        }else {
            FontsOverride.setDefaultFont(this, "DEFAULT", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "MONOSPACE", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "SERIF", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "SANS_SERIF", "Calibri.ttf");
            action_view = getLayoutInflater().inflate(R.layout.action_bar_design, null);
        }


        action_params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT ,  ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);



        // The custom view has to be attached here before its parent is read below, because
        // getParent() on a view not yet added to the bar returns null.
        getSupportActionBar().setCustomView(action_view,action_params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Once attached, the header's parent is the support Toolbar. Zeroing its insets and
        // padding lets the header fill the whole bar width.
        toolbar = (Toolbar) action_view.getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.getContentInsetEnd();
        toolbar.setPadding(0, 0, 0, 0);


        // Logged-in path: loads the cached profile and applies the stored language as is. With
        // lang "" this builds new Locale(""), and the device-locale block below then replaces it.
        if (islog) {
            ccuser_id = shared.getString("user_id","");
            ccusername = shared.getString("username","");
            ccphoto = shared.getString("photo","");
            cccontact = shared.getString("contact","");
            ccname_ar = shared.getString("name_ar","");
            type_of_card = shared.getString("type_of_card","");
            app_first = shared.getString("app_first","");
            String languageToLoad  = locallang;
            Constants.alllocallang = locallang;
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        } else {
            locallang = shared.getString("lang","");

            // Logged-out with nothing stored falls back to English for this run only. Because
            // locallang becomes "en", the device-locale block below is skipped and nothing is
            // saved. For example, a fresh install that is not logged in simply shows English.
            if(locallang.equals("")){
                locallang = "en";
                Locale locale = new Locale(locallang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
            }else {
                String languageToLoad  = locallang;
                Constants.alllocallang = locallang;
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
            }
        }
        // No usable stored language: pick one from the device locale, store it and restart the activity
        if(locallang.equals("") || locallang.equals(null) || locallang.equals("null")){
            // Matches on the system locale's display name. "English (United States)" or "English"
            // gives en, one of the Arabic forms gives ar, and any other name, for example "French
            // (France)", falls back to en.
            String convdisname = Resources.getSystem().getConfiguration().locale.getDisplayName();
            String languageToLoad = "en";
            if(convdisname.equals("English (United States)") || convdisname.equals("English") || convdisname.equals("en")){
                languageToLoad  = "en";
            } else if(convdisname.equals("ar") || convdisname.equals("Arabic") || convdisname.equals("العربية")){
                languageToLoad  = "ar";
            }else {
                languageToLoad  = "en";
            }
            Locale locale = new Locale(languageToLoad);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

            Constants.alllocallang = languageToLoad;
            SharedPreferences settings = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            // Rewrites the login flag and cached profile alongside the new language, so a
            // logged-in user keeps their session across the restart. app_first is forced to "no".
            editor.putString("lang", Constants.alllocallang);
            editor.putBoolean("AlreadyRegister",islog);
            editor.putString("user_id",ccuser_id);
            editor.putString("name_ar",ccname_ar);
            editor.putString("username",ccusername);
            editor.putString("photo",ccphoto);
            editor.putString("lang",Constants.alllocallang);
            editor.putString("contact",cccontact);
            editor.putString("type_of_card",type_of_card);
            editor.putString("app_first","no");

            editor.commit();
            // Raises the static language-changed flags that other screens check on resume.
            Constants.langflag = 1;
            Constants.langflag1 = 1;
            Constants.artlangflag1 = 1;
            // Relaunches this screen with the same intent so it is rebuilt under the new locale.
            // Execution still continues below, so the header is wired on the finishing instance
            // too.
            finish();
            startActivity(getIntent());
        }

        // Header views are looked up on action_view, not on the content view, since they live in
        // the action-bar layout.
        logoimg = (ImageView) action_view.findViewById(R.id.logoimg);
        menutitle = (TextView) action_view.findViewById(R.id.menutitle);
        telephone = (TextView) action_view.findViewById(R.id.telephone);
        tcc = (TextView) action_view.findViewById(R.id.tcc);

        loginbutton = (ImageButton) action_view.findViewById(R.id.loginbutton);
        backbutton = (ImageButton) action_view.findViewById(R.id.backbutton);
        mycardbutton = (ImageButton) action_view.findViewById(R.id.mycardbutton);
        notificationbutton = (ImageButton) action_view.findViewById(R.id.notificationbutton);
        settingbutton = (ImageButton) action_view.findViewById(R.id.settingbutton);

        // Default header state. Subclasses change these visibilities after super.onCreate to suit
        // their screen.
        telephone.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        tcc.setVisibility(View.VISIBLE);

        loginbutton.setVisibility(View.GONE);
        // onflag is set true right before the test, so each handler of this shape always sets
        // loginmenucount to 0 before navigating.
        tcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Constants.onflag = true;
                if(Constants.onflag){
                    Constants.loginmenucount = 0;
                }else {
                    Constants.loginmenucount = 1;
                }
                Intent intent = new Intent(BaseActivity.this, Mainmenu.class);
                startActivity(intent);
            }
        });
        logoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Constants.onflag = true;
                if(Constants.onflag){
                    Constants.loginmenucount = 0;
                }else {
                    Constants.loginmenucount = 1;
                }
                Intent intent = new Intent(BaseActivity.this, Aboutus.class);
                startActivity(intent);
            }
        });

        // Builds a dial intent and hands it to startCall, which shows a toast instead of crashing
        // when no dialer exists.
        telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.onflag = true;
                if(Constants.onflag){
                    Constants.loginmenucount = 0;
                }else {
                    Constants.loginmenucount = 1;
                }
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + "15550100791"));
                startCall(callIntent);
            }
        });

        // The notification button is shown only to logged-in users, while tcc is visible in both
        // states.
        if(islog){
            notificationbutton.setVisibility(View.VISIBLE);
            tcc.setVisibility(View.VISIBLE);
        }else {
            notificationbutton.setVisibility(View.GONE);
            tcc.setVisibility(View.VISIBLE);
        }

        // When loginmenucount is 1, the back button resets it and restarts Mainmenu as the only
        // task, clearing the back stack. Otherwise it behaves like the system back key.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constants.loginmenucount == 1){
                    Constants.loginmenucount = 0;
                    Intent intent = new Intent(BaseActivity.this, Mainmenu.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else{
                    onBackPressed();
                }
            }
        });

        // Logged in: asks for confirmation, then clears the login flag and profile keys but keeps
        // the language. Logged out: opens Login in a fresh task and finishes this screen.
        loginbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(islog) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                    builder.setMessage("If you want to logout ");
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    SharedPreferences settings = BaseActivity.this.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putBoolean("AlreadyRegister", false);
                                    editor.putString("lang",Constants.alllocallang);
                                    editor.putString("username","");
                                    editor.putString("name_ar","");
                                    editor.putString("user_id","");
                                    editor.putString("contact","");
                                    editor.putString("type_of_card","");
                                    editor.putString("app_first","no");
                                    // Marks that a logout happened so that the next onResume of
                                    // any BaseActivity recreates it and the header reflects the
                                    // logged-out state.
                                    Constants.loginmenucountcreate = 1;
                                    islog = false;
                                    editor.commit();
                                    dialog.cancel();
                                }
                            });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    Constants.onflag = true;
                    if(Constants.onflag){
                        Constants.loginmenucount = 0;
                    }else {
                        Constants.loginmenucount = 1;
                    }
                    Intent intent = new Intent(BaseActivity.this, Login.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });

        mycardbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Constants.onflag = true;
                if(Constants.onflag){
                    Constants.loginmenucount = 0;
                }else {
                    Constants.loginmenucount = 1;
                }
                Intent intent = new Intent(BaseActivity.this, Mycard.class);
                startActivity(intent);
            }
        });

        notificationbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.onflag = true;
                if(Constants.onflag){
                    Constants.loginmenucount = 0;
                }else {
                    Constants.loginmenucount = 1;
                }
                Intent intent = new Intent(BaseActivity.this, Notification.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if(Constants.loginmenucountcreate == 1){
            Constants.loginmenucountcreate = 0;
            recreate();
        }else if(Constants.mainmenucountcreate == 1){
            Constants.mainmenucountcreate = 0;
            recreate();
        }else {
            Constants.loginmenucountcreate = 0;
            Constants.mainmenucountcreate = 0;
        }
    }

    /**
     * Applies lang to the base context's resources, then restartInLocale applies it again to this
     * activity's resources before recreating. For example, setLocale("ar") rebuilds the screen
     * with Arabic resources.
     */
    public void setLocale(String lang) {

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        restartInLocale(locale);
    }

    /**
     * Recreates the activity so it will be in the given language
     */
    private void restartInLocale(Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        Resources resources = getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        recreate();
    }

    /** Opens the dialer with the given call intent, or says so when the device has no phone app. */
    void startCall(Intent callIntent) {
        try {
            startActivity(callIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.thereisnodialer), Toast.LENGTH_SHORT).show();
        }
    }


}
