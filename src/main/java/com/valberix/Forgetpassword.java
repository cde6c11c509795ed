/*
 * Lets a user ask for a password reset by email. Tapping send validates the address and checks the
 * network, then CallServerData posts emailid and lang to the forgot-password web service on a
 * background thread. The reply is kept in the jsonStr field and read in onPostExecute on the UI
 * thread. A success reply shows the server message and then goes back to Login with a cleared
 * task, and a failure reply shows the server's emailid error. Constants.logingotopagename is set
 * to this page's name in both onCreate and onResume, and Cancel returns to Login the same way a
 * success does.
 */
package com.valberix;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valberix.libraries.Constants;
import com.valberix.libraries.LibraryHelper;
import com.valberix.libraries.ServiceHandler;
import com.valberix.libraries.validation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Forgetpassword extends BaseActivity {

	validation Validation = new validation();
	EditText emailid;
	Button sendpassword,cancel;
	String sendemailid = "";
	private String jsonStr;
	private ProgressDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is already in place when BaseActivity's onCreate
		// runs.
		Constants.logingotopagename = "Forgetpassword";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		//set data after referencing
		notificationbutton.setVisibility(View.GONE);
		
		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		
		
		
		logoimg.setVisibility(View.GONE);
		settingbutton.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
		mycardbutton.setVisibility(View.GONE);
		
		//set message title
		menutitle.setText(R.string.forgot_title);
		//EditText initialization
		emailid = (EditText) this.findViewById(R.id.emailid);
		//Button initialization
		sendpassword = (Button) this.findViewById(R.id.setpassword);
		cancel = (Button) this.findViewById(R.id.cancel);
		//set click event to sendpassword button
		sendpassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (checkValidation()) {
					// Copied into a field because doInBackground reads sendemailid on the worker
					// thread instead of touching the EditText.
					sendemailid = emailid.getText().toString();
					// When offline, the tap only shows a toast and no request is started.
					if (LibraryHelper.isNetworkAvailable(Forgetpassword.this) == true) {
						new CallServerData().execute();
					} else {
						Toast.makeText(Forgetpassword.this,Constants.networkfailuremsg,Toast.LENGTH_LONG).show();
					}
				}

			}
		});
		//set click event to cancel button
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent gotologin = new Intent(Forgetpassword.this,Login.class);
				// NEW_TASK together with CLEAR_TASK empties the back stack, so pressing Back from
				// Login cannot return to this screen.
				gotologin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(gotologin);
				finish();
			}
		});
	}

	public void onResume() {
		super.onResume();
		// Set again on each return to this screen, because the shared Constants value may have
		// been changed by another screen meanwhile.
		Constants.logingotopagename = "Forgetpassword";
	}

	private boolean checkValidation() {
		boolean ret = true;
		// Only the flag returned by isEmailAddress decides whether the send button starts a
		// request.
		if (!Validation.isEmailAddress(emailid, true)) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Async task class to get json by making HTTP call
	 * */
	private class CallServerData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Forgetpassword.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			// Not cancelable, so the user cannot close it while the request runs; only
			// onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			List<NameValuePair> list = new ArrayList<NameValuePair>(3);
			list.add(new BasicNameValuePair(
					"emailid", sendemailid));
			//language
			if (Constants.alllocallang.equals("ar")) {
				// Every locale other than "ar" is sent as "en".
				list.add(new BasicNameValuePair("lang", "ar"));
			} else {
				list.add(new BasicNameValuePair("lang", "en"));
			}
			// The result, which may be null, is stored in jsonStr for onPostExecute; a null result
			// leads to the retry alert at the end.
			jsonStr = sh.makeServiceCall("http://service.example/moetcc/admin/webservices/forgot_password",
					ServiceHandler.POST, list);

			Log.d("Response: ", "> " + jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			try {
				// The dismissal is wrapped in a try so that an exception from the dialog is
				// swallowed, and pDialog is cleared in every case.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			} catch (Exception e) {
			} finally {
				pDialog = null;
			}
			// the screen was left or recreated while sending: its dialogs can no longer be shown
			if (isFinishing() || isDestroyed()) return;

			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// getString throws JSONException when "success" is missing, which falls to the
					// catch below and shows the retry message; a value that is neither "true" nor
					// "false" shows nothing at all.
					String success = jsonObj.
			                  getString("success");
			                  if (success.equals(new String("true"))){
			                	  
			                	  String suc_msg = jsonObj.
					                      getString("message");	 
			                	  AlertDialog.Builder builder = new AlertDialog.Builder(Forgetpassword.this);

									builder.setMessage(suc_msg);
									builder.setCancelable(false);
									// OK restarts Login with the task cleared and finishes this
									// screen, just as Cancel does.
									builder.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													Intent adIntent = new Intent(Forgetpassword.this, Login.class);
													adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
													startActivity(adIntent);
													finish();

												}
											});
									AlertDialog alert = builder.create();
									alert.show();
			                  } else if (success.equals(new String("false")))
				                { 
					                  // Expects "errors" to hold JSON object text such as
					                  // {"emailid":"..."}; only its emailid message is shown, and
					                  // if that key is missing the retry message appears instead.
					                  String errorsjson = jsonObj.
					                  getString("errors");
					                  JSONObject json = new JSONObject(errorsjson);
					                  String error = json.getString("emailid");
									AlertDialog.Builder builder = new AlertDialog.Builder(Forgetpassword.this);

									builder.setMessage(error);
									builder.setCancelable(false);
									builder.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// Only closes the alert, leaving the user on this
													// screen to correct the address.
													dialog.cancel();
												}
											});
									AlertDialog alert = builder.create();
									alert.show();

				                }

				} catch (JSONException e) {
					e.printStackTrace();
					LibraryHelper.alertmessage("",getString(R.string.pleasetryagain), Forgetpassword.this);
				}

			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				LibraryHelper.alertmessage("",getString(R.string.pleasetryagain), Forgetpassword.this);
			}
		}
	}

}
