/*
 * Lets a logged-in user view their profile and change the email, mobile number and photo, then
 * sends those fields to the server as a multipart POST. onCreate fills the form from intent
 * extras, locks the name and CPR fields, and wires up the photo picker and the submit button. A
 * photo chosen through selectImage comes back in onActivityResult, which stores its file path in
 * userimage_path. CallServerData later reads that path, the send* fields and ids on a background
 * thread, and onPostExecute parses the JSON reply to show a success or error dialog.
 * initImageLoader must run before any displayImage call, because it builds the shared
 * imageOptions2 and initializes the ImageLoader singleton.
 */
package com.valberix;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberix.libraries.Constants;
import com.valberix.libraries.LibraryHelper;
import com.valberix.libraries.validation;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class registers itself as the multipart entity's UploadProgressListener, so progress counts
 * arrive in transferred while the upload runs.
 */
public class Editprofile extends BaseActivity implements UploadProgressListener {

    TextView photopathvalue;
    Button registerbuttonform;
    ImageButton imageupload;
    ImageView selectimage_user;
    ImageView userimage;
    EditText name, email, mobilenumber, password, cpassword,cpr;
    String ids = "";
    /**
     * Only sendemail, sendmobilenumber and ids are posted. sendname and sendcpr only fill the
     * read-only fields, and thumb_photo is the file name appended to the image base path.
     */
    String sendname = "", sendcpr = "", sendmobilenumber = "", sendemail = "", sendpassword = "", sendcpassword = "", thumb_photo = "";

    validation Validation;
    /**
     * picturePath holds the last picked or captured image path; imagepath holds just the file-name
     * part of a gallery pick.
     */
    String picturePath = "";
    String imagepath = "";
    /**
     * Set on the background thread to the file name sent with the uploaded image part.
     */
    String tempname;
    Context xx = this;
    static final int RESULT_LOAD_IMAGE = 1;
    private ProgressDialog pDialog;
    /**
     * Written by doInBackground and read by onPostExecute; AsyncTask runs these in that order, so
     * the value is complete when it is read.
     */
    private String jsonStr;
    File fi, fo;
    /**
     * An empty value means no new photo was chosen, and the upload then sends an empty "userfile"
     * part instead of a file.
     */
    String userimage_path = "";
    /**
     * Static because the static initImageLoader assigns it; the display calls in this class pass
     * it explicitly.
     */
    private static DisplayImageOptions imageOptions2;
    Uri uri;
    String filename;
    /**
     * The value 1 serves both as the request code for storage and camera permission requests and
     * as the camera activity request code, which onActivityResult handles in its first case.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Matched in onRequestPermissionsResult; the requests in selectImage use code 1 instead, so
     * their results do not reach that case.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, and again in onResume, so the shared value names this
        // screen at creation and on every return.
        Constants.logingotopagename = "Editprofile";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        // Has to come before the displayImage call below, which relies on both the initialized
        // loader and imageOptions2.
        initImageLoader(xx);


        // Asks for write storage and camera together; the grant results come back to
        // onRequestPermissionsResult under code 200.
        requestPermission();


        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);

        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);

        menutitle.setText(R.string.editprofile_title);


        shared = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        // Falls back to an empty string when no user is stored, and that value is sent as user_id.
        ids = shared.getString("user_id", "");


        Validation = new validation();

        registerbuttonform = (Button) findViewById(R.id.registerbuttonform);
        name = (EditText) findViewById(R.id.name);
        cpr = (EditText) findViewById(R.id.cpr);
        mobilenumber = (EditText) findViewById(R.id.mobilenumber);
        email = (EditText) findViewById(R.id.emailid);
        selectimage_user = (ImageView) findViewById(R.id.selectimage_user);
        userimage = (ImageView) findViewById(R.id.userimage);


        Intent intent = getIntent();
        // Extras are present only when the screen is opened with profile data; otherwise the
        // fields stay empty and the send* values stay "".
        if (intent.getExtras() != null) {
            sendemail = intent.getStringExtra("email");
            sendmobilenumber = intent.getStringExtra("mobile");
            sendcpr = intent.getStringExtra("cpr");
            sendname = intent.getStringExtra("name");
            thumb_photo = intent.getStringExtra("photocard_img");
            // The photo file name is appended to a fixed base path; imageOptions2 shows a
            // placeholder while loading and a default image on failure.
            ImageLoader.getInstance().displayImage("http://teachercard.example/moetcc/assets/teachers_card/" + thumb_photo, userimage, imageOptions2);


            name.setText(sendname);
            email.setText(sendemail);
            cpr.setText(sendcpr);
            mobilenumber.setText(sendmobilenumber);


        }


        requestPermission();

        shared = getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        islog = shared.getBoolean("AlreadyRegister", false);

        // The Login screen is opened on top, but this activity is not finished, so the rest of
        // onCreate still runs.
        if (!islog) {
            Intent i = new Intent(this, Login.class);
            startActivity(i);

        }

        // Removing focus and the key listener makes name and CPR display-only, so only email,
        // mobile number and photo can change.
        name.setFocusable(false);
        name.setFocusableInTouchMode(false);
        name.setClickable(false);
        name.setKeyListener(null);
        name.setCursorVisible(false);
        name.setPressed(false);

        cpr.setFocusable(false);
        cpr.setFocusableInTouchMode(false);
        cpr.setClickable(false);
        cpr.setKeyListener(null);
        cpr.setCursorVisible(false);
        cpr.setPressed(false);




        selectimage_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        // Checks the mobile number as it is typed. For example, "3912" has length 4, so the error
        // is shown and focus moves to the field; an eight-digit entry sets no new error.
        mobilenumber.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                String passwordtext = mobilenumber.getText().toString();

                // An empty field sets no error, so clearing the number does not trigger the length
                // message.
                if (s.length() > 0)

                {

                    if (passwordtext.length() < 8) {
                        mobilenumber.setError(getText(R.string.minimummax));
                        mobilenumber.requestFocus();

                    }

                }

            }
        });


        registerbuttonform.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The email and mobile values are copied from the fields only after validation
                // passes, because doInBackground reads the send* fields, not the views.
                if (checkValidation()) {
                    sendemail = email.getText().toString();
                    sendmobilenumber = mobilenumber.getText().toString();

                    if (LibraryHelper.isNetworkAvailable(Editprofile.this)) {
                        // A new task instance is created on each click, since an AsyncTask can be
                        // executed only once.
                        new CallServerData().execute();
                    } else {
                        Toast.makeText(Editprofile.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(Editprofile.this,R.string.plaeasechechform,Toast.LENGTH_LONG).show();
                }
            }
        });


    }
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                PERMISSION_REQUEST_CODE);
    }



    @Override
    public void onPause()
    {
        super.onPause();
        Constants.myprofileflag = 0;

    }

    @Override
    public void onResume()
    {
        super.onResume();
        Constants.logingotopagename = "Editprofile";

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
        // Only code 200, from requestPermission, is handled. Index 0 is write storage and index 1
        // is camera, matching the order of the requested array.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean writeAccepted = grantResults[0]==PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1]==PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }



    private void selectImage() {
        // The choice is matched by comparing these labels as text below, so a change to a label
        // needs the same change in the comparisons.
        final CharSequence[] items =
                {
                        "Take Photo",
                        "Choose from Library",
                        "Cancel"
                };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {


                int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(Editprofile.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                int hasReadStoragePermission = ActivityCompat.checkSelfPermission(Editprofile.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);


                // Storage permission is checked first for every choice, Cancel included; when it
                // is missing, the request is made and nothing else happens, so the user has to
                // pick again after granting.
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED || hasReadStoragePermission != PackageManager.PERMISSION_GRANTED ) {


                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            Editprofile.this,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                } else {
                    if (items[item].equals("Take Photo")) {

                        // Camera permission is checked separately and only for Take Photo; the
                        // early return means the camera opens only on a later tap.
                        if (ActivityCompat.checkSelfPermission(Editprofile.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(Editprofile.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    REQUEST_EXTERNAL_STORAGE);

                            return;
                        }

                        // No output file is given, so the camera returns a small bitmap in the
                        // "data" extra, which onActivityResult reads.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE);

                    } else if (items[item].equals("Choose from Library")) {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 2 is handled by the second case in onActivityResult.
                        startActivityForResult(intent, 2);
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    } else if (items[item].equals("Set Empty image")) {
                        userimage_path = "";
                        userimage.setImageResource(R.drawable.regimg);
                        dialog.dismiss();
                    }


                }

            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (resultCode == RESULT_OK) {


                    Bitmap bm = (Bitmap) data.getExtras().get("data");

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The bitmap is compressed to JPEG at quality 90 in memory, then written to a
                    // new file in the external storage root named after the current time in
                    // milliseconds.
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                    File ff = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                    FileOutputStream oo = null;
                    try {
                        ff.createNewFile();
                        oo = new FileOutputStream(ff);
                        oo.write(bytes.toByteArray());
                        oo.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        LibraryHelper.alertmessage("", getString(R.string.pleasetryagain), Editprofile.this);
                        // break leaves the switch before userimage_path is set, so a failed save
                        // keeps any earlier photo selection.
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        LibraryHelper.alertmessage("", getString(R.string.pleasetryagain), Editprofile.this);
                        break;
                    } finally {
                        // closed here too, as a failed write skips the close above
                        LibraryHelper.closeQuietly(oo);
                    }


                    // Concatenating the File with "" gives its path string, which is the path the
                    // upload later opens.
                    picturePath = ff + "";
                    userimage_path = picturePath;


                    String uri = "file://" + ff;
                    ImageLoader.getInstance().displayImage(uri, userimage,
                            imageOptions2);

                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Asks the content resolver for the DATA column, which holds the picked
                    // image's file-system path.
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();


                    String uri = "file://" + picturePath;
                    userimage_path = picturePath + "";
                    String path =  "" +  picturePath ;
                    // Keeps only the text after the last slash; for example "/sdcard/DCIM/a.jpg"
                    // gives "a.jpg".
                    imagepath = path.substring(path.lastIndexOf("/") + 1);
                    Bitmap thumbnail = BitmapFactory.decodeFile(path);
                    ImageLoader.getInstance().displayImage(uri, userimage,
                            imageOptions2);


                }
                break;
        }
    }

    private boolean checkValidation() {
        boolean ret = true;

        // Both checks run even when the first fails, so each validator sees its field; the result
        // is true only when both pass.
        if (!Validation.isEmailAddress(email, true)) ret = false;
        if (!Validation.isPhoneNumber(mobilenumber, true)) ret = false;


        return ret;
    }

    private class CallServerData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog = new ProgressDialog(Editprofile.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Reset first, so that any failure caught below leaves null, which onPostExecute
            // reports as a network failure.
            jsonStr = null;
            try {
                CustomMultiPartEntity multipart = new CustomMultiPartEntity();
                multipart.setUploadProgressListener(Editprofile.this);


                // The file part is attached only when a photo path was set; otherwise the same
                // part name carries an empty string.
                if (!userimage_path.equals("") && !userimage_path.equals(null)
                        && !userimage_path.equals("null")) {
                    InputStream fi = new FileInputStream(new File(userimage_path));

                    byte[] data;
                    try {
                        // The whole file is read into memory before wrapping it, and the stream is
                        // closed in finally even when reading throws.
                        data = convertToByteArray(fi);
                    } finally {
                        fi.close();
                    }
                    // The text after the last slash becomes the file name sent with the part, for
                    // example "1234.jpg".
                    tempname = userimage_path.substring(userimage_path.lastIndexOf("/") + 1);

                    multipart.addPart("userfile", new InputStreamBody(
                            new ByteArrayInputStream(data), tempname));
                } else {
                    multipart.addPart("userfile", new StringBody(""));
                }


                HttpClient httpclient = new DefaultHttpClient();
                // A new client is created for each submit, and the device's http.agent system
                // property is used as its User-Agent.
                httpclient.getParams().setParameter(
                        CoreProtocolPNames.USER_AGENT,
                        System.getProperty("http.agent"));
                HttpPost httppost = new HttpPost("https://portal.example/app/admin/webservices/update_teacher_profile");
                StringBody based_mobile=new StringBody(sendmobilenumber);
                StringBody based_user_id=new StringBody(ids);
                StringBody based_email=new StringBody(sendemail);
                // "ar" sends Arabic; any other language value sends "en".
                if (Constants.alllocallang.equals("ar")) {
                    multipart.addPart("lang", new StringBody("ar"));
                }
                else
                {
                    multipart.addPart("lang", new StringBody("en"));
                }

                multipart.addPart("mobile", based_mobile);
                multipart.addPart("user_id", based_user_id);
                multipart.addPart("email", based_email);

                httppost.setEntity(multipart);



                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();

                // The whole response body is read as a string; an exception here is caught below
                // and leaves jsonStr null.
                jsonStr = EntityUtils.toString(resEntity);
                Log.d("data from server", jsonStr);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            Log.d("Response: ", "> " + jsonStr);


            return null;
        }

        private byte[] convertToByteArray(InputStream inputStream)
                throws IOException {

            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            // copy the stream one byte at a time
            int nextByte = 0;
            // read returns -1 only at the end of the stream, so the test keeps every byte value
            // from 0 to 255. A 5-byte file gives five writes, then -1 ends the loop.
            while ((nextByte = inputStream.read()) > -1) {
                byteBuffer.write(nextByte);
            }
            byteBuffer.flush();

            return byteBuffer.toByteArray();
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            try {
                // Any exception from dismissing is swallowed, and pDialog is cleared in finally
                // either way.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            } catch (Exception e) {

            } finally {
                pDialog = null;
            }

            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);



                    // "success" is read as a string, so a JSON true or "true" both match. A value
                    // other than "true" or "false" shows no dialog.
                    if(jsonObject.getString("success").equals(new String("true"))) {
                        android.support.v7.app.AlertDialog.Builder llogin = new android.support.v7.app.AlertDialog.Builder(Editprofile.this);
                        llogin.setMessage(R.string.yourprofiledetaisupdated);
                        llogin.setCancelable(false);
                        llogin.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                Intent i = new Intent(Editprofile.this, Mainmenu.class);
                                Constants.myprofileflag = 0;
                                // Clearing the task leaves the main menu as the only screen, so
                                // Back cannot return to this form; finish also closes this
                                // instance.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                startActivity(i);
                                finish();


                            }
                        });

                        llogin.create().show();


                    }
                    else if(jsonObject.getString("success").equals(new String("false"))) {
                        // "errors" is parsed again as its own JSON object; if it or its "message"
                        // key is missing, the JSONException below shows the generic retry alert.
                        String aErrors = jsonObject.getString("errors");
                        JSONObject jErrors = new JSONObject(aErrors);

                        android.support.v7.app.AlertDialog.Builder llogin = new android.support.v7.app.AlertDialog.Builder(Editprofile.this);
                        llogin.setMessage(jErrors.getString("message"));
                        llogin.setCancelable(false);
                        llogin.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        llogin.create().show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LibraryHelper.alertmessage("", getString(R.string.pleasetryagain), Editprofile.this);
                }



            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(Editprofile.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Called with the byte count as the multipart body is written; the empty body means no
     * progress is shown.
     */
    @Override
    public void transferred(long num) {

    }



    public static void initImageLoader(Context context) {
        // Images are cached in memory, show the loading image while loading or for an empty URI,
        // show a default image on failure, and are drawn with rounded corners of radius 100.
        imageOptions2 = new DisplayImageOptions.Builder()
                .cacheInMemory(true).resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.loadingpng)
                .showImageForEmptyUri(R.drawable.loadingpng)
                .showImageOnFail(R.drawable.defaultimage)
                .displayer(new RoundedBitmapDisplayer(100)).build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        // Decoding threads run below normal priority so image work yields to the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by MD5 hash and capped at 50 MiB; LIFO makes the most recent
        // request load first.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());

    }



}
