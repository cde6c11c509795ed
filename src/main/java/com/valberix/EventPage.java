/*
 * Shows a month grid of events loaded from a web service and lets the user copy an event into the
 * device calendar. Each fetch runs calendarUpdater, which starts CallServerData. Its background
 * step parses the "all_events" JSON into string maps and appends them to the shared arraylist, one
 * map per day an event covers. Its UI step hands their start dates to the CalendarAdapter as day
 * markers. The month arrows clear arraylist and fetch again. Tapping a day opens a dialog whose
 * button checks the calendar provider for a matching title and description before inserting a new
 * event.
 */
package com.valberix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valberix.libraries.Calender.CalendarAdapter;
import com.valberix.libraries.Calender.NonScrollListView;
import com.valberix.libraries.Constants;
import com.valberix.libraries.Helper;
import com.valberix.libraries.LibraryHelper;
import com.valberix.libraries.ServiceHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen built on BaseActivity, whose toolbar views are configured in onCreate. The click
 * listeners, the Runnable and the AsyncTask share state through instance fields, so arraylist,
 * items and month are read and written from several places.
 */
public class EventPage extends BaseActivity {
    View rootView;
    /**
     * Event maps, one per day an event covers, keyed by names such as start_date, title,
     * event_add, strtime and strendtime. The background task appends to it. The month arrows and
     * off-day taps clear it. The grid click and ItemFilter read it.
     */
    ArrayList<HashMap<String, String>> arraylist;

    /**
     * month is the month on screen and is changed in place by setNextMonth and setPreviousMonth.
     * itemmonth starts as a separate copy and is moved forward one day per entry in onPostExecute.
     */
    public GregorianCalendar month, itemmonth;// calendar instances.

    /**
     * Grid adapter built on month; onPostExecute passes it the marker list and redraws it on the
     * main thread.
     */
    public CalendarAdapter adapter;// adapter instance
    /**
     * Runs calendarUpdater on the main thread, and each post leads to a fresh server fetch.
     */
    public Handler handler;// for grabbing some event values for showing the dot
    // marker.
    public ArrayList<String> items; // container to store calendar items which
    // needs showing the event marker
    ArrayList<String> event;
    /**
     * Recreated on every grid tap. desc collects the titles of events on the tapped date and is
     * set back to null once the tap is handled.
     */
    ArrayList<String> date;
    ArrayList<String> desc;
    LinearLayout rLayout;
    LinearLayout eventslin;
    MyMenuArrayAdapter madapter;
    NonScrollListView my_listview;
    /**
     * Holds the "all_events" array from the latest response; doInBackground reads its entries by
     * index.
     */
    JSONArray jObjhomes;
    List g_imageurl;
    /**
     * Raw response text of the last fetch. When it is null, parsing is skipped.
     */
    private String jsonStr;
    String noendtime = "";
    String allcat = "";
    String allgall = "";
    String selectid = "";
    JSONArray allimag = new JSONArray();

    String id_n = "",
            title_n = "", message_n = "", event_day_n = "", date_start_n = "",
            date_end_n = "", time_n = "", timeago_n = "", endtime_n = "",
            type_n = "", name_n = "", image_n = "", dc_id_n = "",
            preacher_id_n = "", likes_received_n = "",
            visitor_profile_n = "", external_link_n = "",
            register_require_n = "", announcment_id_n = "",
            created_date_n = "", et_id_n = "", event_type_n = "",
            can_click_n = "", status_et_n = "", created_date_et_n = "",
            dc_id_dis_n = "", category_name_n = "", status_dis_n = "",
            created_date_dis_n = "";
    /**
     * Static, so every instance shares it; it is set each time initImageLoader runs.
     */
    private static DisplayImageOptions imageOptions2;
    String sharedata = "";
    private ArrayList<HashMap<String, String>> nlist;
    private ArrayList<HashMap<String, String>> mylist;
    private ArrayList<HashMap<String, String>> imagelist;
    private ProgressDialog pDialog;
    ImageView bg;
    Button viewall;
    /**
     * Set to true in onCreate. ItemFilter collects matches only while it is true and otherwise
     * returns an empty result.
     */
    Boolean datewise;

    /**
     * Holds a yyyy-MM-dd string. calendarUpdater sets it to today on each fetch, and a grid tap
     * sets it to the tapped cell's date before matching events.
     */
    String selecteddate;
    long timeInMilliseconds;
    long etimeInMilliseconds;
    String title21, stime21, etime21, des21;
    public JSONArray jObj;
    private static String[] PERMISSIONS_CALENDAR = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
    };
    /**
     * Request code that requestPermission sends and onRequestPermissionsResult matches; other
     * codes fall through that switch untouched.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    // for permission
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written here and again in onResume, so the shared value names this page both on creation
        // and whenever the screen comes back to the front.
        Constants.logingotopagename = "EventPage";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_page);

        // These toolbar views come from BaseActivity; this screen shows the back button and title
        // and hides the logo, login and card buttons.
        backbutton.setVisibility(View.VISIBLE);
        menutitle.setVisibility(View.VISIBLE);
        logoimg.setVisibility(View.GONE);
        loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);

        menutitle.setText(R.string.mainmenu_Events);

        // Must exist before the first fetch starts, because doInBackground appends to it.
        arraylist = new ArrayList<HashMap<String, String>>();

        datewise = true;
        jObjhomes = new JSONArray();
        viewall = findViewById(R.id.viewall);

        rLayout = findViewById(R.id.text);
        eventslin = findViewById(R.id.eventslin);

        // Starts at the current date. itemmonth is a clone, so moving it later leaves month
        // untouched.
        month = (GregorianCalendar) GregorianCalendar.getInstance();
        itemmonth = (GregorianCalendar) month.clone();

        items = new ArrayList<String>();
        imagelist = new ArrayList<HashMap<String, String>>();
        // The adapter receives the same month object that the arrow handlers later change;
        // refreshCalendar then calls refreshDays so it rebuilds its cells.
        adapter = new CalendarAdapter(this, month);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(adapter);

        Helper.getGridViewSizeevent(gridview, 7);

        bg = findViewById(R.id.bg);

        g_imageurl = new ArrayList();

        handler = new Handler();
        // Posting rather than calling directly delays the first fetch until onCreate has returned
        // and the main thread takes the message. calendarUpdater then starts CallServerData.
        handler.post(calendarUpdater);

        TextView title = (TextView) findViewById(R.id.title1);
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

        RelativeLayout previous = (RelativeLayout) findViewById(R.id.previous);

        previous.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setPreviousMonth();
                // The loop clears the list on its first pass, so the list ends empty whatever its
                // size. refreshCalendar then fetches the events again, so the dots and tap results
                // come from a new load.
                for (int i = 0; i < arraylist.size(); i++) {
                    arraylist.clear();
                }
                refreshCalendar();
            }
        });

        viewall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the Event_listing screen; the intent carries none of this screen's state.
                Intent mainIntent = new Intent(EventPage.this, Event_listing.class);
                startActivity(mainIntent);
            }
        });

        RelativeLayout next = (RelativeLayout) findViewById(R.id.next);

        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextMonth();
                // Same sequence as the previous-month arrow, with an extra notifyDataSetChanged
                // before the list is emptied; refreshCalendar notifies the adapter again after
                // refreshDays.
                adapter.notifyDataSetChanged();
                for (int i = 0; i < arraylist.size(); i++) {
                    arraylist.clear();
                }
                refreshCalendar();
            }
        });


        gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v,
                                    int position, long id) {
                // Removes any views left in the text container by an earlier tap.
                if (rLayout.getChildCount() > 0) {
                    rLayout.removeAllViews();
                }

                desc = new ArrayList<String>();
                date = new ArrayList<String>();
                ((CalendarAdapter) parent.getAdapter()).setSelected(v);
                String selectedGridDate = CalendarAdapter.dayString
                        .get(position);
                String[] separatedTime = selectedGridDate.split("-");
                String gridvalueString = separatedTime[2].replaceFirst("^0*",
                        "");// taking last part of date. ie; 2 from 2012-12-02.
                // The day part is parsed as a number: for a day part of "09" the regex drops the
                // leading zero and gridvalue becomes 9.
                int gridvalue = Integer.parseInt(gridvalueString);
                // the loaded events, searched below even after a month change clears the list
                ArrayList<HashMap<String, String>> dayevents = new ArrayList<HashMap<String, String>>(arraylist);
                // navigate to next or previous month on clicking offdays.
                if ((gridvalue > 10) && (position < 8)) {
                    setPreviousMonth();
                    arraylist.clear();
                    refreshCalendar();
                } else if ((gridvalue < 7) && (position > 28)) {
                    setNextMonth();
                    arraylist.clear();
                    refreshCalendar();
                }

                ((CalendarAdapter) parent.getAdapter()).setSelected(v);


                // Gathers the titles of events whose date part equals the tapped date. The exact
                // string comparison needs the same yyyy-MM-dd form on both sides.
                for (int i = 0; i < dayevents.size(); i++) {
                    if (dayevents.get(i).get("start_date")
                            .equals(selectedGridDate)) {
                        desc.add(dayevents.get(i).get("title"));
                    }
                }

                // Replaces the today value set by calendarUpdater, so until the next fetch
                // selecteddate names the tapped day.
                selecteddate = selectedGridDate;

                // datas refers to the same snapshot as dayevents; it is not a new copy.
                ArrayList<HashMap<String, String>> datas = dayevents;
                ArrayList<HashMap<String, String>> sendlist = new ArrayList<>();

                int sizedatas = datas.size();
                String selectedDateLower = selecteddate.toString().toLowerCase();
                // Collects the events on the tapped day, comparing in lower case. When several
                // events share a day, only the first in load order is shown in the dialog and used
                // by its button.
                for (int i = 0; i < sizedatas; i++) {
                    if (datas.get(i).get("start_date").toLowerCase().equals(selectedDateLower)) {
                        sendlist.add(datas.get(i));
                    }
                }

                if (sendlist.size() < 0) {
                    Log.d("Response: ", "> " + sendlist);
                } else {
                    // With no events on the day, the tap only logs the empty list and no dialog
                    // opens.
                    if (sendlist.isEmpty()) {
                        Log.d("Response: ", "> " + sendlist);
                    } else {
                        // The dialog content is inflated without a parent, because the AlertDialog
                        // built below supplies the container.
                        final View dialoglayout = getLayoutInflater().inflate(R.layout.alert_eventpage_list, null);
                        Button close = (Button) dialoglayout.findViewById(R.id.close);
                        final Button attend = (Button) dialoglayout.findViewById(R.id.attend);
                        TextView event_type = (TextView) dialoglayout.findViewById(R.id.event_type);

                        // A shared language setting of "ar" selects the title_ar field; any other
                        // value shows title.
                        if (Constants.alllocallang.equals("ar")) {
                            event_type.setText(sendlist.get(0).get("title_ar"));
                        } else {
                            event_type.setText(sendlist.get(0).get("title"));
                        }

                        // The listener captures sendlist, so the event added to the device
                        // calendar is its first entry at the moment the button is pressed.
                        attend.setOnClickListener(new OnClickListener() {
                            @SuppressLint({"NewApi", "SimpleDateFormat"})
                            @Override
                            public void onClick(View v) {
                                // event_add was set to "no" during loading when the relevant day
                                // was already before today, so a past event shows a closed message
                                // instead of being added.
                                if (sendlist.get(0).get("event_add").equals("no")) {
                                    LibraryHelper.alertmessage(getResources().getString(R.string.event_add_success_title), "Events Date is Closed", EventPage.this);
                                } else {


                                    String st = "" + sendlist.get(0).get("event_id").split("-")[0];
                                    // strtime and strendtime are the time parts of the server's
                                    // start_date and end_date. Each must split into three
                                    // colon-separated parts: hour, minute and second.
                                    String startTime = sendlist.get(0).get("strtime");
                                    String endTime = sendlist.get(0).get("strendtime");
                                    String startdate = sendlist.get(0).get("start_date");
                                    String[] startTimeParts = startTime.split(":");
                                    String startHour = startTimeParts[0];
                                    String startMinute = startTimeParts[1];
                                    String startSecond = startTimeParts[2];
                                    String[] endTimeParts = endTime.split(":");
                                    String endHour = endTimeParts[0];
                                    String endMinute = endTimeParts[1];
                                    String endSecond = endTimeParts[2];
                                    String[] dateParts = startdate.split("-");
                                    String yearText = dateParts[0];
                                    String monthText = dateParts[1];
                                    String dayText = dateParts[2];
                                    // Calendar months count from 0, so a month text of "03"
                                    // becomes index 2, which is March.
                                    int intdate = Integer.parseInt(dayText);
                                    int intdatejan = Integer.parseInt(monthText);
                                    intdatejan -= 1;
                                    int monthIndex = intdatejan;
                                    int year = Integer.parseInt(yearText);
                                    Calendar calendar_s = Calendar.getInstance();
                                    // Both calendars take the event's start_date, so the end time
                                    // falls on the same day as the start. For a multi-day event,
                                    // each per-day map carries its own date, so the day tapped is
                                    // the day written.
                                    calendar_s.set(year, monthIndex, intdate);
                                    calendar_s.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour));
                                    calendar_s.set(Calendar.MINUTE, Integer.parseInt(startMinute));
                                    // Any fractional part after a dot is dropped from the seconds,
                                    // so "09:30:15.0" sets 15 seconds; parseInt would reject the
                                    // text with the fraction left in.
                                    calendar_s.set(Calendar.SECOND, Integer.parseInt(startSecond.split("\\.")[0]));
                                    Calendar calendar_se = Calendar.getInstance();
                                    calendar_se.set(year, monthIndex, intdate);
                                    calendar_se.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour));
                                    calendar_se.set(Calendar.MINUTE, Integer.parseInt(endMinute));
                                    calendar_se.set(Calendar.SECOND, Integer.parseInt(endSecond.split("\\.")[0]));

                                    try {
                                        // The description joins the date and the content around "
                                        // : ". The same text is used both to search for an
                                        // existing calendar entry and to store a new one, so a
                                        // second tap on the same event finds the first copy
                                        // instead of adding another.
                                        String name = sendlist.get(0).get("title");
                                        String addr = sendlist.get(0).get("start_date") + " : " + sendlist.get(0).get("content");

                                        Uri eventUri;
                                        if (Integer.parseInt(Build.VERSION.SDK) >= 8 || Integer.parseInt(Build.VERSION.SDK) <= 13)
                                            eventUri = Uri.parse("content://com.android.calendar/events");
                                        else if (Integer.parseInt(Build.VERSION.SDK) >= 14)
                                            eventUri = CalendarContract.Events.CONTENT_URI;
                                        else
                                            eventUri = Uri.parse("content://calendar/events");
                                        // Column order matters because the cursor is read by
                                        // index: 0 for _id, 1 and 2 for start and end in epoch
                                        // milliseconds, 4 for title and 5 for description.
                                        String[] EVENT_PROJECTION = new String[]{
                                                "_id",
                                                "dtstart",
                                                "dtend",
                                                "rrule",
                                                "title",
                                                "description"
                                        };


                                        // The question marks are bound to selectionArgs in order,
                                        // so the title and description text are passed as values
                                        // rather than written into the clause.
                                        String selection = "title = ? AND description = ?  ";

                                        String[] selectionArgs = new String[]{
                                                name, addr};
                                        // The query returns the calendar rows whose title and
                                        // description are equal to these strings, and the count
                                        // decides between reporting the event as present and
                                        // inserting it.
                                        Cursor cursor = getContentResolver().query(eventUri, EVENT_PROJECTION, selection, selectionArgs, null);

                                        // an event with the same title and description is already in the calendar
                                        if (cursor.getCount() > 0) {
                                            String eid = "";
                                            if (cursor.moveToFirst()) {
                                                eid = ((cursor.getString(0)));
                                                cursor.getColumnNames();
                                                name = cursor.getString(4);
                                                addr = cursor.getString(5);
                                                final Date sd = new Date(cursor.getLong(1));
                                                final Date ed = new Date(cursor.getLong(2));
                                            }
                                            // A match counts as already added: the cursor is
                                            // closed and the same success alert as for a fresh
                                            // insert is shown, so repeated taps look alike to the
                                            // user.
                                            cursor.close();
                                            LibraryHelper.alertmessage(getResources().getString(R.string.event_add_success_title), getResources().getString(R.string.event_add_success_msg), EventPage.this);
                                        } else {
                                            cursor.close();
                                            // The values give start and end in epoch milliseconds,
                                            // the title and description matched above, an alarm
                                            // flag and the device's default time-zone ID. The
                                            // calendar provider expects a time zone for events
                                            // that are not all-day.
                                            ContentResolver cr = getApplicationContext().getContentResolver();
                                            ContentValues values = new ContentValues();
                                            values.put(CalendarContract.Events.DTSTART, calendar_s.getTimeInMillis());
                                            values.put(CalendarContract.Events.DTEND, calendar_se.getTimeInMillis());
                                            values.put(CalendarContract.Events.TITLE, name);
                                            values.put(CalendarContract.Events.DESCRIPTION, addr);
                                            values.put(CalendarContract.Events.HAS_ALARM, 1);
                                            values.put(CalendarContract.Events.CALENDAR_ID, 1);
                                            values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
                                            System.out.println(Calendar.getInstance().getTimeZone().getID());
                                            // Without WRITE_CALENDAR the handler returns here,
                                            // with no insert and no message. The permission is
                                            // requested in onCreate through requestPermission.
                                            if (ActivityCompat.checkSelfPermission(EventPage.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            // The returned Uri ends with the new row's ID;
                                            // getLastPathSegment extracts it and parseLong turns
                                            // it into a number for the log.
                                            Uri insertedUri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                                            long event_id = Long.parseLong(insertedUri.getLastPathSegment());
                                            Log.d("Event_Id", "" + event_id);
                                            LibraryHelper.alertmessage(getResources().getString(R.string.event_add_success_title), getResources().getString(R.string.event_add_success_msg), EventPage.this);
                                        }
                                    } catch (Exception e) {
                                        // Any exception in the block, such as a refused query or a
                                        // failed parse, ends here with a try-again alert, and the
                                        // screen stays open.
                                        e.printStackTrace();
                                        LibraryHelper.alertmessage(getResources().getString(R.string.event_add_success_title), getString(R.string.pleasetryagain), EventPage.this);
                                    }
                                }
                            }
                        });

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EventPage.this);
                        // Because the dialog is not cancelable, back presses and outside taps
                        // leave it open; only the close button dismisses it.
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setView(dialoglayout);
                        final AlertDialog b = alertDialogBuilder.create();
                        close.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                b.dismiss();
                            }
                        });
                        b.show();
                    }
                }
                if (desc.size() > 0) {
                    for (int i = 0; i < desc.size(); i++) {
                    }
                }

                desc = null;

            }
        });
        // Asks for both calendar permissions each time the activity is created, including after
        // the recreate in onResume.
        requestPermission();

    }

    @Override
    public void onResume() {
        super.onResume();
        // When the shared flag is 1, it is reset to 0 before recreate(), so the rebuilt activity's
        // own onResume finds 0 and does not recreate again.
        if (Constants.eventlangflag1 == 1) {
            Constants.eventlangflag1 = 0;
            recreate();
        }

        Constants.logingotopagename = "EventPage";
    }

    private void requestPermission() {
        // Write and read are requested together. The answers arrive in onRequestPermissionsResult
        // under PERMISSION_REQUEST_CODE, in the same order as requested.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults follows the requested order: index 0 for WRITE_CALENDAR, index 1
                // for READ_CALENDAR. An empty array means the request was interrupted.
                if (grantResults.length > 0) {
                    boolean writeCalendarAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readCalendarAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }


    protected void setNextMonth() {
        // At the year's last month the calendar wraps to day 1 of the first month of the next
        // year: index 11 goes to index 0 and the year goes up by one. Otherwise only the month
        // field is raised by one.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) + 1),
                    month.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            month.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) + 1);
        }

    }

    protected void setPreviousMonth() {
        // Mirror of setNextMonth. At the first month it moves to day 1 of the last month of the
        // previous year; otherwise it lowers the month field by one.
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMinimum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) - 1),
                    month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            month.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) - 1);
        }

    }

    protected void showToast(String string) {
        // Shows a short toast on this activity.
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();

    }

    public void refreshCalendar() {
        TextView title = (TextView) findViewById(R.id.title1);

        // Order matters: the adapter rebuilds its days for the changed month before the view is
        // notified. The posted calendarUpdater then reloads events so the dot markers can follow.
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        handler.post(calendarUpdater); // generate some calendar items

        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
    }

    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {

            // The markers are emptied before each fetch, and onPostExecute refills them from
            // arraylist. Callers clear arraylist beforehand when changing months.
            items.clear();
            // Locale.US keeps the digits plain ASCII, so the string has the same yyyy-MM-dd form
            // as the event dates it is compared with.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            selecteddate = df.format(new Date());
            // Each run creates a new task, because an AsyncTask instance can be executed only
            // once.
            new CallServerData().execute();
        }
    };

    /**
     * doInBackground runs on a worker thread and fills arraylist. onPostExecute runs on the main
     * thread afterwards and turns arraylist into calendar markers.
     */
    private class CallServerData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    3);

            String url = "http://portal.example/admin/webservices/events";

            // Posts to the events service. A null response skips parsing, logs an error and leaves
            // arraylist as it was.
            jsonStr = sh.makeServiceCall(url,
                    ServiceHandler.POST, nameValuePairs);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    // Expects an object with an "all_events" array. If that key is missing or the
                    // text is not valid JSON, the outer catch prints the error and nothing from
                    // this response is added.
                    JSONObject jsono = new JSONObject(jsonStr);

                    // Replaced by the new array on each fetch.
                    jObjhomes = jsono.getJSONArray("all_events");

                    for (int i = 0; i < jObjhomes.length(); i++) {
                        // Each event is parsed in its own try, so a missing key or an unparsable
                        // date skips that event while the loop goes on. For a multi-day event,
                        // maps added before the failure stay in the list.
                        try {
                            JSONObject c = jObjhomes.getJSONObject(i);

                            String start = c.getString("start_date"),
                                    end = c.getString("end_date");

                            // Both values are split on a space, so "yyyy-MM-dd HH:mm:ss" gives the
                            // date in part 0 and the time in part 1.
                            String[] start_parts = start.split(" ");
                            String[] end_parts = end.split(" ");
                            String eCompdata = "" + end_parts[0];
                            // sCompdata and sCompdata22 are the start and end dates; equal dates
                            // take the single-map path below.
                            String sCompdata = "" + start_parts[0];
                            String sCompdata22 = "" + end_parts[0];
                            String eTimedata = "" + end_parts[1];
                            String sTimedata = "" + start_parts[1];

                            // event starts and ends on the same day
                            if (sCompdata.equals(sCompdata22)) {


                                HashMap<String, String> map;
                                map = new HashMap<String, String>();
                                // Current date
                                SimpleDateFormat sdfDate = new SimpleDateFormat(
                                        "yyyy-MM-dd");
                                Date now = new Date();
                                String strDate = sdfDate.format(now);
                                Date date1 = null;
                                try {
                                    date1 = sdfDate.parse(strDate);
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }
                                String d3 = eCompdata;
                                Date date2 = null;
                                try {
                                    date2 = sdfDate.parse(d3);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("date1 : "
                                        + sdfDate.format(date1));
                                System.out.println("date2 : "
                                        + sdfDate.format(date2));
                                // event_add is "no" only when today is after the end date; an end
                                // date of today or later gives "yes". An event that ended
                                // yesterday is closed, while one ending today can still be added.
                                if (date1.compareTo(date2) > 0) {
                                    Log.d("Response: ", "> ee");
                                    System.out.println("Date1 is after Date2");
                                    map.put("event_add", "no");
                                } else if (date1.compareTo(date2) < 0) {
                                    Log.d("Response: ", "> ee");
                                    System.out
                                            .println("Date1 is before Date2");
                                    map.put("event_add", "yes");
                                } else if (date1.compareTo(date2) == 0) {
                                    System.out.println("Date1 is equal to Date2");
                                    Log.d("Response: ", "> ee");
                                    map.put("event_add", "yes");
                                } else {
                                    Log.d("Response: ", "> ee");
                                    System.out
                                            .println("How to get here?");
                                    map.put("event_add", "yes");
                                }


                                // adding each child node to HashMap key =>
                                // value
                                map.put("event_id", c.getString("event_id"));
                                map.put("title", c.getString("title"));
                                map.put("title_ar", c.getString("title_ar"));
                                map.put("content_ar", c.getString("content_ar"));
                                map.put("category_name_ar", c.getString("category_name_ar"));
                                map.put("content", c.getString("content"));
                                // start_date1 and end_date1 keep the full server strings with
                                // times. start_date and end_date, set further down, hold only the
                                // date parts used for taps and markers.
                                map.put("start_date1",
                                        c.getString("start_date"));
                                map.put("end_date1", c.getString("end_date"));
                                map.put("strtime", sTimedata + "");
                                map.put("strendtime", eTimedata + "");


                                map.put("address", c.getString("address"));
                                map.put("latitude", c.getString("latitude"));
                                map.put("longitude",
                                        c.getString("longitude"));
                                map.put("category_category_id",
                                        c.getString("category_category_id"));
                                map.put("event_created_by",
                                        c.getString("event_created_by"));
                                map.put("status", c.getString("status"));
                                map.put("created_date",
                                        c.getString("created_date"));
                                map.put("updated_date",
                                        c.getString("updated_date"));
                                map.put("name", c.getString("name"));
                                map.put("category_name",
                                        c.getString("category_name"));
                                // An empty image field or the text "null" stores an empty string;
                                // any other value is appended to the events asset path to form the
                                // image address.
                                if (c.getString("image")
                                        .equals("")
                                        || c.getString("image").equals(
                                        "null")
                                        || c.getString("image").equals(
                                        null)) {
                                    map.put("image", "");
                                } else {
                                    map.put(
                                            "image",
                                            "http://portal.example/assets/events/"
                                                    + c.getString("image"));
                                }
                                // The date-only keys are what the tap handler and the markers
                                // compare against, so they must stay in yyyy-MM-dd form.
                                map.put("start_date", start_parts[0]);
                                map.put("end_date", end_parts[0]);
                                arraylist.add(map);
                            } else {

                                // Multi-day event: the first map covers the start day, and the
                                // loop below adds one map for each later day through the end date.
                                String[] separatedstart = sCompdata.split("-");
                                String[] separated = eCompdata.split("-");
                                String startDayOfMonth = separatedstart[2];
                                String endDayOfMonth = separated[2];
                                HashMap<String, String> map;
                                map = new HashMap<String, String>();
                                SimpleDateFormat sdfDate = new SimpleDateFormat(
                                        "yyyy-MM-dd");
                                Date now = new Date();
                                String strDate = sdfDate.format(now);
                                Date date1 = null;
                                try {
                                    date1 = sdfDate.parse(strDate);
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }
                                // For the first day, event_add compares today with the start date,
                                // not the end date. The start-day entry therefore closes once that
                                // day has passed, even while later days remain open.
                                String d3 = sCompdata;
                                Date date2 = null;
                                try {
                                    date2 = sdfDate.parse(d3);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("date1 : "
                                        + sdfDate.format(date1));
                                System.out.println("date2 : "
                                        + sdfDate.format(date2));
                                if (date1.compareTo(date2) > 0) {
                                    Log.d("Response: ", "> ee");
                                    System.out.println("Date1 is after Date2");
                                    map.put("event_add", "no");
                                } else if (date1.compareTo(date2) < 0) {
                                    Log.d("Response: ", "> ee");
                                    System.out
                                            .println("Date1 is before Date2");
                                    map.put("event_add", "yes");
                                } else if (date1.compareTo(date2) == 0) {
                                    System.out.println("Date1 is equal to Date2");
                                    Log.d("Response: ", "> ee");
                                    map.put("event_add", "yes");
                                } else {
                                    Log.d("Response: ", "> ee");
                                    System.out
                                            .println("How to get here?");
                                    map.put("event_add", "yes");
                                }


                                map.put("event_id", c.getString("event_id"));
                                map.put("title", c.getString("title"));
                                map.put("content", c.getString("content"));
                                map.put("title_ar", c.getString("title_ar"));
                                map.put("content_ar", c.getString("content_ar"));
                                map.put("category_name_ar", c.getString("category_name_ar"));
                                map.put("address", c.getString("address"));
                                map.put("start_date1",
                                        c.getString("start_date"));
                                map.put("end_date1", c.getString("end_date"));
                                map.put("latitude", c.getString("latitude"));
                                map.put("longitude",
                                        c.getString("longitude"));
                                map.put("category_category_id",
                                        c.getString("category_category_id"));
                                map.put("event_created_by",
                                        c.getString("event_created_by"));
                                map.put("status", c.getString("status"));
                                map.put("created_date",
                                        c.getString("created_date"));
                                map.put("updated_date",
                                        c.getString("updated_date"));
                                map.put("name", c.getString("name"));
                                map.put("category_name",
                                        c.getString("category_name"));
                                if (c.getString("image")
                                        .equals("")
                                        || c.getString("image").equals(
                                        "null")
                                        || c.getString("image").equals(
                                        null)) {
                                    map.put("image", "");
                                } else {
                                    map.put(
                                            "image",
                                            "http://portal.example/assets/events/"
                                                    + c.getString("image"));
                                }
                                map.put("strtime", "" + sTimedata);
                                map.put("strendtime", "" + eTimedata);
                                // For the start-day map, end_date holds the last day and
                                // start_date the first.
                                map.put("end_date", eCompdata);
                                map.put("start_date", sCompdata);
                                arraylist.add(map);

                                sdfDate = new SimpleDateFormat("yyyy-MM-dd");

                                String startdate = "" + sdfDate.parse("2013-05-15T10:00:00-0700");

                                List<Date> dates = new ArrayList<Date>();
                                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
                                List<String> dateStr = new ArrayList<String>();

                                // Example: a start on the 10th and an end on the 12th gives the
                                // start-day map above plus maps for the 11th and the 12th, three
                                // in all. An end that is not after the start adds nothing more.
                                Date day = df1.parse(sCompdata);
                                Date lastDay = df1.parse(eCompdata);

                                // add one entry for each following day up to the end date
                                while (day.before(lastDay)) {


                                    // Adding one day through GregorianCalendar carries across
                                    // month and year ends, so a run that passes the last day of a
                                    // month continues on the 1st of the next.
                                    Calendar c1 = new GregorianCalendar();
                                    c1.setTime(day);
                                    c1.add(Calendar.DATE, 1);
                                    day = c1.getTime();
                                    dates.add(day);
                                    dateStr.add(df2.format(day));

                                    HashMap<String, String> map2;
                                    map2 = new HashMap<String, String>();
                                    Date now2 = new Date();
                                    sdfDate = new SimpleDateFormat("yyyy-MM-dd");

                                    Date date12 = null;
                                    try {
                                        date12 = sdfDate.parse(sdfDate.format(now2));
                                    } catch (ParseException e2) {
                                        e2.printStackTrace();
                                    }
                                    String d2 = df2.format(day);




                                    Date date3 = null;
                                    try {
                                        date3 = sdfDate.parse(d2);
                                    } catch (ParseException e2) {
                                        e2.printStackTrace();
                                    }
                                    System.out.println("date1 : " + sdfDate.format(date12));
                                    System.out.println("date2 : " + sdfDate.format(date3));
                                    // Each later day is judged on its own date: past days of a
                                    // running event get "no", and today and future days get "yes".
                                    if (date12.compareTo(date3) > 0) {
                                        Log.d("Response: ", "> ee");
                                        System.out.println("Date1 is after Date2");
                                        map2.put("event_add", "no");
                                    } else if (date12.compareTo(date3) < 0) {
                                        Log.d("Response: ", "> ee");
                                        System.out
                                                .println("Date1 is before Date2");
                                        map2.put("event_add", "yes");
                                    } else if (date12.compareTo(date3) == 0) {
                                        System.out.println("Date1 is equal to Date2");
                                        Log.d("Response: ", "> ee");
                                        map2.put("event_add", "yes");
                                    } else {
                                        Log.d("Response: ", "> ee");
                                        System.out
                                                .println("How to get here?");
                                        map2.put("event_add", "yes");
                                    }


                                    map2.put("event_id", c.getString("event_id"));
                                    map2.put("title", c.getString("title"));
                                    map2.put("content", c.getString("content"));
                                    map2.put("title_ar", c.getString("title_ar"));
                                    map2.put("content_ar", c.getString("content_ar"));
                                    map2.put("category_name_ar", c.getString("category_name_ar"));
                                    map2.put("address", c.getString("address"));
                                    map2.put("start_date1",
                                            c.getString("start_date"));
                                    map2.put("end_date1", c.getString("end_date"));
                                    map2.put("latitude", c.getString("latitude"));
                                    map2.put("longitude",
                                            c.getString("longitude"));
                                    map2.put("category_category_id",
                                            c.getString("category_category_id"));
                                    map2.put("event_created_by",
                                            c.getString("event_created_by"));
                                    map2.put("status", c.getString("status"));
                                    map2.put("created_date",
                                            c.getString("created_date"));
                                    map2.put("updated_date",
                                            c.getString("updated_date"));
                                    map2.put("name", c.getString("name"));
                                    map2.put("category_name",
                                            c.getString("category_name"));
                                    if (c.getString("image").equals("")
                                            || c.getString("image").equals(
                                            "null")
                                            || c.getString("image").equals(null)) {
                                        map2.put("image", "");
                                    } else {
                                        map2.put(
                                                "image",
                                                "http://portal.example/assets/events/"
                                                        + c.getString("image"));
                                    }
                                    map2.put("strtime", "" + sTimedata);
                                    map2.put("strendtime", "" + eTimedata);
                                    // Every per-day map keeps the event's last day as end_date and
                                    // the same start and end times; only start_date changes to the
                                    // day the map stands for.
                                    map2.put("end_date", eCompdata);
                                    map2.put("start_date", df2.format(day));

                                    arraylist.add(map2);
                                }
                                System.out.println(dates);
                                System.out.println(dateStr);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        } //end of dobackground

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // One marker string is added per map, so a day with several events appears several
            // times in items. The adapter receives the whole list once the loop ends.
            for (int i = 0; i < arraylist.size(); i++) {
                itemmonth.add(Calendar.DATE, 1);
                items.add(arraylist.get(i).get("start_date"));
            }
            arraylist.isEmpty();

            // Hands the markers to the grid and redraws it; this runs on the main thread after
            // doInBackground has finished.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Adapter listing events, each with a button that adds it to the device calendar.
     */
    public class MyMenuArrayAdapter extends BaseAdapter {

        private int posit;
        /**
         * The rows actually shown. It starts as a copy of the entries of the list given to the
         * constructor and is refilled with each filter result, while originalData and filteredData
         * point at the given list itself.
         */
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> resultp = new HashMap<String, String>();
        private ArrayList<HashMap<String, String>> originalData = null;
        private ArrayList<HashMap<String, String>> filteredData = null;
        /**
         * One filter instance per adapter, returned by getFilter.
         */
        private ItemFilter mFilter = new ItemFilter();

        Context context;
        LayoutInflater inflater;

        public MyMenuArrayAdapter(Activity context,
                                  ArrayList<HashMap<String, String>> arraylist) {
            this.context = context;
            data.addAll(arraylist);
            this.originalData = arraylist;
            this.filteredData = arraylist;
            inflater = LayoutInflater.from(this.context);
        }

        private class ViewHolder {
            public TextView event_type;
            public TextView time;
            public ImageView eject;
            public LinearLayout fulllinearids;
            public Button block;
        }

        @Override
        public int getCount() {
            // Counts data, so after filtering the count covers only the matching rows.
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            String currentDataData = data.get(position).get("start_date");
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdfs.format(cal.getTime());

            // Row views are recycled. A new row is inflated and its views cached in a ViewHolder
            // tag only when no old view is offered; otherwise the cached holder is reused.
            if (view == null)
            {
                view = inflater.inflate(R.layout.calendar_event_list, null);
                holder = new ViewHolder();
                holder.event_type = (TextView) view.findViewById(R.id.event_type);
                holder.block = (Button) view.findViewById(R.id.attend);
                holder.eject = (ImageView) view.findViewById(R.id.imageshare);
                holder.fulllinearids = (LinearLayout) view.findViewById(R.id.fulllinearids);
                view.setTag(holder);
                currentDataData.equals(currentDate);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }
            // resultp ends up holding whichever row was bound last, not a row tied to a particular
            // view.
            resultp = data.get(position);

            // Same language rule as the day dialog: "ar" shows title_ar, and any other setting
            // shows title.
            if(Constants.alllocallang.equals("ar")){
                holder.event_type.setText(data.get(position).get("title_ar"));
            }else{
                holder.event_type.setText(data.get(position).get("title"));
            }

            // A new listener is attached on every bind, replacing the old one, so a recycled row's
            // button acts on the position it now shows.
            holder.block.setOnClickListener(new OnClickListener() {

                @SuppressLint("SimpleDateFormat")
                @Override
                public void onClick(View v) {

                    // A past event gets the closed message from the string resources and is not
                    // added.
                    if (data.get(position).get("event_add").equals("no")) {
                        LibraryHelper.alertmessage(getResources().getString(R.string.event_add_success_title), getResources().getString(R.string.event_closed_msg), EventPage.this);
                    } else {
                        String st = data.get(position).get("event_id");
                        String st2 = "" + st.split("-")[0];
                        String startTime = data.get(position).get("strtime");
                        String endTime = data.get(position).get("strendtime");
                        String startdate = data.get(position).get("start_date");
                        // Here the seconds are parsed without removing a fractional part, so
                        // strtime and strendtime must carry plain integer seconds.
                        String[] startTimeParts = startTime.split(":");
                        String startHour = startTimeParts[0];
                        String startMinute = startTimeParts[1];
                        String startSecond = startTimeParts[2];
                        String[] endTimeParts = endTime.split(":");
                        String endHour = endTimeParts[0];
                        String endMinute = endTimeParts[1];
                        String endSecond = endTimeParts[2];
                        String[] dateParts = startdate.split("-");
                        String yearText = dateParts[0];
                        String monthText = dateParts[1];
                        String dayText = dateParts[2];
                        int intdate = Integer.parseInt(dayText);
                        int intdatejan = Integer.parseInt(monthText);
                        intdatejan -= 1;
                        int monthIndex = intdatejan;
                        int year = Integer.parseInt(yearText);
                        Calendar calendar_s = Calendar.getInstance();
                        calendar_s.set(year, monthIndex, intdate);
                        calendar_s.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour));
                        calendar_s.set(Calendar.MINUTE, Integer.parseInt(startMinute));
                        calendar_s.set(Calendar.SECOND, Integer.parseInt(startSecond));
                        Calendar calendar_se = Calendar.getInstance();
                        calendar_se.set(year, monthIndex, intdate);
                        calendar_se.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endHour));
                        calendar_se.set(Calendar.MINUTE, Integer.parseInt(endMinute));
                        calendar_se.set(Calendar.SECOND, Integer.parseInt(endSecond));
                        try {
                            // Same title and "date : content" description as in the day dialog, so
                            // an event added from either place is found as already present by the
                            // other.
                            String name = data.get(position).get("title");
                            String addr = data.get(position).get("start_date") + " : " + data.get(position).get("content");
                            // event_id must parse as an integer. Otherwise the exception goes to
                            // the catch at the end, which prints it; nothing is added and no alert
                            // is shown.
                            final Integer eventID = Integer.parseInt(st);
                            Uri eventUri;
                            if (Integer.parseInt(Build.VERSION.SDK) >= 8 || Integer.parseInt(Build.VERSION.SDK) <= 13)
                                eventUri = Uri.parse("content://com.android.calendar/events");
                            else if (Integer.parseInt(Build.VERSION.SDK) >= 14)
                                eventUri = CalendarContract.Events.CONTENT_URI;
                            else
                                eventUri = Uri.parse("content://calendar/events");
                            String[] EVENT_PROJECTION = new String[]{
                                    "_id",
                                    "dtstart",
                                    "dtend",
                                    "rrule",
                                    "title",
                                    "description"
                            };
                            String selection = "title = ? AND description = ?  ";

                            String[] selectionArgs = new String[]{
                                    name, addr};
                            Cursor cursor = getContentResolver().query(eventUri, EVENT_PROJECTION, selection, selectionArgs, null);

                            // an event with the same title and description is already in the calendar
                            if (cursor.getCount() > 0) {
                                String eid = "";
                                if (cursor.moveToFirst()) {
                                    eid = ((cursor.getString(0)));
                                    cursor.getColumnNames();
                                    name = cursor.getString(4);
                                    addr = cursor.getString(5);
                                    final Date sd = new Date(cursor.getLong(1));
                                    final Date ed = new Date(cursor.getLong(2));
                                }
                                cursor.close();
                                LibraryHelper.alertmessage(getResources().getString(R.string.event_add_success_title), getResources().getString(R.string.event_add_success_msg), EventPage.this);
                            } else {
                                cursor.close();
                                // Gets the content resolver from the activity passed to the
                                // constructor.
                                ContentResolver cr = context.getContentResolver();
                                ContentValues values = new ContentValues();
                                values.put(CalendarContract.Events.DTSTART, calendar_s.getTimeInMillis());
                                values.put(CalendarContract.Events.DTEND, calendar_se.getTimeInMillis());
                                values.put(CalendarContract.Events.TITLE, name);
                                values.put(CalendarContract.Events.DESCRIPTION, addr);
                                values.put(CalendarContract.Events.HAS_ALARM, 1);
                                values.put(CalendarContract.Events.CALENDAR_ID, 1);
                                values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
                                System.out.println(Calendar.getInstance().getTimeZone().getID());
                                // As in the day dialog, a missing WRITE_CALENDAR grant returns
                                // without inserting and without telling the user.
                                if (ActivityCompat.checkSelfPermission(EventPage.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                Uri insertedUri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                                long event_id = Long.parseLong(insertedUri.getLastPathSegment());
                                Log.d("Event_Id", "" + event_id);
                                LibraryHelper.alertmessage(getResources().getString(R.string.event_add_success_title), getResources().getString(R.string.event_add_success_msg), EventPage.this);
                            }
                        } catch (Exception e) {
                            // Errors here are only printed; unlike the day dialog, no try-again
                            // alert is shown.
                            e.printStackTrace();
                        }

                    }
                }
            });

            return view;
        }

        /**
         * Filter.filter runs performFiltering on a worker thread and then publishResults on the
         * main thread.
         */
        public Filter getFilter() {
            return mFilter;
        }

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // The constraint is a yyyy-MM-dd date. It is lower-cased to match the lower-cased
                // start_date of each event.
                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                // Reads the activity's current arraylist rather than originalData, so the result
                // reflects whatever has been loaded by the time of filtering.
                final ArrayList<HashMap<String, String>> datas = arraylist;
                final int count = datas.size();
                // The result list is stored in the activity field nlist, which is replaced on
                // every filtering pass.
                nlist = new ArrayList<HashMap<String, String>>(count);
                if (datewise==true){
                    for (int i = 0; i < count; i++) {

                        if (datas.get(i).get("start_date").toLowerCase().equals(filterString)) {

                            nlist.add(datas.get(i));
                        }
                    }
                }

                // count is the number of matching maps: zero when no event falls on the date or
                // when datewise is false.
                results.values = nlist;
                results.count = nlist.size();
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                ArrayList<HashMap<String, String>> filtereList = new ArrayList<HashMap<String, String>>();
                filtereList = (ArrayList<HashMap<String, String>>) results.values;
                filteredData = (ArrayList<HashMap<String, String>>) results.values;
                // data is emptied and refilled with the result, then notifyDataSetChanged redraws
                // the list with only those rows.
                data.clear();
                for (int i = 0; i < filteredData.size(); i++) {
                    data.add(filtereList.get(i));
                }
                notifyDataSetChanged();

            }
        }
    }

    /**
     * Static setup of the shared image loader. imageOptions2 is both stored in the field and used
     * as the default display options.
     */
    public static void initImageLoader(Context context) {
        // Images are cached in memory, and the target view is reset before each load. A loading
        // drawable shows meanwhile, and finished bitmaps fade in over 300 milliseconds.
        imageOptions2 = new DisplayImageOptions.Builder()
                .cacheInMemory(true).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnLoading(R.drawable.loadingpng).build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        // NORM_PRIORITY minus 2 gives loader threads priority 3, below normal.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.defaultDisplayImageOptions(imageOptions2);
        // Keeps one size of each image in memory. Disk files get MD5-hashed names, and the disk
        // cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO loads the most recently requested images first, and writeDebugLogs turns on the
        // library's debug logging.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }


}
