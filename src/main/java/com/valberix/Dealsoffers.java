/*
 * Loads deal categories from a web service and shows them in a grid that can be searched by name
 * and opened for details. onCreate sets up the global image loader and, when the network is up,
 * starts CallServerData. That task posts the request off the UI thread, then parses the JSON into
 * one map per category in the shared arraylist and wraps it in a CustomGrid adapter. Typing in the
 * search field runs the adapter's filter against the category name for the current language.
 * Tapping a cell opens Dealsoffersnextpage with that category's id and names.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valberix.libraries.Constants;
import com.valberix.libraries.LibraryHelper;
import com.valberix.libraries.Roundedimageview.RoundedImageView;
import com.valberix.libraries.ServiceHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dealsoffers extends BaseActivity {
	/**
	 * English category names, appended in parse order alongside arraylist.
	 */
	ArrayList<String> catitems;

	ArrayAdapter<String> autoadapter;
	GridView grid;
	CustomGrid adapter;
	Button searchbutton;
	EditText searchviewedit;
	AutoCompleteTextView searchv = null;
	String search_content = "";
	Context xx = this;
	private ProgressDialog pDialog;
	private String jsonStr;
	/**
	 * One map per category, keyed by JSON field names; filled by onPostExecute and handed to
	 * CustomGrid as its full data.
	 */
	ArrayList<HashMap<String, String>> arraylist;
	/**
	 * imageOptions2 rounds corners with radius 30 and becomes the loader default; imageOptions23
	 * uses radius 0 and is used for the category icons.
	 */
	private static DisplayImageOptions imageOptions2, imageOptions23;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records this page name in shared Constants; onResume records it again when the activity
		// returns to the front.
		Constants.logingotopagename = "Dealsoffers";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealsoffers);

		// permitAll switches off StrictMode thread checks for the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());

		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		logoimg.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
		mycardbutton.setVisibility(View.GONE);
		menutitle.setText(R.string.mainmenu_Deals_Offers);

		catitems = new ArrayList();

		arraylist = new ArrayList<HashMap<String, String>>();
		searchviewedit = (EditText) findViewById(R.id.search);
		initImageLoader(xx);
		// islog comes from the "AlreadyRegister" key and is false when that key was never written.
		shared = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		islog = shared.getBoolean("AlreadyRegister", false);
		// Without a network the task never runs, so the adapter stays null and the search listener
		// below does nothing.
		if (LibraryHelper.isNetworkAvailable(Dealsoffers.this)) {
			new CallServerData().execute();
		} else {
			Toast.makeText(Dealsoffers.this, Constants.networkfailuremsg,
					Toast.LENGTH_LONG).show();
		}

		
		
		
		searchviewedit.addTextChangedListener(new TextWatcher() 
        {

            public void afterTextChanged(Editable s) 
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) 
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                // adapter is null until onPostExecute builds it, so text typed before the data
                // arrives is ignored.
                if(adapter!=null && ! adapter.equals(null) && !adapter.equals("null")){
                	
            			// Filtering is asynchronous: performFiltering runs on a worker thread and
            			// publishResults runs back on the UI thread.
            			adapter.getFilter().filter(s);
                }
            }
        }); 
	}
	@Override
	public void onResume() {
		super.onResume();
		// The flag is set outside this class; it is cleared before recreate so the rebuilt
		// activity does not recreate again on its own onResume.
		if(Constants.dealsofferlangflag1==1){
			Constants.dealsofferlangflag1=0;
			recreate();
		}
		Constants.logingotopagename="Dealsoffers";
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Closes the progress dialog if the activity is destroyed while the task is still loading.
	    if (pDialog != null) {
	        pDialog.dismiss();
	    }
	}
	/**
	 * data is the list currently shown; originalData keeps the full list so each filter pass
	 * starts from every category rather than from the last result.
	 */
	public class CustomGrid extends BaseAdapter {
		String[] filteredDatastr = null;
		String[] originalDatastr = null;
		private ArrayList<HashMap<String, String>> filteredData = null;
		private ArrayList<HashMap<String, String>> originalData = null;
		private ItemFilter mFilter = new ItemFilter();

		private Context mContext;
		ArrayList<HashMap<String, String>> data;
		LayoutInflater inflater;

		public CustomGrid(Context c, ArrayList<HashMap<String, String>> arraylist1) {
			mContext = c;
			this.originalData = arraylist1;
			this.filteredData = arraylist1;
			data=arraylist1;
		
		inflater = LayoutInflater.from(mContext);
		
		}

		@Override
		public int getCount() {
			// Follows data, which publishResults replaces, so the grid shrinks and grows with the
			// search text.
			return data.size();
		}

		
		@Override
		public Object getItem(int position) {
			return null;
		}

		
		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position, and convertView is not reused.
			final Holder holder = new Holder();
			View rowView;
			rowView = inflater.inflate(R.layout.deals_and_offers_client, null);
			holder.tv = (TextView) rowView.findViewById(R.id.title1);
			holder.offers_text = (TextView) rowView.findViewById(R.id.offers_text);
			holder.img = (RoundedImageView) rowView.findViewById(R.id.img);
			holder.dealsoffericons=(ImageView)rowView.findViewById(R.id.dealsoffericons);
			holder.mylin=(LinearLayout)rowView.findViewById(R.id.mylin);
			
			// The language code "ar" picks the Arabic name and an Arabic suffix; any other code
			// picks the English name, e.g. total_deals "5" becomes "5 Offers".
			if (Constants.alllocallang.equals("ar")){
				
				holder.tv.setText(data.get(position).get("category_name_ar"));
				holder.offers_text.setText(data.get(position).get("total_deals")+" عروض");
			}else{
				holder.tv.setText(data.get(position).get("category_name"));
				holder.offers_text.setText(data.get(position).get("total_deals")+" Offers");
			}
			// The photo uses the loader default (imageOptions2, radius 30), while the icon passes
			// imageOptions23 so it is drawn unrounded.
			ImageLoader.getInstance().displayImage(data.get(position).get("image"), holder.img);
			ImageLoader.getInstance().displayImage(data.get(position).get("icon"), holder.dealsoffericons,imageOptions23);
			
			holder.mylin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent dat = new Intent(Dealsoffers.this, Dealsoffersnextpage.class);
					// Both names travel with the id so the next page can label itself in either
					// language.
					dat.putExtra("id", data.get(position).get("category_id"));
					dat.putExtra("category_name", data.get(position).get("category_name"));
					dat.putExtra("category_name_ar", data.get(position).get("category_name_ar"));
					startActivity(dat);
					
				}
			});
			
			
			return rowView;
		}
		/**
		 * Returns one shared ItemFilter per adapter.
		 */
		public Filter getFilter() 
		{
		    return mFilter;
		} 
		public class Holder {

			TextView tv,offers_text;
			RoundedImageView img;
			ImageView dealsoffericons;
			LinearLayout mylin;

		}

		private class ItemFilter extends Filter {
		    @Override
		    protected FilterResults performFiltering(CharSequence constraint) {
		    	// Always reads originalData, so deleting characters widens the results again.
		    	ArrayList<HashMap<String, String>> originals = originalData;
		 
		        String filterableString;
		    	FilterResults results = new FilterResults();
		        // Lowercasing both sides makes this a case-insensitive substring match, e.g. "ele"
		        // matches "Electronics". An empty constraint matches every category, because
		        // contains("") is true.
		        String filterString = constraint
		                .toString().toLowerCase();
		        final ArrayList<String> list = new ArrayList<String>(originals.size());
                final ArrayList<Integer> pos=new ArrayList<Integer>(originals.size()); 
                ArrayList<HashMap<String, String>> nHashMap = new ArrayList<HashMap<String, String>>();
               
		              	        
		        final int count = originals.size();
		      
		        
		         
		        for (int i = 0; i < count; i++) {
		        	
		        	
		        	// The name compared is the one shown in the cell for the current language.
		        	if (Constants.alllocallang.equals("ar")){
		        		
		        		filterableString  = originals.get(i).get("category_name_ar");
						}else{
							filterableString  = originals.get(i).get("category_name");
						}
		            
		             
		            if (filterableString.toLowerCase().contains(filterString)) 
		            {
		                 
		                list.add(filterableString); 
		                pos.add(i);
		                nHashMap.add(originals.get(i));
		             }   
		        }
		       
		        		 
		        // The matching maps keep their original order.
		        results.values = nHashMap;
		        results.count = nHashMap.size();
		       
		        return results;
		    }

		    @Override
		    protected void publishResults(CharSequence arg0, FilterResults results) {
		    	// Only the displayed list is replaced; originalData is left intact for the next
		    	// pass.
		    	filteredData = (ArrayList<HashMap<String, String>>) results.values;
		    	data = (ArrayList<HashMap<String, String>>) results.values;
		        notifyDataSetChanged();
		    }

		}
	}
	/**
	 * Builds both option sets and initialises the global ImageLoader singleton; onCreate calls it
	 * before any displayImage call can run. The disk cache holds 50 MiB with MD5-hashed file
	 * names, and LIFO order loads the most recently requested images first.
	 */
	public static void initImageLoader(Context context) {

		imageOptions2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loadingpng)
				.showImageForEmptyUri(R.drawable.loadingpng)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
				.resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(30))
				.build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Loader threads run two steps below normal priority.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.defaultDisplayImageOptions(imageOptions2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
		
		
		
		imageOptions23 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loadingpng)
				.showImageForEmptyUri(R.drawable.loadingpng)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
				.resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		ImageLoaderConfiguration.Builder config2 = new ImageLoaderConfiguration.Builder(
				context);
		config2.threadPriority(Thread.NORM_PRIORITY - 2);
		config2.defaultDisplayImageOptions(imageOptions2);
		config2.denyCacheImageMultipleSizesInMemory();
		config2.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config2.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config2.tasksProcessingOrder(QueueProcessingType.LIFO);
		config2.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
	}
	/**
	 * onPreExecute shows a non-cancelable dialog on the UI thread, doInBackground stores the raw
	 * response in jsonStr, and onPostExecute parses it and builds the grid on the UI thread.
	 */
	private class CallServerData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(Dealsoffers.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					3);
			// The POST carries an empty parameter list.
			jsonStr = sh.makeServiceCall("http://portal.example/app/admin/webservices/deals_and_offers_categories",
					ServiceHandler.POST, nameValuePairs);

			Log.d("Response: ", "> " + jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// pDialog is nulled on every path so onDestroy does not try to dismiss it a second
				// time.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();

				}
				pDialog = null;
			} catch (Exception e) {

			} finally {
				pDialog = null;
			}
			// A null response means the request returned nothing; a toast is shown, and the grid
			// is still built below from whatever arraylist holds.
			if (jsonStr != null) {
				try {

					
					JSONObject jsonObject = new JSONObject(jsonStr);
					// Getting JSON Array node
					String cat = jsonObject.getString("categories");
					JSONArray categories = new JSONArray(cat);

					// looping through all categories
					for (int i = 0; i < categories.length(); i++) {

						
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject c = categories.getJSONObject(i);
			
						
						
						// getString throws JSONException when a key is missing. That ends the
						// loop, keeps the categories already added, and shows the alert.
						map.put("category_id", c.getString("category_id"));
						map.put("category_name", c.getString("category_name"));
						map.put("parent_id", c.getString("parent_id"));
						map.put("cat_type", c.getString("cat_type"));
						map.put("status", c.getString("status"));
						map.put("category_name_ar", c.getString("category_name_ar"));
						map.put("description_ar", c.getString("description_ar"));
						map.put("total_deals", c.getString("total_deals"));
						map.put("created_date", c.getString("created_date"));
						map.put("updated_date", c.getString("updated_date"));
						// Image and icon are stored as full URLs by joining each file name to its
						// server asset folder.
						map.put("image", "http://portal.example/app/assets/categories/"+c.getString("image"));
						map.put("icon", "http://portal.example/app/assets/categeries_icon/"+c.getString("icon"));
						
						// arraylist and catitems each gain one entry per category parsed.
						arraylist.add(map);
						catitems.add(c.getString("category_name"));

					}
				} catch (JSONException e) {
					e.printStackTrace();
					LibraryHelper.alertmessage(
							"Server Busy", "Please Try Again", Dealsoffers.this);
				}

			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				Toast.makeText(Dealsoffers.this, Constants.networkfailuremsg,
						Toast.LENGTH_LONG).show();
			}
			// Runs on both the success and failure paths, so the grid and its filter exist even
			// when no category was parsed.
			adapter = new CustomGrid(Dealsoffers.this, arraylist);
			grid = (GridView) findViewById(R.id.gridView);
			grid.setAdapter(adapter);

		
		}

	}
}
