/*
 * On start the screen asks for fine location permission if it lacks it, reads the cached fix and
 * posts to the deals service off the main thread. It then flattens each category's deal_details
 * into string maps and keeps only deals with at least one located branch. Those are sorted by the
 * distance of their nearest branch and listed. Any path that ends without a fix, a reply or a kept
 * deal shows the empty message instead. The adapter and the click listener both read arraylist by
 * the same position.
 */
package com.valberix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valberix.libraries.Constants;
import com.valberix.libraries.ServiceHandler;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Deals near the device: every deal of deals_and_offers_service, nearest first by the distance of
 * its nearest branch from the device's last known location. A tap opens the deal.
 */
public class Nearby extends BaseActivity {

    /**
     * onRequestPermissionsResult matches this code to know the reply belongs to this screen's
     * location request.
     */
    private static final int LOCATION_REQUEST_CODE = 7;
    /**
     * These keys are copied from each deal object into its row and passed unchanged as extras to
     * the detail screen. A deal lacking any one of them raises JSONException while parsing.
     */
    private static final String[] DEAL_KEYS = {"deals_id", "title", "title_ar", "content", "content_ar", "image",
            "price", "offer_price", "start_date", "end_date", "vendors_vendor_id", "category_category_id",
            "company_name", "company_name_ar", "category_name", "category_name_ar", "web_url", "address", "email",
            "contact", "branch_contact", "branch_address", "branch_address_ar", "branch_latitude", "branch_longitude"};

    ListView listView;
    TextView empty;
    /**
     * Filled by onPostExecute and then sorted nearest first; each row also carries logo, meters
     * and distance.
     */
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<>();
    /**
     * Device coordinates set by locate before the request starts; nearestBranch measures every
     * branch from them.
     */
    double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Constants.logingotopagename = "Nearby";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.nearby);
        // The image loader is one per process, so it is initialised here only when no earlier
        // screen has done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        listView = (ListView) findViewById(R.id.listView);
        empty = (TextView) findViewById(R.id.empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Nearby.this, Detailsofferdetails.class);
                // Each deal field and the full logo address travel to the detail screen as string
                // extras.
                for (String key : DEAL_KEYS) {
                    i.putExtra(key, arraylist.get(position).get(key));
                }
                i.putExtra("logo", arraylist.get(position).get("logo"));
                startActivity(i);
            }
        });

        // With the permission already granted the search starts at once; otherwise it waits for
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is cancelled, and a denial both end on the
        // empty message.
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            showEmpty();
        }
    }

    private void locate() {
        // The tracker only reads cached fixes, so a device that has had no fix yet shows the empty
        // message at once rather than waiting for one.
        MYGPSTracker gps = new MYGPSTracker(this);
        if (!gps.canGetLocation()) {
            showEmpty();
            return;
        }
        latitude = gps.getLatitude();
        longitude = gps.getLongitude();
        new CallServerData().execute();
    }

    private void showEmpty() {
        empty.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private class CallServerData extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The body carries no parameters, and the reply is expected to be an object whose
            // categories array holds each category's deals.
            return new ServiceHandler().makeServiceCall(
                    "http://portal.example/app/admin/webservices/deals_and_offers_service", ServiceHandler.POST,
                    new ArrayList<NameValuePair>());
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // A null reply is how ServiceHandler reports a failed call or a reply without a body.
            if (jsonStr == null) {
                Toast.makeText(Nearby.this, Constants.networkfailuremsg, Toast.LENGTH_SHORT).show();
                showEmpty();
                return;
            }
            try {
                JSONArray categories = new JSONObject(jsonStr).getJSONArray("categories");
                for (int i = 0; i < categories.length(); i++) {
                    // deal_details is read as text and parsed a second time, so it may arrive as a
                    // string holding a JSON array.
                    JSONArray deals = new JSONArray(categories.getJSONObject(i).getString("deal_details"));
                    for (int j = 0; j < deals.length(); j++) {
                        JSONObject deal = deals.getJSONObject(j);
                        HashMap<String, String> row = new HashMap<>();
                        for (String key : DEAL_KEYS) {
                            row.put(key, deal.getString(key));
                        }
                        // The reply gives only the logo's file name, which is joined onto the
                        // vendors' asset folder.
                        row.put("logo", "http://portal.example/app/assets/vendors/" + deal.getString("logo"));
                        // A deal with no branch coordinates gets null here and is left out of the
                        // list.
                        Float distance = nearestBranch(row);
                        if (distance != null) {
                            // The raw metres are kept for the sort. The km text is only for
                            // display: 2345.6 m gives "2.3 km", and Locale.US keeps the decimal
                            // point whatever the device language.
                            row.put("meters", String.valueOf(distance));
                            row.put("distance", String.format(Locale.US, "%.1f km", distance / 1000));
                            arraylist.add(row);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed deal stops parsing at that point, but deals already added are still
                // sorted and shown.
                e.printStackTrace();
            }
            Collections.sort(arraylist, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> a, HashMap<String, String> b) {
                    // The stored metres are parsed back to float, so the order is by true distance
                    // rather than by the text.
                    return Float.compare(Float.parseFloat(a.get("meters")), Float.parseFloat(b.get("meters")));
                }
            });
            if (arraylist.isEmpty()) {
                showEmpty();
            } else {
                listView.setAdapter(new NearbyAdapter());
            }
        }
    }

    /**
     * branch_latitude and branch_longitude hold JSON arrays as text, paired by index, and entries
     * past the shorter array are ignored. The method returns the smallest distance in metres, or
     * null when either array is empty. For example, branches at 1200 m and 800 m give 800.
     */
    private Float nearestBranch(HashMap<String, String> deal) throws JSONException {
        JSONArray lats = new JSONArray(deal.get("branch_latitude"));
        JSONArray lons = new JSONArray(deal.get("branch_longitude"));
        Float nearest = null;
        // Location.distanceBetween writes the distance into result[0]; the one array is reused for
        // every branch.
        float[] result = new float[1];
        for (int k = 0; k < lats.length() && k < lons.length(); k++) {
            Location.distanceBetween(latitude, longitude, Double.parseDouble(lats.getString(k)),
                    Double.parseDouble(lons.getString(k)), result);
            if (nearest == null || result[0] < nearest) {
                nearest = result[0];
            }
        }
        return nearest;
    }

    private class NearbyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arraylist.size();
        }

        @Override
        public Object getItem(int position) {
            return arraylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = LayoutInflater.from(Nearby.this).inflate(R.layout.dealsandiffer_nextpage, null);
            HashMap<String, String> deal = arraylist.get(position);
            // With Arabic selected the _ar title and company fields are shown; the distance text
            // is the same in both languages.
            boolean ar = Constants.alllocallang.equals("ar");
            ((TextView) row.findViewById(R.id.title1)).setText(deal.get(ar ? "title_ar" : "title"));
            ((TextView) row.findViewById(R.id.vendorname)).setText(deal.get(ar ? "company_name_ar" : "company_name"));
            ((TextView) row.findViewById(R.id.desc)).setText(deal.get("distance"));
            ImageLoader.getInstance().displayImage(deal.get("logo"), (ImageView) row.findViewById(R.id.img));
            return row;
        }
    }
}
