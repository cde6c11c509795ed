/*
 * Shows one magazine issue as a cover image, with buttons to share or save its PDF once a usable
 * PDF path is known. onCreate takes the path and title from the launching intent, then from the
 * shared Constants.UpaDate fields, which overwrite them; tapping the cover opens Pdf_read. The
 * share button runs DownloadCallServerData, which streams the PDF into a folder on external
 * storage and opens a share chooser for the saved file. The PDF button runs
 * PdfDownloadCallServerData, which saves into the public Downloads directory and reports the
 * result in a toast. The click handlers and tasks share pdfpath, filepath, filesurl and pDialog.
 */
package com.valberix;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Almoallempage extends BaseActivity {

    ImageButton pdfbutton,sharebuttton;
    Button viewallbutton,addmagazine;
    ImageView image ;
    /**
     * URL of the current PDF. An empty string or the text "null" means there is none, and every
     * click handler checks for both before doing anything.
     */
    String pdfpath="";
    String pdftitle="";

    Context xx=this;
    /**
     * magazine_path holds a candidate path while it is tested. filepath is copied from pdfpath
     * just before a task starts, and the tasks read it on their background thread.
     */
    String magazine_path="",filepath="";

    private ProgressDialog pDialog;
    private String jsonStr,jsonStr1;
    /**
     * File Uris of saved PDFs. DownloadCallServerData replaces this list on each run and shares
     * only its first entry.
     */
    ArrayList<Uri> filesurl = new ArrayList<Uri>();

    /**
     * Static, so every instance shares it; initImageLoader replaces it each time onCreate runs.
     */
    private static DisplayImageOptions imageOptions2;

    private DownloadManager downloadManager;
    private long Music_DownloadId;
    private long Image_DownloadId;

    /**
     * Receives every DownloadManager completion broadcast while it is registered, not only
     * broadcasts for requests made through DownloadData.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(Almoallempage.this, "Pdf Download Complete", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    };

    private static final int PERMISSION_REQUEST_CODE = 200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this page as the current one; onResume sets it again when the user comes back
        // here.
        Constants.logingotopagename = "Almoallempage";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_almoallempage);

        // The permission request is asynchronous, so onCreate carries on without waiting for the
        // user's answer.
        requestPermission();
        initImageLoader(xx);

        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.mainmenu_AlMoallem);

        pdfbutton   =   (ImageButton) findViewById(R.id.pdfbutton);
        sharebuttton   =   (ImageButton) findViewById(R.id.sharebutton);
        viewallbutton   =   (Button)  findViewById(R.id.viewallbutton);
        addmagazine     = (Button)  findViewById(R.id.addmagazine);
        image   =   (ImageView) findViewById(R.id.image);

        // The share and PDF buttons appear only once a usable path is found. The view-all button
        // is shown only by CallServerData.
        pdfbutton.setVisibility(View.GONE);
        viewallbutton.setVisibility(View.GONE);
        sharebuttton.setVisibility(View.GONE);

        IntentFilter int_filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered here and unregistered in onDestroy; the two calls must stay paired for each
        // instance.
        registerReceiver(downloadReceiver, int_filter);

        Intent resultintent = getIntent();
        // The launching intent may carry "title", "pdffiles" and "img" extras.
        if (resultintent.getExtras() != null) {
            String title = resultintent.getStringExtra("title");
            String pdf_path = resultintent.getStringExtra("pdffiles");
            pdftitle=title;
            magazine_path = pdf_path;
            // A path counts as usable only when it is neither empty nor the literal text "null".
            if(!magazine_path.equals("") && !magazine_path.equals(null) && !magazine_path.equals("null")){
                pdfpath = pdf_path;
                sharebuttton.setVisibility(View.VISIBLE);
                pdfbutton.setVisibility(View.VISIBLE);
            }
            String str_file_image = resultintent.getStringExtra("img");
            ImageLoader.getInstance().displayImage(str_file_image,image,imageOptions2);
        }
        String dirtype = Environment.DIRECTORY_DOWNLOADS;

        // Clear files left over from earlier shares
        String root = Environment.getExternalStorageDirectory().toString();
        File moefolder = new File(root + "/MOE " + dirtype);
        if (moefolder.isDirectory())
        {
            String[] children = moefolder.list();
            for (int i = 0; i < children.length; i++)
            {
                // Only direct children are removed, because File.delete fails on a folder that
                // still has contents.
                new File(moefolder, children[i]).delete();
            }
        }

        // Values from Constants.UpaDate replace whatever the intent supplied. When both carry a
        // path, the shared one is used and pdftitle is replaced too.
        magazine_path = Constants.UpaDate.almoallem_pdffiles;
        pdftitle = Constants.UpaDate.almoallem_title;
        if(!magazine_path.equals("") && !magazine_path.equals(null) && !magazine_path.equals("null")){
            pdfpath = magazine_path;
            sharebuttton.setVisibility(View.VISIBLE);
            pdfbutton.setVisibility(View.VISIBLE);
        }

        String imgpath = Constants.UpaDate.almoallem_img;
        // Writes the path back into the shared field before opening the reader, so other pages see
        // the same issue.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!pdfpath.equals("") && !pdfpath.equals("null") && !pdfpath.equals(null)) {
                    Constants.UpaDate.almoallem_pdffiles = pdfpath;
                    Intent intent = new Intent(Almoallempage.this, Pdf_read.class);
                    intent.putExtra("pdffiles", pdfpath);
                    startActivity(intent);
                }
            }
        });

        // This second request on the same view replaces the intent's "img" request and uses the
        // default options set in initImageLoader.
        ImageLoader.getInstance().displayImage(imgpath, image);

        sharebuttton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filepath is set before the task starts, because the task reads filepath rather
                // than pdfpath.
                if(!pdfpath.equals("") && !pdfpath.equals("null") && !pdfpath.equals(null)) {
                    filepath = pdfpath;
                    if(LibraryHelper.isNetworkAvailable(Almoallempage.this)) {
                        new DownloadCallServerData().execute();
                    }else
                    {
                        Toast.makeText(Almoallempage.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        pdfbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!pdfpath.equals("") && !pdfpath.equals("null") && !pdfpath.equals(null)) {
                    filepath = pdfpath;
                    if(LibraryHelper.isNetworkAvailable(Almoallempage.this)) {
                        // Both buttons download the same file. This one keeps it in public
                        // Downloads instead of sharing it.
                        new PdfDownloadCallServerData().execute();
                    }else
                    {
                        Toast.makeText(Almoallempage.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Opens the full list of magazines.
        viewallbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Almoallempage.this,Almoallemlistpage.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks for both storage permissions in one request; the answer arrives in
     * onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // Results come in the order they were requested: index 0 is write access and
                    // index 1 is read access.
                    int writeExternalStorage = grantResults[0];
                    int readExternalStorage = grantResults[1];

                }
                break;
        }
    }

    /**
     * Hands the uri to the system DownloadManager and returns the id it assigns. The file is
     * written to public Downloads with pdftitle as its name, and its completion broadcast is what
     * downloadReceiver answers with a toast.
     */
    private long DownloadData(Uri uri, final View v) {

        long downloadReference;

        downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

        //Create request for android download manager
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //Setting title of request
        request.setTitle("MOE");

        //Setting description of request
        request.setDescription("Pdf file download");

        //Set the destination for the downloaded file to the public downloads directory
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, pdftitle);

        //Enqueue download and save into referenceId
        downloadReference = downloadManager.enqueue(request);

        return downloadReference;
    }

    /**
     * Sends a GET to fileURL and copies the response body, in reads of up to 1 MiB, into the File
     * argument, which is itself the target file. Errors are only printed, and the finally block
     * closes both streams on every path.
     */
    public static void downloadFile(String fileURL, File directory) {
        InputStream in = null;
        FileOutputStream f = null;
        try {
            URL u = new URL(fileURL);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(true);
            c.connect();
            in = c.getInputStream();
            f = new FileOutputStream(directory);
            byte[] buffer = new byte[1024*1024];
            int len1 = 0;
            int fileLength = c.getContentLength();
            while ((len1 = in.read(buffer)) > 0) {
                f.write(buffer, 0, len1);
            }
            f.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            LibraryHelper.closeQuietly(f, in);
        }
    }

    /**
     * Opens src, decodes the response into a Bitmap, then keeps reading the same stream into a new
     * .pdf file in the MOE folder. It asks the media scanner to index the file, appends the file's
     * Uri to filesurl, and returns the Bitmap, or null after any IOException.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            String dirtype = Environment.DIRECTORY_DOWNLOADS;

            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            String root = Environment.getExternalStorageDirectory().toString();
            File mediaStorageDir = new File(root + "/MOE " + dirtype);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            // The name is the current time in milliseconds plus ".pdf", for example 123456789.pdf,
            // so each call writes a new file.
            String mImageName = new Date().getTime() + ".pdf";
            File file = new File(mediaStorageDir,mImageName);
            FileOutputStream fos = new FileOutputStream(file);
            OutputStream output = new FileOutputStream(file);

            byte data[] = new byte[1024];

            int count;

            while ((count = input.read(data)) != -1) {

                output.write(data, 0, count);
            }


//Close stream
            output.flush();
            output.close();
            fos.close();
            input.close();
            Log.i("TAG","scanning File " + file.getAbsolutePath() );
            // Indexing is requested twice, once through MediaScannerConnection and once by
            // broadcast, and a further broadcast follows for the folder itself.
            MediaScannerConnection.scanFile(this,
                    new String[]{file.getAbsolutePath()}, null, null);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            Log.i("TAG","Agter scanning"+ file.getAbsolutePath() );
            String k = Environment.getExternalStorageDirectory().toString();
            File downloadfolder = new File(k + "/MOE " + dirtype);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(downloadfolder + ""))));
            File savedfile = new File(k + "/MOE " + dirtype + "/" + mImageName );

            filesurl.add(Uri.fromFile(new File(savedfile + "")));
            return myBitmap;
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Another page sets this flag to 1 to ask for a reload. The flag is cleared before
        // recreate(), so the onResume that follows the recreate does not recreate again.
        if (Constants.almollemlistnextlangflag1 == 1)
        {
            Constants.almollemlistnextlangflag1 = 0;
            recreate();
        }
        Constants.logingotopagename = "Almoallempage";
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Posts an empty parameter list to the magazine-list service. onPostExecute reads the
     * "all_teachers_magazines" array, and on every pass takes the title, PDF path and cover from
     * element 0, then reveals the view-all button.
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(Almoallempage.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

            String url = "http://portal.example/moetcc/admin/webservices/magazine_list";
            jsonStr= sh.makeServiceCall(url, ServiceHandler.POST, nameValuePairs);
            Log.d("Response: ", "> " + jsonStr);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // A null response means the service call returned nothing, and the user is shown the
            // network failure message.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String magazine = jsonObj.getString("all_teachers_magazines");
                    // Getting JSON Array node
                    JSONArray dataarray = new JSONArray(magazine);
                    for (int i = 0; i < dataarray.length(); i++) {

                        HashMap<String, String> data = new HashMap<>();
                        JSONObject c = dataarray.getJSONObject(0);
                        viewallbutton.setVisibility(View.VISIBLE);
                        String magazine_id = c.getString("magazine_id");
                        data.put("magazine_id", magazine_id);
                        pdftitle =c.getString("title");
                        data.put("desc", c.getString("desc"));
                        data.put("users_user_id",c.getString("users_user_id"));
                        data.put("name",c.getString("name"));

                        String pdf_path = c.getString("magazine_path");
                        if (!pdf_path.equals("") && !pdf_path.equals(null) && !pdf_path.equals("null")) {
                            // The service returns a relative file name. It is appended to the
                            // magazine asset folder to form the URL that the share and PDF buttons
                            // download.
                            pdfpath =  "http://portal.example/moetcc/assets/magazine/" +c.getString("magazine_path");
                            sharebuttton.setVisibility(View.VISIBLE);
                            pdfbutton.setVisibility(View.VISIBLE);
                        } else { data.put("magazine_path", "");}

                        String img_path = c.getString("cover_photo_path");
                        if (!img_path.equals("") && !img_path.equals(null) && !img_path.equals("null")) {
                            ImageLoader.getInstance().displayImage("http://portal.example/moetcc/assets/magazine//" + c.getString("cover_photo_path"), image);
                        } else {
                            data.put("cover_photo_path", "");
                        }

                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    LibraryHelper.alertmessage("Server Busy","Please Try Again",Almoallempage.this);
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(Almoallempage.this,Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }

        }
    }

    public static void initImageLoader(Context context) {
        // Shows a placeholder while loading or for an empty URI, a default image on failure, keeps
        // results in memory and fades them in over 300 ms.
        imageOptions2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadingpng).showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // Sets up the global ImageLoader: lower thread priority, one cached size per image, a 50
        // MiB disk cache with MD5 file names, and the newest request served first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }
    /**
     * Share task. It downloads filepath into the MOE folder on a background thread, then offers
     * the saved file to other apps through a chooser. It shows a non-cancelable dialog while it
     * runs.
     */
    private class DownloadCallServerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(Almoallempage.this);
            pDialog.setMessage("Preparing wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String dirtype = Environment.DIRECTORY_DOWNLOADS;
            // A fresh list on each run means the share intent carries only this run's file.
            filesurl = new ArrayList<Uri>();
            String root = Environment.getExternalStorageDirectory().toString();
            File moefolder = new File(root + "/MOE " + dirtype);
            if (!moefolder.exists()) {
                moefolder.mkdirs();
            }

            // Takes the last path segment of the URL; for example, ".../magazine/issue.pdf" gives
            // "issue.pdf".
            tempname = filepath.substring(filepath.lastIndexOf("/")+1);
            Log.e("File name",tempname);
            int count;
            String mImageName =new Date().getTime()+"";
            // Prefixing the time in milliseconds, for example "123456789issue.pdf", means repeated
            // shares of one issue create separate files.
            File f = new File(moefolder,mImageName+tempname);
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(filepath);
                URLConnection conection = url.openConnection();
                conection.connect();
                // The stream comes from a second open through url.openStream(); the earlier
                // connection is only connected.
                input = new BufferedInputStream(url.openStream(), 8192);

                filepath.substring(filepath.lastIndexOf("/")+1);
                fo = Almoallem.getFilesDirectory(getApplicationContext());
                output = new FileOutputStream(f);
                byte data[] = new byte[1024];
                while ((count = input.read(data)) != -1)
                {
                    output.write(data,0,count);
                }
                output.flush();
                output.close();
                input.close();
                // The Uri is added only after the whole body is copied. After an exception the
                // list stays empty and onPostExecute returns without sharing.
                filesurl.add(Uri.fromFile(new File(f+"")));
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            } finally {
                // closed here too, as a failed read or write skips the closes above
                LibraryHelper.closeQuietly(output, input);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed and dropped whatever happens, so a later task can create
                // its own.
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                pDialog = null;
            } catch (Exception e) {
            } finally {
                pDialog = null;
            }
            // nothing to share when the download failed
            if (filesurl.isEmpty()) {
                return;
            }
            try {
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                // ACTION_SEND_MULTIPLE takes its streams as an ArrayList, so the single saved file
                // is wrapped in a list.
                imageUris.add(filesurl.get(0));
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "MOE");
                sharingIntent.setType("application/pdf");
                sharingIntent.putExtra(Intent.EXTRA_TEXT," \nMOE - TCC - Almoallem  ");
                // Lets the receiving app read the file Uri it is handed.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                try {
                    // If no app can take the intent, a short "Failed" toast is shown instead.
                    startActivity(Intent.createChooser(sharingIntent, "Send these images"));
                }catch (ActivityNotFoundException e){
                    Toast.makeText(getApplicationContext(),"Failed",Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException e) {

            }   } }


    /**
     * Save task. It downloads filepath into the public Downloads directory under a name with a
     * time prefix, and ends with a success or retry toast.
     */
    private class PdfDownloadCallServerData extends AsyncTask<Void, Void, Void> {
        /**
         * Set only after the whole body is written, so any exception during the copy leads to the
         * retry message.
         */
        boolean downloaded;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(Almoallempage.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String dirtype = Environment.DIRECTORY_DOWNLOADS;

            // Unlike the share task, this target is the system's public Downloads directory, not
            // the MOE folder.
            File moefolder = Environment.getExternalStoragePublicDirectory(dirtype);
            if (!moefolder.exists()) {
                moefolder.mkdirs();
            }

            tempname = filepath.substring(filepath.lastIndexOf("/")+1);

            int count;
            String mImageName =new Date().getTime()+"";
            // The name gets the same millisecond prefix as in the share task, so saving again
            // never replaces an earlier copy.
            File f = new File(moefolder,mImageName+tempname);
            String path = "";
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(filepath);
                URLConnection conection = url.openConnection();
                conection.connect();
                input = new BufferedInputStream(url.openStream(), 8192);

                String filname = filepath.substring(filepath.lastIndexOf("/")+1);
                filepath.substring(filepath.lastIndexOf("/")+1);
                fo = Almoallem.getFilesDirectory(getApplicationContext());
                path = fo.getAbsolutePath()+"/"+filname;
                output = new FileOutputStream(f);
                byte data[] = new byte[1024];
                while ((count = input.read(data)) != -1)
                {
                    output.write(data,0,count);
                }
                output.flush();
                output.close();
                input.close();
                // The Uri is appended to the list left by the previous share run, because this
                // task does not reset filesurl.
                filesurl.add(Uri.fromFile(new File(f+"")));
                downloaded = true;
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            } finally {
                // closed here too, as a failed read or write skips the closes above
                LibraryHelper.closeQuietly(output, input);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                pDialog = null;
            } catch (Exception e) {
            } finally {
                pDialog = null;
            }
            // The text comes from the downloaded flag: a success message, or the localized retry
            // string.
            Toast.makeText(Almoallempage.this, downloaded ? "Downloaded Successfully" : getString(R.string.pleasetryagain), Toast.LENGTH_LONG).show();
        } }

}
