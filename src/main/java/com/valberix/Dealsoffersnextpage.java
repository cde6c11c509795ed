/*
 * Shows the deals for one id, either handed in by the caller through the "mydatas" bundle or
 * fetched from a web service by CallServerData, and opens a detail screen for a tapped row.
 * onCreate reads the intent's id and category name, sets up the header, and binds a CustomGrid
 * adapter to arraylist; the async task appends parsed rows to that same list and then binds a
 * fresh adapter and click listener. Typing in the search field filters the visible rows by company
 * name, and clicks read from the adapter's current rows so they match what is on screen.
 * initImageLoader runs before any row is drawn because getView uses the static display options it
 * builds. ExpandableListAdapter and EndlessRecyclerViewScrollListener are inner helpers for branch
 * groups and paged scrolling.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dealsoffersnextpage extends BaseActivity {
    /**
     * Set from the response's "total_deals" value in onPostExecute; it stays 0 until a fetch
     * succeeds.
     */
    int total_deals= 0;
    /**
     * Raw response text, written by doInBackground on the worker thread and read by onPostExecute
     * on the UI thread; null means the service call returned nothing.
     */
    private String jsonStr;
    /**
     * Created and shown in onPreExecute, then dismissed and set back to null in onPostExecute.
     */
    private ProgressDialog pDialog;
    EndlessRecyclerViewScrollListener scrollListener;
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    /**
     * Maps each header title in listDataHeader to its child rows; ExpandableListAdapter expects
     * every header to have an entry here.
     */
    HashMap<String, ArrayList<HashMap<String, String>>> listDataChild;
    private int lastExpandedPosition = -1;
    /**
     * Rows shown by the list, each a map of string fields under the keys filled in onPostExecute;
     * it is replaced by the caller's bundle list or appended to by the fetch.
     */
    ArrayList<HashMap<String, String>> arraylist;
    private ArrayList<HashMap<String, String>> mylist;
    RecyclerView recyclerview;
    ListView listView;
    CustomGrid adapter;
    TextView empty;
    EditText searchviewedit;
    LinearLayout search_ids;
    /**
     * Passed to initImageLoader so the image loader is configured with this activity as its
     * context.
     */
    Context xx = this;
    /**
     * Used as a path segment of the service URL; the value "SearchResult" also hides the search
     * bar.
     */
    String getids = "";
    /**
     * Page number sent as the last path segment of the service URL.
     */
    int pagesids=1;
    LinearLayoutManager linearLayoutManager;
    /**
     * Static, so the options built by initImageLoader are shared by every instance and read by
     * CustomGrid.getView when it loads logos.
     */
    private static DisplayImageOptions imageOptions2;  //image loader field
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this screen's name in shared state; onResume writes it again whenever the screen
        // comes back to the front.
        Constants.logingotopagename = "Dealsoffersnextpage";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealsoffersnextpage);
        // The header views come from BaseActivity: here the back button and title are shown and
        // the logo, login and card buttons are hidden.
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.dealsoffers_title);
        arraylist = new ArrayList<HashMap<String, String>>();
        // Must run before the adapter draws any row, since getView passes the imageOptions2 built
        // here.
        initImageLoader(xx);
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, ArrayList<HashMap<String, String>>>();
        empty = (TextView) findViewById(R.id.empty);
        listView = (ListView) findViewById(R.id.listView);
        search_ids = (LinearLayout)findViewById(R.id.search_ids);
        searchviewedit = (EditText) findViewById(R.id.search);
        Intent a = getIntent();
        // The id and title are read only when the intent has extras; otherwise getids stays empty
        // and the title keeps the string resource set above.
        if (a.getExtras() != null) {
            getids = a.getStringExtra("id");
            // Results handed over from a search hide the search bar, so this list cannot be
            // filtered further.
            if(getids.equals("SearchResult")) search_ids.setVisibility(View.GONE);
            // The title uses the Arabic category name when the app language is "ar", otherwise the
            // default one.
            if(Constants.alllocallang.equals("ar")){
                menutitle.setText(a.getStringExtra("category_name_ar"));
            }else {
                menutitle.setText(a.getStringExtra("category_name"));
            }

        }
        // Reads the registration flag from the app's private preferences, defaulting to false when
        // it was never stored.
        shared = this.getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
        islog = shared.getBoolean("AlreadyRegister", false);

        // The rows arrive from the caller in the "mydatas" bundle, replacing the empty list
        // created above; without it the screen fetches the deals of its id itself.
        Bundle b = a.getBundleExtra("mydatas");

        // The bundle value is cast unchecked, so the caller must store an ArrayList of HashMap
        // rows under "datas" using the same keys the fetch fills in.
        if (b != null) arraylist = (ArrayList<HashMap<String, String>>) b.getSerializable("datas");
        else new CallServerData().execute();

        // setting up the custom grid view
        adapter = new CustomGrid(Dealsoffersnextpage.this,arraylist);
        // When the fetch runs, this adapter shows the empty list at first and is replaced in
        // onPostExecute once rows are parsed.
        listView.setAdapter(adapter);



        //set up list click action
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // positions refer to the rows currently shown, which may be filtered
                ArrayList<HashMap<String, String>> arraylist = adapter.data;
                Intent i = new Intent(Dealsoffersnextpage.this, Detailsofferdetails.class);

                // Each field is copied under the same key it has in the row map, so the detail
                // screen receives the whole row.
                i.putExtra("title", arraylist.get(position).get("title"));
                i.putExtra("address", arraylist.get(position).get("address"));

                i.putExtra("title_ar", arraylist.get(position).get("title_ar"));
                i.putExtra("content_ar", arraylist.get(position).get("content_ar"));
                i.putExtra("company_name_ar", arraylist.get(position).get("company_name_ar"));
                i.putExtra("category_name_ar", arraylist.get(position).get("category_name_ar"));

                i.putExtra("content", arraylist.get(position).get("content"));
                i.putExtra("price", arraylist.get(position).get("price"));
                i.putExtra("offer_price", arraylist.get(position).get("offer_price"));
                i.putExtra("start_date", arraylist.get(position).get("start_date"));
                i.putExtra("end_date", arraylist.get(position).get("end_date"));
                i.putExtra("web_url", arraylist.get(position).get("web_url"));
                i.putExtra("vendors_vendor_id", arraylist.get(position).get("vendors_vendor_id"));
                i.putExtra("category_category_id", arraylist.get(position).get("category_category_id"));
                i.putExtra("company_name", arraylist.get(position).get("company_name"));
                i.putExtra("category_name", arraylist.get(position).get("category_name"));
                i.putExtra("contact", arraylist.get(position).get("contact"));
                i.putExtra("email", arraylist.get(position).get("email"));
                i.putExtra("deals_id", arraylist.get(position).get("deals_id"));
                // "image" carries the raw JSON array text from the response, not the "image1" URL;
                // "logo" carries the full URL built in onPostExecute.
                i.putExtra("image", arraylist.get(position).get("image"));
                i.putExtra("logo", arraylist.get(position).get("logo"));
                i.putExtra("branch_contact", arraylist.get(position).get("branch_contact"));
                i.putExtra("branch_address", arraylist.get(position).get("branch_address"));
                i.putExtra("branch_address_ar", arraylist.get(position).get("branch_address_ar"));
                i.putExtra("branch_latitude", arraylist.get(position).get("branch_latitude"));
                i.putExtra("branch_longitude", arraylist.get(position).get("branch_longitude"));

                startActivity(i);
            }
        });


        //search editor event handler
        searchviewedit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Every keystroke re-filters the full original list with the whole current text,
                // so deleting characters widens the result again.
                if (adapter != null
                        && !adapter.equals(null)
                        && !adapter.equals("null")) {
                    adapter.getFilter().filter(s);
                }
            }
        });


    }

    /**
     * List adapter over row maps: data is what is shown, originalData is the list given at
     * construction, and the filter swaps data for a new list of matches while leaving originalData
     * alone. originalData is the same list object as the activity's arraylist, so rows appended to
     * it are also searched.
     */
    public class CustomGrid extends BaseAdapter {
        private Context mContext;

        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        private CustomGrid.ItemFilter mFilter = new CustomGrid.ItemFilter();
        private ArrayList<HashMap<String, String>> filteredData = null;
        private ArrayList<HashMap<String, String>> originalData = null;

        public CustomGrid(Context context, ArrayList<HashMap<String, String>> data) {
            mContext = context;
            // All three fields start as the same list reference, not copies; filtering only
            // reassigns data and filteredData.
            this.data = data;
            originalData = data;
            filteredData = data;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for every call and convertView is not reused, so no state
            // carries over from a recycled row.
            final CustomGrid.Holder holder = new CustomGrid.Holder();
            View gridView;
            // Convert the XML into a View
            gridView = inflater.inflate(R.layout.dealsandiffer_nextpage, null);

            // Set the text for the TextView


            holder.title1 = (TextView) gridView.findViewById(R.id.title1);
            holder.vendorname = (TextView) gridView.findViewById(R.id.vendorname);
            holder.desc = (TextView) gridView.findViewById(R.id.desc);
            holder.img = (ImageView) gridView.findViewById(R.id.img);

            // In Arabic mode the "_ar" fields fill the title, vendor and description; otherwise
            // the default-language ones do.
            if(Constants.alllocallang.equals("ar")) {
                holder.title1.setText(data.get(position).get("title_ar"));
                holder.vendorname.setText(data.get(position).get("company_name_ar"));
                // The description is parsed as HTML, so markup in the content is rendered instead
                // of shown as text.
                holder.desc.setText(Html.fromHtml(data.get(position).get("content_ar")));
            }else {
                holder.title1.setText(data.get(position).get("title"));
                holder.vendorname.setText(data.get(position).get("company_name"));
                holder.desc.setText(Html.fromHtml(data.get(position).get("content")));
            }
            // The logo value is a full URL for fetched rows; rows handed in by the caller must
            // carry a loadable URL under "logo" too.
            ImageLoader.getInstance().displayImage(data.get(position).get("logo"), holder.img, imageOptions2);
            return gridView;

        }

        @Override
        public int getCount() {
            // Counts the current data list, so after filtering this is the number of matches and
            // list positions index the filtered rows.
            return data.size();
        }

        @Override
        public Object getItem(int arg0) {
            // No row object or id is exposed here; the click handlers read rows directly from data
            // by position.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public Filter getFilter() {
            return mFilter;
        }

        public class Holder {
            TextView title1,vendorname,desc;
            ImageView img;
        }



        /**
         * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
         * only publishResults touches the adapter's shown list.
         */
        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // An empty search text lowercases to "", which every company name contains, so
                // clearing the field restores all rows. For example "ab" matches "Cabin" because
                // "cabin" contains "ab".
                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                // We perform filtering operation
                ArrayList<String> nMatchList = new ArrayList<String>(originalData.size());
                ArrayList<Integer> nMatchIndex = new ArrayList<Integer>(originalData.size());
                ArrayList<HashMap<String, String>> DataFiled = new ArrayList<HashMap<String, String>>();
                String tempItem = "";
                // Scans every original row in order, so matches keep their original order; the
                // company name key depends on the current app language.
                for (int i = 0; i < originalData.size(); i++) {
                    if(Constants.alllocallang.equals("ar")) {
                        tempItem = originalData.get(i).get("company_name_ar");
                    }else {
                        tempItem = originalData.get(i).get("company_name");
                    }
                    // Both sides are lowercased, making the match case-insensitive and allowing
                    // the text to appear anywhere in the name.
                    if (tempItem.toLowerCase().contains(filterString)) {
                        nMatchList.add(tempItem);
                        nMatchIndex.add(i);
                        DataFiled.add(originalData.get(i));
                    }
                }
                // The result is a new list holding the matching row maps themselves, not copies.
                results.values = DataFiled;
                results.count = DataFiled.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping data and notifying redraws the list with only the matches and makes
                // getCount return their number.
                filteredData = (ArrayList<HashMap<String, String>>) results.values;
                data = filteredData;
                notifyDataSetChanged();
            }

        }
    }


    /**
     * Groups are the header titles in _listDataHeader and children are the row maps stored under
     * each title in _listDataChild. A header without a map entry makes getChild and
     * getChildrenCount dereference null, and duplicate titles share one child list.
     */
    public class ExpandableListAdapter  extends BaseExpandableListAdapter {

        private Context _context;
        private List<String> _listDataHeader; // header titles
        // child data in format of header title, child rows
        private HashMap<String, ArrayList<HashMap<String, String>>> _listDataChild;
        public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                     HashMap<String, ArrayList<HashMap<String, String>>> listChildData) {
            this._context = context;
            this._listDataHeader = listDataHeader;
            this._listDataChild = listChildData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // Looks up the group's title, then its child list, then the row map at the child
            // position.
            return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            String headerTitle = this._listDataHeader.get(groupPosition);

            // Inflates a child view only when none is offered for reuse, otherwise rebinds the
            // recycled one.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.dealsofferslist_single, null);
            }

            TextView title1 = (TextView) convertView.findViewById(R.id.title1);
            TextView address = (TextView) convertView.findViewById(R.id.address);
            TextView call = (TextView) convertView.findViewById(R.id.phone);

            // Shows the branch address in the current language and the branch contact number for
            // the row.
            if(Constants.alllocallang.equals("ar")){
                address.setText(_listDataChild.get(headerTitle).get(childPosition).get("branch_address_ar"));
            }else {
                address.setText(_listDataChild.get(headerTitle).get(childPosition).get("branch_address"));
            }
            // The contact number has no language variant, so the same key is used in both modes.
            call.setText(_listDataChild.get(headerTitle).get(childPosition).get("branch_contact"));

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this._listDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this._listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_header, null);
            }

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.header_title);
            lblListHeader.setText(headerTitle);
            // Expanded headers are drawn bold and collapsed ones normal; the drawable padding is
            // 10 in both cases.
            if(isExpanded) {
                lblListHeader.setTypeface(null, Typeface.BOLD);
                lblListHeader.setCompoundDrawablePadding(10);
            }else{
                lblListHeader.setTypeface(null, Typeface.NORMAL);
                lblListHeader.setCompoundDrawablePadding(10);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which change when the data changes, so they are reported as
            // not stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }


    /**
     * Fetches one page of deals: onPreExecute shows a blocking dialog on the UI thread,
     * doInBackground makes the call on a worker thread, and onPostExecute parses rows into
     * arraylist and rebinds the list. Like any AsyncTask, an instance can be executed only once.
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Dealsoffersnextpage.this);
            // Set progressdialog message
            pDialog.setMessage(getText(R.string.pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            // The POST carries no parameters; the 3 is only the list's initial capacity.
            List nameValuePairs = new ArrayList(3);

            // The id and page number form the last two path segments, so id 7 on page 1 ends the
            // URL with "/7/1".
            String url = "http://ministry.example/app/admin/webservices/deals_and_offers/"+getids+"/"+pagesids;
            jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, nameValuePairs);
            Log.d("Response: ", "> " + jsonStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progressdialog
            try {

                // Dismissing a dialog whose window is already gone throws
                // IllegalArgumentException, which is why the dismissal is wrapped and the field
                // cleared in finally.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            } catch (final IllegalArgumentException e) {
                // Handle or log or ignore
            } catch (final Exception e) {
                // Handle or log or ignore
            } finally {
                pDialog = null;
            }
            // mylist is reset here, but parsed rows go into arraylist, which already holds
            // anything added before.
            mylist =  new ArrayList<HashMap<String, String>>();
            if (jsonStr != null) {
                try {

                    // The response must be an object whose "all_deals" holds a JSON array
                    // (getString returns its text, which is parsed again) and whose "total_deals"
                    // holds a number as text. Any missing key throws JSONException and stops the
                    // loop, leaving rows already added in arraylist.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String all_deals= jsonObj.getString("all_deals");
                    JSONArray deals = new JSONArray(all_deals);
                    String deals_count= jsonObj.getString("total_deals");
                    total_deals=Integer.parseInt(deals_count);
                    // Every field of each deal is copied as a string under its response key,
                    // giving the row maps used by the adapter and the detail intent.
                    for (int i = 0; i < deals.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject c = deals.getJSONObject(i);
                        new ArrayList<String>();

                        map.put("deals_id",c.getString("deals_id"));
                        String branch_longitude = c.getString("branch_longitude");
                        String branch_latitude = c.getString("branch_latitude");
                        String branch_address_ar = c.getString("branch_address_ar");
                        String branch_contact = c.getString("branch_contact");
                        String branch_address = c.getString("branch_address");
                        map.put("branch_longitude",branch_longitude);
                        map.put("branch_latitude",branch_latitude);
                        map.put("branch_address_ar",branch_address_ar);
                        map.put("branch_contact",branch_contact);
                        map.put("branch_address",branch_address);

                        map.put("title", c.getString("title"));
                        map.put("content", c.getString("content"));

                        map.put("title_ar", c.getString("title_ar"));
                        map.put("content_ar", c.getString("content_ar"));
                        map.put("company_name_ar", c.getString("company_name_ar"));
                        map.put("category_name_ar", c.getString("category_name_ar"));

                        map.put("price", c.getString("price"));
                        map.put("offer_price", c.getString("offer_price"));
                        map.put("start_date", c.getString("start_date"));
                        map.put("end_date", c.getString("end_date"));
                        map.put("web_url", c.getString("web_url"));
                        map.put("vendors_vendor_id", c.getString("vendors_vendor_id"));
                        map.put("category_category_id", c.getString("category_category_id"));
                        map.put("company_name", c.getString("company_name"));
                        map.put("address", c.getString("address"));
                        map.put("contact", c.getString("contact"));
                        map.put("email", c.getString("email"));
                        map.put("category_name", c.getString("category_name"));
                        // The "image" value is itself JSON array text; its first element names the
                        // image file, so ["a.jpg","b.jpg"] gives an image1 URL ending in "a.jpg".
                        // An empty array makes optString return "", leaving only the folder URL.
                        String img = c.getString("image");
                        JSONArray imagedata = new JSONArray(img);
                        String image = imagedata.optString(0);
                        map.put("image",img);
                        map.put("image1", "http://ministry.example/app/assets/deals/"+image);

                        // The response holds only the logo file name, so the vendors folder URL is
                        // prefixed here.
                        map.put("logo","http://ministry.example/app/assets/vendors/"+c.getString("logo"));

                        // Appends to the list given to the earlier adapter, so a repeated fetch
                        // adds to rows already present rather than replacing them.
                        arraylist.add(map);
                    }


                } catch (JSONException e) {
                    // On a parse error the user sees a retry alert, and the list is still rebuilt
                    // below with whatever rows were parsed.
                    e.printStackTrace();
                    LibraryHelper.alertmessage("Server Busy",getString(R.string.pleasetryagain),Dealsoffersnextpage.this);

                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(Dealsoffersnextpage.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }

            // The empty view appears when nothing was parsed, whether the call failed, parsing
            // failed at the first deal or the page had no deals.
            if(arraylist.isEmpty()){
                empty.setVisibility(View.VISIBLE);
            }else{
                empty.setVisibility(View.GONE);
            }
            // A fresh adapter makes originalData cover all parsed rows; text already in the search
            // field is not reapplied until it changes.
            adapter = new CustomGrid(Dealsoffersnextpage.this,arraylist);
            listView.setAdapter(adapter);



            //set up list click action
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    // positions refer to the rows currently shown, which may be filtered
                    ArrayList<HashMap<String, String>> arraylist = adapter.data;
                    // Same extras as the handler in onCreate, read from the rows currently shown.
                    Intent i = new Intent(Dealsoffersnextpage.this, Detailsofferdetails.class);

                    i.putExtra("title", arraylist.get(position).get("title"));
                    i.putExtra("address", arraylist.get(position).get("address"));

                    i.putExtra("title_ar", arraylist.get(position).get("title_ar"));
                    i.putExtra("content_ar", arraylist.get(position).get("content_ar"));
                    i.putExtra("company_name_ar", arraylist.get(position).get("company_name_ar"));
                    i.putExtra("category_name_ar", arraylist.get(position).get("category_name_ar"));

                    i.putExtra("content", arraylist.get(position).get("content"));
                    i.putExtra("price", arraylist.get(position).get("price"));
                    i.putExtra("offer_price", arraylist.get(position).get("offer_price"));
                    i.putExtra("start_date", arraylist.get(position).get("start_date"));
                    i.putExtra("end_date", arraylist.get(position).get("end_date"));
                    i.putExtra("web_url", arraylist.get(position).get("web_url"));
                    i.putExtra("vendors_vendor_id", arraylist.get(position).get("vendors_vendor_id"));
                    i.putExtra("category_category_id", arraylist.get(position).get("category_category_id"));
                    i.putExtra("company_name", arraylist.get(position).get("company_name"));
                    i.putExtra("category_name", arraylist.get(position).get("category_name"));
                    i.putExtra("contact", arraylist.get(position).get("contact"));
                    i.putExtra("email", arraylist.get(position).get("email"));
                    i.putExtra("deals_id", arraylist.get(position).get("deals_id"));
                    i.putExtra("image", arraylist.get(position).get("image"));
                    i.putExtra("logo", arraylist.get(position).get("logo"));
                    i.putExtra("branch_contact", arraylist.get(position).get("branch_contact"));
                    i.putExtra("branch_address", arraylist.get(position).get("branch_address"));
                    i.putExtra("branch_address_ar", arraylist.get(position).get("branch_address_ar"));
                    i.putExtra("branch_latitude", arraylist.get(position).get("branch_latitude"));
                    i.putExtra("branch_longitude", arraylist.get(position).get("branch_longitude"));
                    startActivity(i);
                }
            });

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A language change elsewhere sets this flag; it is cleared before recreate so the
        // recreated screen's onResume does not recreate it again.
        if(Constants.dealsofferlistlangflag1 == 1){
            Constants.dealsofferlistlangflag1 = 0;
            recreate();
        }
        Constants.logingotopagename = "Dealsoffersnextpage";

    }
    //image loader method
    public static void initImageLoader(Context context) {
        DisplayImageOptions.Builder displayImageOptionBuilder;
        displayImageOptionBuilder = new DisplayImageOptions.Builder();
        // A loading image shows while a logo downloads and when the URL is empty, and a default
        // image shows if the download fails.
        displayImageOptionBuilder.showImageOnLoading(R.drawable.loadingpng);
        displayImageOptionBuilder.showImageForEmptyUri(R.drawable.loadingpng);
        displayImageOptionBuilder.showImageOnFail(R.drawable.defaultimage);
        displayImageOptionBuilder.cacheInMemory(true);
        // Clearing the view before loading keeps a previous logo from showing while the new one
        // downloads.
        displayImageOptionBuilder.resetViewBeforeLoading(true);
        displayImageOptionBuilder.displayer(new FadeInBitmapDisplayer(300));
        imageOptions2 = displayImageOptionBuilder.build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // Image threads run below normal priority: NORM_PRIORITY 5 minus 2 gives priority 3.
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        builder.defaultDisplayImageOptions(imageOptions2);
        // Only one decoded size per URL is kept in memory, so a logo is not cached twice at
        // different sizes.
        builder.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URL, keeping URL characters out
        // of file names.
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 bytes caps the disk cache at 52,428,800 bytes.
        builder.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // Last-in-first-out order loads the most recently requested images first, so rows just
        // scrolled into view load before ones already passed.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);

        builder.writeDebugLogs();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(builder.build());
    }

    /**
     * Watches scrolling and calls onLoadMore once when the last visible item comes within
     * visibleThreshold of the end; the loading flag blocks further calls until the item count
     * grows, which marks the previous load as finished.
     */
    public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        // The minimum amount of items to have below your current scroll position before loading more.
        private int visibleThreshold = 5;
        // The current offset index of data you have loaded
        private int currentPage = 0;
        // The total number of items in the dataset after the last load
        private int previousTotalItemCount = 0;
        // True if we are still waiting for the last set of data to load.
        private boolean loading = true;
        // Sets the starting page index
        private int startingPageIndex = 0;

        RecyclerView.LayoutManager mLayoutManager;

        public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
            this.mLayoutManager = layoutManager;
            // For grids the threshold counts items across all columns, so 5 rows of 3 spans gives
            // a threshold of 15.
            visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
        }

        public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
            // A linear list keeps the threshold at 5 items.
            this.mLayoutManager = layoutManager;
        }

        public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
            this.mLayoutManager = layoutManager;
            visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
        }

        /**
         * Staggered grids report one last position per span; the largest is the last visible item,
         * and an empty array gives 0.
         */
        public int getLastVisibleItem(int[] lastVisibleItemPositions) {
            int maxSize = 0;
            for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                if (i == 0) {
                    maxSize = lastVisibleItemPositions[i];
                }
                else if (lastVisibleItemPositions[i] > maxSize) {
                    maxSize = lastVisibleItemPositions[i];
                }
            }
            return maxSize;
        }

        // This happens many times a second during a scroll, so be wary of the code you place here.
        // We are given a few useful parameters to help us work out if we need to load some more data,
        // but first we check if we are waiting for the previous load to finish.
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            int lastVisibleItemPosition = 0;
            // Total items currently in the adapter, compared below with the count after the last
            // load.
            int totalItemCount = mLayoutManager.getItemCount();

            if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
                // get maximum element within the list
                lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
            } else if (mLayoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
            } else if (mLayoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
            }

            // If the total item count is lower than the previous one, assume the
            // list is invalidated and should be reset back to initial state
            if (totalItemCount < previousTotalItemCount) {
                // Resetting to the starting page lets paging begin again after the list shrinks,
                // for example after a new search.
                this.currentPage = this.startingPageIndex;
                this.previousTotalItemCount = totalItemCount;
                // With zero items, loading stays true so the next rise in count is taken as the
                // first load finishing.
                if (totalItemCount == 0) { this.loading = true; }
            }
            // If it’s still loading, we check to see if the dataset count has
            // changed, if so we conclude it has finished loading and update the
            // total item count.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                // For example, with 20 items before and a load bringing the count to 40, loading
                // clears and 40 becomes the new baseline.
                loading = false;
                previousTotalItemCount = totalItemCount;
            }

            // If it isn’t currently loading, we check to see if we have breached
            // the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute onLoadMore to fetch the data.
            // threshold should reflect how many total columns there are too
            if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
                // With threshold 5 and 40 items, reaching last visible position 36 gives 41 > 40,
                // so the page advances and onLoadMore gets the new page and 40; position 35 gives
                // 40, which is not greater, so nothing loads.
                currentPage++;
                onLoadMore(currentPage, totalItemCount, view);
                // Set after onLoadMore so no further page is requested until the item count grows.
                loading = true;
            }
        }

        // Call this method whenever performing new searches
        public void resetState() {
            // Returns to the starting page with no items seen and loading set, so the first data
            // of a new search counts as a finished load.
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = 0;
            this.loading = true;
        }

        // Defines the process for actually loading more data based on page
        public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    }

}
