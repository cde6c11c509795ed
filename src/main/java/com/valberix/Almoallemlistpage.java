/*
 * Loads a list of magazines from a web service and shows each one as a row with a title, a
 * description and a cover image. A tapped row that has a document path opens a detail screen.
 * onCreate sets up the shared header controls and the global image loader, then starts
 * CallServerData if a network is available. Its background step posts to the service and keeps the
 * raw reply in jsonStr. Back on the UI thread, onPostExecute parses the reply into arraylist,
 * attaches a CustomGrid adapter over that list and sets the row click handler.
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Almoallemlistpage extends BaseActivity {

    /**
     * The activity held as a Context and passed to initImageLoader.
     */
    Context xx = this;

    TextView text;
    ListView listView;

    /**
     * jsonStr is written in doInBackground and read in onPostExecute, so it carries the raw reply
     * across threads.
     */
    private String jsonStr, jsonStr1;
    /**
     * Shown from onPreExecute until the reply arrives, then dismissed and set back to null.
     */
    private ProgressDialog pDialog;
    /**
     * Holds one map of string fields per magazine, filled in onPostExecute. The adapter and the
     * click listener share it, so a list position is also an index here.
     */
    ArrayList<HashMap<String, String>> arraylist;
    ArrayList<HashMap<String, String>> catarraylist;
    CustomGrid adapter;
    /**
     * Static so that getView passes the same options that initImageLoader also sets as the
     * loader's defaults.
     */
    private static DisplayImageOptions imageOptions2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this page's name in shared state before the base setup runs; onResume writes it
        // again.
        Constants.logingotopagename = "Almoallemlistpage";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_almoallemlistpage);
        // These header views come from BaseActivity: this page shows the back button and title and
        // hides the logo, login and card buttons.
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.mainmenu_AlMoallem);
        initImageLoader(xx);
        // With no network the fetch is skipped and only a toast appears, so the list gets no
        // adapter.
        if (LibraryHelper.isNetworkAvailable(Almoallemlistpage.this)) {
            new Almoallemlistpage.CallServerData().execute();
        } else {
            Toast.makeText(Almoallemlistpage.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A set flag rebuilds the activity once so its text follows a changed language. The flag
        // is cleared before recreate because onResume runs again on the new instance and would
        // otherwise loop.
        if (Constants.almollemlistlangflag1 == 1) {
            Constants.almollemlistlangflag1 = 0;
            recreate();
        }
        Constants.logingotopagename = "Almoallemlistpage";
    }

    /**
     * Builds the display options first, then initializes the singleton ImageLoader with them as
     * its defaults. It runs on every onCreate of this page.
     */
    public static void initImageLoader(Context context) {

        // The loading image shows both while loading and for an empty URI, and the default image
        // shows on failure. Bitmaps are kept in memory and faded in over 300 ms.
        imageOptions2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingpng)
                .showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // Loader threads run two steps below normal priority so they yield to the UI thread.
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        builder.defaultDisplayImageOptions(imageOptions2);
        // Keeps one decoded size per image in memory, names disk files by the MD5 of the URL, and
        // caps the disk cache at 50 × 1024 × 1024 bytes.
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO loads the most recently requested images first, which favours rows that have just
        // come into view.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.writeDebugLogs();

        ImageLoader.getInstance().init(builder.build());

    }

    /**
     * Adapter that reads rows from the list passed to its constructor. getItem returns null and
     * getItemId returns 0, so the click handler reads row data from arraylist by position instead.
     */
    public class CustomGrid extends BaseAdapter {
        private Context mContext;
        private ArrayList<HashMap<String, String>> originalData = null;
        private ArrayList<HashMap<String, String>> filteredData = null;

        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;

        public CustomGrid(Context c, ArrayList<HashMap<String, String>> arraylist) {
            mContext = c;
            originalData = arraylist;
            this.filteredData = originalData;
            data = arraylist;
            inflater = (LayoutInflater.from(mContext));
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new row on every call and ignores convertView. It fills the Arabic title and
         * description when the global language is "ar" and the plain fields otherwise, then queues
         * the cover image into the row's ImageView.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CustomGrid.Holder holder = new CustomGrid.Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.almoallem_list_single, null);
            holder.tv = (TextView) rowView.findViewById(R.id.title1);
            holder.desc = (TextView) rowView.findViewById(R.id.desc);
            holder.img = (ImageView) rowView.findViewById(R.id.img);
            if (Constants.alllocallang.equals("ar")){
                holder.tv.setText(data.get(position).get("title_ar"));
                holder.desc.setText(data.get(position).get("desc_ar"));
            } else {
                holder.tv.setText(data.get(position).get("title"));
                holder.desc.setText(data.get(position).get("desc"));
            }

            // An empty or unreachable URL falls back to the placeholders set in imageOptions2.
            ImageLoader.getInstance().displayImage(data.get(position).get("cover_photo_path"), holder.img,imageOptions2);
            return rowView;
        }

        public class Holder {
            TextView tv, desc;
            TextView date;
            ImageView img;
        }

        private class ViewHolder {
            public TextView name1;
            public ImageView image1;
        }
    }

    private class CallServerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Almoallemlistpage.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            // The list stays empty, so the POST sends no form fields.
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(3);
            String urls = "https://portal.example/app/admin/webservices/magazine_list/";
            // A null reply is handled in onPostExecute with a network-failure toast.
            jsonStr = sh.makeServiceCall(urls, ServiceHandler.POST, params);
            Log.d("Response: ", "> " + jsonStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Any exception while dismissing is swallowed so that parsing and list setup still
            // run; pDialog ends up null either way.
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            } catch (Exception e) {
                // nothing
            } finally {
                pDialog = null;
            }
            // Fresh lists on each run, so a repeated fetch does not append to old rows.
            arraylist = new ArrayList<HashMap<String, String>>();
            catarraylist = new ArrayList<HashMap<String, String>>();
            if (jsonStr != null) {
                try {
                    String mpnowArray = null;
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The all_teachers_magazines value is read as a string and then parsed as an
                    // array. A missing key in any object throws JSONException, which ends the loop
                    // and shows the alert. Rows parsed before that point stay in arraylist.
                    mpnowArray = jsonObj.getString("all_teachers_magazines");
                    JSONArray mpArray = new JSONArray(mpnowArray);
                    for (int i = 0; i < mpArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject mpobject = mpArray.getJSONObject(i);
                        map.put("magazine_id", mpobject.getString("magazine_id"));
                        map.put("title", mpobject.getString("title"));
                        map.put("title_ar", mpobject.getString("title_ar"));
                        map.put("desc_ar", mpobject.getString("desc_ar"));
                        map.put("desc", mpobject.getString("desc"));
                        map.put("users_user_id", mpobject.getString("users_user_id"));
                        map.put("name", mpobject.getString("name"));
                        // A path that is "" or the literal text "null" is stored as "", and the
                        // click handler uses that to skip the row. For example, "null" is stored
                        // as "", while "a.pdf" is stored with the folder prefix.
                        if (!mpobject.getString("magazine_path").equals("") && !mpobject.getString("magazine_path").equals(null) && !mpobject.getString("magazine_path").equals("null")) {
                            map.put("magazine_path","http://portal.example/app/assets/magazine/"+ mpobject.getString("magazine_path"));
                        } else {
                            map.put("magazine_path","");
                        }
                        // The cover path always gets the folder prefix, even when the name is
                        // empty.
                        map.put("cover_photo_path","http://portal.example/app/assets/magazine/"+ mpobject.getString("cover_photo_path"));
                        arraylist.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LibraryHelper.alertmessage("Server Busy", getString(R.string.pleasetryagain), Almoallemlistpage.this);
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(Almoallemlistpage.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }
            // Runs even after a null reply or a parse error, so the list then shows no rows or
            // only the rows parsed so far.
            adapter = new CustomGrid(Almoallemlistpage.this, arraylist);
            listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows with an empty magazine_path ignore taps.
                    if (!arraylist.get(position).get("magazine_path").equals("")){
                        Intent gotofirstdetail = new Intent(Almoallemlistpage.this, Almoallempage.class);
                        // The path, cover and title go both into intent extras and into the static
                        // Constants.UpaDate fields before the detail activity starts.
                        gotofirstdetail.putExtra("pdffiles",arraylist.get(position).get("magazine_path"));
                        gotofirstdetail.putExtra("img", arraylist.get(position).get("cover_photo_path"));
                        gotofirstdetail.putExtra("title", arraylist.get(position).get("title"));
                        Constants.UpaDate.almoallem_pdffiles=arraylist.get(position).get("magazine_path");
                        Constants.UpaDate.almoallem_img=arraylist.get(position).get("cover_photo_path");
                        Constants.UpaDate.almoallem_title=arraylist.get(position).get("title");
                        startActivity(gotofirstdetail);
                    }
                }
            });
        }
    }

}
