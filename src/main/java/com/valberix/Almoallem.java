/*
 * Shows one magazine taken from a server list. onCreate asks for storage permissions, sets up the
 * shared image loader, empties a share folder and starts CallServerData, whose result fills the
 * cover image, pdfpath and pdftitle and reveals the buttons. The share and PDF buttons copy
 * pdfpath into filepath before starting one of two tasks. Each task streams the file to external
 * storage: one hands the copy to a share chooser, the other reports the result with a toast. All
 * three tasks use the one pDialog field for their progress dialog, and a receiver kept between
 * onCreate and onDestroy shows a toast on download-complete broadcasts.
 */
package com.valberix;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Almoallem extends BaseActivity {

	ImageButton pdfbutton, sharebuttton;
	ImageView image, imagepdf;
	Button viewallbutton, addmagazine;
	private static final int PERMISSION_REQUEST_CODE = 200;

	private ProgressDialog pDialog;
	ProgressDialog pDialog1;
	/**
	 * pdfpath stays empty until CallServerData finds a magazine path; the click handlers also
	 * reject the text "null", which org.json's getString returns for a JSON null value.
	 */
	String pdfpath = "", pdftitle = "", title_ar = "", desc_ar = "";
	/**
	 * The activity itself, passed to initImageLoader as its context.
	 */
	Context xx = this;
	String filepath = "";
	String filename;
	private long Music_DownloadId;
	/**
	 * Local file URIs written by the download tasks: DownloadCallServerData replaces the list on
	 * each run, while PdfDownloadCallServerData only appends to it.
	 */
	ArrayList<Uri> filesurl = new ArrayList<Uri>();
	File inputFile;
	File outputDir;
	String tempname;
	Uri uri;
	String imgsavepath = "";
	private DownloadManager downloadManager;
	private long Image_DownloadId;
	/**
	 * Static display options, built by initImageLoader and passed in when CallServerData shows the
	 * cover.
	 */
	private static DisplayImageOptions imageOptions2;
	private String jsonStr;
	private String jsonStr1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the base class's onCreate already sees this page's name.
		Constants.logingotopagename = "almoallem";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_almoallem);
		// The request is asynchronous: onCreate carries on without waiting, and the answer only
		// arrives in onRequestPermissionsResult.
		requestPermission();
		initImageLoader(xx);
		// These header views are inherited from BaseActivity rather than declared here.
		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		logoimg.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
		mycardbutton.setVisibility(View.GONE);

		menutitle.setText(R.string.mainmenu_AlMoallem);
		pdfbutton = (ImageButton) findViewById(R.id.pdfbutton);
		sharebuttton = (ImageButton) findViewById(R.id.sharebutton);
		viewallbutton = (Button) findViewById(R.id.viewallbutton);
		addmagazine = (Button) findViewById(R.id.addmagazine);

		image = (ImageView) findViewById(R.id.image);

		// Hidden until CallServerData parses an entry: view-all appears for any entry, PDF and
		// share only when that entry has a non-empty magazine path.
		pdfbutton.setVisibility(View.GONE);
		viewallbutton.setVisibility(View.GONE);
		sharebuttton.setVisibility(View.GONE);

		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!pdfpath.equals("") && !pdfpath.equals("null") && !pdfpath.equals(null)) {
					// The path goes both into the shared Constants field and into the intent extra
					// read by the reader activity.
					Constants.UpaDate.almoallem_pdffiles = pdfpath;
					Intent sint = new Intent(Almoallem.this, Pdf_read.class);
					sint.putExtra("pdffiles", pdfpath);
					startActivity(sint);
				}

			}
		});

		sharebuttton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!pdfpath.equals("") && !pdfpath.equals("null") && !pdfpath.equals(null)) {
					new ArrayList<Uri>();

					// filepath is the field DownloadCallServerData reads in the background, so it
					// must be set before execute().
					filepath = pdfpath;
					if (LibraryHelper.isNetworkAvailable(Almoallem.this)) {
						new DownloadCallServerData().execute();
					} else {
						Toast.makeText(Almoallem.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
					}
				}

			}
		});

		//------------To delete the files stored in Download folder-----------------------------------------------------------------------
		String dirtype=Environment.DIRECTORY_DOWNLOADS;
		String root = Environment.getExternalStorageDirectory().toString();
		// With DIRECTORY_DOWNLOADS equal to "Download", this is the "<external root>/MOE Download"
		// folder that DownloadCallServerData writes share copies into, so each creation deletes
		// the copies left from earlier shares.
		File myDir = new File(root + "/MOE "+dirtype);
		if (myDir.isDirectory())
		{
			String[] children = myDir.list();
			for (int i = 0; i < children.length; i++)
			{
				// Only plain files go; delete() does not remove a non-empty subfolder.
				new File(myDir, children[i]).delete();
			}
		}

		pdfbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!pdfpath.equals("") && !pdfpath.equals("null") && !pdfpath.equals(null)) {
					filepath = pdfpath;
					if (LibraryHelper.isNetworkAvailable(Almoallem.this)) {
						// This task saves into the public Downloads folder, not the share folder,
						// so its files survive the cleanup above.
						new PdfDownloadCallServerData().execute();
					} else {
						Toast.makeText(Almoallem.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
					}
				}

			}
		});

		viewallbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent sint = new Intent(Almoallem.this, Almoallemlistpage.class);
				startActivity(sint);
			}
		});

		// Runs on every creation, including the recreate() triggered from onResume.
		if (LibraryHelper.isNetworkAvailable(Almoallem.this)) {
			new CallServerData().execute();
		} else {
			Toast.makeText(Almoallem.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
		}
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(downloadReceiver, filter);
	}

	private void requestPermission() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only this activity's request code is handled; results come back in the order asked,
		// write first, then read.
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				if (grantResults.length > 0) {
					boolean WriteExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
					boolean readExternalStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
				}
				break;
		}
	}

	/**
	 * Prefers the app's external files folder when external storage is mounted and the folder can
	 * be made, else falls back to internal getFilesDir(). The download tasks store the result in
	 * outputDir.
	 */
	public static File getFilesDirectory(Context context) {

		File appFilesDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			appFilesDir = getExternalFilesDir(context);
		}

		if (appFilesDir == null) {
			appFilesDir = context.getFilesDir();
		}

		return appFilesDir;
	}

	/**
	 * Builds "<external root>/Android/data/<package>/files" by hand. It returns null when creating
	 * the folder or its .nomedia marker fails, which sends getFilesDirectory to internal storage.
	 * A folder that already exists is returned without checking for the marker.
	 */
	private static File getExternalFilesDir(Context context) {
		final File externalStorage = new File(
				Environment.getExternalStorageDirectory(), "Android");
		final File externalData = new File(externalStorage, "data");
		final File appExternalData = new File(externalData,
				context.getPackageName());
		final File externalFilesDir = new File(appExternalData, "files");
		if (!externalFilesDir.exists()) {
			if (!externalFilesDir.mkdirs()) {
				return null;
			}
			// keep the directory out of the media scanner
			try {
				new File(externalFilesDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				return null;
			}
		}
		return externalFilesDir;
	}

	/**
	 * Queues a system download into the public Downloads folder, named by pdftitle, and returns
	 * the download manager's id. Completion is announced by the ACTION_DOWNLOAD_COMPLETE broadcast
	 * that downloadReceiver listens for.
	 */
	private long DownloadData(Uri uri, View v) {

		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle("MOE");
		request.setDescription("Pdf file download");
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, pdftitle);
		return downloadManager.enqueue(request);
	}

	@Override
	public void onResume(){
		super.onResume();
		// The flag is cleared before recreate() so the onResume of the rebuilt activity does not
		// recreate it again in a loop; onCreate then runs anew and refetches.
		if(Constants.almollemlangflag1 == 1)
		{
			Constants.almollemlangflag1 = 0;
			recreate();
		}
		Constants.logingotopagename = "almoallem";//not to change
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call at the end of onCreate.
		unregisterReceiver(downloadReceiver);
	}

	/**
	 * Posts to the magazine list service off the UI thread and keeps the raw text in jsonStr;
	 * parsing and all view updates happen in onPostExecute on the UI thread.
	 */
	private class CallServerData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Almoallem.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			ServiceHandler sh = new ServiceHandler();

			// The list is created empty, so the POST carries no parameters; 3 is only the initial
			// capacity.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			jsonStr = sh
					.makeServiceCall("https://portal.example/app/admin/webservices/magazine_list", ServiceHandler.POST,
							nameValuePairs);

			Log.d("Response: ", "> " + jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The dialog is dismissed only if still showing and then dropped, so the next task
				// builds a fresh one.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			} catch (Exception e) {
			} finally {
				pDialog = null;
			}

			// A null response means the call yielded nothing, and the user gets the network
			// failure toast.
			if (jsonStr != null) {
				try {

					JSONObject jsonObj = new JSONObject(jsonStr);

					// The value under this key is read as text and parsed again as a JSON array,
					// so it works whether the server sends an array or a string holding one.
					String moe_info = jsonObj.getString("all_teachers_magazines");
					JSONArray jsonarray = new JSONArray(moe_info);
					for (int i = 0; i < jsonarray.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject json_data = jsonarray.getJSONObject(0);
						// Any entry reveals view-all; an empty array leaves every button hidden
						// and the fields unchanged.
						viewallbutton.setVisibility(View.VISIBLE);
						map.put("magazine_id",
								json_data.getString("magazine_id"));
						// pdftitle later becomes the file name given to DownloadData.
						pdftitle = json_data.getString("title");
						title_ar = json_data.getString("title_ar");
						desc_ar = json_data.getString("desc_ar");
						map.put("desc", json_data.getString("desc"));
						map.put("users_user_id",
								json_data.getString("users_user_id"));
						map.put("name", json_data.getString("name"));
						String strpdfpath = json_data.getString("magazine_path");
						if (!strpdfpath.equals("") && !strpdfpath.equals(null) && !strpdfpath.equals("null")) {
							// A relative magazine_path is joined onto the asset base URL; only
							// then do the share and PDF buttons become usable.
							pdfpath = "http://portal.example/app/assets/magazine/"
									+ json_data.getString("magazine_path");
							sharebuttton.setVisibility(View.VISIBLE);
							pdfbutton.setVisibility(View.VISIBLE);
						} else {
							map.put("magazine_path", "");
						}
						// Shown with imageOptions2: a loading drawable while fetching or for an
						// empty URI, a default image on failure.
						ImageLoader.getInstance().displayImage("http://portal.example/app/assets/magazine/" + "/" + json_data.getString("cover_photo_path"), image,imageOptions2);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					LibraryHelper.alertmessage(" ", getString(R.string.pleasetryagain), Almoallem.this);

				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				Toast.makeText(Almoallem.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();

			}

		}

	}


	/**
	 * Copies the file at filepath into the "MOE Download" folder that onCreate empties, then
	 * offers that copy through a share chooser.
	 */
	private class DownloadCallServerData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(Almoallem.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			String dirtype = Environment.DIRECTORY_DOWNLOADS;
			filesurl = new ArrayList<Uri>();
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/MOE "+dirtype);
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
			// The last path segment becomes the name, e.g. ".../magazine/issue5.pdf" gives
			// "issue5.pdf", stored as "<millis>issue5.pdf" so repeated shares never overwrite one
			// another.
			tempname= filepath.substring((filepath.lastIndexOf("/")+1));
			Log.e("File name",tempname);
			String dt = new Date().getTime()+"";
			File file = new File(myDir,dt+tempname);
			InputStream is = null;
			OutputStream os = null;
			try {
				URL ulrn = new URL(filepath);
                URLConnection con = ulrn.openConnection();
				con.connect();
				is = new BufferedInputStream(ulrn.openStream(),8192);
				filepath.substring(filepath.lastIndexOf("/") + 1);
				String fn = filepath.substring((filepath.lastIndexOf("/")+1));
				outputDir = getFilesDirectory(getApplicationContext());
				String fdir=outputDir.getAbsolutePath()+"/"+fn;
				os = new FileOutputStream(file);
				// Copies in 1024-byte chunks until read() returns -1 at end of stream.
				byte data[] = new byte[1024];
				int count;
				while ((count = is.read(data)) != -1) {
					os.write(data, 0, count);
				}
				os.flush();
				os.close();
				is.close();
				// Added only after the whole copy succeeds, so on any exception the list stays
				// empty and onPostExecute returns early.
				filesurl.add(Uri.fromFile(new File(file+"")));
			}
			catch (Exception e)
			{
				Log.e("Error: ", e.getMessage());
			}
			finally
			{
				// closed here too, as a failed read or write skips the closes above
				LibraryHelper.closeQuietly(os, is);
			}

			return null;
        }

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			} catch (Exception e) {
			} finally {
				pDialog = null;
			}

			// nothing to share when the download failed
			if (filesurl == null || filesurl.isEmpty()) {
				return;
			}

		try {
				// Only the first URI is sent; it is wrapped in a list because ACTION_SEND_MULTIPLE
				// expects EXTRA_STREAM as an ArrayList.
				ArrayList<Uri> files = new ArrayList<Uri>();
				files.add(filesurl.get(0));
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,"MOE");
			shareIntent.setType("application/pdf");
			shareIntent.putExtra(Intent.EXTRA_TEXT," \nMOE - TCC - Almoallem  ");
			// Lets the receiving app read the shared URI.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
			try {
					// When no app can take the share, ActivityNotFoundException is caught and a
					// short "Failed" toast shows instead.
					startActivity(Intent.createChooser(shareIntent, "Send these images"));
			} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
			}
			}
			catch (NullPointerException pointerException)
			{

			}
        }
           
}
    
    /**
     * Saves the file at filepath into the public Downloads folder under the same "<millis><name>"
     * scheme, then reports success or failure with a toast.
     */
    private class PdfDownloadCallServerData extends AsyncTask<Void, Void, Void> {
		/**
		 * False until the copy completes; any exception leaves it false, which picks the retry
		 * message in onPostExecute.
		 */
		boolean downloaded;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Almoallem.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			pDialog.setCancelable(false);
			pDialog.show();


		}

		@Override
		protected Void doInBackground(Void... params) {

			String dirtype = Environment.DIRECTORY_DOWNLOADS;
			// The public Downloads folder, which onCreate's cleanup does not touch.
			File myDir = Environment.getExternalStoragePublicDirectory(dirtype);
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
			tempname= filepath.substring((filepath.lastIndexOf("/")+1));
			Log.e("File name",tempname);
			String dt = new Date().getTime()+"";
			File file = new File(myDir,dt+tempname);
			InputStream is = null;
			OutputStream os = null;
			try {
				URL ulrn = new URL(filepath);
                URLConnection con = ulrn.openConnection();
                con.connect();
                con.getContentLength();
                is = new BufferedInputStream(ulrn.openStream(), 8192);
                filepath.substring(filepath.lastIndexOf("/") + 1);
                filepath.substring((filepath.lastIndexOf("/")+1));
                outputDir = getFilesDirectory(getApplicationContext());
                os = new FileOutputStream(file);
				byte data[] = new byte[1024];
				int count;
				while ((count = is.read(data)) != -1) {
					os.write(data, 0, count);
				}
				os.flush();
				os.close();
				is.close();
				// Appended without resetting the list; only the share task clears it.
				filesurl.add(Uri.fromFile(new File(file+"")));
				downloaded = true;
            }
			catch (Exception e)
			{
				Log.e("Error: ", e.getMessage());
            }
			finally
			{
				// closed here too, as a failed read or write skips the closes above
				LibraryHelper.closeQuietly(os, is);
			}

			return null;
        }

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			} catch (Exception e) {
			} finally {
				pDialog = null;
			}
			Toast.makeText(Almoallem.this, downloaded ? "Downloaded Successfully" : getString(R.string.pleasetryagain),	Toast.LENGTH_LONG).show();
        }

	}


	/**
	 * Builds imageOptions2 and initialises the process-wide ImageLoader singleton with it as the
	 * default; it must run before CallServerData displays the cover.
	 */
	public static void initImageLoader(Context context) {


		imageOptions2 = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.loadingpng)
				.showImageForEmptyUri(R.drawable.loadingpng)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context);
		// Loader threads run at priority 3, two below normal, so image work yields to the UI
		// thread.
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		builder.defaultDisplayImageOptions(imageOptions2);
		// Keeps one decoded size per image URI in the memory cache.
		builder.denyCacheImageMultipleSizesInMemory();
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 × 1024 × 1024 = 52,428,800 bytes of disk cache, with files named by the MD5 of their
		// URL.
		builder.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		// LIFO: the most recently requested image loads first.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		builder.writeDebugLogs();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(builder.build());
	}

	/**
	 * Reacts to every ACTION_DOWNLOAD_COMPLETE broadcast without checking which download finished.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast toast = Toast.makeText(Almoallem.this, "Pdf Download Complete", Toast.LENGTH_LONG);
			// Places the toast at the top, shifted 25 pixels right and 400 pixels down.
			toast.setGravity(Gravity.TOP, 25, 400);
			toast.show();
		}
	};


}
