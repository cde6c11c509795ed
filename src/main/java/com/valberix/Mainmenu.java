/*
 * Builds the app's main menu screen on top of the navigation layout it inherits. It fetches the
 * home slider, the ad banner and the card status in the background. Each menu tile starts its own
 * screen; the deals and special-offers tiles send a user who is not logged in to Login instead.
 * CallServerData does the network calls in doInBackground, parses the results in onPostExecute
 * into slidearraylist and addslidearraylist, shows any card-expiry dialogs, and then calls
 * sliderInit, which binds both pagers and starts their auto-advance timers. Static flags in
 * Constants link this screen to the others: menuloading decides whether onCreate fetches, and
 * mainmenucountcreate and langflag make onResume recreate the screen. Confirming the expired-card
 * dialog wipes the stored login and rebuilds the menu as a logged-out user.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the menu screen and as the position-indexed item-click listener (onItemClick).
 * view_stub, settingbutton, tcc and mycardbutton are used here without being declared, so they
 * come from the Testnavi superclass.
 */
public class Mainmenu extends Testnavi implements AdapterView.OnItemClickListener{
	/**
	 * Request code used only by checkLocationPermission. onRequestPermissionsResult switches only
	 * on PERMISSION_REQUEST_CODE, so results for 99 fall through with no action.
	 */
	public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
	/**
	 * The activity itself, used as the Context for every Intent and for initImageLoader.
	 */
	Context xx=this;
	/**
	 * Shared by both AsyncTasks. Each onPreExecute replaces it, each onPostExecute sets it back to
	 * null, and onDestroy dismisses any dialog still held.
	 */
	private ProgressDialog pDialog;
	/**
	 * Raw responses written in doInBackground and read in onPostExecute. They are not cleared
	 * before a new run, so a run that skips a call, such as the expiry calls for a logged-out
	 * user, still holds the previous response.
	 */
	private String jsonStr,addjsonStr,expiredjson,expiredDatejsons,expiredDatejsonsreturn;
	SharedPreferences shared;
	private ViewPager mPager;
	/**
	 * Page data for the two pagers. Each CallServerData result builds new lists, and the adapters
	 * created in sliderInit keep references to them.
	 */
	ArrayList<HashMap<String, String>> slidearraylist,addslidearraylist;
	String[] name;
	/**
	 * Index of the next slider page the timer shows; Update wraps it to 0 once it reaches the list
	 * size.
	 */
	private int currentPage;
	/**
	 * Same role as currentPage, but for the ad pager.
	 */
	private int addcurrentPage;
	private ViewPager addpager;
	/**
	 * Static so initImageLoader, a static method, can build it; both adapters pass it to every
	 * displayImage call.
	 */
	private static DisplayImageOptions imageOptions2;
	/**
	 * islog mirrors the "AlreadyRegister" preference read in onCreate, and the expired-card dialog
	 * sets it to false.
	 */
	Boolean islog,is_confirm;
	ImageView teachercardtoset_img;
	ImageView addimg;
	TextView teachercardtoset;
	LinearLayout about_us_ll,almoallem_ll,
	article_ll,contact_us_ll,dealsandoffer_ll,
	photo_gallery_ll,specialoffers_ll,
	teachers_card_ll,events_ll,news_ll,teacheraward_ll;
	
	Intent in;
	Intent intent;
	final int PERMISSION_REQUEST_CODE = 200;
	/**
	 * Read from preferences; an empty value or "5" makes CallServerData skip both card-status
	 * requests.
	 */
	private String type_of_card = "";
	/**
	 * Loaded only when islog is true, so for a logged-out user it stays "" and is sent as the
	 * userid in that state.
	 */
	String ids = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both branches reset loginflagset, so it is 0 after this statement whatever it held
		// before.
		if(Constants.loginflagset==1){
			Constants.loginflagset=0;
		}else{
			Constants.loginflagset=0;
		}
		// Marks this screen as the login return target. The login-gated tiles overwrite it, which
		// is why onResume sets it again.
		Constants.logingotopagename="Mainmenu";
		super.onCreate(savedInstanceState);
		// Places the menu layout into the container from the base screen; every findViewById below
		// relies on this having run first.
		getLayoutInflater().inflate(R.layout.activity_mainmenu, view_stub); //inflate

		// Must run before either adapter calls ImageLoader.getInstance().displayImage, because it
		// also sets imageOptions2, which the adapters read.
		initImageLoader(xx);
		shared = getSharedPreferences(Constants.PREF_NAME,
				Context.MODE_PRIVATE);
		
		islog = shared.getBoolean("AlreadyRegister", false);
		type_of_card=shared.getString("type_of_card", "");
		settingbutton.setVisibility(View.VISIBLE);
		// tcc is made visible in both branches; only mycardbutton depends on the login state.
		if(islog==true)
		{
			ids=shared.getString("user_id", "");
			tcc.setVisibility(View.VISIBLE);
			mycardbutton.setVisibility(View.VISIBLE);
		}
		else{
			tcc.setVisibility(View.VISIBLE);
			mycardbutton.setVisibility(View.GONE);
		
		}
		dealsandoffer_ll=(LinearLayout)findViewById(R.id.dealsandoffer_ll);
		// Login-gated tile. A logged-out user is sent to Login with the target page name in
		// logingotopagename. mainmenucountcreate is set to 1 so that onResume recreates this menu
		// when it comes back to the front.
		dealsandoffer_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tells onPause that the coming pause is in-app navigation, so a logged-out user
				// gets loginmenucount 0 rather than 1; onResume clears the flag again.
				Constants.onflag=true;
				if(islog)
				{
					in = new Intent(xx, Dealsofferscomp.class);
					startActivity(in);
				}
				else
				{
					Constants.mainmenucountcreate=1;
					Constants.teachercardmenucountcreate=1;
					Constants.logingotopagename="Dealsofferscomp";
					in = new Intent(xx, Login.class);
					startActivity(in);
				}
			
			}
		});
		specialoffers_ll=(LinearLayout)findViewById(R.id.specialoffers_ll);
		// Works like the deals tile, but records "Specialoffers" as the page to open.
		specialoffers_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Constants.onflag=true;
				if(islog)
				{
					in = new Intent(xx, Specialoffers.class);
					startActivity(in);
				}
				else
				{
					Constants.logingotopagename="Specialoffers";
					Constants.mainmenucountcreate=1;
					Constants.teachercardmenucountcreate=1;
					in = new Intent(xx, Login.class);
					startActivity(in);
				}
			
			}
		});
		teachercardtoset_img=(ImageView)findViewById(R.id.teachercardtoset_img);
		// The image, the label and the tile each open Teacherscard directly, with no login check.
		teachercardtoset_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Constants.onflag=true;
				in = new Intent(xx, Teacherscard.class);
				startActivity(in);
			
			}
		});
		teachercardtoset=(TextView)findViewById(R.id.teachercardtoset);
		teachercardtoset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Constants.onflag=true;
				in = new Intent(xx, Teacherscard.class);
				startActivity(in);
			
			}
		});
		teachers_card_ll=(LinearLayout)findViewById(R.id.teachers_card_ll);
		teachers_card_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Constants.onflag=true;
				in = new Intent(xx, Teacherscard.class);
				startActivity(in);
			
			}
			
				
			
		});
	
		news_ll=(LinearLayout)findViewById(R.id.news_ll);
		news_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Constants.onflag=true;
				in = new Intent(xx, News.class);
				startActivity(in);
			
			}
		});
		events_ll=(LinearLayout)findViewById(R.id.events_ll);
		// This tile opens EventPage, while position 2 in onItemClick opens Event_listing.
		events_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Constants.onflag=true;
				in = new Intent(xx, EventPage.class);
				startActivity(in);
			
			}
		});
		photo_gallery_ll=(LinearLayout)findViewById(R.id.photo_gallery_ll);
		photo_gallery_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Constants.onflag=true;
				in = new Intent(xx, PhotoGallery.class);
				startActivity(in);
			
			}
		});
		almoallem_ll=(LinearLayout)findViewById(R.id.almoallem_ll);
		almoallem_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Constants.onflag=true;
				in = new Intent(xx, Almoallem.class);
				startActivity(in);
			
			}
		});
		article_ll=(LinearLayout)findViewById(R.id.article_ll);
		article_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Constants.onflag=true;
				in = new Intent(xx, Articles.class);
				startActivity(in);
			
			}
		});
		about_us_ll=(LinearLayout)findViewById(R.id.about_us_ll);
		about_us_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Constants.onflag=true;
				in = new Intent(xx, Aboutus.class);
				startActivity(in);
			
			}
		});
		contact_us_ll=(LinearLayout)findViewById(R.id.contact_us_ll);
		contact_us_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Constants.onflag=true;
				in = new Intent(xx, Contactus.class);
				startActivity(in);
			
			}
		});
		teacheraward_ll=(LinearLayout)findViewById(R.id.teacheraward_ll);
		teacheraward_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Constants.onflag=true;
				in = new Intent(xx, Teacher_award.class);
				startActivity(in);
			
			}
		});
		
		 //call permission function
        requestPermission();
        
        // State machine shared through Constants. A value of "1" skips the fetch once and moves to
        // "2". A value of "2", or anything else, resets to "0" and fetches. For example, "1" on
        // one creation skips loading, and the next creation, seeing "2", loads.
        if(Constants.menuloading.equals("1"))
        {
        	Constants.menuloading="2";
        }else if(Constants.menuloading.equals("2"))
        {
        	Constants.menuloading="0";
        	 // With no network only a toast appears. sliderInit is then never called, so both
        	 // pagers stay without an adapter.
        	 if (LibraryHelper.isNetworkAvailable(Mainmenu.this)) {
		        	new CallServerData().execute();
		         } else {
		          Toast.makeText(Mainmenu.this, Constants.networkfailuremsg,
		        	Toast.LENGTH_LONG).show();
		         }
        }else
        {
        	Constants.menuloading="0";
           if (LibraryHelper.isNetworkAvailable(Mainmenu.this)) {
	        	new CallServerData().execute();
	         } else {
	          Toast.makeText(Mainmenu.this, Constants.networkfailuremsg,
	        	Toast.LENGTH_LONG).show();
	         }
        }

	}
	  /**
	   * Asks for all four permissions under code 200 on every creation; the results arrive in
	   * onRequestPermissionsResult.
	   */
	  private void requestPermission() {
	        ActivityCompat.requestPermissions(Mainmenu.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
	    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog left by a running task so that it is not kept on a window
		// that is going away.
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}
	/**
	 * Posts the user id to the apply_renewal service. It is started only by the OK button of the
	 * card-expired dialog, and its progress dialog cannot be cancelled.
	 */
	private class ReCallServerData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Mainmenu.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			// The 3 is only the list's starting capacity; a single pair is added.
			List<NameValuePair> params = new ArrayList<NameValuePair>(3);
			params.add(new BasicNameValuePair("userid", ids));
			String url = "http://portal.example/cards/admin/webservices/apply_renewal";
			expiredDatejsonsreturn = sh.makeServiceCall(url, 2, params);
			Log.d("Response: ", "> " + expiredDatejsonsreturn);
			return null;

		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			try {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			} catch (Exception e) {
			} finally {
				pDialog = null;
			}
		    
		    // A null response is only logged; the user sees nothing beyond the dismissed progress
		    // dialog.
		    if(expiredDatejsonsreturn!=null){
				
				try {
					JSONObject jsonObj = new JSONObject(expiredDatejsonsreturn);
				    // "success" shows a toast, "fail" shows the server message in a dialog whose
				    // OK resets menuloading, and any other status goes to a generic alert. A
				    // missing "status" or "message" key throws JSONException, which leads to the
				    // Server Busy alert.
				    if(jsonObj.getString("status").equals(new String("success"))){
				    	Toast.makeText(Mainmenu.this , R.string.phonnumbercollectcard, Toast.LENGTH_LONG).show();
				    }else if(jsonObj.getString("status").equals(new String("fail")))
				    {
				    String message=jsonObj.getString("message");
				    AlertDialog.Builder builder = new AlertDialog.Builder(Mainmenu.this);
					builder.setMessage(message);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				            	   Constants.menuloading="0";
				                   dialog.dismiss();
				               }
				           });
					AlertDialog alert = builder.create();
					alert.show();	 
				    
				    
				    }else
				    {
				    	LibraryHelper.alertmessage( "Can't reach url",jsonObj.getString("message"), Mainmenu.this);    
				    	  
				    } 
				} catch (JSONException e) {
					e.printStackTrace();
					LibraryHelper.alertmessage("Server Busy",getString(R.string.pleasetryagain), Mainmenu.this);  
				}

			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

		}
	}
	/**
	 * Main loader for this screen: up to two card-status calls, then the slider and ad calls, all
	 * on the worker thread. onPostExecute parses the results in that order.
	 */
	private class CallServerData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Mainmenu.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			// Unlike ReCallServerData, the user can cancel this progress dialog.
			pDialog.setCancelable(true);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> params = new ArrayList<NameValuePair>(3);
			List<NameValuePair> params1 = new ArrayList<NameValuePair>(3);
			// Card status is requested only when the user is logged in and type_of_card is neither
			// empty nor "5". Both requests send the same userid.
			if(islog){
				List<NameValuePair> params2 = new ArrayList<NameValuePair>(3);
				if(!type_of_card.equals(""))
				{
					if(!type_of_card.equals("5"))
					{
						params2.add(new BasicNameValuePair("userid", ids));
						params1.add(new BasicNameValuePair("userid", ids));
						String expierUrl = "https://portal.example/cards/admin/webservices/card_expiry_status";
						expiredjson = sh.makeServiceCall(expierUrl, 2, params2);
						
						String expierDateUrl =	"https://portal.example/cards/admin/webservices/card_renewal_status";
						expiredDatejsons = sh.makeServiceCall(expierDateUrl, 2, params1);
				
					}
				}
			}else{
				Log.d("Response: ", "> user not login");
			}
		
			
			String url_select="";
			String ads="ad_info";
			// Both branches pick the same endpoint; only the lang value differs, "ar" when the app
			// language is Arabic and "en" otherwise.
			if(Constants.alllocallang.equals("ar"))
			{
			 url_select = "slider_list";
			 params.add(new BasicNameValuePair("lang", "ar"));	
			}
			else
			{
			 url_select = "slider_list";
			 params.add(new BasicNameValuePair("lang", "en"));
			}
			url_select = "http://portal.example/cards/admin/webservices/"+url_select;
			ads ="http://portal.example/cards/admin/webservices/"+ads;
			jsonStr = sh.makeServiceCall(url_select, ServiceHandler.POST, params);
			// The ad request reuses params, so it also carries the lang pair.
			addjsonStr = sh.makeServiceCall(ads, ServiceHandler.POST, params);
			
			Log.d("Response: ", "> " + expiredjson);
			Log.d("Response: ", "> " + jsonStr);
			Log.d("Response: ", "> " + addjsonStr);
			Log.d("Response: ", "> " + expiredDatejsons);
			return null;

		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			try {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			} catch (Exception e) {
			} finally {
				pDialog = null;
			}
			// the screen was left or recreated while loading: its dialogs can no longer be shown
			if (isFinishing() || isDestroyed()) return;
			// New lists on each run, so the adapters sliderInit creates never see pages from an
			// earlier load.
			slidearraylist=new ArrayList<HashMap<String, String>>();
			addslidearraylist=new ArrayList<HashMap<String, String>>();
			
			
			// A "success" expiry status leads on to the renewal-status check. A "fail" status
			// carrying the message "expired" shows the logout dialog, but only to a logged-in
			// user.
			if (expiredjson!= null) {
				try {
					JSONObject jsonObj = new JSONObject(expiredjson);
					
					if(jsonObj.getString("status").equals(new String("success"))){
						Log.e("ServiceHandler", jsonObj.getString("message"));
						
						 if (expiredDatejsons!= null) {
								   try {
									   JSONObject jsondate = new JSONObject(expiredDatejsons);
										// When button_status is "yes", shows a dialog the user
										// cannot cancel. Its OK starts ReCallServerData if the
										// network is up. A missing days, button_status or
										// renewal_status key throws and ends up in the catch
										// below.
										if(jsondate.getString("status").equals(new String("success"))){
		                                        String days=jsondate.getString("days");
		                                        String button_status=jsondate.getString("button_status");
		                                        String renewal_status=jsondate.getString("renewal_status");
		              							if(button_status.equals("yes")){
		              								 AlertDialog.Builder builder = new AlertDialog.Builder(Mainmenu.this);
		          						     		  builder.setMessage(R.string.cardexpired);
		          						     		  builder.setCancelable(false);
		          						     		  builder.setNegativeButton(R.string.Ok, new DialogInterface.OnClickListener() {
		          						     	               public void onClick(DialogInterface dialog, int id) {
		          						     	            	  dialog.dismiss();
		          						     	            	  
		          						     	            	      Constants.menuloading="0";
		          						     	            	    if (LibraryHelper.isNetworkAvailable(Mainmenu.this)) {
		          						     	            	 	new ReCallServerData().execute();
		          						     	            	     } else {
		          						     	            	      Toast.makeText(Mainmenu.this, Constants.networkfailuremsg,
		          						     	            	    	Toast.LENGTH_LONG).show();
		          						     	            	     }
		          						     	               }
		          						     	           });
		          						     		  AlertDialog alert = builder.create();
		          						     		  alert.show();	
		              								
		              							}
		              							if(renewal_status.equals("yes")){
		              								if(!button_status.equals("no")){
		              									if(button_status.equals("yes"))
		              									{
		              										
		              									}
		              								}
		              								
		              							}
										}else if(jsondate.getString("status").equals(new String("fail"))){
						                    	                        	
										}
									   
								    }catch (JSONException e) {
									   // The error is only printed; the slider and ad parsing
									   // below still runs because each section has its own try.
									   e.printStackTrace();
								    }

								} else {
									Log.e("ServiceHandler", "Couldn't get any data from the url");
								}
						
					}else if(jsonObj.getString("status").equals(new String("fail"))){
                    	 String	 abcd=jsonObj.getString("message");
                    	 if(abcd.equals("expired")){
	                      	    if(islog)
		                      	{
                      	         AlertDialog.Builder builderdd = new AlertDialog.Builder(Mainmenu.this);
	                      		  builderdd.setMessage(R.string.expiredcard);
	                      		  builderdd.setCancelable(false);
	                      		  builderdd.setNegativeButton(R.string.Ok, new DialogInterface.OnClickListener() {
	                      	               public void onClick(DialogInterface dialog, int id) {
	                      	           	    // Clears every stored login field but keeps the
	                      	           	    // language, sets app_first to "no", and commits
	                      	           	    // synchronously. recreate then runs onCreate again,
	                      	           	    // which reads AlreadyRegister as false and hides
	                      	           	    // mycardbutton.
	                      	           	    SharedPreferences.Editor editor = getSharedPreferences(Constants.PREF_NAME,MODE_PRIVATE).edit();
	                          				editor.putBoolean("AlreadyRegister", false);
	                          				editor.putString("lang", Constants.alllocallang);
	                          				editor.putString("username", "");
	                          				editor.putString("name_ar", "");
	                          				editor.putString("user_id", "");
	                          				editor.putString("schools_school_id", "");
	                          				editor.putString("contact", "");
	                          				editor.putString("type_of_card","");
	                          				editor.putString("app_first", "no");
	                          				Constants.loginmenucountcreate=1;
	                          				islog = false;
	                          				Constants.menuloading="0";
	                          				editor.commit();
	                              	    dialog.dismiss();
	                              	    recreate();
	                      	               }
	                      	           });
	                      		  AlertDialog alert1 = builderdd.create();
	                      		  alert1.show();
		                      	}
                    	 }else if(abcd.equals("user not found")){
                    		 // The other "fail" messages are logged and change nothing on screen.
                    		 Log.e("ServiceHandler", jsonObj.getString("message"));
                    	 }
                    	 else if(abcd.equals("user id is empty")){
                    		 Log.e("ServiceHandler", jsonObj.getString("message"));
                    	 }else{
                    		 Log.e("ServiceHandler", jsonObj.getString("message"));
                    	 }
					}
				    
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
			// Keeps a slider item only if its photo is neither empty nor the text "null". photo
			// and photo_ar get the slider asset base prefix, and title, link and desc are copied
			// as sent. For example, with 3 items where the second has photo "", the list holds 2
			// maps and the pager shows 2 pages.
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					
					if(jsonObj.getString("status").equals(new String("success"))){
					    
					    String all_sliders = jsonObj.getString("all_sliders"); //array
						JSONArray resultArray = new JSONArray(all_sliders);
					     for (int i = 0; i < resultArray.length(); i++) {
						JSONObject simpleitem = resultArray.getJSONObject(i);
						String image=simpleitem.getString("photo");
						if(!image.equals("")&& !image.equals(null) &&!image.equals("null")) {
						HashMap<String, String> map = new HashMap<String, String>();
			
						// adding each child node to HashMap key => value
						map.put("title", simpleitem.getString("title"));
						map.put("link", simpleitem.getString("link"));
						map.put("desc", simpleitem.getString("desc"));
						map.put("photo", "http://portal.example/cards/assets/slider/"+simpleitem.getString("photo"));
						map.put("photo_ar", "http://portal.example/cards/assets/slider/"+simpleitem.getString("photo_ar"));

						
						slidearraylist.add(map);
						
						}
					}
					}else if(jsonObj.getString("status").equals(new String("failure"))){
					
					}
				    
				} catch (JSONException e) {
					// A parse error shows the Server Busy alert. Items added before the error stay
					// in slidearraylist, and sliderInit still runs.
					e.printStackTrace();
					LibraryHelper.alertmessage("Server Busy",getString(R.string.pleasetryagain), Mainmenu.this);    	  
				}

			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
			
			// Only the first element of ad_detail is used, so the ad pager always has 0 or 1 page.
			// The ad's link is stored as "" and its description under "desc".
			if (addjsonStr != null) {
				try {
					
					JSONObject jsonObj = new JSONObject(addjsonStr);
					if(jsonObj.getString("status").equals(new String("success"))){
					    
					    String ad_detail = jsonObj.getString("ad_detail"); //array
						JSONArray resultArray = new JSONArray(ad_detail);
						if(resultArray.length()>0){
						JSONObject simpleitem = resultArray.getJSONObject(0);
						String image=simpleitem.getString("image");
						if(!image.equals("")&& !image.equals(null) &&!image.equals("null")) {
						HashMap<String, String> map = new HashMap<String, String>();
			
						// adding each child node to HashMap key => value
						map.put("ad_id", simpleitem.getString("ad_id"));
						map.put("title", simpleitem.getString("title"));
						map.put("link", "");
						map.put("desc", simpleitem.getString("description"));
						map.put("photo", "http://portal.example/cards/assets/ad/"+simpleitem.getString("image"));

				        addslidearraylist.add(map);
						
						}
						}
					}else if(jsonObj.getString("status").equals(new String("failure"))){
					
					}
				    
				} catch (JSONException e) {
					// Ad parse errors are only printed, leaving the ad list empty or partly
					// filled.
					e.printStackTrace();
				}

			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
			
			
			
			
			
			
			// Runs whatever happened in the three sections above, so either pager may get an empty
			// list.
			sliderInit();

		}
	}
	/**
	 * Binds both pagers and their indicators, then starts two Timers. Each first fires after 5700
	 * ms and then every 5700 ms. The Timer threads post Runnables to Handlers created here on the
	 * main thread, because page changes must happen on the UI thread. Each call starts new timers
	 * and does not reset currentPage or addcurrentPage.
	 */
	private void sliderInit() 
	{
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(new MySliderAdapter(Mainmenu.this , slidearraylist));
		CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		final android.os.Handler handler = new android.os.Handler();
		final Runnable Update = new Runnable() {
			public void run() 
			{
				// With 3 pages, ticks show pages 0, 1 and 2; at 3 the index wraps and page 0 is
				// shown again. With an empty list every tick resets the index to 0.
				if (currentPage >= slidearraylist.size()) 
				{
					currentPage = 0;
				}
				// Post-increment: shows page currentPage, then moves the index on for the next
				// tick.
				mPager.setCurrentItem(currentPage++, true);
			}
		};

		Timer swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() 
		{
			@Override
			public void run() 
			{
				// Checked on the Timer thread; once the activity is destroyed, the task cancels
				// itself instead of posting more updates.
				if (isDestroyed()) cancel(); else handler.post(Update);
			}
		}, 5700, 5700);
		
		//ad slide
		addpager = (ViewPager)findViewById(R.id.addinpager);
		// Same setup as the slider above, but driven by the ad list and addcurrentPage.
		addpager.setAdapter(new AddMySliderAdapter(Mainmenu.this , addslidearraylist));
		CircleIndicator addindicator = (CircleIndicator) findViewById(R.id.addinindicator);
		addindicator.setViewPager(addpager);
		final android.os.Handler addhandler = new android.os.Handler();
		final Runnable addUpdate = new Runnable() {
			public void run() 
			{
				if (addcurrentPage >= addslidearraylist.size()) 
				{
					addcurrentPage = 0;
				}
				addpager.setCurrentItem(addcurrentPage++, true);
			}
		};
		Timer addswipeTimer = new Timer();
		addswipeTimer.schedule(new TimerTask() 
		{
			@Override
			public void run() 
			{
				if (isDestroyed()) cancel(); else addhandler.post(addUpdate);
			}
		}, 5700, 5700);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	   
	    // A logged-out user who is leaving through a tile or menu item (onflag true) gets
	    // loginmenucount 0; any other pause sets it to 1. onflag is cleared so that the next pause
	    // is judged fresh.
	    if(islog){
            tcc.setVisibility(View.VISIBLE);
			mycardbutton.setVisibility(View.VISIBLE);
	    }else{
	    	if(Constants.onflag){
	    	Constants.loginmenucount=0;
	    	Constants.onflag=false;
	    	}else{
	    		Constants.loginmenucount=1;
	    	}
	    	Constants.loginflagset=0;
	    	tcc.setVisibility(View.VISIBLE);
			mycardbutton.setVisibility(View.GONE);}
	    
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Restored here because the login-gated tiles overwrite it before opening Login.
	    Constants.logingotopagename="Mainmenu";
	    if(islog){
	    	Constants.loginmenucount=0;
            tcc.setVisibility(View.VISIBLE);
	    }else{
	    	tcc.setVisibility(View.VISIBLE);
	    }
	    Constants.onflag=false;
	    // langflag 1 means the screen is rebuilt to apply a language change. Both branches clear
	    // artlangflag1.
	    if(Constants.langflag==1){
	    	Constants.langflag=0; 
	    	Constants.artlangflag1=0;
	    	recreate();
	    }else{
	    	Constants.artlangflag1=0; 
	    	Constants.newslangflag1=0;
	    }
	    // Set by the login-gated tiles. It clears every per-screen language flag and rebuilds the
	    // menu. The else branch clears the same flags except newslangflag1, which was already
	    // cleared above unless langflag was 1, and does not rebuild.
	    if(Constants.mainmenucountcreate==1){
	    	Constants.mainmenucountcreate=0;
	    	 Constants.artlangflag1=0; 
	    	 Constants.newslangflag1=0;
	    	 Constants.contactuslangflag1=0;
	    	 Constants.mycardlangflag1=0;
	    	 Constants.dealsofferlistlangflag1=0;
	    	 Constants.dealsofferlangflag1=0;
	    	 Constants.spicalofferlistlangflag1=0;
	    	 Constants.eventlistlangflag1=0;
	    	 Constants.eventlangflag1=0;
	    	 Constants.almollemlistnextlangflag1=0;
	    	 Constants.almollemlistlangflag1=0;
	    	 Constants.almollemlangflag1=0;
	    	 Constants.photocatyearlangflag1=0;
	    	 Constants.photocatlangflag1=0;
	    	 Constants.photolangflag1=0;
	    	 Constants.loginlangflag1=0;
	    	 Constants.registerlangflag1=0;
	    	 Constants.gorgetpasslangflag1=0;
	    	 
		    	recreate();
		    	
		    }else{
		    	Constants.mainmenucountcreate=0;
		    	Constants.artlangflag1=0; 
		    	Constants.mycardlangflag1=0;
		    	Constants.contactuslangflag1=0;
		    	Constants.dealsofferlistlangflag1=0;
		    	Constants.dealsofferlangflag1=0;
		    	Constants.spicalofferlistlangflag1=0;
		    	Constants.eventlistlangflag1=0;
		    	Constants.eventlangflag1=0;
		    	Constants.almollemlistnextlangflag1=0;
		    	Constants.almollemlistlangflag1=0;
		    	Constants.almollemlangflag1=0;
		    	Constants.photocatyearlangflag1=0;
		    	Constants.photocatlangflag1=0;
		    	Constants.photolangflag1=0;
		    	Constants.loginlangflag1=0;
		    	Constants.registerlangflag1=0;
		    	Constants.gorgetpasslangflag1=0;
		    	 
		    }
	    Constants.loginflagset=0;
	}
  
	/**
	 * One page per map in data. The list is held by reference, so getCount reports its size at the
	 * moment it is asked.
	 */
	public class MySliderAdapter extends PagerAdapter
	{
		private ArrayList<Integer> images;
		private LayoutInflater inflater;
		private Context context;
		ArrayList<HashMap<String, String>> data;
		
		
		public MySliderAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) 
		{
			this.context = context;
			data=arraylist;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			container.removeView((View) object);
		}
		
		@Override
		public int getCount() 
		{
			return data.size();
		}
		
		/**
		 * Loads photo_ar when the app language is "ar" and photo otherwise. Tapping the page opens
		 * its link in a browser.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) 
		{
			View imageLayout = inflater.inflate(R.layout.home_slide, container, false);

			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			if(Constants.alllocallang.equals("ar"))
			{
			ImageLoader.getInstance().displayImage(data.get(position).get("photo_ar"), imageView, imageOptions2);
			}
			else
			{
			ImageLoader.getInstance().displayImage(data.get(position).get("photo"), imageView, imageOptions2);
			}
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					String slidelink=data.get(position).get("link");
					// An empty link makes the tap do nothing.
					if(slidelink.equals(""))
					{
						
					}else{
					if (!(slidelink.startsWith("http://") || slidelink.startsWith("https://")))
						slidelink = "http://" + slidelink;
					    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(slidelink));
					    startActivity(browserIntent);
					}
				}
			});
			// The page view itself is returned as the item key, which is why isViewFromObject
			// compares the view with that object.
			container.addView(imageLayout);
			return imageLayout;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view.equals(object);
		}
				
	}
	/**
	 * Same loading as MySliderAdapter, but always uses "photo" and sets no click handler, so the
	 * ad's empty link is never read.
	 */
	public class AddMySliderAdapter extends PagerAdapter
	{
		private ArrayList<Integer> images;
		private LayoutInflater inflater;
		private Context context;
		ArrayList<HashMap<String, String>> data;
		
		
		public AddMySliderAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) 
		{
			this.context = context;
			data=arraylist;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			container.removeView((View) object);
		}
		
		@Override
		public int getCount() 
		{
			return data.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) 
		{
			View imageLayout = inflater.inflate(R.layout.home_slide, container, false);

			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			ImageLoader.getInstance().displayImage(data.get(position).get("photo"), imageView, imageOptions2);
		
			// Inserts the page at index 0 of the container rather than appending it.
			container.addView(imageLayout, 0);
			return imageLayout;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view.equals(object);
		}
				
	}
	
	 /**
	  * Returns true at once if fine location is already granted. Otherwise it asks for it and
	  * returns false without waiting, first showing an explanation dialog when the system says one
	  * is due; the answer comes back later under code 99.
	  */
	 public boolean checkLocationPermission() {
	        if (ContextCompat.checkSelfPermission(this,
	                android.Manifest.permission.ACCESS_FINE_LOCATION)
	                != PackageManager.PERMISSION_GRANTED) {

	            // should we show an explanation?
	            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {

	                // show an explanation to the user asynchronously
	                new AlertDialog.Builder(this)
	                        .setTitle("Alow loction")
	                        .setMessage("App access locion")
	                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface
	                                                        dialog, int which) {

	                                //Prompt the user once explanation has been shown
	                            	ActivityCompat.requestPermissions(Mainmenu.this,
	                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_LOCATION);

	                            }
	                        })
	                        .create()
	                        .show();


	            } else {
	                // No explanation needed, we can request the permission.
	            	ActivityCompat.requestPermissions(this,
	                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_LOCATION);
	            }
	            return false;
	        } else {
	            return true;
	        }
	    }
	  
	    @Override
	    public void onRequestPermissionsResult(
	            int requestCode, String permissions[], int[] grantResults) {
	        switch (requestCode) {
	            // Reads the first two results, which follow the order of the array in
	            // requestPermission: write storage, then read storage.
	            case PERMISSION_REQUEST_CODE:
	                if (grantResults.length > 0) {
	                    boolean WRITE_EXTERNAL_STORAGE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
	                    boolean READ_EXTERNAL_STORAGE = grantResults[1] == PackageManager.PERMISSION_GRANTED;
	                }
	        }
	    }


private long mBackPressed;
/**
 * Two presses of back within this many milliseconds leave the screen. mBackPressed starts at 0, so
 * the first press always shows the toast.
 */
private static final int TIME_INTERVAL = 2000;
@Override
public void onBackPressed() {
	
	
  android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) findViewById(R.id.drawer_layout);
  // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms passes
  // because 10000 + 2000 > 11500. A press at 12500 ms would show the toast again. An open drawer
  // on either side goes straight to the base handling.
  if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis() || drawer.isDrawerOpen(android.support.v4.view.GravityCompat.START) || drawer.isDrawerOpen(android.support.v4.view.GravityCompat.END)) {	
   super.onBackPressed();
   return;
  
  }
  else { Toast.makeText(this, "Tap back button again to exit", Toast.LENGTH_SHORT).show();  }

  // Reached only after the toast; the early return skips it when the press is handled.
  mBackPressed = System.currentTimeMillis();
}
@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
	// Positions 0 to 7 each open one screen; any other position only sets the two flags. onflag
	// makes the following onPause treat the pause as in-app navigation.
	Constants.loginmenucount=0;
	Constants.onflag=true;
	if(position==0)
	{
		startActivity(new Intent(xx, Teacherscard.class));
		
	}
	if(position==1)
	{
		startActivity(new Intent(xx, News.class));
		
	}
	if(position==2)
	{
		startActivity(new Intent(xx, Event_listing.class));
		
	}
	if(position==3)
	{
		startActivity(new Intent(xx, PhotoGallery.class));
		
	}
	if(position==4)
	{
		startActivity(new Intent(xx, Almoallem.class));
		
	}
	if(position==5)
	{
		startActivity(new Intent(xx, Articles.class));
		
	}
	if(position==6)
	{
		startActivity(new Intent(xx, Aboutus.class));
		
	}
	if(position==7)
	{
		startActivity(new Intent(xx, Contactus.class));
		
	}

	
}

/**
 * Sets the shared display options (loading and empty-URI placeholder, failure image, memory
 * caching, resetting the view before loading, 300 ms fade-in) and the global loader setup. Called
 * on every onCreate.
 */
public static void initImageLoader(Context context) {
	// This configuration tuning is custom. You can tune every option, you may
	// tune some of them,
	// or you can create default configuration by
	// ImageLoaderConfiguration.createDefault(this);
	// method.
	imageOptions2 = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.loadingpng)
	.showImageForEmptyUri(R.drawable.loadingpng) 
	.showImageOnFail(R.drawable.defaultimage)
	.cacheInMemory(true)
	.resetViewBeforeLoading(true)
	.displayer(new FadeInBitmapDisplayer(300)).build();
	
	
	ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
			context);
	// Runs image decoding below normal priority so it competes less with the UI thread.
	config.threadPriority(Thread.NORM_PRIORITY - 2);
	config.defaultDisplayImageOptions(imageOptions2);
	// Keeps one size of each image URI in the memory cache instead of one per view size.
	config.denyCacheImageMultipleSizesInMemory();
	config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
	config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
	// LIFO loads the most recently requested images first, such as the page the user has just
	// swiped to.
	config.tasksProcessingOrder(QueueProcessingType.LIFO);
	config.writeDebugLogs(); // Remove for release app

	// Initialize ImageLoader with configuration.
	ImageLoader.getInstance().init(config.build());
}
	

}
