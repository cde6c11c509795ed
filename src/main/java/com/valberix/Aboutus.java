/*
 * Shows an about-us screen with a banner image, an expandable HTML description and a grid of team
 * members, all loaded from a web service. onCreate sets up the shared image loader and the
 * read-more toggle, then starts CallServerData if the network is available. The task's worker
 * thread stores the raw response in jsonStr, and onPostExecute parses it on the UI thread into the
 * banner, the description text and one map per team member. A non-empty member list is shown in a
 * three-column grid through MyAdapter, and tapping a cell opens a dialog with that member's
 * details. initImageLoader must run before any displayImage call, since it sets imageOptions2 and
 * initializes the singleton loader.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header views hidden or shown in onCreate are fields inherited from BaseActivity, so they
 * exist only after super.onCreate has run.
 */
public class Aboutus extends BaseActivity {
	TextView text;
	private ProgressDialog pDialog;
	/**
	 * The activity itself as a Context, passed to initImageLoader.
	 */
	Context xx = this;
	TextView desctitle_sert;
	private String jsonStr;
	/**
	 * arraylist is rebuilt on every onPostExecute and handed to MyAdapter by reference.
	 */
	ArrayList<HashMap<String, String>> arraylist, catarraylist;
	/**
	 * Static and shared by the banner, grid and dialog images; it stays null until initImageLoader
	 * runs.
	 */
	private static DisplayImageOptions imageOptions2;
	private static DisplayImageOptions imageOptions23;
	ImageView about_img;
	ImageView missionimg;
	ImageView visionimg;
	TextView readmoreandless;
	Button searchbutton;
	ListView listView;
	/**
	 * Hold the last parsed server fields; the _ar variants are the Arabic texts, chosen when
	 * Constants.alllocallang is "ar". They stay empty strings until a successful parse.
	 */
	String settitledd = "";
	String settitledd_ar = "";
	String banner_imageabout = "";
	String descriptionabout = "";
	String description_ar = "";
	String bannerimageall = "";
	RecyclerView mRecyclerView;
	RecyclerView.Adapter mAdapter;
	RecyclerView.LayoutManager mLayoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set here and again in onResume, so the shared static names this screen both when it is
		// created and when it returns to the front.
		Constants.logingotopagename = "aboutus";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		logoimg.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
		mycardbutton.setVisibility(View.GONE);
		menutitle.setText(R.string.sidemainmenu_Aboutus);
		about_img = (ImageView) findViewById(R.id.about_img);
		readmoreandless = (TextView) findViewById(R.id.readmoreandless);
		desctitle_sert = (TextView) findViewById(R.id.desctitle_sert);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		readmoreandless.setVisibility(View.GONE);
		readmoreandless.setText(R.string.readmore);
		// The text starts collapsed at 15 lines, and the toggle stays hidden until onPostExecute
		// has filled in the content.
		desctitle_sert.setMaxLines(15);
		// Must come before CallServerData starts, because onPostExecute passes imageOptions2 to
		// displayImage.
		initImageLoader(xx);
		readmoreandless.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle's state is read from its own label. "Read more" means collapsed, so
				// the text expands to Integer.MAX_VALUE lines with no ellipsis; any other label
				// collapses it to 14 lines with an end ellipsis.
				if (readmoreandless.getText().toString()
						.equals(getString(R.string.readmore))) {
					readmoreandless.setText(R.string.readless);
					desctitle_sert.setMaxLines(Integer.MAX_VALUE);
					desctitle_sert.setEllipsize(null);
				} else {
					desctitle_sert.setMaxLines(14);
					readmoreandless.setText(R.string.readmore);
					desctitle_sert.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		});
		// Without a network no task runs, so the screen keeps its empty defaults and only a toast
		// appears.
		if (LibraryHelper.isNetworkAvailable(Aboutus.this)) {
			new CallServerData().execute();
		} else {
			Toast.makeText(Aboutus.this, Constants.networkfailuremsg,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Constants.logingotopagename = "aboutus";
	}

	// Loads the about-us content and team list from the server
	private class CallServerData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Aboutus.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(3);
			// Runs on the worker thread; the response goes into the jsonStr field instead of being
			// returned, which is why the result type is Void.
			jsonStr = sh.makeServiceCall("http://portal.example/app/admin/webservices/about_us/",
					ServiceHandler.POST, params);
			Log.d("Response: ", "> " + jsonStr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			try {
				// Any error while dismissing is swallowed, and finally clears pDialog in both
				// cases, so parsing below still runs.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			} catch (Exception e) {
			} finally {
				pDialog = null;
			}
			// Parse the response
			arraylist = new ArrayList<HashMap<String, String>>();
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// getString throws JSONException when a key is missing, which the catch below
					// turns into a retry alert. A status other than "success" skips parsing with
					// no message at all.
					String status = jsonObj.getString("status");
					if (status.equals(new String("success"))) {
						String team = jsonObj.getString("team");
						// org.json's getString coerces a nested object or array to its JSON text.
						// Reparsing that text here accepts the value whether it arrives nested or
						// as an encoded string.
						JSONArray jsonarray = new JSONArray(team);
						String banner_image = jsonObj
								.getString("banner_image");
						String about = jsonObj.getString("about");
						JSONObject bannerJson = new JSONObject(banner_image);
						JSONObject aboutJson = new JSONObject(about);
						description_ar = bannerJson.getString("description_ar");
						banner_imageabout = bannerJson
								.getString("banner_image");
						descriptionabout = bannerJson.getString("description");
						settitledd = aboutJson.getString("content");
						settitledd_ar = aboutJson.getString("content_ar");
						// The server returns only a file name, which is appended to a fixed base
						// path to form the image URL.
						bannerimageall = "http://portal.example/app/assets/images/banner/"
								+ banner_imageabout;
						ImageLoader.getInstance().displayImage(bannerimageall,
								about_img, imageOptions2);
						// Html.fromHtml turns the server's HTML markup into styled text.
						if (Constants.alllocallang.equals("ar")) {
							desctitle_sert.setText(Html.fromHtml(settitledd_ar));
						} else {
							desctitle_sert.setText(Html.fromHtml(settitledd));
						}
						readmoreandless.setVisibility(View.VISIBLE);
						for (int i = 0; i < jsonarray.length(); i++) {
							HashMap<String, String> newsmap = new HashMap<String, String>();
							JSONObject c1 = jsonarray.getJSONObject(i);
							// Stores the zero-based row index as text; for example, the third
							// member gets "2".
							newsmap.put("oddeven", "" + i);
							newsmap.put("team_id", c1.getString("team_id"));
							newsmap.put("name", c1.getString("name"));
							newsmap.put("name_ar", c1.getString("name_ar"));
							newsmap.put("designation_ar",
									c1.getString("designation_ar"));
							newsmap.put("description_ar",
									c1.getString("description_ar"));
							newsmap.put("designation",
									c1.getString("designation"));
							newsmap.put("description",
									c1.getString("description"));
							newsmap.put("commitee_title",
									c1.getString("commitee_title"));
							newsmap.put("commitee_title_ar",
									c1.getString("commitee_title_ar"));
							newsmap.put("status", c1.getString("status"));
							newsmap.put("created_date",
									c1.getString("created_date"));
							newsmap.put("updated_date",
									c1.getString("updated_date"));
							newsmap.put("image", "http://portal.example/app/assets/team/"
									+ c1.getString("image"));
							arraylist.add(newsmap);
						}
					}
				} catch (JSONException e) {
					// On a parse failure the error is logged and a retry alert is shown; the
					// request is not sent again.
					e.printStackTrace();
					LibraryHelper.alertmessage("", getString(R.string.pleasetryagain),
							Aboutus.this);
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				Toast.makeText(Aboutus.this, Constants.networkfailuremsg,
						Toast.LENGTH_LONG).show();
			}
			// The grid is set up only when at least one member was parsed. With span 3, seven
			// members fill rows of 3, 3 and 1.
			if (!arraylist.isEmpty()) {
				mLayoutManager = new GridLayoutManager(getApplicationContext(),3);
	            mRecyclerView.setLayoutManager(mLayoutManager);
				mAdapter = new MyAdapter(Aboutus.this, arraylist);
				mRecyclerView.setAdapter(mAdapter);
				mRecyclerView.setHasFixedSize(true);
			}
		}
	}

	// Grid adapter for the team members
	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
		private List<String> values;
		ArrayList<HashMap<String, String>> data;

		// Initialize the dataset of the Adapter
		public MyAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
			this.data = arraylist;
		}

		// Create new views (invoked by the layout manager)
		@Override
		public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			// create a new view
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.aboutus_rcy_single, parent, false);
			// Child views are looked up once per holder here, so onBindViewHolder only has to set
			// their content.
			ViewHolder vh = new ViewHolder(v);
			vh.title = (TextView) v.findViewById(R.id.title);
			vh.mylin = (LinearLayout) v.findViewById(R.id.mylin);
			vh.img = (ImageView) v.findViewById(R.id.img);
			return vh;
		}

		// Replace the contents of a view (invoked by the layout manager)
		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			// - get element from your dataset at this position
			// - replace the contents of the view with that element
			if (Constants.alllocallang.equals("ar")) {
				holder.title.setText(data.get(position).get("name_ar"));
			} else {
				holder.title.setText(data.get(position).get("name"));
			}
			// imageOptions2 resets the view and shows a placeholder before loading, so a recycled
			// cell does not briefly show the previous member's photo.
			ImageLoader.getInstance().displayImage(
					data.get(position).get("image"), holder.img, imageOptions2);
			// A new listener is attached on every bind, replacing the old one, and it captures
			// this bind's position.
			holder.mylin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The detail layout is inflated fresh on each tap with no parent, because the
					// AlertDialog supplies its own container.
					LayoutInflater inflater = getLayoutInflater();
					View dialogLayout = inflater.inflate(
							R.layout.alert_aboutus_details, null);
					TextView username = (TextView) dialogLayout
							.findViewById(R.id.username);
					TextView designation = (TextView) dialogLayout
							.findViewById(R.id.designation);
					TextView description = (TextView) dialogLayout
							.findViewById(R.id.description);
					TextView roleincommittee = (TextView) dialogLayout
							.findViewById(R.id.roleincommittee);
					RoundedImageView img = (RoundedImageView) dialogLayout
							.findViewById(R.id.img);
					Button save = (Button) dialogLayout
							.findViewById(R.id.save);
					if (Constants.alllocallang.equals("ar")) {
						description.setText(data.get(position).get(
								"description_ar"));
						designation.setText(data.get(position).get(
								"designation_ar"));
						username.setText(data.get(position).get("name_ar"));
						roleincommittee.setText(data.get(position).get(
								"commitee_title_ar"));
					} else {
						description.setText(data.get(position).get(
								"description"));
						designation.setText(data.get(position).get(
								"designation"));
						username.setText(data.get(position).get("name"));
						roleincommittee.setText(data.get(position).get(
								"commitee_title"));
					}
					String imgurl = data.get(position).get("image");
					if (imgurl.equals("") || imgurl.equals("null")
							|| imgurl.equals(null)) {
						ImageLoader.getInstance().displayImage(
								data.get(position).get("image"), img,
								imageOptions2);
					} else {
						ImageLoader.getInstance().displayImage(
								data.get(position).get("image"), img,
								imageOptions2);
					}
					// Not cancelable, so Back and outside touches do nothing; only the save button
					// dismisses the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Aboutus.this);
					builder.setCancelable(false);
					builder.setView(dialogLayout);
					final AlertDialog dialog = builder.create();
					save.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v1) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
		}

		// Provide a reference to the views for each data item
		public class ViewHolder extends RecyclerView.ViewHolder {
			public LinearLayout mylin;
			public TextView txtHeader;
			public TextView title;
			public TextView desc;
			public ImageView limg;
			public ImageView img;
			public View layout;

			public ViewHolder(View v) {
				super(v);
				// Keeps the root item view, which is the same view passed to super.
				layout = v;
			}
		}

		@Override
		public int getItemCount() {
			// The item count follows the size of the shared list given to the constructor.
			return data.size();
		}
	}

	// Configures the shared image loader
	public static void initImageLoader(Context context) {
		// Options: loadingpng is shown while loading and for an empty URI, defaultimage is shown
		// on failure, bitmaps are cached in memory, and images fade in over 300 ms.
		imageOptions2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loadingpng)
				.showImageForEmptyUri(R.drawable.loadingpng)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Loader threads run two steps below normal priority, so decoding yields to the UI thread.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.defaultDisplayImageOptions(imageOptions2);
		// Keeps only one size of each image in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();
		// Disk cache files are named by the MD5 hash of the image URI, and the cache is capped at
		// 50 MiB.
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO loads the most recently requested images first, such as cells that just scrolled
		// into view.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		// Configures the process-wide singleton that the banner, grid and dialog all use through
		// ImageLoader.getInstance().
		ImageLoader.getInstance().init(config.build());
	}
}
