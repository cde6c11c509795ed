/*
 * Shows deal categories in a grid, loaded once from a web service, and lets the user search all
 * deals by company name. onCreate sets up the header and search button, prepares the image loader,
 * then starts CallServerData if a network is available. The task's onPostExecute parses the JSON
 * into one map per category (arraylist) and a flat list of every deal (dealsarraylist), then
 * attaches CustomGrid and CustomGridSearch. Tapping a category or pressing search sends a list of
 * deal maps to Dealsoffersnextpage inside a Bundle. The search button reads dealsarraylist, which
 * stays empty until the server call has finished.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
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
import android.widget.ListView;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dealsofferscomp extends BaseActivity {
    ListView myenq_recycler_view;
    Context xx=this;
    AutoCompleteTextView searchv=null;
    EditText searchviewedit;
    Button searchbutton;
    GridView grid;
    /**
     * arraylist holds one map per category; its "dealslist" key holds that category's deal maps.
     */
    ArrayList<HashMap<String, Object>> arraylist,deeallist;
    /**
     * dealsarraylist is every deal across all categories, in response order. displaydealsarraylist
     * is reassigned to point either at the full list or at one category's list.
     */
    ArrayList<HashMap<String, String>> dealsarraylist,catdealsarraylist,displaydealsarraylist;
    /**
     * Gets one category name per parsed deal, so a category with three deals adds its name three
     * times.
     */
    ArrayList<String> catitems;
    ArrayAdapter<String> autoadapter;
    CustomGrid adapter;
    CustomGridSearch badapter;
    private ProgressDialog pDialog;
    /**
     * encodedlogo is reused for each deal in the parsing loop, holding that deal's percent-encoded
     * logo file name.
     */
    String search_content="",encodedlogo="";
    /**
     * Static, so both are set by initImageLoader and shared by every adapter. imageOptions2 rounds
     * corners with radius 30 for deal logos, and imageOptions23 uses radius 0 for category icons.
     */
    private static DisplayImageOptions imageOptions23,imageOptions2;
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute on the UI thread.
     * It is null when the service call returned nothing.
     */
    private String jsonStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this page name in shared Constants. onResume sets it again so it is current
        // whenever the screen returns to the foreground.
        Constants.logingotopagename="Dealsoffers";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealsofferscomp);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitAll().build());

        // These header views are not declared here, so they come from BaseActivity. This screen
        // shows the back button and title and hides the logo, login and card buttons.
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.mainmenu_Deals_Offers);

        // The lists are created before the task starts, so onPostExecute can append to them and
        // the adapters get non-null lists even when the request fails.
        catitems=new ArrayList<>();
        arraylist=new ArrayList<>();
        dealsarraylist=new ArrayList<>();
        catdealsarraylist=new ArrayList<>();
        displaydealsarraylist=new ArrayList<>();

        searchviewedit=(EditText)findViewById(R.id.search);
        searchbutton=(Button)findViewById(R.id.searchbutton);


        // Must run before any adapter calls displayImage, because both option sets and the
        // ImageLoader setup are created there.
        initImageLoader(xx);


        // Filters the whole deal list by a case-insensitive substring match on the company name in
        // the active language. For example, "Cafe" becomes "cafe" and matches "The Cafe House". An
        // empty query matches every deal, because contains("") is true. Each deal map must hold a
        // company name for that language, since toLowerCase is called on it directly.
        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<HashMap<String, String>> dumyarraylist=new ArrayList<>();
                String searchText=searchviewedit.getText().toString().toLowerCase();
                for(int i=0;i<dealsarraylist.size();i++){
                    String search_content;
                    // "ar" selects the Arabic company name, and any other language value uses the
                    // English one.
                    if(Constants.alllocallang.equals("ar")){
                        search_content=dealsarraylist.get(i).get("company_name_ar");
                    }else {
                        search_content=dealsarraylist.get(i).get("company_name");
                    }
                    search_content=search_content.toLowerCase();
                    if( search_content.contains(searchText)){
                        dumyarraylist.add(dealsarraylist.get(i));
                    }

                }

                // The next screen receives the marker id "SearchResult" in place of a category id,
                // plus a title in both languages.
                Intent in=new Intent(Dealsofferscomp.this,Dealsoffersnextpage.class);
                in.putExtra("id","SearchResult");
                in.putExtra("category_name","Search Results");
                in.putExtra("category_name_ar","نتائج البحث");


                // The list goes into a Bundle under "datas", and the Bundle goes into the intent
                // under "mydatas", the same keys the category click uses. ArrayList and HashMap
                // are Serializable, so putSerializable accepts them.
                Bundle bundle = new Bundle();
                bundle.putSerializable("datas", dumyarraylist);
                in.putExtra("mydatas", bundle);
                startActivity(in);
            }
        });

        // shared and islog are inherited fields. islog reads "AlreadyRegister" and defaults to
        // false when the key is absent.
        shared=getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        islog = shared.getBoolean("AlreadyRegister", false);






        // Without a network no task runs, so the grid and list never get adapters and a search
        // finds nothing.
        if (LibraryHelper.isNetworkAvailable(Dealsofferscomp.this)) {
            new CallServerData().execute();
        } else {
            Toast.makeText(Dealsofferscomp.this, Constants.networkfailuremsg,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Another screen sets this flag to 1 so that this screen rebuilds itself with reloaded
        // labels. The flag is cleared before recreate so the new instance's onResume does not
        // recreate it again.
        if (Constants.dealsofferlangflag1==1){
            Constants.dealsofferlangflag1=0;
            recreate();
        }
        Constants.logingotopagename="Dealsoffers";
    }
    /**
     * Renders one cell per category map. originalData, filteredData and data all point to the same
     * list passed in.
     */
    public class CustomGrid extends BaseAdapter {
        private Context mContext;
        private ArrayList<HashMap<String, Object>> originalData;
        LayoutInflater inflater;

        ArrayList<HashMap<String, Object>> data;


        String[] filteredDatastr = null;
        String[] originalDatastr = null;
        private ArrayList<HashMap<String, Object>> filteredData = null;

        public CustomGrid(Context c, ArrayList<HashMap<String, Object>> categories) {
            mContext = c;
            this.originalData = categories;
            this.filteredData = categories;
            data = filteredData;
            inflater = LayoutInflater.from(mContext);

        }


        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a fresh view on every call and ignores convertView. The Holder only groups the
         * view lookups for this one call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View grid;
            Holder holder = new Holder();
            grid = inflater.inflate(R.layout.deals_and_offers_client_two, null);
            holder.tv = (TextView) grid.findViewById(R.id.title1);
            holder.offers_text = (TextView) grid.findViewById(R.id.offers_text);
            holder.img = (RoundedImageView) grid.findViewById(R.id.img);
            holder.dealsoffericons= (ImageView) grid.findViewById(R.id.dealsoffericons);
            holder.mylin =  (LinearLayout) grid.findViewById(R.id.mylin);

            // total_deals is the server's count string with a word appended after it in both
            // languages. For example, "5" becomes "5 Offers" in English.
            if(Constants.alllocallang.equals("ar"))
            {

                holder.tv.setText(data.get(position).get("category_name_ar").toString());
               holder.offers_text.setText(data.get(position).get("total_deals")+" عروض");
            }else{
                holder.tv.setText(data.get(position).get("category_name").toString());
                holder.offers_text.setText(data.get(position).get("total_deals")+" "+"Offers");
            }

            // image and icon are full URLs built during parsing. image uses the default options
            // from the loader configuration, and icon uses the square-cornered imageOptions23.
            ImageLoader.getInstance().displayImage(data.get(position).get("image").toString(), holder.img);
            ImageLoader.getInstance().displayImage(data.get(position).get("icon").toString(), holder.dealsoffericons, imageOptions23);

            // position is final so the listener can open the category that was tapped. Reassigning
            // the activity fields here does not change the list that badapter already holds.
            holder.mylin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "dealslist" value is the homelist built for this category during
                    // parsing, so the cast matches what was stored.
                    catdealsarraylist=(ArrayList<HashMap<String, String>>)data.get(position).get("dealslist");
                    displaydealsarraylist=catdealsarraylist;

                        Intent in=new Intent(Dealsofferscomp.this,Dealsoffersnextpage.class);
                        in.putExtra("id",data.get(position).get("category_id").toString());
                        in.putExtra("category_name",data.get(position).get("category_name").toString());
                        in.putExtra("category_name_ar",data.get(position).get("category_name_ar").toString());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("datas", displaydealsarraylist);
                        in.putExtra("mydatas", bundle);
                        startActivity(in);

                }
            });


            return grid;
        }

        public class Holder {
            TextView offers_text;
            RoundedImageView img;
            TextView tv, cat_ids;
            ImageView dealsoffericons;
            LinearLayout mylin;
        }
    }
    /**
     * Renders one row per deal. data starts as the list passed in, and ItemFilter can swap it for
     * a filtered list while originalData keeps the full one.
     */
    public class CustomGridSearch extends BaseAdapter {
        private Context mContext;
        private ArrayList<HashMap<String, String>> originalData;
        LayoutInflater inflater;
        private ItemFilter mFilter = new ItemFilter();
        ArrayList<HashMap<String, String>> data;

        String[] filteredDatastr = null;
        String[] originalDatastr = null;
        private ArrayList<HashMap<String, String>> filteredData = null;

        public CustomGridSearch(Context c, ArrayList<HashMap<String, String>> deals) {
            mContext = c;
            this.originalData = deals;
            this.filteredData = deals;
            data = filteredData;
            inflater = LayoutInflater.from(mContext);

        }


        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Shows title, company name and description in the active language. The description is
         * parsed with Html.fromHtml, so markup from the server is displayed as formatted text.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View grid;
            Holder holder = new Holder();
            grid = inflater.inflate(R.layout.dealsandofferssearch, null);
            holder.title1 = (TextView) grid.findViewById(R.id.title1);
            holder.vendorname = (TextView) grid.findViewById(R.id.vendorname);
            holder.desc = (TextView) grid.findViewById(R.id.desc);
            holder.img = (ImageView) grid.findViewById(R.id.img);

            if(Constants.alllocallang.equals("ar"))
            {
                holder.title1.setText(data.get(position).get("title_ar").toString());
                holder.vendorname.setText(data.get(position).get("company_name_ar").toString());
                holder.desc.setText(Html.fromHtml(data.get(position).get("content_ar").toString()));
            }else{
                holder.title1.setText(data.get(position).get("title").toString());
                holder.vendorname.setText(data.get(position).get("company_name").toString());
                holder.desc.setText(Html.fromHtml(data.get(position).get("content").toString()));
            }

            // The logo URL was percent-encoded during parsing. imageOptions2 gives it rounded
            // corners and the loading and failure placeholders.
            ImageLoader.getInstance().displayImage(data.get(position).get("logo").toString(), holder.img, imageOptions2);




            return grid;
        }

        public class Holder {
            TextView title1, vendorname, desc;
            ImageView img;
        }
        public Filter getFilter() {
            return mFilter;
        }
        private class ItemFilter
                extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence filterString) {
                String filterableString ="";
                String filterString1 = filterString.toString();

                FilterResults results = new FilterResults();

                final ArrayList<HashMap<String, String>> list = originalData;

                int count = list.size();
                final ArrayList<String> nlist = new ArrayList<String>(count);
                final ArrayList<Integer> positionl = new ArrayList<Integer>(count);
                final ArrayList<HashMap<String, String>> myadap = new ArrayList<HashMap<String, String>>();
                String filterableString1;

                for (int i = 0; i < count; i++) {

                    if(Constants.alllocallang.equals("ar"))
                    {
                        filterableString= list.get(i).get("company_name_ar");
                    }
                    else{
                        filterableString= list.get(i).get("company_name");
                    }

                    filterString1 = filterString1.toLowerCase();
                    filterableString1 = filterableString.toLowerCase();
                    if (filterableString1.contains(filterString1)) {
                        nlist.add(filterableString);
                        positionl.add(i);

                        myadap.add(list.get(i));
                    }

                }


                results.values = myadap;
                results.count =myadap.size();
                return results;


            }
            /**
             * Runs on the UI thread and points data at the matches, so getCount and getView use
             * them. originalData is untouched, so the next filter starts again from the full list.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredData = (ArrayList<HashMap<String, String>>) results.values;
                data= filteredData;

                notifyDataSetChanged();
            }
        }
    }
    /**
     * Dismisses the dialog if the activity is destroyed while the task is still running.
     * onPostExecute nulls pDialog, so a finished task is not dismissed twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismiss the progress dialog
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Fetches the deals JSON off the UI thread, then parses it and builds both adapters back on
     * the UI thread.
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(Dealsofferscomp.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            // Not cancelable, so the dialog stays until onPostExecute or onDestroy dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * POSTs an empty parameter list and only stores the raw response. All parsing happens in
         * onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            jsonStr = sh.makeServiceCall("http://portal.example/app/admin/webservices/deals_and_offers_service", ServiceHandler.POST, nameValuePairs);
            Log.d("Response: ", "> " + jsonStr);



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            try {
                // Any exception during dismissal is ignored, and the finally block clears pDialog
                // either way.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;

            } catch (Exception e) {
                // dismiss failures are ignored
            } finally {
                pDialog = null;
            }


            // The expected shape is an object whose "categories" value is an array of categories,
            // each holding a "deal_details" array. The getString calls turn each array into text,
            // and new JSONArray parses that text back.
            if (jsonStr != null) {

                try {


                    // A missing key makes getString throw JSONException, which stops the parsing.
                    // Categories and deals already added stay in the lists, and the adapters below
                    // are still built from them.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String categories = jsonObj.getString("categories");
                    JSONArray res = new JSONArray(categories);

                    for (int i = 0; i < res.length(); i++) {
                        HashMap<String, Object> mainobject = new HashMap<>();
                        JSONObject jsonobject = res.getJSONObject(i);

                        mainobject.put("category_id", jsonobject.getString("category_id"));
                        mainobject.put("category_name", jsonobject.getString("category_name"));
                        mainobject.put("description", jsonobject.getString("description"));
                        mainobject.put("category_name_ar", jsonobject.getString("category_name_ar"));
                        mainobject.put("description_ar", jsonobject.getString("description_ar"));
                        mainobject.put("parent_id", jsonobject.getString("parent_id"));
                        mainobject.put("cat_type", jsonobject.getString("cat_type"));
                        mainobject.put("status", jsonobject.getString("status"));
                        mainobject.put("total_deals", jsonobject.getString("total_deals"));
                        mainobject.put("created_date", jsonobject.getString("created_date"));
                        mainobject.put("updated_date", jsonobject.getString("updated_date"));
                        mainobject.put("total_deals", jsonobject.getString("total_deals"));
                        // The image and icon file names from the server are appended to fixed
                        // asset base paths to form full URLs.
                        mainobject.put("image", "http://portal.example/app/assets/categories/" + jsonobject.getString("image"));
                        mainobject.put("icon", "http://portal.example/app/assets/categeries_icon/" + jsonobject.getString("icon"));

                        String deals = jsonobject.getString("deal_details");

                        JSONArray res1 = new JSONArray(deals);
                        // homelist holds only this category's deals. The same map objects are also
                        // added to dealsarraylist, so both lists share the same instances.
                        ArrayList<HashMap<String, String>> homelist = new ArrayList<>();
                        for (int j = 0; j < res1.length(); j++) {
                            HashMap<String, String> deallist = new HashMap<>();
                            JSONObject homejsonobject = res1.getJSONObject(j);
                            deallist.put("deals_id", homejsonobject.getString("deals_id"));
                            deallist.put("title", homejsonobject.getString("title"));
                            deallist.put("title_ar", homejsonobject.getString("title_ar"));
                            deallist.put("content", homejsonobject.getString("content"));
                            deallist.put("content_ar", homejsonobject.getString("content_ar"));
                            deallist.put("image", homejsonobject.getString("image"));
                            deallist.put("price", homejsonobject.getString("price"));
                            deallist.put("offer_price", homejsonobject.getString("offer_price"));
                            deallist.put("start_date", homejsonobject.getString("start_date"));
                            deallist.put("end_date", homejsonobject.getString("end_date"));
                            deallist.put("vendors_vendor_id", homejsonobject.getString("vendors_vendor_id"));
                            deallist.put("category_category_id", homejsonobject.getString("category_category_id"));
                            deallist.put("company_name", homejsonobject.getString("company_name"));
                            deallist.put("company_name_ar", homejsonobject.getString("company_name_ar"));
                            // The deal's own category names are stored under deals_category_name
                            // keys here and again under category_name keys further down.
                            deallist.put("deals_category_name", homejsonobject.getString("category_name"));
                            deallist.put("deals_category_name_ar", homejsonobject.getString("category_name_ar"));
                            deallist.put("web_url", homejsonobject.getString("web_url"));
                            String logo = homejsonobject.getString("logo");
                            try {
                                // URLEncoder encodes spaces as "+", which is replaced with "%20"
                                // for use in a URL path. For example, "my logo.png" becomes
                                // "my+logo.png" and then "my%20logo.png". A literal "+" in a name
                                // is already "%2B" at that point, so the replace leaves it alone.
                                encodedlogo = URLEncoder.encode(logo, "utf-8").replace("+", "%20");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }



                            deallist.put("logo", "http://portal.example/app/assets/vendors/"+ encodedlogo);

                            deallist.put("address", homejsonobject.getString("address"));
                            deallist.put("email", homejsonobject.getString("email"));
                            deallist.put("contact", homejsonobject.getString("contact"));
                            deallist.put("category_name", homejsonobject.getString("category_name"));
                            deallist.put("category_name_ar", homejsonobject.getString("category_name_ar"));
                            deallist.put("branch_contact", homejsonobject.getString("branch_contact"));
                            deallist.put("branch_address", homejsonobject.getString("branch_address"));
                            deallist.put("branch_address_ar", homejsonobject.getString("branch_address_ar"));
                            deallist.put("branch_latitude", homejsonobject.getString("branch_latitude"));
                            deallist.put("branch_longitude", homejsonobject.getString("branch_longitude"));

                           homelist.add(deallist);
                            dealsarraylist.add(deallist);
                            // Adds the parent category's name once for each deal.
                            catitems.add(jsonobject.getString("category_name"));

                        }
                        mainobject.put("dealslist",homelist);
                        arraylist.add(mainobject);




                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                    // A malformed or incomplete response shows an alert, and the code below still
                    // runs.
                    LibraryHelper.alertmessage("Server Busy","Please Try Again",Dealsofferscomp.this);
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(Dealsofferscomp.this, Constants.networkfailuremsg,Toast.LENGTH_LONG).show();
            }

            // Runs after success, parse failure or a null response. With no data the grid and list
            // are simply empty.
            adapter = new CustomGrid(Dealsofferscomp.this, arraylist);
            grid = (GridView)findViewById(R.id.gridView);
            grid.setAdapter(adapter);


            // The search list adapter wraps the same list object as dealsarraylist, not a copy.
            displaydealsarraylist=dealsarraylist;
            badapter = new CustomGridSearch(Dealsofferscomp.this, displaydealsarraylist);
            myenq_recycler_view= (ListView)findViewById(R.id.myenq_recycler_view);
            myenq_recycler_view.setAdapter(badapter);





        }

    }
    /**
     * Builds both display option sets and configures the ImageLoader singleton that every adapter
     * in this activity uses.
     */
    public static void initImageLoader(Context context) {

        // Shows a placeholder while loading or for an empty URI and a default image on failure. It
        // caches in memory, clears the view before each load, and rounds corners with radius 30.
        imageOptions2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingpng)

                .showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)

                .displayer(new RoundedBitmapDisplayer(30))
                .build();


        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);

        // Loader threads run below normal priority, so image decoding competes less with the UI
        // thread.
        builder.threadPriority(Thread.NORM_PRIORITY - 2);

        builder.defaultDisplayImageOptions(imageOptions2);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, with files named by an MD5 hash of
        // the image URL.
        builder.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO loads the most recently requested images first, which favors the cells that have
        // just scrolled into view.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);

        builder.writeDebugLogs();
        // Initialize ImageLoader with configuration.

        ImageLoader.getInstance().init(builder.build());

        // Same placeholders and caching as imageOptions2, but radius 0 keeps category icons
        // square.
        imageOptions23 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingpng)

                .showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();


        ImageLoaderConfiguration.Builder builder3 = new ImageLoaderConfiguration.Builder(context);

        builder3.threadPriority(Thread.NORM_PRIORITY - 2);

        builder3.defaultDisplayImageOptions(imageOptions2);
        builder3.denyCacheImageMultipleSizesInMemory();
        builder3.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder3.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        builder3.tasksProcessingOrder(QueueProcessingType.LIFO);

        builder3.writeDebugLogs();
        // Initialize ImageLoader with configuration.

        ImageLoader.getInstance().init(builder.build());
    }
}
