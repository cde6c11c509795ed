/*
 * Shows one special offer whose text, image, dates and branch details arrive as Intent extras, in
 * Arabic or English according to Constants.alllocallang, and syncs the current user's like,
 * dislike and star rating for it with a web service. onCreate reads the extras and preferences,
 * turns the branch JSON arrays into contact and address text, wires the rating bar and the two
 * checkboxes, and starts CallServerData when a network is available. Each of the three AsyncTasks
 * shows the shared pDialog, POSTs form fields through ServiceHandler in the background into
 * jsonStr, then on the UI thread dismisses the dialog and parses jsonStr into checkbox states,
 * counts and rating text. initImageLoader must run before displayImage, because it initialises the
 * global ImageLoader singleton and fills the static imageOptions2.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single offer; backbutton, menutitle, logoimg, loginbutton, mycardbutton and shared
 * are used here without being declared, so they come from BaseActivity.
 */
public class SpecialOfferdetails extends BaseActivity {
    ImageView img;
    /**
     * Static, so every instance shares it; initImageLoader reassigns it and displayImage in
     * onCreate passes it explicitly.
     */
    private static DisplayImageOptions imageOptions2;
    /**
     * The activity itself as a Context, handed to initImageLoader.
     */
    Context xx = this;
    /**
     * Filled from the "AlreadyRegister" preference in onCreate, false when the key is absent.
     */
    Boolean islog;
    Boolean is_confirm;
    String content = "";
    String title1 = "";
    String category_name = "";
    String price = "";
    String offer_price = "";
    String start_date  = "";
    String end_date = "";
    String offer_date = "";
    String web_url = "";
    String email = "";
    String deals_id = "";
    String image = "";
    String logo = "";
    String vendors_vendor_id = "";
    String category_category_id = "";
    String status = "";
    String created_date = "";
    String updated_date = "";
    String contact = "";
    String company_name = "";
    String vistuspageurl = "";
    String youtubeimgbuttonstr = "";
    String shareintimagebuttonstr = "";
    /**
     * Raw strings from the server; each is treated as empty when it is "", the literal "null" or
     * fails the null check, and then shows as 0 or as neither choice active.
     */
    String like_status = "";
    String user_rating = "";
    String totlikes = "";
    String totdislikes = "";
    String rating_score = "";
    /**
     * Shared by all three tasks: each doInBackground overwrites it and its own onPostExecute reads
     * it back, with null meaning ServiceHandler returned nothing.
     */
    private String jsonStr;
    TextView title,enddate,textcomapnyname,details,ratingtext,textaddress;
    CheckBox dislikecheckbox,likecheckbox;
    RatingBar ratinmy;
    /**
     * False after a user rating change and true after a programmatic one, such as setRating in
     * CallServerData, which also fires the rating listener.
     */
    boolean flagsortfilter;
    //Arabic values
    String title_ar = "";
    String content_ar = "";
    String company_name_ar  = "";
    String category_name_ar = "";
    String address = "";
    String address_ar = "";
    /**
     * likestatus holds the outgoing "like" or "dislike", userratings the whole-star string for the
     * ratings request, and user_ids the preference user id, "" when not stored.
     */
    String likestatus = "",userratings = "",user_ids = "";
    /**
     * Mirror which checkbox the last server response marked active: unlikeflag for dislike ("0"),
     * likeflaf for like ("1").
     */
    boolean unlikeflag = false,likeflaf = false;
    //Branch
    String branch_contact = "",branch_address = "",branch_address_ar = "",branch_latitude = "",branch_longitude = "";
    /**
     * Set to "1" by every rating change, whether from the user or from code.
     */
    String ch = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this screen's name in shared Constants; onResume sets it again so it names this
        // screen each time it returns to the foreground.
        Constants.logingotopagename = "SpecialOfferdetails";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_offerdetails);
        flagsortfilter = false;
        // Header controls inherited from BaseActivity: back button and title shown, logo, login
        // and card buttons hidden.
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.offers_title);
        //Get All id
        initImageLoader(xx);
        img = (ImageView) findViewById(R.id.img);
        textcomapnyname = (TextView) findViewById(R.id.company_name);
        textaddress = (TextView) findViewById(R.id.address);
        details = (TextView) findViewById(R.id.details);
        title = (TextView) findViewById(R.id.title1);
        enddate = (TextView) findViewById(R.id.enddate);
        ratingtext = (TextView) findViewById(R.id.ratingtext);
        ratinmy = (RatingBar)findViewById(R.id.ratinmy);
        dislikecheckbox = (CheckBox) findViewById(R.id.dislikecheckbox);
        likecheckbox = (CheckBox) findViewById(R.id.likecheckbox);
        //getIntent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no stored user the id is "", and that empty value is what all three requests send
        // as "userid".
        shared = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        user_ids = shared.getString("user_id", "");
        shared = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        islog = shared.getBoolean("AlreadyRegister", false);
        // Without extras every field keeps its "" default and the views keep their layout text,
        // yet the server fetch at the end still runs with an empty deals_id.
        if (extras != null) {
            //branch
            branch_contact = intent.getStringExtra("branch_contact");
            branch_address = intent.getStringExtra("branch_address");
            branch_address_ar = intent.getStringExtra("branch_address_ar");
            branch_latitude = intent.getStringExtra("branch_latitude");
            branch_longitude = intent.getStringExtra("branch_longitude");
            title_ar = intent.getStringExtra("title_ar");
            content_ar = intent.getStringExtra("content_ar");
            company_name_ar = intent.getStringExtra("company_name_ar");
            contact = intent.getStringExtra("contact");
            company_name = intent.getStringExtra("company_name");
            category_category_id = intent.getStringExtra("category_category_id");
            vendors_vendor_id = intent.getStringExtra("vendors_vendor_id");
            logo = intent.getStringExtra("logo");
            image = intent.getStringExtra("image");
            deals_id = intent.getStringExtra("deals_id");
            email = intent.getStringExtra("email");
            web_url =intent.getStringExtra("web_url");
            end_date = intent.getStringExtra("end_date");
            start_date = intent.getStringExtra("start_date");
            offer_price = intent.getStringExtra("offer_price");
            price = intent.getStringExtra("price");
            content = intent.getStringExtra("content");
            title1 = intent.getStringExtra("title");
            //Convert branch JSON arrays into contact and address text
            try {
                JSONArray addressArray_ar = new JSONArray(branch_address_ar);
                JSONArray addressArray = new JSONArray(branch_address);
                JSONArray contactArray = new JSONArray(branch_contact);
                // Only the first branch contact is shown; an empty array blanks the value that
                // came from the "contact" extra.
                if (contactArray.length() == 0) {
                    contact = "";
                } else {
                    contact = contactArray.get(0).toString();
                }
                if (addressArray.length() == 0) {
                    address = "";
                    address_ar = "";
                } else {
                    // The Arabic array is read with the same index j, so it needs at least as many
                    // entries as the English one or get throws mid-loop. For ["A","B"] the English
                    // text becomes "\nAddress : \nA \n\nAddress1 : \nB \n": the first heading has
                    // no number and later ones carry j.
                    for (int j = 0; j < addressArray.length(); j++) {
                           if(j == 0){
                               address_ar = address_ar + "عنوان : \n";
                               address = address + "\nAddress : \n";
                           }else{
                               address_ar = address_ar + "عنوان\n"+ j +" : \n";
                               address = address + "\nAddress"+ j +" : \n";
                           }
                            String addressLine = addressArray.get(j).toString();
                            String addressLine_ar = addressArray_ar.get(j).toString();
                            address = address + addressLine + " \n";
                            address_ar = address_ar + addressLine_ar + " \n";
                        }
                    }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Shows the loading drawable while fetching or for an empty URI and the default image
            // on failure, fading in over 300 ms.
            ImageLoader.getInstance().displayImage(image, img, imageOptions2);
            // Only an exact "ar" picks the Arabic fields; any other value shows the English ones.
            if(Constants.alllocallang.equals("ar")){
                details.setText(content_ar);
                title.setText(title_ar);
                textaddress.setText(address_ar);
                textcomapnyname.setText(company_name_ar);
            }else{
                textaddress.setText(address);
                textcomapnyname.setText(company_name);
                details.setText(content);
                title.setText(title1);
            }

            // The end date is shown exactly as received, only with a language-specific prefix.
            if(Constants.alllocallang.equals("ar")){
                enddate.setText("الانتهاء "+ end_date);
            }else {
                enddate.setText("Expiry : " + end_date);
            }
        }
        // Fires for user drags and for setRating calls from code alike; fromUser tells them apart.
        // The float is truncated to whole stars, so 3.5 is stored as "3".
        ratinmy.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                userratings = ((int) rating)+"";
                // Only a user's change is sent to the server, and only after a network check;
                // programmatic changes just set the flag.
                if (fromUser) {
                    ch = "1";
                    flagsortfilter = false;
                    if (LibraryHelper.isNetworkAvailable(SpecialOfferdetails.this)) {
                        new RatingsCallServerData().execute();
                    } else {
                        Toast.makeText(SpecialOfferdetails.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    flagsortfilter = true;
                    ch = "1";

                }
            }
        });
        // CheckBox toggles its own checked state before this listener runs, but
        // LikedisCallServerData's reply then sets both checkboxes from the server status,
        // overriding that toggle.
        dislikecheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("GH","ggh");
                // Every click on this box sends "dislike"; the resulting state is taken from
                // user_like_status in the reply.
                unlikeflag = true;
                if(unlikeflag){
                    likestatus = "dislike";
                    if (LibraryHelper.isNetworkAvailable(SpecialOfferdetails.this)) {
                        new LikedisCallServerData().execute();
                    } else {
                        Toast.makeText(SpecialOfferdetails.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                    }
                }else{
                    unlikeflag = true;
                }
            }
        });
        // Same flow as the dislike box, but every click sends "like".
        likecheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeflaf = true;
                if(likeflaf){
                    likestatus = "like";
                    if (LibraryHelper.isNetworkAvailable(SpecialOfferdetails.this)) {
                        new LikedisCallServerData().execute();
                    } else {
                        Toast.makeText(SpecialOfferdetails.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                    }
                }else{
                    likeflaf = true;
                }
            }
        });
        // Initial load of counts and ratings; unlike the listeners, no toast appears when the
        // network is unavailable.
        if (LibraryHelper.isNetworkAvailable(SpecialOfferdetails.this)) {
            new CallServerData().execute();
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        Constants.logingotopagename = "SpecialOfferdetails";
    }
    /**
     * Builds the display options first, then a global configuration that uses them as defaults,
     * and hands it to the ImageLoader singleton. Thread priority is NORM_PRIORITY - 2, which is 3;
     * LIFO makes the most recently requested image load first; the disk cache is capped at 50 MiB
     * with MD5-derived file names; and only one size per image is kept in memory.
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
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }
    // ---------------------------------------------PopulateDataFromServer-----------------------------------
    private ProgressDialog pDialog;
    /**
     * Loads the server's view of this deal for the current user: like and dislike totals, the
     * user's like status and rating, and the overall rating score.
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SpecialOfferdetails.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            // Not cancelable, so the user cannot close it while the request is running.
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            // The capacity of 3 is only a sizing hint; this request adds a single field.
            List<NameValuePair> siteproj = new ArrayList<NameValuePair>(3);
            siteproj.add(new BasicNameValuePair("userid", user_ids));
            // The deal id goes into the URL path and the user id into the POST body.
            jsonStr = sh.makeServiceCall("http://portal.example/admin/webservices/special_offers_detail/" + deals_id, ServiceHandler.POST, siteproj);
            Log.d("Response: ", "> " + jsonStr);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // dismiss can throw when the activity's window is already gone; any such exception is
            // swallowed, and the field is cleared either way.
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            } catch (Exception e) {
            } finally {
                pDialog = null;
            }
            // A null response is logged and reported with the network failure toast.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    unlikeflag = false;
                    likeflaf = false;
                    // getString throws JSONException for a missing key, jumping to the catch, so a
                    // reply missing a later field leaves the views partly updated.
                    String status = jsonObj.getString("status");
                    // For any status other than "success" the views stay as they were.
                    if (status.equals("success")) {
                        totdislikes = jsonObj.getString("totdislikes");
                        totlikes = jsonObj.getString("totlikes");
                        like_status = jsonObj.getString("like_status");
                        user_rating = jsonObj.getString("user_rating");
                        // getString on a nested object returns its JSON text, which is parsed
                        // again here to reach rating_score.
                        String overall_rating = jsonObj.getString("overall_rating");
                        JSONObject jsonObjovergall = new JSONObject(overall_rating);
                        rating_score = jsonObjovergall.getString("rating_score");
                        // Mapping used by both like tasks: "0" marks dislike active, "1" marks
                        // like active, and "3", empty, "null" or any other value leaves both
                        // unchecked with plain drawables.
                        if (like_status.equals(null) || like_status.equals("null") || like_status.equals("")) {
                            dislikecheckbox.setChecked(false);
                            likecheckbox.setChecked(false);
                            unlikeflag = false;
                            likeflaf = false;
                            dislikecheckbox.setButtonDrawable(R.drawable.dislike);
                            likecheckbox.setButtonDrawable(R.drawable.likeimg);

                        } else {
                            if(like_status.equals("3")){
                                dislikecheckbox.setChecked(false);
                                likecheckbox.setChecked(false);
                                unlikeflag = false;
                                likeflaf = false;
                                dislikecheckbox.setButtonDrawable(R.drawable.dislike);
                                likecheckbox.setButtonDrawable(R.drawable.likeimg);

                            }else if(like_status.equals("0")){
                                dislikecheckbox.setChecked(true);
                                likecheckbox.setChecked(false);
                                unlikeflag = true;
                                likeflaf = false;
                                dislikecheckbox.setButtonDrawable(R.drawable.dislike_pressed);
                                likecheckbox.setButtonDrawable(R.drawable.likeimg);

                            }else if(like_status.equals("1")){
                                dislikecheckbox.setChecked(false);
                                likecheckbox.setChecked(true);
                                unlikeflag = false;
                                likeflaf = true;
                                dislikecheckbox.setButtonDrawable(R.drawable.dislike);
                                likecheckbox.setButtonDrawable(R.drawable.likeimg_pressed);

                            }else {
                                dislikecheckbox.setChecked(false);
                                likecheckbox.setChecked(false);
                                unlikeflag = false;
                                likeflaf = false;
                                dislikecheckbox.setButtonDrawable(R.drawable.dislike);
                                likecheckbox.setButtonDrawable(R.drawable.likeimg);

                            }
                        }
                        // Missing or "null" counts are shown as "0" on the checkbox text.
                        if (totlikes.equals(null) || totlikes.equals("null") || totlikes.equals("")) {
                            likecheckbox.setText("0");

                        } else {
                            likecheckbox.setText(totlikes);
                        }
                        if (totdislikes.equals(null) || totdislikes.equals("null") || totdislikes.equals("")) {
                            dislikecheckbox.setText("0");
                        } else {
                            dislikecheckbox.setText(totdislikes);
                        }
                        // setRating in either branch re-enters the rating listener with fromUser
                        // false, which sets flagsortfilter to true and sends no request.
                        if (user_rating.equals(null) || user_rating.equals("null") || user_rating.equals("")) {

                            ratinmy.setRating(0);
                        } else {
                            ratinmy.setRating(Float.parseFloat(user_rating));
                        }
                        // ratingtext shows the overall score, and the RatingBar shows this user's
                        // own rating.
                        if (rating_score.equals(null) || rating_score.equals("null") || rating_score.equals("")) {

                            ratingtext.setText("0");
                        } else {
                            ratingtext.setText(rating_score);
                        }

                    }
                } catch (final JSONException e) {

                    e.printStackTrace();

                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(SpecialOfferdetails.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();

            }
        }
    }
    /**
     * Sends the like or dislike choice held in likestatus; the reply carries new totals and the
     * user's resulting status.
     */
    private class LikedisCallServerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SpecialOfferdetails.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> siteproj = new ArrayList<NameValuePair>(3);
            siteproj.add(new BasicNameValuePair("userid", user_ids));
            siteproj.add(new BasicNameValuePair("dealid", deals_id));
            siteproj.add(new BasicNameValuePair("likestatus", likestatus));
            // The same constant page_type is sent with the rating request.
            siteproj.add(new BasicNameValuePair("page_type", "2"));
            jsonStr = sh.makeServiceCall("http://portal.example/admin/webservices/like_status", ServiceHandler.POST, siteproj);
            Log.d("Response: ", "> " + jsonStr);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            } catch (Exception e) {
            } finally {
                pDialog = null;
            }

            if (jsonStr != null) {
                // Both flags are cleared before parsing, so a failed parse leaves both false while
                // the checkboxes keep their previous looks.
                try {  unlikeflag = false;
                    likeflaf = false;
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    totdislikes = jsonObj.getString("totdislikes");
                    totlikes = jsonObj.getString("totlikes");
                    // The status key here is user_like_status rather than the like_status read by
                    // CallServerData, but the same value mapping applies below.
                    like_status = jsonObj.getString("user_like_status");
                    if (totlikes.equals(null) || totlikes.equals("null") || totlikes.equals("")) {
                        likecheckbox.setText("0");

                    } else {
                        likecheckbox.setText(totlikes);
                    }
                    if (totdislikes.equals(null) || totdislikes.equals("null") || totdislikes.equals("")) {
                        dislikecheckbox.setText("0");
                    } else {
                        dislikecheckbox.setText(totdislikes);
                    }
                    // Same mapping as in CallServerData: "0" dislike, "1" like, anything else
                    // neither.
                    if (like_status.equals(null) || like_status.equals("null") || like_status.equals("")) {

                        dislikecheckbox.setChecked(false);
                        likecheckbox.setChecked(false);
                        unlikeflag = false;
                        likeflaf = false;
                        dislikecheckbox.setButtonDrawable(R.drawable.dislike);
                        likecheckbox.setButtonDrawable(R.drawable.likeimg);

                    } else {
                        if(like_status.equals("3")){
                            dislikecheckbox.setChecked(false);
                            likecheckbox.setChecked(false);
                            unlikeflag = false;
                            likeflaf = false;
                            dislikecheckbox.setButtonDrawable(R.drawable.dislike);
                            likecheckbox.setButtonDrawable(R.drawable.likeimg);

                        }else if(like_status.equals("0")){
                            dislikecheckbox.setChecked(true);
                            likecheckbox.setChecked(false);
                            unlikeflag = true;
                            likeflaf = false;
                            dislikecheckbox.setButtonDrawable(R.drawable.dislike_pressed);
                            likecheckbox.setButtonDrawable(R.drawable.likeimg);

                        }else if(like_status.equals("1")){
                            dislikecheckbox.setChecked(false);
                            likecheckbox.setChecked(true);
                            unlikeflag = false;
                            likeflaf = true;
                            dislikecheckbox.setButtonDrawable(R.drawable.dislike);
                            likecheckbox.setButtonDrawable(R.drawable.likeimg_pressed);

                        }else {
                            dislikecheckbox.setChecked(false);
                            likecheckbox.setChecked(false);
                            unlikeflag = false;
                            likeflaf = false;
                            dislikecheckbox.setButtonDrawable(R.drawable.dislike);
                            likecheckbox.setButtonDrawable(R.drawable.likeimg);

                        }
                    }
                }catch (final JSONException e) {

                    e.printStackTrace();

                }
            } else {
                // On failure only a log entry is written, with no toast, unlike the initial load.
                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }
        }
    }
    /**
     * Posts the user's whole-star rating and shows the overall score from the reply; the RatingBar
     * keeps the value the user picked.
     */
    private class RatingsCallServerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SpecialOfferdetails.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();

            List<NameValuePair> siteproj = new ArrayList<NameValuePair>(3);
            siteproj.add(new BasicNameValuePair("userid",user_ids));
            siteproj.add(new BasicNameValuePair("dealid",deals_id));
            siteproj.add(new BasicNameValuePair("ratings",userratings));
            siteproj.add(new BasicNameValuePair("page_type", "2"));
            // Same user id, deal id and page_type fields as the like request, with ratings in
            // place of likestatus.
            jsonStr = sh.makeServiceCall("http://portal.example/admin/webservices/ratings", ServiceHandler.POST, siteproj);
            Log.d("Response: ", "> " + jsonStr);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            } catch (Exception e) {
            } finally {
                pDialog = null;
            }

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // overall_rating is read as text and parsed again to reach rating_score, as in
                    // CallServerData.
                    String overall_rating_details = jsonObj.getString("overall_rating");
                    JSONObject jsonObjoverall_rating_details = new JSONObject(overall_rating_details);
                    rating_score = jsonObjoverall_rating_details.getString("rating_score");
                    // The score is shown as returned, without the "0" fallback used by the initial
                    // load.
                    ratingtext.setText(rating_score);
                }catch (final JSONException e) {

                    e.printStackTrace();

                }
            } else {
                // A null response is only logged here; the screen stays unchanged.
                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }
        }
    }
}
