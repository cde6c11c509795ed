/*
 * Shows a paged list of special offers that grows as the user scrolls. onCreate sets up the
 * header, configures the shared image loader and fetches the first page with CallServerData when a
 * network is available. Each run of CallServerData posts to the special_offers endpoint for page
 * pagesids and parses the returned deals into maps appended to arraylist. It then rebuilds the
 * CustomGrid adapter over that same list, keeps the scroll position, and attaches a click handler
 * that opens SpecialOfferdetails and an EndlessScrollListener. The listener raises pagesids and
 * starts the next fetch near the end of the list while total_deals exceeds the rows shown; failed
 * or skipped requests lower pagesids again so the same page is asked for next time.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Specialoffers extends BaseActivity {
	private ProgressDialog pDialog;
	/**
	 * Page number sent in the next request; it starts at 1, and the scroll listener raises it
	 * before each fetch after the first.
	 */
	int pagesids=1;
	CustomGrid adapter;
	/**
	 * Raw response written by doInBackground and read by onPostExecute on the UI thread; null
	 * there means no data arrived.
	 */
	private String jsonStr;
	/**
	 * Localized display name of the configuration locale, such as "English (United States)", which
	 * getView matches to pick a row background.
	 */
	String locale="";
	 /**
	  * Holds the deals of every page loaded so far, in arrival order; each adapter and the click
	  * handler read this same list by position.
	  */
	 ArrayList<HashMap<String, String>> arraylist;
	Boolean islog;
	Context xx=this;
	 ListView listView;
	 /**
	  * Total deal count reported by the server; compared with the current row count to decide
	  * whether another page exists.
	  */
	 int total_deals=0;
	TextView nooffers;
	Boolean is_confirm;
	private static DisplayImageOptions imageOptions2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records this screen in the shared Constants; onResume sets it again so it is current
		// after returning from another screen.
		Constants.logingotopagename="Specialoffers";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialoffers);
		locale= getResources().getConfiguration().locale.getDisplayName();
		arraylist = new ArrayList<HashMap<String, String>>();
		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		logoimg.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
		mycardbutton.setVisibility(View.GONE);
		menutitle.setText(R.string.mainmenu_Special_Offers);
		nooffers=(TextView)findViewById(R.id.nooffers);
		
		// Must run before any row is drawn, because getView calls
		// ImageLoader.getInstance().displayImage, which needs an initialized loader.
		initImageLoader(xx);
		
		shared = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
		islog= shared.getBoolean("AlreadyRegister", false);
		
		// Only page 1 is requested here. If offline, no adapter or scroll listener is attached, so
		// nothing loads until the screen is created again.
		if(LibraryHelper.isNetworkAvailable(Specialoffers.this)){
			new CallServerData().execute();
		}else{
			Toast.makeText(Specialoffers.this,Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
		}
	}
	
	 @Override
	 public  void onResume() {
	        super.onResume();
	        // The flag is cleared before recreate() so the new instance's onResume does not
	        // recreate again; the new instance starts over with pagesids 1 and an empty list.
	        if(Constants.spicalofferlistlangflag1==1){
	        Constants.spicalofferlistlangflag1=0;
	        recreate();
	        }
	        
	        Constants.logingotopagename="Specialoffers";
	    }
	 
	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // Dismisses a dialog still showing if the activity is destroyed while a fetch runs.
	        if(pDialog != null){
				pDialog.dismiss();
	        }
	    }
	 
	 /**
	  * Sets loadingpng for loading and empty URLs, defaultimage for failures, a memory cache and a
	  * 300 ms fade-in, then initializes the singleton loader with those as defaults.
	  */
	 public static void initImageLoader(Context context) {
	 	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loadingpng)
		.showImageForEmptyUri(R.drawable.loadingpng)
		.showImageOnFail(R.drawable.defaultimage)
		.cacheInMemory(true)
		.resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(300))
		.build();
		imageOptions2=options;
		 
	        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
	         // Runs image threads at priority 3 (5 - 2), below normal, so decoding competes less
	         // with the UI thread.
	         config.threadPriority(Thread.NORM_PRIORITY - 2);
	        config.defaultDisplayImageOptions(options);
	        config.denyCacheImageMultipleSizesInMemory();
	       config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
	        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
	        // LIFO serves the most recently requested images first, so rows just scrolled into
	        // view load before ones already scrolled past.
	        config.tasksProcessingOrder(QueueProcessingType.LIFO);
	         config.writeDebugLogs();

	        // Initialize ImageLoader with configuration.
	        ImageLoader.getInstance().init(config.build());
	    }
	
	/**
	 * Fetches and appends one page per execution; a new instance is created for every page because
	 * an AsyncTask runs only once.
	 */
	private class CallServerData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Specialoffers.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			// Not cancelable, so the user cannot dismiss the dialog while the page loads;
			// onPostExecute removes it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String name="special_offers";
			 ServiceHandler sh = new ServiceHandler();
			 // Making a request to url and getting response
			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			 // The path ends with the page number, so with pagesids 2 it ends in special_offers/2.
			 final String offersurl="http://portal.example/moetcc/admin/webservices/"+name+"/"+pagesids;
			  
				jsonStr = sh.makeServiceCall(offersurl, ServiceHandler.POST,nameValuePairs);
				Log.d("Response: ", "> " + jsonStr);
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try{
	        	// Dismiss the progress dialog
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
		        }
				// Cleared here and in finally so onDestroy does not touch a dialog already
				// dismissed.
				pDialog=null;
			} catch (Exception e) {
			}
			finally{
				  pDialog=null;
			}
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					
					// Only "success" adds rows; "block" and any other status leave the list
					// unchanged but still rebuild the adapter below.
					String statusmsg=jsonObj.getString("status");
					if(statusmsg.equals(new String("success"))){
						
							String all_deals=jsonObj.getString("all_deals");
							// all_deals is read as text and parsed again; getString on an array
							// value returns its JSON text, so this yields the same array.
							JSONArray deals = new JSONArray(all_deals);
							
							
							String jsdata=jsonObj.getString("total_deals");
							// Used only by the scroll listener to decide whether more pages exist.
							total_deals=Integer.parseInt(jsdata);
			          
			            // looping through all deals
								for (int i = 0; i < deals.length(); i++) {
									// Each deal becomes one map keyed by its JSON field names; a
									// missing field makes getString throw and ends the loop, but
									// maps already added stay in the list.
									HashMap<String, String> map = new HashMap<String, String>();
									
				            JSONObject c = deals.getJSONObject(i);
				            
				            String branch_longitude=c.getString("branch_longitude");
				            String branch_latitude=c.getString("branch_latitude");
				            String branch_address_ar=c.getString("branch_address_ar");
				            String branch_contact=c.getString("branch_contact");
				            String branch_address=c.getString("branch_address");
				            
				            map.put("branch_longitude", branch_longitude);
				            map.put("branch_latitude", branch_latitude);
				            map.put("branch_address_ar",branch_address_ar);
				            map.put("branch_contact", branch_contact);
				            map.put("branch_address", branch_address);

				            
				            
				            String special_offer_id=c.getString("special_offer_id");
				            String title=c.getString("title");
				            String title_ar=c.getString("title_ar");
				            String content_ar=c.getString("content_ar");
				            String company_name_ar=c.getString("company_name_ar");
				            String content=c.getString("content");
				           
				            String price=c.getString("price");
				            String offer_price=c.getString("offer_price");
				            String start_date=c.getString("start_date");
				            String end_date=c.getString("end_date");
				            String web_url=c.getString("web_url");
				            String vendors_vendor_id=c.getString("vendors_vendor_id");
				            String company_name=c.getString("company_name");
				            String address=c.getString("address");
				            String contact=c.getString("contact");
				            String email=c.getString("email");
				            
				            map.put("special_offer_id", special_offer_id);			            
				            map.put("title", title);
				            map.put("title_ar", title_ar);
				            map.put("content_ar",content_ar);
				            map.put("company_name_ar", company_name_ar);
				            map.put("content", content);

				            map.put("price", price);
				            map.put("offer_price", offer_price);

				            map.put("start_date", start_date);
				            map.put("end_date",end_date);
				            map.put("web_url",web_url );
				            map.put("vendors_vendor_id", vendors_vendor_id);

				            map.put("company_name", company_name);
				            map.put("address",address);
				            map.put("contact", contact);
				            map.put("email", email);
				            
				            String logo=c.getString("logo");
				            // Empty or literal "null" logos are stored as "", so the image loader
				            // shows its empty-URI image instead of a broken URL.
				            if(logo.equals("") || logo.equals(null) || logo.equals("null")){
								map.put("logo", "");
				            }else{
								map.put("logo","http://portal.example/moetcc/assets/vendors/"+c.getString("logo"));
				            }
				            
				            
				            // The image field is text holding a JSON array; only its first entry
				            // is kept, and optString(0) gives "" for an empty array.
				            String image=c.getString("image");
				            JSONArray jb=new JSONArray(image);
				            image=jb.optString(0);
				            map.put("image","http://portal.example/moetcc/assets/deals/"+image);
				            
				            // Appending means page 2 rows follow page 1 rows, matching the
				            // positions the adapter and click handler use.
				            arraylist.add(map);
								}
					}else if(statusmsg.equals(new String("block"))){
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					
					// Rows parsed before the error remain shown; the code below still refreshes
					// the list.
					LibraryHelper.alertmessage("",getString(R.string.pleasetryagain),Specialoffers.this);
					 
				}
           
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
            Toast.makeText(Specialoffers.this,Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            // this page was not loaded, so the next scroll asks for it again
            pagesids=pagesids-1;
        }
			
			
			// The empty-state text is shown only while no page has produced any row.
			if(arraylist.size()==0){
				 nooffers.setVisibility(View.VISIBLE);
			}else{
				nooffers.setVisibility(View.GONE);
			}
			// A fresh adapter over the same growing list; the previous adapter is simply replaced.
			adapter = new CustomGrid(Specialoffers.this,arraylist);
			
			listView = (ListView) findViewById(R.id.listView);
			// The first visible row is read before setAdapter resets the list and restored after,
			// so if row 8 was at the top when page 2 arrives, row 8 stays at the top.
			int shown = listView.getFirstVisiblePosition();
			listView.setAdapter(adapter);
			listView.setSelection(shown);
			// position indexes arraylist directly, which holds because the adapter shows that list
			// in the same order.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
										
					Intent i=new Intent(Specialoffers.this,SpecialOfferdetails.class);
					 i.putExtra("address",arraylist.get(position).get("address"));
					i.putExtra("company_name_ar",arraylist.get(position).get("company_name_ar"));
					i.putExtra("content_ar",arraylist.get(position).get("content_ar"));
					i.putExtra("title_ar",arraylist.get(position).get("title_ar"));
					 i.putExtra("title",arraylist.get(position).get("title"));
					 i.putExtra("content",arraylist.get(position).get("content"));
					 i.putExtra("price",arraylist.get(position).get("price"));
					 i.putExtra("offer_price",arraylist.get(position).get("offer_price"));
					 i.putExtra("start_date",arraylist.get(position).get("start_date"));
					 i.putExtra("end_date",arraylist.get(position).get("end_date"));
					 i.putExtra("web_url",arraylist.get(position).get("web_url"));
					 i.putExtra("vendors_vendor_id",arraylist.get(position).get("vendors_vendor_id"));
					 i.putExtra("company_name",arraylist.get(position).get("company_name"));
					 i.putExtra("contact",arraylist.get(position).get("contact"));
					 i.putExtra("email",arraylist.get(position).get("email"));
					 // The offer id is passed under the key deals_id, not under its own field
					 // name.
					 i.putExtra("deals_id",arraylist.get(position).get("special_offer_id"));
					 i.putExtra("image",arraylist.get(position).get("image"));
					 i.putExtra("logo",arraylist.get(position).get("logo"));
					 
					i.putExtra("branch_contact",arraylist.get(position).get("branch_contact"));
					i.putExtra("branch_address",arraylist.get(position).get("branch_address"));
					i.putExtra("branch_address_ar",arraylist.get(position).get("branch_address_ar"));
					i.putExtra("branch_latitude",arraylist.get(position).get("branch_latitude"));
					i.putExtra("branch_longitude",arraylist.get(position).get("branch_longitude"));
					
					startActivity(i);
					
				}
			});
			
			
			// loads the next page when the list is scrolled near its end
			listView.setOnScrollListener(new EndlessScrollListener());
		}
	}
	
	
    /**
     * Adapter over the caller's list reference, so getCount reflects rows appended later to that
     * list.
     */
    public class CustomGrid extends BaseAdapter {
		private Context mContext;
		LayoutInflater inflater;
		ArrayList<HashMap<String, String>> data;

		public CustomGrid(Context c,ArrayList<HashMap<String, String>> arraylist) {
			mContext = c;
			data =arraylist;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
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

		public class Holder {
			TextView tv,author,details;
			 LinearLayout imgchange;
			 ImageView img;
			 
			}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = new Holder();
			View rowView;
			 
			// Each call inflates a new row and fills all its views from the map at position.
			rowView = inflater.inflate(R.layout.specialofferlistview_single, null);
			
			holder.tv = (TextView) rowView.findViewById(R.id.title1);
			 
			 holder.author = (TextView) rowView.findViewById(R.id.author);
			 holder.details= (TextView) rowView.findViewById(R.id.details);
			 holder.img= (ImageView) rowView.findViewById(R.id.imageView);

			 holder.imgchange = (LinearLayout) rowView.findViewById(R.id.imgchange);
				
			 // Text language follows Constants.alllocallang, while the background below follows
			 // the locale name captured in onCreate; the two can differ.
			 if(Constants.alllocallang.equals("ar")){
				 holder.tv.setText(data.get(position).get("title_ar"));
				 holder.details.setText(data.get(position).get("content_ar"));
				 holder.author.setText(data.get(position).get("company_name_ar"));
				}else{
					holder.tv.setText(data.get(position).get("title"));
					 holder.details.setText(data.get(position).get("content"));
					 holder.author.setText(data.get(position).get("company_name"));
				}
			 
			 
			 // English names select the left-facing background and Arabic names the right-facing
			 // one; any other name, such as "French", falls to the left-facing default.
			 if (locale.equals("English (United States)")) {
					holder.imgchange.setBackgroundResource(R.drawable.specialoffersimg);
				} else if (locale.equals("English")) {
					holder.imgchange.setBackgroundResource(R.drawable.specialoffersimg);
				} else if (locale.equals("en")) {
					holder.imgchange.setBackgroundResource(R.drawable.specialoffersimg);
				} else if (locale.equals("ar")) {
					holder.imgchange.setBackgroundResource(R.drawable.specialoffersimgright);
				} else if (locale.equals("Arabic")) {
					holder.imgchange.setBackgroundResource(R.drawable.specialoffersimgright);
				} else if (locale.equals("العربية")) {
					holder.imgchange.setBackgroundResource(R.drawable.specialoffersimgright);
				}else{
					holder.imgchange.setBackgroundResource(R.drawable.specialoffersimg);
				}


			 // The row thumbnail is the vendor logo URL, not the deal image; an empty logo shows
			 // loadingpng through showImageForEmptyUri.
			 ImageLoader.getInstance().displayImage(data.get(position).get("logo"), holder.img);
				
			return rowView;
		}
    }
    
    
    
    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        /**
         * Number of rows from the end of the list at which the next page is requested.
         */
        private int visibleThreshold = 5;
        /**
         * Counts how many times the row count grew; nothing else reads it.
         */
        private int currentPage = 0;
        private int previousTotal = 0;
        /**
         * Starts true so the first call with any rows clears it, records the row count and lets
         * the trigger check run.
         */
        private boolean loading = true;

        public EndlessScrollListener() {
        }
        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // loading stays set after a request until the row count grows past previousTotal,
            // which happens when the requested page's rows arrive.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }
            // Fires when the last visible row is within visibleThreshold of the end: with 20 rows,
            // 6 visible and the first at 10, 20 - 6 = 14 <= 10 + 5 = 15, so it fires; with the
            // first at 8, 14 > 13, so it does not.
            if (!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItem + visibleThreshold)) {
                // request the next page while more deals remain on the server
                if(total_deals>totalItemCount){
                    // Raised before execute because doInBackground reads pagesids to build the
                    // URL.
                    pagesids=pagesids+1;
                    if(LibraryHelper.isNetworkAvailable(Specialoffers.this)){
        				new CallServerData().execute();
        			}else{
        			Toast.makeText(Specialoffers.this,Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
        			// nothing was requested: ask for the same page on the next scroll
        			pagesids=pagesids-1;
        			return;
        			}
                }
                // Blocks further triggers until more rows arrive; if the last page is already
                // loaded the count never grows, so this listener stays idle.
                loading = true;
            }
        }
        /**
         * Scroll state changes need no handling; all paging logic runs in onScroll.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


        }
    }
   
}
