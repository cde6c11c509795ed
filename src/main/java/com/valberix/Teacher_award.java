/*
 * Shows the teacher award winners for one chosen year and lets a logged-in user open the apply
 * popup. onCreate binds the views, initialises the image loader and starts CallServerData, which
 * posts the selected year to the awards web service. Its onPostExecute rebuilds the award, year
 * and type lists from the JSON, then calls loadallDatas to fill up to five winner slots and
 * filterSpinnerSort to rebuild the year spinner. Picking a new year in that spinner sets
 * fiteryearsend and filterpostions and runs CallServerData again. onActivityResult stores a picked
 * file path in picturePath, and UploadCallServerData posts that file with the title, description
 * and user id as a multipart request. Both tasks share pDialog, and the detail buttons read the
 * slot fields at click time, so they show whatever the last loadallDatas pass stored.
 */
package com.valberix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements UploadProgressListener so the multipart entity built in
 * UploadCallServerData can report bytes sent back through transferred. Most fields are view
 * references bound in onCreate or in the popups, or plain strings that the background tasks fill
 * and the UI handlers read later on the main thread.
 */
@SuppressWarnings("deprecation")
public class Teacher_award extends BaseActivity implements UploadProgressListener{
	/**
	 * The activity itself, passed to initImageLoader to build the image loader configuration.
	 */
	Context context = this;
	validation Validation=new validation();
	TextView winneryears,noawarsin_text,primaryteacherschool2,primaryteachername2,primaryteacherschool1,primaryteachername1,gotolink;
	TextView intermediateteachername1,intermediateteacherschool1,seondaryteachername1,seondaryteacherschool1,seondaryteachername2,seondaryteacherschool2;
	TextView alert_projecttitle, alert_awardyear, alert_teacher_username, alert_emaildetails,alert_contact_details,alert_project_details,alert_schoolname,alert_uploadtext;
	ImageView ImageView,primary_img1,primary_img2,intermediate_img1,seondary_img1,seondary_img2,alert_img,alert_uploadimageview;
	boolean sortflagsortfilter;
	EditText alert_project_title,alert_project_desc;
	Button primarycheckmoredetails_btn2,primarycheckmoredetails_btn1,intermediatecheckmoredetails_btn1;
	Button seondarycheckmoredetails_btn2,seondarycheckmoredetails_btn1,applyfor_teacheraward,alert_submit,teacheraward_details,seelastyerwinners,alert_closebtn;
	String picturePath="",imagepath="",alert_uploadimagepath="",id_award_btn_statusjsonObj = "",button_name_award_btn_statusjsonObj="",status_award_btn_statusjsonObj="";
	/**
	 * user_ids comes from the "user_id" preference and is sent as the "userid" part.
	 * alert_titlesend and alert_descsend become the title and description parts, under names that
	 * depend on the language. content and content_ar hold the award_content texts from the last
	 * response.
	 */
	String user_ids="",alert_titlesend="",alert_descsend="",
			content="",content_ar="";
	/**
	 * All three lists are replaced with new empty lists at the start of each successful response.
	 * Each map in all_awardsarraylist holds every key read from one all_awards entry, with photo
	 * and thumb_photo already prefixed to full URLs.
	 */
	ArrayList<HashMap<String, String>> award_yearsarraylist,award_typesarraylist,all_awardsarraylist;
	LinearLayout primary1lin,primary2lin,interlin,secondry1lin,secondry2lin,overalllinear,winnerlin,secondry_overall,primary_overall;
	/**
	 * Gate for the spinner callback: while false, the next onItemSelected is ignored and only
	 * flips it to true, so only a later callback starts a new request.
	 */
	boolean flagsortfilter;
	Spinner fiterwithyear;
	/**
	 * Years from the response's award_years array in response order. This list backs the spinner,
	 * and its first entry becomes the default filter year.
	 */
	List<String> yearfiltercat;
	/**
	 * Spinner index of the user's last choice, restored after each response because
	 * filterSpinnerSort builds a new adapter every time.
	 */
	int filterpostions=0;
	ArrayAdapter<String> filterdataAdapter;
	/**
	 * jsonStr is the raw awards response, passed as the "jsonstr" extra to the two description
	 * activities. It is null before the first request, empty while a request runs, and null again
	 * if makeServiceCall returns null. jsonStr1 holds the upload response.
	 */
	private String jsonStr,jsonStr1;
	/**
	 * Year sent as the award_year parameter and used by loadallDatas to match awards; it stays
	 * empty until the first response supplies a default.
	 */
	String fiteryearsend = "",filtersortsend = "";
	/**
	 * Single progress dialog shared by both AsyncTasks; each onPreExecute replaces it and each
	 * onPostExecute dismisses it and sets it to null.
	 */
	private ProgressDialog pDialog;
	/**
	 * Has the same value as the camera request code that onActivityResult checks as the literal 1.
	 */
	static final int RESULT_LOAD_IMAGE = 1;
	/**
	 * The apply popup built in the apply button's listener, kept in a field so
	 * UploadCallServerData.onPostExecute can dismiss it.
	 */
	AlertDialog dialog;
	/**
	 * The next five groups hold one winner slot each: pri_fir and pri_sec take award type "1",
	 * inter_fir takes type "2", and sec_fir and sec_sec take type "3". Each group has the same
	 * thirteen strings. loadallDatas resets them all to "" first, and an empty name, school and
	 * photo marks a slot as absent, so its row is hidden.
	 */
	String pri_fir_username = "",pri_fir_username_ar = "",pri_fir_project_title = "",pri_fir_project_title_ar = "",pri_fir_project_desc = "",pri_fir_project_desc_ar = "",
			 pri_firphoto ="",pri_fir_school_name = "",pri_fir_school_name_ar = "",pri_fir_cprno= "",pri_fir_award_year= "",pri_fir_email = "",pri_fir_contact = "";
	String pri_sec_username = "",pri_sec_username_ar = "",pri_sec_project_title = "",pri_sec_project_title_ar = "",pri_sec_project_desc = "",pri_sec_project_desc_ar = "",
			 pri_secphoto ="",pri_sec_school_name = "",pri_sec_school_name_ar = "",pri_sec_cprno= "",pri_sec_award_year= "",pri_sec_email = "",pri_sec_contact = "";
	String inter_fir_username = "",inter_fir_username_ar = "",inter_fir_project_title = "",inter_fir_project_title_ar = "",inter_fir_project_desc = "",inter_fir_project_desc_ar = "",
			 inter_firphoto ="",inter_fir_school_name = "",inter_fir_school_name_ar = "",inter_fir_cprno= "",inter_fir_award_year= "",inter_fir_email = "",inter_fir_contact = "";
	String sec_fir_username = "",sec_fir_username_ar = "",sec_fir_project_title = "",sec_fir_project_title_ar = "",sec_fir_project_desc = "",sec_fir_project_desc_ar = "",
			 sec_firphoto ="",sec_fir_school_name = "",sec_fir_school_name_ar = "",sec_fir_cprno= "",sec_fir_award_year= "",sec_fir_email = "",sec_fir_contact = "";
	String sec_sec_username = "",sec_sec_username_ar = "",sec_sec_project_title = "",sec_sec_project_title_ar = "",sec_sec_project_desc = "",sec_sec_project_desc_ar = "",
			 sec_secphoto ="",sec_sec_school_name = "",sec_sec_school_name_ar = "",sec_sec_cprno= "",sec_sec_award_year= "",sec_sec_email = "",sec_sec_contact = "";
	/**
	 * primaryflags and secondaryflags switch between "1" and "2" inside loadallDatas and decide
	 * whether the next matching award goes to the first or the second slot of its type.
	 */
	String primaryflags="1",secondaryflags="1",str_alert_project_details = "",str_alert_projecttitle ="", str_alert_awardyear = "",str_alert_img = "",str_alert_schoolname = "",str_alert_contact_details = "",
			str_alert_emaildetails = "", str_alert_teacher_username = "";
	/**
	 * Static display options created in initImageLoader. imageOptions2 is used for the five list
	 * thumbnails and imageOptions23 for the photo in the detail popup, and both use the same
	 * rounded-corner settings.
	 */
	private static DisplayImageOptions imageOptions2,imageOptions23;
	/**
	 * Card type read from preferences; the value "5" hides the apply button both here and after
	 * each response.
	 */
	String type_of_card="";
	/**
	 * Sets up the screen in a fixed order: page name, layout, empty state, permission request,
	 * header from BaseActivity, image loader, preferences, view binding, first fetch, then the
	 * listeners. The listeners are attached after the request is started, but the fetch only
	 * delivers results in onPostExecute on the main thread, so every listener is in place before
	 * any data arrives.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records this page's name in a shared static field before the base class runs its own
		// onCreate.
		Constants.logingotopagename="Teacher_award";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_award);	
		// Both flags start false, so the spinner callback caused by the first adapter setup is
		// swallowed.
		sortflagsortfilter=false;
		flagsortfilter=false;
		// Starts with empty lists so these fields are never null before the first response
		// replaces them.
		yearfiltercat= new ArrayList<String>();
		award_yearsarraylist= new ArrayList<HashMap<String,String>>();
		award_typesarraylist= new ArrayList<HashMap<String,String>>();
		all_awardsarraylist= new ArrayList<HashMap<String,String>>();
		
		// Asks for storage permissions each time the activity is created;
		// onRequestPermissionsResult receives the answer under code 200.
		requestPermission();
		// These header views belong to BaseActivity. Here the back button and title are shown and
		// the logo, login and card buttons are hidden.
		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		logoimg.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
		
		menutitle.setText(R.string.mainmenu_TeacherAward);
		// Must run before any displayImage call, because it initialises the ImageLoader singleton
		// and creates the static display options.
		initImageLoader(context);
		// Reads the logged-in user id and card type saved under Constants.PREF_NAME; both default
		// to "" when absent.
		SharedPreferences pref= getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE); 
		user_ids= pref.getString("user_id", "");
		type_of_card= pref.getString("type_of_card", "");
		intermediatecheckmoredetails_btn1			=	(Button) findViewById(R.id.intermediatecheckmoredetails_btn1);
		primarycheckmoredetails_btn2			=	(Button) findViewById(R.id.primarycheckmoredetails_btn2);
		primarycheckmoredetails_btn1			=	(Button) findViewById(R.id.primarycheckmoredetails_btn1);
		applyfor_teacheraward			=	(Button) findViewById(R.id.applyfor_teacheraward);
		teacheraward_details			=	(Button) findViewById(R.id.teacheraward_details);
		seelastyerwinners			=	(Button) findViewById(R.id.seelastyerwinners);
	
		seondarycheckmoredetails_btn2			=	(Button) findViewById(R.id.seondarycheckmoredetails_btn2);
		seondarycheckmoredetails_btn1			=	(Button) findViewById(R.id.seondarycheckmoredetails_btn1);
		
		primaryteacherschool2				=	(TextView) findViewById(R.id.primaryteacherschool2);
		primaryteachername2				=	(TextView) findViewById(R.id.primaryteachername2);
		primaryteacherschool1				=	(TextView) findViewById(R.id.primaryteacherschool1);
		primaryteachername1				=	(TextView) findViewById(R.id.primaryteachername1);
	winneryears				=	(TextView) findViewById(R.id.winneryears);
		
		intermediateteachername1				=	(TextView) findViewById(R.id.intermediateteachername1);
		intermediateteacherschool1				=	(TextView) findViewById(R.id.intermediateteacherschool1);
		
		seondaryteachername1				=	(TextView) findViewById(R.id.seondaryteachername1);
		seondaryteacherschool1				=	(TextView) findViewById(R.id.seondaryteacherschool1);
		seondaryteachername2				=	(TextView) findViewById(R.id.seondaryteachername2);
		seondaryteacherschool2				=	(TextView) findViewById(R.id.seondaryteacherschool2);
		
		overalllinear= (LinearLayout) findViewById(R.id.overalllinear);
		winnerlin= (LinearLayout) findViewById(R.id.winnerlin);
		noawarsin_text= (TextView) findViewById(R.id.noawarsin_text);
		
		secondry_overall= (LinearLayout) findViewById(R.id.secondry_overall);
		primary_overall= (LinearLayout) findViewById(R.id.primary_overall);
		primary1lin= (LinearLayout) findViewById(R.id.primary1lin);
		primary2lin= (LinearLayout) findViewById(R.id.primary2lin);
		interlin= (LinearLayout) findViewById(R.id.interlin);
		secondry1lin= (LinearLayout) findViewById(R.id.secondry1lin);
		secondry2lin= (LinearLayout) findViewById(R.id.secondry2lin);
		
		
		primary_img1			=	(ImageView) findViewById(R.id.primary_img1);
		primary_img2			=	(ImageView) findViewById(R.id.primary_img2);
		
		intermediate_img1			=	(ImageView) findViewById(R.id.intermediate_img1);
		
		seondary_img1			=	(ImageView) findViewById(R.id.seondary_img1);
		seondary_img2			=	(ImageView) findViewById(R.id.seondary_img2);
		
		
		fiterwithyear 				= (Spinner) findViewById(R.id.fiterwithyear);
		// The Arabic locale gets its own spinner background drawable, and every other language
		// uses the default.
		if (Constants.alllocallang.equals("ar")) {
			fiterwithyear.setBackgroundResource(R.drawable.bgspinner_ar);
		}else{
			fiterwithyear.setBackgroundResource(R.drawable.bg_spinner);
		}
		
		// Without a network no request is made, so loadallDatas and filterSpinnerSort never run
		// and the screen keeps the layout's defaults.
		if (LibraryHelper.isNetworkAvailable(Teacher_award.this) == true) {
			new CallServerData().execute();
		} else {
			Toast.makeText(Teacher_award.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
		}
		
		// Opens the description screen with the raw response string; if tapped before the first
		// response arrives, the extra is null or empty.
		teacheraward_details.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent tapage=new Intent(Teacher_award.this, TeacherAwardDescription.class);
				tapage.putExtra("jsonstr", jsonStr);
				startActivity(tapage);
					
			}
		});
		
		// Opens the image-only winners screen with the same raw response extra.
		seelastyerwinners.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent tapage=new Intent(Teacher_award.this, TeacherAwardOnlyImage.class);
				tapage.putExtra("jsonstr", jsonStr);				
				startActivity(tapage);
			}
		});
		
		// This first decision uses only the card type; CallServerData repeats it and also hides
		// the button when the server reports status "0".
		if(type_of_card.equals("5")){
			applyfor_teacheraward.setVisibility(View.GONE);	
		}else{
			applyfor_teacheraward.setVisibility(View.VISIBLE);	
		}
		
		// Users who are logged in (islog from BaseActivity) get a popup with a link to the awards
		// portal; anyone else is sent to the Login screen. The popup's submit and close buttons
		// both just dismiss it.
		applyfor_teacheraward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if (islog) {
					// The popup layout is inflated fresh on each tap, and the new dialog replaces
					// the one held in the dialog field.
					View	viewdialog2=Teacher_award.this.getLayoutInflater().inflate(R.layout.teacheraward_popup_newlink, null);	
					gotolink		=	(TextView) viewdialog2.findViewById(R.id.gotolink);
					alert_submit			=	(Button) viewdialog2.findViewById(R.id.alert_submit);
					alert_closebtn			=	(Button) viewdialog2.findViewById(R.id.closebtn);
					
					gotolink.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View paramView) {
							// Opens the portal address in a browser through ACTION_VIEW with the
							// BROWSABLE category.
							Intent i = new Intent();
							i.setAction(Intent.ACTION_VIEW);
							i.addCategory(Intent.CATEGORY_BROWSABLE);
							i.setData(Uri.parse("http://awards.example/portal"));
							startActivity(i);
						}
					});
					
					AlertDialog.Builder b=new Builder(Teacher_award.this);
					// Not cancelable, so the popup closes only through its close or submit button.
					b.setCancelable(false);
					b.setView(viewdialog2);
					dialog=b.create();
					alert_closebtn.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View paramView) {
	                      dialog.dismiss();
						}
					});
					alert_submit.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View paramView) {
	                      dialog.dismiss();
						}
					});
					
					dialog.show();
				}else{
					
					Intent tapage=new Intent(Teacher_award.this, Login.class);
					startActivity(tapage);
				}
								
			}
		});
		
		
		// Shows the intermediate winner (type "2") in a detail popup built from the inter_fir
		// fields as they are at the moment of the tap. Name, school, title and description switch
		// to their _ar versions for Arabic, while email, contact and year are shown as stored.
		intermediatecheckmoredetails_btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				View viewdialog2	=	Teacher_award.this.getLayoutInflater().inflate(R.layout.teacheraward_popup_details, null);	
				alert_teacher_username			=	(TextView) viewdialog2.findViewById(R.id.alert_teacher_username);
				alert_emaildetails			=	(TextView) viewdialog2.findViewById(R.id.alert_emaildetails);
				alert_contact_details			=	(TextView) viewdialog2.findViewById(R.id.alert_contact_details);
				alert_schoolname			=	(TextView) viewdialog2.findViewById(R.id.alert_schoolname);
				alert_awardyear			=	(TextView) viewdialog2.findViewById(R.id.alert_awardyear);
				alert_projecttitle			=	(TextView) viewdialog2.findViewById(R.id.alert_projecttitle);
				alert_project_details			=	(TextView) viewdialog2.findViewById(R.id.alert_project_details);
				alert_img			=	(ImageView) viewdialog2.findViewById(R.id.alert_img);
				alert_closebtn			=	(Button) viewdialog2.findViewById(R.id.alert_closebtn);
				
				// The photo string is a full URL once the slot has been filled; while the slot is
				// empty the "" value shows the loading drawable set for empty URIs.
				ImageLoader.getInstance().displayImage(inter_firphoto, alert_img, imageOptions23);
				
				if (Constants.alllocallang.equals("ar")) {
				alert_teacher_username.setText(inter_fir_username_ar);
				alert_schoolname.setText(inter_fir_school_name_ar);
				alert_projecttitle.setText(inter_fir_project_title_ar);
				alert_project_details.setText(inter_fir_project_desc_ar);
				} else{
				alert_teacher_username.setText(inter_fir_username);
				alert_schoolname.setText(inter_fir_school_name);
				alert_projecttitle.setText(inter_fir_project_title);
				alert_project_details.setText(inter_fir_project_desc);
				}
				alert_emaildetails.setText(inter_fir_email);
				alert_contact_details.setText(inter_fir_contact);
				alert_awardyear.setText(inter_fir_award_year);
				
				
				
				AlertDialog.Builder b=new Builder(Teacher_award.this);
				b.setCancelable(false);
				b.setView(viewdialog2);
				// A local final dialog is used, so the close button dismisses this popup and
				// leaves the shared dialog field untouched.
				final AlertDialog	dialogpopup=b.create();
				alert_closebtn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View paramView) {
						dialogpopup.dismiss();
					}
				});
	
				dialogpopup.show();
			}
		});
		
		
		// Same detail popup as the intermediate one, filled from the first primary slot (pri_fir).
		primarycheckmoredetails_btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				View viewdialog2	=	Teacher_award.this.getLayoutInflater().inflate(R.layout.teacheraward_popup_details, null);	
				alert_teacher_username			=	(TextView) viewdialog2.findViewById(R.id.alert_teacher_username);
				alert_emaildetails			=	(TextView) viewdialog2.findViewById(R.id.alert_emaildetails);
				alert_contact_details			=	(TextView) viewdialog2.findViewById(R.id.alert_contact_details);
				alert_schoolname			=	(TextView) viewdialog2.findViewById(R.id.alert_schoolname);
				alert_awardyear			=	(TextView) viewdialog2.findViewById(R.id.alert_awardyear);
				alert_projecttitle			=	(TextView) viewdialog2.findViewById(R.id.alert_projecttitle);
				alert_project_details			=	(TextView) viewdialog2.findViewById(R.id.alert_project_details);
				alert_img			=	(ImageView) viewdialog2.findViewById(R.id.alert_img);
				alert_closebtn			=	(Button) viewdialog2.findViewById(R.id.alert_closebtn);
				
				ImageLoader.getInstance().displayImage(pri_firphoto, alert_img, imageOptions23);
				
				if (Constants.alllocallang.equals("ar")) {
				alert_teacher_username.setText(pri_fir_username_ar);
				alert_schoolname.setText(pri_fir_school_name_ar);
				alert_projecttitle.setText(pri_fir_project_title_ar);
				alert_project_details.setText(pri_fir_project_desc_ar);
				} else{
				alert_teacher_username.setText(pri_fir_username);
				alert_schoolname.setText(pri_fir_school_name);
				alert_projecttitle.setText(pri_fir_project_title);
				alert_project_details.setText(pri_fir_project_desc);
				}
				alert_emaildetails.setText(pri_fir_email);
				alert_contact_details.setText(pri_fir_contact);
				alert_awardyear.setText(pri_fir_award_year);
				
				
				
				AlertDialog.Builder b=new Builder(Teacher_award.this);
				b.setCancelable(false);
				b.setView(viewdialog2);
				final AlertDialog	dialogpopup=b.create();
				alert_closebtn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View paramView) {
						dialogpopup.dismiss();
					}
				});
	
				dialogpopup.show();
			}
		});
		
		// Same detail popup, filled from the second primary slot (pri_sec).
		primarycheckmoredetails_btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				View viewdialog2	=	Teacher_award.this.getLayoutInflater().inflate(R.layout.teacheraward_popup_details, null);	
				alert_teacher_username			=	(TextView) viewdialog2.findViewById(R.id.alert_teacher_username);
				alert_emaildetails			=	(TextView) viewdialog2.findViewById(R.id.alert_emaildetails);
				alert_contact_details			=	(TextView) viewdialog2.findViewById(R.id.alert_contact_details);
				alert_schoolname			=	(TextView) viewdialog2.findViewById(R.id.alert_schoolname);
				alert_awardyear			=	(TextView) viewdialog2.findViewById(R.id.alert_awardyear);
				alert_projecttitle			=	(TextView) viewdialog2.findViewById(R.id.alert_projecttitle);
				alert_project_details			=	(TextView) viewdialog2.findViewById(R.id.alert_project_details);
				alert_img			=	(ImageView) viewdialog2.findViewById(R.id.alert_img);
				alert_closebtn			=	(Button) viewdialog2.findViewById(R.id.alert_closebtn);
				
				ImageLoader.getInstance().displayImage(pri_secphoto, alert_img, imageOptions23);
				
				if (Constants.alllocallang.equals("ar")) {
				alert_teacher_username.setText(pri_sec_username_ar);
				alert_schoolname.setText(pri_sec_school_name_ar);
				alert_projecttitle.setText(pri_sec_project_title_ar);
				alert_project_details.setText(pri_sec_project_desc_ar);
				} else{
				alert_teacher_username.setText(pri_sec_username);
				alert_schoolname.setText(pri_sec_school_name);
				alert_projecttitle.setText(pri_sec_project_title);
				alert_project_details.setText(pri_sec_project_desc);
				}
				alert_emaildetails.setText(pri_sec_email);
				alert_contact_details.setText(pri_sec_contact);
				alert_awardyear.setText(pri_sec_award_year);
				
				
				
				AlertDialog.Builder b=new Builder(Teacher_award.this);
				b.setCancelable(false);
				b.setView(viewdialog2);
				final AlertDialog	dialogpopup=b.create();
				alert_closebtn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View paramView) {
						dialogpopup.dismiss();
					}
				});
	
				dialogpopup.show();
			}
		});
		
		// Same detail popup, filled from the first secondary slot (sec_fir).
		seondarycheckmoredetails_btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				View viewdialog2	=	Teacher_award.this.getLayoutInflater().inflate(R.layout.teacheraward_popup_details, null);	
				alert_teacher_username			=	(TextView) viewdialog2.findViewById(R.id.alert_teacher_username);
				alert_emaildetails			=	(TextView) viewdialog2.findViewById(R.id.alert_emaildetails);
				alert_contact_details			=	(TextView) viewdialog2.findViewById(R.id.alert_contact_details);
				alert_schoolname			=	(TextView) viewdialog2.findViewById(R.id.alert_schoolname);
				alert_awardyear			=	(TextView) viewdialog2.findViewById(R.id.alert_awardyear);
				alert_projecttitle			=	(TextView) viewdialog2.findViewById(R.id.alert_projecttitle);
				alert_project_details			=	(TextView) viewdialog2.findViewById(R.id.alert_project_details);
				alert_img			=	(ImageView) viewdialog2.findViewById(R.id.alert_img);
				alert_closebtn			=	(Button) viewdialog2.findViewById(R.id.alert_closebtn);
				
				ImageLoader.getInstance().displayImage(sec_firphoto, alert_img, imageOptions23);
				
				if (Constants.alllocallang.equals("ar")) {
				alert_teacher_username.setText(sec_fir_username_ar);
				alert_schoolname.setText(sec_fir_school_name_ar);
				alert_projecttitle.setText(sec_fir_project_title_ar);
				alert_project_details.setText(sec_fir_project_desc_ar);
				} else{
				alert_teacher_username.setText(sec_fir_username);
				alert_schoolname.setText(sec_fir_school_name);
				alert_projecttitle.setText(sec_fir_project_title);
				alert_project_details.setText(sec_fir_project_desc);
				}
				alert_emaildetails.setText(sec_fir_email);
				alert_contact_details.setText(sec_fir_contact);
				alert_awardyear.setText(sec_fir_award_year);
				
				
				
				AlertDialog.Builder b=new Builder(Teacher_award.this);
				b.setCancelable(false);
				b.setView(viewdialog2);
				final AlertDialog	dialogpopup=b.create();
				alert_closebtn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View paramView) {
						dialogpopup.dismiss();
					}
				});
	
				dialogpopup.show();
			}
		});
		
		// Same detail popup, filled from the second secondary slot (sec_sec).
		seondarycheckmoredetails_btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				View viewdialog2	=	Teacher_award.this.getLayoutInflater().inflate(R.layout.teacheraward_popup_details, null);	
				alert_teacher_username			=	(TextView) viewdialog2.findViewById(R.id.alert_teacher_username);
				alert_emaildetails			=	(TextView) viewdialog2.findViewById(R.id.alert_emaildetails);
				alert_contact_details			=	(TextView) viewdialog2.findViewById(R.id.alert_contact_details);
				alert_schoolname			=	(TextView) viewdialog2.findViewById(R.id.alert_schoolname);
				alert_awardyear			=	(TextView) viewdialog2.findViewById(R.id.alert_awardyear);
				alert_projecttitle			=	(TextView) viewdialog2.findViewById(R.id.alert_projecttitle);
				alert_project_details			=	(TextView) viewdialog2.findViewById(R.id.alert_project_details);
				alert_img			=	(ImageView) viewdialog2.findViewById(R.id.alert_img);
				alert_closebtn			=	(Button) viewdialog2.findViewById(R.id.alert_closebtn);
				
				ImageLoader.getInstance().displayImage(sec_secphoto, alert_img, imageOptions23);
				
				if (Constants.alllocallang.equals("ar")) {
				alert_teacher_username.setText(sec_sec_username_ar);
				alert_schoolname.setText(sec_sec_school_name_ar);
				alert_projecttitle.setText(sec_sec_project_title_ar);
				alert_project_details.setText(sec_sec_project_desc_ar);
				} else{
				alert_teacher_username.setText(sec_sec_username);
				alert_schoolname.setText(sec_sec_school_name);
				alert_projecttitle.setText(sec_sec_project_title);
				alert_project_details.setText(sec_sec_project_desc);
				}
				alert_emaildetails.setText(sec_sec_email);
				alert_contact_details.setText(sec_sec_contact);
				alert_awardyear.setText(sec_sec_award_year);
				
				
				
				AlertDialog.Builder b=new Builder(Teacher_award.this);
				b.setCancelable(false);
				b.setView(viewdialog2);
				final AlertDialog	dialogpopup=b.create();
				alert_closebtn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View paramView) {
						dialogpopup.dismiss();
					}
				});
				dialogpopup.show();
			}
		});
	}
	/**
	 * Rebuilds the five winner slots from all_awardsarraylist for the year in fiteryearsend, then
	 * sets the texts, row visibility and photos. It first clears every slot, then walks the list
	 * in order and skips awards from other years. Type "1" fills pri_fir and pri_sec in turn, type
	 * "3" fills sec_fir and sec_sec in turn, and type "2" fills inter_fir. For example, three type
	 * "1" awards for the year go to pri_fir, then pri_sec, then pri_fir again, so the third one
	 * replaces the first.
	 */
	private void loadallDatas() {
		pri_fir_username = "";pri_fir_username_ar = "";pri_fir_project_title = "";pri_fir_project_title_ar = "";pri_fir_project_desc = "";pri_fir_project_desc_ar = "";
		pri_firphoto ="";pri_fir_school_name = "";pri_fir_school_name_ar = "";pri_fir_cprno= "";pri_fir_award_year= "";pri_fir_email = "";pri_fir_contact = "";
		
		pri_sec_username = "";pri_sec_username_ar = "";pri_sec_project_title = "";pri_sec_project_title_ar = "";pri_sec_project_desc = "";pri_sec_project_desc_ar = "";
		pri_secphoto ="";pri_sec_school_name = "";pri_sec_school_name_ar = "";pri_sec_cprno= "";pri_sec_award_year= "";pri_sec_email = "";pri_sec_contact = "";
		
		inter_fir_username = "";inter_fir_username_ar = "";inter_fir_project_title = "";inter_fir_project_title_ar = "";inter_fir_project_desc = "";inter_fir_project_desc_ar = "";
		inter_firphoto ="";inter_fir_school_name = "";inter_fir_school_name_ar = "";inter_fir_cprno= "";inter_fir_award_year= "";inter_fir_email = "";inter_fir_contact = "";
		
		sec_fir_username = "";sec_fir_username_ar = "";sec_fir_project_title = "";sec_fir_project_title_ar = "";sec_fir_project_desc = "";sec_fir_project_desc_ar = "";
		sec_firphoto ="";sec_fir_school_name = "";sec_fir_school_name_ar = "";sec_fir_cprno= "";sec_fir_award_year= "";sec_fir_email = "";sec_fir_contact = "";
		
		sec_sec_username = "";sec_sec_username_ar = "";sec_sec_project_title = "";sec_sec_project_title_ar = "";sec_sec_project_desc = "";sec_sec_project_desc_ar = "";
		sec_secphoto ="";sec_sec_school_name = "";sec_sec_school_name_ar = "";sec_sec_cprno= "";sec_sec_award_year= "";sec_sec_email = "";sec_sec_contact = "";
		
		// Resetting both flags makes every pass start with the first slot of each type.
		primaryflags="1";secondaryflags="1";
		// This test uses the whole list, not only the chosen year. If awards exist but none match
		// the year, the container stays visible and each empty slot row is hidden below instead.
		if (all_awardsarraylist.size()==0) {
			noawarsin_text.setVisibility(View.VISIBLE);
			overalllinear.setVisibility(View.GONE);
		}else{
			noawarsin_text.setVisibility(View.GONE);
			overalllinear.setVisibility(View.VISIBLE);
		}
		// Both keys read here are present in every map, because CallServerData puts all keys into
		// each entry.
		for (int allawards = 0; allawards < all_awardsarraylist.size(); allawards++) {
			String typearwidcvalue=all_awardsarraylist.get(allawards).get("award_types_award_type_id");
			String awaryearvalue=all_awardsarraylist.get(allawards).get("award_year");
			// fiteryearsend is on the left of equals, so the year test cannot throw even if a map
			// value were null.
			if (fiteryearsend.equals(awaryearvalue) && typearwidcvalue.equals("1")) {
				// A flag of "1" sends this award to the first primary slot and switches the flag
				// to "2" for the next match.
				if (primaryflags.equals("1")) {
					primaryflags="2";
					String contact=all_awardsarraylist.get(allawards).get("contact");
					String email=all_awardsarraylist.get(allawards).get("email");
					String award_year=all_awardsarraylist.get(allawards).get("award_year");
					String cprno=all_awardsarraylist.get(allawards).get("cprno");
					String school_name_ar=all_awardsarraylist.get(allawards).get("school_name_ar");
					String school_name=all_awardsarraylist.get(allawards).get("school_name");
					String project_desc_ar=all_awardsarraylist.get(allawards).get("project_desc_ar");
					String project_desc=all_awardsarraylist.get(allawards).get("project_desc");
					String project_title_ar=all_awardsarraylist.get(allawards).get("project_title_ar");
					String project_title=all_awardsarraylist.get(allawards).get("project_title");
					String name=all_awardsarraylist.get(allawards).get("name");
					String name_ar=all_awardsarraylist.get(allawards).get("name_ar");
					String photo=all_awardsarraylist.get(allawards).get("photo");
					
					pri_fir_contact = contact;
					pri_fir_email = email;
					pri_fir_award_year = award_year;
					pri_fir_cprno = cprno;
					pri_fir_school_name_ar = school_name_ar;
					pri_fir_school_name = school_name;
					pri_fir_project_desc_ar = project_desc_ar;
					pri_fir_project_desc = project_desc;
					pri_fir_project_title_ar = project_title_ar;
					pri_fir_project_title = project_title;
					pri_fir_username = name;
					pri_fir_username_ar = name_ar;
					pri_firphoto = photo;
				}else if (primaryflags.equals("2")) {
					primaryflags="1";
					String contact=all_awardsarraylist.get(allawards).get("contact");
					String email=all_awardsarraylist.get(allawards).get("email");
					String award_year=all_awardsarraylist.get(allawards).get("award_year");
					String cprno=all_awardsarraylist.get(allawards).get("cprno");
					String school_name_ar=all_awardsarraylist.get(allawards).get("school_name_ar");
					String school_name=all_awardsarraylist.get(allawards).get("school_name");
					String project_desc_ar=all_awardsarraylist.get(allawards).get("project_desc_ar");
					String project_desc=all_awardsarraylist.get(allawards).get("project_desc");
					String project_title_ar=all_awardsarraylist.get(allawards).get("project_title_ar");
					String project_title=all_awardsarraylist.get(allawards).get("project_title");
					String name=all_awardsarraylist.get(allawards).get("name");
					String name_ar=all_awardsarraylist.get(allawards).get("name_ar");
					String photo=all_awardsarraylist.get(allawards).get("photo");
					
					pri_sec_contact = contact;
					pri_sec_email = email;
					pri_sec_award_year = award_year;
					pri_sec_cprno = cprno;
					pri_sec_school_name_ar = school_name_ar;
					pri_sec_school_name = school_name;
					pri_sec_project_desc_ar = project_desc_ar;
					pri_sec_project_desc = project_desc;
					pri_sec_project_title_ar = project_title_ar;
					pri_sec_project_title = project_title;
					pri_sec_username = name;
					pri_sec_username_ar = name_ar;
					pri_secphoto = photo;
				}else{
					primaryflags="1";
				}
			}else if (fiteryearsend.equals(awaryearvalue) && typearwidcvalue.equals("3")) {
				if (secondaryflags.equals("1")) {
					secondaryflags="2";
					String contact=all_awardsarraylist.get(allawards).get("contact");
					String email=all_awardsarraylist.get(allawards).get("email");
					String award_year=all_awardsarraylist.get(allawards).get("award_year");
					String cprno=all_awardsarraylist.get(allawards).get("cprno");
					String school_name_ar=all_awardsarraylist.get(allawards).get("school_name_ar");
					String school_name=all_awardsarraylist.get(allawards).get("school_name");
					String project_desc_ar=all_awardsarraylist.get(allawards).get("project_desc_ar");
					String project_desc=all_awardsarraylist.get(allawards).get("project_desc");
					String project_title_ar=all_awardsarraylist.get(allawards).get("project_title_ar");
					String project_title=all_awardsarraylist.get(allawards).get("project_title");
					String name=all_awardsarraylist.get(allawards).get("name");
					String name_ar=all_awardsarraylist.get(allawards).get("name_ar");
					String photo=all_awardsarraylist.get(allawards).get("photo");
					
					sec_fir_contact = contact;
					sec_fir_email = email;
					sec_fir_award_year = award_year;
					sec_fir_cprno = cprno;
					sec_fir_school_name_ar = school_name_ar;
					sec_fir_school_name = school_name;
					sec_fir_project_desc_ar = project_desc_ar;
					sec_fir_project_desc = project_desc;
					sec_fir_project_title_ar = project_title_ar;
					sec_fir_project_title = project_title;
					sec_fir_username = name;
					sec_fir_username_ar = name_ar;
					sec_firphoto = photo;
				}else if (secondaryflags.equals("2")) {
					secondaryflags="1";
					String contact=all_awardsarraylist.get(allawards).get("contact");
					String email=all_awardsarraylist.get(allawards).get("email");
					String award_year=all_awardsarraylist.get(allawards).get("award_year");
					String cprno=all_awardsarraylist.get(allawards).get("cprno");
					String school_name_ar=all_awardsarraylist.get(allawards).get("school_name_ar");
					String school_name=all_awardsarraylist.get(allawards).get("school_name");
					String project_desc_ar=all_awardsarraylist.get(allawards).get("project_desc_ar");
					String project_desc=all_awardsarraylist.get(allawards).get("project_desc");
					String project_title_ar=all_awardsarraylist.get(allawards).get("project_title_ar");
					String project_title=all_awardsarraylist.get(allawards).get("project_title");
					String name=all_awardsarraylist.get(allawards).get("name");
					String name_ar=all_awardsarraylist.get(allawards).get("name_ar");
					String photo=all_awardsarraylist.get(allawards).get("photo");
					
					sec_sec_contact = contact;
					sec_sec_email = email;
					sec_sec_award_year = award_year;
					sec_sec_cprno = cprno;
					sec_sec_school_name_ar = school_name_ar;
					sec_sec_school_name = school_name;
					sec_sec_project_desc_ar = project_desc_ar;
					sec_sec_project_desc = project_desc;
					sec_sec_project_title_ar = project_title_ar;
					sec_sec_project_title = project_title;
					sec_sec_username = name;
					sec_sec_username_ar = name_ar;
					sec_secphoto = photo;
				}else{
					secondaryflags="1";
				}
			}else if (fiteryearsend.equals(awaryearvalue) && typearwidcvalue.equals("2")) {
				String contact=all_awardsarraylist.get(allawards).get("contact");
				String email=all_awardsarraylist.get(allawards).get("email");
				String award_year=all_awardsarraylist.get(allawards).get("award_year");
				String cprno=all_awardsarraylist.get(allawards).get("cprno");
				String school_name_ar=all_awardsarraylist.get(allawards).get("school_name_ar");
				String school_name=all_awardsarraylist.get(allawards).get("school_name");
				String project_desc_ar=all_awardsarraylist.get(allawards).get("project_desc_ar");
				String project_desc=all_awardsarraylist.get(allawards).get("project_desc");
				String project_title_ar=all_awardsarraylist.get(allawards).get("project_title_ar");
				String project_title=all_awardsarraylist.get(allawards).get("project_title");
				String name=all_awardsarraylist.get(allawards).get("name");
				String name_ar=all_awardsarraylist.get(allawards).get("name_ar");
				String photo=all_awardsarraylist.get(allawards).get("photo");
				
				inter_fir_contact = contact;
				inter_fir_email = email;
				inter_fir_award_year = award_year;
				inter_fir_cprno = cprno;
				inter_fir_school_name_ar = school_name_ar;
				inter_fir_school_name = school_name;
				inter_fir_project_desc_ar = project_desc_ar;
				inter_fir_project_desc = project_desc;
				inter_fir_project_title_ar = project_title_ar;
				inter_fir_project_title = project_title;
				inter_fir_username = name;
				inter_fir_username_ar = name_ar;
				inter_firphoto = photo;
			}
		}
		// Arabic shows the _ar name and school, and the visibility tests use the _ar fields too.
		// Any filled slot has a non-empty photo URL because CallServerData adds a prefix, so a
		// filled slot is never hidden. Only slots still at "" after the reset disappear.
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
			
			if (pri_fir_username_ar.equals("") && pri_fir_school_name_ar.equals("") && pri_firphoto.equals("")) {
				primary1lin.setVisibility(View.GONE);
			} else{
				primary1lin.setVisibility(View.VISIBLE);
			}
			
			if (pri_sec_username_ar.equals("") && pri_sec_school_name_ar.equals("") && pri_secphoto.equals("")) {
				primary2lin.setVisibility(View.GONE);
			} else{
				primary2lin.setVisibility(View.VISIBLE);
			}
			
			if (sec_fir_username_ar.equals("") && sec_fir_school_name_ar.equals("") && sec_firphoto.equals("")) {
				secondry1lin.setVisibility(View.GONE);
			} else{
				secondry1lin.setVisibility(View.VISIBLE);
			}
			
			if (sec_sec_username_ar.equals("") && sec_sec_school_name_ar.equals("") && sec_secphoto.equals("")) {
				secondry2lin.setVisibility(View.GONE);
			} else{
				secondry2lin.setVisibility(View.VISIBLE);
			}
			
			if (inter_fir_username_ar.equals("") && inter_fir_school_name_ar.equals("") && inter_firphoto.equals("")) {
				interlin.setVisibility(View.GONE);
			} else{
				interlin.setVisibility(View.VISIBLE);
			}
			
			// A group container is hidden only when both of its slots are empty; one filled slot
			// keeps the group visible with the empty row hidden.
			if (pri_fir_username_ar.equals("") && pri_fir_school_name_ar.equals("") && pri_firphoto.equals("") && 
					pri_sec_username_ar.equals("") && pri_sec_school_name_ar.equals("") && pri_secphoto.equals("")) {
				primary_overall.setVisibility(View.GONE);
			} else{
				primary_overall.setVisibility(View.VISIBLE);
			}
			
			if (sec_sec_username_ar.equals("") && sec_sec_school_name_ar.equals("") && sec_secphoto.equals("") && 
					sec_fir_username_ar.equals("") && sec_fir_school_name_ar.equals("") && sec_firphoto.equals("")) {
				secondry_overall.setVisibility(View.GONE);
			} else{
				secondry_overall.setVisibility(View.VISIBLE);
			}
		} else{
			// Non-Arabic languages use the plain name and school fields, with the same visibility
			// rules as the Arabic branch.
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
			} else{
				primary1lin.setVisibility(View.VISIBLE);
			}
			
			if (pri_sec_username.equals("") && pri_sec_school_name.equals("") && pri_secphoto.equals("")) {
				primary2lin.setVisibility(View.GONE);
			} else{
				primary2lin.setVisibility(View.VISIBLE);
			}
			
			if (sec_fir_username.equals("") && sec_fir_school_name.equals("") && sec_firphoto.equals("")) {
				secondry1lin.setVisibility(View.GONE);
			} else{
				secondry1lin.setVisibility(View.VISIBLE);
			}
			
			if (sec_sec_username.equals("") && sec_sec_school_name.equals("") && sec_secphoto.equals("")) {
				secondry2lin.setVisibility(View.GONE);
			} else{
				secondry2lin.setVisibility(View.VISIBLE);
			}
			
			if (inter_fir_username.equals("") && inter_fir_school_name.equals("") && inter_firphoto.equals("")) {
				interlin.setVisibility(View.GONE);
			} else{
				interlin.setVisibility(View.VISIBLE);
			}
			
			if (pri_fir_username.equals("") && pri_fir_school_name.equals("") && pri_firphoto.equals("") && 
					pri_sec_username.equals("") && pri_sec_school_name.equals("") && pri_secphoto.equals("")) {
				primary_overall.setVisibility(View.GONE);
			} else{
				primary_overall.setVisibility(View.VISIBLE);
			}
			
			if (sec_fir_username.equals("") && sec_fir_school_name.equals("") && sec_firphoto.equals("") && 
					sec_sec_username.equals("") && sec_sec_school_name.equals("") && sec_secphoto.equals("")) {
				secondry_overall.setVisibility(View.GONE);
			} else{
				secondry_overall.setVisibility(View.VISIBLE);
			}
		}
		// Photos are requested for all five image views, including hidden rows. An empty slot
		// passes "", which shows the empty-URI drawable.
		ImageLoader.getInstance().displayImage(pri_firphoto, primary_img1, imageOptions2);
		ImageLoader.getInstance().displayImage(pri_secphoto, primary_img2, imageOptions2);
		ImageLoader.getInstance().displayImage(inter_firphoto, intermediate_img1, imageOptions2);
		ImageLoader.getInstance().displayImage(sec_firphoto, seondary_img1, imageOptions2);
		ImageLoader.getInstance().displayImage(sec_secphoto, seondary_img2, imageOptions2);
	
	}
	/**
	 * Shows the winners section only when there is at least one year, and hides the past-winners
	 * button when there is exactly one year. It then gives the spinner a new adapter and restores
	 * filterpostions. Setting the adapter and the selection makes the spinner call onItemSelected
	 * once with flagsortfilter false, which is only swallowed. For example, after a response with
	 * filterpostions 2 the automatic callback sets the flag true. When the user then picks index
	 * 0, that year is sent, filterpostions becomes 0, the flag goes back to false and a new
	 * request starts.
	 */
	private void filterSpinnerSort() {
		if (yearfiltercat.size()==0) {
			winnerlin.setVisibility(View.GONE);
		}else{
			winnerlin.setVisibility(View.VISIBLE);
		}
		if(yearfiltercat.size() == 1)
		{
			seelastyerwinners.setVisibility(View.GONE);
		}else{
			seelastyerwinners.setVisibility(View.VISIBLE);
		}
		
		// A new adapter on each call means the spinner always reflects the yearfiltercat list
		// built by the latest successful parse.
		filterdataAdapter = new ArrayAdapter<String>(this,R.layout.spinnertoplayout,yearfiltercat);
		filterdataAdapter.setDropDownViewResource(R.layout.spinnerbottomlayout);
		fiterwithyear.setAdapter(filterdataAdapter); 
		fiterwithyear.setSelection(filterpostions);
		fiterwithyear.setOnItemSelectedListener(new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
			String selectedYear = arg0.getItemAtPosition(arg2).toString();
			// the first callback comes from setSelection and is skipped
			if(flagsortfilter)
			{
				if(arg2 == 0)
				{
					fiteryearsend = "";
				}
				// Stores the selected spinner text as the year to request, so the next response
				// and loadallDatas both use it.
				fiteryearsend = selectedYear;
				// Clearing the flag first means the callback caused by the adapter rebuild after
				// the new response is swallowed again.
				flagsortfilter = false;
				// Saved so filterSpinnerSort can reselect this year after the adapter is
				// recreated.
				filterpostions=arg2;
				if (LibraryHelper.isNetworkAvailable(Teacher_award.this) == true) {
					new CallServerData().execute();
				} else {
					Toast.makeText(Teacher_award.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
				}
				
			}else{
				flagsortfilter = true;
				Log.e("fgd","dhfghb");
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			Log.e("dfg","dfdf");
		}
			});
	}
	/**
	 * Storage permission pair that selectImage requests under code 1 when either permission is
	 * missing.
	 */
	private static String[] PERMISSIONS_STORAGE = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Request code used by requestPermission and the only code that onRequestPermissionsResult
	 * examines.
	 */
	private static final int PERMISSION_REQUEST_CODE = 200;

	/**
	 * Asks for write and then read storage permission in that order, so grant results index 0 and
	 * 1 match write and read.
	 */
	private void requestPermission() {
		ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
	}

	/**
	 * Only results for code 200 are looked at. The two booleans capture whether write and read
	 * were granted, and no further action depends on them.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				if (grantResults.length > 0) {
					boolean WRITE_EXTERNAL = grantResults[0] == PackageManager.PERMISSION_GRANTED;
					boolean READ_EXTERNAL = grantResults[1] == PackageManager.PERMISSION_GRANTED;
				}

				break;
		}
	}

	/**
	 * Shows a choice between picking a file from the library and cancelling. Each tap first checks
	 * both storage permissions; if either is missing, it requests them under code 1 and does
	 * nothing more for that tap, so the user has to choose again. A library pick opens an
	 * ACTION_GET_CONTENT chooser with request code 2, and onActivityResult handles the returned
	 * file.
	 */
	private void selectImage() {
		final CharSequence[] items = {getString(R.string.choosefromlibrary), getString(R.string.Cancel)};
		
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Teacher_award.this);
		builder.setTitle(getString(R.string.selectpdffiles));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int permission1 = ActivityCompat.checkSelfPermission(Teacher_award.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int permission2 = ActivityCompat.checkSelfPermission(Teacher_award.this, Manifest.permission.READ_EXTERNAL_STORAGE);
				if (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(Teacher_award.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
				} else {
					// This branch compares the item with an empty string, and leads to camera
					// capture under request code 1 after checking the camera permission.
					if (items[which].equals("")) {
						int permissionCamera = ActivityCompat.checkSelfPermission(Teacher_award.this, android.Manifest.permission.CAMERA);
						if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(Teacher_award.this, new String[]{android.Manifest.permission.CAMERA}, 1);
						} else {
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(cameraIntent, 1);
						}
					} else if (items[which].equals(getString(R.string.choosefromlibrary))) {
						Intent intent = new Intent();
						String[] mimetypes = { "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
								"application/vnd.ms-powerpoint",
								"application/vnd.openxmlformats-officedocument.presentationml.presentation",
								"application/vnd.ms-excel",
								"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/plain", "application/pdf", "application/zip" };
						// Sets the intent's content type from this combined string; the mimetypes
						// array above is not attached to the intent.
						intent.setType("pdf/*|doc/*|docx/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						// Always show the chooser (if there are multiple options available)
						startActivityForResult(Intent.createChooser(intent, "Select One"), 2);
					} else if (items[which].equals(getString(R.string.Cancel))) {
						dialog.dismiss();
					}
				}
			}
		});
		builder.show();
	}

	/**
	 * Only RESULT_OK results are handled, and each request code stores the chosen file in
	 * picturePath for the upload. Code 1 takes the camera's "data" thumbnail, compresses it to
	 * JPEG at quality 90 and writes it to the external storage root under the current time in
	 * milliseconds. Code 2 asks the content resolver for the MediaStore DATA path of the returned
	 * URI.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			
			if (requestCode == 1) {
				Bundle extras = data.getExtras();
				Bitmap photo = (Bitmap) extras.get("data");
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
				// The name is the millisecond timestamp plus ".jpg", for example "12345.jpg", and
				// the label shows the part after the last "/".
				File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
				FileOutputStream fo;
				try {
					// Write errors are only printed, and the paths below are set even if the file
					// could not be written.
					destination.createNewFile();
					fo = new FileOutputStream(destination);
					fo.write(bytes.toByteArray());
					fo.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				String uri = "file://" + destination;
				picturePath = "" + destination;
				alert_uploadimagepath = uri;
               String tempname = alert_uploadimagepath.substring(alert_uploadimagepath.lastIndexOf("/") + 1);
				alert_uploadtext.setText(tempname);
				
				
			} else if (requestCode == 2) {
				// Asks the content resolver for the single DATA column of the returned URI and
				// takes the first row as the file's path.
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
				cursor.close();

				String uri = "file://" + picturePath;
				String tempname = "" + picturePath;
				alert_uploadimagepath = uri;
				// The name is the part after the last "/" and the extension the part after the
				// last ".". For example, "/x/report.final.docx" gives "report.final.docx" and
				// "docx". A path with no "." yields the whole path as the extension, since
				// lastIndexOf returns -1 and adding 1 gives 0.
				String filename = tempname.substring(tempname.lastIndexOf("/") + 1);
				String ext = tempname.substring(tempname.lastIndexOf(".") + 1); 
				// Matching is case-sensitive, so only lowercase "pdf", "docx" and "doc" are
				// accepted. Any other extension shows a toast, although picturePath has already
				// been set to the chosen path.
				if(ext.equals("pdf")){
					imagepath = filename;
					alert_uploadtext.setText(filename);
					}else if(ext.equals("docx")){
						imagepath = filename;
						alert_uploadtext.setText(filename);
					}else if(ext.equals("doc")){
						imagepath = filename;
						alert_uploadtext.setText(filename);
					}else{
						Toast.makeText(Teacher_award.this,"Please select pdf,docx,doc files", Toast.LENGTH_LONG).show();
					}  
			}
		}
	}
	 
	/**
	 * Builds the rounded-corner display options (corner radius 30) and initialises the ImageLoader
	 * singleton. The configuration lowers loader thread priority by two, keeps only one size of
	 * each image in memory, names disk cache files by MD5 and caps the disk cache. The options are
	 * static, so every instance of this screen shares them, and they are rebuilt each time
	 * onCreate runs.
	 */
	public static void initImageLoader(Context context) {
		imageOptions2= new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loadingpng)
		.showImageForEmptyUri(R.drawable.loadingpng)
		.showImageOnFail(R.drawable.defaultimage)
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.displayer(new RoundedBitmapDisplayer(30))
		.build();
		ImageLoaderConfiguration.Builder builder=new ImageLoaderConfiguration.Builder(context);
		builder.threadPriority(Thread.NORM_PRIORITY -2);
		builder.defaultDisplayImageOptions(imageOptions2);
		builder.denyCacheImageMultipleSizesInMemory();
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
		builder.diskCacheSize(50*1024*1024); //50mb
		// LIFO means the most recently requested image is loaded first, which suits views that
		// were just shown.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		builder.writeDebugLogs();
		ImageLoader.getInstance().init(builder.build());
		
		
		imageOptions23= new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loadingpng)
		.showImageForEmptyUri(R.drawable.loadingpng)
		.showImageOnFail(R.drawable.defaultimage)
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.displayer(new RoundedBitmapDisplayer(30))
		.build();
		ImageLoaderConfiguration.Builder builder2=new ImageLoaderConfiguration.Builder(context);
		builder2.threadPriority(Thread.NORM_PRIORITY -2);
		builder2.defaultDisplayImageOptions(imageOptions23);
		builder2.denyCacheImageMultipleSizesInMemory();
		builder2.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		builder2.diskCacheSize(50*1024*1024); //50mb
		builder2.tasksProcessingOrder(QueueProcessingType.LIFO);
		builder2.writeDebugLogs();
		ImageLoader.getInstance().init(builder.build());
		
		
	}
	
	/**
	 * Fetches all award data for fiteryearsend off the main thread, then parses it and refreshes
	 * the screen on the main thread. A progress dialog that cannot be cancelled blocks the UI
	 * while the request runs.
	 */
	private class CallServerData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Teacher_award.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Posts one parameter, award_year, to the awards service through ServiceHandler, and
			// stores the raw body in jsonStr, which may be null.
			ServiceHandler sh = new ServiceHandler();
			
			// Making a request to url and getting response
			List<NameValuePair> params = new ArrayList<NameValuePair>(3);
			
			jsonStr="";
    		// Empty on the very first load; later requests carry the year chosen in the spinner.
    		params.add(new BasicNameValuePair("award_year", fiteryearsend)); // passing yearsend filter
			jsonStr = sh.makeServiceCall("http://awards.example/portal/admin/webservices/awards_api", ServiceHandler.POST,params); // admin/webservices/awards_api
			Log.d("Response: ", "> " + jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Any exception from dismissing the dialog is swallowed, and pDialog is cleared either
			// way.
			try {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			} catch (Exception e) {

			} finally {
				pDialog = null;
			}
			// Only a null response is reported as a network failure here. An empty or malformed
			// body passes this check, and the JSONException from parsing is caught and printed
			// instead.
			if (jsonStr != null) {
				try {
					// The lists are replaced before parsing, so a parse error partway through
					// leaves whatever was collected so far for loadallDatas to use.
					yearfiltercat = new ArrayList<String>();
					award_yearsarraylist= new ArrayList<HashMap<String,String>>();
					award_typesarraylist= new ArrayList<HashMap<String,String>>();
					all_awardsarraylist= new ArrayList<HashMap<String,String>>();
					
					JSONObject jsonobj= new JSONObject(jsonStr);
					
					// award_btn_status
					String award_btn_status = jsonobj.getString("award_btn_status");
					JSONObject jsonObj1 = new JSONObject(award_btn_status);
					// get Data from award_btn_status
					id_award_btn_statusjsonObj = jsonObj1.getString("id");
					button_name_award_btn_statusjsonObj = jsonObj1.getString("button_name");
					status_award_btn_statusjsonObj = jsonObj1.getString("status");
					
					// Server status "0" hides the apply button whatever the card type; any other
					// status falls back to the card-type rule from onCreate.
					if(status_award_btn_statusjsonObj.equals("0")){
						applyfor_teacheraward.setVisibility(View.GONE);
					}else{
						if(type_of_card.equals("5")){
							applyfor_teacheraward.setVisibility(View.GONE);
						}else{
							applyfor_teacheraward.setVisibility(View.VISIBLE);
						}
					}
					
					// award_content
					String award_content = jsonobj.getString("award_content");
					JSONObject jsonObj2 = new JSONObject(award_content);
					// get Data from award_content
					content = jsonObj2.getString("content");
					content_ar = jsonObj2.getString("content_ar");
					
					// all_awards
					String all_awards = jsonobj.getString("all_awards");
					JSONArray jsonArray_all_awards = new JSONArray(all_awards);
					// Each all_awards entry becomes one map. getString throws a JSONException when
					// a key is missing, which stops parsing of this entry and of all later
					// sections.
					for (int all_award_array = 0; all_award_array < jsonArray_all_awards.length(); all_award_array++) {
						HashMap<String, String> sub_all_award_array = new HashMap<String, String>();
						JSONObject jsonObj3 = jsonArray_all_awards.getJSONObject(all_award_array);
						// get Data from all_awards
						
						String id = jsonObj3.getString("id");
						String users_user_id = jsonObj3.getString("users_user_id");
						String project_title = jsonObj3.getString("project_title");
						String project_desc = jsonObj3.getString("project_desc");
						String project_title_ar = jsonObj3.getString("project_title_ar");
						String project_desc_ar = jsonObj3.getString("project_desc_ar");
						String filepath = jsonObj3.getString("filepath");
						String award_types_award_type_id = jsonObj3.getString("award_types_award_type_id");
						String award_status = jsonObj3.getString("award_status");
						String award_year = jsonObj3.getString("award_year");
						String user_id = jsonObj3.getString("user_id");
						String name = jsonObj3.getString("name");
						String name_ar = jsonObj3.getString("name_ar");
						String email = jsonObj3.getString("email");
						String contact = jsonObj3.getString("contact");
						String status = jsonObj3.getString("status");
						String cprno = jsonObj3.getString("cprno");
						String photocard = jsonObj3.getString("photocard");
						String school_name = jsonObj3.getString("school_name");
						String school_name_ar = jsonObj3.getString("school_name_ar");
						String thumb_photo = jsonObj3.getString("thumb_photo");
						String photo = jsonObj3.getString("photo");

						sub_all_award_array.put("id", id);
						sub_all_award_array.put("users_user_id", users_user_id);
						sub_all_award_array.put("project_title", project_title);
						sub_all_award_array.put("project_desc", project_desc);
						sub_all_award_array.put("project_title_ar", project_title_ar);
						sub_all_award_array.put("project_desc_ar", project_desc_ar);
						sub_all_award_array.put("filepath", filepath);
						sub_all_award_array.put("award_types_award_type_id", award_types_award_type_id);
						sub_all_award_array.put("award_status", award_status);
						sub_all_award_array.put("award_year", award_year);
						sub_all_award_array.put("user_id", user_id);
						sub_all_award_array.put("name", name);
						sub_all_award_array.put("name_ar", name_ar);
						sub_all_award_array.put("email", email);
						sub_all_award_array.put("contact", contact);
						sub_all_award_array.put("status", status);
						sub_all_award_array.put("cprno", cprno);
						sub_all_award_array.put("photocard", photocard);
						sub_all_award_array.put("school_name", school_name);
						sub_all_award_array.put("school_name_ar", school_name_ar);
						// Both photo values are turned into full URLs by prefixing the users'
						// asset folder, so a stored photo is never empty. loadallDatas relies on
						// this when it decides which rows to show.
						sub_all_award_array.put("thumb_photo", "http://awards.example/portal/assets/users/"+thumb_photo);
						sub_all_award_array.put("photo", "http://awards.example/portal/assets/users/"+photo);
						all_awardsarraylist.add(sub_all_award_array);
						
					}
					
					// award_years
					String award_year = jsonobj.getString("award_years");
					JSONArray jsonArray_award_year = new JSONArray(award_year);
					for (int year_array = 0; year_array < jsonArray_award_year.length(); year_array++) {
						HashMap<String, String> sub_year_array = new HashMap<String, String>();
						JSONObject jsonObj5 = jsonArray_award_year.getJSONObject(year_array);
						// get Data from award_years
						String tot = jsonObj5.getString("tot");
						String award_year_award_year = jsonObj5.getString("award_year");

						sub_year_array.put("tot", tot);
						sub_year_array.put("award_year", award_year_award_year);
						award_yearsarraylist.add(sub_year_array);
						yearfiltercat.add(jsonObj5.getString("award_year"));
						// Supplies the default year on first load. With award_years [A, B] and an
						// empty filter, A is chosen on the first pass and later passes leave it
						// alone. Index 0 then matches the default filterpostions of 0.
						if(fiteryearsend.equals(""))
						{
							fiteryearsend = jsonArray_award_year.getJSONObject(0).getString("award_year");
						}
					}
					
					//award_types
					String award_types = jsonobj.getString("award_types");
					JSONArray jsonArray_award_types = new JSONArray(award_types);
					for (int award_types_array = 0; award_types_array < jsonArray_award_types.length(); award_types_array++) {
						HashMap<String, String> sub_award_types_array = new HashMap<String, String>();
						JSONObject jsonObj6 = jsonArray_award_types.getJSONObject(award_types_array);
						// get Data from award_types
						
						String award_type_id = jsonObj6.getString("award_type_id");
						String title = jsonObj6.getString("title");
						String title_ar = jsonObj6.getString("title_ar");
						String description = jsonObj6.getString("description");
						String description_ar = jsonObj6.getString("description_ar");
						String total_awards = jsonObj6.getString("total_awards");
						String status = jsonObj6.getString("status");

						sub_award_types_array.put("award_type_id", award_type_id);
						sub_award_types_array.put("title", title);
						sub_award_types_array.put("title_ar", title_ar);
						sub_award_types_array.put("description", description);
						sub_award_types_array.put("description_ar", description_ar);
						sub_award_types_array.put("total_awards", total_awards);
						sub_award_types_array.put("status", status);
						award_typesarraylist.add(sub_award_types_array);
						
					}
					// Cleared so the spinner callback caused by the adapter rebuild in
					// filterSpinnerSort is swallowed.
					flagsortfilter = false;
	            }catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				Toast.makeText(Teacher_award.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
			}
			// Both run whether parsing succeeded, failed or got no response, so the screen always
			// matches the current contents of the lists.
			loadallDatas();
			filterSpinnerSort();
		}
	}
	//upload file and data to server
	private class UploadCallServerData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Teacher_award.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			jsonStr1="";
			try {
				CustomMultiPartEntity entity = new CustomMultiPartEntity();
				entity.setUploadProgressListener(Teacher_award.this);
				
				// The file is included only when a path was chosen. Otherwise an empty string part
				// keeps the "userfile" field in the request.
				if (!picturePath.equals("") && !picturePath.equals(null) && !picturePath.equals("null")) {
					// The whole file is read into memory before it is added as a stream body.
					byte[] bytes=convertToByteArray(new FileInputStream(new File(picturePath)));
					String picturePath2 = picturePath;
					tempname = picturePath2.substring(picturePath2.lastIndexOf("/") + 1);
					entity.addPart("userfile", new InputStreamBody(new ByteArrayInputStream(bytes),  tempname));
				}else{
					entity.addPart("userfile", new StringBody(""));
				}
				
				HttpClient httpclient = new DefaultHttpClient();
				// Sends the platform's default HTTP agent string, taken from the "http.agent"
				// system property, as the User-Agent.
				httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
				HttpPost  uploadPost=new HttpPost("http://awards.example/portal/admin/webservices/apply_teacher_award"); // admin/webservices/apply_teacher_award
				
				StringBody body = new StringBody(alert_titlesend);
				StringBody body2 = new StringBody(user_ids);
				StringBody body3 = new StringBody(alert_descsend);
				entity.addPart("userid", body2);
				
				// Arabic sends the same texts as "title_ar" and "desc_ar" with lang "ar"; any
				// other language sends "title" and "desc" with lang "en".
				if (Constants.alllocallang.equals("ar")) {
					StringBody body4 = new StringBody("ar");
					entity.addPart("title_ar", body);
					entity.addPart("lang", body4);
					entity.addPart("desc_ar", body3);
				}else{
					StringBody body4 = new StringBody("en");
					entity.addPart("title", body);
					entity.addPart("lang", body4);
					entity.addPart("desc", body3);
				}
				
				uploadPost.setEntity(entity);
				HttpResponse response = httpclient.execute(uploadPost);
				jsonStr1 = EntityUtils.toString(response.getEntity());
				Log.d("data from server", jsonStr1);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.d("Response: ", "> " + jsonStr1);

			return null;
		}
		
		/**
		 * Copies the stream one byte at a time until read returns -1 at end of stream, and returns
		 * everything read. The stream is not closed here.
		 */
		private byte[] convertToByteArray(InputStream inputStream)
		        throws IOException {
		    ByteArrayOutputStream bas = new ByteArrayOutputStream();
		    int read = inputStream.read();
		    while (read > -1) {
		        bas.write(read);
		        read = inputStream.read();
		    }
		    bas.flush();
		    return bas.toByteArray();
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
			// An empty jsonStr1 from a failed request passes this check and fails in JSON parsing
			// instead, where the exception is caught and printed.
			if (jsonStr1 != null) {
				try {
					JSONObject jsonobj= new JSONObject(jsonStr1);
					String success = jsonobj.getString("success");
					// On "false" only the "already_applied" entry of the errors object is shown; a
					// reply whose errors lack that key throws and is caught without any dialog.
					if (success.equals("false")) {
						String errors = jsonobj.getString("errors");
						JSONObject jsonObj1 = new JSONObject(errors);
						String errormsg = jsonObj1.getString("already_applied");
						LibraryHelper.alertmessage("Failed!", errormsg, Teacher_award.this);
						dialog.dismiss();
					} else if(success.equals("true")){
						String message = jsonobj.getString("message");
						LibraryHelper.alertmessage("Success", message, Teacher_award.this);
						dialog.dismiss();
					}else{
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				Toast.makeText(Teacher_award.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
			}
		}
	 }

	/**
	 * Receives the number of bytes the multipart entity has sent; the body is empty, so upload
	 * progress is not shown anywhere.
	 */
	@Override
	public void transferred(long num) {
		
	}
	
}
