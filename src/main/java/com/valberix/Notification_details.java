/*
 * Shows one notification whose fields arrive as Intent extras: a title, a description in Arabic or
 * the default language, a reformatted creation date and an image loaded through Universal Image
 * Loader. onCreate copies the extras into string fields and fills the views. Unless the
 * "read_status" extra is "yes", it then starts CallServerData, which posts the notification id and
 * the stored user id to a status-change web service. That task only logs the reply, or shows an
 * alert or toast when it fails. initImageLoader must run before displayImage, because it builds
 * the static imageOptions2 and initializes the shared ImageLoader singleton.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberix.libraries.Constants;
import com.valberix.libraries.LibraryHelper;
import com.valberix.libraries.ServiceHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification_details extends BaseActivity {
    private ProgressDialog pDialog;
    /**
     * userids comes from shared preferences and identifies the user in the status request;
     * read_status decides whether that request is sent at all.
     */
    String imgstr="",userids="",read_status="";
    String description_ar="",created_date="",titlestr="",is_read_teacher="";
    String  description="",pagesids="",notification_id="",notification_for="",is_read_admin="",is_read_school_admin=""	;
    private static DisplayImageOptions imageOptions2;
    ArrayList<HashMap<String, String>> arraylist;
    ListView listView;
    TextView datetext,title;
    Context xx=this;

    /**
     * Written by doInBackground on a worker thread and read in onPostExecute, which AsyncTask runs
     * only after doInBackground has returned.
     */
    private String jsonStr;
    int total_deals=0;

    ImageView img;
    TextView desc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stores this screen's name in a shared static field; onResume sets it again so it is
        // current whenever this screen returns to the foreground.
        Constants.logingotopagename="Notification_details";

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        // These header views belong to BaseActivity and exist only after super.onCreate and
        // setContentView, so this screen shows the back button and title and hides the logo, login
        // and card buttons.
        backbutton.setVisibility(View.VISIBLE); menutitle.setVisibility(View.VISIBLE); logoimg.setVisibility(View.GONE);loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.Notifications_title);
        // Must come before the displayImage call below, which uses the options this builds.
        initImageLoader(xx);
        // Falls back to an empty string if no user id was ever saved under the preferences file.
        userids=getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getString("user_id", "");


        img=(ImageView)findViewById(R.id.img);
        desc=(TextView)findViewById(R.id.desc);
        title=(TextView)findViewById(R.id.title1);
        datetext=(TextView)findViewById(R.id.date);



        Intent i=getIntent();
        // The fields are overwritten only when the Intent carries extras; getStringExtra yields
        // null for any key that is absent.
        if ((i.getExtras() != null)) {
            description_ar=i.getStringExtra("description_ar");
            pagesids=i.getStringExtra("id");
            notification_id=i.getStringExtra("notification_id");
            notification_for=i.getStringExtra("notification_for");
            is_read_admin=i.getStringExtra("is_read_admin");
            is_read_school_admin=i.getStringExtra("is_read_school_admin");
            description=i.getStringExtra("description");
            is_read_teacher=i.getStringExtra("is_read_teacher");
            created_date=i.getStringExtra("created_date");

            imgstr= i.getStringExtra("imgstr");
            read_status=i.getStringExtra("read_status");



        }


        // Only the description switches with the app language; the title shows notification_for in
        // both branches.
        if(Constants.alllocallang.equals("ar")){
            title.setText(notification_for);
            desc.setText(description_ar);
        }else
        {
            title.setText(notification_for);
            desc.setText(description);
        }

        // Keeps the text before the first space, so a "yyyy-MM-dd HH:mm:ss" timestamp is reduced
        // to its date part, which the formats below turn into day, short month name and year.
        String[] separated = created_date.split(" ");
        String date = "" + separated[0];;

        String endtimes = "";

//Date object
        Date date1=null;
//Expected DateFormat
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy");
        // Both formats use the device's default locale, so the month name in the output follows
        // the device language.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        // If parsing fails, endtimes stays empty and the date view is left blank;
        // android.net.ParseException is swallowed silently, while java.text.ParseException is only
        // printed.
        try {
            date1 = originalFormat.parse(date);
            endtimes = targetFormat.format(date1);
        } catch (ParseException e) {

        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }


        datetext.setText(endtimes);


        // While loading, or when imgstr is empty, loadingpng is shown; if the download fails,
        // defaultimage is shown instead.
        ImageLoader.getInstance().displayImage(imgstr, img, imageOptions2);


        // A "yes" status means the notification is already read, so nothing is sent; otherwise the
        // mark-as-read request needs a network connection, and without one the user only sees a
        // toast.
        if(read_status.equals("yes")){
            Log.e("status","success");
        }else{
            if (LibraryHelper.isNetworkAvailable(this)) {
                new CallServerData().execute();
            } else {

                Toast.makeText(this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        Constants.logingotopagename="Notification_details";

    }
    /**
     * Static because imageOptions2 is static; the options set placeholders, memory caching and a
     * 300 ms fade-in, and they become the loader's defaults as well.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        imageOptions2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingpng) // resource or drawable
                .showImageForEmptyUri(R.drawable.loadingpng) // resource or drawable
                .showImageOnFail(R.drawable.defaultimage) // resource or drawable
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Runs image-loading threads at priority 3, two below normal, so they compete less with
        // the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO makes the most recently requested image load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {





        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Sends notification_id and userids as POST fields; the reply, or null when the call
         * fails, is left in jsonStr instead of being returned.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("notification_id",
                    notification_id));
            nameValuePairs.add(new BasicNameValuePair("user_id",
                    userids));

            jsonStr = sh.makeServiceCall("http://school-portal.example/app/admin/webservices/change_notification_status", ServiceHandler.POST, nameValuePairs);

            Log.d("Response: ", "> " + jsonStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null reply shows the network failure toast; a "success" or "fail" status is only
            // logged, and any other status does nothing.
            if (jsonStr != null) {
                try {
                    JSONObject obj = new JSONObject(jsonStr);

                    // getString throws JSONException if "status" is absent, which lands in the
                    // catch below just as malformed JSON does.
                    if (obj.getString("status").equals(new String("success"))) {
                        Log.e("status","success");

                    }else  if (obj.getString("status").equals(new String("fail"))) {
                        Log.e("status","fail");

                    }










                } catch (final JSONException e) {
                    e.printStackTrace();
                    // Shows a "Server Busy" alert with the try-again text; the notification stays
                    // unmarked until the screen is opened again.
                    LibraryHelper.alertmessage("Server Busy", getString(R.string.pleasetryagain), Notification_details.this);

                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");

                Toast.makeText(Notification_details.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }
        }
    }


}
