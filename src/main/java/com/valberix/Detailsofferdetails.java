/*
 * Shows the details of one offer. onCreate fills the screen from the launching Intent: contact
 * lines, addresses, a one-image slider and map markers are built from JSON-array strings, then the
 * link buttons and the like, dislike and rating controls are wired up. Three AsyncTasks post to
 * web services. CallServerData loads the like status, counts and ratings when the screen opens,
 * and LikedisCallServerData and RatingsCallServerData send the user's like choice or star rating
 * and refresh the counters. All three share the pDialog and jsonStr fields: each writes jsonStr on
 * its background thread and reads it in onPostExecute on the UI thread.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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
 * Implements View.OnClickListener so the contact TextViews created in onCreate can share the dial
 * handler in onClick.
 */
public class Detailsofferdetails extends BaseActivity implements View.OnClickListener {

	static final LatLng TutorialsPoint = new LatLng(26.2196,50.5725);

	/**
	 * Context handed to initImageLoader in onCreate.
	 */
	Context xx = this;
	/**
	 * Container that receives one TextView per contact number; it is emptied when the contact JSON
	 * array is empty.
	 */
	LinearLayout master;
	private ProgressBar progressBar;
	private RadioGroup myLinearLayout;
	ImageView img;
	WebView web;
	TextView[] t;
	TextView contact_id;
	TextView number_id;
	/**
	 * These strings start as "", but getStringExtra returns null for a key missing from the
	 * Intent, so after onCreate any of them may be null.
	 */
	String content = "";
	String content_ar = "";
	String company_name_ar = "";
	String title1 = "";
	String category_name_ar = "";
	String title1_ar = "";
	String price = "";
	String offer_price = "";
	String start_date = "";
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
	String company_name = "";
	String category_name = "";
	String contact = "";
	/**
	 * Filled at click time from the text shown in vistus, not from web_url directly.
	 */
	String vistuspageurl = "";
	String fb_link = "";
	String instagram_link = "";
	String address = "";
	String latitude = "";
	String longitude = "";
	String address_ar = "";
	/**
	 * ratingtext shows the overall rating score, while ratinmy shows this user's own rating.
	 */
	TextView title, bgtitle, vistus, address_txt,vendor,connectwithus,enddate, ratingtext;
	RatingBar ratinmy;
	CheckBox dislikecheckbox, likecheckbox;
	ImageView youtubeimgbutton1;
	ImageButton shareintimagebutton1, fb1, instagram1;
	/**
	 * The branch_* strings hold the raw JSON array text from the Intent; onCreate parses them for
	 * contacts and addresses, and loadgooglemap parses them for markers.
	 */
	String branch_contact = "";
	String user_ids = "";
	String branch_address = "";
	String branch_address_ar = "";
	String branch_latitude = "";
	String branch_longitude = "";
	/**
	 * Filled from youtube_link and snapchat_link only when CallServerData succeeds; until then
	 * they stay "" and their buttons ignore taps.
	 */
	String youtubeimgbuttonstr = "";
	String shareintimagebuttonstr = "";

	/**
	 * Response body shared by all three tasks: written in doInBackground and read in the matching
	 * onPostExecute.
	 */
	private String jsonStr = null;
	/**
	 * One dialog field shared by all three tasks; each onPreExecute replaces it and each
	 * onPostExecute dismisses it and sets it to null.
	 */
	ProgressDialog pDialog;
	/**
	 * Raw like state from the server: "1" liked, "0" disliked, anything else neither.
	 */
	String like_status = "";
	String user_rating = "";
	String totlikes = "";
	String totdislikes = "";
	String rating_score = "";
	/**
	 * Value posted by LikedisCallServerData, either "like" or "dislike", set by the checkbox that
	 * was tapped.
	 */
	String likestatus = "";
	/**
	 * Whole-number rating posted by RatingsCallServerData, written by the rating bar listener.
	 */
	String userratings = "";
	/**
	 * These mirror the checked state of the dislike and like boxes after each server reply.
	 */
	boolean unlikeflag = false;
	boolean likeflaf = false;
	boolean mainlikeflag = false;
	boolean maindislikeflag = false;
	/**
	 * False after a rating change made by the user, true after one made in code such as setRating
	 * in CallServerData.
	 */
	boolean flagsortfilter;
	private static ViewPager mPager;
	private static int currentPage = 0;
	/**
	 * Slider data, where each map holds a "photo" URL; onCreate adds at most one entry, taken from
	 * the first element of the image array.
	 */
	ArrayList<HashMap<String, String>> addslidearraylist;
	private ViewPager addpager;
	/**
	 * Index of the next page the auto-advance timer shows; it wraps to 0 once it reaches the list
	 * size.
	 */
	private int addcurrentPage = 0;
	/**
	 * Static options built by initImageLoader and read by AddMySliderAdapter, so initImageLoader
	 * must run before any slide is created.
	 */
	private static DisplayImageOptions imageOptions2;

	/**
	 * Fetched from the map fragment on the first loadgooglemap call and reused after that.
	 */
	private GoogleMap googleMap;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the field already names this screen while the base
		// activity initialises.
		Constants.logingotopagename = "Detailsofferdetails";

		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_detailsofferdetails);

		master = (LinearLayout) findViewById(R.id.master);

		flagsortfilter = false;

		// Header views inherited from BaseActivity: the back button and title are shown, while the
		// logo, login and card buttons are hidden.
		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		logoimg.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
		mycardbutton.setVisibility(View.GONE);

		addslidearraylist = new ArrayList<HashMap<String, String>>();



		menutitle.setText(R.string.offers_title);

		// Runs before sliderInit because the adapter displays images with imageOptions2.
		Detailsofferdetails.initImageLoader(xx);

		title = (TextView) findViewById(R.id.title1);
		bgtitle = (TextView) findViewById(R.id.title);
		vistus = (TextView) findViewById(R.id.vistus);
		address_txt = (TextView) findViewById(R.id.title2);
		vendor = (TextView) findViewById(R.id.vendor);
		connectwithus = (TextView) findViewById(R.id.connectwithus);
		enddate = (TextView) findViewById(R.id.enddate);
		ratingtext = (TextView) findViewById(R.id.ratingtext);
		ratinmy = (RatingBar) findViewById(R.id.ratinmy);
		dislikecheckbox = (CheckBox) findViewById(R.id.dislikecheckbox);
		likecheckbox = (CheckBox) findViewById(R.id.likecheckbox);
		youtubeimgbutton1 = (ImageView) findViewById(R.id.youtubeimgbutton);
		shareintimagebutton1 = (ImageButton) findViewById(R.id.shareintimagebutton);
		fb1 = (ImageButton) findViewById(R.id.fb);
		instagram1 = (ImageButton) findViewById(R.id.instagram);

		// "" when no user id is stored; the value is sent as userid in all three requests.
		user_ids = getSharedPreferences(com.valberix.libraries.Constants.PREF_NAME, Context.MODE_PRIVATE).getString("user_id", "");

		Intent mainIntent = getIntent();
		// Without extras every field stays "", so the later JSON parses throw and are caught,
		// leaving no contacts, addresses, slide or markers.
		if (mainIntent.getExtras() != null) {

			branch_contact = mainIntent.getStringExtra("branch_contact");
			branch_address = mainIntent.getStringExtra("branch_address");
			branch_address_ar = mainIntent.getStringExtra("branch_address_ar");
			branch_latitude = mainIntent.getStringExtra("branch_latitude");
			// latitude and longitude receive the same JSON array text as branch_latitude and
			// branch_longitude.
			latitude = mainIntent.getStringExtra("branch_latitude");
			longitude = mainIntent.getStringExtra("branch_longitude");
			branch_longitude = mainIntent.getStringExtra("branch_longitude");


			category_name_ar = mainIntent.getStringExtra("category_name_ar");
			content_ar = mainIntent.getStringExtra("content_ar");
			company_name_ar = mainIntent.getStringExtra("company_name_ar");
			title1_ar = mainIntent.getStringExtra("title_ar");

			category_name = mainIntent.getStringExtra("category_name");
			company_name = mainIntent.getStringExtra("company_name");
			category_category_id = mainIntent.getStringExtra("category_category_id");
			vendors_vendor_id = mainIntent.getStringExtra("vendors_vendor_id");
			logo = mainIntent.getStringExtra("logo");
			image = mainIntent.getStringExtra("image");
			deals_id = mainIntent.getStringExtra("deals_id");

			email = mainIntent.getStringExtra("email");
			web_url = mainIntent.getStringExtra("web_url");
			end_date = mainIntent.getStringExtra("end_date");
			start_date = mainIntent.getStringExtra("start_date");
			offer_price = mainIntent.getStringExtra("offer_price");
			price = mainIntent.getStringExtra("price");
			content = mainIntent.getStringExtra("content");
			title1 = mainIntent.getStringExtra("title");

			try {

				// The Arabic and English address arrays are read in parallel by index, so
				// malformed text in either throws JSONException and skips the rest of this block,
				// including address building.
				JSONArray jsonArray_ar = new JSONArray(branch_address_ar);
				JSONArray jsonArray = new JSONArray(branch_address);

				// jsonArray1 is parsed only to test for emptiness, because the numbers themselves
				// are split out of the raw text below.
				JSONArray jsonArray1 = new JSONArray(branch_contact);
				String str = branch_contact;

				// Brackets and quotes are stripped and the rest is split on commas, so
				// ["111","222"] becomes {111, 222}. Commas inside a number would split it.
				str = str.replace("[", "");
				str = str.replace("]", "");
				separated = str.replace("\"", "").split(",");

				// split on an empty string returns one empty element, so "[]" still gives length 1
				// and this check always passes.
				if(separated.length!=0){

					LinearLayout.LayoutParams txt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

					// One tappable line per contact number; the tag is the index into separated
					for (int d = 0; d < separated.length; d++) {

						if (Constants.alllocallang.equals("ar")) {
							// The label uses an Arabic prefix when the app language is "ar", and
							// "Contact" otherwise, followed by the number on its own line.
							contact_line = "هاتف : \n" + separated[d] + " \n";
						} else {
							contact_line = "Contact : \n" + separated[d] + " \n";
						}

						final TextView txtView = new TextView(this);
						txtView.setLayoutParams(txt);
						txtView.setTextSize(17);
						// The tag is the index as a string; onClick parses it back to find the
						// number in separated.
						txtView.setTag("" + d);
						txtView.setOnClickListener(this);
						master.addView(txtView);
						txtView.setText(contact_line);

					// For "[]" the single empty entry from split has just added a blank line, so
					// all contact views are removed again here.
					if (jsonArray1.length() == 0) {

						master.removeAllViews();
						txtView.setText("");
					}
				}

				}

				// Clears both address texts when the array is empty, so neither label text is
				// shown.
				if(jsonArray.length()==0){
					address_ar = "";
					address = "";

				}
				// With two addresses ["A","B"], address becomes "\nAddress : \nA \n\nAddress1 :
				// \nB \n". The first entry has no number and later ones are numbered from 1. The
				// Arabic array is indexed with the same p, so a shorter Arabic array throws
				// JSONException partway through.
				for (int p = 0; p < jsonArray.length(); p++) {
					if (p == 0) {
						address_ar = address_ar + "عنوان" + " : \n";
						address = address + "\nAddress" + " : \n";
					} else {
						address_ar = address_ar + "عنوان\n" + p + " : \n";
						address = address + "\nAddress" + p + " : \n";
					}

					address = address + jsonArray.get(p).toString() + " \n";
					address_ar = address_ar + jsonArray_ar.get(p).toString() + " \n";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Language picks between the Arabic and English texts; content is rendered as HTML
			// through Html.fromHtml, while the title is shown as plain text.
			if (Constants.alllocallang.equals("ar")) {
				vendor.setText(company_name_ar);
				address_txt.setText(address_ar);
				title.setText(Html.fromHtml(content_ar));
				bgtitle.setText(title1_ar);
			}
			else{
				vendor.setText(company_name);
				address_txt.setText(address);
				title.setText(Html.fromHtml(content));
				bgtitle.setText(title1);
			}

			// The same text is read back by the vistus click listener as the URL to open.
			vistus.setText(web_url);

		}

		// shared and islog are inherited fields; islog reflects the "AlreadyRegister" flag,
		// defaulting to false.
		shared = getSharedPreferences(com.valberix.libraries.Constants.PREF_NAME, Context.MODE_PRIVATE);
		islog = shared.getBoolean("AlreadyRegister", false);

		if (Constants.alllocallang.equals("ar")) {
			enddate.setText("تاريخ الانتهاء: " + end_date);
		}
		else{
			enddate.setText("Expiry : " + end_date);
		}

		// Only the first array element becomes a slide. An empty array throws from get(0), so no
		// slide is added. An empty or "null" name stores "" as the URL, which the image options
		// show as the loading drawable.
		if (image != null) {

			try {
				JSONArray jsonArray = new JSONArray(image);
				String tmpFileName = jsonArray.get(0).toString();
				HashMap<String, String> map = new HashMap<>();
				if (tmpFileName.equals("") || tmpFileName.equals(null) || tmpFileName.equals("null")) {
					map.put("photo", "");
				}
				else{
					map.put("photo", "http://moedu.gov.bh/moetcc/assets/deals/" + tmpFileName);
				}
				addslidearraylist.add(map);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Runs after addslidearraylist is filled, because the adapter keeps this same list and
		// counts its pages from it.
		sliderInit();


		// Markers come from the branch coordinate strings read from the Intent above.
		loadgooglemap();

		fb1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// fb_link is "" until CallServerData succeeds, so earlier taps do nothing.
				if(!fb_link.equals("")&&!fb_link.equals(null)&&!fb_link.equals("null"))
				{
					String your_link_string = fb_link;

					try {
						// Tries the app package first; if no activity handles it, startActivity
						// throws ActivityNotFoundException and the catch opens the link without a
						// package.
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(your_link_string));
						intent.setPackage("com.facebook.katana");
						startActivity(intent);

					} catch( final Exception e ) {

						// Open the link in a regular web browser
						final Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(your_link_string));
						startActivity(intent);
					}
				}

			}
		});


		instagram1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!instagram_link.equals("")&&!instagram_link.equals(null)&&!instagram_link.equals("null"))
				{
					Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(instagram_link));
					startActivity(myWebLink);
				}
			}
		});

		youtubeimgbutton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!youtubeimgbuttonstr.equals("")&&!youtubeimgbuttonstr.equals(null)&&!youtubeimgbuttonstr.equals("null"))
				{
					Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(youtubeimgbuttonstr));
					startActivity(myWebLink);
				}

			}
		});

		shareintimagebutton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!shareintimagebuttonstr.equals("")&&!shareintimagebuttonstr.equals(null)&&!shareintimagebuttonstr.equals("null"))
				{
					Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(shareintimagebuttonstr));
					startActivity(myWebLink);
				}

			}
		});


		vistus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The URL is whatever text vistus shows, which onCreate set to web_url.
				vistuspageurl = vistus.getText().toString();
                

				if(!vistuspageurl.equals("")&&!vistuspageurl.equals(null)&&!vistuspageurl.equals("null"))
				{
					Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(vistuspageurl));
					startActivity(myWebLink);
				}

			}
		});

		ratinmy.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
											boolean fromUser) {

				// The float rating is truncated, so 3.5 is stored as "3".
				userratings = ""+((int) rating);

				// Only the user's own rating changes are sent to the server
				if (fromUser) {
					// Marks this change as the user's own, and only this branch sends a request.
					flagsortfilter = false;

					if (LibraryHelper.isNetworkAvailable(Detailsofferdetails.this)) {
						new RatingsCallServerData().execute();
					} else {
						Toast.makeText(Detailsofferdetails.this,
								Constants.networkfailuremsg,
								Toast.LENGTH_LONG).show();
					}

				} else {
					// setRating called from code also fires this listener with fromUser false,
					// updating userratings but sending nothing.
					flagsortfilter = true;
				}

			}
		});

		dislikecheckbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox has already toggled locally; the reply in LikedisCallServerData
				// then sets both boxes from the server's user_like_status.
				likestatus = "dislike";

				if (LibraryHelper.isNetworkAvailable(Detailsofferdetails.this)) {
					new LikedisCallServerData().execute();
				} else {
					Toast.makeText(Detailsofferdetails.this,
							Constants.networkfailuremsg,
							Toast.LENGTH_LONG).show();
				}

			}
		});

		likecheckbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				likestatus = "like";

				if (LibraryHelper.isNetworkAvailable(Detailsofferdetails.this)) {
					new LikedisCallServerData().execute();
				} else {
					Toast.makeText(Detailsofferdetails.this,
							Constants.networkfailuremsg,
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// Runs after every listener is attached, so its setRating call reaches the rating listener
		// as a non-user change.
		if (LibraryHelper.isNetworkAvailable(Detailsofferdetails.this)) {
			new CallServerData().execute();
		} else {
			Toast.makeText(Detailsofferdetails.this,
					Constants.networkfailuremsg,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Contact numbers from branch_contact, indexed by the tags of the contact TextViews.
	 */
	String separated[];
	String contact_line="";

	@Override
	public void onClick(View v)
	{
		// Every view using this listener carries a numeric index tag set in onCreate.
		int posi = Integer.parseInt(String.valueOf(v.getTag()));


		if(!separated[posi].equals("")&&!separated[posi].equals(null)&&!separated[posi].equals("null"))
		{
			// ACTION_DIAL opens the dialer with the number filled in; the intent is handed to the
			// inherited startCall.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:"+separated[posi]));
			startCall(callIntent);
		}
	}


	/**
	 * One page per map in data; each page inflates home_slide and loads the map's "photo" URL into
	 * its image.
	 */
	public class AddMySliderAdapter extends PagerAdapter {
		private ArrayList<Integer> images;
		private LayoutInflater inflater;
		private Context context;

		ArrayList<HashMap<String, String>> data;

		public AddMySliderAdapter(Context context, ArrayList<HashMap<String, String>> data) {

			this.context = context;
			this.data = data;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem returned for this position.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.home_slide, view, false);

			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);

			String imagepath = data.get(position).get("photo");

			ImageLoader.getInstance().displayImage(imagepath,
					imageView, imageOptions2);

			// The page is added to the pager before it is returned, as PagerAdapter requires.
			view.addView(imageLayout, 0);

			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity with the view decides the
			// match.
			return view.equals(object);
		}
	}

	private void sliderInit() {

		// Builds the slider adapter, binds the circle indicator to the pager and starts the
		// auto-advance timer.
		addpager = (ViewPager) findViewById(R.id.pager);
		addpager.setAdapter(new AddMySliderAdapter(Detailsofferdetails.this,addslidearraylist));
		CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(addpager);

		// Auto-advance the slider, wrapping back to the first page
		final Handler addhandler = new Handler();
		// Runs on the main thread through the handler. With one slide it shows page 0, and
		// addcurrentPage becomes 1; on the next tick 1 equals the size, so it resets and shows
		// page 0 again.
		final Runnable addUpdate = new Runnable() {
			public void run() {
				if (addcurrentPage == addslidearraylist.size()) {
					addcurrentPage = 0;
				}
				addpager.setCurrentItem(addcurrentPage++, true);
			}
		};
		// Timer callbacks run on a background thread, so the page change is posted to the handler.
		// The first tick fires after 5700 ms and then every 5700 ms, and the task cancels itself
		// once the activity is destroyed.
		Timer addswipeTimer = new Timer();
		addswipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (isDestroyed()) cancel(); else addhandler.post(addUpdate);
			}
		}, 5700, 5700);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores this screen's name each time it returns to the foreground.
		Constants.logingotopagename = "Detailsofferdetails";
	}

	/**
	 * Loads the offer details for deals_id together with this user's like state and ratings, then
	 * updates the links, counters and rating controls.
	 */
	private class CallServerData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so it blocks the screen until onPostExecute
			// dismisses it.
			pDialog = new ProgressDialog(Detailsofferdetails.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("userid", user_ids));

			// deals_id goes in the URL path, and userid goes in the POST body so the server can
			// return this user's like status and rating.
			jsonStr = sh.makeServiceCall("http://moedu.gov.bh/moetcc/admin/webservices/deals_and_offers_detail/" + deals_id, ServiceHandler.POST, nameValuePairs);
			Log.d("Response: ", "> " + jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			try {

				// Any exception from dismissing is swallowed, and finally clears the field either
				// way, so the response is still processed.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			} catch (Exception e) {
			} finally {

				pDialog = null;
			}

			// jsonStr is null when the service call returned nothing.
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					String status = jsonObj.getString("status");
					// Any other status leaves the screen as it is and shows no message.
					if (status.equals("success")) {

						totdislikes = jsonObj.getString("totdislikes");
						totlikes = jsonObj.getString("totlikes");
						like_status = jsonObj.getString("like_status");
						user_rating = jsonObj.getString("user_rating");
						String overall_rating = jsonObj.getString("overall_rating");
						// getString returns the nested object as JSON text, which is parsed again
						// to read rating_score.
						JSONObject jsonObj2 = new JSONObject(overall_rating);
						rating_score = jsonObj2.getString("rating_score");

						String all_deals = jsonObj.getString("all_deals");
						JSONObject deal_info = new JSONObject(all_deals);

						// These overwrite the Intent values. deals_id is used by later like and
						// rating requests, and the link fields are read by the button listeners;
						// the views filled in onCreate are not set again here.
						deals_id = deal_info.getString("deals_id");
						title1 = deal_info.getString("title");
						title1_ar = deal_info.getString("title_ar");
						content = deal_info.getString("content");
						content_ar = deal_info.getString("content_ar");
						company_name_ar = deal_info.getString("company_name_ar");
						category_name_ar = deal_info.getString("category_name_ar");
						price = deal_info.getString("price");
						offer_price = deal_info.getString("offer_price");
						start_date = deal_info.getString("start_date");
						end_date = deal_info.getString("end_date");
						vendors_vendor_id = deal_info.getString("vendors_vendor_id");
						category_category_id = deal_info.getString("category_category_id");
						company_name = deal_info.getString("company_name");
						email = deal_info.getString("email");
						fb_link = deal_info.getString("fb_link");
						instagram_link = deal_info.getString("instagram_link");
						// The snapchat_link value drives shareintimagebutton1.
						shareintimagebuttonstr = deal_info.getString("snapchat_link");
						youtubeimgbuttonstr = deal_info.getString("youtube_link");
						category_name = deal_info.getString("category_name");

						// like_status: "0" disliked, "1" liked, anything else neither
						if(like_status.equals(null)||like_status.equals("null")||like_status.equals("")){
							// Each branch sets the checked state and swaps both icons between the
							// normal and pressed drawables to match it.
							dislikecheckbox.setChecked(false);
							likecheckbox.setChecked(false);
							unlikeflag = false;
							likeflaf = false;
							dislikecheckbox.setButtonDrawable(R.drawable.dislike);
							likecheckbox.setButtonDrawable(R.drawable.likeimg);
						}
						else{

							if(like_status.equals("3")){
								dislikecheckbox.setChecked(false);
								likecheckbox.setChecked(false);
								unlikeflag = false;
								likeflaf = false;
								dislikecheckbox.setButtonDrawable(R.drawable.dislike);
								likecheckbox.setButtonDrawable(R.drawable.likeimg);
							}
							else if(like_status.equals("0")){
								dislikecheckbox.setChecked(true);
								likecheckbox.setChecked(false);
								unlikeflag = true;
								likeflaf = false;
								dislikecheckbox.setButtonDrawable(R.drawable.dislike_pressed);
								likecheckbox.setButtonDrawable(R.drawable.likeimg);
							}
							else if(like_status.equals("1")){
								dislikecheckbox.setChecked(false);
								likecheckbox.setChecked(true);
								unlikeflag = false;
								likeflaf = true;
								dislikecheckbox.setButtonDrawable(R.drawable.dislike);
								likecheckbox.setButtonDrawable(R.drawable.likeimg_pressed);
							}
							else{
								dislikecheckbox.setChecked(false);
								likecheckbox.setChecked(false);
								unlikeflag = false;
								likeflaf = false;
								dislikecheckbox.setButtonDrawable(R.drawable.dislike);
								likecheckbox.setButtonDrawable(R.drawable.likeimg);
							}
						}

						// Counts are shown as checkbox text, with "0" when the server sends
						// nothing.
						if(totlikes.equals(null)||totlikes.equals("null")||totlikes.equals("")){
							likecheckbox.setText("0");
						}
						else{
							likecheckbox.setText(""+totlikes);
						}

						if(totdislikes.equals(null)||totdislikes.equals("null")||totdislikes.equals("")){
							dislikecheckbox.setText("0");
						}
						else{
							dislikecheckbox.setText(""+totdislikes);
						}

						if(user_rating.equals(null)||user_rating.equals("null")||user_rating.equals("")){
							ratinmy.setRating((float) 0);
						}
						else{
							// setRating here fires the rating listener with fromUser false, so the
							// user's stored rating is shown without being posted back.
							ratinmy.setRating(Float.parseFloat(user_rating));
						}

						if(rating_score.equals(null)||rating_score.equals("null")||rating_score.equals("")){
							ratingtext.setText("0");
						}
						else{
							ratingtext.setText(rating_score);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Only this first load shows a network message; the like and rating tasks just
				// log.
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				Toast.makeText(Detailsofferdetails.this,
						Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Posts the tapped like or dislike for this deal and redraws both checkboxes from the returned
	 * counts and user_like_status.
	 */
	private class LikedisCallServerData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Detailsofferdetails.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			nameValuePairs.add(new BasicNameValuePair("userid", user_ids));
			nameValuePairs.add(new BasicNameValuePair("dealid", deals_id));
			nameValuePairs.add(new BasicNameValuePair("likestatus", likestatus));
			// The same page_type value "1" is sent by the rating request.
			nameValuePairs.add(new BasicNameValuePair("page_type", "1"));

			jsonStr = sh.makeServiceCall("http://moedu.gov.bh/moetcc/admin/webservices/like_status", ServiceHandler.POST, nameValuePairs);

			Log.d("Response: ", "> " + jsonStr);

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

			if (jsonStr != null) {
				try {
					// Both flags are cleared first and then set again by the branch chosen below.
					unlikeflag = false;
					likeflaf = false;
					JSONObject jsonObj = new JSONObject(jsonStr);

					totdislikes = jsonObj.getString("totdislikes");
					totlikes = jsonObj.getString("totlikes");
					// This reply names the field user_like_status, unlike the detail reply's
					// like_status.
					like_status = jsonObj.getString("user_like_status");

					if(totlikes.equals(null)||totlikes.equals("null")||totlikes.equals("")){
						likecheckbox.setText("0");
					}
					else{
						likecheckbox.setText(""+totlikes);
					}

					if(totdislikes.equals(null)||totdislikes.equals("null")||totdislikes.equals("")){
						dislikecheckbox.setText("0");
					}
					else{
						dislikecheckbox.setText(""+totdislikes);
					}

					// Uses the same mapping as CallServerData: "0" checks dislike, "1" checks
					// like, and any other value clears both.
					if(like_status.equals(null)||like_status.equals("null")||like_status.equals("")){
						dislikecheckbox.setChecked(false);
						likecheckbox.setChecked(false);
						unlikeflag = false;
						likeflaf = false;
						dislikecheckbox.setButtonDrawable(R.drawable.dislike);
						likecheckbox.setButtonDrawable(R.drawable.likeimg);
					}
					else{

						if(like_status.equals("3")){
							dislikecheckbox.setChecked(false);
							likecheckbox.setChecked(false);
							unlikeflag = false;
							likeflaf = false;
							dislikecheckbox.setButtonDrawable(R.drawable.dislike);
							likecheckbox.setButtonDrawable(R.drawable.likeimg);
						}
						else if(like_status.equals("0")){
							dislikecheckbox.setChecked(true);
							likecheckbox.setChecked(false);
							unlikeflag = true;
							likeflaf = false;
							dislikecheckbox.setButtonDrawable(R.drawable.dislike_pressed);
							likecheckbox.setButtonDrawable(R.drawable.likeimg);
						}
						else if(like_status.equals("1")){
							dislikecheckbox.setChecked(false);
							likecheckbox.setChecked(true);
							unlikeflag = false;
							likeflaf = true;
							dislikecheckbox.setButtonDrawable(R.drawable.dislike);
							likecheckbox.setButtonDrawable(R.drawable.likeimg_pressed);
						}
						else{
							dislikecheckbox.setChecked(false);
							likecheckbox.setChecked(false);
							unlikeflag = false;
							likeflaf = false;
							dislikecheckbox.setButtonDrawable(R.drawable.dislike);
							likecheckbox.setButtonDrawable(R.drawable.likeimg);
						}
					}



				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

		}

	}

	/**
	 * Posts the user's star rating for this deal and shows the returned overall score.
	 */
	private class RatingsCallServerData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Detailsofferdetails.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			nameValuePairs.add(new BasicNameValuePair("userid", user_ids));
			nameValuePairs.add(new BasicNameValuePair("dealid", deals_id));
			// userratings holds the value written by the rating listener just before execute was
			// called.
			nameValuePairs.add(new BasicNameValuePair("ratings", userratings));
			nameValuePairs.add(new BasicNameValuePair("page_type", "1"));

			jsonStr = sh.makeServiceCall("http://moedu.gov.bh/moetcc/admin/webservices/ratings", ServiceHandler.POST, nameValuePairs);

			Log.d("Response: ", "> " + jsonStr);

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

			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// Only the overall score is refreshed; the rating bar keeps the value the user
					// set.
					String overall_rating = jsonObj.getString("overall_rating");
					JSONObject jsonObj2 = new JSONObject(overall_rating);

					rating_score = jsonObj2.getString("rating_score");
					// Unlike CallServerData, this sets the score text without substituting "0" for
					// an empty value.
					ratingtext.setText(rating_score);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

		}

	}

	/**
	 * Places a marker, titled with company_name, for each branch coordinate pair and centres the
	 * camera on the first branch. Any exception, such as malformed JSON, an empty array from
	 * get(0) or a missing map fragment, is caught and stops the remaining steps; markers added
	 * before the failure stay.
	 */
	private void loadgooglemap() {
		try {
			if (googleMap == null) {
				googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			}

			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);


			// Latitude and longitude are parallel arrays paired by index, so a shorter longitude
			// array throws during the marker loop.
			JSONArray jsonArray = new JSONArray(branch_latitude);
			JSONArray jsonArray1 = new JSONArray(branch_longitude);

			// The camera centres on the first branch
			double lat = Double.parseDouble(jsonArray.get(0).toString());
			double lon = Double.parseDouble(jsonArray1.get(0).toString());

			for (int p = 0; p < jsonArray.length(); p++) {

				String latt = jsonArray.get(p).toString();
				String lonn = jsonArray1.get(p).toString();


				double lat1 = Double.parseDouble(latt);
				double lon1 = Double.parseDouble(lonn);

				MarkerOptions marker = new MarkerOptions().position(new LatLng(lat1, lon1)).title(company_name);
				googleMap.addMarker(marker);
			}

			// Zoom level 12 around the first branch's coordinates.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 12));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the shared imageOptions2 and initialises the ImageLoader singleton with it as the
	 * default options; onCreate calls this on every launch before the slider is built.
	 */
	public static void initImageLoader(Context context) {
		// The loading drawable appears while loading and for empty URIs, so a "" photo shows it;
		// defaultimage appears on failure, and images fade in over 300 ms.
		imageOptions2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loadingpng) // resource or drawable
				.showImageForEmptyUri(R.drawable.loadingpng) // resource or drawable
				.showImageOnFail(R.drawable.defaultimage) // resource or drawable
				.cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

		// NORM_PRIORITY - 2 equals 3, so loading threads run below normal priority.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.defaultDisplayImageOptions(imageOptions2);
		// Keeps only one decoded size of each image in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO processing loads the most recently requested image first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());

	}

}
