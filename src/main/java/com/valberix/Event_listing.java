/*
 * Shows a list of events fetched from a remote service and opens a detail screen for the tapped
 * one. onCreate prepares the shared image loader and, if the network is up, starts CallServerData.
 * That task posts to the service on a worker thread and keeps the raw reply in jsonStr. Back on
 * the UI thread it parses the reply into arraylist, one string map per event. CustomGrid renders
 * each map as a row, picking Arabic or default fields by Constants.alllocallang and reformatting
 * dates, and the click listener copies the tapped map's values into extras for EventsDetails.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event_listing extends BaseActivity{
    ListView listView;
    ImageView img;
    TextView title,desc,datetext;
    private ProgressDialog pDialog;
    private String jsonStr;
    private String jsonStr1;
    Context xx=this;
    /**
     * One map per event, filled by onPostExecute and read by index by both the adapter and the
     * click listener, so list order is row order.
     */
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * Set in initImageLoader and passed explicitly to every row's displayImage call.
     */
    private static DisplayImageOptions imageOptions2;
    String imgstr="",descstr="",titlestr="",datestr="";
    CustomGrid adapter;
    TextView textviewset;
    String pagesids="1";

    protected void onCreate(Bundle savedInstanceState){
        // Recorded before super.onCreate and again in onResume, so it names this screen both on
        // creation and on each return to the front.
        Constants.logingotopagename="Event_listing";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_listing);
        initImageLoader(xx);
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        textviewset=(TextView)findViewById(R.id.textviewset);
        menutitle.setText(R.string.mainmenu_Events);
        // Without a connection only a toast appears: the task never runs, so the list gets no
        // adapter and textviewset keeps its layout visibility.
        if (LibraryHelper.isNetworkAvailable(this))
        {
            new CallServerData().execute();
        }
        else {
            Toast.makeText(this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
        }
    }

    public void onResume(){
        super.onResume();
        // A flag value of 1 set elsewhere rebuilds this activity; clearing it first matters,
        // because the recreated instance runs onResume again and would otherwise recreate
        // endlessly.
        if(Constants.eventlistlangflag1==1){
            Constants.eventlistlangflag1=0;
            recreate();
        }
        Constants.logingotopagename="Event_listing";
    }

    /**
     * Builds the row image options and initialises the process-wide ImageLoader singleton with
     * them as defaults; it must run before any row calls displayImage.
     */
    public static void initImageLoader(Context context)
    {
        // Rows show the loading drawable while fetching or when the URL is empty, the default
        // image on failure, and corners rounded with a radius of 20 pixels.
        imageOptions2=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingpng)
                .showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO serves the most recent request first, so rows that just scrolled into view load
        // before rows already scrolled past.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Adapter over the event maps; getItem and getItemId return fixed values, so clicks are
     * resolved by position against arraylist instead.
     */
    public class CustomGrid extends BaseAdapter {
        private Context mContext;
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> data;
        public CustomGrid(Context c,  ArrayList<HashMap<String, String>> listforinflater) {
            mContext = c;
            data=listforinflater;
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder = new Holder();
            // A new row is inflated on every call and the recycled view passed in is replaced, so
            // Holder only groups this row's views locally.
            view = inflater.inflate(R.layout.events_list, null);
            holder.title = (TextView) view.findViewById(R.id.title1);
            holder.address = (TextView) view.findViewById(R.id.desc);
            holder.hourstext = (TextView) view.findViewById(R.id.startdate);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.img = (ImageView) view.findViewById(R.id.img);
            // The ar locale reads the _ar keys and any other value falls back to the default keys;
            // content is HTML, turned into styled text by Html.fromHtml.
            if(Constants.alllocallang.equals("ar")){
                holder.title.setText(data.get(position).get("title_ar"));
                holder.address.setText(Html.fromHtml(data.get(position).get("content_ar")));
            }else{
                holder.title.setText(data.get(position).get("title"));
                holder.address.setText(Html.fromHtml(data.get(position).get("content")));
            }
            String houerstextstr=data.get(position).get("start_date");
            String datestr=data.get(position).get("end_date");
            String dateParts[];
            // Only the text before the first space is kept, dropping any time part; a value with
            // no space is kept whole.
            dateParts =houerstextstr.split(" ");
            String startDatePart=""+dateParts[0];
            dateParts =datestr.split(" ");
            String endDatePart=""+dateParts[0];
            String inputPattern = "yyyy-MM-dd";
            String outputPattern = "dd MMM yyyy";
            // No Locale is passed, so the month name follows the device default; for example a
            // date part ending in -03-07 becomes 07 Mar followed by the year.
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            Date date = null;
            String startDateText="",endDateText="";
            // If the start parse fails both texts stay empty; if only the end parse fails, the
            // start text is already set and is still shown.
            try
            {
                date = inputFormat.parse(startDatePart);
                startDateText = outputFormat.format(date);
                date = inputFormat.parse(endDatePart);
                endDateText = outputFormat.format(date);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            holder.hourstext.setText(startDateText);
            holder.date.setText(endDateText);
            // Loads the event image URL asynchronously into this row with the rounded options.
            ImageLoader.getInstance().displayImage(data.get(position).get("image"), holder.img, imageOptions2);
            return view;
        }

        public class Holder {
            TextView title,address,date,hourstext;
            ImageView img;
        }
    }

    /**
     * Fetches the event list once per activity creation: onPreExecute and onPostExecute run on the
     * UI thread, doInBackground on a worker, and the reply passes between them through the jsonStr
     * field.
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Event_listing.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            // The user cannot dismiss the dialog, so the screen stays blocked until onPostExecute
            // closes it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePairs;
            // The list has capacity 3 but no entries, so the POST carries no form parameters.
            nameValuePairs = new ArrayList<NameValuePair>(3);
            // The reply is stored in the field rather than returned; onPostExecute treats null as
            // no data.
            jsonStr = sh.makeServiceCall("http://events-service.example/site/admin/webservices/events", ServiceHandler.POST, nameValuePairs);
            Log.d("Response: ", "> " + jsonStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            try {
                // Any exception from dismissing is swallowed, and the field is cleared in finally
                // either way.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            } catch (Exception e) {
            } finally {
                pDialog = null;
            }
            // A fresh list is created on each run, so the adapter built below never sees entries
            // from an earlier fetch.
            arraylist = new ArrayList<HashMap<String, String>>();
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Three outcomes: success fills the list, block stays silent, and any other
                    // status shows the server's message in an alert.
                    if (jsonObj.getString("status").equals(new String("success"))){
                        // all_events is read as a string and parsed again, so the service may send
                        // it either as an array or as JSON-encoded text.
                        JSONArray arr = new JSONArray(jsonObj.getString("all_events"));
                        for(int i = 0; i<arr.length(); i++){
                            // getString throws on any missing key, which ends the loop; events
                            // added before the failing one stay in the list and are still shown
                            // after the alert.
                            HashMap<String, String> locationmap = new HashMap<String, String>();
                            JSONObject data1=arr.getJSONObject(i);
                            locationmap.put("title_ar",data1.getString("title_ar"));
                            locationmap.put("content_ar",data1.getString("content_ar"));
                            locationmap.put("address_ar",data1.getString("address_ar"));
                            locationmap.put("category_name_ar",data1.getString("category_name_ar"));
                            locationmap.put("start_date",data1.getString("start_date"));
                            locationmap.put("end_date",data1.getString("end_date"));

                            locationmap.put("event_id",data1.getString("event_id"));
                            locationmap.put("title",data1.getString("title"));
                            locationmap.put("content",data1.getString("content"));
                            // The same start and end values are also stored under start_date1 and
                            // end_date1.
                            locationmap.put("start_date1",data1.getString("start_date"));
                            locationmap.put("end_date1",data1.getString("end_date"));
                            locationmap.put("address",data1.getString("address"));
                            locationmap.put("latitude",data1.getString("latitude"));
                            locationmap.put("longitude",data1.getString("longitude"));
                            locationmap.put("category_category_id",data1.getString("category_category_id"));
                            locationmap.put("event_created_by",data1.getString("event_created_by"));
                            locationmap.put("status",data1.getString("status"));
                            locationmap.put("created_date",data1.getString("created_date"));
                            locationmap.put("updated_date",data1.getString("updated_date"));
                            locationmap.put("name",data1.getString("name"));
                            locationmap.put("category_name",data1.getString("category_name"));
                            // The service supplies only the file name, which is appended to the
                            // fixed assets path to form the full image URL.
                            locationmap.put("image","http://events-service.example/site/assets/events/"+data1.getString("image"));
                            arraylist.add(locationmap);
                        }
                    }
                    else if (!jsonObj.getString("status").equals(new String("block"))) {
                        LibraryHelper.alertmessage("send message  failed!", jsonObj.getString("message"), Event_listing.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LibraryHelper.alertmessage("Server Busy", getString(R.string.pleasetryagain), Event_listing.this);
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(Event_listing.this,Constants.networkfailuremsg,Toast.LENGTH_LONG).show();
            }
            // An empty list, whether from failure, a non-success status or zero events, shows
            // textviewset; otherwise it is hidden.
            if(arraylist.isEmpty()){
                textviewset.setVisibility(View.VISIBLE);
            }else{
                textviewset.setVisibility(View.GONE);
            }
            // Adapter and click listener are attached on every outcome, including an empty list.
            adapter = new CustomGrid(Event_listing.this,arraylist);
            listView =(ListView) findViewById(R.id.listView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Each extra comes from the map at the clicked position, which matches the row
                    // because the adapter reads the same list by the same index; a key absent from
                    // the map gives a null extra.
                    Intent intent=new Intent(Event_listing.this,EventsDetails.class);
                    intent.putExtra("category_name_ar",arraylist.get(position).get("category_name_ar"));
                    intent.putExtra("content_ar",arraylist.get(position).get("content_ar"));
                    intent.putExtra("title_ar",arraylist.get(position).get("title_ar"));
                    intent.putExtra("ids",arraylist.get(position).get("event_id"));
                    intent.putExtra("title",arraylist.get(position).get("title"));
                    intent.putExtra("content",arraylist.get(position).get("content"));
                    intent.putExtra("name",arraylist.get(position).get("name"));
                    intent.putExtra("created_date",arraylist.get(position).get("created_date"));
                    intent.putExtra("start_date",arraylist.get(position).get("start_date"));
                    intent.putExtra("end_date",arraylist.get(position).get("end_date"));
                    intent.putExtra("status",arraylist.get(position).get("status"));
                    intent.putExtra("updated_date",arraylist.get(position).get("updated_date"));
                    intent.putExtra("longitude",arraylist.get(position).get("longitude"));
                    intent.putExtra("category_category_id",arraylist.get(position).get("category_category_id"));
                    intent.putExtra("latitude",arraylist.get(position).get("latitude"));
                    intent.putExtra("address",arraylist.get(position).get("address"));
                    intent.putExtra("address_ar",arraylist.get(position).get("address_ar"));
                    intent.putExtra("company_name",arraylist.get(position).get("company_name"));
                    intent.putExtra("event_created_by",arraylist.get(position).get("event_created_by"));
                    intent.putExtra("image",arraylist.get(position).get("image"));
                    startActivity(intent);
                }
            });

        }
    }
}
