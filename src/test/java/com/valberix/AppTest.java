package com.valberix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.valberix.libraries.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Runs the app under Robolectric against the stand-in server, the way a user moves through it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void resetAppState() {
        Constants.alllocallang = "";
        Constants.logingotopagestrissng = "";
        Constants.menuloading = "0";
        Constants.loginmenucount = 0;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREF_NAME, 0);
    }

    /** Runs the main looper, letting background calls finish, until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app started, which must be of the given class, now created and resumed. */
    static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for a background call, then returns the next activity the app started. */
    static <T extends Activity> T awaitStart(Class<T> cls) {
        waitUntil(cls.getSimpleName() + " to start",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(cls);
    }

    static Dialog awaitDialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String awaitToast() {
        waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the app from its launcher intent and picks English in the first-start dialog. */
    static Mainmenu startInEnglish() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        idleFor(6300);
        awaitDialog().findViewById(R.id.english_lang).performClick();
        return follow(Mainmenu.class);
    }

    /** Logs in through the Login screen opened from the given screen's action; returns the screen Login opens. */
    static <T extends Activity> T logIn(String user, String password, Class<T> target) {
        Login login = follow(Login.class);
        ((TextView) login.findViewById(R.id.name)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return awaitStart(target);
    }

    /** Opens the app in English and drops the intents queued so far (the home screen's permission request). */
    static Mainmenu startClean() {
        Mainmenu home = startInEnglish();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    /** Opens the app, logs in through the drawer's Log in row and returns the logged-in home screen. */
    static Mainmenu logInFromDrawer(String user, String password) {
        startClean().findViewById(R.id.userloginmenu).performClick();
        return logIn(user, password, Mainmenu.class);
    }
}
