package com.valberix.libraries.Calender;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The cells of a month grid, seven to a row: the days of the month, led by the last days of the
 * month before and followed by the first days of the next one. Days that hold an event are marked.
 */
public class CalendarAdapter extends BaseAdapter {

    public static List<String> dayString = new ArrayList<String>();

    private static final int EVENT_COLOR = Color.rgb(255, 193, 7);
    private static final int SELECTED_COLOR = Color.rgb(33, 150, 243);
    private static final int OTHER_MONTH_TEXT = Color.GRAY;

    private final Context context;
    private final GregorianCalendar month;
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private ArrayList<String> items = new ArrayList<String>();
    private View selectedView;
    private String selectedDate = "";

    public CalendarAdapter(Context context, GregorianCalendar month) {
        this.context = context;
        this.month = month;
        // EventPage turns the page with month.set(MONTH, m +/- 1): from the 29th-31st that would
        // overflow into the month after, so the shared calendar is kept on the 1st.
        month.set(Calendar.DAY_OF_MONTH, 1);
        refreshDays();
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public void refreshDays() {
        dayString.clear();
        GregorianCalendar day = (GregorianCalendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int lead = day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek();
        if (lead < 0) {
            lead += 7;
        }
        // six weeks for every month: EventPage sizes the grid once, from the month it opens on
        day.add(Calendar.DATE, -lead);
        for (int i = 0; i < 42; i++) {
            dayString.add(df.format(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
    }

    @Override
    public int getCount() {
        return dayString.size();
    }

    @Override
    public Object getItem(int position) {
        return dayString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        String date = dayString.get(position);
        int dayOfMonth = Integer.parseInt(date.substring(8));
        cell.setText(String.valueOf(dayOfMonth));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        cell.setTag(date);
        boolean inMonth = Integer.parseInt(date.substring(5, 7)) == month.get(Calendar.MONTH) + 1;
        cell.setTextColor(inMonth ? Color.BLACK : OTHER_MONTH_TEXT);
        if (date.equals(selectedDate)) {
            cell.setBackgroundColor(SELECTED_COLOR);
            cell.setTextColor(Color.WHITE);
            selectedView = cell;
        } else if (items.contains(date)) {
            cell.setBackgroundColor(EVENT_COLOR);
        } else {
            cell.setBackgroundColor(Color.TRANSPARENT);
        }
        return cell;
    }

    public View setSelected(View view) {
        if (selectedView != null && selectedView != view) {
            selectedView.setBackgroundColor(items.contains(selectedView.getTag()) ? EVENT_COLOR : Color.TRANSPARENT);
            if (selectedView instanceof TextView) {
                ((TextView) selectedView).setTextColor(Color.BLACK);
            }
        }
        selectedView = view;
        selectedDate = view.getTag() == null ? "" : view.getTag().toString();
        view.setBackgroundColor(SELECTED_COLOR);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        }
        return view;
    }
}
