/*
 * Fetches award data from a web service for one award year and parses it into lists of string
 * maps. It then fills up to five winner slots, each shown as a name, a school and a rounded photo,
 * with a detail popup per slot: two slots for type id "1", one for "2" and two for "3". onCreate
 * wires the views and the image loader and starts CallServerData, whose onPostExecute parses the
 * response and then calls loadallDatas and filterSpinnerSort. Picking another year in the rebuilt
 * spinner stores it in fiteryearsend and runs CallServerData again. The slot fields are shared
 * state: loadallDatas writes them and the five detail buttons read them when clicked, choosing the
 * _ar text variants when Constants.alllocallang is "ar".
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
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
 * The header views used in onCreate (backbutton, menutitle, logoimg, loginbutton, mycardbutton)
 * are not declared in this class, so they come from BaseActivity.
 */
public class TeacherAwardOnlyImage extends BaseActivity {
	private static final int PERMISSION_REQUEST_CODE = 200;
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };
	/**
	 * xx is this activity used as a Context; onCreate passes it to initImageLoader.
	 */
	Context xx = this;
	Button seondarycheckmoredetails_btn2, applyfor_teacheraward, teacheraward_details;
	AlertDialog dialog;
	TextView teacher_award_desc;
	ImageView ImageView;
	TextView alert_teacher_username, alert_emaildetails, alert_contact_details, alert_schoolname, alert_awardyear,
			alert_projecttitle, alert_project_details, alert_uploadtext;
	EditText alert_project_title, alert_project_desc;
	Button alert_closebtn, alert_submit;
	validation Validation = new validation();
	Button primarycheckmoredetails_btn2, primarycheckmoredetails_btn1;
	Button intermediatecheckmoredetails_btn1;
	Button seondarycheckmoredetails_btn1, seelastyerwinners;
	Spinner fiterwithyear;
	ArrayAdapter<String> filterdataAdapter;
	TextView primaryteacherschool2, primaryteachername2, primaryteacherschool1, primaryteachername1, winneryears;
	TextView intermediateteacherschool1, intermediateteachername1;
	TextView seondaryteacherschool1, seondaryteachername1, noawarsin_text;
	TextView seondaryteacherschool2, seondaryteachername2;
	static final int RESULT_LOAD_IMAGE = 1;
	String picturePath = "", imagepath = "";
	ImageView alert_img, intermediate_img1, seondary_img1, seondary_img2, primary_img1, primary_img2;
	ImageView alert_uploadimageview;
	String alert_uploadimagepath = "", id_award_btn_statusjsonObj = "",
			button_name_award_btn_statusjsonObj = "", status_award_btn_statusjsonObj = "";
	/**
	 * all_awardsarraylist holds one map per entry of all_awards, keyed by the JSON field names,
	 * with photo and thumb_photo already prefixed by a fixed base path. award_yearsarraylist pairs
	 * tot with award_year, and award_typesarraylist holds the award_types entries. All three are
	 * replaced by new lists at the start of each parse.
	 */
	ArrayList<HashMap<String, String>> all_awardsarraylist, award_yearsarraylist, award_typesarraylist;
	/**
	 * flagsortfilter gates the spinner callback. While it is false, the next onItemSelected only
	 * sets it to true and does not reload; while it is true, a selection reloads. onPostExecute
	 * clears it after a successful parse, so the selection callback that follows rebuilding the
	 * adapter is absorbed.
	 */
	boolean flagsortfilter, sortflagsortfilter;
	String user_ids = "", alert_titlesend = "", alert_descsend = "", content = "", content_ar = "";
	private ProgressDialog pDialog;
	/**
	 * Spinner index of the last year the user picked. filterSpinnerSort reselects it after every
	 * rebuild so the spinner keeps showing the loaded year; 0 means the first entry of
	 * award_years.
	 */
	int filterpostions = 0;
	private String jsonStr;
	private String jsonStr1;
	/**
	 * Award year sent with each request and matched by loadallDatas. It is empty until the first
	 * response, when onPostExecute sets it to the first award_years entry.
	 */
	String fiteryearsend = "", filtersortsend = "";
	/**
	 * Award year strings in response order; this is the list the spinner adapter shows.
	 */
	List<String> yearfiltercat;
	LinearLayout secondry_overall, primary_overall, primary1lin, primary2lin, interlin;
	LinearLayout secondry1lin, secondry2lin;
	LinearLayout overalllinear, winnerlin;
	/**
	 * Static, so every instance shares them; initImageLoader sets them. imageOptions2 is used for
	 * the five slot images and imageOptions23 for the popup image.
	 */
	private static DisplayImageOptions imageOptions2, imageOptions23;

	/**
	 * Each group holds one winner copied from an all_awardsarraylist map by loadallDatas: pri_fir
	 * and pri_sec for type id "1", inter_fir for "2", sec_fir and sec_sec for "3". Every group is
	 * reset to "" before a fill, so "" means the slot has no winner.
	 */
	String pri_fir_username = "", pri_fir_username_ar = "", pri_fir_project_title = "",
			pri_fir_project_title_ar = "", pri_fir_project_desc = "", pri_fir_project_desc_ar = "",
			pri_firphoto = "", pri_fir_school_name = "", pri_fir_school_name_ar = "", pri_fir_cprno = "",
			pri_fir_award_year = "", pri_fir_email = "", pri_fir_contact = "", pri_sec_username = "",
			pri_sec_username_ar = "", pri_sec_project_title = "", pri_sec_project_title_ar = "",
			pri_sec_project_desc = "", pri_sec_project_desc_ar = "", pri_secphoto = "",
			pri_sec_school_name = "", pri_sec_school_name_ar = "", pri_sec_cprno = "",
			pri_sec_award_year = "", pri_sec_email = "", pri_sec_contact = "";
	// intermediate
	String inter_fir_username = "", inter_fir_username_ar = "", inter_fir_project_title = "",
			inter_fir_project_title_ar = "", inter_fir_project_desc = "", inter_fir_project_desc_ar = "",
			inter_firphoto = "", inter_fir_school_name = "", inter_fir_school_name_ar = "",
			inter_fir_cprno = "", inter_fir_award_year = "", inter_fir_email = "", inter_fir_contact = "";
	// secondary
	String sec_fir_username = "", sec_fir_username_ar = "", sec_fir_project_title = "",
			sec_fir_project_title_ar = "", sec_fir_project_desc = "", sec_fir_project_desc_ar = "",
			sec_firphoto = "", sec_fir_school_name = "", sec_fir_school_name_ar = "", sec_fir_cprno = "",
			sec_fir_award_year = "", sec_fir_email = "", sec_fir_contact = "";
	// secondary2
	String sec_sec_username = "", sec_sec_username_ar = "", sec_sec_project_title = "",
			sec_sec_project_title_ar = "", sec_sec_project_desc = "", sec_sec_project_desc_ar = "",
			sec_secphoto = "", sec_sec_school_name = "", sec_sec_school_name_ar = "", sec_sec_cprno = "",
			sec_sec_award_year = "", sec_sec_email = "", sec_sec_contact = "";
	/**
	 * primaryflags and secondaryflags are "1" when the next matching award goes into the group's
	 * first slot and "2" when it goes into the second. loadallDatas resets both to "1" before each
	 * scan.
	 */
	String primaryflags = "1", secondaryflags = "1", jsonstr = "";

	/**
	 * Sets up the header and views and configures the image loader before any image is requested,
	 * then starts the first fetch. Without network only a toast appears; the slots stay unfilled
	 * because loadallDatas runs only from onPostExecute.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_award_only_image);
		// Both flags start false, so the spinner's first selection callback after its adapter is
		// set is absorbed instead of starting a second fetch.
		sortflagsortfilter = false;
		flagsortfilter = false;
		// Empty lists so that, if the first response is null and parsing is skipped, loadallDatas
		// and filterSpinnerSort see no data: they show the no-awards text and hide the year row.
		yearfiltercat = new ArrayList<String>();
		award_yearsarraylist = new ArrayList<HashMap<String, String>>();
		award_typesarraylist = new ArrayList<HashMap<String, String>>();
		all_awardsarraylist = new ArrayList<HashMap<String, String>>();
		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		logoimg.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
		mycardbutton.setVisibility(View.GONE);
		menutitle.setText(R.string.teacheraward);
		// Must run before any displayImage call, because loadallDatas and the popup listeners read
		// the static option objects it builds.
		initImageLoader(xx);
		SharedPreferences preferences = this.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		user_ids = preferences.getString("user_id", "");

		intermediatecheckmoredetails_btn1 = (Button) findViewById(R.id.intermediatecheckmoredetails_btn1);
		primarycheckmoredetails_btn2 = (Button) findViewById(R.id.primarycheckmoredetails_btn2);
		primarycheckmoredetails_btn1 = (Button) findViewById(R.id.primarycheckmoredetails_btn1);
		applyfor_teacheraward = (Button) findViewById(R.id.applyfor_teacheraward);
		teacheraward_details = (Button) findViewById(R.id.teacheraward_details);
		seelastyerwinners = (Button) findViewById(R.id.seelastyerwinners);
		seondarycheckmoredetails_btn2 = (Button) findViewById(R.id.seondarycheckmoredetails_btn2);
		seondarycheckmoredetails_btn1 = (Button) findViewById(R.id.seondarycheckmoredetails_btn1);

		primaryteacherschool2 = (TextView) findViewById(R.id.primaryteacherschool2);
		primaryteachername2 = (TextView) findViewById(R.id.primaryteachername2);
		primaryteacherschool1 = (TextView) findViewById(R.id.primaryteacherschool1);
		primaryteachername1 = (TextView) findViewById(R.id.primaryteachername1);
		winneryears = (TextView) findViewById(R.id.winneryears);

		intermediateteachername1 = (TextView) findViewById(R.id.intermediateteachername1);
		intermediateteacherschool1 = (TextView) findViewById(R.id.intermediateteacherschool1);

		seondaryteachername1 = (TextView) findViewById(R.id.seondaryteachername1);
		seondaryteacherschool1 = (TextView) findViewById(R.id.seondaryteacherschool1);

		seondaryteachername2 = (TextView) findViewById(R.id.seondaryteachername2);
		seondaryteacherschool2 = (TextView) findViewById(R.id.seondaryteacherschool2);
		primary_img1 = (ImageView) findViewById(R.id.primary_img1);
		primary_img2 = (ImageView) findViewById(R.id.primary_img2);
		intermediate_img1 = (ImageView) findViewById(R.id.intermediate_img1);
		seondary_img1 = (ImageView) findViewById(R.id.seondary_img1);
		seondary_img2 = (ImageView) findViewById(R.id.seondary_img2);
		fiterwithyear = (Spinner) findViewById(R.id.fiterwithyear);
		overalllinear = (LinearLayout) findViewById(R.id.overalllinear);
		winnerlin = (LinearLayout) findViewById(R.id.winnerlin);
		noawarsin_text = (TextView) findViewById(R.id.noawarsin_text);

		secondry_overall = (LinearLayout) findViewById(R.id.secondry_overall);
		primary_overall = (LinearLayout) findViewById(R.id.primary_overall);
		primary1lin = (LinearLayout) findViewById(R.id.primary1lin);
		primary2lin = (LinearLayout) findViewById(R.id.primary2lin);
		interlin = (LinearLayout) findViewById(R.id.interlin);
		secondry1lin = (LinearLayout) findViewById(R.id.secondry1lin);
		secondry2lin = (LinearLayout) findViewById(R.id.secondry2lin);
		// The spinner background is chosen by language; the same "ar" test decides which text
		// fields appear throughout this class.
		if (Constants.alllocallang.equals("ar")) {
			fiterwithyear.setBackgroundResource(R.drawable.bgspinner_ar);
		} else {
			fiterwithyear.setBackgroundResource(R.drawable.bg_spinner);
		}

		Intent i = getIntent();
		if (i.getExtras() != null) {
			jsonStr = i.getStringExtra("jsonstr");
		}
		// The first request goes out with fiteryearsend still empty, and the response decides the
		// default year.
		if (LibraryHelper.isNetworkAvailable(this)) {
			new CallServerData().execute();
		} else {
			Toast.makeText(TeacherAwardOnlyImage.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
		}

		// Each detail button builds a fresh popup at click time from the slot fields as they are
		// then, so it shows whatever the latest loadallDatas stored. The alert_* fields are
		// rebound to the new popup's views on every click.
		primarycheckmoredetails_btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LayoutInflater inflater = getLayoutInflater();
				View alertLayout = inflater.inflate(R.layout.teacheraward_popup_details, null);
				alert_teacher_username = (TextView) alertLayout.findViewById(R.id.alert_teacher_username);
				alert_emaildetails = (TextView) alertLayout.findViewById(R.id.alert_emaildetails);
				alert_contact_details = (TextView) alertLayout.findViewById(R.id.alert_contact_details);
				alert_schoolname = (TextView) alertLayout.findViewById(R.id.alert_schoolname);
				alert_awardyear = (TextView) alertLayout.findViewById(R.id.alert_awardyear);
				alert_projecttitle = (TextView) alertLayout.findViewById(R.id.alert_projecttitle);
				alert_project_details = (TextView) alertLayout.findViewById(R.id.alert_project_details);
				alert_img = (ImageView) alertLayout.findViewById(R.id.alert_img);
				alert_closebtn = (Button) alertLayout.findViewById(R.id.alert_closebtn);
				// An empty photo string, meaning the slot was never filled, shows the loading
				// drawable through showImageForEmptyUri.
				ImageLoader.getInstance().displayImage(pri_firphoto, alert_img, imageOptions23);

				// Name, school, title and description have Arabic variants; email, contact and
				// year are shown the same in both languages.
				if (Constants.alllocallang.equals("ar")) {

					alert_teacher_username.setText(pri_fir_username_ar);
					alert_schoolname.setText(pri_fir_school_name_ar);
					alert_projecttitle.setText(pri_fir_project_title_ar);
					alert_project_details.setText(pri_fir_project_desc_ar);
				} else {
					alert_teacher_username.setText(pri_fir_username);
					alert_schoolname.setText(pri_fir_school_name);
					alert_projecttitle.setText(pri_fir_project_title);
					alert_project_details.setText(pri_fir_project_desc);
				}
				alert_emaildetails.setText(pri_fir_email);
				alert_contact_details.setText(pri_fir_contact);
				alert_awardyear.setText(pri_fir_award_year);
				// With setCancelable(false), back presses and outside taps do not close the popup;
				// only the close button's dismiss does. The dialog is final so the inner listener
				// can reach it.
				AlertDialog.Builder alert = new AlertDialog.Builder(TeacherAwardOnlyImage.this);
				alert.setCancelable(false);
				alert.setView(alertLayout);
				final AlertDialog dialogpopup = alert.create();
				alert_closebtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogpopup.dismiss();
					}
				});
				dialogpopup.show();
			}
		});
		// Same popup as the first primary button, but it reads the pri_sec fields, which hold the
		// second type "1" award of the year.
		primarycheckmoredetails_btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LayoutInflater inflater = getLayoutInflater();
				View alertLayout = inflater.inflate(R.layout.teacheraward_popup_details, null);
				alert_teacher_username = (TextView) alertLayout.findViewById(R.id.alert_teacher_username);
				alert_emaildetails = (TextView) alertLayout.findViewById(R.id.alert_emaildetails);
				alert_contact_details = (TextView) alertLayout.findViewById(R.id.alert_contact_details);
				alert_schoolname = (TextView) alertLayout.findViewById(R.id.alert_schoolname);
				alert_awardyear = (TextView) alertLayout.findViewById(R.id.alert_awardyear);
				alert_projecttitle = (TextView) alertLayout.findViewById(R.id.alert_projecttitle);
				alert_project_details = (TextView) alertLayout.findViewById(R.id.alert_project_details);
				alert_img = (ImageView) alertLayout.findViewById(R.id.alert_img);
				alert_closebtn = (Button) alertLayout.findViewById(R.id.alert_closebtn);

				ImageLoader.getInstance().displayImage(pri_secphoto, alert_img, imageOptions23);

				if (Constants.alllocallang.equals("ar")) {

					alert_teacher_username.setText(pri_sec_username_ar);
					alert_schoolname.setText(pri_sec_school_name_ar);
					alert_projecttitle.setText(pri_sec_project_title_ar);
					alert_project_details.setText(pri_sec_project_desc_ar);
				} else {

					alert_teacher_username.setText(pri_sec_username);
					alert_schoolname.setText(pri_sec_school_name);
					alert_projecttitle.setText(pri_sec_project_title);
					alert_project_details.setText(pri_sec_project_desc);
				}
				alert_emaildetails.setText(pri_sec_email);
				alert_contact_details.setText(pri_sec_contact);
				alert_awardyear.setText(pri_sec_award_year);

				AlertDialog.Builder alert = new AlertDialog.Builder(TeacherAwardOnlyImage.this);
				alert.setCancelable(false);
				alert.setView(alertLayout);
				final AlertDialog dialogpopup = alert.create();
				alert_closebtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogpopup.dismiss();
					}
				});

				dialogpopup.show();
			}
		});

		// Reads the inter_fir fields, which hold the last type "2" award matched for the year.
		intermediatecheckmoredetails_btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LayoutInflater inflater = getLayoutInflater();
				View alertLayout = inflater.inflate(R.layout.teacheraward_popup_details, null);
				alert_teacher_username = (TextView) alertLayout.findViewById(R.id.alert_teacher_username);
				alert_emaildetails = (TextView) alertLayout.findViewById(R.id.alert_emaildetails);
				alert_contact_details = (TextView) alertLayout.findViewById(R.id.alert_contact_details);
				alert_schoolname = (TextView) alertLayout.findViewById(R.id.alert_schoolname);
				alert_awardyear = (TextView) alertLayout.findViewById(R.id.alert_awardyear);
				alert_projecttitle = (TextView) alertLayout.findViewById(R.id.alert_projecttitle);
				alert_project_details = (TextView) alertLayout.findViewById(R.id.alert_project_details);
				alert_img = (ImageView) alertLayout.findViewById(R.id.alert_img);
				alert_closebtn = (Button) alertLayout.findViewById(R.id.alert_closebtn);
				ImageLoader.getInstance().displayImage(inter_firphoto, alert_img, imageOptions23);

				if (Constants.alllocallang.equals("ar")) {

					alert_teacher_username.setText(inter_fir_username_ar);
					alert_schoolname.setText(inter_fir_school_name_ar);
					alert_projecttitle.setText(inter_fir_project_title_ar);
					alert_project_details.setText(inter_fir_project_desc_ar);
				} else {

					alert_teacher_username.setText(inter_fir_username);
					alert_schoolname.setText(inter_fir_school_name);
					alert_projecttitle.setText(inter_fir_project_title);
					alert_project_details.setText(inter_fir_project_desc);
				}
				alert_emaildetails.setText(inter_fir_email);
				alert_contact_details.setText(inter_fir_contact);
				alert_awardyear.setText(inter_fir_award_year);

				AlertDialog.Builder alert = new AlertDialog.Builder(TeacherAwardOnlyImage.this);
				alert.setCancelable(false);
				alert.setView(alertLayout);
				final AlertDialog dialogpopup = alert.create();
				alert_closebtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogpopup.dismiss();
					}
				});

				dialogpopup.show();
			}
		});

		// Reads the sec_fir fields, which hold the first type "3" award matched (or the third,
		// fifth and so on, since slots alternate).
		seondarycheckmoredetails_btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LayoutInflater inflater = getLayoutInflater();
				View alertLayout = inflater.inflate(R.layout.teacheraward_popup_details, null);
				alert_teacher_username = (TextView) alertLayout.findViewById(R.id.alert_teacher_username);
				alert_emaildetails = (TextView) alertLayout.findViewById(R.id.alert_emaildetails);
				alert_contact_details = (TextView) alertLayout.findViewById(R.id.alert_contact_details);
				alert_schoolname = (TextView) alertLayout.findViewById(R.id.alert_schoolname);
				alert_awardyear = (TextView) alertLayout.findViewById(R.id.alert_awardyear);
				alert_projecttitle = (TextView) alertLayout.findViewById(R.id.alert_projecttitle);
				alert_project_details = (TextView) alertLayout.findViewById(R.id.alert_project_details);
				alert_img = (ImageView) alertLayout.findViewById(R.id.alert_img);
				alert_closebtn = (Button) alertLayout.findViewById(R.id.alert_closebtn);

				ImageLoader.getInstance().displayImage(sec_firphoto, alert_img, imageOptions23);

				if (Constants.alllocallang.equals("ar")) {

					alert_teacher_username.setText(sec_fir_username_ar);
					alert_schoolname.setText(sec_fir_school_name_ar);
					alert_projecttitle.setText(sec_fir_project_title_ar);
					alert_project_details.setText(sec_fir_project_desc_ar);
				} else {
					alert_teacher_username.setText(sec_fir_username);
					alert_schoolname.setText(sec_fir_school_name);
					alert_projecttitle.setText(sec_fir_project_title);
					alert_project_details.setText(sec_fir_project_desc);
				}
				alert_emaildetails.setText(sec_fir_email);
				alert_contact_details.setText(sec_fir_contact);
				alert_awardyear.setText(sec_fir_award_year);

				AlertDialog.Builder alert = new AlertDialog.Builder(TeacherAwardOnlyImage.this);
				alert.setCancelable(false);
				alert.setView(alertLayout);
				final AlertDialog dialogpopup = alert.create();
				alert_closebtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogpopup.dismiss();
					}
				});

				dialogpopup.show();
			}
		});
		// Reads the sec_sec fields, which hold the second type "3" award matched for the year.
		seondarycheckmoredetails_btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LayoutInflater inflater = getLayoutInflater();
				View alertLayout = inflater.inflate(R.layout.teacheraward_popup_details, null);
				alert_teacher_username = (TextView) alertLayout.findViewById(R.id.alert_teacher_username);
				alert_emaildetails = (TextView) alertLayout.findViewById(R.id.alert_emaildetails);
				alert_contact_details = (TextView) alertLayout.findViewById(R.id.alert_contact_details);
				alert_schoolname = (TextView) alertLayout.findViewById(R.id.alert_schoolname);
				alert_awardyear = (TextView) alertLayout.findViewById(R.id.alert_awardyear);
				alert_projecttitle = (TextView) alertLayout.findViewById(R.id.alert_projecttitle);
				alert_project_details = (TextView) alertLayout.findViewById(R.id.alert_project_details);
				alert_img = (ImageView) alertLayout.findViewById(R.id.alert_img);
				alert_closebtn = (Button) alertLayout.findViewById(R.id.alert_closebtn);
				ImageLoader.getInstance().displayImage(sec_secphoto, alert_img, imageOptions23);

				if (Constants.alllocallang.equals("ar")) {
					alert_teacher_username.setText(sec_sec_username_ar);
					alert_schoolname.setText(sec_sec_school_name_ar);
					alert_projecttitle.setText(sec_sec_project_title_ar);
					alert_project_details.setText(sec_sec_project_desc_ar);
				} else {
					alert_teacher_username.setText(sec_sec_username);
					alert_schoolname.setText(sec_sec_school_name);
					alert_projecttitle.setText(sec_sec_project_title);
					alert_project_details.setText(sec_sec_project_desc);
				}
				alert_emaildetails.setText(sec_sec_email);
				alert_contact_details.setText(sec_sec_contact);
				alert_awardyear.setText(sec_sec_award_year);

				AlertDialog.Builder alert = new AlertDialog.Builder(TeacherAwardOnlyImage.this);
				alert.setCancelable(false);
				alert.setView(alertLayout);
				final AlertDialog dialogpopup = alert.create();
				alert_closebtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogpopup.dismiss();
					}
				});

				dialogpopup.show();
			}
		});
	}

	private void loadallDatas() {
		// Clearing every slot first means a slot not matched this time shows as empty instead of
		// keeping a previous year's winner.
		pri_fir_username = "";
		pri_fir_username_ar = "";
		pri_fir_project_title = "";
		pri_fir_project_title_ar = "";
		pri_fir_project_desc = "";
		pri_fir_project_desc_ar = "";
		pri_firphoto = "";
		pri_fir_school_name = "";
		pri_fir_school_name_ar = "";
		pri_fir_cprno = "";
		pri_fir_award_year = "";
		pri_fir_email = "";
		pri_fir_contact = "";
		pri_sec_username = "";
		pri_sec_username_ar = "";
		pri_sec_project_title = "";
		pri_sec_project_title_ar = "";
		pri_sec_project_desc = "";
		pri_sec_project_desc_ar = "";
		pri_secphoto = "";
		pri_sec_school_name = "";
		pri_sec_school_name_ar = "";
		pri_sec_cprno = "";
		pri_sec_award_year = "";
		pri_sec_email = "";
		pri_sec_contact = "";
		inter_fir_username = "";
		inter_fir_username_ar = "";
		inter_fir_project_title = "";
		inter_fir_project_title_ar = "";
		inter_fir_project_desc = "";
		inter_fir_project_desc_ar = "";
		inter_firphoto = "";
		inter_fir_school_name = "";
		inter_fir_school_name_ar = "";
		inter_fir_cprno = "";
		inter_fir_award_year = "";
		inter_fir_email = "";
		inter_fir_contact = "";
		sec_fir_username = "";
		sec_fir_username_ar = "";
		sec_fir_project_title = "";
		sec_fir_project_title_ar = "";
		sec_fir_project_desc = "";
		sec_fir_project_desc_ar = "";
		sec_firphoto = "";
		sec_fir_school_name = "";
		sec_fir_school_name_ar = "";
		sec_fir_cprno = "";
		sec_fir_award_year = "";
		sec_fir_email = "";
		sec_fir_contact = "";
		sec_sec_username = "";
		sec_sec_username_ar = "";
		sec_sec_project_title = "";
		sec_sec_project_title_ar = "";
		sec_sec_project_desc = "";
		sec_sec_project_desc_ar = "";
		sec_secphoto = "";
		sec_sec_school_name = "";
		sec_sec_school_name_ar = "";
		sec_sec_cprno = "";
		sec_sec_award_year = "";
		sec_sec_email = "";
		sec_sec_contact = "";

		// Both toggles restart at the first slot so that each scan fills slots in list order.
		primaryflags = "1";
		secondaryflags = "1";
		// This tests the whole list, not matches for the selected year. A list holding only other
		// years' awards leaves overalllinear visible, with every row then hidden by the checks
		// below.
		if (all_awardsarraylist.size() == 0) {
			noawarsin_text.setVisibility(View.VISIBLE);
			overalllinear.setVisibility(View.GONE);
		} else {
			noawarsin_text.setVisibility(View.GONE);
			overalllinear.setVisibility(View.VISIBLE);
		}
		// Example for fiteryearsend "2019" with matching type ids in order 1, 3, 1, 2, 1: the
		// first 1 fills pri_fir (flag becomes "2"), the 3 fills sec_fir, the second 1 fills
		// pri_sec (flag back to "1"), the 2 fills inter_fir, and the third 1 overwrites pri_fir.
		// So odd-numbered matches land in the first slot and the last of them wins.
		for (int i = 0; i < all_awardsarraylist.size(); i++) {
			String id = all_awardsarraylist.get(i).get("award_types_award_type_id");
			String year = all_awardsarraylist.get(i).get("award_year");
			// Awards from other years, and type ids other than "1", "2" and "3", fall through
			// every branch and are ignored. Matching is exact string equality, so the year strings
			// must match character for character.
			if (fiteryearsend.equals(year) && id.equals("1")) {
				if (primaryflags.equals("1")) {
					primaryflags = "2";
					pri_fir_contact = all_awardsarraylist.get(i).get("contact");
					pri_fir_email = all_awardsarraylist.get(i).get("email");
					pri_fir_award_year = all_awardsarraylist.get(i).get("award_year");
					pri_fir_cprno = all_awardsarraylist.get(i).get("cprno");
					pri_fir_school_name_ar = all_awardsarraylist.get(i).get("school_name_ar");
					pri_fir_school_name = all_awardsarraylist.get(i).get("school_name");
					pri_fir_project_desc_ar = all_awardsarraylist.get(i).get("project_desc_ar");
					pri_fir_project_desc = all_awardsarraylist.get(i).get("project_desc");
					pri_fir_project_title_ar = all_awardsarraylist.get(i).get("project_title_ar");
					pri_fir_project_title = all_awardsarraylist.get(i).get("project_title");
					pri_fir_username = all_awardsarraylist.get(i).get("name");
					pri_fir_username_ar = all_awardsarraylist.get(i).get("name_ar");
					pri_firphoto = all_awardsarraylist.get(i).get("photo");

				} else if (primaryflags.equals("2")) {
					primaryflags = "1";
					pri_sec_contact = all_awardsarraylist.get(i).get("contact");
					pri_sec_email = all_awardsarraylist.get(i).get("email");
					pri_sec_award_year = all_awardsarraylist.get(i).get("award_year");
					pri_sec_cprno = all_awardsarraylist.get(i).get("cprno");
					pri_sec_school_name_ar = all_awardsarraylist.get(i).get("school_name_ar");
					pri_sec_school_name = all_awardsarraylist.get(i).get("school_name");
					pri_sec_project_desc_ar = all_awardsarraylist.get(i).get("project_desc_ar");
					pri_sec_project_desc = all_awardsarraylist.get(i).get("project_desc");
					pri_sec_project_title_ar = all_awardsarraylist.get(i).get("project_title_ar");
					pri_sec_project_title = all_awardsarraylist.get(i).get("project_title");
					pri_sec_username = all_awardsarraylist.get(i).get("name");
					pri_sec_username_ar = all_awardsarraylist.get(i).get("name_ar");
					pri_secphoto = all_awardsarraylist.get(i).get("photo");
				} else {
					primaryflags = "1";
				}
			} else if (fiteryearsend.equals(year) && id.equals("3")) {
				if (secondaryflags.equals("1")) {
					secondaryflags = "2";
					sec_fir_contact = all_awardsarraylist.get(i).get("contact");
					sec_fir_email = all_awardsarraylist.get(i).get("email");
					sec_fir_award_year = all_awardsarraylist.get(i).get("award_year");
					sec_fir_cprno = all_awardsarraylist.get(i).get("cprno");
					sec_fir_school_name_ar = all_awardsarraylist.get(i).get("school_name_ar");
					sec_fir_school_name = all_awardsarraylist.get(i).get("school_name");
					sec_fir_project_desc_ar = all_awardsarraylist.get(i).get("project_desc_ar");
					sec_fir_project_desc = all_awardsarraylist.get(i).get("project_desc");
					sec_fir_project_title_ar = all_awardsarraylist.get(i).get("project_title_ar");
					sec_fir_project_title = all_awardsarraylist.get(i).get("project_title");
					sec_fir_username = all_awardsarraylist.get(i).get("name");
					sec_fir_username_ar = all_awardsarraylist.get(i).get("name_ar");
					sec_firphoto = all_awardsarraylist.get(i).get("photo");

				} else if (secondaryflags.equals("2")) {
					secondaryflags = "1";
					sec_sec_contact = all_awardsarraylist.get(i).get("contact");
					sec_sec_email = all_awardsarraylist.get(i).get("email");
					sec_sec_award_year = all_awardsarraylist.get(i).get("award_year");
					sec_sec_cprno = all_awardsarraylist.get(i).get("cprno");
					sec_sec_school_name_ar = all_awardsarraylist.get(i).get("school_name_ar");
					sec_sec_school_name = all_awardsarraylist.get(i).get("school_name");
					sec_sec_project_desc_ar = all_awardsarraylist.get(i).get("project_desc_ar");
					sec_sec_project_desc = all_awardsarraylist.get(i).get("project_desc");
					sec_sec_project_title_ar = all_awardsarraylist.get(i).get("project_title_ar");
					sec_sec_project_title = all_awardsarraylist.get(i).get("project_title");
					sec_sec_username = all_awardsarraylist.get(i).get("name");
					sec_sec_username_ar = all_awardsarraylist.get(i).get("name_ar");
					sec_secphoto = all_awardsarraylist.get(i).get("photo");

				} else {
					secondaryflags = "1";
				}
			} else if (fiteryearsend.equals(year) && id.equals("2")) {
				inter_fir_contact = all_awardsarraylist.get(i).get("contact");
				inter_fir_email = all_awardsarraylist.get(i).get("email");
				inter_fir_award_year = all_awardsarraylist.get(i).get("award_year");
				inter_fir_cprno = all_awardsarraylist.get(i).get("cprno");
				inter_fir_school_name_ar = all_awardsarraylist.get(i).get("school_name_ar");
				inter_fir_school_name = all_awardsarraylist.get(i).get("school_name");
				inter_fir_project_desc_ar = all_awardsarraylist.get(i).get("project_desc_ar");
				inter_fir_project_desc = all_awardsarraylist.get(i).get("project_desc");
				inter_fir_project_title_ar = all_awardsarraylist.get(i).get("project_title_ar");
				inter_fir_project_title = all_awardsarraylist.get(i).get("project_title");
				inter_fir_username = all_awardsarraylist.get(i).get("name");
				inter_fir_username_ar = all_awardsarraylist.get(i).get("name_ar");
				inter_firphoto = all_awardsarraylist.get(i).get("photo");
			}
		}
		// The Arabic branch shows the _ar name and school fields and bases the row visibility on
		// them; the photo field is shared by both branches.
		if (Constants.alllocallang.equals("ar")) {
			primaryteachername1.setText(pri_fir_username_ar);
			primaryteacherschool1.setText(pri_fir_school_name_ar);

			primaryteachername2.setText(pri_sec_username_ar);
			primaryteacherschool2.setText(pri_sec_school_name_ar);

			intermediateteachername1.setText(inter_fir_username_ar);
			intermediateteacherschool1.setText(inter_fir_school_name_ar);

			seondaryteachername1.setText(sec_fir_username_ar);
			seondaryteacherschool1.setText(sec_fir_school_name_ar);

			seondaryteachername2.setText(sec_sec_username_ar);
			seondaryteacherschool2.setText(sec_sec_school_name_ar);

			// A row hides only when name, school and photo are all empty. A slot filled from
			// parsed data always has a non-empty photo because parsing prepends a base path, so in
			// practice a row hides only when no award filled it.
			if (pri_fir_username_ar.equals("") && pri_fir_school_name_ar.equals("") && pri_firphoto.equals("")) {
				primary1lin.setVisibility(View.GONE);
			} else {
				primary1lin.setVisibility(View.VISIBLE);
			}

			if (pri_sec_username_ar.equals("") && pri_sec_school_name_ar.equals("") && pri_secphoto.equals("")) {
				primary2lin.setVisibility(View.GONE);
			} else {
				primary2lin.setVisibility(View.VISIBLE);
			}
			if (sec_fir_username_ar.equals("") && sec_fir_school_name_ar.equals("") && sec_firphoto.equals("")) {
				secondry1lin.setVisibility(View.GONE);
			} else {
				secondry1lin.setVisibility(View.VISIBLE);
			}
			if (sec_sec_username_ar.equals("") && sec_sec_school_name_ar.equals("") && sec_secphoto.equals("")) {
				secondry2lin.setVisibility(View.GONE);
			} else {
				secondry2lin.setVisibility(View.VISIBLE);
			}
			if (inter_fir_username_ar.equals("") && inter_fir_school_name_ar.equals("")
					&& inter_firphoto.equals("")) {
				interlin.setVisibility(View.GONE);
			} else {
				interlin.setVisibility(View.VISIBLE);
			}
			// A group container hides only when both of its rows would hide. Type "2" has a single
			// row, so only interlin is toggled for it.
			if (pri_fir_username_ar.equals("") && pri_fir_school_name_ar.equals("") && pri_firphoto.equals("")
					&& pri_sec_username_ar.equals("") && pri_sec_school_name_ar.equals("")
					&& pri_secphoto.equals("")) {
				primary_overall.setVisibility(View.GONE);
			} else {
				primary_overall.setVisibility(View.VISIBLE);
			}
			if (sec_sec_username_ar.equals("") && sec_sec_school_name_ar.equals("") && sec_secphoto.equals("")
					&& sec_fir_username_ar.equals("") && sec_fir_school_name_ar.equals("")
					&& sec_firphoto.equals("")) {
				secondry_overall.setVisibility(View.GONE);
			} else {
				secondry_overall.setVisibility(View.VISIBLE);
			}
		} else {

			// The non-Arabic branch repeats the same visibility rules using the plain name and
			// school fields.
			primaryteachername1.setText(pri_fir_username);
			primaryteacherschool1.setText(pri_fir_school_name);

			primaryteachername2.setText(pri_sec_username);
			primaryteacherschool2.setText(pri_sec_school_name);

			intermediateteachername1.setText(inter_fir_username);
			intermediateteacherschool1.setText(inter_fir_school_name);

			seondaryteachername1.setText(sec_fir_username);
			seondaryteacherschool1.setText(sec_fir_school_name);

			seondaryteachername2.setText(sec_sec_username);
			seondaryteacherschool2.setText(sec_sec_school_name);

			if (pri_fir_username.equals("") && pri_fir_school_name.equals("") && pri_firphoto.equals("")) {
				primary1lin.setVisibility(View.GONE);
			} else {
				primary1lin.setVisibility(View.VISIBLE);
			}

			if (pri_sec_username.equals("") && pri_sec_school_name.equals("") && pri_secphoto.equals("")) {
				primary2lin.setVisibility(View.GONE);
			} else {
				primary2lin.setVisibility(View.VISIBLE);
			}
			if (sec_fir_username.equals("") && sec_fir_school_name.equals("") && sec_firphoto.equals("")) {
				secondry1lin.setVisibility(View.GONE);
			} else {
				secondry1lin.setVisibility(View.VISIBLE);
			}
			if (sec_sec_username.equals("") && sec_sec_school_name.equals("") && sec_secphoto.equals("")) {
				secondry2lin.setVisibility(View.GONE);
			} else {
				secondry2lin.setVisibility(View.VISIBLE);
			}
			if (inter_fir_username.equals("") && inter_fir_school_name.equals("") && inter_firphoto.equals("")) {
				interlin.setVisibility(View.GONE);
			} else {
				interlin.setVisibility(View.VISIBLE);
			}
			if (pri_fir_username.equals("") && pri_fir_school_name.equals("") && pri_firphoto.equals("")
					&& pri_sec_username.equals("") && pri_sec_school_name.equals("") && pri_secphoto.equals("")) {
				primary_overall.setVisibility(View.GONE);
			} else {
				primary_overall.setVisibility(View.VISIBLE);
			}
			if (sec_fir_username.equals("") && sec_fir_school_name.equals("") && sec_firphoto.equals("")
					&& sec_sec_username.equals("") && sec_sec_school_name.equals("") && sec_secphoto.equals("")) {
				secondry_overall.setVisibility(View.GONE);
			} else {
				secondry_overall.setVisibility(View.VISIBLE);
			}
		}

		// Images load in both language branches. For an unfilled slot the empty URI shows the
		// loading drawable inside a row that is already hidden.
		ImageLoader.getInstance().displayImage(pri_firphoto, primary_img1, imageOptions2);
		ImageLoader.getInstance().displayImage(pri_secphoto, primary_img2, imageOptions2);
		ImageLoader.getInstance().displayImage(inter_firphoto, intermediate_img1, imageOptions2);
		ImageLoader.getInstance().displayImage(sec_firphoto, seondary_img1, imageOptions2);
		ImageLoader.getInstance().displayImage(sec_secphoto, seondary_img2, imageOptions2);
	}

	// year filter spinner
	private void filterSpinnerSort() {
		// Rebuilds the year spinner from yearfiltercat after each handled response, hiding the
		// year row when the response listed no years.
		if (yearfiltercat.size() == 0) {
			winnerlin.setVisibility(View.GONE);
		} else {
			winnerlin.setVisibility(View.VISIBLE);
		}
		// A new adapter is made on every call: spinnertoplayout draws the closed spinner and
		// spinnerbottomlayout draws the dropdown rows.
		filterdataAdapter = new ArrayAdapter<String>(this, R.layout.spinnertoplayout, yearfiltercat);
		filterdataAdapter.setDropDownViewResource(R.layout.spinnerbottomlayout);
		fiterwithyear.setAdapter(filterdataAdapter);
		// Restores the last chosen index so a reload keeps the selected year on screen.
		fiterwithyear.setSelection(filterpostions);
		// The listener is replaced on every rebuild. Together with flagsortfilter, only the first
		// callback after onPostExecute is swallowed.
		fiterwithyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {

				String category = parent.getItemAtPosition(position).toString();
				// Example: the user opens the list and picks index 2, "2017". With the flag true,
				// fiteryearsend becomes "2017", filterpostions becomes 2 and a fetch starts.
				// onPostExecute clears the flag, the rebuilt spinner's callback at index 2 only
				// sets it back to true, and the next pick reloads again.
				if (flagsortfilter) {

					if (position == 0) {
						fiteryearsend = "";
					}
					fiteryearsend = category;
					flagsortfilter = false;
					filterpostions = position;
					// Without network the new year and index are still kept, so the next
					// successful fetch uses them, while the slots keep the data of the previously
					// loaded year.
					if (LibraryHelper.isNetworkAvailable(TeacherAwardOnlyImage.this)) {
						new CallServerData().execute();
					} else {
						Toast.makeText(TeacherAwardOnlyImage.this, Constants.networkfailuremsg, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					// An absorbed callback re-arms the gate so the following user selection
					// triggers a reload.
					flagsortfilter = true;
					Log.e("fgd", "dhfghb");

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Nothing is reloaded when the selection is cleared; the event is only logged.
				Log.e("dfg", "dfdf");
			}
		});

	}

	/**
	 * Static: builds the display options into the shared static fields and initializes the
	 * process-wide ImageLoader singleton with the given context.
	 */
	public static void initImageLoader(Context context) {
		// Options: the loading drawable shows while loading and for empty URIs, and defaultimage
		// shows on failure. Bitmaps are cached in memory and drawn with rounded corners of radius
		// 30. resetViewBeforeLoading clears the view before each load, so a previous image never
		// lingers.
		imageOptions2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loadingpng)
				.showImageForEmptyUri(R.drawable.loadingpng).showImageOnFail(R.drawable.defaultimage)
				.cacheInMemory(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(30)).build();

		ImageLoaderConfiguration.Builder configx = new ImageLoaderConfiguration.Builder(context);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below normal UI work.
		configx.threadPriority(Thread.NORM_PRIORITY - 2);
		configx.defaultDisplayImageOptions(imageOptions2);
		// Keeps one decoded size per image URI in the memory cache instead of one per target view
		// size.
		configx.denyCacheImageMultipleSizesInMemory();
		// Disk cache files are named by the MD5 hash of the image URI.
		configx.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
		configx.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO processing loads the most recently requested images first.
		configx.tasksProcessingOrder(QueueProcessingType.LIFO);
		configx.writeDebugLogs();
		// displayImage calls elsewhere in this class depend on this initialization having run.
		ImageLoader.getInstance().init(configx.build());

		// Same settings as imageOptions2, built as a separate object for the detail popups.
		imageOptions23 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loadingpng)
				.showImageForEmptyUri(R.drawable.loadingpng).showImageOnFail(R.drawable.defaultimage)
				.cacheInMemory(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(30)).build();

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.defaultDisplayImageOptions(imageOptions23);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		ImageLoader.getInstance().init(configx.build());

	}

	/**
	 * One fetch-parse-display cycle. onPreExecute blocks the screen with a progress dialog,
	 * doInBackground posts the year on a worker thread, and onPostExecute, back on the UI thread,
	 * parses the response and redraws. Each run needs a new instance because execute is called on
	 * a fresh object every time.
	 */
	private class CallServerData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new non-cancelable dialog is made each run and kept in pDialog, so the user cannot
			// change the year while a request is in flight.
			pDialog = new ProgressDialog(TeacherAwardOnlyImage.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> pairs = new ArrayList<NameValuePair>(3);
			// jsonStr is reset and then replaced by the service result. A null result makes
			// onPostExecute skip parsing and show the network toast.
			jsonStr = "";
			// The year is the only parameter; it is empty on the first launch, before any year is
			// known.
			pairs.add(new BasicNameValuePair("award_year", fiteryearsend));
			jsonStr = sh.makeServiceCall("http://awards.example/admin/webservices/awards_api", ServiceHandler.POST, pairs);
			Log.d("Response: ", "> " + jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Errors from dismissing, such as the IllegalArgumentException raised when the
			// dialog's window is gone, are absorbed so parsing still runs. pDialog ends up null
			// either way.
			try {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			} catch (final IllegalArgumentException e) {
			} catch (final Exception e) {
			} finally {
				pDialog = null;
			}
			if (jsonStr != null) {
				try {
					// Fresh lists before parsing. On a JSONException they keep whatever was added
					// before the failure, and loadallDatas still runs on that partial data.
					// Example: an empty-string response throws at new JSONObject, leaving all
					// lists empty, so the no-awards text shows alongside the retry alert.
					yearfiltercat = new ArrayList<String>();
					award_yearsarraylist = new ArrayList<HashMap<String, String>>();
					award_typesarraylist = new ArrayList<HashMap<String, String>>();
					all_awardsarraylist = new ArrayList<HashMap<String, String>>();
					JSONObject jsonObj = new JSONObject(jsonStr);

					// award_btn_status and award_content are read with getString and parsed again.
					// org.json's getString coerces a nested object to its JSON text, so this works
					// whether the server sends an object or a string.
					String award_btn_statusjsonstr = jsonObj.getString("award_btn_status");
					JSONObject award_btn_statusjsonObj = new JSONObject(award_btn_statusjsonstr);
					// The button id, name and status and the content texts are kept in fields and
					// are not shown by the code here.
					id_award_btn_statusjsonObj = award_btn_statusjsonObj.getString("id");
					button_name_award_btn_statusjsonObj = award_btn_statusjsonObj.getString("button_name");
					status_award_btn_statusjsonObj = award_btn_statusjsonObj.getString("status");

					String award_contentjsonstr = jsonObj.getString("award_content");
					JSONObject award_contentjsonObj = new JSONObject(award_contentjsonstr);
					content = award_contentjsonObj.getString("content");
					content_ar = award_contentjsonObj.getString("content_ar");

					String all_awardsjsonstr = jsonObj.getString("all_awards");
					JSONArray all_awardsarr = new JSONArray(all_awardsjsonstr);
					// getString throws JSONException when a key is absent, so one award missing
					// any listed field stops the parse at that entry.
					for (int i = 0; i < all_awardsarr.length(); i++) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						JSONObject awardObject = all_awardsarr.getJSONObject(i);
						hashMap.put("id", awardObject.getString("id"));
						hashMap.put("users_user_id", awardObject.getString("users_user_id"));
						hashMap.put("project_title", awardObject.getString("project_title"));
						hashMap.put("project_desc", awardObject.getString("project_desc"));
						hashMap.put("project_title_ar", awardObject.getString("project_title_ar"));
						hashMap.put("project_desc_ar", awardObject.getString("project_desc_ar"));
						hashMap.put("filepath", awardObject.getString("filepath"));
						hashMap.put("award_types_award_type_id",
								awardObject.getString("award_types_award_type_id"));
						hashMap.put("award_status", awardObject.getString("award_status"));
						hashMap.put("award_year", awardObject.getString("award_year"));
						hashMap.put("user_id", awardObject.getString("user_id"));
						hashMap.put("name", awardObject.getString("name"));
						hashMap.put("name_ar", awardObject.getString("name_ar"));
						hashMap.put("email", awardObject.getString("email"));
						hashMap.put("contact", awardObject.getString("contact"));
						hashMap.put("status", awardObject.getString("status"));
						hashMap.put("cprno", awardObject.getString("cprno"));
						hashMap.put("photocard", awardObject.getString("photocard"));
						hashMap.put("school_name", awardObject.getString("school_name"));
						hashMap.put("school_name_ar", awardObject.getString("school_name_ar"));
						// Photo fields store a full address made by prefixing a fixed base path to
						// the file name, which is why a filled slot never has an empty photo.
						hashMap.put("thumb_photo",
								"http://awards.example/assets/users/" + awardObject.getString("thumb_photo"));
						hashMap.put("photo", "http://awards.example/assets/users/" + awardObject.getString("photo"));
						all_awardsarraylist.add(hashMap);
					}

					String award_yearsjsonstr = jsonObj.getString("award_years");
					JSONArray award_yearsarr = new JSONArray(award_yearsjsonstr);
					// Each year entry feeds both award_yearsarraylist and the spinner list, so
					// spinner index i matches award_years entry i.
					for (int i = 0; i < award_yearsarr.length(); i++) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						JSONObject yearObject = award_yearsarr.getJSONObject(i);
						hashMap.put("tot", yearObject.getString("tot"));
						hashMap.put("award_year", yearObject.getString("award_year"));
						award_yearsarraylist.add(hashMap);
						yearfiltercat.add(yearObject.getString("award_year"));
						// Applies only when no year has been chosen yet: on the first iteration it
						// takes entry 0, and later iterations see a non-empty value and skip. If
						// award_years is empty it stays "", and no award matches in loadallDatas.
						if (fiteryearsend.equals("")) {
							fiteryearsend = award_yearsarr.getJSONObject(0).getString("award_year");
						}
					}

					String award_typesarrjsonstr = jsonObj.getString("award_types");
					JSONArray award_typesarr = new JSONArray(award_typesarrjsonstr);
					for (int i = 0; i < award_typesarr.length(); i++) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						JSONObject typeObject = award_typesarr.getJSONObject(i);
						hashMap.put("award_type_id", typeObject.getString("award_type_id"));
						hashMap.put("title", typeObject.getString("title"));
						hashMap.put("title_ar", typeObject.getString("title_ar"));
						hashMap.put("description", typeObject.getString("description"));
						hashMap.put("description_ar", typeObject.getString("description_ar"));
						hashMap.put("total_awards", typeObject.getString("total_awards"));
						hashMap.put("status", typeObject.getString("status"));
						award_typesarraylist.add(hashMap);
					}
					// Cleared only after a successful parse, so the selection callback from the
					// spinner rebuilt below is absorbed instead of starting another fetch.
					flagsortfilter = false;
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure shows a retry alert, and the code still falls through to
					// redraw with whatever was parsed.
					LibraryHelper.alertmessage("", getString(R.string.pleasetryagain), TeacherAwardOnlyImage.this);
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				// On a null response the lists keep their previous contents, so the redraw below
				// repeats the last shown data.
				Toast.makeText(TeacherAwardOnlyImage.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
			}
			// Runs after every response, good or bad. loadallDatas must follow parsing because it
			// reads fiteryearsend, which may have been set just above, and filterSpinnerSort
			// rebuilds the spinner from the new yearfiltercat.
			loadallDatas();
			filterSpinnerSort();
		}
	}

}
