/*
 * Shows the teacher card menu with four tiles whose targets depend on the stored AlreadyRegister
 * flag. A registered user goes straight to the card, deals, special offers or nearby screen.
 * Otherwise the card tile opens the application form, and the other three open Login after
 * recording the requested page in Constants.logingotopagename and raising the recreate flags.
 * onResume consumes those flags and recreates the activity, so onCreate re-reads the flag and
 * relabels the card tile after the user returns from Login.
 */
package com.valberix;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberix.libraries.Constants;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Locale;

public class Teacherscard extends BaseActivity implements AdapterView.OnItemClickListener {

    ImageView teachers_card_img;
    TextView teachers_card_text;

    LinearLayout teachercard_lin, dealsoffers_lin, specialoffers_lin;
    LinearLayout nearby_lin;
    MYGPSTracker gps;
    String[] name;
    Boolean islog;
    Boolean is_confirm;
    /**
     * Static, so the options built by initImageLoader are shared by every instance and replaced on
     * each call.
     */
    private static DisplayImageOptions imageOptions2;
    Context xx = this;
    double latitude = 0;
    double longitude = 0;
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the name is already in place when the base class's
        // onCreate runs.
        Constants.logingotopagename = "Teacherscard";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherscard);
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);

        menutitle.setText(R.string.mainmenu_Teacher_Card);
        // shared is inherited from the base class. The flag defaults to false when it has never
        // been written, so a fresh install counts as not registered.
        shared = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        islog = shared.getBoolean("AlreadyRegister", false);
        teachercard_lin = (LinearLayout) findViewById(R.id.teachercard_lin);
        dealsoffers_lin = (LinearLayout) findViewById(R.id.dealsoffers_lin);
        specialoffers_lin = (LinearLayout) findViewById(R.id.specialoffers_lin);
        nearby_lin = (LinearLayout) findViewById(R.id.nearby_lin);
        teachers_card_text = (TextView) findViewById(R.id.teachers_card_text);
        teachers_card_img = (ImageView) findViewById(R.id.teachers_card_img);

        // Must run before ImageLoader displays any image, since display calls depend on the
        // configuration set here.
        initImageLoader(xx);

        loaddatas();


        teachercard_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (islog) {
                    Intent i = new Intent(Teacherscard.this, Mycard.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(Teacherscard.this, Applyforcard.class);
                    startActivity(i);
                }


            }
        });

        dealsoffers_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (islog) {
                    Intent i = new Intent(Teacherscard.this, Dealsoffers.class);
                    startActivity(i);
                } else {
                    // teachercardmenucountcreate makes onResume recreate this screen when the user
                    // comes back, and mainmenucountcreate is raised alongside it.
                    // logingotopagename records the page the user asked for.
                    Constants.mainmenucountcreate = 1;
                    Constants.teachercardmenucountcreate = 1;
                    Constants.logingotopagename = "Dealsoffers";
                    Intent i = new Intent(Teacherscard.this, Login.class);
                    startActivity(i);

                }
            }
        });

        nearby_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (islog) {
                    Intent i = new Intent(Teacherscard.this, Nearby.class);
                    startActivity(i);
                } else {
                    Constants.mainmenucountcreate = 1;
                    Constants.teachercardmenucountcreate = 1;
                    Constants.logingotopagename = "Nearby";
                    Intent i = new Intent(Teacherscard.this, Login.class);
                    startActivity(i);

                }
            }
        });

        specialoffers_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (islog) {
                    Intent i = new Intent(Teacherscard.this, Specialoffers.class);
                    startActivity(i);
                } else {
                    Constants.logingotopagename = "Specialoffers";
                    Constants.mainmenucountcreate = 1;
                    Constants.teachercardmenucountcreate = 1;
                    Intent i = new Intent(Teacherscard.this, Login.class);
                    startActivity(i);

                }
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Constants.logingotopagename = "Teacherscard";

        // Recreating reruns onCreate, which re-reads AlreadyRegister and relabels the card tile.
        // The flag is cleared first so the new instance's onResume does not recreate again. For
        // example, tapping Deals while signed out sets the flag to 1 and shows Login, and on
        // return this branch resets it to 0 and recreates once.
        if (Constants.teachercardmenucountcreate == 1) {

            Constants.teachercardmenucountcreate = 0;
            recreate();

        } else {

            Constants.teachercardmenucountcreate = 0;
        }

        // A pending language change also recreates the screen so its resources load in the new
        // locale, and clearing the flag first keeps this from repeating.
        if (Constants.langflag1 == 1) {

            Constants.langflag1 = 0;
            recreate();

        }


    }


    /**
     * Chooses the tile names and the card label from islog: registered users get the view-card
     * text and everyone else gets the apply text.
     */
    private void loaddatas() {
        if (islog) {

            name = getResources().getStringArray(R.array.teachercardarr1);
            teachers_card_text.setText(R.string.viewcard);
        } else {
            name = getResources().getStringArray(R.array.teachercardarr);
            teachers_card_text.setText(R.string.applyforcard);
        }

    }

    /**
     * Changes the locale of the resources in place, starts a fresh Teacherscard on top of this
     * one, and relabels this instance. This instance is not finished, so it stays on the back
     * stack.
     */
    @Override
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, Teacherscard.class);
        startActivity(refresh);
        loaddatas();
    }

    /**
     * Positions 0 to 3 lead to the card, deals, special offers and nearby screens in that order,
     * with the same signed-out handling as the tiles. Any other position does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        if (position == 0) {
            if (islog) {

                Intent i = new Intent(Teacherscard.this, Mycard.class);
                startActivity(i);
            } else {
                Intent i = new Intent(Teacherscard.this, Applyforcard.class);
                startActivity(i);
            }


        } else if (position == 1) {
            if (islog) {

                Intent i = new Intent(Teacherscard.this, Dealsoffers.class);
                startActivity(i);
            } else {
                Constants.mainmenucountcreate = 1;
                Constants.teachercardmenucountcreate = 1;
                Constants.logingotopagename = "Dealsoffers";
                Intent i = new Intent(Teacherscard.this, Login.class);
                startActivity(i);
            }

        } else if (position == 2) {

            if (islog) {

                Intent i = new Intent(Teacherscard.this, Specialoffers.class);
                startActivity(i);
            } else {
                Constants.logingotopagename = "Specialoffers";
                Constants.mainmenucountcreate = 1;
                Constants.teachercardmenucountcreate = 1;
                Intent i = new Intent(Teacherscard.this, Login.class);
                startActivity(i);

            }


        } else if (position == 3) {

            if (islog) {
                Intent i = new Intent(Teacherscard.this, Nearby.class);
                startActivity(i);
            } else {

                Constants.mainmenucountcreate = 1;
                Constants.teachercardmenucountcreate = 1;
                Constants.logingotopagename = "Nearby";
                Intent i = new Intent(Teacherscard.this, Login.class);
                startActivity(i);

            }

        }

    }


    /**
     * Configures the process-wide ImageLoader singleton. Placeholders show while an image loads,
     * when its URI is empty and when loading fails. Images fade in over 300 ms and are cached in
     * memory.
     */
    public static void initImageLoader(Context context) {


        imageOptions2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingpng)
                .showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();


        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY is 5, so the load threads run at priority 3, below normal work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);
        // Keeps only one decoded size of each image in the memory cache, so loading a different
        // size replaces the earlier one.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI, which keeps the names
        // fixed-length and free of URL characters.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 is 52,428,800 bytes, and the least recently used files are removed once
        // the cache grows past this size.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO serves the newest request first, so the most recently requested images load before
        // older queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

}
