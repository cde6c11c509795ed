/*
 * Robolectric tests for deals and special offers. Deals are reached as a logged-in teacher from
 * the home tile; special offers are reached as a logged-out user through Login. Private helpers
 * chain these routes: dealCategories logs in and waits for the category grid, categoryDeals taps a
 * tile, and openRow taps a list row, follows the detail screen and waits for its reply. Detail
 * tests then check text, dial and link intents, map markers, like and dislike counts, and the
 * user's own rating. A second account is used where a first rating is needed, because it has not
 * rated the deal or offer it opens.
 */
package com.valberix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Deals and offers: categories, a category's deals, deal details, special offers and their details. */
public class OffersTest extends AppTest {

    /**
     * Grid positions of two categories in the server's order; BOOKS is the second tile.
     */
    private static final int RESTAURANTS = 0, BOOKS = 1;

    // ---- ways in -------------------------------------------------------------------------------

    /** Dealsofferscomp, as a logged-in teacher reaches it from the home tile, with its categories loaded. */
    private static Dealsofferscomp dealCategories() {
        // The default teacher account used by most deal tests.
        return dealCategories("870512345", "Teach@123");
    }

    private static Dealsofferscomp dealCategories(String user, String password) {
        loggedInHome(user, password).get().findViewById(R.id.dealsandoffer_ll).performClick();
        Dealsofferscomp comp = follow(Dealsofferscomp.class);
        // The grid field may be null until the screen sets it, so the wait checks it before
        // reading the count.
        waitUntil("deal categories", () -> comp.grid != null && comp.grid.getAdapter().getCount() > 0);
        return comp;
    }

    /** Taps a category tile of Dealsofferscomp; returns its deals screen. */
    private static Dealsoffersnextpage categoryDeals(int category) {
        return categoryDeals(dealCategories(), category);
    }

    private static Dealsoffersnextpage categoryDeals(Dealsofferscomp comp, int category) {
        // The click listener sits on the tile's mylin layout, so that child is clicked rather than
        // the grid item.
        row(comp.grid, category).findViewById(R.id.mylin).performClick();
        return follow(Dealsoffersnextpage.class);
    }

    /** Opens a deal of a category, loaded (the detail reply applied). */
    private static Detailsofferdetails deal(int category, int row) {
        Dealsoffersnextpage deals = categoryDeals(category);
        return openDeal(deals, row);
    }

    private static Detailsofferdetails openDeal(Dealsoffersnextpage deals, int row) {
        return openRow(deals.listView, row, Detailsofferdetails.class);
    }

    /** Special offers, as a logged-out user reaches them: home tile, Login, then the list (both pages). */
    private static Specialoffers specialOffers(String user, String password) {
        home().findViewById(R.id.specialoffers_ll).performClick();
        // A logged-out tap on the tile goes to Login, which continues to Specialoffers after a
        // successful login.
        Specialoffers offers = logIn(user, password, Specialoffers.class);
        // Seven rows means the second page, loaded on scroll, has arrived as well.
        waitUntil("special offers", () -> offers.listView != null && offers.listView.getAdapter().getCount() == 7);
        awaitIdle();
        return offers;
    }

    private static SpecialOfferdetails openOffer(Specialoffers offers, int row) {
        return openRow(offers.listView, row, SpecialOfferdetails.class);
    }

    /** Taps a row of a list and returns the detail screen it opens, loaded. */
    private static <T extends Activity> T openRow(AdapterView<?> list, int row, Class<T> screen) {
        // performItemClick on the built row view fires the list's item listener; awaitIdle then
        // lets the detail reply fill the screen.
        list.performItemClick(row(list, row), row, 0);
        T detail = follow(screen);
        awaitIdle();
        return detail;
    }

    /** Taps the given star of the bar, as a user's finger does (one change, from the user). */
    private static void rate(RatingBar bar, int star) {
        // X of the centre of the given star within the padded width. For example, width 500, no
        // padding and 5 stars put star 1 at 500 × 0.5 / 5 = 50.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (star - 0.5f) / bar.getNumStars();
        float y = bar.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, so the bar sees a tap rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the rating request and its reply run before the caller reads the screen.
        awaitIdle();
    }

    // ---- deal categories -----------------------------------------------------------------------

    @Test
    public void dealCategoriesListACategorysDealsAndSearchByVendor() {
        Dealsofferscomp comp = dealCategories();
        // Three categories, and the books tile reports its two offers.
        assertEquals(3, comp.grid.getAdapter().getCount());
        View books = row(comp.grid, BOOKS);
        assertEquals("Books & Stationery", text(books, R.id.title1));
        assertEquals("2 Offers", text(books, R.id.offers_text));

        books.findViewById(R.id.mylin).performClick();
        Dealsoffersnextpage deals = follow(Dealsoffersnextpage.class);
        assertEquals("Books & Stationery", text(deals, R.id.menutitle));
        assertEquals(2, deals.listView.getAdapter().getCount());
        assertEquals("20% off school books", text(row(deals.listView, 0), R.id.title1));
        assertEquals("Book House", text(row(deals.listView, 1), R.id.vendorname));

        ((EditText) comp.findViewById(R.id.search)).setText("KITCHEN");
        comp.findViewById(R.id.searchbutton).performClick();
        Dealsoffersnextpage found = follow(Dealsoffersnextpage.class);
        assertEquals("Search Results", text(found, R.id.menutitle));
        // The results screen hides its own search bar.
        assertEquals(View.GONE, found.findViewById(R.id.search_ids).getVisibility());
        assertEquals(2, found.listView.getAdapter().getCount());
        assertEquals("15% off every meal", text(row(found.listView, 0), R.id.title1));
        assertEquals("Gulf Kitchen", text(row(found.listView, 1), R.id.vendorname));
    }

    @Test
    public void cardHubDealsFilterCategoriesByNameAndLoadTheTappedCategorysDeals() {
        loggedInHome("870512345", "Teach@123").get().findViewById(R.id.teachers_card_ll).performClick();
        follow(Teacherscard.class).findViewById(R.id.dealsoffers_lin).performClick();
        Dealsoffers older = follow(Dealsoffers.class);
        waitUntil("categories", () -> older.grid != null && older.grid.getAdapter().getCount() == 3);

        ((EditText) older.findViewById(R.id.search)).setText("heal");
        waitUntil("the name filter", () -> older.grid.getAdapter().getCount() == 1);
        View health = row(older.grid, 0);
        assertEquals("Health", text(health, R.id.title1));

        health.findViewById(R.id.mylin).performClick();
        Dealsoffersnextpage deals = follow(Dealsoffersnextpage.class);
        // This route passes no mydatas bundle, so the deals screen fetches the category's deals
        // itself, hence the wait below.
        assertNull(deals.getIntent().getBundleExtra("mydatas"));
        waitUntil("the category's deals", () -> deals.listView.getAdapter().getCount() == 1);
        assertEquals("Health", text(deals, R.id.menutitle));
        assertEquals("Free eye test", text(row(deals.listView, 0), R.id.title1));
        assertEquals("MedCare Clinics", text(row(deals.listView, 0), R.id.vendorname));
    }

    @Test
    public void categoryDealsFilterByVendorAsYouTypeAndOpenTheTappedDeal() {
        Dealsoffersnextpage deals = categoryDeals(RESTAURANTS);
        EditText search = deals.findViewById(R.id.search);
        // The filter matches vendor names only, so a word from a deal title matches nothing.
        search.setText("coffee"); // a title word, not a vendor
        waitUntil("no match", () -> deals.listView.getAdapter().getCount() == 0);
        // A partial vendor name in lower case with a space still matches, leaving that vendor's
        // two deals.
        search.setText("gulf k");
        waitUntil("the vendor's deals", () -> deals.listView.getAdapter().getCount() == 2);

        // The row's fields travel to the detail screen as string extras; branch_contact is a JSON
        // array of phone numbers kept as a string.
        Intent open = openDeal(deals, 1).getIntent();
        assertEquals("22", open.getStringExtra("deals_id"));
        assertEquals("Free coffee with breakfast", open.getStringExtra("title"));
        assertEquals("Gulf Kitchen", open.getStringExtra("company_name"));
        assertEquals("2027-03-31", open.getStringExtra("end_date"));
        assertEquals("[\"17001001\",\"17001002\"]", open.getStringExtra("branch_contact"));
    }

    @Test
    public void dealSearchWithNoMatchingVendorListsNothing() {
        Dealsofferscomp comp = dealCategories();
        ((EditText) comp.findViewById(R.id.search)).setText("no such vendor");
        comp.findViewById(R.id.searchbutton).performClick();
        Dealsoffersnextpage found = follow(Dealsoffersnextpage.class);
        assertEquals("Search Results", text(found, R.id.menutitle));
        // No match still opens the results screen, with an empty adapter.
        assertEquals(0, found.listView.getAdapter().getCount());
    }

    // ---- deal details --------------------------------------------------------------------------

    @Test
    public void dealDetailsShowTextSliderBranchesExpiryAndMapMarkers() {
        Detailsofferdetails detail = deal(RESTAURANTS, 0);
        assertEquals("15% off every meal", text(detail, R.id.title));
        // trim is needed because the description is rendered with surrounding whitespace.
        assertEquals("Show your teachers' card to get 15% off.", text(detail, R.id.title1).trim());
        assertEquals("Gulf Kitchen", text(detail, R.id.vendor));
        assertEquals("Expiry : 2027-06-30", text(detail, R.id.enddate));
        String addresses = text(detail, R.id.title2);
        // All branch addresses are joined into one field; only their presence is checked, not
        // their order.
        assertTrue(addresses, addresses.contains("Road 38, Block 305, Manama") && addresses.contains("Avenue 12, Riffa"));
        assertEquals("http://gulfkitchen.example", text(detail, R.id.vistus));
        // One slide photo, and the pager's adapter count matches that list.
        assertEquals(1, detail.addslidearraylist.size());
        assertEquals("http://moedu.gov.bh/moetcc/assets/deals/deal21.png", detail.addslidearraylist.get(0).get("photo"));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());

        List<MarkerOptions> markers = ((MapFragment) detail.getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
        assertEquals(2, markers.size());
        // Markers follow branch order: the first marker's latitude and the second marker's
        // longitude and title are checked.
        assertEquals(26.2285, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(50.5550, markers.get(1).getPosition().longitude, 1e-9);
        assertEquals("Gulf Kitchen", markers.get(1).getTitle());

        // Clears earlier starts, so the next intent is the one the tap below starts.
        forgetStarts();
        detail.findViewById(R.id.fb).performClick(); // the vendor's page, in the facebook app where it is installed
        Intent facebook = nextStarted();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Uri.parse("http://facebook.example/gulfkitchen"), facebook.getData());
    }

    @Test
    public void dealDialsABranchAndOpensTheVendorsSiteAndLinks() {
        Detailsofferdetails detail = deal(BOOKS, 0); // Book House: no facebook link
        // Each branch is a TextView child of master, and child 0 is the first branch.
        TextView branch = (TextView) ((ViewGroup) detail.findViewById(R.id.master)).getChildAt(0);
        // The text holds a label, a newline and the number with a trailing space; the dial URI
        // carries only the number.
        assertEquals("Contact : \n17002001 \n", branch.getText().toString());
        branch.performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:17002001"), dial.getData());

        // Buttons and the pages they open pair by index; the assertion message names the page when
        // the action differs.
        int[] buttons = {R.id.vistus, R.id.instagram, R.id.youtubeimgbutton, R.id.shareintimagebutton};
        String[] pages = {"http://bookhouse.example", "http://instagram.example/bookhouse",
            "http://youtube.example/bookhouse", "http://snapchat.example/bookhouse"};
        for (int i = 0; i < buttons.length; i++) {
            detail.findViewById(buttons[i]).performClick();
            Intent view = nextStarted();
            assertEquals(pages[i], Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(pages[i]), view.getData());
        }
        forgetStarts();
        detail.findViewById(R.id.fb).performClick(); // an empty link opens nothing
        assertNull(nextStarted());
    }

    @Test
    public void likeThenDislikeADealUpdateBothCountsFromTheReply() {
        // The deal in row 1 must open with neither box checked for this user.
        Detailsofferdetails detail = deal(RESTAURANTS, 1);
        likeThenDislike(detail.findViewById(R.id.likecheckbox), detail.findViewById(R.id.dislikecheckbox));
    }

    /** Like adds one, dislike moves it across, and the same choice again takes it back: counts from the reply. */
    private static void likeThenDislike(CheckBox like, CheckBox dislike) {
        assertFalse(like.isChecked() || dislike.isChecked());
        // The counts are parsed from the checkbox labels, so the labels must hold bare integers.
        int likes = Integer.parseInt(like.getText().toString()), dislikes = Integer.parseInt(dislike.getText().toString());
        like.performClick();
        awaitIdle();
        // For example, 3 likes and 1 dislike become 4 and 1 after the like, 3 and 2 after the
        // dislike, and 3 and 1 after the second dislike.
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        assertTrue(like.isChecked());
        dislike.performClick();
        awaitIdle();
        assertEquals(String.valueOf(likes), like.getText().toString());
        assertEquals(String.valueOf(dislikes + 1), dislike.getText().toString());
        assertTrue(dislike.isChecked() && !like.isChecked());
        // Tapping the checked box again withdraws the vote.
        dislike.performClick();
        awaitIdle();
        assertEquals(String.valueOf(dislikes), dislike.getText().toString());
        assertFalse(dislike.isChecked());
    }

    @Test
    public void aTeachersFirstRatingOfADealIsSent() {
        // The second account, on the restaurant category.
        Dealsoffersnextpage deals = categoryDeals(dealCategories("780921890", "Guest@123"), RESTAURANTS);
        Detailsofferdetails detail = openDeal(deals, 0); // rated by others, not by this user
        RatingBar mine = detail.findViewById(R.id.ratinmy);
        // With no rating of its own, the user's bar opens at 0.
        assertEquals(0f, mine.getRating(), 0f);
        String overall = text(detail, R.id.ratingtext);
        rate(mine, 1);
        // The overall text changes only when the reply arrives, so this wait also shows the rating
        // was accepted.
        waitUntil("the overall score from the reply", () -> !overall.equals(text(detail, R.id.ratingtext)));
        assertEquals(1f, mine.getRating(), 0f);

        // Reopening the same row loads the detail again; the bar now shows this user's stored
        // rating and the overall score has changed.
        Detailsofferdetails again = openDeal(deals, 0);
        assertEquals(1f, ((RatingBar) again.findViewById(R.id.ratinmy)).getRating(), 0f);
        assertNotEquals(overall, text(again, R.id.ratingtext));
    }

    // ---- special offers ------------------------------------------------------------------------

    @Test
    public void specialOffersLoadTheNextPageOnScrollAndOpenTheTappedOffer() {
        Specialoffers offers = specialOffers("870512345", "Teach@123");
        assertEquals("Book fair week", text(row(offers.listView, 0), R.id.title1));
        // Row 6 is on the second page.
        assertEquals("Flu vaccination", text(row(offers.listView, 6), R.id.title1)); // an offer without a picture
        assertEquals("MedCare Clinics", text(row(offers.listView, 6), R.id.author));

        // Row 5's offer id arrives as the deals_id extra.
        SpecialOfferdetails detail = openOffer(offers, 5);
        assertEquals("36", detail.getIntent().getStringExtra("deals_id"));
        assertEquals("Lunch box deal", text(detail, R.id.title1));
        assertEquals("Gulf Kitchen", text(detail, R.id.company_name));
        assertEquals("Expiry : 2027-04-30", text(detail, R.id.enddate));
        assertTrue(text(detail, R.id.address).contains("Avenue 12, Riffa"));
    }

    @Test
    public void specialOfferOpensWithItsLikeCountAndTakesLikeAndDislike() {
        SpecialOfferdetails detail = openOffer(specialOffers("870512345", "Teach@123"), 0); // liked by another teacher
        CheckBox like = detail.findViewById(R.id.likecheckbox);
        assertTrue(Integer.parseInt(like.getText().toString()) > 0); // the count shown at opening
        likeThenDislike(like, detail.findViewById(R.id.dislikecheckbox));
    }

    @Test
    public void aTeachersFirstRatingOfASpecialOfferIsSent() {
        Specialoffers offers = specialOffers("780921890", "Guest@123");
        SpecialOfferdetails detail = openOffer(offers, 2); // rated by others, not by this user
        RatingBar mine = detail.findViewById(R.id.ratinmy);
        assertEquals(0f, mine.getRating(), 0f);
        String overall = text(detail, R.id.ratingtext);
        // Unlike the deal test there is no wait on the overall text; rate's awaitIdle lets the
        // reply land before the offer is reopened.
        rate(mine, 1);

        SpecialOfferdetails again = openOffer(offers, 2);
        assertEquals(1f, ((RatingBar) again.findViewById(R.id.ratinmy)).getRating(), 0f);
        assertNotEquals(overall, text(again, R.id.ratingtext));
    }
}
