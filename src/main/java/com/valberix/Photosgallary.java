/*
 * Shows a grid of gallery photos from a web service, lets the user filter it by year and sort it,
 * select photos and share them. onCreate wires the spinners and buttons, empties the share folder
 * and starts CallServerData, whose onPostExecute binds a new MyMenuArrayAdapter to the grid and
 * rebuilds the year spinner through filterSpinnerSort. Selection lives in each row map's
 * "imageselector_ok" value, with countimageselection and selectimageflag tracking selection mode.
 * The adapter reads that same list to draw the overlay, and DownloadCallServerData copies the
 * marked photos to external storage before opening a share chooser.
 */
package com.valberix;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.joooonho.SelectableRoundedImageView;
import com.valberix.libraries.Constants;
import com.valberix.libraries.LibraryHelper;
import com.valberix.libraries.ServiceHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photosgallary extends BaseActivity
{
	/**
	 * One map of string fields per photo row; the adapter holds this same list instance, so edits
	 * to a row's "imageselector_ok" show after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> arraylist;
	MyMenuArrayAdapter adapter;
	/**
	 * Shared by both AsyncTasks: each creates its own dialog here and nulls the field when done.
	 */
	private ProgressDialog pDialog;
	GridView my_listview;
	private String jsonStr;
	GridView grid;
	LinearLayout shareimages_lin;
	ImageView shareimages,shareimagesclose;
	public  JSONArray jObj;
	public JSONObject jObj1;
	Context xx = this;
	TextView text;
	String filepath = "";
	String imgsavepath = "";
	/**
	 * True while in selection mode, where a tap toggles a row's mark instead of opening the photo
	 * viewer.
	 */
	boolean selectimageflag = false;
	/**
	 * Number of rows currently marked "ok"; reaching zero ends selection mode and hides the share
	 * bar.
	 */
	int countimageselection = 0;
	public JSONArray curr1;
	/**
	 * File URIs handed to the share intent; DownloadCallServerData rebuilds it on each run.
	 */
	ArrayList<Uri> files;
	ArrayList<Uri> filesurl;
	TextView resultsare,viewallnews;
	ProgressBar progressBar_cyclic;
	/**
	 * Gallery id appended to the list request path.
	 */
	String yearsend="";
	int filterpostions = 0;
	/**
	 * Year sent as the "year" parameter; empty means all years.
	 */
	String fiteryearsend="";
	/**
	 * One of "", "titleasc", "titledesc", "dateasc" or "datedesc", sent as "sortby".
	 */
	String filtersortsend="";
	Spinner fiterwithyear,fiterwithascdesc;
	ArrayAdapter<String> filterdataAdapter,sortfilterdataAdapter;
	/**
	 * Each flag swallows one selection event of its spinner, so only the next event triggers a
	 * reload.
	 */
	boolean flagsortfilter,sortflagsortfilter;
	/**
	 * yearfiltercat and countyearfiltercat are parallel by index; index 0 holds the "All" label
	 * and a count of "0".
	 */
	List<String> yearfiltercat,countyearfiltercat,sortfiltercat;
	private static final int PERMISSION_REQUEST_CODE = 200;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Records this screen in shared static state; onResume sets it again for when the user
		// returns from another screen.
		Constants.logingotopagename="Photosgallary";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photosgallary);
		sortflagsortfilter=false;
		flagsortfilter=false;
		sortfiltercat=new ArrayList<String>();
		yearfiltercat=new ArrayList<String>();
		countyearfiltercat=new ArrayList<String>();
		arraylist = new ArrayList<HashMap<String, String>>();
		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		logoimg.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
		mycardbutton.setVisibility(View.GONE);
		files  = new ArrayList<Uri>();	
		menutitle.setText(R.string.mainmenu_Photo_Gallery);
		// Must run before the grid's getView, which displays images with the imageOptions2 set
		// here.
		initImageLoader(xx);
		Intent intent = getIntent();
		if(intent.getExtras() != null)
		{
			yearsend = intent.getStringExtra("ids");
		}
		// The Arabic locale takes the sort labels from string resources; any other locale uses
		// English literals.
		if(Constants.alllocallang.equals("ar")){
			sortfiltercat.add(getString(R.string.none));
			sortfiltercat.add(getString(R.string.title));
			sortfiltercat.add(getString(R.string.datemodified));
		}
		else {
			sortfiltercat.add("None");
			sortfiltercat.add("Title");
			sortfiltercat.add("Date Modified");
		}
		countyearfiltercat=new ArrayList<String>();
		yearfiltercat=new ArrayList<String>();
		countyearfiltercat.add("0");
		// Replaces any value taken from the "ids" extra, so the id in Constants.UpaDate decides
		// which gallery is requested.
		yearsend = Constants.UpaDate.gallery_id;
		shareimages_lin=(LinearLayout)findViewById(R.id.shareimages_lin);
		shareimages=(ImageView)findViewById(R.id.shareimages);
		shareimagesclose=(ImageView)findViewById(R.id.shareimagesclose);
		fiterwithyear= (Spinner) findViewById(R.id.fiterwithyear);
		
		fiterwithascdesc=(Spinner)findViewById(R.id.fiterwithascdesc);
		resultsare=(TextView)findViewById(R.id.resultsare);
		viewallnews=(TextView)findViewById(R.id.viewallnews);
		progressBar_cyclic=(ProgressBar)findViewById(R.id.progressBar_cyclic);
		progressBar_cyclic.setVisibility(View.GONE);
		viewallnews.setVisibility(View.GONE);
		shareimagesclose.setVisibility(View.GONE);
		// Entry order matters: the listener below maps position 0 to no sort, 1 to title and 2 to
		// date.
		sortfilterdataAdapter = new ArrayAdapter<String>(this,R.layout.spinnertoplayout,sortfiltercat);
		sortfilterdataAdapter.setDropDownViewResource(R.layout.spinnerbottomlayout);
		fiterwithascdesc.setAdapter(sortfilterdataAdapter);
		if(Constants.alllocallang.equals("ar")) {
			fiterwithyear.setBackgroundResource(R.drawable.another_one_ar);
		}
		else {
			fiterwithyear.setBackgroundResource(R.drawable.another_one);
		}
		if(Constants.alllocallang.equals("ar")) {
			fiterwithascdesc.setBackgroundResource(R.drawable.bgspinner_ar);
		}
		else {
			fiterwithascdesc.setBackgroundResource(R.drawable.bg_spinner);
		}
		fiterwithascdesc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, final View v, int position, long id){
				// the first selection event after the adapter is set only arms the flag
				if(sortflagsortfilter) {
					// Position 1 flips between title orders: with filtersortsend "titleasc" it
					// becomes "titledesc", from any other value "titleasc"; position 2 works the
					// same way for the date orders.
					if(position==0) {
						filtersortsend="";
					}
					else if(position==1) {
						if(filtersortsend.equals("titleasc")) {
							filtersortsend="titledesc";
						}
						else {
							filtersortsend="titleasc";
						}

					}
					else if(position==2) {
						if(filtersortsend.equals("dateasc")) {
							filtersortsend="datedesc";
						}
						else {
							filtersortsend="dateasc";
						}
					}
					else{
						filtersortsend="titleasc";
					}
					// Clearing the flag means the next event is swallowed unless the reload's
					// successful parse sets it back to true first.
					sortflagsortfilter=false;
					if(LibraryHelper.isNetworkAvailable(Photosgallary.this)) {
						
						new CallServerData().execute();
					}else {
						Toast.makeText(Photosgallary.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
					}
				}
				else{
					sortflagsortfilter=true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.e("dfg", "dfdf");

			}
		});
		shareimagesclose.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Only redraws the grid; selection marks and countimageselection are left as they
				// are.
				adapter.notifyDataSetChanged();

			}

		});
		viewallnews.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				// Moves both spinners back to their first entry and clears the filter strings, so
				// the reload below sends an empty year and sortby.
				fiterwithascdesc.setSelection(0);
				fiterwithyear.setSelection(0);
				filterpostions=0;
				fiteryearsend="";
				filtersortsend="";
				viewallnews.setVisibility(View.GONE);
				if(LibraryHelper.isNetworkAvailable(Photosgallary.this)) {
					
					new CallServerData().execute();
				}else {
					Toast.makeText(Photosgallary.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
				}
			}
		});
		String DIRECTORY_DOWNLOADS=Environment.DIRECTORY_DOWNLOADS;

		String path=Environment.getExternalStorageDirectory().toString();

		// clear images left over from earlier shares
		File dir = new File(path+"/MOE "+DIRECTORY_DOWNLOADS);
		// The isDirectory check guards the loop, as File.list returns null for a path that is not
		// a directory.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}
		// Downloads every marked photo and then offers them through the share chooser.
		shareimages.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if(LibraryHelper.isNetworkAvailable(Photosgallary.this)) {
					
					new DownloadCallServerData().execute();
				}else {
					Toast.makeText(Photosgallary.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
				}

			}

		});
		// First load of the gallery; later loads come from the spinners and the view-all link.
		if(LibraryHelper.isNetworkAvailable(Photosgallary.this)) {
			
			new CallServerData().execute();
		}else {
			Toast.makeText(Photosgallary.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Asks for both storage permissions under PERMISSION_REQUEST_CODE, the code
	 * onRequestPermissionsResult matches on.
	 */
	private void requestPermission() {
		ActivityCompat.requestPermissions(this, new  String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				if (grantResults.length > 0) {
					boolean writeAccepted = grantResults[0]==PackageManager.PERMISSION_GRANTED;
					boolean readAccepted = grantResults[1]==PackageManager.PERMISSION_GRANTED;
				}
				break;
		}
	}
	/**
	 * Downloads and decodes the image at src, writes it as a JPEG at quality 90 into the share
	 * folder, has the media scanner index it and appends its file URI to filesurl. It makes a
	 * network call, so it has to run off the main thread, and filesurl must already be created. It
	 * returns null on an IOException.
	 */
	public Bitmap getBitmapFromURL(final String src)
	{
		try {
			String DIRECTORY_DOWNLOADS=Environment.DIRECTORY_DOWNLOADS;
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);


			String path=Environment.getExternalStorageDirectory().toString();

			File file = new File(path+"/MOE "+DIRECTORY_DOWNLOADS);
			if(!file.exists())
			{
				file.mkdirs();
			}
			// Named by the current time in milliseconds, so each save in a different millisecond
			// gets its own file.
			String uniqueString = new Date().getTime() + ".jpg";

			File files = new File(path+"/MOE "+DIRECTORY_DOWNLOADS, uniqueString);
			FileOutputStream fos = new FileOutputStream(files);
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();

			Log.i("TAG", "scanning File " + files.getAbsolutePath()); 
			// The scanner request and the broadcast both ask the system to index the new file so
			// other apps can see it.
			MediaScannerConnection.scanFile(Photosgallary.this, new String[] { files.getAbsolutePath() }, null, null);
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(files)));
			Log.i("TAG", "Agter scanning"+files.getAbsolutePath());

			String path1=Environment.getExternalStorageDirectory().toString();

			File images= new File(path1+"/MOE "+DIRECTORY_DOWNLOADS);
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,(Uri.fromFile(new File(images + ""))))); 
			File rr= new File(""+path1+"/MOE "+DIRECTORY_DOWNLOADS+"/"+uniqueString+"");



			filesurl.add(Uri.fromFile(new File(rr +"")));

			return myBitmap;

		} 
		catch (IOException e)
		{
			// On failure nothing is appended to filesurl.
			e.printStackTrace();
			return null;

		}
	}
	/**
	 * Grid adapter that draws one thumbnail per row of the list it was given, plus a selection
	 * overlay for rows marked "ok".
	 */
	public class MyMenuArrayAdapter extends BaseAdapter {
		HashMap<String, String> resultp = new HashMap<String, String>();
		private ArrayList<HashMap<String, String>> originalData = null;
		LayoutInflater inflater;
		private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
		Context context;
		ArrayList<HashMap<String, String>> data;

		/**
		 * Keeps the caller's list rather than a copy, which is why row edits made through
		 * arraylist appear after notifyDataSetChanged.
		 */
		public MyMenuArrayAdapter(Activity activity, ArrayList<HashMap<String, String>> data)
		{
			this.context = activity;
			this.data = data;
		}

		public Set<Integer> getCurrentCheckedPosition()
		{
			return mSelection.keySet();
		}
		@Override
		public int getCount() {
			return data.size();

		}

		/**
		 * Rows are never looked up through the adapter; the click listeners index arraylist by
		 * position instead.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		private class ViewHolder
		{
			public ImageView dp;
			public ImageView image;
			SelectableRoundedImageView imageselector;
			TextView name;
		}
		/**
		 * Reuses recycled row views through the ViewHolder tag, so only new views are inflated and
		 * searched for their children.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.photosgallarysingle, null);
				holder = new ViewHolder();
				holder.dp = (ImageView) convertView.findViewById(R.id.img);
				holder.imageselector =(SelectableRoundedImageView)convertView.findViewById(R.id.imageselector);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String photo=data.get(position).get("photo");
			String imageselector_ok=data.get(position).get("imageselector_ok");

			// Loads asynchronously through the ImageLoader singleton with the rounded-corner
			// options built in initImageLoader.
			ImageLoader.getInstance().displayImage(photo, holder.dp, imageOptions2);
			// CallServerData puts "no" into every row it builds, so this key is present on each
			// row.
			if(imageselector_ok.equals("ok")) {
				holder.imageselector.setVisibility(View.VISIBLE);
			}
			else {
				holder.imageselector.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Fetches the gallery list for yearsend with the current year and sort filters, rebuilds the
	 * rows and the year filter lists, then rebinds the grid.
	 */
	private class CallServerData extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(Photosgallary.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			ServiceHandler sh = new ServiceHandler();
			// The filter strings go as they stand; an empty string leaves that filter off.
			List<NameValuePair> params = new ArrayList<NameValuePair>(3);
			
			params.add(new BasicNameValuePair("year",fiteryearsend));
			params.add(new BasicNameValuePair("sortby",filtersortsend));
			jsonStr = sh.makeServiceCall("http://moedu.gov.bh/moetcc/admin/webservices/gallery_list/"+yearsend, ServiceHandler.POST, params);

			Log.d("Response: ", "> " + jsonStr);
			if (jsonStr != null)
			{
				try
				{
					
					// The lists are rebuilt before parsing, so a failed or "fail" response leaves
					// no rows from the previous load.
					arraylist = new ArrayList<HashMap<String, String>>();
					countyearfiltercat=new ArrayList<String>();
					yearfiltercat=new ArrayList<String>();
					countyearfiltercat.add("0");
					yearfiltercat.add(getString(R.string.all));
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Lets the next sort spinner event trigger a reload even though the handler
					// cleared the flag before starting this task.
					sortflagsortfilter=true;
					String str1 = "";
					if (jsonObj.getString("status").equals(new String("success")))
					{
						String strvd = jsonObj.getString("all_gallery");
						String strca = jsonObj.getString("gallery_years_cat");
						JSONArray ptjObjy = new JSONArray(strca);
						// Each category gives a count and a year label, appended in step so the
						// two lists keep matching indexes.
						for (int i = 0; i < ptjObjy.length(); i++)
						{
							JSONObject objvi = ptjObjy.getJSONObject(i);

							String tot = objvi.getString("tot");
							// The year is the text before the first hyphen of created_date, so a
							// value "Y-M-D" yields "Y".
							String[] abc=objvi.getString("created_date").split("-");
							String years=abc[0]+"";
							countyearfiltercat.add(tot+"");
							yearfiltercat.add(years+"");
							
						}
						
						JSONArray jObj = new JSONArray(strvd);
						for (int i = 0; i < jObj.length(); i++)
						{
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject obj = jObj.getJSONObject(i);
							map.put("gallery_id", obj.getString("gallery_id"));
							map.put("category_name_ar",obj.getString("category_name_ar"));
							map.put("desc_ar", obj.getString("desc_ar"));
							map.put("updated_date", obj.getString("updated_date"));
							map.put("created_date", obj.getString("created_date"));
							map.put("category_category_id", obj.getString("category_category_id"));
							map.put("desc", obj.getString("desc"));
							map.put("title_ar", obj.getString("title_ar"));
							map.put("title", obj.getString("title"));
							map.put("category_name", obj.getString("category_name"));
							map.put("imageselector_ok","no");
							map.put("imageurl", "no");
							// Rows without a photo name, or with the literal text "null", are
							// dropped, so grid positions count only rows that have a photo.
							if(!obj.getString("photo").equals("") && !obj.getString("photo").equals(null) && !obj.getString("photo").equals("null"))
							{
								// thumb_photo and photo hold the same full URL: the gallery asset
								// path plus the file name.
								map.put("thumb_photo","http://moedu.gov.bh/moetcc/assets/gallery/"+obj.getString("photo"));
								map.put("photo","http://moedu.gov.bh/moetcc/assets/gallery/"+obj.getString("photo"));
								arraylist.add(map);
							}

						}
					}
					else if (jsonObj.getString("status").equals(new String("fail")))
					{
						str1 = jsonObj.getString("message");
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// Alerts and toasts have to be shown on the UI thread, not from
					// doInBackground.
					runOnUiThread(new Runnable() {
						public void run()
						{
							LibraryHelper.alertmessage("", getString(R.string.pleasetryagain), Photosgallary.this);
						}
					});
				}
			}
			else
			{
				runOnUiThread(new Runnable() {
					public void run()
					{
						Toast.makeText(Photosgallary.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
					}
				});

				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try
			{
				// Dismissing can throw if the window is already gone; the catch swallows that and
				// the finally still clears the field.
				if ((pDialog != null) && pDialog.isShowing())
				{
					pDialog.dismiss();
				}
				pDialog = null;

			}
			catch (Exception e)
			{
			}finally{
				pDialog = null;
			}
			my_listview = (GridView) findViewById(R.id.grid);
			// With no rows, the grid, the count line and the view-all link are hidden.
			if(arraylist.isEmpty()) {
				my_listview.setVisibility(View.GONE);
				viewallnews.setVisibility(View.GONE);
				resultsare.setVisibility(View.GONE);
			}
			else {
				my_listview.setVisibility(View.VISIBLE);
				viewallnews.setVisibility(View.VISIBLE);
				resultsare.setVisibility(View.VISIBLE);
				resultsare.setText("There are found in "+arraylist.size());
			}
			// A new adapter is built on every load and bound to the new arraylist instance.
			adapter = new MyMenuArrayAdapter(Photosgallary.this, arraylist);



			
			my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int gallery_pos, long arg3)
				{
					// In selection mode a tap toggles the row. Example: with two rows marked,
					// tapping one drops the count to 1 and the share bar stays; tapping the last
					// one brings it to 0, which ends selection mode.
					if(selectimageflag) {
						if(arraylist.get(gallery_pos).get("imageselector_ok").equals("ok")) {
							selectimageflag = true;
							shareimages_lin.setVisibility(View.GONE);
							countimageselection--;	
							arraylist.get(gallery_pos).put("imageselector_ok", "no");
							adapter.notifyDataSetChanged();
						}
						else {
							selectimageflag = true;
							shareimages_lin.setVisibility(View.VISIBLE);
							countimageselection++;
							arraylist.get(gallery_pos).put("imageselector_ok", "ok");
							adapter.notifyDataSetChanged();

						}
						// The remaining count decides the final mode and bar visibility,
						// overriding what the branch above set.
						if(countimageselection==0) {
							selectimageflag=false;
							shareimages_lin.setVisibility(View.GONE);
						}
						else {
							selectimageflag=true;
							shareimages_lin.setVisibility(View.VISIBLE);
						}
					}
					else {
					// Outside selection mode, the viewer receives the full row list and the tapped
					// position through shared statics and a string extra.
					Intent intent = new Intent(getApplication(), Photos.class);
						// Clears any stale marks so the list handed to the viewer has none.
						for(int ii = 0;ii<arraylist.size();ii++) {
							if(arraylist.get(ii).get("imageselector_ok").equals("ok")) {
								arraylist.get(ii).put("imageselector_ok", "no");
							}
						}
						if(arraylist.size()==1)
						{
							Constants.photosarraylist=arraylist;
							Constants.UpaDate.gallery_pos = gallery_pos;
						}
						else
						{
							Constants.photosarraylist=arraylist;
							Constants.UpaDate.gallery_pos = gallery_pos;
						}
					intent.putExtra("position",""+gallery_pos);
					
					startActivity(intent);
					}
				}
			});
			// A long press toggles the row like a tap in selection mode and starts selection mode;
			// returning true consumes the press so no click follows.
			my_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int gallery_pos,
						long arg3)
				{
					if(arraylist.get(gallery_pos).get("imageselector_ok").equals("ok")) {
						selectimageflag = true;
						shareimages_lin.setVisibility(View.GONE);
						countimageselection--;	
						arraylist.get(gallery_pos).put("imageselector_ok", "no");
						adapter.notifyDataSetChanged();
					}
					else {
						selectimageflag = true;
						shareimages_lin.setVisibility(View.VISIBLE);
						countimageselection++;
						arraylist.get(gallery_pos).put("imageselector_ok", "ok");
						adapter.notifyDataSetChanged();
					}
					if(countimageselection==0) {
						selectimageflag=false;
						shareimages_lin.setVisibility(View.GONE);
					}
					else {
						shareimages_lin.setVisibility(View.VISIBLE);
						selectimageflag=true;
					}
					return true;
				}
			});
			my_listview.setClickable(false);
			my_listview.setAdapter(adapter);
			// Reset before filterSpinnerSort sets the year adapter, so the selection event that
			// setting it produces is swallowed.
			flagsortfilter=false;
			filterSpinnerSort();

		}

	}

	/**
	 * Copies every marked photo into the share folder on a background thread and then hands their
	 * file URIs to a share chooser.
	 */
	private class DownloadCallServerData extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(Photosgallary.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			URLConnection connection = null;
			InputStream input = null;
			OutputStream output = null;
			try
			{
				// Starts a new list on each run so earlier shares are not sent again.
				files = new ArrayList<Uri>();
				String DIRECTORY_DOWNLOADS=Environment.DIRECTORY_DOWNLOADS;

				filesurl = new ArrayList<Uri>();
				String path = Environment.getExternalStorageDirectory().toString();
				File dir = new File(path + "/MOE " + DIRECTORY_DOWNLOADS);
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				for(int i = 0;i<arraylist.size();i++) {
					if(arraylist.get(i).get("imageselector_ok").equals("ok")) {

            String url = arraylist.get(i).get("photo");
							// Recreated for each photo, so index 0 always holds the file just
							// written.
							filesurl = new ArrayList<Uri>();
								if(!url.equals("") && !url.equals(null) && !url.equals("null"))
								{
									filepath=url;
									// File name is the text after the last "/" of the URL; it is
									// prefixed with the current millis, so ".../a.jpg" becomes
									// "<millis>a.jpg".
									tempname=filepath.substring(filepath.lastIndexOf("/")+1);
									Log.e("File name",tempname);
									String ss=""+ new Date().getTime();
									File downloadedFile = new File(dir, ss+""+tempname);
									// create the url
									URL url1 = new URL(filepath);
									connection = url1.openConnection();
									connection.connect();
									// Copies the raw bytes rather than decoding, so the file keeps
									// the server's format.
									input = new BufferedInputStream(url1.openStream(), 8192);

									output = new FileOutputStream(downloadedFile);

									byte data[] = new byte[1024];
									int count;
									while ((count = input.read(data)) != -1)
									{
										output.write(data, 0, count);
									}
									output.flush();
									output.close();
									input.close();
									filesurl.add(Uri.fromFile(new File(downloadedFile + "")));
                    files.add(filesurl.get(0));
									Log.e("fdgdgg","jhhui"+files);
                     // A successfully copied row is unmarked straight away.
                     arraylist.get(i).put("imageselector_ok", "no");
											 arraylist.get(i).put("imageurl", "no");
								}
								else
								{
									Log.e("fdgdgg","nofiles");
								}
							}
						}
				
				
			}
			catch (Exception e) {
			Log.e("Error: ", "" + e.getMessage());
			// a failed download shares nothing rather than a part of the selection
			files.clear();
			}
			finally
			{
				// closed here too, as a failed read or write skips the closes above
				LibraryHelper.closeQuietly(output, input);
				// The URL scheme decides the connection class, and this cast assumes an HTTP one.
				if (connection != null) ((HttpURLConnection) connection).disconnect();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			try
			{
				if ((pDialog != null) && pDialog.isShowing())
				{
					pDialog.dismiss();
				}
				pDialog = null;

			}
			catch (Exception e)
			{
			}finally{
				pDialog = null;
			}
			// Selection mode ends and the share bar hides whether or not the copy succeeded.
			countimageselection = 0;
			selectimageflag = false;
			shareimages_lin.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			// An empty list, from a failed copy or from no usable URLs, shows the retry alert
			// instead of sharing.
			if (files.isEmpty()) {
				LibraryHelper.alertmessage("", getString(R.string.pleasetryagain), Photosgallary.this);
				return;
			}

			try {

			Intent shareIntent = new Intent();
			// ACTION_SEND_MULTIPLE with EXTRA_STREAM sends all the copied files in one share; the
			// read-grant flag lets the receiving app open the URIs.
			shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,"MOE");
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_TEXT, " \n"+"MOE"+" - "
					+"Photos "+" ");
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
				try {
					// A chooser is always shown; the catch covers the case where no activity can
					// handle the intent.
					startActivity(Intent.createChooser(shareIntent, "Send these images"));
				}
				catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
				}
			} catch (NullPointerException e) {

			}

		}

	}

	/**
	 * Builds the shared display options and configures the ImageLoader singleton; it must run
	 * before any image is displayed.
	 */
	public static void initImageLoader(Context context)
	{
		imageOptions2 = new DisplayImageOptions.Builder()
				
				.showImageOnLoading(R.drawable.loadingpng) // resource or drawable
				.showImageForEmptyUri(R.drawable.loadingpng) 
				.showImageOnFail(R.drawable.defaultimage) // resource or drawable
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(30))
				.build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Loader threads run below normal priority so they compete less with the UI thread.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.defaultDisplayImageOptions(imageOptions2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO loads the most recently requested images first, which favors the rows the user has
		// just scrolled to.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
	}
	/**
	 * Set only by initImageLoader; both getView and the loader default use it.
	 */
	private static DisplayImageOptions imageOptions2;
	

	@Override
	public void onResume()
	{
		super.onResume();
		// The flag is cleared before recreate, because the new instance runs onResume too and
		// would otherwise recreate again.
		if(Constants.photocatyearlangflag1==1){
			Constants.photocatyearlangflag1=0;
			recreate();
		}
		Constants.logingotopagename="Photosgallary";
	}
	/**
	 * Binds yearfiltercat to the year spinner, restores the chosen year and attaches the listener
	 * that reloads the gallery on a new year.
	 */
	private void filterSpinnerSort() {
		filterdataAdapter = new ArrayAdapter<String>(this,R.layout.spinnertoplayout, yearfiltercat);
		filterdataAdapter.setDropDownViewResource(R.layout.spinnerbottomlayout);
		fiterwithyear.setAdapter(filterdataAdapter);
		// Selects the entry whose label equals the sent year, so the spinner keeps showing the
		// filter after a reload rebuilds its list.
		if(!fiteryearsend.equals("")){
			for (int i = 0; i < yearfiltercat.size(); i++) {
				String namevalue = yearfiltercat.get(i);
				if (fiteryearsend.equals(namevalue)) {
					fiterwithyear.setSelection(i);
					break;
				}
			}
		}


		fiterwithyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, final View v, int favypos,
					long id) {
				String selectedFromList = (parent.getItemAtPosition(favypos).toString());

				if(flagsortfilter){
					// Index 0 is the "All" entry and sends an empty year; any other entry sends
					// its label text, which is the year itself.
					if(favypos==0) {
						fiteryearsend="";
						
					}
					else{
						fiteryearsend=selectedFromList;

					}
					// Clears the flag and records the chosen position before the reload, whose
					// onPostExecute resets the flag and rebuilds this spinner.
					flagsortfilter=false;
					filterpostions=favypos;
					if(LibraryHelper.isNetworkAvailable(Photosgallary.this)) {
						
						new CallServerData().execute();
					}else {
						Toast.makeText(Photosgallary.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
					}
				}
				else{
					flagsortfilter=true;
					Log.e("fgd","dhfghb");
				}

				}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.e("dfg", "dfdf");

			}
		});

	}
}
