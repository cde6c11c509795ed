/*
 * Builds the teacher-award screen and loads its data from the awards web service. onCreate sets up
 * the shared header, the image loader, the views and five detail buttons. If the device is online
 * it starts CallServerData, which posts award_year in the background. It then parses the JSON
 * reply into button-status fields, the HTML description strings and a list of award maps, and
 * renders the description in the current language. jsonStr first holds the "jsonstr" intent extra
 * and is later overwritten by the server reply; the last-year-winners button forwards whatever it
 * holds at click time. initImageLoader must run before any image is shown, because it sets up the
 * ImageLoader singleton and the display options the popups use.
 */
package com.valberix;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valberix.libraries.Constants;
import com.valberix.libraries.LibraryHelper;
import com.valberix.libraries.ServiceHandler;
import com.valberix.libraries.validation;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, whose header views (backbutton, menutitle, logoimg, loginbutton,
 * mycardbutton) are already available here; onCreate shows the back button and title and hides the
 * others.
 */
public class TeacherAwardDescription extends BaseActivity {
    /**
     * Context of this activity, captured at construction so it can be handed to the static
     * initImageLoader in onCreate.
     */
    Context xx = TeacherAwardDescription.this;
    /**
     * Progress dialog shown for the length of one CallServerData run; onPreExecute creates it and
     * onPostExecute dismisses it and sets it back to null.
     */
    private ProgressDialog pDialog;

    validation Validation = new validation();

    private static final int PERMISSION_REQUEST_CODE = 200;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    String picturePath = "";
    String imagepath = "";
    String alert_uploadimagepath = "";
    static final int RESULT_LOAD_IMAGE = 1;

    /**
     * These three lists are created in onCreate and created again at the start of every successful
     * response parse, so repeated loads replace earlier results instead of adding to them.
     */
    ArrayList<HashMap<String, String>> award_yearsarraylist;
    ArrayList<HashMap<String, String>> award_typesarraylist;
    ArrayList<HashMap<String, String>> all_awardsarraylist;

    /**
     * Filled from the "id", "button_name" and "status" keys of the reply's award_btn_status
     * object; they keep their previous values if parsing fails before reaching them.
     */
    String id_award_btn_statusjsonObj = "";
    String button_name_award_btn_statusjsonObj = "";
    String status_award_btn_statusjsonObj = "";
    /**
     * Logged-in user id read from shared preferences in onCreate; it is an empty string when no
     * "user_id" has been stored.
     */
    String user_ids = "";
    AlertDialog dialog;
    /**
     * The alert_* view fields are reassigned by every detail-button click, so after a click they
     * point into the most recently inflated popup, not into the activity layout.
     */
    TextView teacher_award_desc;
    TextView alert_teacher_username;
    TextView alert_emaildetails;
    TextView alert_contact_details;
    TextView alert_schoolname;
    TextView alert_awardyear;
    TextView alert_projecttitle;
    TextView alert_project_details;
    ImageView alert_img;
    Button alert_submit;
    TextView alert_uploadtext;
    ImageView alert_uploadimageview;
    EditText alert_project_title;
    EditText alert_project_desc;
    Button alert_closebtn;

    String alert_titlesend = "";
    String alert_descsend = "";

    /**
     * Static display options built by initImageLoader; the detail popups pass imageOptions23 to
     * displayImage, so they hold null until initImageLoader has run.
     */
    private static DisplayImageOptions imageOptions2;
    private static DisplayImageOptions imageOptions23;
    LinearLayout winnerlin;
    Button intermediatecheckmoredetails_btn1;
    Button primarycheckmoredetails_btn2,primarycheckmoredetails_btn1, applyfor_teacheraward, teacheraward_details, seelastyerwinners;
    Button seondarycheckmoredetails_btn2,seondarycheckmoredetails_btn1;
    TextView primaryteacherschool1,primaryteachername1,primaryteacherschool2,primaryteachername2,winneryears;
    TextView intermediateteachername1,intermediateteacherschool1,seondaryteachername1,seondaryteacherschool1;
    TextView seondaryteachername2,seondaryteacherschool2;
    ImageView primary_img1,primary_img2,intermediate_img1,seondary_img1,seondary_img2;

    /**
     * HTML description text in English and in the "ar" variant, taken from the reply's
     * award_content object and rendered into teacher_award_desc through Html.fromHtml.
     */
    String content = "";
    String content_ar = "";

    Spinner fiterwithyear;
    TextView noawarsin_text;
    LinearLayout interlin,secondry1lin,secondry2lin,primary_overall,primary1lin,primary2lin;
    LinearLayout overalllinear,secondry_overall;

    int filterpostions = 0;
    /**
     * Sent as the award_year POST parameter of every CallServerData request.
     */
    String fiteryearsend = "";

    String filtersortsend = "";
    /**
     * Five field groups follow (pri_fir, pri_sec, inter_fir, sec_fir, sec_sec), one for each
     * detail button. Each group holds plain and _ar text, photo URL, email, contact and award
     * year, and a popup reads its group at the moment of the click.
     */
    String pri_fir_username = "";
    String pri_fir_username_ar = "";
    String pri_fir_project_title = "";
    String pri_fir_project_title_ar = "";
    String pri_fir_project_desc = "";
    String pri_fir_project_desc_ar = "";
    String pri_firphoto = "";
    String pri_fir_school_name = "";
    String pri_fir_school_name_ar = "";
    String pri_fir_cprno = "";
    String pri_fir_award_year = "";
    String pri_fir_email = "";
    String pri_fir_contact = "";
    String pri_sec_username = "";
    String pri_sec_username_ar = "";
    String pri_sec_project_title = "";
    String pri_sec_project_title_ar = "";
    String pri_sec_project_desc = "";
    String pri_sec_project_desc_ar = "";
    String pri_secphoto = "";
    String pri_sec_school_name = "";
    String pri_sec_school_name_ar = "";
    String pri_sec_cprno = "";
    String pri_sec_award_year = "";
    String pri_sec_email = "";
    String pri_sec_contact = "";
    String inter_fir_username = "";
    String inter_fir_username_ar = "";
    String inter_fir_project_title = "";
    String inter_fir_project_title_ar = "";
    String inter_fir_project_desc = "";
    String inter_fir_project_desc_ar = "";
    String inter_firphoto = "";
    String inter_fir_school_name = "";
    String inter_fir_school_name_ar = "";
    String inter_fir_cprno = "";
    String inter_fir_award_year = "";
    String inter_fir_email = "";
    String inter_fir_contact = "";
    String sec_fir_username = "";
    String sec_fir_username_ar = "";
    String sec_fir_project_title = "";
    String sec_fir_project_title_ar = "";
    String sec_fir_project_desc = "";
    String sec_fir_project_desc_ar = "";
    String sec_firphoto = "";
    String sec_fir_school_name = "";
    String sec_fir_school_name_ar = "";
    String sec_fir_cprno = "";
    String sec_fir_award_year = "";
    String sec_fir_email = "";
    String sec_fir_contact = "";
    String sec_sec_username = "";
    String sec_sec_username_ar = "";
    String sec_sec_project_title = "";
    String sec_sec_project_title_ar = "";
    String sec_sec_project_desc = "";
    String sec_sec_project_desc_ar = "";
    String sec_secphoto = "";
    String sec_sec_school_name = "";
    String sec_sec_school_name_ar = "";
    String sec_sec_cprno = "";
    String sec_sec_award_year = "";
    String sec_sec_email = "";
    String sec_sec_contact = "";

    String primaryflags = "1";
    String secondaryflags = "1";
    String jsonstr = "";

    List<String> yearfiltercat;
    ImageView ImageView;
    ArrayAdapter<String> filterdataAdapter;

    boolean sortflagsortfilter;
    boolean flagsortfilter;
    /**
     * Shared between the intent extra, the background request and the winners button: onCreate may
     * set it from the extra, doInBackground replaces it with the reply, and onPostExecute parses
     * it.
     */
    private String jsonStr;
    private String jsonStr1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order inside onCreate matters: the layout must be set before any findViewById, and
        // initImageLoader must run before any click listener can call displayImage.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_award_description);
        teacher_award_desc = (TextView) findViewById(R.id.teacher_award_desc);
        sortflagsortfilter = false;
        flagsortfilter = false;
        yearfiltercat = new ArrayList<String>();

        award_yearsarraylist = new ArrayList<HashMap<String, String>>();
        award_typesarraylist = new ArrayList<HashMap<String, String>>();
        all_awardsarraylist = new ArrayList<HashMap<String, String>>();

        // Header views inherited from BaseActivity are toggled so this screen shows a back button
        // and the award title instead of the logo and login controls.
        backbutton.setVisibility(View.VISIBLE);;
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.teacheraward);
        mycardbutton.setVisibility(View.GONE);
        // Sets up the ImageLoader singleton and both static option sets; the detail popups depend
        // on imageOptions23 built here.
        initImageLoader(xx);
        // Preferences are read in private mode under the app-wide name from Constants; a missing
        // "user_id" falls back to an empty string.
        SharedPreferences sharedpreferences = getSharedPreferences(com.valberix.libraries.Constants.PREF_NAME, Context.MODE_PRIVATE);
        user_ids = sharedpreferences.getString("user_id", "");

        intermediatecheckmoredetails_btn1 = (Button) findViewById(R.id.intermediatecheckmoredetails_btn1);
        primarycheckmoredetails_btn2 = (Button) findViewById(R.id.primarycheckmoredetails_btn2);

        primarycheckmoredetails_btn1 = (Button) findViewById(R.id.primarycheckmoredetails_btn1);
        applyfor_teacheraward = (Button) findViewById(R.id.applyfor_teacheraward);
        teacheraward_details = (Button) findViewById(R.id.teacheraward_details);
        seelastyerwinners = (Button) findViewById(R.id.seelastyerwinners);


        seondarycheckmoredetails_btn2 = (Button) findViewById(R.id.seondarycheckmoredetails_btn2);
        seondarycheckmoredetails_btn1 = (Button) findViewById(R.id.seondarycheckmoredetails_btn1);

        //Primary
        primaryteacherschool2 = (TextView) findViewById(R.id.primaryteacherschool2);
        primaryteachername2 = (TextView) findViewById(R.id.primaryteachername2);

        primaryteacherschool1 = (TextView) findViewById(R.id.primaryteacherschool1);
        primaryteachername1 = (TextView) findViewById(R.id.primaryteachername1);
        winneryears = (TextView) findViewById(R.id.winneryears);

        //Intermediate
        intermediateteachername1 = (TextView) findViewById(R.id.intermediateteachername1);
        intermediateteacherschool1 = (TextView) findViewById(R.id.intermediateteacherschool1);

        //Secondary
        seondaryteachername1 = (TextView) findViewById(R.id.seondaryteachername1);
        seondaryteacherschool1 = (TextView) findViewById(R.id.seondaryteacherschool1);

        //Secondary
        seondaryteachername2 = (TextView) findViewById(R.id.seondaryteachername2);
        seondaryteacherschool2 = (TextView) findViewById(R.id.seondaryteacherschool2);

        primary_img1 = (ImageView) findViewById(R.id.primary_img1);
        primary_img2 = (ImageView) findViewById(R.id.primary_img2);
        intermediate_img1 = (ImageView) findViewById(R.id.intermediate_img1);
        seondary_img1 = (ImageView) findViewById(R.id.seondary_img1);
        seondary_img2 = (ImageView) findViewById(R.id.seondary_img2);

        fiterwithyear = (Spinner) findViewById(R.id.fiterwithyear);
        overalllinear = (LinearLayout) findViewById(R.id.overalllinear);
        noawarsin_text = (TextView) findViewById(R.id.noawarsin_text);

        secondry_overall = (LinearLayout) findViewById(R.id.secondry_overall);
        primary_overall = (LinearLayout) findViewById(R.id.primary_overall);

        primary1lin = (LinearLayout) findViewById(R.id.primary1lin);
        primary2lin = (LinearLayout) findViewById(R.id.primary2lin);
        interlin = (LinearLayout) findViewById(R.id.interlin);

        secondry1lin = (LinearLayout) findViewById(R.id.secondry1lin);
        secondry2lin = (LinearLayout) findViewById(R.id.secondry2lin);
        winnerlin = (LinearLayout) findViewById(R.id.winnerlin);

        // The year spinner gets a mirrored background drawable when the app language is "ar" and
        // the default one in every other case.
        if (com.valberix.libraries.Constants.alllocallang.equals("ar")) {
            fiterwithyear.setBackgroundResource(R.drawable.bgspinner_ar);
        }else{
            fiterwithyear.setBackgroundResource(R.drawable.bg_spinner);
        }

        // jsonStr is set only when the launching intent carries extras; with no extras it stays
        // null until doInBackground assigns it.
        Intent previousScreen = getIntent();
        if (previousScreen.getExtras() != null) {
            jsonStr = previousScreen.getStringExtra("jsonstr");
        }

        // Opens TeacherAwardOnlyImage with the current jsonStr. Before the request finishes this
        // is the intent extra (or null, or the empty string while the request is running);
        // afterwards it is the raw server reply.
        seelastyerwinners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TeacherAwardDescription.this, TeacherAwardOnlyImage.class);
                i.putExtra("jsonstr", jsonStr);
                startActivity(i);
            }

        });

        // Shows the first detail popup: inflates a fresh dialog layout, binds its views into the
        // alert_* fields and fills them from the pri_fir_* fields.
        primarycheckmoredetails_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = getLayoutInflater();
                //Inflating the Layout
                View dialogView = li.inflate(R.layout.teacheraward_popup_details, null);
                alert_teacher_username = (TextView) dialogView.findViewById(R.id.alert_teacher_username);
                alert_emaildetails = (TextView) dialogView.findViewById(R.id.alert_emaildetails);
                alert_contact_details = (TextView) dialogView.findViewById(R.id.alert_contact_details);
                alert_schoolname = (TextView) dialogView.findViewById(R.id.alert_schoolname);
                alert_awardyear = (TextView) dialogView.findViewById(R.id.alert_awardyear);
                alert_projecttitle = (TextView) dialogView.findViewById(R.id.alert_projecttitle);
                alert_project_details = (TextView) dialogView.findViewById(R.id.alert_project_details);
                alert_img = (ImageView) dialogView.findViewById(R.id.alert_img);
                alert_closebtn = (Button) dialogView.findViewById(R.id.alert_closebtn);

                // Loads the photo URL into the popup image with imageOptions23; while loading, or
                // for an empty URI, the loading drawable is shown, and on failure the default
                // image is shown.
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(pri_firphoto,  alert_img,
                        imageOptions23);

                // Name, school, project title and project description use the _ar fields only when
                // the app language is exactly "ar"; every other language value gets the plain
                // fields.
                if (Constants.alllocallang.equals("ar")) {
                    alert_teacher_username.setText(pri_fir_username_ar);
                    alert_schoolname.setText(pri_fir_school_name_ar);
                    alert_projecttitle.setText(pri_fir_project_title_ar);
                    alert_project_details.setText(pri_fir_project_desc_ar);
                }else{
                    alert_teacher_username.setText(pri_fir_username);
                    alert_schoolname.setText(pri_fir_school_name);
                    alert_projecttitle.setText(pri_fir_project_title);
                    alert_project_details.setText(pri_fir_project_desc);
                }
                // Email, contact and award year have no language variant, so they are set the same
                // way in both branches.
                alert_emaildetails.setText(pri_fir_email);
                alert_contact_details.setText(pri_fir_contact);
                alert_awardyear.setText(pri_fir_award_year);

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(TeacherAwardDescription.this);
                // The popup is not cancelable, so the back key and touches outside it do not close
                // it; only alert_closebtn dismisses it.
                mBuilder.setCancelable(false);
                mBuilder.setView(dialogView);
                // Declared final so the close button's anonymous listener can capture it and
                // dismiss this particular popup.
                final AlertDialog dialogpopup = mBuilder.create();
                alert_closebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogpopup.dismiss();
                    }
                });
                dialogpopup.show();
            }
        });

        // Works like the first popup but takes its text and photo from the pri_sec_* fields.
        primarycheckmoredetails_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = getLayoutInflater();
                //Inflating the Layout
                View dialogView = li.inflate(R.layout.teacheraward_popup_details, null);
                alert_teacher_username = (TextView) dialogView.findViewById(R.id.alert_teacher_username);
                alert_emaildetails = (TextView) dialogView.findViewById(R.id.alert_emaildetails);
                alert_contact_details = (TextView) dialogView.findViewById(R.id.alert_contact_details);
                alert_schoolname = (TextView) dialogView.findViewById(R.id.alert_schoolname);
                alert_awardyear = (TextView) dialogView.findViewById(R.id.alert_awardyear);
                alert_projecttitle = (TextView) dialogView.findViewById(R.id.alert_projecttitle);
                alert_project_details = (TextView) dialogView.findViewById(R.id.alert_project_details);
                alert_img = (ImageView) dialogView.findViewById(R.id.alert_img);
                alert_closebtn = (Button) dialogView.findViewById(R.id.alert_closebtn);

                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(pri_secphoto,  alert_img,
                        imageOptions23);

                if (Constants.alllocallang.equals("ar")) {
                    alert_teacher_username.setText(pri_sec_username_ar);
                    alert_schoolname.setText(pri_sec_school_name_ar);
                    alert_projecttitle.setText(pri_sec_project_title_ar);
                    alert_project_details.setText(pri_sec_project_desc_ar);
                }else{
                    alert_teacher_username.setText(pri_sec_username);
                    alert_schoolname.setText(pri_sec_school_name);
                    alert_projecttitle.setText(pri_sec_project_title);
                    alert_project_details.setText(pri_sec_project_desc);
                }
                alert_emaildetails.setText(pri_sec_email);
                alert_contact_details.setText(pri_sec_contact);
                alert_awardyear.setText(pri_sec_award_year);

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(TeacherAwardDescription.this);
                mBuilder.setCancelable(false);
                mBuilder.setView(dialogView);
                final AlertDialog dialogpopup = mBuilder.create();
                alert_closebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogpopup.dismiss();
                    }
                });
                dialogpopup.show();
            }
        });

        // Works like the first popup but takes its text and photo from the inter_fir_* fields.
        intermediatecheckmoredetails_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = getLayoutInflater();
                //Inflating the Layout
                View dialogView = li.inflate(R.layout.teacheraward_popup_details, null);
                alert_teacher_username = (TextView) dialogView.findViewById(R.id.alert_teacher_username);
                alert_emaildetails = (TextView) dialogView.findViewById(R.id.alert_emaildetails);
                alert_contact_details = (TextView) dialogView.findViewById(R.id.alert_contact_details);
                alert_schoolname = (TextView) dialogView.findViewById(R.id.alert_schoolname);
                alert_awardyear = (TextView) dialogView.findViewById(R.id.alert_awardyear);
                alert_projecttitle = (TextView) dialogView.findViewById(R.id.alert_projecttitle);
                alert_project_details = (TextView) dialogView.findViewById(R.id.alert_project_details);
                alert_img = (ImageView) dialogView.findViewById(R.id.alert_img);
                alert_closebtn = (Button) dialogView.findViewById(R.id.alert_closebtn);

                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(inter_firphoto,  alert_img,
                        imageOptions23);

                if (Constants.alllocallang.equals("ar")) {
                    alert_teacher_username.setText(inter_fir_username_ar);
                    alert_schoolname.setText(inter_fir_school_name_ar);
                    alert_projecttitle.setText(inter_fir_project_title_ar);
                    alert_project_details.setText(inter_fir_project_desc_ar);
                }else{
                    alert_teacher_username.setText(inter_fir_username);
                    alert_schoolname.setText(inter_fir_school_name);
                    alert_projecttitle.setText(inter_fir_project_title);
                    alert_project_details.setText(inter_fir_project_desc);
                }

                alert_emaildetails.setText(inter_fir_email);
                alert_contact_details.setText(inter_fir_contact);
                alert_awardyear.setText(inter_fir_award_year);

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(TeacherAwardDescription.this);
                mBuilder.setCancelable(false);
                mBuilder.setView(dialogView);
                final AlertDialog dialogpopup = mBuilder.create();
                alert_closebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogpopup.dismiss();
                    }
                });
                dialogpopup.show();
            }
        });
        // Works like the first popup but takes its text and photo from the sec_fir_* fields.
        seondarycheckmoredetails_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = getLayoutInflater();
                //Inflating the Layout
                View dialogView = li.inflate(R.layout.teacheraward_popup_details, null);
                alert_teacher_username = (TextView) dialogView.findViewById(R.id.alert_teacher_username);
                alert_emaildetails = (TextView) dialogView.findViewById(R.id.alert_emaildetails);
                alert_contact_details = (TextView) dialogView.findViewById(R.id.alert_contact_details);
                alert_schoolname = (TextView) dialogView.findViewById(R.id.alert_schoolname);
                alert_awardyear = (TextView) dialogView.findViewById(R.id.alert_awardyear);
                alert_projecttitle = (TextView) dialogView.findViewById(R.id.alert_projecttitle);
                alert_project_details = (TextView) dialogView.findViewById(R.id.alert_project_details);
                alert_img = (ImageView) dialogView.findViewById(R.id.alert_img);
                alert_closebtn = (Button) dialogView.findViewById(R.id.alert_closebtn);

                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(sec_firphoto,  alert_img,
                        imageOptions23);

                if (Constants.alllocallang.equals("ar")) {
                    alert_teacher_username.setText(sec_fir_username_ar);
                    alert_schoolname.setText(sec_fir_school_name_ar);
                    alert_projecttitle.setText(sec_fir_project_title_ar);
                    alert_project_details.setText(sec_fir_project_desc_ar);
                }else{
                    alert_teacher_username.setText(sec_fir_username);
                    alert_schoolname.setText(sec_fir_school_name);
                    alert_projecttitle.setText(sec_fir_project_title);
                    alert_project_details.setText(sec_fir_project_desc);
                }

                alert_emaildetails.setText(sec_fir_email);
                alert_contact_details.setText(sec_fir_contact);
                alert_awardyear.setText(sec_fir_award_year);

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(TeacherAwardDescription.this);
                mBuilder.setCancelable(false);
                mBuilder.setView(dialogView);
                final AlertDialog dialogpopup = mBuilder.create();
                alert_closebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogpopup.dismiss();
                    }
                });
                dialogpopup.show();
            }
        });
        // Works like the first popup but takes its text and photo from the sec_sec_* fields.
        seondarycheckmoredetails_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = getLayoutInflater();
                //Inflating the Layout
                View dialogView = li.inflate(R.layout.teacheraward_popup_details, null);
                alert_teacher_username = (TextView) dialogView.findViewById(R.id.alert_teacher_username);
                alert_emaildetails = (TextView) dialogView.findViewById(R.id.alert_emaildetails);
                alert_contact_details = (TextView) dialogView.findViewById(R.id.alert_contact_details);
                alert_schoolname = (TextView) dialogView.findViewById(R.id.alert_schoolname);
                alert_awardyear = (TextView) dialogView.findViewById(R.id.alert_awardyear);
                alert_projecttitle = (TextView) dialogView.findViewById(R.id.alert_projecttitle);
                alert_project_details = (TextView) dialogView.findViewById(R.id.alert_project_details);
                alert_img = (ImageView) dialogView.findViewById(R.id.alert_img);
                alert_closebtn = (Button) dialogView.findViewById(R.id.alert_closebtn);

                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(sec_secphoto,  alert_img,
                        imageOptions23);

                if (Constants.alllocallang.equals("ar")) {
                    alert_teacher_username.setText(sec_sec_username_ar);
                    alert_schoolname.setText(sec_sec_school_name_ar);
                    alert_projecttitle.setText(sec_sec_project_title_ar);
                    alert_project_details.setText(sec_sec_project_desc_ar);
                }else{
                    alert_teacher_username.setText(sec_sec_username);
                    alert_schoolname.setText(sec_sec_school_name);
                    alert_projecttitle.setText(sec_sec_project_title);
                    alert_project_details.setText(sec_sec_project_desc);
                }

                alert_emaildetails.setText(sec_sec_email);
                alert_contact_details.setText(sec_sec_contact);
                alert_awardyear.setText(sec_sec_award_year);

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(TeacherAwardDescription.this);
                mBuilder.setCancelable(false);
                mBuilder.setView(dialogView);
                final AlertDialog dialogpopup = mBuilder.create();
                alert_closebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogpopup.dismiss();
                    }
                });
                dialogpopup.show();
            }
        });

        // The award request starts only when LibraryHelper reports a network connection. Otherwise
        // a long toast is shown, no task runs, and teacher_award_desc keeps whatever text the
        // layout gives it.
        if (com.valberix.libraries.LibraryHelper.isNetworkAvailable(TeacherAwardDescription.this)) {
            new CallServerData().execute();
        } else {
            Toast.makeText(TeacherAwardDescription.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * One request and parse cycle: the progress dialog is shown on the UI thread, the POST is made
     * on a worker thread, and parsing and rendering happen back on the UI thread. Fields written
     * in doInBackground are seen by onPostExecute through AsyncTask's hand-off between threads.
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, which blocks the screen until onPostExecute
            // dismisses it.
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(TeacherAwardDescription.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response
            List<NameValuePair> params = new ArrayList<NameValuePair>(3);
            // Cleared before the call, so a click on the winners button during the request
            // forwards an empty string, not the intent extra.
            jsonStr = "";
            // The only request parameter; an empty fiteryearsend is still sent as an empty
            // award_year value.
            params.add(new BasicNameValuePair("award_year", fiteryearsend));
            // POSTs the parameters through ServiceHandler and stores the body; a null result sends
            // onPostExecute down its no-data branch.
            jsonStr = sh.makeServiceCall("https://portal.example/app/admin/webservices/awards_api", ServiceHandler.POST, params);
            Log.d("Response: ", "> " + jsonStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismisses the progress dialog first, then parses the reply if there is one, and in
            // every case sets the description text at the end.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            try {
                // Any exception from dismissing is swallowed so that parsing still runs; the
                // finally block clears pDialog whatever happens.
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                pDialog = null;
            } catch (Exception ex) {
            } finally {
                pDialog = null;
            }

            // A null reply skips parsing and shows the network-failure toast; a non-null reply
            // that is not valid JSON reaches the catch block instead.
            if (jsonStr != null) {
                try {
                    // Results from any earlier run are dropped before parsing, so each run starts
                    // from empty lists.
                    yearfiltercat = new ArrayList<String>();
                    award_yearsarraylist = new ArrayList<HashMap<String, String>>();
                    award_typesarraylist = new ArrayList<HashMap<String, String>>();
                    all_awardsarraylist = new ArrayList<HashMap<String, String>>();

                    JSONObject jObjfull = new JSONObject(jsonStr);
                    // getString returns a nested object in its JSON text form, which is then
                    // parsed again as an object. This works whether the server sends the value as
                    // an object or as a JSON-encoded string.
                    String award_btn_statusjsonstr = jObjfull.getString("award_btn_status");
                    JSONObject obj_award_btn_statusjsonObj = new JSONObject(award_btn_statusjsonstr);
                    id_award_btn_statusjsonObj = obj_award_btn_statusjsonObj.getString("id");
                    button_name_award_btn_statusjsonObj = obj_award_btn_statusjsonObj.getString("button_name");
                    status_award_btn_statusjsonObj = obj_award_btn_statusjsonObj.getString("status");

                    // award_content is read the same way as award_btn_status: its string form is
                    // parsed again to reach the content and content_ar keys.
                    String award_contentjsonstr = jObjfull.getString("award_content");
                    JSONObject obj_award_contentjsonObj = new JSONObject(award_contentjsonstr);
                    content = obj_award_contentjsonObj.getString("content");
                    content_ar = obj_award_contentjsonObj.getString("content_ar");

                    // Each element of all_awards becomes one HashMap of string fields appended to
                    // all_awardsarraylist, in the order of the array; an empty array leaves the
                    // list empty.
                    String all_awardsjsonstr = jObjfull.getString("all_awards");
                    JSONArray obj_all_awardsArray = new JSONArray(all_awardsjsonstr);
                    // loop through all awards
                    for (int i = 0; i < obj_all_awardsArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject c = obj_all_awardsArray.getJSONObject(i);
                        // getString throws JSONException when a key is missing, which aborts the
                        // loop; maps added before that element stay in the list and the catch
                        // block shows the retry alert.
                        map.put("id", c.getString("id"));
                        map.put("users_user_id", c.getString("users_user_id"));
                        map.put("project_title", c.getString("project_title"));
                        map.put("project_desc", c.getString("project_desc"));
                        map.put("project_title_ar", c.getString("project_title_ar"));
                        map.put("project_desc_ar", c.getString("project_desc_ar"));
                        map.put("filepath", c.getString("filepath"));
                        map.put("award_types_award_type_id", c.getString("award_types_award_type_id"));
                        map.put("award_status", c.getString("award_status"));
                        map.put("award_year", c.getString("award_year"));
                        map.put("user_id", c.getString("user_id"));
                        map.put("name", c.getString("name"));
                        map.put("name_ar", c.getString("name_ar"));
                        map.put("email", c.getString("email"));
                        map.put("contact", c.getString("contact"));
                        map.put("status", c.getString("status"));
                        map.put("cprno", c.getString("cprno"));
                        map.put("photocard", c.getString("photocard"));
                        map.put("school_name", c.getString("school_name"));
                        map.put("school_name_ar", c.getString("school_name_ar"));
                        // thumb_photo and photo are stored as full URLs by joining the server's
                        // user-asset path to the file name the reply gives.
                        map.put("thumb_photo", "https://portal.example/app/assets/users/" + c.getString("thumb_photo"));
                        map.put("photo", "https://portal.example/app/assets/users/" + c.getString("photo"));
                        all_awardsarraylist.add(map);
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                    // Parse failures show a "please try again" alert; the fields parsed before the
                    // failing key keep their new values.
                    LibraryHelper.alertmessage("", getString(R.string.pleasetryagain), TeacherAwardDescription.this);
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(TeacherAwardDescription.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }

            // Runs on success and on failure alike. If parsing stopped before award_content,
            // content and content_ar keep their earlier values, which start as empty strings.
            if (Constants.alllocallang.equals("ar")) {
                teacher_award_desc.setText((Html.fromHtml(content_ar)));
            }else{
                teacher_award_desc.setText((Html.fromHtml(content)));
            }
        }
    }

    /**
     * Static so it can be called with any Context. It builds the two display option sets and
     * initializes the ImageLoader singleton, and must be called before any displayImage call made
     * in this screen.
     */
    public static void initImageLoader(Context context) {
        // Default options: loading drawable while fetching and for empty URIs, fallback drawable
        // on failure, memory caching, the view reset before each load, and bitmaps drawn with
        // rounded corners of radius 30 pixels.
        imageOptions2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingpng) // resource or drawable
                .showImageForEmptyUri(R.drawable.loadingpng) // resource or drawable
                .showImageOnFail(R.drawable.defaultimage) // resource or drawable
                .cacheInMemory(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(30)).build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY minus 2 gives loader threads priority 3 of 10, below the UI thread's
        // normal priority of 5.
        ImageLoaderConfiguration.Builder configBuilder = config.threadPriority(Thread.NORM_PRIORITY - 2);
        configBuilder.defaultDisplayImageOptions(imageOptions2);
        // Keeps only one decoded size of each image URI in the memory cache, replacing older sizes
        // of the same image.
        configBuilder.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI, so any URI maps to a
        // fixed-length, filesystem-safe name.
        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
        configBuilder.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO makes the most recently requested image load first, which favours the image in the
        // popup that was opened last.
        configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
        configBuilder.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());

        // Built with the same settings as imageOptions2; the detail popups pass this set to
        // displayImage explicitly.
        imageOptions23 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingpng) // resource or drawable
                .showImageForEmptyUri(R.drawable.loadingpng) // resource or drawable
                .showImageOnFail(R.drawable.defaultimage) // resource or drawable
                .cacheInMemory(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(30)).build();

        ImageLoaderConfiguration.Builder config2 = new ImageLoaderConfiguration.Builder(context);
        ImageLoaderConfiguration.Builder configBuilder2 = config2.threadPriority(Thread.NORM_PRIORITY - 2);
        configBuilder2.defaultDisplayImageOptions(imageOptions23);
        configBuilder2.denyCacheImageMultipleSizesInMemory();
        configBuilder2.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        configBuilder2.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        configBuilder2.tasksProcessingOrder(QueueProcessingType.LIFO);
        configBuilder2.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }
}
