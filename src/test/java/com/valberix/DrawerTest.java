/*
 * Exercises the home screen's navigation drawer under Robolectric: each test builds a Mainmenu
 * through AppTest helpers, toggles the drawer and clicks its rows, then checks row visibility,
 * started intents, dialogs, stored preferences and process state. The private helpers read live
 * views: opens clicks rows and records which activity each one starts, welcome reads the drawer
 * header's greeting, and dealsTile reads a home tile label that shows which language is active.
 * Login state and language are kept in preferences, so the logout and language tests follow the
 * relaunched Mainmenu with followController and inspect that new instance rather than the
 * finishing one.
 */
package com.valberix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The drawer of the home screen: its rows, log in and out, the language switch and exit. */
public class DrawerTest extends AppTest {

    /** The screens the given drawer rows open, in order. */
    private static String opens(View... rows) {
        // Each row is clicked and its started intent is read before the next click, so every name
        // belongs to exactly one row; a row that starts nothing adds "nothing".
        StringBuilder opened = new StringBuilder();
        for (View row : rows) {
            row.performClick();
            Intent intent = nextStarted();
            // The package prefix is stripped and a space follows each name, so two rows opening
            // About us and Contact us give "Aboutus Contactus ".
            opened.append(intent == null ? "nothing" : intent.getComponent().getClassName().replace("com.valberix.", ""))
                    .append(' ');
        }
        return opened.toString();
    }

    /**
     * The greeting sits in the navigation view's first header view, not in the activity layout, so
     * it is looked up there.
     */
    private static String welcome(Mainmenu home) {
        return text(home.navigation_view.getHeaderView(0), R.id.welcometext);
    }

    private static String dealsTile(Mainmenu home) {
        // The label is the first child of the deals container; comparing it against English or
        // Arabic text tells which locale the screen was built with.
        return ((TextView) ((ViewGroup) home.findViewById(R.id.dealsandoffer_ll)).getChildAt(0)).getText().toString();
    }

    @Test
    public void drawerOpensAtTheStartSideWithTheLoggedOutRows() {
        Mainmenu home = startInEnglish();
        // Called after launch and before the row clicks, so that opens reads only the starts those
        // clicks cause.
        forgetStarts();
        DrawerLayout drawer = toggleDrawer(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, home.login_linid.getVisibility());
        assertEquals(View.GONE, home.welcome_linid.getVisibility());
        assertEquals(View.GONE, home.logout_linid.getVisibility());
        assertEquals(View.GONE, home.myprofile_linid.getVisibility());
        assertEquals(View.GONE, home.changepwd_linid.getVisibility());
        // Each screen appears twice because the text and the icon of a row both open it; logged
        // out, the About us, Contact us and Login rows are the ones checked.
        assertEquals("Aboutus Aboutus Contactus Contactus Login Login ", opens(home.aboutustxt, home.aboutusmenuimage,
                home.contactustxt, home.contactusmenuimage, home.userloginmenu, home.loginmenuimage));
        // toggleDrawer returns the drawer, so a second toggle that closes it can be checked on the
        // return value.
        assertFalse(toggleDrawer(home).isDrawerOpen(GravityCompat.START));
        toggleDrawer(home);
        home.onBackPressed(); // Back closes the drawer, with no "tap again to exit"
        // Closing is animated: sixty 16 ms frames, about 960 ms, each followed by computeScroll,
        // drive the drawer's scroller to its end so isDrawerOpen reads the settled state.
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // No toast shows that back was taken by the open drawer and never reached the exit prompt.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInDrawerWelcomesTheUserAndOpensTheAccountScreens() {
        Mainmenu home = loggedInHome("870512345", "Teach@123").get();
        toggleDrawer(home);
        // The pattern allows one or more spaces between greeting and name, and passing the text as
        // the message prints the real greeting on failure.
        assertTrue(welcome(home), welcome(home).matches("Welcome +Fatima Ahmed"));
        assertEquals(View.VISIBLE, home.welcome_linid.getVisibility());
        assertEquals(View.GONE, home.login_linid.getVisibility());
        assertEquals("Resetpasswrd Resetpasswrd Myprofile Myprofile ", opens(home.changepassword, home.changepwdimage,
                home.userprofilemenu, home.userprofileimge));
    }

    @Test
    public void logOutAsksFirstThenClearsTheLogin() {
        Mainmenu home = loggedInHome("870512345", "Teach@123").get();
        toggleDrawer(home);
        home.userloginmenulogout.performClick();
        AlertDialog confirm = (AlertDialog) awaitDialogWith(home.getString(R.string.menulogoutss));
        // For this button the login flag must survive and no activity may start, which is what
        // marks it as the dismiss action.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Cancel
        // Gives the main looper time to run work posted by the click before the preference and
        // start checks.
        idleFor(10);
        assertTrue(prefs().getBoolean("AlreadyRegister", false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        home.userloginmenulogout.performClick();
        confirm = (AlertDialog) awaitDialogWith(home.getString(R.string.menulogoutss));
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Ok
        idleFor(10);
        // A default of true means false can only come from a stored value, and the "x" default
        // below likewise proves user_id was stored as empty rather than removed.
        assertFalse(prefs().getBoolean("AlreadyRegister", true));
        assertEquals("", prefs().getString("user_id", "x"));
        // The language choice survives logout.
        assertEquals("en", prefs().getString("lang", ""));
        assertTrue(home.isFinishing());
        Intent fresh = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Exactly NEW_TASK and CLEAR_TASK: the fresh home replaces the whole task, so back from it
        // cannot reach the logged-in screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, fresh.getFlags());
        // Checks run on the relaunched instance because the old one is finishing; logged out, the
        // card button is hidden too.
        Mainmenu loggedOut = followController(Mainmenu.class).get();
        assertEquals(View.VISIBLE, loggedOut.login_linid.getVisibility());
        assertEquals(View.GONE, loggedOut.logout_linid.getVisibility());
        assertEquals(View.GONE, loggedOut.mycardbutton.getVisibility());
    }

    @Test
    public void languageSwitchRelaunchesHomeInTheOtherLanguage() {
        Mainmenu home = loggedInHome("870512345", "Teach@123").get();
        // Establishes the English baseline before switching.
        assertEquals("Deals and Offers", dealsTile(home));
        toggleDrawer(home);
        home.userlanguage.performClick();
        // The language row finishes and relaunches the screen instead of changing views in place;
        // the login flag stays set across the switch.
        assertTrue(home.isFinishing());
        assertEquals("ar", prefs().getString("lang", ""));
        assertTrue(prefs().getBoolean("AlreadyRegister", false));
        Mainmenu arabic = followController(Mainmenu.class).get();
        forgetStarts();
        assertEquals("العروض والتخفيضات", dealsTile(arabic));
        assertEquals("مرحبا بك فاطمة أحمد", welcome(arabic));
        assertEquals("English", text(arabic.navigation_view.getHeaderView(0), R.id.userlanguage));
        // The Arabic layout is right-to-left, so the drawer opens at the END edge rather than
        // START.
        assertTrue(toggleDrawer(arabic).isDrawerOpen(GravityCompat.END));

        // Switching back through the icon covers the second view of the language row.
        arabic.userlanguagemenuimage.performClick();
        assertEquals("en", prefs().getString("lang", ""));
        Mainmenu english = followController(Mainmenu.class).get();
        assertEquals("Deals and Offers", dealsTile(english));
        assertTrue(welcome(english), welcome(english).matches("Welcome +Fatima Ahmed"));
    }

    @Test
    public void exitRowEndsTheApp() {
        Mainmenu home = startInEnglish();
        toggleDrawer(home);
        // Every permission check passes so the test itself runs as usual, but System.exit becomes
        // an exception carrying the status, so the test catches it instead of the JVM stopping.
        SecurityManager trap = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(trap);
        try {
            home.exitmenuside.performClick();
            // Reaching here means the click returned without calling exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Cleared in finally so later tests in the same JVM are not trapped.
            System.setSecurityManager(null);
        }
        // Because the trapped exit throws and aborts the click handler, a recorded kill of our own
        // pid proves the app killed the process before calling exit with status 0.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
