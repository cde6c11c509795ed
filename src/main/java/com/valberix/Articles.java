/*
 * Lists articles and lets the user filter them by title. onCreate wires the header, the view-all
 * button and the search box, then starts CallServerData. That task posts the category and page
 * number to the articles_list endpoint off the UI thread, appends each returned article to
 * arraylist as a map of strings, and on the UI thread builds a new CustomGrid over that list.
 * Typing in the search box runs the adapter's ItemFilter, which narrows the visible rows to titles
 * containing the typed text. Tapping a row hands that row's article_id to Article_details.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Articles extends BaseActivity{

	/**
	 * Stays null until the first reply is handled. The search watcher checks for this, so typing
	 * before then does nothing.
	 */
	CustomGrid adapter;
	ListView listView;
	/**
	 * Rows collect here across calls. Only onCreate and the view-all button replace it with a
	 * fresh list, so any other fetch appends to the rows already present.
	 */
	ArrayList<HashMap<String, String>> arraylist;
	private ProgressDialog pDialog;
	private String jsonStr,jsonStr1;
	Context xx=this;
	TextView textviewset,text,empty,resultsare;
	EditText searchviewedit;
	Button searchbutton,viewallnews;
	/**
	 * pagesids is the page number appended to the list URL. total_deals holds the server's
	 * total_articles count.
	 */
	int pagesids=1,total_deals=0;
	/**
	 * Posted as the "category" parameter. The code shown only ever sets it to an empty string.
	 */
	String sendarticle="";
	/**
	 * Set to "yes" when the last successful reply contained no articles, and to "no" otherwise.
	 */
	String emptystr="no";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Constants.logingotopagename="Articles";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articles);
		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		logoimg.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
		mycardbutton.setVisibility(View.GONE);
		resultsare=(TextView)findViewById(R.id.resultsare);
		viewallnews=(Button)findViewById(R.id.viewallnews);
		empty=(TextView)findViewById(R.id.empty);
		listView=(ListView)findViewById(R.id.listView);
		searchviewedit=(EditText)findViewById(R.id.search);
		textviewset=(TextView)findViewById(R.id.textviewset);
	    menutitle.setText(R.string.mainmenu_Articles);
	    searchbutton=(Button)findViewById(R.id.searchbutton);
	    searchbutton.setVisibility(View.VISIBLE);
	    empty.setVisibility(View.GONE);
	    viewallnews.setVisibility(View.GONE);
		textviewset.setVisibility(View.GONE);
		// Builds imageOptions2, which CustomGrid.getView uses for every row image.
		initImageLoader(xx);
		
		// Resets to page 1, an empty category, a fresh list and an empty search box, then fetches
		// again. Clearing the text fires the watcher, which filters the old adapter with an empty
		// string and briefly shows all of its rows until the new adapter replaces it.
		viewallnews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pagesids=1;
				sendarticle="";
				arraylist = new ArrayList<HashMap<String, String>>();
				searchviewedit.setText("");
				viewallnews.setVisibility(View.GONE);
				if(LibraryHelper.isNetworkAvailable(Articles.this)){ 
					new CallServerData().execute(); 
				}else{
					Toast.makeText(Articles.this,Constants.networkfailuremsg,Toast.LENGTH_LONG).show();
				}
			}
		});
		
	  
	  arraylist = new ArrayList<HashMap<String, String>>();
	  if(LibraryHelper.isNetworkAvailable(Articles.this)){ 
		  new CallServerData().execute(); 
	   }else{
		   Toast.makeText(this,Constants.networkfailuremsg,Toast.LENGTH_LONG).show();
	   }
	  
	  
	  // Each change to the text filters the current adapter. Filter runs performFiltering on a
	  // worker thread and publishResults on the UI thread.
	  searchviewedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				
                if (adapter != null && !adapter.equals(null) && !adapter.equals("null"))
                {
                	adapter.getFilter().filter(charSequence);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private class CallServerData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		    pDialog = new ProgressDialog(Articles.this);
		    pDialog.setMessage(getText( R.string.pleasewait));
		    pDialog.setCancelable(false);
		    pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
						
			 ServiceHandler sh = new ServiceHandler();
			 
			 // The body carries only "category". The page number goes in the URL path.
			 List<NameValuePair> params = new ArrayList<NameValuePair>(3);
	         params.add(new BasicNameValuePair("category",sendarticle));
		     String url="http://portal.example/moetcc/admin/webservices/articles_list/"+pagesids; 
					jsonStr = sh.makeServiceCall(url,ServiceHandler.POST,params);
		      
				
		        Log.d("Response: ", "> " + jsonStr);
			return null;
		}
		

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try {
			if (pDialog != null&& pDialog.isShowing() ){
			pDialog.dismiss();
			}
			pDialog = null; 
			} catch (Exception e) {
			
			}finally{
			pDialog = null;
			}
			
			if (jsonStr != null) {
			try {

			     JSONObject jsonObj = new JSONObject(jsonStr);
			         // Rows are read only when status is "success". Any other status leaves
			         // arraylist unchanged and shows no message, so the list simply reflects the
			         // previous rows.
			         String status = jsonObj.getString("status"); 
			      
			     if(status.equals("success"))
			    {            
			     String jarray = jsonObj.getString("all_articles");
			     JSONArray jarray1 = new JSONArray(jarray);
			     String totalartcles = jsonObj.getString("total_articles");
			     
			     // total_articles must be an integer string, because it is converted with
			     // Integer.parseInt.
			     total_deals = Integer.parseInt(totalartcles);
			     if (jarray1.length() == 0){
			    	 emptystr = "yes";
			     }else{
			    	 emptystr = "no"; 
			     }
			     
			     
			 
			    // Each article becomes one map, and the image file name is stored as a full URL.
			    // If a key is missing, a JSONException ends the loop and shows the retry alert,
			    // but the rows added before it stay in arraylist and are still displayed below.
			    for (int i = 0; i < jarray1.length(); i++) {
			              JSONObject c = jarray1.getJSONObject(i);
			    	     HashMap<String, String> map = new HashMap<String, String>();
			              map.put("article_id", c.getString("article_id"));
			              map.put("title",  c.getString("title"));
			              map.put("title_ar",  c.getString("title_ar"));
			              map.put("content_ar",  c.getString("content_ar"));
			              map.put("name_ar",  c.getString("name_ar"));
			              map.put("content",  c.getString("content"));
			              map.put("category_category_id",  c.getString("category_category_id"));
			              map.put("article_created_by",  c.getString("article_created_by"));
			              map.put("status",c.getString("status"));
			              map.put("name",c.getString("name"));
			              map.put("updated_date",c.getString("updated_date"));
			             
			              String imagetext=c.getString("image");
			              map.put("image", "http://portal.example/moetcc/assets/articles/" + imagetext);
			              arraylist.add(map);
			}
			}
			} catch (JSONException e) {
				e.printStackTrace();
				LibraryHelper.alertmessage("",getString(R.string.pleasetryagain),Articles.this);
			}
		  } else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
			Toast.makeText(Articles.this,Constants.networkfailuremsg,Toast.LENGTH_LONG).show();
		}
		
		// This runs whatever the outcome, failures included. An empty list hides the ListView and
		// shows textviewset instead. resultsare is hidden in both branches, even though its text
		// is set to the row count.
		listView = (ListView) findViewById(R.id.listView);
		if(arraylist.isEmpty()){
			listView.setVisibility(View.GONE);
			textviewset.setVisibility(View.VISIBLE);
			resultsare.setVisibility(View.GONE);
		}else{
			 resultsare.setVisibility(View.GONE);
			 listView.setVisibility(View.VISIBLE);
			 textviewset.setVisibility(View.GONE);
			resultsare.setText("There are found in "+arraylist.size());
		}
		// A new adapter is built over arraylist after every reply, so any earlier filter is
		// dropped and every row shows again, even if the search box still holds text.
		adapter = new CustomGrid(Articles.this,  arraylist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				// Positions refer to the currently filtered rows
				Intent intent = new Intent(Articles.this,Article_details.class);
			     // The same id goes both into the intent and into Constants.UpaDate.article_id,
			     // and Article_details requests the Constants value.
			     intent.putExtra("ids",adapter.data.get(position).get("article_id"));
			     Constants.UpaDate.article_id=adapter.data.get(position).get("article_id");
			     startActivity(intent);
			}});
	}
	}
	
	 @Override
	  public void onResume() {
	      super.onResume();
	      // The flag is cleared before recreate() so that the rebuild happens only once.
	      // recreate() runs onCreate again, which reloads the list from page 1.
	      if(Constants.artlangflag1==1){
	    	Constants.artlangflag1=0;
	      	recreate();
	      	}
	    Constants.logingotopagename="Articles";
	  }
	
	
	/**
	 * Holds three references to rows. originalData never changes and is what the filter searches.
	 * data is what getCount and getView read. At construction all three point to the same list, so
	 * filtering swaps data without losing the full set.
	 */
	public class CustomGrid extends BaseAdapter {
		private ArrayList<HashMap<String, String>> filteredData = null;
		private ArrayList<HashMap<String, String>> originalData = null;
	     private ItemFilter mFilter = new ItemFilter();
		private Context mContext;
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	    LayoutInflater inflater;

		public CustomGrid(Context m,
				ArrayList<HashMap<String, String>> arraylist) {
			this.mContext = m;
			this.originalData=arraylist;
	        this.filteredData=arraylist;
			data = arraylist;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Returns null, and getItemId returns 0. Row contents are read through the data field
		 * instead, as the click handler does.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused. Holder only
			// groups the looked-up views.
			Holder holder = new Holder();
			View rowView;
			rowView = inflater.inflate(R.layout.article_single, null);
			holder.tv = (TextView) rowView.findViewById(R.id.title1);
			holder.subtitle = (TextView) rowView.findViewById(R.id.subtitle);
			holder.desc = (TextView) rowView.findViewById(R.id.desc);
			holder.date = (TextView) rowView.findViewById(R.id.date);
			holder.img = (ImageView) rowView.findViewById(R.id.img);
			
			// The first text view shows the author name and the subtitle shows the article title,
			// taken from the _ar keys when the language is "ar".
			if( Constants.alllocallang.equals("ar") )
		     { 
				holder.tv.setText(data.get(position).get("name_ar"));
				holder.subtitle.setText(data.get(position).get("title_ar"));
				holder.desc.setText(Html.fromHtml(data.get(position).get("content_ar")));
		     }else{
		    	 holder.tv.setText(data.get(position).get("name"));
				 holder.subtitle.setText(data.get(position).get("title"));
				 holder.desc.setText(Html.fromHtml(data.get(position).get("content")));
		     }
			
			// Only the text before the first space is parsed as yyyy-MM-dd and shown as dd MMM
			// yyyy. A value that cannot be parsed leaves the date blank.
			String getdate=data.get(position).get("updated_date");
			
			 String inputPattern = "yyyy-MM-dd";
     		 String outputPattern = "dd MMM yyyy";

         	  SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
         	  SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

         	  Date date = null;
         	  String dd="";
             String getdateonly=getdate.split(" ")[0];
         	  try {
         	      date = inputFormat.parse(getdateonly);
         	      outputFormat.format(date);
         	      dd = outputFormat.format(date);
         	  } catch (ParseException e) {
         		 } catch (java.text.ParseException e) {
        		e.printStackTrace();
        	}
			holder.date.setText(dd);
			 
			 // Uses the fade-in options, so initImageLoader must have run before the first row is
			 // drawn.
			 ImageLoader.getInstance().displayImage(data.get(position).get("image"), holder.img, imageOptions2);

			return rowView;
		}
		
		
		public Filter getFilter() {
	        return mFilter;
	    }
		
		
		/**
	     * Custom filter for ArrayLists.
	     */
	    private class ItemFilter extends Filter {

	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
		        
	            // Both the typed text and each title are lowercased, so matching ignores case. An
	            // empty string matches every title and brings back all of originalData.
	            String filterString = prefix.toString().toLowerCase();

	            FilterResults results = new FilterResults();

	            // The search always runs over originalData, not the current filtered rows, so
	            // deleting characters widens the results again.
	            final ArrayList<HashMap<String, String>> list = originalData;

	            int count = list.size();
	            final ArrayList<String> nlist = new ArrayList<String>(count);
	            final ArrayList<Integer> nposition = new ArrayList<Integer>(count);
	            ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	            String filterableString="";
	            for (int i = 0; i < count; i++) {
	               
	            	// Matches on title_ar when the language is "ar" and on title otherwise, which
	            	// are the same fields shown as the row subtitle.
	            	if( Constants.alllocallang.equals("ar") )
				     { 
	            		filterableString =list.get(i).get("title_ar");
				     }else{
				    	 filterableString =list.get(i).get("title");
				     }
	                
	               if (filterableString.toLowerCase().contains(filterString)) {
	            	   nlist.add(filterableString);
	                    nposition.add(i);
	                    items.add(list.get(i));
	                }
	            }
	            results.values = items;
	            results.count = items.size();
	                   
	            return results;
	        }

	        @SuppressWarnings("unchecked")
	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	        	// The filtered list becomes the data that getCount and getView read. A result with
	        	// zero rows still gets published and leaves the list empty, without showing
	        	// textviewset.
	        	filteredData = (ArrayList<HashMap<String, String>>) results.values;
	        	data=filteredData;
	        	notifyDataSetChanged();
	    	    
	        }

	    }

		
		public class Holder {
			TextView tv,subtitle,desc,date;
			ImageView img;
		}
		
	}


	/**
	 * Static options shared by every instance. They fade images in over 300 ms and use loadingpng
	 * while loading or for an empty URI, and defaultimage on failure.
	 */
	private static DisplayImageOptions imageOptions2;
	/**
	 * Initializes the same process-wide ImageLoader singleton as Article_details, with a 50 MiB
	 * disk cache keyed by the MD5 of the URL and LIFO loading so the rows most recently scrolled
	 * into view load first.
	 */
	public static void initImageLoader(Context context) {
		imageOptions2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loadingpng)
				.showImageForEmptyUri(R.drawable.loadingpng)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.displayer(new  FadeInBitmapDisplayer(300))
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
	
}
