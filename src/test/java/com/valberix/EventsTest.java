/*
 * Tests the events month calendar, the day dialog, the event list and its details, with a content
 * provider under the calendar authority that keeps inserted rows in a static list. openEvents
 * launches the month view from home and waits until today is marked; helpers then use
 * CalendarAdapter.dayString, the static list of ISO dates behind the grid cells, to map a date to
 * a cell and read its background colour. EVENT_DAYS holds the dates that must be marked, all
 * offsets from the current date, so the tests hold on any day. The @Before step empties the static
 * event list and grants calendar permissions before each test.
 */
package com.valberix;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valberix.libraries.Calender.CalendarAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events: the month calendar, a day's event added to the device calendar, the event list and details. */
public class EventsTest extends AppTest {

    /**
     * Computed once when the class loads; EVENT_DAYS and every expected date in the tests are
     * offsets from it.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /** Days of the stand-in's events (data.json offsets; the workshop runs three days). */
    private static final List<LocalDate> EVENT_DAYS = Arrays.asList(TODAY.minusDays(40), TODAY.minusDays(5), TODAY,
            TODAY.plusDays(3), TODAY.plusDays(4), TODAY.plusDays(5), TODAY.plusDays(25), TODAY.plusDays(50));

    /** The device calendar: events kept in memory, found by title and description. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Static so tests can read what the app inserted through the Robolectric-created provider
         * instance; emptied before each test.
         */
        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The selection string is ignored: args[0] must be the title and args[1] the
            // description, and each row fills columns by position as id, start, end, null, title,
            // description, so the caller's projection must follow that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < events.size(); i++) {
                ContentValues e = events.get(i);
                if (e.getAsString("title").equals(args[0]) && e.getAsString("description").equals(args[1])) {
                    // Ids are 1-based list indexes, the same ids insert hands out.
                    cursor.addRow(new Object[]{i + 1, e.get("dtstart"), e.get("dtend"), null, args[0], args[1]});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // The id is the new list size, so the first insert returns id 1 and later queries
            // report that row with the same id.
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void deviceCalendar() {
        DeviceCalendar.events.clear();
        // Registered under CalendarContract.AUTHORITY so the app's calendar URIs resolve to this
        // provider.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        // Both permissions are granted because attending reads the calendar for the event before
        // inserting it.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    private static EventPage openEvents() {
        // Marks arrive asynchronously; today is always in EVENT_DAYS, so a marked today shows the
        // month's events have loaded.
        startInEnglish().findViewById(R.id.events_ll).performClick();
        EventPage page = follow(EventPage.class);
        waitUntil("event days marked", () -> isMarked(page, TODAY));
        return page;
    }

    private static GridView grid(EventPage page) {
        return page.findViewById(R.id.gridview);
    }

    private static View cell(EventPage page, int position) {
        // Builds a fresh view from the adapter rather than a visible child, so cells outside the
        // visible grid can be read too.
        return grid(page).getAdapter().getView(position, null, grid(page));
    }

    private static boolean isMarked(EventPage page, LocalDate day) {
        // dayString holds ISO date strings, the same form LocalDate.toString gives; -1 means the
        // day is not on the current page.
        int position = CalendarAdapter.dayString.indexOf(day.toString());
        // A cell is marked when its background is a ColorDrawable with a non-zero colour; a colour
        // of 0 counts as unmarked.
        return position >= 0 && ((ColorDrawable) cell(page, position).getBackground()).getColor() != 0;
    }

    private static boolean marksMatch(EventPage page) {
        for (String day : CalendarAdapter.dayString) {
            // Returns false rather than failing, so it can serve as a waitUntil condition while a
            // turned page is still reloading.
            if (EVENT_DAYS.contains(LocalDate.parse(day)) != isMarked(page, LocalDate.parse(day))) {
                return false;
            }
        }
        return true;
    }

    /** Every cell of the grid is marked exactly when an event falls on it. */
    private static void assertMarks(EventPage page, LocalDate month) {
        // The header reads as a full month name and four-digit year in US English.
        assertEquals(month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)), text(page, R.id.title1));
        assertTrue(CalendarAdapter.dayString.contains(month.withDayOfMonth(1).toString()));
        // The grid covers whole weeks, including leading and trailing days of the neighbouring
        // months, so its size is a multiple of 7.
        assertEquals(0, CalendarAdapter.dayString.size() % 7);
        for (String day : CalendarAdapter.dayString) {
            // The day string is the failure message, naming the cell that is marked wrongly.
            assertEquals(day, EVENT_DAYS.contains(LocalDate.parse(day)), isMarked(page, LocalDate.parse(day)));
        }
    }

    /** Taps a day of the shown month; returns the dialog it opens, or null. */
    private static Dialog tapDay(EventPage page, LocalDate day) {
        // ShadowDialog keeps the last dialog ever shown, so an unchanged instance after the tap
        // means the tap opened nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        int position = CalendarAdapter.dayString.indexOf(day.toString());
        grid(page).performItemClick(cell(page, position), position, position);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : latest;
    }

    private static LocalDateTime at(long millis) {
        // Truncated to seconds so leftover milliseconds do not break equality with the whole-hour
        // values expected.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).truncatedTo(ChronoUnit.SECONDS);
    }

    private static void showMonthOf(EventPage page, LocalDate day) {
        // Only one page turn is made, so the day must lie in the month before or after today; five
        // days back fits that.
        if (day.getMonthValue() != TODAY.getMonthValue()) {
            page.findViewById(day.isBefore(TODAY) ? R.id.previous : R.id.next).performClick();
            // Waiting for the day's mark works only because the target is an event day.
            waitUntil("the month reloaded", () -> isMarked(page, day));
        }
    }

    @Test
    public void calendarMarksEventDaysAndReloadsOnNextAndPreviousMonth() {
        EventPage page = openEvents();
        assertMarks(page, TODAY);

        page.findViewById(R.id.next).performClick();
        waitUntil("next month marked", () -> marksMatch(page));
        assertMarks(page, TODAY.plusMonths(1));

        // Two clicks go from next month back past today's month to the one before it.
        page.findViewById(R.id.previous).performClick();
        page.findViewById(R.id.previous).performClick();
        waitUntil("previous month marked", () -> marksMatch(page));
        assertMarks(page, TODAY.minusMonths(1));

        // turned to a six-week month, the grid sized on opening still shows its last week
        LocalDate month = TODAY.minusMonths(1).withDayOfMonth(1);
        // The loop starts at today's month and turns forward until a month needs six grid rows.
        do {
            page.findViewById(R.id.next).performClick();
            month = month.plusMonths(1);
        } while (month.getDayOfWeek().getValue() % 7 + month.lengthOfMonth() <= 35);
        // No day on that month need be marked, so a fixed idle lets the grid lay out instead of
        // waiting for marks.
        idleFor(100);
        String lastDay = month.withDayOfMonth(month.lengthOfMonth()).toString();
        // The grid was sized when the screen opened; its last visible position must still reach
        // the cell of the month's last day, the sixth row.
        assertTrue(lastDay, grid(page).getLastVisiblePosition() >= CalendarAdapter.dayString.indexOf(lastDay));
    }

    @Test
    public void tapOnEventDayThenAttendAddsItToTheDeviceCalendarOnce() {
        EventPage page = openEvents();
        Dialog day = tapDay(page, TODAY);
        assertEquals("Training centre open day", text(day, R.id.event_type));

        // Attending inserts the event through the provider above.
        day.findViewById(R.id.attend).performClick();
        assertEquals(page.getString(R.string.event_add_success_msg), text(awaitDialog(), android.R.id.message));
        assertEquals(1, DeviceCalendar.events.size());
        ContentValues added = DeviceCalendar.events.get(0);
        assertEquals("Training centre open day", added.getAsString(CalendarContract.Events.TITLE));
        // The description is the ISO date, " : ", then the event body with its HTML tags kept.
        assertEquals(TODAY + " : <p>Meet the trainers and see the labs.</p>", added.getAsString(CalendarContract.Events.DESCRIPTION));
        // Start and end millis are read back in the system time zone as 10:00 and 14:00 of today.
        assertEquals(TODAY.atTime(10, 0), at(added.getAsLong(CalendarContract.Events.DTSTART)));
        assertEquals(TODAY.atTime(14, 0), at(added.getAsLong(CalendarContract.Events.DTEND)));

        // Attending again finds the event already in the calendar: the same message, nothing added.
        day.findViewById(R.id.attend).performClick();
        assertEquals(page.getString(R.string.event_add_success_msg), text(awaitDialog(), android.R.id.message));
        // The query by title and description finds the earlier row, so no second insert occurs.
        assertEquals(1, DeviceCalendar.events.size());

        day.findViewById(R.id.close).performClick();
        assertFalse(day.isShowing());
    }

    @Test
    public void pastEventIsClosedAndDaysWithoutEventOpenNothing() {
        EventPage page = openEvents();
        LocalDate past = TODAY.minusDays(5);
        // Five days back may fall in the previous month, so the page may need turning first.
        showMonthOf(page, past);
        Dialog day = tapDay(page, past);
        assertEquals("Science fair", text(day, R.id.event_type));
        day.findViewById(R.id.attend).performClick();
        // A past event shows the closed message and adds nothing to the calendar.
        assertEquals("Events Date is Closed", text(awaitDialog(), android.R.id.message));
        assertTrue(DeviceCalendar.events.isEmpty());

        // Walks forward from the 1st to the first day without an event; the event days are sparse
        // enough that this stays in the same month.
        LocalDate free = past.withDayOfMonth(1);
        while (EVENT_DAYS.contains(free)) {
            free = free.plusDays(1);
        }
        // Null means the tap opened no new dialog.
        assertEquals(null, tapDay(page, free));
    }

    @Test
    public void tapOnLeadingDayOfPreviousMonthTurnsThePage() {
        EventPage page = openEvents();
        // A first cell ending in "-01" means the grid starts on the 1st and has no leading day;
        // the check reads dayString straight after each click.
        while (CalendarAdapter.dayString.get(0).endsWith("-01")) {
            page.findViewById(R.id.next).performClick(); // a month that starts on a Sunday has no leading days
        }
        LocalDate leading = LocalDate.parse(CalendarAdapter.dayString.get(0));
        // Tapping a day of the previous month turns the page to it instead of opening a dialog.
        grid(page).performItemClick(cell(page, 0), 0, 0);
        assertEquals(leading.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)), text(page, R.id.title1));
        assertTrue(CalendarAdapter.dayString.contains(leading.withDayOfMonth(1).toString()));
    }

    @Test
    public void viewAllListsEventsAndOpensDetails() {
        EventPage page = openEvents();
        page.findViewById(R.id.viewall).performClick();
        Event_listing list = follow(Event_listing.class);
        ListView rows = list.findViewById(R.id.listView);
        waitUntil("the event list", () -> rows.getAdapter() != null);
        // Eight event days give six rows: the workshop spans three of those days but is a single
        // row, 8 - 2 = 6.
        assertEquals(6, rows.getAdapter().getCount());
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
        // Row 3 is the workshop, starting three days ahead and ending five days ahead.
        View workshop = rows.getAdapter().getView(3, null, rows);
        assertEquals("Teaching with technology workshop", text(workshop, R.id.title1));
        assertEquals(TODAY.plusDays(3).format(shown), text(workshop, R.id.startdate));
        assertEquals(TODAY.plusDays(5).format(shown), text(workshop, R.id.date));
        // Trimmed because the description, built from HTML, can carry surrounding whitespace.
        assertEquals("Three mornings of hands-on sessions.", text(workshop, R.id.desc).trim());

        // A row tap opens the details screen, which gets the image address as an intent extra.
        rows.performItemClick(workshop, 3, 0);
        EventsDetails details = follow(EventsDetails.class);
        assertEquals("http://events-service.example/site/assets/events/event4.png", details.getIntent().getStringExtra("image"));
        assertEquals("Teaching with technology workshop", text(details, R.id.title1));
        assertEquals("Three mornings of hands-on sessions.", text(details, R.id.desc).trim());
        assertEquals("Digital Lab, Riffa", text(details, R.id.addresstxt));
        assertEquals(TODAY.plusDays(3).format(shown), text(details, R.id.startdate));
        assertEquals(TODAY.plusDays(5).format(shown), text(details, R.id.date));
    }
}
