/*
 * Shows an animated splash image, applies the fonts and locale for the stored language, and after
 * a fixed delay either asks the user to pick a language or goes straight to Mainmenu. onCreate
 * reads the shared preferences once into islog and locallang. A delayed runnable then reads
 * app_first to choose the path. selectLanguage builds a dialog that cannot be cancelled, and when
 * the user is not registered its two buttons overwrite the saved language, clear the stored user
 * fields and set app_first to "no", so the next launch skips the dialog. Every path ends by
 * opening Mainmenu and finishing this activity.
 */
package com.valberix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import pl.droidsonroids.gif.GifImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.valberix.libraries.Constants;
import com.valberix.libraries.Font.FontsOverride;

import java.util.Locale;

public class SplashScreen extends AppCompatActivity {
    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    /**
     * Delay in milliseconds before the navigation runnable fires, so the splash stays on screen
     * for 6.3 seconds.
     */
    private static int SPLASH_TIME_OUT = 6300;

    private static final int UI_ANIMATION_DELAY = 300;
    private final Handler mHideHandler = new Handler();
    GifImageView gifImageView;

    ImageView imageView;
    SharedPreferences shared;

    /**
     * These mirror the stored "lang", "app_first" and "AlreadyRegister" values: onCreate fills
     * locallang and islog, the delayed runnable fills app_first, and the dialog buttons update
     * locallang and islog.
     */
    String locallang = "";
    String app_first = "";
    Boolean islog, is_confirm;

    private View mContentView;
    private static final int READ_REQUEST_CODE = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Replaces the current thread's StrictMode policy with one that permits every operation,
        // so later disk or network work on the main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);
        imageView = (ImageView) findViewById(R.id.imageView2);
        // Plays the raw GIF once, because the 1 passed to the target is its loop count.
        // dontAnimate skips Glide's crossfade so the first frame appears directly, and caching ALL
        // keeps both source and transformed data on disk for later launches.
        Glide.with(SplashScreen.this)
                .load(R.raw.splashscreenimgw)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(new GlideDrawableImageViewTarget(imageView, 1));


        // Both reads fall back to their defaults when the key has never been written.
        shared = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        islog = shared.getBoolean("AlreadyRegister", false);
        locallang = shared.getString("lang", "");
        // Picks the typeface and locale from the saved language. The four branches differ only in
        // the font file: "ar" gets the Arabic font, while the empty value, "en" and any other
        // value share the same default font. Each branch overrides all four system typeface names,
        // so views created afterwards use the chosen font.
        if (locallang.equals("")) {
            FontsOverride.setDefaultFont(this, "DEFAULT", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "MONOSPACE", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "SERIF", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "SANS_SERIF", "Calibri.ttf");
            Locale locale = new Locale(locallang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;

            // Resources looked up after this call resolve against the new locale, but the layout
            // inflated earlier in onCreate keeps the text it already has.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else if (locallang.equals("ar")) {
            FontsOverride.setDefaultFont(this, "DEFAULT", "DroidSansArabic.ttf");
            FontsOverride.setDefaultFont(this, "MONOSPACE", "DroidSansArabic.ttf");
            FontsOverride.setDefaultFont(this, "SERIF", "DroidSansArabic.ttf");
            FontsOverride.setDefaultFont(this, "SANS_SERIF", "DroidSansArabic.ttf");
            Locale locale = new Locale(locallang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else if (locallang.equals("en")) {
            FontsOverride.setDefaultFont(this, "DEFAULT", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "MONOSPACE", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "SERIF", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "SANS_SERIF", "Calibri.ttf");
            Locale locale = new Locale(locallang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            FontsOverride.setDefaultFont(this, "DEFAULT", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "MONOSPACE", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "SERIF", "Calibri.ttf");
            FontsOverride.setDefaultFont(this, "SANS_SERIF", "Calibri.ttf");
            Locale locale = new Locale(locallang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        }


        // The Handler is bound to the looper of the thread running onCreate, the main thread, so
        // the runnable runs there after SPLASH_TIME_OUT.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // nothing to open once the splash is closed or recreated
                if (isFinishing() || isDestroyed()) return;

                // The outcome depends only on app_first, because both islog branches behave the
                // same, so a registered user also sees the dialog when app_first is empty or
                // "yes". For example, a fresh install has no app_first key, so getString returns
                // "" and selectLanguage runs. Once a button has written "no", a later launch goes
                // straight to Mainmenu.
                if (islog) {

                    app_first = shared.getString("app_first", "");
                    if (app_first.equals("")) {
                        selectLanguage();
                    } else if (app_first.equals("yes")) {
                        selectLanguage();
                    } else {
                        Intent i = new Intent(SplashScreen.this, Mainmenu.class);
                        startActivity(i);
                        // finish removes the splash from the back stack, so Back from Mainmenu
                        // does not return here.
                        finish();
                    }


                } else {

                    app_first = shared.getString("app_first", "");
                    if (app_first.equals("")) {
                        selectLanguage();
                    } else if (app_first.equals("yes")) {
                        selectLanguage();
                    } else {
                        Intent i = new Intent(SplashScreen.this, Mainmenu.class);
                        startActivity(i);
                        finish();
                    }

                }


            }
        }, SPLASH_TIME_OUT);


    }


    /**
     * Because the dialog is not cancelable, Back and taps outside do nothing, and the user must
     * press one of the two buttons to leave the splash.
     */
    private void selectLanguage() {
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View mView = layoutInflaterAndroid.inflate(R.layout.language_settings, null);


        Button english_lang = (Button) mView.findViewById(R.id.english_lang);
        Button arabic_lang = (Button) mView.findViewById(R.id.arabic_lang);
        //Creating the instance of AlertDialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
        builder.setCancelable(false);
        builder.setView(mView);

        //Creating the AlertDialog object and displaying it

        final AlertDialog dialogpopup = builder.create();

        arabic_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For a registered user nothing is saved or changed, and the button only opens
                // Mainmenu in the current language.
                if (islog) {

                } else {
                    locallang = shared.getString("lang", "");
                    locallang = "ar";
                    Locale locale = new Locale(locallang);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                    // Stores the choice, blanks the saved user fields and sets AlreadyRegister to
                    // false, which leaves a signed-out state in the new language. Setting
                    // app_first to "no" keeps the dialog from appearing on the next launch.
                    SharedPreferences.Editor editor = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit();
                    editor.putBoolean("AlreadyRegister", false);
                    editor.putString("lang", "ar");
                    editor.putString("username", "");
                    editor.putString("name_ar", "");
                    editor.putString("user_id", "");
                    editor.putString("contact", "");
                    editor.putString("photo", "");
                    editor.putString("type_of_card", "");
                    editor.putString("app_first", "no");

                    islog = false;
                    // commit writes synchronously, so these values are on disk before Mainmenu is
                    // started.
                    editor.commit();


                    // The font override follows the locale change, so screens opened from here use
                    // the Arabic typeface.
                    FontsOverride.setDefaultFont(SplashScreen.this, "DEFAULT", "DroidSansArabic.ttf");
                    FontsOverride.setDefaultFont(SplashScreen.this, "MONOSPACE", "DroidSansArabic.ttf");
                    FontsOverride.setDefaultFont(SplashScreen.this, "SERIF", "DroidSansArabic.ttf");
                    FontsOverride.setDefaultFont(SplashScreen.this, "SANS_SERIF", "DroidSansArabic.ttf");
                }
                Intent i = new Intent(SplashScreen.this, Mainmenu.class);
                startActivity(i);

                finish();

                // Dismissing the dialog explicitly releases its window, which finishing the
                // activity alone does not do.
                dialogpopup.dismiss();
            }
        });


        english_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the Arabic button, but with "en" and the default font.
                if (islog) {

                } else {
                    locallang = shared.getString("lang", "");
                    locallang = "en";
                    Locale locale = new Locale(locallang);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                    SharedPreferences.Editor editor = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).edit();
                    editor.putBoolean("AlreadyRegister", false);
                    editor.putString("lang", "en");
                    editor.putString("username", "");
                    editor.putString("name_ar", "");
                    editor.putString("user_id", "");
                    editor.putString("contact", "");
                    editor.putString("photo", "");
                    editor.putString("type_of_card", "");
                    editor.putString("app_first", "no");


                    islog = false;
                    editor.commit();

                    FontsOverride.setDefaultFont(SplashScreen.this, "DEFAULT", "Calibri.ttf");
                    FontsOverride.setDefaultFont(SplashScreen.this, "MONOSPACE", "Calibri.ttf");
                    FontsOverride.setDefaultFont(SplashScreen.this, "SERIF", "Calibri.ttf");
                    FontsOverride.setDefaultFont(SplashScreen.this, "SANS_SERIF", "Calibri.ttf");
                }

                Intent i = new Intent(SplashScreen.this, Mainmenu.class);
                startActivity(i);

                finish();

                dialogpopup.dismiss();
            }
        });
        // A transparent window background lets the inflated layout's own background define how the
        // dialog looks.
        dialogpopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogpopup.show();
    }


}
