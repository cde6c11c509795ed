/*
 * Fetches the gallery categories from a web service and shows them in a grid with localized names
 * and images. Typing in a search field filters the grid, and tapping a category opens
 * Photosgallary for that category. onCreate starts CallServerData when a network is available. The
 * task parses the categories into arraylist on a worker thread, then onPostExecute builds
 * MyMenuArrayAdapter and attaches it to the grid, but only if at least one category arrived. The
 * search TextWatcher filters only once that adapter exists. onResume recreates the activity once
 * whenever Constants.photolangflag1 has been set to 1.
 */
package com.valberix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoGallery extends BaseActivity {
    private ProgressDialog pDialog;

    private static DisplayImageOptions imageOptions2;
    /**
     * Filled by the background task and later handed to the adapter as its full, unfiltered list.
     */
    ArrayList<HashMap<String, String>> arraylist;
    GridView my_listview;
    TextView text;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    Context xx = this;
    private String jsonStr;
    SearchView search2;
    EditText searchviewedit;
    /**
     * Stays null until categories have loaded, which is why the search listener checks it first.
     */
    MyMenuArrayAdapter adapter;
    public JSONArray jObj,curr1;
GridView grid;
    public JSONObject jObj1 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Constants.logingotopagename="PhotoGallery";

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        backbutton.setVisibility(View.VISIBLE); menutitle.setVisibility(View.VISIBLE); logoimg.setVisibility(View.GONE);loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.mainmenu_Photo_Gallery);
        initImageLoader(xx);
        searchviewedit= (EditText)findViewById(R.id.search);

        // Created before the task starts, so doInBackground can add rows to it directly.
        arraylist = new ArrayList<HashMap<String, String>>();


        if (LibraryHelper.isNetworkAvailable(this)) {
            new CallServerData().execute();
        } else {

            Toast.makeText(this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
        }

        searchviewedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing before the categories arrive is skipped, and that text is not applied to
                // the grid once it appears.
                if ((adapter != null) && (!adapter.equals(null))
                        && (!adapter.equals("null"))) {
                    adapter.getFilter().filter(s);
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

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before recreate, so the onResume of the recreated activity does not
        // recreate it again.
        if(Constants.photolangflag1==1) {
            Constants.photolangflag1=0;
            recreate();

        }
        Constants.logingotopagename="PhotoGallery";

    }

    /**
     * Builds the same image options and loader setup as the notification screen: placeholders,
     * memory caching, a 300 ms fade-in, and LIFO loading with a 50 MiB disk cache.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        imageOptions2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingpng) // resource or drawable
                .showImageForEmptyUri(R.drawable.loadingpng) // resource or drawable
                .showImageOnFail(R.drawable.defaultimage) // resource or drawable
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * data is the list the grid shows, and originalData is the list the filter searches; both
     * start as the same list, and filtering only replaces data, so each search starts again from
     * the full set of categories.
     */
    public class MyMenuArrayAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;
        ArrayList<HashMap<String, String>> data1;
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> resultp = new HashMap<String, String>();
        private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();

        /**
         * All four list fields refer to the one list passed in, which is the activity's arraylist;
         * nothing is copied.
         */
        public MyMenuArrayAdapter(Activity context, ArrayList<HashMap<String, String>> data) {

            this.context = context;
            this.data = data;
            this.data1 = data;
            this.originalData = data;
            this.filteredData = data;
        }

        public Set<Integer> getCurrentCheckedPosition() {
            return mSelection.keySet();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // New rows are inflated once and get a ViewHolder as their tag, so recycled rows skip
            // inflation and the findViewById lookups.
            if (convertView == null) {
                inflater = LayoutInflater.from(context);


                convertView = inflater.inflate(R.layout.photogallary_single, null);

                ViewHolder holder = new ViewHolder();
                holder.mylin=(LinearLayout) convertView.findViewById(R.id.mylin);
                holder.dp = (SelectableRoundedImageView) convertView.findViewById(R.id.img);

                holder.name = (TextView) convertView.findViewById(R.id.title1);





                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            // The image value is already a full URL, because doInBackground prepends the assets
            // path.
            String images=data.get(position).get("image");
            if(Constants.alllocallang.equals("ar")) {
                String category_name_ar=data.get(position).get("category_name_ar");
                holder.name.setText(category_name_ar);
            }else {
                String category_name=data.get(position).get("category_name");
                holder.name.setText(category_name);
            }
            ImageLoader.getInstance().displayImage(images, holder.dp, imageOptions2);





            // A fresh listener is set each time a row is bound, so it captures the current
            // position in the filtered data.
            holder.mylin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View p1) {


                    // Both branches start Photosgallary with the same "ids" extra and store the id
                    // in Constants.UpaDate.gallery_id, so the subcatgory value does not change
                    // what happens on a tap.
                    if(data.get(position).get("subcatgory").equals("no")) {


                        Intent in = new Intent(getApplication(), Photosgallary.class);
                        in.putExtra("ids", data.get(position).get("category_category_id"));
                        Constants.UpaDate.gallery_id=data.get(position).get("category_category_id");
                        startActivity(in);
                    }else {

                        Intent in = new Intent(getApplication(), Photosgallary.class);
                        in.putExtra("ids", data.get(position).get("category_category_id"));
                        Constants.UpaDate.gallery_id=data.get(position).get("category_category_id");
                        startActivity(in);
                    }

                }
            });


            return convertView;
        }

        /**
         * The count follows data, so after filtering the grid shows only the matching rows.
         */
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        /**
         * With no item objects or ids supplied, taps are handled by the row listener set in
         * getView.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        private class ViewHolder {
            ProgressBar mprogressBar;
            LinearLayout mylin;
            TextView name;
            public SelectableRoundedImageView dp;

        }






        // Filter Class
        private ArrayList<HashMap<String, String>> originalData = null;
        /**
         * These initializers run before the constructor body, so the constructor's assignments are
         * the values that remain.
         */
        private ArrayList<HashMap<String, String>> filteredData = null;
        private ItemFilter mFilter = new ItemFilter();

        public Filter getFilter() {
            return mFilter;
        }

        private class ItemFilter extends Filter {

            /**
             * Runs on the Filter's worker thread and matches a case-insensitive substring against
             * the name in the current language, so typing "sp" keeps a category named "Sports
             * Day". An empty query matches every row and restores the full list.
             */
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String filterString = charSequence.toString().toLowerCase();
                ArrayList<HashMap<String, String>> list = originalData;


                FilterResults results = new FilterResults();
                int count = list.size();
                // nlist and myintahitlist collect the matched names and indexes, but only
                // arraylist is returned in the results.
                final ArrayList<String> nlist= new ArrayList<String>(count);
                final ArrayList<Integer> myintahitlist= new ArrayList<Integer>(count);
                String filterableString;
                ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < list.size(); i++) {

                    if(Constants.alllocallang.equals("ar")) {

                        filterableString = list.get(i).get("category_name_ar");
                    }else {
                        filterableString = list.get(i).get("category_name");
                    }


                    // Both sides are lowercased, so capitalization in either the query or the name
                    // does not affect the match.
                    String newfilterableString = filterableString.toLowerCase();
                    if (newfilterableString.contains(filterString)) {

                        nlist.add(filterableString);
                        myintahitlist.add(i);
                        arraylist.add(list.get(i));
                    }
                }
                results.values = arraylist;
                results.count = arraylist.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread: the filtered list becomes data, and notifyDataSetChanged
                // makes the grid rebind to it.
                filteredData =  (ArrayList<HashMap<String, String>>) results.values;
                data = filteredData;
                notifyDataSetChanged();
            }
        }

    }
    /**
     * Async task class to get json by making HTTP call
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {





        /**
         * The dialog cannot be cancelled by the user, so it blocks the screen until onPostExecute
         * dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(PhotoGallery.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response

            ArrayList<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(3);

            // The POST carries no parameters; the request asks for every gallery category.
            jsonStr = sh.makeServiceCall("http://school-portal.example/app/admin/webservices/gallery_categories", ServiceHandler.POST, nameValuePairs1);

            Log.d("Response: ", "> " + jsonStr);
            // Parsing happens on the worker thread; every alert and toast is posted through
            // runOnUiThread because views may only be touched from the main thread.
            if (jsonStr != null) {
                try {
                    JSONObject obj = new JSONObject(jsonStr);

                    if (obj.getString("status").equals(new String("success"))) {

                        final String jArrays = obj.getString("categories");
                        JSONArray curr = new JSONArray(
                                jArrays);
                        for (int i = 0; i < curr.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject json_data = curr.getJSONObject(i);
                            // getString throws if any key is missing, which jumps to the catch;
                            // rows added before that point stay in arraylist and are still shown.
                            map.put("tot", json_data.getString("tot"));
                            map.put("category_category_id",
                                    json_data.getString("category_category_id"));
                            map.put("category_name",
                                    json_data.getString("category_name"));
                            map.put("category_name_ar", json_data.getString("category_name_ar"));
                            map.put("subcatgory", json_data.getString("subcatgory"));

                            // Only the file name comes from the server, so the assets base path is
                            // prepended to form a loadable URL.
                            map.put("image",
                                    "http://school-portal.example/app/assets/categories/"
                                            + json_data.getString("image"));

                            arraylist.add(map);
                        }






                    } else if (obj.getString("status").equals(new String("fail"))) {
                        // On a "fail" status the server's own message is shown, and arraylist
                        // stays empty, so no grid is built.
                        final String message = obj.getString("message");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                LibraryHelper.alertmessage("", message, PhotoGallery.this);
                            }
                        });


                    }



                } catch (final JSONException e) {
                    // Malformed JSON or a missing key shows the try-again alert.
                    Log.e("JSON parser ", "Error parsing data: " + e.toString());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            LibraryHelper.alertmessage("", getString(R.string.pleasetryagain), PhotoGallery.this);
                        }
                    });

                }
            } else {
                // A null reply means no data came back at all, so the network failure toast is
                // shown.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(PhotoGallery.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                    }
                });

                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            try {
                // Dismissal is wrapped in a try block because it can throw if the activity window
                // is already gone; in every case the dialog reference is cleared.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            } catch (Exception ignored) {
            } finally {
                pDialog = null;
            }



            // The adapter is created only when rows exist, so it stays null and search stays
            // inactive after a failed or empty load.
            if (arraylist.size() > 0) {

                my_listview = (GridView) findViewById(R.id.grid);

                adapter = new MyMenuArrayAdapter(PhotoGallery.this, arraylist);
                // This handler is left empty; taps are handled by the listener that getView sets
                // on each row's layout.
                my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {

                    }

                });

                my_listview.setAdapter(adapter);

            }
        }

    }


}
