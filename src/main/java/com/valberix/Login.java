/*
 * Runs the login screen: it reads a username and password, checks that both are filled in and that
 * a network is available, then posts them with a language code to the login service on a
 * background task. The click handler stores the typed values in the fields usern and pwd before
 * the task starts; the background step reads them and writes the raw reply into jsonStr, which
 * onPostExecute then parses on the UI thread. On success the user details go into shared
 * preferences, a set of static language flags in Constants is raised, and the screen named by
 * Constants.logingotopagename (or the main menu) is opened while this one finishes. On a "false"
 * reply, or any other value, an alert shows the server's message; parse failures and an empty
 * reply show a retry alert or a network toast.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valberix.libraries.Constants;
import com.valberix.libraries.LibraryHelper;
import com.valberix.libraries.ServiceHandler;
import com.valberix.libraries.validation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header views such as notificationbutton, backbutton and menutitle are inherited from
 * BaseActivity; this screen only changes their visibility and text.
 */
public class Login extends BaseActivity {

    /**
     * usern and pwd are copied from these inputs at click time, so the background task sends what
     * was typed when Login was pressed, not later edits.
     */
    EditText username,password;
    TextView forgetpassword;
    Button register,login;
    SpannableString content;
    String pwd,usern;
    /**
     * Created in onPreExecute and dismissed and nulled in onPostExecute, so each run of the task
     * owns a fresh dialog.
     */
    private ProgressDialog pDialog;
    /**
     * Written on the background thread and read in onPostExecute; a null value means the service
     * call returned nothing.
     */
    private String jsonStr;
    validation Validation=new validation();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already reads 1 while the base activity's own
        // setup runs.
        Constants.loginflagset=1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Only the back button and the title stay visible on this screen; the other header items
        // are hidden.
        notificationbutton.setVisibility(View.GONE);
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        settingbutton.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.menulogin);
        username = (EditText) findViewById(R.id.name);
        password = (EditText) findViewById(R.id.password);
        forgetpassword = (TextView) findViewById(R.id.forgetpassword);
        register = (Button) findViewById(R.id.register);
        login = (Button) findViewById(R.id.login);
        // Constants.alllocallang must not be null here, since equals is called on it; only the
        // exact value "ar" gives right-aligned text.
        if(Constants.alllocallang.equals("ar")){
            password.setGravity(Gravity.END);
        }else{
            password.setGravity(Gravity.START);
        }
        password.addTextChangedListener(new TextWatcher(){

            public void afterTextChanged(Editable s) {
                password.getText().toString();
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after){
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count){
            }
        });
        // Chooses the label by comparing the locale's display name with fixed strings. The display
        // name depends on the device language; an Arabic name matches with or without a region,
        // and any name not listed here gets the English label.
        String languagename=getResources().getConfiguration().locale.getDisplayName();
        if(languagename.equals("English (United States)")){
            content = new SpannableString("Forgot Password?");
        }else if(languagename.equals("English")){
            content = new SpannableString("Forgot Password?");
        }else if(languagename.equals("en")){
            content = new SpannableString("Forgot Password?");
        }else if(languagename.equals("ar")){
            content = new SpannableString("نسيت كلمة السر");
        }else if(languagename.startsWith("Arabic")){
            content = new SpannableString("نسيت كلمة السر");
        }else if(languagename.startsWith("العربية")){
            content = new SpannableString("نسيت كلمة السر");
        }else{
            content = new SpannableString("Forgot Password?");
        }
        // Underlines the whole label, from index 0 to its length, so the view looks like a link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        forgetpassword.setText(content);
        // Registerform is started without finishing this activity, so pressing back returns to the
        // login form.
        register.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent mInHome = new Intent(Login.this, Registerform.class);
                startActivity(mInHome);
            }
        });

        // When either field is empty, checkValidation returns false and this handler sends nothing
        // and shows no toast of its own. A new CallServerData is built on every press because an
        // AsyncTask instance can be executed only once.
        login.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                usern =username.getText().toString();
                pwd =password.getText().toString();
                if (checkValidation()) { //empty field
                    if (LibraryHelper.isNetworkAvailable(Login.this)) {
                        new CallServerData().execute();
                    } else {
                        Toast.makeText(Login.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        //----------------------------Forget Password-----------------------------------------
        forgetpassword.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The forgot-password screen is opened on top of this one, which stays in the back
                // stack.
                Intent mforgetpass = new Intent(Login.this, Forgetpassword.class);
                startActivity(mforgetpass);
            }
        });
    }
    @Override
    public void onResume(){
        super.onResume();
        // Resetting the flag to 0 before recreate() matters: the rebuilt activity runs onResume
        // again and would otherwise recreate itself in a loop. The successful-login path sets this
        // flag to 1.
        if(Constants.registerlangflag1==1) {
            Constants.registerlangflag1 = 0;
            recreate();
        }
    }

/**
 * Both checks always run, even when the first one fails; the result is true only when both the
 * username and password fields have text.
 */
private boolean checkValidation(){
        boolean ret=true;
        if  		     (!Validation.hasText(username))ret=false;
        if 		 (!Validation.hasText(password)) ret=false;
        return ret;
    }
    /**
     * Passes no typed result; the reply travels through the jsonStr field from doInBackground to
     * onPostExecute.
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancelable modal dialog blocks touches on the form until onPostExecute
            // dismisses it, so Login cannot be pressed again while a request is in flight.
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage(getText(R.string.pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // The initial capacity of 3 matches the three pairs added below: lang, moeuname and
            // moeupwd.
            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(3);
            // Any language value other than exactly "ar" is sent as "en".
            if(Constants.alllocallang.equals("ar")){
                urlParameters.add(new BasicNameValuePair("lang", "ar"));
            }else{
                urlParameters.add(new BasicNameValuePair("lang", "en"));
            }
            urlParameters.add(new BasicNameValuePair("moeuname", usern));
            urlParameters.add(new BasicNameValuePair("moeupwd", pwd));

            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall("https://api.example/moetcc/login/login_auth/teacher", ServiceHandler.POST,urlParameters);


            // Writes the whole raw reply to the debug log.
            Log.d("Response: ", "> " + jsonStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Any exception while dismissing is swallowed, and pDialog is nulled on both paths, so
            // the result is still processed even if the dialog is already gone.
            try {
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
                    JSONObject jsnobject = new JSONObject(jsonStr);
                    // org.json's getString turns a non-string value into text, so both a JSON
                    // boolean true and the string "true" match. A reply without a "success" key
                    // throws JSONException and ends in the retry alert below.
                    if(jsnobject.getString("success").equals(new String("true")))
                    {

                        // Reading user_details as a string and parsing it again works whether the
                        // server sends a JSON array or a string holding one. Only element 0 is
                        // used; an empty array throws JSONException and leads to the retry alert.
                        String getallUserdetails = jsnobject.getString("user_details");
                        JSONArray details = new JSONArray(getallUserdetails);
                        JSONObject newobject=details.getJSONObject(0);

                        String usreid=newobject.getString("user_id");
                        String arbicname=newobject.getString("name_ar");
                        String name=newobject.getString("name");
                        // The email value is not kept, but getString still throws when the key is
                        // missing, so a reply without email goes to the retry alert instead of
                        // logging in.
                        newobject.getString("email");
                        String contact=newobject.getString("contact");
                        String photo=newobject.getString("photo");
                        String roleid=newobject.getString("roles_role_id");
                        // The same preference file is named by Constants.PREF_NAME.
                        SharedPreferences preferences = getSharedPreferences(Constants.PREF_NAME,Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // The key "username" stores the account's display name from the reply, not
                        // the text typed into the username field; "type_of_card" holds
                        // roles_role_id.
                        editor.putBoolean("AlreadyRegister", true);
                        editor.putString("user_id", usreid);
                        editor.putString("name_ar", arbicname);
                        editor.putString("username", name);
                        editor.putString("photo", photo);
                        editor.putString("lang", Constants.alllocallang);
                        editor.putString("contact", contact);
                        editor.putString("app_first", "no");
                        editor.putString("type_of_card", roleid);
                        // commit() writes synchronously, so the stored user details are on disk
                        // before the next screen is started below.
                        editor.commit();
                        // Clearing the inputs keeps the typed credentials out of the form if this
                        // activity is shown again.
                        username.setText("");
                        password.setText("");
                        // logingotopagename names the screen to open after login. Matching is
                        // exact and case-sensitive, and only the first matching branch runs. Each
                        // matched branch clears the name before starting its screen, so a later
                        // login does not reuse it.
                        if(Constants.logingotopagename.equals("Dealsofferscomp")){
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Dealsofferscomp.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Dealsoffers")){
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Dealsoffers.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Specialoffers")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Specialoffers.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Nearby")){
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Nearby.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("aboutus")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Aboutus.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("contactus")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Contactus.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("almoallem")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Almoallem.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Almoallemlistpage")) {
                            Constants.logingotopagename = "";
                            Intent mIntertained = new Intent(Login.this, Almoallemlistpage.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Almoallempage")) {
                            Constants.logingotopagename = "";
                            Intent mIntertained = new Intent(Login.this, Almoallempage.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Applyforcard")) {
                            Constants.logingotopagename = "";
                            Intent mIntertained = new Intent(Login.this, Teacherscard.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, if a Teacherscard is already in the
                            // back stack, the activities above it are removed and that instance
                            // comes to the front instead of a second copy being stacked.
                            mIntertained.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Article_details")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Article_details.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Articles")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Articles.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Event_listing")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Event_listing.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("EventPage")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, EventPage.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("EventsDetails")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, EventsDetails.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Mainmenu")) {
                            Constants.logingotopagename="";
                            // Only this branch sets menuloading to "1"; the fallback to Mainmenu
                            // at the end of the chain leaves it unchanged.
                            Constants.menuloading="1";
                            Intent mIntertained = new Intent(Login.this, Mainmenu.class);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // current task, so Mainmenu becomes the root and pressing back leaves
                            // the app.
                            mIntertained.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("News")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, News.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("News_details")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, News_details.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Pdf_read")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Pdf_read.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Photogallarywithyear")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Photosgallary.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("PhotoGallery")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, PhotoGallery.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Photos")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Photos.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Photosgallary")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Photosgallary.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Reachus")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Reachus.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Teacherscard")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Teacherscard.class);
                            mIntertained.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Dealsoffers")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Dealsoffers.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Dealsoffersnextpage")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Dealsoffersnextpage.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Detailsofferdetails")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Detailsofferdetails.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Mycard")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Mycard.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Nearby")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Nearby.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Notification")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Notification.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Notification_details")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Notification_details.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Resetpasswrd")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Resetpasswrd.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("SpecialOfferdetails")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, SpecialOfferdetails.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Specialoffers")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Specialoffers.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Editprofile")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Editprofile.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Myprofile")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Myprofile.class);
                            startActivity(mIntertained);
                            finish();
                        }else if(Constants.logingotopagename.equals("Teacher_award")) {
                            Constants.logingotopagename="";
                            Intent mIntertained = new Intent(Login.this, Teacher_award.class);
                            startActivity(mIntertained);
                            finish();
                        }else{
                            // Reached for an empty name or any name not listed above; unlike the
                            // matched branches, this path leaves Constants.logingotopagename as it
                            // was.
                            Intent mIntertained = new Intent(Login.this, Mainmenu.class);
                            mIntertained.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mIntertained);
                            finish();
                        }
                        // These lines still run after finish(), because finish only schedules the
                        // activity's end and the rest of this method completes first. Every flag
                        // is set to 1 whichever screen was opened; registerlangflag1 is the one
                        // this class's onResume reads, clearing it and recreating the screen.
                        Constants.langflag=1;
                        Constants.langflag1=1;
                        Constants.artlangflag1=1;
                        Constants.newslangflag1=1;
                        Constants.mycardlangflag1=1;
                        Constants.dealsofferlistlangflag1=1;
                        Constants.dealsofferlangflag1=1;
                        Constants.eventlistlangflag1=1;
                        Constants.contactuslangflag1=1;
                        Constants.eventlangflag1=1;
                        Constants.almollemlistnextlangflag1=1;
                        Constants.almollemlistlangflag1=1;
                        Constants.almollemlangflag1=1;
                        Constants.photocatyearlangflag1=1;
                        Constants.photocatlangflag1=1;
                        Constants.photolangflag1=1;
                        Constants.loginlangflag1=1;
                        Constants.registerlangflag1=1;
                        Constants.gorgetpasslangflag1=1;
                    }else if(jsnobject.getString("success").equals(new String("false"))){
                        final String errors = jsnobject.getString("errors");
                        JSONObject jsonObjectside = new JSONObject(errors);
                        String errormsg = jsonObjectside.getString("msg");
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(Login.this);
                        builder1.setMessage(errormsg);
                        // The alert cannot be dismissed by back or an outside tap, only by OK,
                        // whose handler clears both inputs before closing it.
                        builder1.setCancelable(false);
                        builder1.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        username.setText("");
                                        password.setText("");
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }else {
                        // Any other value of "success" shows the top-level "message" text with an
                        // empty title; a missing "message" key throws and ends in the retry alert
                        // instead.
                        LibraryHelper.alertmessage("",jsnobject.getString("message"), Login.this);
                    }

                } catch (JSONException e) {

                    // Parse failures are printed and reported with a retry alert. The progress
                    // dialog is already dismissed at this point, so the form stays usable.
                    e.printStackTrace();
                    // Parse failures are printed and reported with a retry alert. The progress
                    // dialog is already dismissed at this point, so the form stays usable.
                    LibraryHelper.alertmessage("",getString(R.string.pleasetryagain), Login.this);
                }

            }
            else {
                // A null reply is logged and reported with the same toast used when no network is
                // available before sending.
                Log.e("ServiceHandler",
                        "Couldn't get any data from the url");
                Toast.makeText(Login.this, Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
            }

        }

    }
}
