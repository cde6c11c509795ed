/*
 * Shows a list of news items loaded from a remote web service, with a title search box and an
 * optional from/to date range. onCreate wires the views and starts a CallServerData task. That
 * task posts the current sendfromdate, sendtodate and sendcatgory fields, parses the JSON reply
 * into arraylist and binds it to a CustomGrid adapter. Typing in the search box runs the adapter's
 * ItemFilter over its unfiltered rows, and tapping a row opens News_details with that row's
 * fields. The date dialog and the View all button only change the shared send* fields and then run
 * a new task, so those fields must be set before execute is called.
 */
package com.valberix;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the news list; the header views it shows and hides (backbutton, menutitle, logoimg,
 * loginbutton, mycardbutton) are not declared here and are inherited.
 */
public class News extends BaseActivity {
    Context context =this;
     String fromyear = "", toyear = "";
    Number fromyearvalue;
    /**
     * The chained assignment sets both Number fields to 0.
     */
    Number toyearvalue = fromyearvalue = 0;
    ArrayList<HashMap<String, String>> arraylist, catarraylist;
    /**
     * jsonStr is written by CallServerData.doInBackground and read afterwards by onPostExecute on
     * the UI thread.
     */
    private String jsonStr,jsonStr1;
    /**
     * Day-month text without the year, used only for the yearget label; day 5 with picker month
     * index 2 gives "5-3".
     */
    String setdatefrom="",setdateto="";
    /**
     * The send* values are the three POST parameters read by each CallServerData run, and an empty
     * string is posted as-is when no range or category is set; the alert* values hold the full
     * day-month-year text of the last picked dates.
     */
    String sendfromdate="",sendtodate="",sendcatgory="",alertfromdate="",alerttodate="";

    ListView listView;

    /**
     * Stays null until a fetch returns at least one row; the search watcher and the row click
     * listener both depend on it.
     */
    CustomGrid adapter;
    /**
     * Created in onPreExecute and dismissed and cleared in onPostExecute of the same task.
     */
    private ProgressDialog pDialog;
    TextView textviewset,resultsare,yearget;
    Button viewallnews,searchbutton;
    EditText searchviewedit;
    TextView text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything BaseActivity reads during its own onCreate
        // already sees this page name.
        Constants.logingotopagename = "News";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // Must run before any row is drawn, because CustomGrid.getView passes the static
        // imageOptions2 that this call builds.
        initImageLoader(context);

        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);

        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);

        menutitle.setText(R.string.mainmenu_News);

        yearget= (TextView) findViewById(R.id.yearget);

        textviewset=(TextView)findViewById(R.id.textviewset);
        resultsare=(TextView)findViewById(R.id.resultsare);
        viewallnews=(Button)findViewById(R.id.viewallnews);
        searchbutton=(Button)findViewById(R.id.searchbutton);
        searchviewedit=(EditText)findViewById(R.id.search);

        // Both stay hidden until a date range is saved (View all) or a fetch returns no rows
        // (empty-state text).
        viewallnews.setVisibility(View.GONE);
        textviewset.setVisibility(View.GONE);

        viewallnews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing all three send* fields makes the next request carry no range or
                // category; clearing the search text also fires the text watcher, which filters
                // the current adapter with an empty string so every row shows again.
                sendfromdate="";
                sendtodate="";
                sendcatgory="";
                searchviewedit.setText("");
                yearget.setText("");
                viewallnews.setVisibility(View.GONE);
                if (LibraryHelper.isNetworkAvailable(News.this)) {

                    new CallServerData().execute();

                } else {
                    Toast.makeText(News.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                }
            }
        });

        // First load, sent with all three send* fields still empty.
        if (LibraryHelper.isNetworkAvailable(News.this)) {

            new CallServerData().execute();

        } else {
            Toast.makeText(News.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
        }

        searchviewedit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // Keystrokes typed before the first successful fetch are not lost: onPostExecute
                // applies whatever the box holds when it creates the adapter.
                if (adapter != null && !adapter.equals(null)) {
                    if (!adapter.equals("null")) {
                        adapter.getFilter().filter(cs);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });


        yearget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = getLayoutInflater();
                // The dialog layout is inflated again on every tap, so its date text views start
                // blank while the send* fields keep earlier picks.
                View alertLayout = inflater.inflate(R.layout.alertsorting_news, null);
                final TextView fromyear = (TextView) alertLayout.findViewById(R.id.fromyear);
                final TextView toyear = (TextView) alertLayout.findViewById(R.id.toyear);
                final TextView selectfromdate = (TextView) alertLayout.findViewById(R.id.selectfromdate);
                final TextView selecttodate = (TextView) alertLayout.findViewById(R.id.selecttodate);
                final Button saveyear = (Button) alertLayout.findViewById(R.id.save);
                final Button cancel = (Button) alertLayout.findViewById(R.id.cancel);
                // One-element arrays let the anonymous listeners change these values, since
                // captured locals must be effectively final; the from-date listener writes them
                // and the to-date listener reads them as its minimum.
                final int[] finalMintoyeaer = {0};
                final int[] finalMintomonth = {0};
                final int[] finalMintoday = {0};
                Calendar mcurrentDate = Calendar.getInstance();
                int mDay = mcurrentDate.get(mcurrentDate.DAY_OF_MONTH);
                int mMonth = mcurrentDate.get(mcurrentDate.MONTH);
                int mYear = mcurrentDate.get(mcurrentDate.YEAR);
                // Earliest selectable "to" date defaults to one year ago
                finalMintoyeaer[0] = mYear-1;
                finalMintomonth[0] = mMonth;
                finalMintoday[0] = mDay;


                selectfromdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar mcurrentDate = Calendar.getInstance();
                        int mYear = mcurrentDate.get(mcurrentDate.YEAR);
                        int mMonth = mcurrentDate.get(mcurrentDate.MONTH);
                        int mDay = mcurrentDate.get(mcurrentDate.DAY_OF_MONTH);
                        // The picker opens on today's date.
                        DatePickerDialog mDatePicker = new DatePickerDialog(News.this, new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                                // DatePicker months are zero-based, hence the +1: day 5 with month
                                // index 2 is shown as "5-3-" followed by the year.
                                fromyear.setText(selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear);
                                setdatefrom=selectedDay + "-" + (selectedMonth + 1);
                                // Stores the chosen from date as the lower bound later applied to
                                // the to-date picker.
                                finalMintoyeaer[0] = selectedYear;
                                finalMintomonth[0] = selectedMonth;
                                finalMintoday[0] = selectedDay;
                                alertfromdate=selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear;
                                // sendfromdate changes as soon as a date is picked, before Save;
                                // pressing Cancel leaves the new value in place for the next
                                // request.
                                sendfromdate=alertfromdate;
                            }
                        }, mYear, mMonth, mDay);
                        // Limits the choice to today or earlier.
                        mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                        mDatePicker.show();
                    }
                });

                selecttodate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar mcurrentDate = Calendar.getInstance();
                        int mYear = mcurrentDate.get(mcurrentDate.YEAR);
                        int mMonth = mcurrentDate.get(mcurrentDate.MONTH);
                        int mDay = mcurrentDate.get(mcurrentDate.DAY_OF_MONTH);
                        DatePickerDialog mDatePicker = new DatePickerDialog(News.this, new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                                toyear.setText( selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear);
                                setdateto=selectedDay + "-" + (selectedMonth + 1);

                                alerttodate=selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear;
                                // As with the from date, the request value is set at pick time,
                                // not at Save.
                                sendtodate=alerttodate;
                            }
                        }, mYear, mMonth, mDay);
                        // The to-date picker is bounded from today back to the chosen from date,
                        // or one year back if no from date has been picked in this dialog;
                        // Calendar.set keeps the current time of day for that minimum.
                        mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(finalMintoyeaer[0], finalMintomonth[0], finalMintoday[0]);
                        mDatePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());
                        mDatePicker.show();

                    }
                });

                AlertDialog.Builder alert = new AlertDialog.Builder(News.this);
                // Non-cancelable, so only the Cancel button or a Save with both dates filled
                // closes the dialog.
                alert.setCancelable(false);
                alert.setView(alertLayout);
                final AlertDialog dialog = alert.create();

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                saveyear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Save checks the dialog's own text views, not the send* fields, and asks
                        // for the from date first, then the to date.
                        String tasttoyear = toyear.getText().toString();
                        String tasttfromyear = fromyear.getText().toString();
                        if (tasttfromyear.equals("")) {
                            Toast.makeText(News.this, getString(R.string.selectfromdate), Toast.LENGTH_LONG).show();
                        } else if (tasttoyear.equals("")) {
                            Toast.makeText(News.this, getString(R.string.selecttodate), Toast.LENGTH_LONG).show();
                        } else {
                            // The label shows the "from" day-month first, then the "to"
                            // day-month, both without the year.
                            yearget.setText(setdatefrom + " to " + setdateto );
                            dialog.dismiss();
                            // Showing View all lets the user drop the range and reload the
                            // unfiltered list.
                            viewallnews.setVisibility(View.VISIBLE);
                            if (LibraryHelper.isNetworkAvailable(News.this)) {

                                // Reloads using the send* values written by the two pickers.
                                new CallServerData().execute();

                            } else {
                                Toast.makeText(News.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                            }

                        }


                    }
                });
                dialog.show();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before recreate so the recreated activity's onResume does not recreate
        // it again.
        if (Constants.newslangflag1 == 1) {
            Constants.newslangflag1 = 0;
            News.this.recreate();
        }
        // Restores the page name when this screen comes back to the front after another screen set
        // its own.
        Constants.logingotopagename = "News";
    }

    /**
     * Static so that initImageLoader and every CustomGrid.getView call share the same display
     * options.
     */
    private static DisplayImageOptions imageOptions2;

    public static void initImageLoader(Context context2) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        imageOptions2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingpng)
                .showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        // The global loader runs below normal thread priority, keeps a 50 MiB disk cache with
        // MD5-derived file names, and processes its queue LIFO so the most recently requested
        // images, those of rows just scrolled into view, load first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context2);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);
        // Keeps only one decoded size per image URL in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for realse app
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * List adapter with three list references: originalData is the full list handed in and is
     * never replaced, while data (what the list shows) and filteredData are both swapped for the
     * filter's result.
     */
    public class CustomGrid extends BaseAdapter {
        private Context mContext;
        private ArrayList<HashMap<String, String>> filteredData = null;
        private ArrayList<HashMap<String, String>> originalData = null;
        private ItemFilter mFilter = new ItemFilter();
        ArrayList<HashMap<String, String>> data = null;

        LayoutInflater inflater;

        public CustomGrid(Context newsactivity, ArrayList<HashMap<String, String>> arraylist) {
            mContext = newsactivity;
            originalData = arraylist;
            filteredData = arraylist;
            // All three start as the same list object, so before any filtering the shown rows are
            // exactly the fetched rows.
            data = arraylist;
            inflater = LayoutInflater.from(mContext);
        }


        public Object getItem(int position) {
            return null;
        }


        public long getItemId(int position) {
            return 0;
        }


        /**
         * Follows data, so after a search the count is the number of matching rows.
         */
        public int getCount() {
            return data.size();
        }


        /**
         * A new row is inflated on every call; Holder only groups the views found for this call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView;

            rowView = inflater.inflate(R.layout.newslist_single, null);
            // locate views
            holder.tv = (TextView) rowView.findViewById(R.id.title1);
            holder.desc = (TextView) rowView.findViewById(R.id.desc);
            holder.date = (TextView) rowView.findViewById(R.id.date);
            holder.img = (ImageView) rowView.findViewById(R.id.img);
            // With the "ar" language the Arabic title and content are shown, otherwise the English
            // ones; content is rendered as HTML.
            if (Constants.alllocallang.equals("ar")) {
                holder.tv.setText(data.get(position).get("title_ar"));
                holder.desc.setText(android.text.Html.fromHtml(data.get(position).get("content_ar")));
            } else {
                holder.tv.setText(data.get(position).get("title"));
                holder.desc.setText(android.text.Html.fromHtml(data.get(position).get("content")));
            }

            // created_date is split on spaces and only the first part is parsed as yyyy-MM-dd,
            // then reformatted as day, short month name and year; without a space the whole string
            // is parsed.
            String getdatedate=data.get(position).get("created_date");
            String[] datearray=getdatedate.split(" ");
            Date date = null;
            SimpleDateFormat simpleDateFormat;
            String sdt="";
                String getdateonly = ""+datearray[0];
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try
                {
                   date = simpleDateFormat.parse(getdateonly);
                   SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                   sdt=sdf.format(date);
                }
                catch (android.net.ParseException e)
                {
                }
                catch (java.text.ParseException e)
                {
                   // On a parse failure sdt stays empty, so the row shows no date.
                   e.printStackTrace();
                }

            holder.date.setText(sdt);
            // The loader draws the loading drawable while fetching and for an empty URL, and the
            // default image if loading fails.
            ImageLoader.getInstance().displayImage(data.get(position).get("image"),holder.img,imageOptions2);
            return rowView;
        }

        public Filter getFilter() {

            return mFilter;

        }

        public class Holder {
            TextView tv, desc, date;
            ImageView img;
        }

        private class ItemFilter extends Filter {
            /**
             * Matching is a case-insensitive substring test on the title in the current language;
             * an empty query matches every row because contains("") is true. Filter runs this
             * method on a worker thread.
             */
            protected FilterResults performFiltering(CharSequence filterString) {
                String filterableString = filterString.toString().toLowerCase();

                FilterResults results = new FilterResults();

                // Always starts from the unfiltered rows, so deleting characters widens the result
                // again instead of searching the previous result.
                final ArrayList<HashMap<String, String>> list = originalData;

                int count = list.size();

                final ArrayList<String> nlist = new ArrayList<String>(count);
                final ArrayList nlista = new ArrayList(count);
                final ArrayList nlistb = new ArrayList();

                String filterableStringtemp;

                for (int i = 0; i < count; i++) {
                    if (Constants.alllocallang.equals("ar")) {
                        filterableStringtemp = list.get(i).get("title_ar");
                    } else {
                        filterableStringtemp = list.get(i).get("title");

                    }
                    if (filterableStringtemp.toLowerCase().contains(filterableString)) {
                        nlist.add(filterableStringtemp);
                        nlista.add(i);
                        nlistb.add(list.get(i));
                    }
                }

                // Only the matching row maps are returned; their order follows the original list.
                results.values = nlistb;
                results.count = nlistb.size();

                return results;
            }

            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence,
                                          FilterResults filterResults) {
                // Runs on the UI thread; the shown list is replaced and redrawn while originalData
                // stays whole.
                filteredData = (ArrayList<HashMap<String, String>>) filterResults.values;
                data = filteredData;

                notifyDataSetChanged();

            }

        }


    }

    /**
     * One run shows a blocking progress dialog, posts the current filters on a background thread,
     * then parses the reply and rebuilds the list on the UI thread; every reload creates a new
     * instance because an AsyncTask runs only once.
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(News.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // The three values are read when doInBackground runs, so they must be set before
            // execute is called.
            List<NameValuePair> newsParam = new ArrayList<NameValuePair>(3);
            jsonStr = "";
            newsParam.add(new BasicNameValuePair("from_date", sendfromdate));
            newsParam.add(new BasicNameValuePair("to_date", sendtodate));
            newsParam.add(new BasicNameValuePair("category", sendcatgory));

            // The raw reply, or null, is left in jsonStr; onPostExecute treats null as a network
            // failure.
            jsonStr = sh.makeServiceCall("http://news-portal.example/app/admin/webservices/news", ServiceHandler.POST, newsParam);

            Log.d("Response: ", "> " + jsonStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            try {
                // Any exception while dismissing, for example after the window is gone, is
                // ignored, and pDialog is cleared on every path.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            } catch (Exception e) {

            }
            finally {
                pDialog=null;
            }
            // New lists on every run, so the list held by a previous adapter is never changed by
            // this parse.
            arraylist = new ArrayList<HashMap<String, String>>();
            catarraylist = new ArrayList<HashMap<String, String>>();

            if (jsonStr != null) {

                // A JSONException stops parsing at that item. Rows added before it are kept and
                // shown, a missing field in any item ends the loop, and the user is asked to try
                // again.
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    //json as a single string
                    String NewsitemsTemp = jsonObj.getString("all_news");

                    // getString turns the all_news value into text and it is parsed again here, so
                    // this accepts either a JSON array or a string that contains one.
                    JSONArray newsItemsArr = new JSONArray(NewsitemsTemp);
                    for (int i = 0; i < newsItemsArr.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();

                        JSONObject jObjnewsItems = newsItemsArr.getJSONObject(i);
                        String status=jObjnewsItems.getString("status");
                        // Items whose status is the string "0" are left out; any other status
                        // value is listed.
                        if(!status.equals("0")) {
                            map.put("news_id", jObjnewsItems.getString("news_id"));
                            map.put("title", jObjnewsItems.getString("title"));
                            map.put("title_ar", jObjnewsItems.getString("title_ar"));
                            map.put("content_ar", jObjnewsItems.getString("content_ar"));
                            map.put("name_ar", jObjnewsItems.getString("name_ar"));
                            map.put("category_name_ar", jObjnewsItems.getString("category_name_ar"));
                            map.put("content", jObjnewsItems.getString("content"));
                            map.put("category_category_id", jObjnewsItems.getString("category_category_id"));
                            map.put("news_created_by", jObjnewsItems.getString("news_created_by"));
                            map.put("status", jObjnewsItems.getString("status"));
                            map.put("name", jObjnewsItems.getString("name"));
                            map.put("category_name", jObjnewsItems.getString("category_name"));
                            map.put("created_date", jObjnewsItems.getString("created_date"));
                            map.put("updated_date", jObjnewsItems.getString("updated_date"));
                            String imgtemp = jObjnewsItems.getString("image");
                            //image field is a JSON array encoded as a string
                            JSONArray imgArr = new JSONArray(imgtemp);

                            // Only the first image is used, joined to the news assets path; an
                            // empty array makes getString throw, which ends the loop as described
                            // above.
                            String imgurl = imgArr.getString(0);
                            map.put("image", "http://news-portal.example/app/assets/news/" + imgurl);
                            arraylist.add(map);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    LibraryHelper.alertmessage("", getString(R.string.pleasetryagain), News.this);
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(News.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }

            listView = (ListView) findViewById(R.id.listView);
            // An empty result, including one left by a failed request or a parse error on the
            // first item, shows the empty-state text, hides the list and clears the send* fields;
            // the earlier adapter remains attached to the hidden list.
            if (arraylist.isEmpty()) {
                textviewset.setVisibility(View.VISIBLE);

                sendfromdate="";
                sendtodate="";
                sendcatgory="";
                listView.setVisibility(View.GONE);
                resultsare.setVisibility(View.GONE);
            } else {
                resultsare.setVisibility(View.GONE);
                resultsare.setText("There are news found in "+ arraylist.size());
                textviewset.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // create the adapter
                adapter = new CustomGrid(News.this, arraylist);
                // set the adapter to the ListView
                listView.setAdapter(adapter);
                // the rows shown follow what the search box still holds
                adapter.getFilter().filter(searchviewedit.getText());
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {
                        // The details screen gets both English and Arabic fields; the date passed
                        // on is updated_date, while the list row displays created_date.
                        Intent i = new Intent(News.this, News_details.class);
                        // Each field is passed both as an Intent extra and in Constants.UpaDate.
                        // The position index is used against the rows shown, which may be filtered.
                        ArrayList<HashMap<String, String>> arraylist = adapter.data;
                        i.putExtra("desc", arraylist.get(position).get("content"));
                        i.putExtra("img", arraylist.get(position).get("image"));
                        i.putExtra("title", arraylist.get(position).get("title"));
                        i.putExtra("name", arraylist.get(position).get("name"));
                        i.putExtra("name_ar", arraylist.get(position).get("name_ar"));
                        i.putExtra("category_name_ar", arraylist.get(position).get("category_name_ar"));
                        i.putExtra("content_ar", arraylist.get(position).get("content_ar"));
                        i.putExtra("title_ar", arraylist.get(position).get("title_ar"));
                        i.putExtra("date", arraylist.get(position).get("updated_date"));

                        Constants.UpaDate.news_desc = arraylist.get(position).get("content");
                        Constants.UpaDate.news_img = arraylist.get(position).get("image");
                        Constants.UpaDate.news_title = arraylist.get(position).get("title");
                        Constants.UpaDate.news_name = arraylist.get(position).get("name");
                        Constants.UpaDate.news_name_ar = arraylist.get(position).get("name_ar");
                        Constants.UpaDate.news_category_name_ar = arraylist.get(position).get("category_name_ar");
                        Constants.UpaDate.news_content_ar = arraylist.get(position).get("content_ar");
                        Constants.UpaDate.news_title_ar = arraylist.get(position).get("title_ar");
                        Constants.UpaDate.news_date = arraylist.get(position).get("updated_date");

                        // Constants.UpaDate is filled before the new screen starts, so it already
                        // holds this row's values when News_details opens.
                        startActivity(i);
                    }
                });
            }

        }
    }

}
