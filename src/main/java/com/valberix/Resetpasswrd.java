/*
 * Lets a logged-in user change their password: it reads the stored user_id and validates the old,
 * new and confirm fields as they are typed. On submit, all three fields must be non-empty and the
 * new password must match the confirmation before CallServerData posts the language, user_id, old
 * password and new password. The reply's "success" value selects the next step. On success, a
 * dialog offers to log out by clearing the stored login data, or to stay logged in; both choices
 * restart Mainmenu as a fresh task. On failure, a dialog shows a message taken from a nested JSON
 * "errors" object.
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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

public class Resetpasswrd extends BaseActivity {

	Button sendpassword, cancel;
	EditText email, name, mobilenumber, password, oldpassword, cpassword, cpr;
	validation Validation = new validation();
	/**
	 * Values copied from the fields at submit time so the background task never reads views; ids
	 * holds the stored user_id, or "" if none is saved.
	 */
	String getsendcpassword = "", getsendpassword = "", ids = "", sendoldpassword = "";
	private String jsonStr;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so BaseActivity's onCreate already sees this page name.
		Constants.logingotopagename = "Resetpasswrd";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpasswrd);
		notificationbutton.setVisibility(View.GONE);
		backbutton.setVisibility(View.VISIBLE);
		menutitle.setVisibility(View.VISIBLE);
		logoimg.setVisibility(View.GONE);
		settingbutton.setVisibility(View.GONE);
		loginbutton.setVisibility(View.GONE);
		mycardbutton.setVisibility(View.GONE);
		menutitle.setText(R.string.changepassword);

		SharedPreferences sharedPreferences = getSharedPreferences(
				Constants.PREF_NAME, Context.MODE_PRIVATE);

		// Falls back to "" when no user_id is stored, and that empty id is then sent to the server
		// unchanged.
		ids = sharedPreferences.getString("user_id", "");
		
		oldpassword = (EditText) findViewById(R.id.oldpassword);
		password = (EditText) findViewById(R.id.password);
		cpassword = (EditText) findViewById(R.id.cpassword);
		sendpassword = (Button) findViewById(R.id.setpassword);
		cancel = (Button) findViewById(R.id.cancel);

		// Arabic text is aligned to the end (right) of each password field; every other language
		// aligns to the start.
		if (Constants.alllocallang.equals("ar")) {
			oldpassword.setGravity(Gravity.END);
		} else {
			oldpassword.setGravity(Gravity.START);
		}
		if (Constants.alllocallang.equals("ar")) {
			password.setGravity(Gravity.END);
		} else {
			password.setGravity(Gravity.START);
		}
		if (Constants.alllocallang.equals("ar")) {
			cpassword.setGravity(Gravity.END);
		} else {
			cpassword.setGravity(Gravity.START);
		}

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel behaves exactly like the system back key.
				onBackPressed();
			}
		});
		password.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

				String chechpassword = password.getText().toString();
				String cpassword1 = cpassword.getText().toString();

				// A non-empty new password shorter than 6 characters is flagged; for example,
				// "abc" gets the minimum-length error and takes focus.
				if (s.length() > 0 && chechpassword.length() < 6) {
					password.setError(getText(R.string.pleaseentermindi));
					password.requestFocus();
				} else if (!cpassword1.equals("") && !cpassword1.equals("")) {
					// Once the confirmation has text, a match clears the confirm field's error and
					// a mismatch puts the error on the password field.
					if (cpassword1.equals(chechpassword)) {
						cpassword.setError(null);
					} else {
						password.setError(getText(R.string.passwornotmatckh));
					}
				}
			}
		});
		oldpassword.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

				String chechpassword = oldpassword.getText().toString();

				// The old password must be 6 to 16 characters: 3 characters gives the minimum
				// error, 17 gives the maximum error, and an empty field shows nothing.
				if (s.length() > 0 && chechpassword.length() < 6) {
					oldpassword.setError(getText(R.string.pleaseentermindi));
					oldpassword.requestFocus();
				} else if (chechpassword.length() > 16) {
					oldpassword.setError(getText(R.string.pleaseentermaxdi));
					oldpassword.requestFocus();
				}
			}
		});
		cpassword.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

				String cphechpassword = cpassword.getText().toString();
				String chechpassword = password.getText().toString();

				// This tests the new password's length, not the confirmation's, so typing a
				// confirmation while the new password is under 6 characters flags the confirm
				// field.
				if (s.length() > 0 && chechpassword.length() < 6) {
					cpassword.setError(getText(R.string.pleaseentermindi));
					cpassword.requestFocus();
				} else if (cphechpassword.equals(chechpassword)) {
					password.setError(null);
				} else if (!cphechpassword.equals(chechpassword)) {
					cpassword.setError(getText(R.string.passwornotmatckh));
					cpassword.requestFocus();

				} else if (!chechpassword.equals("")) {
					if (cphechpassword.equals(chechpassword)) {
						password.setError(null);
					} else {
						cpassword.setError(getText(R.string.passwornotmatckh));
					}
				}
			}
		});

		sendpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (checkValidation()) {

					getsendpassword = password.getText().toString();
					getsendcpassword = cpassword.getText().toString();
					sendoldpassword = oldpassword.getText().toString();
					
					// Checked again on submit because the watchers only show errors and do not
					// block sending.
					if (getsendcpassword.equals(getsendpassword)) {

						if (LibraryHelper
								.isNetworkAvailable(Resetpasswrd.this)) {
							new CallServerData().execute();
						} else {
							Toast.makeText(Resetpasswrd.this,
									Constants.networkfailuremsg,
									Toast.LENGTH_LONG).show();
						}

					} else {
						String messg = getString(R.string.passworddonotmatchenter);
						Toast.makeText(Resetpasswrd.this, messg,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Only checks that each field is non-empty; the watchers' length limits are not enforced here,
	 * so a 3-character new password that matches its confirmation is still sent.
	 */
	private boolean checkValidation() {

		boolean ret = true;
		
		if (!Validation.hasText(password))
			ret = false;
		if (!Validation.hasText(cpassword))
			ret = false;
		if (!Validation.hasText(oldpassword))
			ret = false;

		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resets the shared flag whenever this screen leaves the foreground.
		Constants.resetflag = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the page name again because another screen may have changed it while this one was
		// hidden.
		Constants.logingotopagename = "Resetpasswrd";
	}

	private class CallServerData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Resetpasswrd.this);
			pDialog.setMessage(getText(R.string.pleasewait));
			// A non-cancelable dialog blocks further taps until the reply is handled.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					3);

			if (Constants.alllocallang.equals("ar")) {
				nameValuePairs.add(new BasicNameValuePair("lang", "ar"));
			} else {
				nameValuePairs
						.add(new BasicNameValuePair("lang", "en"));
			}

			nameValuePairs.add(new BasicNameValuePair("user_id",
					ids));
			nameValuePairs.add(new BasicNameValuePair("oldpassword",
					sendoldpassword));
			// The confirmation value is sent as the new password; the submit check has already
			// made sure it equals the password field.
			nameValuePairs.add(new BasicNameValuePair("newpassword",
					getsendcpassword));

			// Blocking POST on the background thread; jsonStr is null when no data comes back.
			jsonStr = sh.makeServiceCall(
					"https://school-portal.example/moetcc/admin/webservices/change_password",
					ServiceHandler.POST, nameValuePairs);
			Log.d("Response: ", "> " + jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Dismissal can throw if the window has gone, so it is guarded; finally makes sure
				// the reference is cleared either way.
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
					if (jsonObj.getString("success").equals(new String("true"))) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								Resetpasswrd.this);

						builder.setMessage(getText(R.string.passwordchanedlogout));
						builder.setCancelable(false);

						// The button labelled "yes" logs the user out: the positive and negative
						// slots are used in reverse of their labels here.
						builder.setNegativeButton(R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int arg1) {

										SharedPreferences sharedPreferences = getSharedPreferences(
												Constants.PREF_NAME,
												Context.MODE_PRIVATE);

										SharedPreferences.Editor editor = sharedPreferences
												.edit();
										// Clears the login state but keeps the current language;
										// commit() writes synchronously, so Mainmenu reads the
										// cleared values when it starts.
										editor.putBoolean("AlreadyRegister",
												false);

										editor.putString("lang",
												Constants.alllocallang);
										editor.putString("user_id", "");
										editor.putString("username", "");
										editor.putString("name_ar", "");
										editor.putString("user_id", "");
										editor.putString("schools_school_id", "");
										editor.putString("contact", "");
										editor.putString("type_of_card", "");
										editor.putString("app_first", "no");
										Constants.loginmenucountcreate = 1;
										islog = false;

										editor.commit();
									
										Intent intent = new Intent(
												Resetpasswrd.this,
												Mainmenu.class);
										// NEW_TASK together with CLEAR_TASK empties the back
										// stack, so back cannot return to this screen or any
										// logged-in screen.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
										finish();
										dialog.cancel();

									}

								});
						builder.setPositiveButton(R.string.Cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int arg1) {
										
										Intent intent = new Intent(
												Resetpasswrd.this,
												Mainmenu.class);
										// Staying logged in still restarts Mainmenu as a fresh
										// task, with its shared counter set first.
										Constants.mainmenucountcreate=1;
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
										finish();
										dialog.cancel();

									}

								});

						AlertDialog alert11 = builder.create();
						alert11.show();

					} else if (jsonObj.getString("success").equals(
							new String("false"))) {
						// "errors" holds a nested object whose text is parsed again; for example,
						// {"success":"false","errors":{"message":"Wrong"}} shows "Wrong".
						String error = jsonObj.getString("errors");
						jsonObj = new JSONObject(error);
						String message = jsonObj.getString("message");
						AlertDialog.Builder builder = new AlertDialog.Builder(
								Resetpasswrd.this);
						builder.setMessage(message);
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

					// A bad reply, a missing key or an "errors" value that is not a JSON object
					// ends here with a retry alert that has an empty title.
					e.printStackTrace();
					LibraryHelper
							.alertmessage("",
									getString(R.string.pleasetryagain),
									Resetpasswrd.this);
				}

			} else {
				// A null reply is reported as a network failure; the entered passwords stay in
				// place so the user can retry.
				Log.e("ServiceHandler", "Couldn't get any data from the url");
				Toast.makeText(Resetpasswrd.this,
						Constants.networkfailuremsg, Toast.LENGTH_LONG).show();
			}

		}
	}
}
