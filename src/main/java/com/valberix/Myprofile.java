/*
 * Shows the logged-in user's profile and opens the editor. onCreate reads the user id and card
 * type, binds the views and the Edit button, then starts CallServerData when logged in and online;
 * otherwise it shows a toast or opens Login. CallServerData posts to a profile URL built from the
 * user id and card type. On success it fills the name, CPR, email and mobile views, keeps the
 * photo name and loads the photo. Edit copies whatever the views hold when it is tapped, along
 * with photocard_img, into the Editprofile intent.
 */
package com.valberix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "DefaultLocale", "WrongViewCast" })
public class Myprofile extends BaseActivity {

    // Created in onPreExecute and cleared in onPostExecute after dismissal.
    private ProgressDialog pDialog;
    Boolean islog, is_confirm;
    // Filled on the background thread and read in onPostExecute; null means no data came back.
    private  String jsonStr;

    ImageView img;
    Button  edit;
    TextView name, cpr, email, mobileno ;
    Context xx = this;
    // Static and separate from the options in Mycard; it stays null until initImageLoader runs.
    private static DisplayImageOptions imageOptions2;
    String ids = "";
    // photocard_img stays empty until a successful fetch; thumb_photo is set at the same time.
    String photocard_img="", thumb_photo="", photos="";

    protected void onCreate(Bundle savedInstanceState) {
        Constants.logingotopagename = "Myprofile";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);
        // Runs before any image load, setting up the singleton loader and imageOptions2.
        initImageLoader(xx);
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.myprofile);


        // Defaults to an empty id when none is stored.
        ids = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getString("user_id", "");
        // The card type becomes the second path segment of the profile URL.
        type_of_card = shared.getString("type_of_card", "");

        name = (TextView) findViewById(R.id.name);
        cpr = (TextView) findViewById(R.id.cpr);
        email = (TextView) findViewById(R.id.email);
        mobileno = (TextView) findViewById(R.id.mobileno);
        img = (ImageView) findViewById(R.id.img);
        edit = (Button) findViewById(R.id.edit);

        // Values are read when the button is tapped, so a tap before the fetch finishes passes the
        // layout's initial texts and an empty photo name.
        edit.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Myprofile.this,Editprofile.class);
                intent.putExtra("name",name.getText().toString());
                intent.putExtra("cpr",cpr.getText().toString());
                intent.putExtra("mobile",mobileno.getText().toString());
                intent.putExtra("email",email.getText().toString());
                intent.putExtra("photocard_img",photocard_img);
                startActivity(intent);


            }
        });

        // Reads the login flag from the same preference file as the user id.
        shared = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        islog = shared.getBoolean("AlreadyRegister", false);


        // When not logged in, Login opens without finishing this screen.
        if (islog) {
            if(LibraryHelper.isNetworkAvailable(Myprofile.this)){

                new CallServerData().execute();
            }else{

                Toast.makeText(Myprofile.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }

        }else
        startActivity(new Intent(Myprofile.this, Login.class));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets a shared flag each time this screen leaves the foreground.
        Constants.myprofileflag = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.logingotopagename = "Myprofile";
    }

    // Same loader setup as in Mycard, without the fade-in displayer.
    public static void initImageLoader(Context context) {
        imageOptions2 = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.loadingpng)
                .showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage)
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);

        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    private class CallServerData extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Myprofile.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePairs3 = new ArrayList<NameValuePair>(
                    3);
            // POST with an empty parameter list; all inputs travel in the URL path.
            jsonStr = sh.makeServiceCall("https://teachercard.example/moetcc/admin/webservices/teacher_profile/"+ids+"/"+type_of_card,
                    ServiceHandler.POST, nameValuePairs3);
            Log.d("Response: ", "> " + jsonStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismissal errors are swallowed, and the field is always cleared in finally.
                if ((pDialog != null) && pDialog.isShowing()) {

                    pDialog.dismiss();
                }
            } catch (final IllegalArgumentException e) {
            } catch (final Exception e) {
            } finally {
                pDialog = null;
            }

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj2 = new JSONObject(jsonStr);
                    // "true" fills the views, "false" shows the errors text with a network hint,
                    // and anything else shows "message".
                    if (jsonObj2.getString("success").equals(new String("true"))) {

                        String teacher_profile = jsonObj2.getString("teacher_profile");
                        JSONObject jsonObj = new JSONObject(teacher_profile);
                        String tname = jsonObj.getString("name");
                        String temail = jsonObj.getString("email");
                        // Any missing key makes getString throw, which leads to the retry alert in
                        // the catch.
                        String cpr = jsonObj.getString("cprno");
                        String mobileno = jsonObj.getString("contact");
                        // Kept in a field so the Edit button can forward it.
                        photocard_img = jsonObj.getString("photocard");
                        thumb_photo = jsonObj.getString("thumb_photo");


                        name.setText(tname);
                        // The qualifier is needed because the local strings cpr and mobileno hide
                        // the TextView fields of the same names.
                        Myprofile.this.cpr.setText(cpr);
                        email.setText(temail);
                        Myprofile.this.mobileno.setText(mobileno);

                        ImageLoader.getInstance().displayImage("http://teachercard.example/moetcc/assets/teachers_card/"+photocard_img, img, imageOptions2);

                    } else if (jsonObj2.getString("success").equals(new String("false"))) {
                        String message = jsonObj2.getString("errors");
                        AlertDialog.Builder b = new AlertDialog.Builder(Myprofile.this);
                        // The dialog cannot be cancelled and closes only through OK.
                        b.setMessage(""+ message + "\n" + getString(R.string.pleasechecknetwork));
                        b.setCancelable(false);
                        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = b.create();
                        alert.show();
                    } else {
                        LibraryHelper.alertmessage("",
                                jsonObj2.getString("message"), Myprofile.this);

                    }

                } catch (final JSONException e) {

                    e.printStackTrace();
                    // Reached on invalid JSON or a missing key; shows a retry alert with an empty
                    // title.
                    LibraryHelper.alertmessage("",getString(R.string.pleasetryagain), Myprofile.this);

                }
            } else {
                // A null response gets the shared network-failure toast.
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(Myprofile.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();

            }
        }

    }

}
