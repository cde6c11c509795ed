/*
 * Lists the user's notifications, loaded one page at a time from a web service. onCreate reads the
 * stored user id and starts CallServerData, which posts to a URL built from pagesids and userids
 * in the background and then, on the UI thread, parses the JSON, appends rows to arraylist,
 * rebinds a new CustomGrid and installs a new EndlessScrollListener. That listener increments
 * pagesids and starts another CallServerData when the list nears its end while total_deals says
 * more rows exist, so all pages accumulate in the same arraylist. Tapping a row marks it read
 * locally and opens Notification_details with that row's fields.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends BaseActivity {

    /**
     * Created in onPreExecute and set to null in onPostExecute, so it refers to a dialog only
     * while a request is running.
     */
    private ProgressDialog pDialog;
    CustomGrid adapter;
    /**
     * Raw response of the latest request, written on the background thread and read in
     * onPostExecute.
     */
    private String jsonStr;
    ListView listView;

    /**
     * Holds the rows of every page loaded so far; CustomGrid reads this same list, and row clicks
     * write read_status into it.
     */
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * Total reported by the server in total_notifications; EndlessScrollListener compares it with
     * the list's item count to decide whether another page exists.
     */
    int total_deals=0;
    Context xx=this;

    String getids="";
    String userids="";
    TextView empty;
    /**
     * 1-based page number sent in the request URL; EndlessScrollListener advances it before each
     * further request.
     */
    int pagesids=1;

    private static DisplayImageOptions imageOptions2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Constants.logingotopagename = "Notification";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.Notifications_title);
        arraylist = new ArrayList<HashMap<String, String>>();

        SharedPreferences prefres = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        // Empty string when no user_id is stored, and that value then ends the request URL's path.
        userids = prefres.getString("user_id", "");

        initImageLoader(xx);
        empty=(TextView)findViewById(R.id.empty);

        Intent a=getIntent();
        // When extras are present, the title set above is replaced by the category_name extra.
        if(a.getExtras() != null){
            getids=a.getStringExtra("id");
            String category_name=a.getStringExtra("category_name");
            menutitle.setText(category_name);
        }

        // Without a network the first page is never requested and the list is never bound.
        if (LibraryHelper.isNetworkAvailable(Notification.this)) {
            new CallServerData().execute();
        } else {
            Toast.makeText(Notification.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before recreate so that the recreated activity's own onResume does
        // not recreate it again.
        if(Constants.newslangflag1==1){
            Constants.newslangflag1=0;
            Notification.this.recreate();
        }


        Constants.logingotopagename = "Notification";

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so jsonStr is the only value passed between them.
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(Notification.this);
            pDialog.setMessage(getText(R.string.pleasewait));



            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {

            ServiceHandler sh = new ServiceHandler();
            // The list is empty, so the POST carries no form fields; page and user travel in the
            // URL path.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

            // For example page 2 for user 15 appends /2/15 to the notifications path.
            String url= "http://portal.example/app/admin/webservices/notifications/"+
                    pagesids+"/"+userids+"";


            jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, nameValuePairs);


            Log.d("Response: ", "> " + jsonStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismissing can throw once the window is gone; both catches swallow that, and the
                // finally drops the reference either way.
                if ((pDialog != null) && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (final IllegalArgumentException e) {

            } catch (final Exception e) {

            } finally {
                pDialog = null;

            }




            // A null response skips parsing but still rebinds the list below, so rows from earlier
            // pages stay on screen.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // getString on an array value returns its JSON text, which is then parsed
                    // again into a JSONArray.
                    String all_notifications_str= jsonObj.getString("all_notifications");
                    JSONArray all_notifications = new JSONArray(all_notifications_str);

                    String total_notifications_str= jsonObj.getString("total_notifications");
                    total_deals=Integer.parseInt(total_notifications_str);


                    // A missing field makes getString throw JSONException and ends the loop, while
                    // rows added before it stay in arraylist.
                    for (int i = 0; i < all_notifications.length(); i++) {

                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject c = all_notifications.getJSONObject(i);

                        map.put("id", c.getString("id"));
                        map.put("notification_id", c.getString("notification_id"));
                        map.put("notification_for", c.getString("notification_for"));
                        map.put("description_ar", c.getString("description_ar"));

                        String notification_for_str=c.getString("notification_for");

                        map.put("description", c.getString("description"));
                        map.put("is_read_admin", c.getString("is_read_admin"));
                        map.put("is_read_school_admin", c.getString("is_read_school_admin"));
                        map.put("is_read_teacher", c.getString("is_read_teacher"));
                        map.put("created_date", c.getString("created_date"));
                        map.put("read_status", c.getString("read_status"));


                        // The image folder follows notification_for: deals_and_offers and
                        // special_offers both use the deals folder, and any other type gets an
                        // empty URL, which the loader shows as loadingpng.
                        if(notification_for_str.equals("deals_and_offers")){
                            map.put("image", "http://portal.example/app/assets/deals/"+c.getString("image"));
                        }
                        else if(notification_for_str.equals("events")){
                            map.put("image", "http://portal.example/app/assets/events/"+c.getString("image"));
                        }
                        else if(notification_for_str.equals("articles")){
                            map.put("image", "http://portal.example/app/assets/articles/"+c.getString("image"));
                        }
                        else if(notification_for_str.equals("news")){
                            map.put("image", "http://portal.example/app/assets/news/"+c.getString("image"));
                        }
                        else if(notification_for_str.equals("special_offers")){
                            map.put("image", "http://portal.example/app/assets/deals/"+c.getString("image"));
                        }
                        else{
                            map.put("image", "");
                        }

                        arraylist.add(map);

                    }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                        LibraryHelper.alertmessage("Server Busy","Please Try Again", Notification.this);

                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(Notification.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }

            // The empty view reflects all rows loaded so far, not just this page.
            if(arraylist.isEmpty()){
                empty.setVisibility(View.VISIBLE);
            }else{
                empty.setVisibility(View.GONE);
            }


            // A new adapter is built over the same arraylist each time; the first visible position
            // is read before setAdapter and restored after it, so appending a page keeps the
            // user's place in the list.
            adapter = new CustomGrid(Notification.this,arraylist);
            listView = (ListView) findViewById(R.id.listView);
            int shown = listView.getFirstVisiblePosition();
            listView.setAdapter(adapter);
            listView.setSelection(shown);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {

                    Intent a=new Intent(Notification.this, Notification_details.class);
                    a.putExtra("id",arraylist.get(position).get("id"));
                    a.putExtra("notification_id",arraylist.get(position).get("notification_id"));
                    a.putExtra("description_ar",arraylist.get(position).get("description_ar"));
                    a.putExtra("notification_for",arraylist.get(position).get("notification_for"));
                    a.putExtra("description",arraylist.get(position).get("description"));
                    a.putExtra("is_read_admin",arraylist.get(position).get("is_read_admin"));
                    a.putExtra("is_read_school_admin",arraylist.get(position).get("is_read_school_admin"));
                    a.putExtra("is_read_teacher",arraylist.get(position).get("is_read_teacher"));
                    a.putExtra("created_date",arraylist.get(position).get("created_date"));
                    a.putExtra("imgstr",arraylist.get(position).get("image"));
                    a.putExtra("read_status",arraylist.get(position).get("read_status"));


                    // Marking the row read and notifying the adapter changes its background before
                    // the details screen opens; the change exists only in this list.
                    arraylist.get(position).put("read_status","yes");
                    adapter.notifyDataSetChanged();

                    startActivity(a);
                }
            });

            // A new listener starts with loading true and previousTotal 0, so its first onScroll
            // with items records the current count instead of requesting at once.
            listView.setOnScrollListener(new EndlessScrollListener());





        }
    }

    /**
     * Adapter over the shared rows; each row shows notification_for as its title, the description
     * in the current language, the reformatted date and the image.
     */
    public class CustomGrid extends BaseAdapter {

        private Context mContext;
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;



        public CustomGrid(Context c,ArrayList<HashMap<String, String>> arraylist) {
            mContext = c;
            data=arraylist;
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


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Holder holder=new Holder();
            View rowView;

            rowView = inflater.inflate(R.layout.notification_list, null);
            holder.bglin=(LinearLayout)rowView.findViewById(R.id.bglin);

            holder.title=(TextView)rowView.findViewById(R.id.title1);
            holder.address=(TextView)rowView.findViewById(R.id.desc);
            holder.date=(TextView)rowView.findViewById(R.id.date);
            holder.img = (ImageView)rowView.findViewById(R.id.img);



            // A read_status of yes selects newslist_bg_xml; any other value selects
            // notification_read_xml.
            if(data.get(position).get("read_status").equals("yes")){
                holder.bglin.setBackgroundResource(R.drawable.newslist_bg_xml);
            }else{
                holder.bglin.setBackgroundResource(R.drawable.notification_read_xml);
            }




            // Both branches show notification_for as the title; only the body switches between
            // description_ar and description.
            if(Constants.alllocallang.equals("ar")){
                holder.title.setText(data.get(position).get("notification_for"));
                holder.address.setText(data.get(position).get("description_ar"));
            }else{
                holder.title.setText(data.get(position).get("notification_for"));
                holder.address.setText(data.get(position).get("description"));
            }




            // Keeps the text before the first space and reformats it as dd MMM yyyy; if parsing
            // fails the raw token is shown.
            String datestr = data.get(position).get("created_date");
            String[] parts = datestr.split(" ");
            String datess=""+parts[0];


            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date mDate = sdf.parse(datess);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
                datess = sdf2.format(mDate);

            } catch (ParseException e) {

            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            holder.date.setText(datess);


            String imgurl=data.get(position).get("image");
            ImageLoader.getInstance().displayImage(imgurl,holder.img,imageOptions2);

            return rowView;
        }
        public class Holder
        {
            LinearLayout bglin;
            TextView title,address,hourstext;
            TextView date;
            ImageView img;
        }



    }

    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        /**
         * How close to the last item, counted in items, scrolling must get before the next page is
         * requested.
         */
        private int visibleThreshold = 5;
        /**
         * Counts each growth in totalItemCount; the requested page comes from pagesids, not from
         * this counter.
         */
        private int currentPage = 0;
        private int previousTotal = 0;
        private boolean loading = true;

        public EndlessScrollListener() {
        }
        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // While loading, wait until the list holds more items than at the last request, then
            // record the new count and allow the next request.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }
            // Request the next page when nearing the end and more items exist on the server
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {



                // With 20 items, 8 visible and the first visible at 7, 20 - 8 = 12 <= 7 + 5, so
                // the end is near; a request is made only while total_deals exceeds the 20 items
                // already listed.
                if(total_deals>totalItemCount){
                    pagesids++;
                    if (LibraryHelper.isNetworkAvailable(Notification.this)) {
                        new CallServerData().execute();
                    } else {
                        Toast.makeText(Notification.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                        // nothing was requested: ask for the same page on the next scroll
                        pagesids--;
                        return;
                    }
                }
                // Also set when every item is already listed and no request was made, so later
                // scrolls do nothing until the item count grows.
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    /**
     * Same setup as in News_details: rebuilds the static imageOptions2 that getView passes to
     * displayImage and initialises the loader singleton; onCreate calls it before any row is
     * drawn.
     */
    public static void initImageLoader(Context ctx) {

        imageOptions2 = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.drawable.loadingpng)
                .showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(ctx);
        // NORM_PRIORITY 5 minus 2 gives priority 3 for image loading threads.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO loads the most recently requested image first, so rows just scrolled into view get
        // their images before older requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Initialize ImageLoader with configuration.
        config.writeDebugLogs();

        ImageLoader.getInstance().init(config.build());
    }


}
