/*
 * Gathers static helpers for connectivity, alert dialogs, toasts, stream closing, zero-padding,
 * and comparisons of date and time strings with each other or with the device clock. The class
 * extends AppCompatActivity so that its one instance method, setLocale, can call getBaseContext();
 * every other method is static and works only on its arguments. The date comparisons parse strings
 * with SimpleDateFormat or read the current Calendar fields.
 */
package com.valberix.libraries;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class LibraryHelper extends AppCompatActivity
{
	public static boolean isNetworkAvailable(Context ctx)
	{

		ConnectivityManager cm =
				(ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null)
		{
			// There are no active networks.
			return false;
		} else if (netInfo.isConnected())
			return true;
		else
			return false;
	}

	public static void alertmessage(String title, String showAlertmsg, Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(showAlertmsg);
		builder.setPositiveButton(android.R.string.ok, null);
		// show() must come before findViewById because the message TextView exists only once the
		// dialog has been created; the OK button has no listener and simply dismisses the dialog.
		AlertDialog dialog = builder.show();
		TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);

	}

	/** Closes each stream that was opened, as a finally block does after a failed read or write. */
	public static void closeQuietly(Closeable... streams)
	{
		for (Closeable stream : streams)
		{
			// Each close has its own try, so an IOException from one stream is ignored and the
			// remaining streams are still closed.
			try
			{
				if (stream != null)
					stream.close();
			} catch (IOException e)
			{
			}
		}
	}

	public static void ShowToast(Context context, String Msg, int flag)
	{
		// flag is passed through as the toast duration, such as Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		Toast toast = Toast.makeText(context, Msg, flag);
		toast.show();

	}

	public static Boolean chkdate(int y, int m, int d)
	{

		Calendar c = Calendar.getInstance();
		int cy = c.get(Calendar.YEAR);
		int cm = c.get(Calendar.MONTH);
		int cd = c.get(Calendar.DATE);
		Boolean flg = false;
		// m is 1-based while Calendar.MONTH is 0-based, hence m - 1; the result is true when the
		// given day is today or later, so month 3 of the current year is matched against Calendar
		// month 2.
		if (cy < y || (cy == y && (cm < m - 1 || (cm == m - 1 && cd <= d))))
			flg = true;
		return flg;
	}

	public static Boolean chktime(int ch, int cm, int y, int m, int d)
	{
		Boolean flg = true;
		Calendar c = Calendar.getInstance();
		int ct = c.get(Calendar.HOUR_OF_DAY);
		int cmin = c.get(Calendar.MINUTE);
		int cy = c.get(Calendar.YEAR);
		// Unlike in chkdate, m is compared directly with this 0-based Calendar.MONTH value.
		int cmond = c.get(Calendar.MONTH);
		int cd = c.get(Calendar.DATE);

		// the whole date is compared: an earlier day has passed, today depends on the time
		if (y < cy || (y == cy && (m < cmond || (m == cmond && d < cd))))
		{
			flg = false;
		}
		else if (y == cy && m == cmond && d == cd)
		{
			// On today's date the result stays true while the given hour and minute are now or
			// later; an earlier hour, or the same hour with an earlier minute, gives false.
			if (ct > ch)
				flg = false;
			else if (ct == ch)
				if (cmin > cm)
					flg = false;
		}
		return flg;
	}


	public static Boolean check_avail_time(String st,String et,String nt) {
		Boolean res=false;
		Date start_time =null,end_time=null,now = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			start_time = format.parse(st);
			end_time = new SimpleDateFormat("HH:mm:ss").parse(et);
			now = new SimpleDateFormat("HH:mm:ss").parse(nt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(start_time);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(end_time);
		Calendar c3 = Calendar.getInstance();
		c3.setTime(now);
		// after and before are strict, so a time equal to st or et returns false; all three
		// strings parse onto the same base day, so only the time of day decides.
		if(c3.getTime().after(c1.getTime()) && c3.getTime().before(c2.getTime())){
			res=true;
		}
		return res;

	}


	public static String pad(int c) {
		String formnumber = c + "";
		// Single digits get a leading zero: 7 gives "07", while 12 stays "12".
		if (c < 10) {
			formnumber = "0" + c;
		}
		return formnumber;
	}

	public static Boolean compare_date_and_time(String pattern, String startDate, String endDate)
	{
		Boolean dflag=false;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date1 = null, date2 = null;

		try
		{
			date1 = sdf.parse(startDate);
			date2 = sdf.parse(endDate);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		// True only when endDate is strictly after startDate; equal values give false.
		if (date2.after(date1))
		{
			dflag=true;
		}
		return dflag;

	}

	public void setLocale(String lang) 
	{
		 Locale locale = new Locale(lang);
	        // Locale.setDefault changes the default for the whole process, while
	        // updateConfiguration applies the language only to this activity's base context
	        // resources.
	        Locale.setDefault(locale);
	        Configuration config = new Configuration();
	        config.locale = locale;
	        getBaseContext().getResources().updateConfiguration(config,
	        getBaseContext().getResources().getDisplayMetrics());
	}

	public static Boolean Checkdatebetweentwodate(String selectdate,String startdate,String enddate)
	{

		Boolean f = false;
		Date date1=null,date2=null,date3=null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format11 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		try
		{
			date1 =format.parse(selectdate);
			date2 =format.parse(startdate);
			// enddate is parsed with slashes between date parts, while the other two strings use
			// hyphens.
			date3 =format11.parse(enddate);


		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		int r1=date1.compareTo(date2);
		int r2=date3.compareTo(date1);
		// Each compareTo gives the sign of a gap, so the product is non-negative when selectdate
		// lies between startdate and enddate inclusive; r1 = 1 and r2 = 1 give true, and a
		// selectdate after enddate gives r2 = -1 and false. If startdate is after enddate, a
		// selectdate between them gives -1 * -1 = 1 and also returns true.
		int res=r1*r2;
		if (res >= 0)
		{
			f=true;

		} else if (res < 0)
		{

			f=false;

		}

		return f;
	}


}
