/*
 * Robolectric tests that drive the launcher screen, the home screen and the screens its taps
 * start. They check shared preferences, started intents, toasts, dialogs and the image loader's
 * memory cache. Each test begins from a launch, from a home reached in English, or from a home
 * reached after a login. It then taps views and asserts what the next started intent names or what
 * the preferences now hold. Tests that assert loaded picture URLs clear the image cache first, so
 * keys from earlier tests don't reach loadedImages(). Background work is awaited with waitUntil or
 * idleFor before any assertion reads its result.
 */
package com.valberix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valberix.libraries.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First start in Arabic, the home screen's slider, ad, tiles and card dialogs, and the header. */
public class HomeTest extends AppTest {

    /**
     * Gives the class name of the next started activity with the package prefix removed, or
     * "nothing" when none was started. For example, a tap starting com.valberix.News gives "News".
     * It reads getComponent(), so it expects an explicit intent.
     */
    private static String started() {
        Intent intent = nextStarted();
        return intent == null ? "nothing" : intent.getComponent().getClassName().replace("com.valberix.", "");
    }

    /**
     * Reads a home tile's label. The tile is a ViewGroup whose first child is the TextView, so
     * reordering the tile's children breaks this cast.
     */
    private static String tileText(Activity home, int tile) {
        return ((TextView) ((ViewGroup) home.findViewById(tile)).getChildAt(0)).getText().toString();
    }

    /** Image URLs the image loader has loaded since the memory cache was last cleared. */
    private static String loadedImages() {
        // The string form of the memory cache's key collection. Tests search it with contains, so
        // a path fragment such as slider/slider1.png matches anywhere in a key.
        return String.valueOf(ImageLoader.getInstance().getMemoryCache().keys());
    }

    private static void clearLoadedImages() {
        // The memory cache can only be cleared on an initialized loader, and the first test in a
        // run may get here before any screen has set the loader up.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    private static SplashScreen launch() {
        // Starts the app as the launcher does: the package's launch intent is resolved from the
        // manifest, and setup drives the activity through create, start, resume and visible.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
    }

    @Test
    public void firstStartInArabicOpensHomeInArabic() {
        // Cleared first, so the image assertions at the end only see pictures this test's home
        // loaded.
        clearLoadedImages();
        launch();
        // Advances the scheduler past the splash's timed step, so the language dialog exists when
        // it is looked for.
        idleFor(6300);
        awaitDialog().findViewById(R.id.arabic_lang).performClick();
        Mainmenu home = follow(Mainmenu.class);

        // Picking Arabic stores lang "ar" and marks the first start done with app_first "no".
        // Other tests set app_first directly to skip this dialog.
        assertEquals("ar", prefs().getString("lang", ""));
        assertEquals("no", prefs().getString("app_first", ""));
        assertEquals("العروض والتخفيضات", tileText(home, R.id.dealsandoffer_ll));
        assertEquals("DroidSansArabic.ttf", shadowOf(Typeface.DEFAULT).getFontDescription().getFamilyName());
        // The header's language switch names the other language, so in Arabic it reads English.
        assertEquals("English", text(home.navigation_view.getHeaderView(0), R.id.userlanguage));
        assertTrue(toggleDrawer(home).isDrawerOpen(GravityCompat.END));
        // the slides' Arabic pictures (photo_ar), the draft slide without a photo left out
        ViewPager slider = (ViewPager) home.findViewById(R.id.pager);
        // The slider's adapter is set only after its data arrives, so the count can't be read
        // before this wait.
        waitUntil("the slider", () -> slider.getAdapter() != null);
        assertEquals(2, slider.getAdapter().getCount());
        waitUntil("the Arabic slide pictures", () -> loadedImages().contains("slider/slider1_ar.png")
                && loadedImages().contains("slider/slider2_ar.png"));
        // The failure message is the whole key list, so if an English picture slips in, the output
        // shows everything that was loaded.
        assertFalse(loadedImages(), loadedImages().contains("slider/slider1.png"));
    }

    @Test
    @Config(qualifiers = "ar")
    public void aLoggedInUserWithNoStoredLanguageGetsTheDevicesLanguage() {
        // commit rather than apply, so the values are written synchronously before the launch
        // reads them.
        prefs().edit().putBoolean("AlreadyRegister", true).putString("app_first", "no").commit();
        launch();
        idleFor(6300);
        follow(Mainmenu.class);
        assertEquals("ar", prefs().getString("lang", ""));
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        prefs().edit().putString("app_first", "no").commit();
        // Back on the splash before its delay elapses. After the same idle no screen starts, which
        // shows the timed start is skipped once the splash has gone.
        launch().onBackPressed();
        idleFor(6300);
        assertNull(nextStarted());
    }

    @Test
    public void homeShowsSlidesAndAdAndASlideTapOpensItsLink() {
        clearLoadedImages();
        Mainmenu home = startInEnglish();
        // Drops the starts recorded while reaching home, so nextStarted below sees only this
        // test's taps.
        forgetStarts();
        ViewPager slider = (ViewPager) home.findViewById(R.id.pager);
        ViewPager ad = (ViewPager) home.findViewById(R.id.addinpager);
        // Also waits for both slide pages to be attached as children, because the taps below use
        // getChildAt.
        waitUntil("the slider", () -> slider.getAdapter() != null && slider.getChildCount() == 2);
        assertEquals(2, slider.getAdapter().getCount());
        assertEquals(1, ad.getAdapter().getCount());
        waitUntil("the pictures", () -> loadedImages().contains("ad/ad1.png")
                && loadedImages().contains("slider/slider1.png") && loadedImages().contains("slider/slider2.png"));
        // In English no Arabic variant of any picture may be loaded.
        assertFalse(loadedImages(), loadedImages().contains("_ar.png"));

        // first slide: no link, nothing opens; second slide: its link, with http:// added
        slider.getChildAt(0).findViewById(R.id.image).performClick();
        assertNull(nextStarted());
        // Moves to the second slide before tapping it, as a user swiping would.
        slider.setCurrentItem(1);
        slider.getChildAt(1).findViewById(R.id.image).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://portal.example/app", browser.getDataString());

        // the header opens a second home; after Back from it, this home's slider still moves
        home.tcc.performClick();
        ActivityController<Mainmenu> second = followController(Mainmenu.class);
        waitUntil("the second home's slider", () -> ((ViewPager) second.get().findViewById(R.id.pager)).getAdapter() != null);
        // Ends the second home's lifecycle as after Back, running its teardown while this home
        // stays alive.
        second.pause().stop().destroy();
        // Records the page shown now; the wait passes once auto-advance moves to any other page.
        int shown = slider.getCurrentItem();
        waitUntil("this home's slider to move", () -> slider.getCurrentItem() != shown);
    }

    @Test
    public void tilesOpenTheirSectionsForALoggedOutUser() {
        Mainmenu home = startInEnglish();
        // Logged out, both header buttons are hidden rather than disabled.
        assertEquals(View.GONE, home.mycardbutton.getVisibility());
        assertEquals(View.GONE, home.notificationbutton.getVisibility());
        // The card tile, its image and its label each open the same screen. The last two tiles
        // need a login, so a logged-out tap routes them to Login.
        int[] tiles = {R.id.teachers_card_ll, R.id.teachercardtoset_img, R.id.teachercardtoset, R.id.news_ll,
                R.id.events_ll, R.id.photo_gallery_ll, R.id.almoallem_ll, R.id.article_ll, R.id.about_us_ll,
                R.id.contact_us_ll, R.id.teacheraward_ll, R.id.specialoffers_ll, R.id.dealsandoffer_ll};
        StringBuilder opened = new StringBuilder();
        for (int tile : tiles) {
            home.findViewById(tile).performClick();
            // Each tap's intent is consumed before the next tap, so the string follows the tiles'
            // order. A tap that started nothing would show up as "nothing".
            opened.append(started()).append(' ');
        }
        assertEquals("Teacherscard Teacherscard Teacherscard News EventPage PhotoGallery Almoallem Articles"
                + " Aboutus Contactus Teacher_award Login Login ", opened.toString());
    }

    @Test
    public void loggedOutDealsTileLeadsThroughLoginToTheDeals() {
        Mainmenu home = startInEnglish();
        forgetStarts();
        home.findViewById(R.id.specialoffers_ll).performClick();
        // The tile records the screen Login should continue to, in a static field.
        assertEquals("Specialoffers", Constants.logingotopagename);
        // That Login is closed, so the one the deals tile opens is the login that completes.
        follow(Login.class).finish();
        home.findViewById(R.id.dealsandoffer_ll).performClick();
        // the same screen a logged-in user's tap opens
        logIn("870512345", "Teach@123", Dealsofferscomp.class);
        // A successful login stores AlreadyRegister, the flag that marks the user as logged in at
        // later starts.
        assertTrue(prefs().getBoolean("AlreadyRegister", false));
    }

    @Test
    public void loggedInHeaderAndTilesOpenTheirScreens() {
        // This account's card is neither due nor expired, so no card dialog is expected.
        Mainmenu home = loggedInHome("fatima.ahmed@mail.example", "Teach@123").get();
        waitUntil("home to load", () -> ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null);
        assertFalse("no card dialog for a valid card", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(home.mycardbutton.isShown());
        assertTrue(home.notificationbutton.isShown());
        // Each tap's result is read before the next tap, so the five names line up with these
        // views in order.
        View[] taps = {home.mycardbutton, home.notificationbutton, home.tcc,
                home.findViewById(R.id.dealsandoffer_ll), home.findViewById(R.id.specialoffers_ll)};
        StringBuilder opened = new StringBuilder();
        for (View tap : taps) {
            tap.performClick();
            opened.append(started()).append(' ');
        }
        // The tcc tap starts another Mainmenu instead of only returning to this one.
        assertEquals("Mycard Notification Mainmenu Dealsofferscomp Specialoffers ", opened.toString());

        // the logo opens About us, whose header shows notifications, home and back
        home.logoimg.performClick();
        Aboutus about = follow(Aboutus.class);
        assertTrue(about.notificationbutton.isShown());
        about.tcc.performClick();
        assertEquals("Mainmenu", started());
        about.backbutton.performClick();
        // Back on About us finishes that screen instead of starting a home.
        assertTrue(about.isFinishing());
    }

    @Test
    public void backFromLoginOpenedByTheDrawerStartsAFreshHome() {
        Mainmenu start = startInEnglish();
        forgetStarts();
        start.userloginmenu.performClick();
        Login login = follow(Login.class);
        login.backbutton.performClick();
        Intent home = nextStarted();
        assertEquals(Mainmenu.class.getName(), home.getComponent().getClassName());
        // Compared for equality, so any extra flag on the intent fails this. CLEAR_TASK replaces
        // the home beneath Login instead of returning to it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(login.isFinishing());
    }

    @Test
    public void cardDueDialogSendsTheRenewalRequest() {
        // a new teacher whose card expires in 10 days, so that no other test has asked for its renewal
        Mainmenu home = registerTeacher(newCpr(), "Due@1234", 1, 10);
        // Rebuilt the same way, today plus 10 days, to match the expiry_date the renewal request
        // carries.
        LocalDate expiry = LocalDate.now().plusDays(10);
        String userId = prefs().getString("user_id", "");

        AlertDialog due = (AlertDialog)
                awaitDialogWith(home.getString(R.string.cardexpired));
        // The negative button is the one that sends the renewal request.
        due.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String sent = home.getString(R.string.phonnumbercollectcard);
        waitUntil("the renewal toast", () -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // The request is found in the recorded server state as user_id followed by expiry_date in
        // ISO form, the format LocalDate.toString gives.
        assertTrue(standInState().contains("\"user_id\":\"" + userId + "\",\"expiry_date\":\"" + expiry + "\""));
        assertFalse(calledInPlain("/cards/admin/webservices/card_expiry_status"));
        assertFalse(calledInPlain("/cards/admin/webservices/card_renewal_status"));
    }

    @Test
    public void expiredCardDialogLogsTheUserOut() {
        // This account's card is already expired, so the expired dialog shows instead of the due
        // one.
        ActivityController<Mainmenu> controller = loggedInHome("900715678", "Staff@123");
        Mainmenu home = controller.get();
        AlertDialog expired = (AlertDialog)
                awaitDialogWith(home.getString(R.string.expiredcard));
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Logging out reloads the activity through posted work; 100 ms of idle lets it run.
        idleFor(100);
        assertFalse(prefs().getBoolean("AlreadyRegister", true));
        assertEquals("", prefs().getString("user_id", "x"));
        // controller.get() now returns a new instance, which shows the activity was recreated
        // rather than updated in place.
        Mainmenu reloaded = controller.get();
        assertTrue(reloaded != home);
        assertEquals(View.GONE, reloaded.mycardbutton.getVisibility());
        // login_linid shown and the card button gone are the logged-out layout.
        assertEquals(View.VISIBLE, reloaded.login_linid.getVisibility());
    }
}
