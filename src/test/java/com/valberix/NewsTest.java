/*
 * Robolectric tests for the news list, articles and notifications. Each test reaches its list from
 * a home screen, waits for the adapter to fill, then checks row text, title filters, the date
 * range dialog and detail screens. titles joins every row's title with bars, so a whole list is
 * compared in one assertion. The notification test tells read rows from unread ones by the fill
 * colour of the row background, matched against the two ARGB constants.
 */
package com.valberix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valberix.libraries.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** News (list, title filter, date range), articles, and the logged-in user's notifications. */
public class NewsTest extends AppTest {

    /**
     * Opaque ARGB fills of a notification row's bglin background, compared with the
     * GradientDrawable's colour.
     */
    private static final int UNREAD = 0xFFE3F2FD, READ = 0xFFF5F5F5;

    private static News news() {
        home().findViewById(R.id.news_ll).performClick();
        News news = follow(News.class);
        // Waits on the count as well, so the adapter is filled and not just created.
        waitUntil("the news", () -> news.adapter != null && news.adapter.getCount() == 4);
        return news;
    }

    private static String titles(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through row(list, i); for example, three rows give "A | B | C".
            out.append(i == 0 ? "" : " | ").append(text(row(list, i), R.id.title1));
        }
        return out.toString();
    }

    /** Taps one of the range dialog's date fields and picks the date in its picker. */
    private static void pick(Dialog range, int field, int year, int month, int day) {
        range.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the one-based month argument is shifted down: month
        // 10 becomes 9.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work, so the picked date reaches the range dialog before the next tap.
        idleFor(0);
    }

    private static Dialog rangeDialog(News news) {
        news.findViewById(R.id.yearget).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static int background(View notificationRow) {
        // Reads the default colour of the background's ColorStateList, which requires the bglin
        // background to be a GradientDrawable with a solid colour.
        return ((GradientDrawable) notificationRow.findViewById(R.id.bglin).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void newsListFiltersByTitleAndOpensTheTappedItem() {
        News news = news(); // the unpublished item is left out
        assertEquals("Winter break dates | Training week for new teachers | Teachers' card reaches 10,000 holders"
                + " | New school year calendar published", titles(news.listView));
        assertEquals("10 Dec 2026", text(row(news.listView, 0), R.id.date));

        ((EditText) news.findViewById(R.id.search)).setText("TEACHERS");
        // The filter is applied through posted work, so the count is awaited.
        waitUntil("the title filter", () -> news.listView.getAdapter().getCount() == 2);
        assertEquals("Training week for new teachers | Teachers' card reaches 10,000 holders", titles(news.listView));

        // Position 1 of the filtered list is the card item, not the second item of the full list.
        news.listView.performItemClick(row(news.listView, 1), 1, 0);
        News_details item = follow(News_details.class);
        // The detail screen receives the picture URL as the img extra.
        assertEquals("http://news-portal.example/app/assets/news/news42.png", item.getIntent().getStringExtra("img"));
        assertEquals("Teachers' card reaches 10,000 holders", text(item, R.id.title1));
        assertEquals("More teachers than ever carry the card.", text(item, R.id.desc).trim());
        assertEquals("05 Oct 2026", text(item, R.id.date));
    }

    @Test
    public void newsDateRangeReloadsFromTheServerAndViewAllClearsIt() {
        News news = news();
        Dialog range = rangeDialog(news);
        pick(range, R.id.selectfromdate, 2026, 10, 1);
        pick(range, R.id.selecttodate, 2026, 11, 30);
        range.findViewById(R.id.save).performClick();
        // The label drops the year and shows each end as day-month.
        assertEquals("1-10 to 30-11", text(news, R.id.yearget));
        // The range reloads the list from the server; awaitIdle lets that reply arrive before the
        // titles are read.
        awaitIdle();
        assertEquals("Training week for new teachers | Teachers' card reaches 10,000 holders", titles(news.listView));
        assertEquals(View.VISIBLE, news.findViewById(R.id.viewallnews).getVisibility());

        news.findViewById(R.id.viewallnews).performClick();
        awaitIdle();
        // View all drops the range: the full list returns, the label is emptied and the button
        // hides again.
        assertEquals(4, news.listView.getAdapter().getCount());
        assertEquals("", text(news, R.id.yearget));
        assertEquals(View.GONE, news.findViewById(R.id.viewallnews).getVisibility());
    }

    @Test
    public void newsDateRangeNeedsBothDatesAndAnEmptyRangeShowsNoResults() {
        News news = news();
        Dialog range = rangeDialog(news);
        // Save with no dates toasts for the from date first, then for the to date, and leaves the
        // dialog open in both cases.
        range.findViewById(R.id.save).performClick();
        assertEquals("Select from date", ShadowToast.getTextOfLatestToast());
        pick(range, R.id.selectfromdate, 2026, 12, 12);
        range.findViewById(R.id.save).performClick();
        assertEquals("Select to date", ShadowToast.getTextOfLatestToast());
        assertTrue(range.isShowing());

        pick(range, R.id.selecttodate, 2026, 12, 14);
        range.findViewById(R.id.save).performClick();
        awaitIdle();
        // A range with no items shows the empty-state text in place of the list.
        assertEquals(View.VISIBLE, news.findViewById(R.id.textviewset).getVisibility());
        assertEquals(View.GONE, news.listView.getVisibility());
    }

    @Test
    public void articlesFilterByTitleAndOpenWithTheAuthorPhotoAndWrittenBy() {
        home().findViewById(R.id.article_ll).performClick();
        Articles articles = follow(Articles.class);
        waitUntil("the articles", () -> articles.adapter != null && articles.adapter.getCount() == 4);
        // In article rows the title sits in subtitle and the author in title1, the reverse of the
        // detail screen.
        assertEquals("Digital tools for homework", text(row(articles.listView, 0), R.id.subtitle));
        assertEquals("Ahmed Salman", text(row(articles.listView, 0), R.id.title1));

        ((EditText) articles.findViewById(R.id.search)).setText("science");
        waitUntil("the title filter", () -> articles.listView.getAdapter().getCount() == 1);
        articles.listView.performItemClick(row(articles.listView, 0), 0, 0);
        Article_details article = follow(Article_details.class);
        awaitIdle();
        assertEquals("Science clubs that work", text(article, R.id.title1));
        // The prefix spacing is kept exactly as the screen builds it, two spaces before the colon
        // and none after.
        assertEquals("Written by  :Dr. Layla Hasan", text(article, R.id.writtenby));
        assertEquals("03 Dec 2026", text(article, R.id.date));
        ImageView photo = article.findViewById(R.id.userimgarticle);
        // The drawable type shows the author photo went through the rounded display.
        waitUntil("the author photo", () -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    @Test
    public void notificationsMarkUnreadRowsLoadTheNextPageAndATapMarksTheRowRead() {
        loggedInHome("870512345", "Teach@123").get().findViewById(R.id.notificationbutton).performClick();
        Notification list = follow(Notification.class);
        // Seven rows need both pages; awaitIdle then lets the row backgrounds settle.
        waitUntil("both pages", () -> list.listView != null && list.listView.getAdapter().getCount() == 7);
        awaitIdle();
        assertEquals("Winter break dates are out", text(row(list.listView, 0), R.id.desc));
        assertEquals(READ, background(row(list.listView, 0)));
        assertEquals("Your card has been printed", text(row(list.listView, 6), R.id.desc)); // second page
        // Row 0 is read, so the search for the first unread row starts at 1 and stops at the first
        // row with the unread fill.
        int unread = 1;
        while (background(row(list.listView, unread)) != UNREAD) {
            unread++;
        }
        String description = text(row(list.listView, unread), R.id.desc);

        list.listView.performItemClick(row(list.listView, unread), unread, 0);
        Notification_details detail = follow(Notification_details.class);
        assertEquals(description, text(detail, R.id.desc));
        assertEquals("Notification_details", Constants.logingotopagename); // where a login from here returns
        // The tapped row in the old list turns to the read colour as soon as it is opened.
        assertEquals(READ, background(row(list.listView, unread)));

        detail.findViewById(R.id.notificationbutton).performClick(); // the list again, from the server
        Notification again = follow(Notification.class);
        waitUntil("the list", () -> again.listView != null && again.listView.getAdapter().getCount() == 7);
        // The same position in the reloaded list has the same description and the read fill, so
        // the read state came back from the server.
        assertEquals(description, text(row(again.listView, unread), R.id.desc));
        assertEquals(READ, background(row(again.listView, unread)));
    }
}
