/*
 * Runs a contact form that sends the user's name, email, subject, phone and message to a web
 * service and reports the result. The submit listener requires a subject and a message, copies all
 * five fields into the send* strings and, if a network is available, starts CallServerData. That
 * task shows a blocking progress dialog, posts the fields with a language code on a background
 * thread and stores the raw reply in jsonStr. onPostExecute then parses the reply's "success"
 * value and shows either a confirmation that returns to Contactus or the server's error text.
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

public class Reachus extends BaseActivity {

	Button submit, cancelb;
	EditText yourname, youremail, subject, yourphone, msg;
	validation Validation = new validation();
	/**
	 * Snapshot of the form taken on the UI thread at submit time; doInBackground reads these
	 * strings rather than the EditText views.
	 */
	String sendyourname = "", sendphonenumber = "", sendyouremail = "",
			sendsubject = "", sendmes = "";
	/**
	 * Raw reply written by doInBackground and read by onPostExecute; null means the service call
	 * gave no data.
	 */
	private String jsonStr;
	/**
	 * Created in onPreExecute and dismissed and set to null in onPostExecute, so it only exists
	 * while a request is running.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records this screen in the shared static before super.onCreate, so the value is already
		// set when BaseActivity's onCreate runs.
		Constants.logingotopagename = "Reachus";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reachus);
		
		// These header views belong to BaseActivity; this screen shows the back button and title
		// and hides the logo, login and card buttons.
		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		logoimg.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
		mycardbutton.setVisibility(View.GONE);

		menutitle.setText(R.string.reachus_title);

		cancelb = (Button) findViewById(R.id.cancel);
		submit = (Button) findViewById(R.id.submit);
		yourname = (EditText) findViewById(R.id.yourname);
		youremail = (EditText) findViewById(R.id.youremail);
		subject = (EditText) findViewById(R.id.subject);
		yourphone = (EditText) findViewById(R.id.yourphone);
		msg = (EditText) findViewById(R.id.msg);

		cancelb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// CLEAR_TOP removes any activities above an existing Contactus in the stack, and
				// finish() also drops this form.
				Intent intent = new Intent(Reachus.this, Contactus.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only subject and message are required; name, email and phone may be empty and
				// are still sent as empty strings.
				if (checkValidation()) {

					sendyourname = yourname.getText().toString();
					sendyouremail = youremail.getText().toString();
					sendsubject = subject.getText().toString();
					sendmes = msg.getText().toString();
					sendphonenumber = (yourphone.getText().toString());

					// With no network, no task is started and the form keeps its contents so the
					// user can retry.
					if (LibraryHelper.isNetworkAvailable(Reachus.this)) {
						new CallServerData().execute();
					} else {
						Toast.makeText(Reachus.this,
								Constants.networkfailuremsg, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(Reachus.this, getString(R.string.plaeasechechform),
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * Checks every field even after one fails, so hasText runs on both; for example, an empty
	 * subject with a filled message returns false.
	 */
	private boolean checkValidation() {

		boolean ret = true;

		if (!Validation.hasText(subject))
			ret = false;
		if (!Validation.hasText(msg))
			ret = false;

		return ret;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the page name again because another screen may have changed the shared static while
		// this one was in the background.
		Constants.logingotopagename = "Reachus";
	}

	private class CallServerData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Reachus.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			// The dialog cannot be dismissed by the user, which blocks a second submit until
			// onPostExecute closes it.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			// Sends "ar" when the app language is Arabic and "en" for every other language.
			if (Constants.alllocallang.equals("ar")) {
				nameValuePairs.add(new BasicNameValuePair("lang", "ar"));
			} else {
				nameValuePairs.add(new BasicNameValuePair("lang",
						"en"));
			}

			nameValuePairs.add(new BasicNameValuePair("contactname",
					sendyourname));
			nameValuePairs.add(new BasicNameValuePair("contactemail",
					sendyouremail));
			nameValuePairs.add(new BasicNameValuePair("contactsubjct",
					sendsubject));
			nameValuePairs.add(new BasicNameValuePair("contactmsg", sendmes));
			nameValuePairs.add(new BasicNameValuePair("contactphone",
					sendphonenumber));

			// Blocking POST that runs off the UI thread; the reply string, or null, goes to
			// jsonStr for onPostExecute.
			jsonStr = sh
					.makeServiceCall(
							"https://school-portal.example/moetcc/admin/webservices/contactfom/",
							ServiceHandler.POST, nameValuePairs);
			Log.d("Response: ", "> " + jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Dismissal is wrapped because it can throw if the window is already gone; the
				// finally block clears the reference in every case.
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

					JSONObject jsonObj = new JSONObject(jsonStr);
					// "success" is compared as a string; a reply with any value other than "true"
					// or "false" shows no dialog at all.
					if (jsonObj.getString("success").equals(new String("true"))) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								Reachus.this);
						builder.setMessage(R.string.yourmessagesendsuccesfully);
						builder.setCancelable(false);

						builder.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int arg1) {

										// After a successful send, OK returns to Contactus the
										// same way the cancel button does.
										Intent intent = new Intent(
												Reachus.this, Contactus.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();

									}

								});

						AlertDialog alert11 = builder.create();
						alert11.show();

					} else if (jsonObj.getString("success").equals(
							new String("false"))) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								Reachus.this);
						// The server's "errors" value is shown as it is, and the form stays open
						// for correction.
						builder.setMessage(jsonObj.getString("errors"));
						builder.setCancelable(false);

						builder.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int arg1) {
										dialog.cancel();

									}

								});

						AlertDialog alert11 = builder.create();
						alert11.show();

					}

				} catch (JSONException e) {

					// This also catches a missing "success" or "errors" key, since getString
					// throws JSONException when a key is absent.
					e.printStackTrace();
					LibraryHelper.alertmessage("Server Busy",
							getString(R.string.pleasetryagain), Reachus.this);
				}

			} else {
				// A null reply is reported to the user as a network failure.
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				Toast.makeText(Reachus.this, Constants.networkfailuremsg,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
