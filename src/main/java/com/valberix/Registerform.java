/*
 * Collects a registration form and posts it to a server. The fields are name, CPR, mobile, email,
 * a password pair and a card type, plus an expiry date and, for card type 3, a job title and
 * photo. Text and focus listeners flag problems as the user types, and the register button checks
 * the form again before starting CallServerData. The spinner selection sets sendcardtype and
 * sendcardtypecode, which decide which extra rows show, what checkValidation requires and what the
 * click handler clears before sending. The send* fields, picturePath and alertfromdate are filled
 * on the UI thread before execute() and read by doInBackground, and jsonStr carries the reply back
 * to onPostExecute.
 */
package com.valberix;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
 * The activity is its own spinner selection listener, and doInBackground hands it to the multipart
 * entity as the upload progress listener.
 */
public class Registerform extends BaseActivity implements AdapterView.OnItemSelectedListener,UploadProgressListener {
    ImageButton imageupload;
    Uri uri;
    static final int RESULT_LOAD_IMAGE = 1;
    /**
     * Built and assigned by initImageLoader, then installed as the image loader's default display
     * options.
     */
    private static DisplayImageOptions imageOptions2;
    /**
     * Has the value 1, the same value selectImage uses for its camera permission request;
     * onRequestPermissionsResult only reacts to PERMISSION_REQUEST_CODE.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Absolute local path of the chosen photo, set by onActivityResult. An empty value makes
     * doInBackground send an empty profile_photo part. The register click empties it for card
     * types 1 and 2.
     */
    String picturePath = "";
    /**
     * Receives only the file-name part of a gallery pick (after the last '/'); camera shots do not
     * set it.
     */
    String imagepath = "";
    /**
     * Both storage permissions are requested together when either one is missing at the moment a
     * photo option is tapped.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    ImageView img,alert_uploadimageview;
    Spinner cardtype;
    EditText name;
    EditText cpr;
    EditText mobilenumber;
    EditText email;
    EditText password;
    EditText cpassword;
    TextView  expirydateselect;
    Button registerbuttonform;
    /**
     * Created in onPreExecute and dismissed and set to null in onPostExecute, so it exists only
     * while a request is running.
     */
    private ProgressDialog pDialog;
    /**
     * Raw reply body written by doInBackground. It is reset to null at the start of each run, so
     * it stays null when the request fails, and onPostExecute branches on that.
     */
    private String jsonStr;
    private String jsonStr1;
    File inputFile;
    File outputFile;
    TextView photopathvalue;
    String filename;
    Boolean isFlagset = false;
    /**
     * These snapshots are refreshed from the EditTexts in the register click handler just before
     * the task starts, because doInBackground runs off the UI thread and reads only these copies.
     */
    String sendname = "";
    String sendcpr = "";
    String sendmobilenumber = "";
    String sendemail = "";
    String sendpassword = "";
    String sendcpassword = "";
    validation Validation = new validation();
    boolean setflag = false;
    boolean loginsetflag = false;
    Context context = this;
    /**
     * Text of the current spinner item, compared against string resources to pick a card code. It
     * stays empty until the first onItemSelected call.
     */
    String sendcardtype = "";
    /**
     * Card code sent as type_of_card: "1" teacher, "2" school employee, "3" employee, "0" for the
     * first item or unmatched text.
     */
    String sendcardtypecode = "";
    /**
     * Expiry date in year-month-day form without zero padding. For example, day 5 in picker month
     * 1 (February) becomes year-2-5. It stays empty until a date is picked.
     */
    String alertfromdate = "";
    /**
     * File-name part of picturePath, given to the photo part of the upload.
     */
    String tempname ;
    EditText job_title;
    String send_job_title = "" ;
    /**
     * Shown only while card code "3" is selected; onItemSelected hides both rows for every other
     * choice.
     */
    LinearLayout jobtitle_lin, upload_lin;
    TextView upload_photos;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written again in onResume, so the shared value names this screen each time it returns to
        // the front.
        Constants.logingotopagename = "Registerform";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerform);
        // Adjusts the inherited header so that only the back button and the title stay visible on
        // this screen.
        notificationbutton.setVisibility(View.GONE);
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        settingbutton.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.register_title);
        // Configures the process-wide image loader again every time this activity is created.
        initImageLoader(context);
        registerbuttonform = (Button) findViewById(R.id.registerbuttonform);
        name = (EditText) findViewById(R.id.name);
        cpr = (EditText) findViewById(R.id.cpr);
        mobilenumber = (EditText) findViewById(R.id.mobilenumber);
        email = (EditText) findViewById(R.id.emailid);
        password = (EditText) findViewById(R.id.password);
        cpassword = (EditText) findViewById(R.id.cpassword);
        job_title = (EditText) findViewById(R.id.job_title);
        img = (ImageView) findViewById(R.id.img);
        alert_uploadimageview = (ImageView) findViewById(R.id.alert_uploadimageview);
        cardtype = (Spinner) findViewById(R.id.cardtype);
        expirydateselect = (TextView) findViewById(R.id.expirydateselect);
        upload_photos = (TextView) findViewById(R.id.upload_photos);
        upload_lin = (LinearLayout) findViewById(R.id.upload_lin);
        jobtitle_lin = (LinearLayout) findViewById(R.id.jobtitle_lin);

        // Right-to-left alignment for the two password fields when the app language is Arabic;
        // other layouts are left to the XML.
        if (Constants.alllocallang.equals("ar")) {
            password.setGravity(Gravity.END);
            cpassword.setGravity(Gravity.END);
        } else {
            password.setGravity(Gravity.START);
            cpassword.setGravity(Gravity.START);
        }

        // The text label and the image view both open the same photo chooser.
        upload_photos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectImage();

            }
        });
        alert_uploadimageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectImage();
            }
        });

        expirydateselect.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // The first calendar seeds the picker with today. The second sets the minimum
                // date, so no day before now can be chosen.
                Calendar mcurrentDate = Calendar.getInstance();
                final Calendar mcurrentDate1 = Calendar.getInstance();

                DatePickerDialog mDatePicker = new DatePickerDialog(Registerform.this,
                        new OnDateSetListener() {
                            public void onDateSet(DatePicker _datepicker, int selectedyear, int selectedmonth, int selectedday) {
                                // DatePicker months run from 0 to 11, so 1 is added before display
                                // and before the value is stored.
                                selectedmonth = selectedmonth + 1;
                                // Displayed as day-month-year without padding. For example, day 5
                                // of picker month 1 shows as 5-2-year.
                                expirydateselect.setText(selectedday + "-" + selectedmonth + "-" + selectedyear);
                                alertfromdate = (selectedday + "-" + selectedmonth + "-" + selectedyear);
                                // the server expects year-month-day
                                alertfromdate =selectedyear + "-" + selectedmonth + "-" + selectedday;
                            }
                        }, mcurrentDate.get(Calendar.YEAR),
                        mcurrentDate.get(Calendar.MONTH),
                        mcurrentDate.get(Calendar.DAY_OF_MONTH));
                // Blocks past dates in the picker's calendar.
                mDatePicker.getDatePicker().setMinDate(mcurrentDate1.getTimeInMillis());
                mDatePicker.show();
            }
        });

        cpr.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus leaves the CPR field. An empty name is flagged first; the
                // CPR error appears only once a name exists, so at most one of the two fields is
                // marked per focus change. The literal text "null" counts as empty.
                if (!hasFocus) {
                    sendname = name.getText().toString();
                    sendcpr = cpr.getText().toString();
                    if (!sendname.equals("") && !sendname.equals("null") && !sendname.equals(null)) {
                        if (sendcpr.equals("") || sendcpr.equals("null") || sendcpr.equals(null)) {
                            cpr.setError(getText(R.string.pleaseenteryourcpr));
                        }
                    } else {
                        name.setError(getText(R.string.pleaseenteryourname));
                    }
                    // Repeats the code mapping from onItemSelected against the same string
                    // resources. The first spinner item also raises a toast asking the user to
                    // pick a card type.
                    if (sendcardtype.equals(getString(R.string.choosetypeofcard))) {
                        sendcardtypecode = "0";
                        Toast.makeText(getApplication(), R.string.pleasechoosetypeofcard, Toast.LENGTH_LONG).show();
                    } else if (sendcardtype.equals(getString(R.string.teachercard))) {
                        sendcardtypecode = "1";
                    } else if (sendcardtype.equals(getString(R.string.schoolempcard))) {
                        sendcardtypecode = "2";
                    } else if (sendcardtype.equals(getString(R.string.empcard))) {
                        sendcardtypecode = "3";
                    }
                }
            }
        });

        cpr.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Typing in CPR while the name is still empty puts the missing-name error back on the
            // name field.
            @Override
            public void afterTextChanged(Editable editableq) {
                sendname = name.getText().toString();
                sendcpr = cpr.getText().toString();
                if (sendname.equals("") || sendname.equals("null") || sendname.equals(null)) {
                    name.setError(getText(R.string.pleaseenteryourname));
                }
            }
        });

        mobilenumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                String value = mobilenumber.getText().toString();

                // Any non-empty value shorter than 8 characters is flagged and focus is kept on
                // the field. For example, "1234567" errors and "12345678" does not;
                // checkValidation adds the 16-character upper limit.
                if (s.length() > 0) {
                    if (value.length() < 8) {
                        mobilenumber.setError(getText(R.string.minimummax));
                        (mobilenumber).requestFocus();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        password.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String value = password.getText().toString();
                String value1 = cpassword.getText().toString();

                // A length of 1 to 5 gives the too-short error. With an empty confirm field any
                // error is cleared. Otherwise a match clears the confirm field's error and a
                // mismatch flags this field. For example, "abcdef" against "abcdeg" flags a
                // mismatch.
                if (s.length() > 0 && value.length() < 6) {
                    password.setError(getText(R.string.pleaseentermindi));
                    (password).requestFocus();
                } else if (value1.equals("")) {
                    password.setError(null);
                } else if (!value1.equals("")) {
                    if (value1.equals(value)) {
                        cpassword.setError(null);
                    } else {
                        password.setError(getText(R.string.passwornotmatckh));
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        cpassword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String value = password.getText().toString();
                String value2 = cpassword.getText().toString();

                // The length test uses the confirm text, but the too-short error is set on the
                // password field. An equal pair clears the password error. An empty password
                // clears the confirm error. Any other difference marks the confirm field as not
                // matching.
                if (s.length() > 0 && value2.length() < 6) {
                    password.setError(getText(R.string.pleaseentermindi));
                } else if (value2.equals(value)) {
                    password.setError(null);
                } else if (value.equals("")) {
                    cpassword.setError(null);
                } else if (!value.equals("")) {
                    if (value2.equals(value)) {
                        password.setError(null);
                    } else {
                        cpassword.setError(getText(R.string.passwornotmatckh));
                    }
                } else {
                    cpassword.setError(getText(R.string.passwornotmatckh));
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        cardtype.setOnItemSelectedListener(this);
        List<String> categories = new ArrayList<String>();
        // Both lists put the choose-a-card item first and then teacher, school employee and
        // employee, so positions line up across languages. The English list uses fixed strings
        // instead of resources.
        if (Constants.alllocallang.equals("ar")) {
            String s1 = getString(R.string.choosetypeofcard);
            String s2 = getString(R.string.schoolempcard);
            String s3 = getString(R.string.empcard);
            String s4 = getString(R.string.teachercard);
            categories.add(s1);
            categories.add(s4);
            categories.add(s2);
            categories.add(s3);
        } else {
            categories.add("Choose Type of Card");
            categories.add("Teacher Card");
            categories.add("School Employee Card");
            categories.add("Employee Card");
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardtype.setAdapter(dataAdapter);
        registerbuttonform.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkValidation marks fields with errors as a side effect. When it fails, only a
                // general check-the-form toast appears.
                if (checkValidation()) {
                    send_job_title = job_title.getText().toString();
                    // Types 1 and 2 do not send a job title or photo, so both are cleared here
                    // even if the user filled them under type 3 and then switched. Type 3 keeps
                    // them.
                    if (sendcardtype.equals(getString(R.string.teachercard))) {
                        sendcardtypecode = "1";
                        send_job_title ="" ;
                        picturePath = "";
                    } else if (sendcardtype.equals(getString(R.string.schoolempcard))) {
                        sendcardtypecode = "2";
                        send_job_title ="" ;
                        picturePath = "";
                    } else if (sendcardtype.equals(getString(R.string.empcard))) {
                        sendcardtypecode = "3";
                    }

                    // Types other than 3 expect an expiry date. When none was picked, a toast asks
                    // for one.
                    if (!sendcardtypecode.equals("3") && alertfromdate.equals("")) {
                        Toast.makeText(Registerform.this, R.string.pleaseselectexpirydate, Toast.LENGTH_LONG).show();
                    }

                    // Takes fresh copies of the field texts right before the task starts, so the
                    // upload uses what is on screen now.
                    sendname = name.getText().toString();
                    sendcpr = cpr.getText().toString();
                    sendmobilenumber = mobilenumber.getText().toString();
                    sendemail = email.getText().toString();
                    sendpassword = password.getText().toString();
                    sendcpassword = cpassword.getText().toString();

                    // The passwords are compared again at send time. The request starts only when
                    // they match and a network is available.
                    if (sendpassword.equals(sendcpassword)) {
                        if (LibraryHelper.isNetworkAvailable(Registerform.this)) {
                            new CallServerData().execute();
                        } else {
                            Toast.makeText(Registerform.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        cpassword.setError(getText(R.string.passwornotmatckh));
                    }
                } else {
                    Toast.makeText(Registerform.this, R.string.plaeasechechform, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset to 0 before recreate(), so the recreated activity's onResume does not
        // trigger another recreate.
        if (Constants.loginlangflag1 == 1) {
            Constants.loginlangflag1 = 0;
            recreate();
        }
        Constants.logingotopagename = "Registerform";
    }

    public static void initImageLoader(Context context) {
        // The default display options cache images in memory, clear the target view before
        // loading, and fade images in over 300 ms.
        imageOptions2 = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(300)).build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.defaultDisplayImageOptions(imageOptions2);
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache entries get MD5-hashed file names, and the disk cache is capped at 50 MiB.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO processing means the most recently requested image loads first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Initialises the global ImageLoader singleton, which every screen shares once this has
        // run.
        ImageLoader.getInstance().init(config.build());

    }

    private void requestPermission() {
        // Uses code 200, the only request code that onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
    }
    private static final int PERMISSION_REQUEST_CODE = 200;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults follows the order of the permissions requested in
                // requestPermission: index 0 is write storage and index 1 is camera.
                if (grantResults.length > 0) {
                    boolean writeaccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraaccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                }break;
        }
    }

    private void selectImage() {
        // The option texts are compared by their exact strings in onClick, so changing a label
        // here also changes the matching there.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                int storagePermisionCheck = ActivityCompat.checkSelfPermission(Registerform.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermisionCheck = ActivityCompat.checkSelfPermission(Registerform.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // Both storage permissions must already be granted. Otherwise they are requested
                // and the tapped option is dropped, so the user has to open the chooser again
                // after granting.
                if (storagePermisionCheck == PackageManager.PERMISSION_GRANTED && readPermisionCheck == PackageManager.PERMISSION_GRANTED) {
                    if (items[item].equals("Take Photo")) {
                        // A missing camera permission is requested instead of opening the camera,
                        // and the user must pick Take Photo again afterwards.
                        if (ActivityCompat.checkSelfPermission(Registerform.this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Registerform.this, new String[]{Manifest.permission.CAMERA}, 1);

                        } else {
                            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Request code 1 is for the camera and 2 is for the gallery;
                            // onActivityResult tells them apart by these codes.
                            startActivityForResult(takePicture, 1);

                        }
                    } else if (items[item].equals("Choose from Library")) {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickPhoto, 2);
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                } else {
                    ActivityCompat.requestPermissions(Registerform.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so picturePath keeps any earlier choice.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {

                // The capture intent carries no output URI, so the result is the small thumbnail
                // bitmap in the "data" extra. It is compressed to JPEG at quality 90.
                Bitmap bm = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                // Saved in the root of external storage, named after the current time in
                // milliseconds plus ".jpg".
                File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

                FileOutputStream fos = null;
                try {
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    fos.write(bytes.toByteArray());
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LibraryHelper.alertmessage("", getString(R.string.pleasetryagain), Registerform.this);
                    // On a write failure the user is asked to try again, and the method returns
                    // before picturePath or the label changes.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    LibraryHelper.alertmessage("", getString(R.string.pleasetryagain), Registerform.this);
                    return;
                } finally {
                    // closed here too, as a failed write skips the close above
                    LibraryHelper.closeQuietly(fos);
                }

                picturePath = "" + file;
                String selectedImagePath = "" + file;
                // Takes the text after the last '/'. For example, "/storage/x/123.jpg" becomes
                // "123.jpg". With no '/' the index is -1 and the whole string is kept.
                String fileName = selectedImagePath.substring(selectedImagePath.lastIndexOf("/") + 1);
                upload_photos.setText(fileName);

            } else if (requestCode == 2) {
                Uri selectedImage = data.getData();

                String[] filePath = {MediaStore.Images.Media.DATA};

                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column and reads the first row.
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);

                c.moveToFirst();

                int columnIndex = c.getColumnIndex(filePath[0]);

                picturePath = c.getString(columnIndex);

                c.close();

                String selectedImagePath = "" + picturePath;
                String fileName = imagepath = selectedImagePath.substring(selectedImagePath.lastIndexOf("/") + 1);
                upload_photos.setText(fileName);
            }
        }
    }

    private boolean checkValidation() {
        // The result turns false only for a mobile number over 16 characters, an email rejected by
        // isEmailAddress, or an empty password or confirm field. The other validation calls only
        // mark fields with errors.
        boolean ret = true;
        Validation.hasText(cpr);
        Validation.hasText(name);
        if (!Validation.isValidPassword(password, cpassword)) {
            cpassword.setError(getText(R.string.passwornotmatckh));
        }

        String spinplaceholder = getString(R.string.choosetypeofcard);

        Validation.validateSpinner(cardtype, spinplaceholder, spinplaceholder, true);

        Validation.isPhoneNumber(mobilenumber, true);

        // For card type 3 the job title must have text, and a photo is expected. The label still
        // equals the fixed text for the active language until onActivityResult puts a file name
        // there, and only then does the toast stop.
        if (sendcardtype.equals(getString(R.string.empcard))){
            Validation.hasText(job_title);

            String setvalueinimagepath = upload_photos.getText().toString();

            if (Constants.alllocallang.equals("ar")) {
                if(setvalueinimagepath.equals("تحميلالصورة")) {
                    Toast.makeText(getApplication(), R.string.selectphoto, Toast.LENGTH_LONG).show();
                }
            } else {
                if(setvalueinimagepath.equals("Upload Photo")) {
                    Toast.makeText(getApplication(), R.string.selectphoto, Toast.LENGTH_LONG).show();
                }
            }



        }

        String value = mobilenumber.getText().toString();
        // Upper bound for the mobile number. For example, 17 characters fail the form, while the
        // watcher in onCreate handles the lower bound of 8.
        if (value.length() > 16) {
            mobilenumber.setError(getText(R.string.minimummax));
            ret = false;
        }

        if (!Validation.isEmailAddress(email, true)) ret = false;

        if (!Validation.hasText(cpassword)) {
            ret = false;
        }
        if (!Validation.hasText(password)) {
            ret = false;
        }
        return ret;
    }

    @Override
    public void transferred(long num) {

    }

    /**
     * Shows a blocking progress dialog, sends the multipart request on a worker thread, and then
     * handles the JSON reply on the UI thread.
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Registerform.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            // Not cancelable, so the user cannot leave the form while the request is running.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... arg0) {
            // Reset first so a failed request leaves null, which onPostExecute treats as a network
            // failure.
            jsonStr = null;
            HttpClient httpclient = null;
            try {
                CustomMultiPartEntity multipartContent = new CustomMultiPartEntity();

                multipartContent.setUploadProgressListener(Registerform.this);

                // The literal text "null" also counts as no photo. Without a photo an empty string
                // part is sent, so profile_photo is always present.
                if (!picturePath.equals("") && !picturePath.equals(null) && !picturePath.equals("null")) {
                    FileInputStream instream = new FileInputStream(new File(picturePath));

                    byte[] data;
                    try {
                        // The whole file is read into memory, and the stream is closed in finally
                        // even if reading throws.
                        data = convertToByteArray(instream);
                    } finally {
                        instream.close();
                    }
                    tempname = picturePath.substring(picturePath.lastIndexOf("/")+1);
                    multipartContent.addPart("profile_photo", new InputStreamBody(new ByteArrayInputStream(data),tempname));

                } else {
                    multipartContent.addPart("profile_photo",new StringBody(""));
                }


                httpclient = new DefaultHttpClient();
                // Sends the platform's default HTTP agent string, taken from the http.agent system
                // property.
                httpclient.getParams().setParameter(
                        CoreProtocolPNames.USER_AGENT,
                        System.getProperty("http.agent")
                );

                HttpPost httppost = new HttpPost("https://portal.example/tcc/admin/webservices/register_step_2");

                // Tells the server which language to answer in: "ar" for Arabic and "en" for
                // everything else.
                if (Constants.alllocallang.equals("ar")) {
                    multipartContent.addPart("lang", new StringBody("ar"));
                } else {
                    multipartContent.addPart("lang", new StringBody("en"));
                }

                StringBody sendname1 = new StringBody(sendname);
                StringBody sendcpr1 = new StringBody(sendcpr);
                StringBody sendemail1 = new StringBody(sendemail);
                StringBody sendmobilenumber1 = new StringBody(sendmobilenumber);
                StringBody sendpassword1 = new StringBody(sendpassword);
                StringBody confirm_password1 = new StringBody(sendcpassword);
                StringBody type_of_card1 = new StringBody(sendcardtypecode);
                StringBody expiry_date = new StringBody(alertfromdate);
                StringBody job_title1 = new StringBody(send_job_title);

                // Server field names differ from the Java names in places; for example, sendcpr
                // goes out as cpr_no and sendmobilenumber as mobile.
                multipartContent.addPart("name", sendname1);
                multipartContent.addPart("cpr_no", sendcpr1);
                multipartContent.addPart("email", sendemail1);
                multipartContent.addPart("mobile", sendmobilenumber1);
                multipartContent.addPart("password", sendpassword1);
                multipartContent.addPart("confirm_password", confirm_password1);
                multipartContent.addPart("type_of_card", type_of_card1);
                multipartContent.addPart("expiry_date", expiry_date);
                multipartContent.addPart("job_title", job_title1);

                httppost.setEntity(multipartContent);

                HttpResponse responsePOST = httpclient.execute(httppost);
                HttpEntity resEntity = responsePOST.getEntity();

                // EntityUtils decodes the body with the charset the response declares, falling
                // back to ISO-8859-1.
                jsonStr = EntityUtils.toString(resEntity);

                // re-decode the response body as UTF-8
                try {
                    // ISO-8859-1 maps each character back to exactly one byte, so this recovers
                    // the original bytes and reads them as UTF-8. That only gives the right text
                    // when the first decode used ISO-8859-1.
                    jsonStr = new String(jsonStr.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.d("data from server", jsonStr);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            Log.d("Response: ", "> " + jsonStr);
            return null;
        }

        private byte[] convertToByteArray(InputStream instream) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int nRead;
            // Copies the stream one byte at a time until read returns -1 at end of stream.
            while ((nRead = instream.read()) > -1) {
                bos.write(nRead);
            }
            bos.flush();
            return bos.toByteArray();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // pDialog ends up null whether or not dismiss throws, for example when the window
                // is already gone.
                pDialog = null;
            } catch (Exception e) {

            } finally {
                pDialog = null;
            }

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Only the exact strings "true" and "false" are handled; any other success
                    // value shows nothing.
                    if (jsonObj.getString("success").equals(new String("true"))) {
                        isFlagset = true;
                        // user_details is read as text and parsed again as its own object, which
                        // also works when the server nests it as an object.
                        String userdetails = jsonObj.getString("user_details");
                        JSONObject jsonObj1 = new JSONObject(userdetails);
                        String userid = jsonObj1.getString("user_id");
                        String user_full_name = jsonObj1.getString("name");
                        String user_full_name_ar = jsonObj1.getString("name_ar");
                        String contact = jsonObj1.getString("contact");
                        String photocard = jsonObj1.getString("photocard");
                        String photocard1 = "" ;

                        // Empty values and the literal text "null" both count as no photo;
                        // anything else is joined onto the server's card image folder.
                        if (photocard.equals("") || photocard.equals(null) || photocard.equals("null")) {
                            photocard1 = "" ;
                        } else {
                            photocard1 = "https://portal.example/tcc/assets/teachers_card/" + photocard;
                        }

                        // The card type comes from the top-level user_role rather than from
                        // user_details. commit writes synchronously, so the values are stored
                        // before the main menu starts.
                        SharedPreferences preferences = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("AlreadyRegister", true);
                        editor.putString("user_id", userid);
                        editor.putString("name_ar", user_full_name_ar);
                        editor.putString("username", user_full_name);
                        editor.putString("contact", contact);
                        editor.putString("photo", photocard);
                        editor.putString("lang", Constants.alllocallang);
                        editor.putString("type_of_card", jsonObj.getString("user_role"));
                        editor.putString("app_first", "no");
                        editor.putString("schools_school_id", "");
                        editor.commit();

                        Intent verificationintent = new Intent(Registerform.this, Mainmenu.class);
                        // Clears the task, so pressing back from the main menu does not return to
                        // the form.
                        verificationintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(verificationintent);
                        finish();

                    } else if (jsonObj.getString("success").equals(new String("false"))) {
                        // errors is itself a JSON object whose keys are field names, and each
                        // value is that field's message.
                        String errors = jsonObj.getString("errors");
                        JSONObject jsonObj1 = new JSONObject(errors);
                        // Each key found below overwrites errormessage, so the dialog shows only one
                        // message. It is the last present key in the order name, cpr_no, mobile,
                        // password, confirm_password, type_of_card, email, message. With both
                        // cpr_no and email set, the email text is shown.
                        String errormessage = "";

                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // either case skips that field.
                        if (jsonObj1.isNull("name")) {
                            Log.d("Response: ", "> Not ok");
                        } else {
                            Log.d("Response: ", "> ok");
                            errormessage = jsonObj1.getString("name");
                        }

                        if (jsonObj1.isNull("cpr_no")) {
                            Log.d("Response: ", "> Not ok");
                        } else {
                            Log.d("Response: ", "> ok");
                            errormessage = jsonObj1.getString("cpr_no");
                        }

                        if (jsonObj1.isNull("mobile")) {
                            Log.d("Response: ", "> Not ok");
                        } else {
                            Log.d("Response: ", "> ok");
                            errormessage = jsonObj1.getString("mobile");
                        }

                        if (jsonObj1.isNull("password")) {
                            Log.d("Response: ", "> Not ok");
                        } else {
                            Log.d("Response: ", "> ok");
                            errormessage = jsonObj1.getString("password");
                        }

                        if (jsonObj1.isNull("confirm_password")) {
                            Log.d("Response: ", "> Not ok");
                        } else {
                            Log.d("Response: ", "> ok");
                            errormessage = jsonObj1.getString("confirm_password");
                        }

                        if (jsonObj1.isNull("type_of_card")) {
                            Log.d("Response: ", "> Not ok");
                        } else {
                            Log.d("Response: ", "> ok");
                            errormessage = jsonObj1.getString("type_of_card");
                        }

                        if (jsonObj1.isNull("email")) {
                            Log.d("Response: ", "> Not ok");
                        } else {
                            Log.d("Response: ", "> ok");
                            errormessage = jsonObj1.getString("email");
                        }

                        if (jsonObj1.isNull("message")) {
                            Log.d("Response: ", "> Not ok");
                        } else {
                            Log.d("Response: ", "> ok");
                            errormessage = jsonObj1.getString("message");
                        }
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Registerform.this);
                        builder.setMessage(errormessage);
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        android.support.v7.app.AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                Toast.makeText(Registerform.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // The stored text drives the card code and is also read by the focus handler, the click
        // handler and checkValidation.
        sendcardtype = (String) parent.getItemAtPosition(position);
        // The selected view can be null, so styling happens only when a view exists.
        if (v != null) {

            if (Constants.alllocallang.equals("ar")) {

                TextView tv = (TextView) v;

                tv.setPadding(0, 0, 0, 0);

                // Arabic puts the card icon on the right of the text, and other languages put it
                // on the left, 20 px away.
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(this, R.drawable.teachers_card_icon), null);

                tv.setCompoundDrawablePadding(20);

            } else {

                TextView tv = (TextView) v;

                tv.setPadding(0, 0, 0, 0);

                tv.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.teachers_card_icon), null, null, null);

                tv.setCompoundDrawablePadding(20);
            }

        }
        // Picks the code and shows the job title and photo rows only for the employee card. The
        // first item and any unmatched text fall through to "0" with both rows hidden.
        if (sendcardtype.equals(getString(R.string.teachercard))) {
            sendcardtypecode = "1";
            jobtitle_lin.setVisibility(View.GONE);
            upload_lin.setVisibility(View.GONE);

        } else if (sendcardtype.equals(getString(R.string.schoolempcard))) {
            sendcardtypecode = "2";
            jobtitle_lin.setVisibility(View.GONE);
            upload_lin.setVisibility(View.GONE);

        } else if (sendcardtype.equals(getString(R.string.empcard))) {
            sendcardtypecode = "3";
            jobtitle_lin.setVisibility(View.VISIBLE);
            upload_lin.setVisibility(View.VISIBLE);
        }
        else{
            sendcardtypecode = "0";
            jobtitle_lin.setVisibility(View.GONE);
            upload_lin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
