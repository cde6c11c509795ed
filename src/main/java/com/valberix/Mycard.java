/*
 * Shows the signed-in user's card. onCreate reads the login flag, user id, photo name and card
 * type from shared preferences and shows the stored photo. It then either starts CallServerData or
 * opens Login. CallServerData fetches the profile, and for some card types the renewal status, on
 * a background thread; back on the UI thread it draws a barcode from the CPR number, reloads the
 * photo and decides whether the renewal button stays visible. The renewal button starts
 * ReCallServerData, which posts the user id to the renewal service and reports the outcome. Both
 * tasks share pDialog and pass their responses from doInBackground to onPostExecute through
 * fields.
 */
package com.valberix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberix.libraries.Barcode.Barcodetext.BarcodeBitmapGenerator;
import com.valberix.libraries.Constants;
import com.valberix.libraries.LibraryHelper;
import com.valberix.libraries.ServiceHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "DefaultLocale", "WrongViewCast" })
public class Mycard extends BaseActivity {


    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    public static final String CAMERA_PREF = "camera_pref";
    public static final String ALLOW_KEY = "ALLOWED";

    // Shared by both tasks: each task's onPreExecute creates and shows it, and its onPostExecute
    // dismisses it and sets it back to null.
    private ProgressDialog pDialog;
    Boolean islog, is_confirm;

    // Raw profile response, written on the background thread and read in onPostExecute; null means
    // the request returned no data.
    private String jsonStr;
    private  String LOG_TAG = "GenerateQRCode";
    private ZXingScannerView mScannerView;

    ImageView img,myImage;
    String photos="";
    Button  renewwel;
    TextView name, cpr, email, mobileno, barnumber;
    Context xx = this;
    ImageView barcodeimg;
    // Static, so every instance shares it; it stays null until initImageLoader builds it.
    private static DisplayImageOptions imageOptions2;
    String ids = "";
    // expiredDatejsons holds the renewal-status response and stays null when that request is
    // skipped, so onPostExecute then skips the renewal parsing; expiredDatejsonsreturn holds the
    // apply-renewal response.
    String type_of_card = "", expiredDatejsons, expiredDatejsonsreturn;

    @SuppressLint("ShowToast")
    protected void onCreate(Bundle savedInstanceState) {
        // Stores this screen's name in the shared Constants field; onResume writes it again each
        // time the screen comes back.
        Constants.logingotopagename = "Mycard";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard);
        // Must run before the displayImage call below, because it sets up the ImageLoader
        // singleton and builds imageOptions2.
        initImageLoader(xx);

        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.mycard_caerd);

        img = (ImageView) findViewById(R.id.img);
        barnumber = (TextView) findViewById(R.id.idnumbers);
        myImage = (ImageView) findViewById(R.id.barcodeimg);
        renewwel = (Button) findViewById(R.id.renewwel);

        // Mode 0 equals Context.MODE_PRIVATE; missing keys give false and empty strings.
        shared = getSharedPreferences(Constants.PREF_NAME, 0);
        islog = shared.getBoolean("AlreadyRegister", false);
        ids = shared.getString("user_id", "");
        photos = shared.getString("photo", "");
        type_of_card = shared.getString("type_of_card", "");

        // Card type "5" never shows the button. For any other type it starts visible, and
        // CallServerData may hide it once the renewal status arrives.
        if(type_of_card.equals("5")){
            renewwel.setVisibility(View.GONE);
        }else{
            renewwel.setVisibility(View.VISIBLE);
        }

        // Shows the photo name cached at login straight away; CallServerData later reloads the
        // image using the photocard name returned by the server.
        ImageLoader.getInstance().displayImage("http://teachercard.example/moetcc/assets/teachers_card/"+photos, img, imageOptions2);
        // When not logged in, Login opens on top of this activity, which is not finished and stays
        // beneath it.
        if (islog) {
            if (LibraryHelper.isNetworkAvailable(this)) {

                new CallServerData().execute();
            } else {

                Toast.makeText(Mycard.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }

        } else {
            Intent intent = new Intent(Mycard.this, Login.class);
            Constants.logingotopagestring = "Mycard";
            startActivity(intent);
        }

        // Each tap starts a new ReCallServerData. The progress dialog cannot be cancelled, so it
        // blocks further taps until the response is handled.
        renewwel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LibraryHelper.isNetworkAvailable(Mycard.this)) {

                    new ReCallServerData().execute();
                } else {

                    Toast.makeText(Mycard.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.logingotopagename = "Mycard";

    }

    // Builds the shared display options: memory caching, a cleared view before each load, a
    // placeholder while loading or for an empty URI, a fail image and a 300 ms fade-in. It then
    // configures the singleton loader with lowered thread priority, one cached size per image, MD5
    // disk file names, a 50 MiB disk cache and last-in-first-out loading.
    public static void initImageLoader(Context context) {
        imageOptions2 = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.loadingpng)
                .showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);

        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO loads the most recently requested image first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    private class CallServerData extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the back key cannot dismiss it while the requests run.
            pDialog = new ProgressDialog(Mycard.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>(
                    3);
            List<NameValuePair> nameValuePairs3 = new ArrayList<NameValuePair>(
                    3);

            if(islog){
                // The renewal status is requested only for a non-empty card type other than "5".
                // Otherwise expiredDatejsons stays null and the button keeps the visibility set in
                // onCreate.
                if (!type_of_card.equals("") && !type_of_card.equals("5")) {

                    nameValuePairs2.add(new BasicNameValuePair("userid", ids));
                    String jsonStr2 = sh.makeServiceCall(
                            "https://teachercard.example/moetcc/admin/webservices/card_renewal_status",
                            2, nameValuePairs2);
                    expiredDatejsons = jsonStr2;
                }

            }else{
                Log.d("Response: ", "> user not login");
            }

            // Runs in every case. The user id and card type form the URL path; for example, id
            // "42" and type "3" end the path with /teacher_profile/42/3. The parameter list is
            // empty.
            jsonStr = sh.makeServiceCall("https://teachercard.example/moetcc/admin/webservices/teacher_profile/"+ids+"/"+type_of_card,
                    2, nameValuePairs3);
            Log.d("Response: ", "> " + jsonStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismissal is guarded and any exception is swallowed, so a dialog detached from
                // its window cannot crash the task; finally always clears the field.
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
                    // Three outcomes: "true" fills the card, "false" shows the server's errors
                    // text, and any other value shows the "message" field.
                    if (jsonObj2.getString("success").equals(new String("true"))) {

                        // The profile arrives as a nested value that is read as text and parsed
                        // again as its own object.
                        String diet_profile = jsonObj2.getString("teacher_profile");
                        JSONObject jsonObj = new JSONObject(diet_profile);
                        // Each getString throws JSONException when the key is missing, which lands
                        // in the "Server Busy" alert below, even for keys whose values are not
                        // displayed.
                        String tname = jsonObj.getString("name");
                        String temail = jsonObj.getString("email");
                        String cpr = jsonObj.getString("cprno");
                        String mobileno = jsonObj.getString("contact");
                        String photocard = jsonObj.getString("photocard");
                        // The card barcode is the CPR number behind a fixed prefix
                        String ncprno = "8691"+cpr;

                        // The prefixed string is used both for the barcode and for the text under
                        // it; cprno "123" gives "8691123" in both.
                        Bitmap newbitmap = BarcodeBitmapGenerator.generateBarCode(ncprno);
                        myImage.setImageBitmap(newbitmap);
                        barnumber.setText("8691" + cpr);
                        ImageLoader.getInstance().displayImage("http://teachercard.example/moetcc/assets/teachers_card/"+photocard, img, imageOptions2);

                    } else if (jsonObj2.getString("success").equals(new String("false"))) {
                        String message = jsonObj2.getString("errors");
                        AlertDialog.Builder b = new AlertDialog.Builder(Mycard.this);
                        // The server's error text comes first, followed by the localized hint on a
                        // new line; the dialog closes only through OK.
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
                        // If "message" is also absent, getString throws and the catch shows the
                        // retry alert instead.
                        LibraryHelper.alertmessage("Can't reach url",
                                jsonObj2.getString("message"), Mycard.this);

                    }

                } catch (final JSONException e) {

                    e.printStackTrace();
                    LibraryHelper.alertmessage("Server Busy",
                            getString(R.string.pleasetryagain), Mycard.this);

                }
            } else {
                // A null response means the call returned nothing; the user gets the shared
                // network-failure toast.
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(Mycard.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();

            }

            // Handled independently of the profile result, so the button is still updated when the
            // profile call failed.
            if (expiredDatejsons != null) {
                try {
                    JSONObject jsonObj = new JSONObject(expiredDatejsons);

                    if (jsonObj.getString("status").equals(new String("success"))) {
                        // All three keys are read before any visibility change, so a missing key
                        // throws and leaves the button as onCreate set it.
                        String days = jsonObj.getString("days");
                        String buttonstatus = jsonObj.getString("button_status");
                        String renewal_status = jsonObj.getString("renewal_status");

                        // Only "yes" shows the button; any other value hides it, overriding the
                        // visibility set in onCreate.
                        if(buttonstatus.equals("yes")){
                            renewwel.setVisibility(View.VISIBLE);
                        }else{
                            renewwel.setVisibility(View.GONE);
                        }

                        if(renewal_status.equals("yes")){
                            if(buttonstatus.equals("no")){
                            }else if(buttonstatus.equals("yes")){
                            }
                        }


                    } else if (jsonObj.getString("status").equals(new String("fail"))) {
                        // "fail" and any other status both hide the button.
                        renewwel.setVisibility(View.GONE);

                    } else {
                        renewwel.setVisibility(View.GONE);
                    }

                } catch (final JSONException e) {

                    e.printStackTrace();

                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }
        }

    }


    // Applies for renewal: posts the user id, then shows a confirmation toast, the server's
    // message or a retry alert.
    private class ReCallServerData extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Mycard.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>(
                    3);

            // The user id is the only parameter sent.
            nameValuePairs2.add(new BasicNameValuePair("userid", ids));
            String jsonStr2 = sh.makeServiceCall("http://teachercard.example/moetcc/admin/webservices/apply_renewal",
                    2, nameValuePairs2);
            // Passed through a field because doInBackground returns nothing.
            expiredDatejsonsreturn = jsonStr2;
            Log.d("Response: ", "> " + expiredDatejsonsreturn);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if ((pDialog != null) && pDialog.isShowing()) {

                    pDialog.dismiss();
                }
            } catch (final IllegalArgumentException e) {
            } catch (final Exception e) {
            } finally {
                pDialog = null;
            }

            if (expiredDatejsonsreturn != null) {
                try {
                    JSONObject jsonObj2 = new JSONObject(expiredDatejsonsreturn);
                    // "success" shows a fixed localized toast; the response body is not read
                    // further.
                    if (jsonObj2.getString("status").equals(new String("success"))) {

                        Toast.makeText(Mycard.this, R.string.phonnumbercollectcard, Toast.LENGTH_LONG).show();

                    } else if (jsonObj2.getString("status").equals(new String("fail"))) {
                        String message = jsonObj2.getString("message");
                        AlertDialog.Builder b = new AlertDialog.Builder(Mycard.this);
                        b.setMessage(""+ message );
                        b.setCancelable(false);
                        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = b.create();
                        alert.show();
                    } else {
                        // Any status other than "success" or "fail" shows the "message" field with
                        // an empty title.
                        LibraryHelper.alertmessage("",
                                jsonObj2.getString("message"), Mycard.this);

                    }

                } catch (final JSONException e) {

                    // Invalid JSON or a missing key ends here with a generic retry alert.
                    e.printStackTrace();
                    LibraryHelper.alertmessage("",
                            getString(R.string.pleasetryagain), Mycard.this);

                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                // No response: the same network-failure toast as in the profile task.
                Toast.makeText(Mycard.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();

            }


        }

    }
}
