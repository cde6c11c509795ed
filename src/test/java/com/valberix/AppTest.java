package com.valberix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valberix.libraries.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
        // Spinners report a selection when they are laid out, as on a device (not at once from setSelection).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Before
    public void resetAppState() {
        Constants.alllocallang = "";
        Constants.logingotopagename = "";
        Constants.menuloading = "0";
        Constants.loginmenucount = 0;
        // left at 1 by a test, these make the next test's first screen recreate itself on resume
        Constants.mainmenucountcreate = 0;
        Constants.loginmenucountcreate = 0;
        Constants.langflag = 0;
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
        return followController(cls).get();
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

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A row of a list or grid, as its adapter draws it. */
    static View row(android.widget.AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The next screen the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the screen's "please wait" dialog (the running call) is gone. */
    static void awaitIdle() {
        waitUntil("the call to finish", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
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

    private static final java.util.concurrent.atomic.AtomicLong CPRS =
            new java.util.concurrent.atomic.AtomicLong(System.currentTimeMillis() % 10000000L * 10);

    /** A 9-digit CPR number that no teacher of the stand-in has yet (a new one on each call). */
    static String newCpr() {
        return String.valueOf(600000000L + CPRS.incrementAndGet() % 100000000L);
    }

    /**
     * Fills the register form for a new teacher "Teacher CPR" (e-mail tCPR@mail.example, an 8-digit
     * mobile): password twice, card type by spinner position, expiry date picked daysValid ahead.
     */
    static void fillRegisterForm(Registerform form, String cpr, String password, int cardType, int daysValid) {
        ((TextView) form.findViewById(R.id.name)).setText("Teacher " + cpr);
        ((TextView) form.findViewById(R.id.cpr)).setText(cpr);
        ((TextView) form.findViewById(R.id.mobilenumber)).setText("3" + cpr.substring(2));
        ((TextView) form.findViewById(R.id.emailid)).setText("t" + cpr + "@mail.example");
        ((TextView) form.findViewById(R.id.password)).setText(password);
        ((TextView) form.findViewById(R.id.cpassword)).setText(password);
        ((android.widget.Spinner) form.findViewById(R.id.cardtype)).setSelection(cardType);
        idleFor(100);
        form.findViewById(R.id.expirydateselect).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) awaitDialog();
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(daysValid);
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** startInEnglish(), with the started-screen queue emptied. */
    static Mainmenu home() {
        Mainmenu home = startInEnglish();
        forgetStarts();
        return home;
    }

    /** Registers a new teacher from the launcher (drawer, Login, Register); returns the Mainmenu it opens, logged in. */
    static Mainmenu registerTeacher(String cpr, String password, int cardType, int daysValid) {
        home().findViewById(R.id.userloginmenu).performClick();
        follow(Login.class).findViewById(R.id.register).performClick();
        Registerform form = follow(Registerform.class);
        fillRegisterForm(form, cpr, password, cardType, daysValid);
        forgetStarts();
        form.findViewById(R.id.registerbuttonform).performClick();
        Mainmenu home = awaitStart(Mainmenu.class);
        forgetStarts();
        return home;
    }

    /** Waits for a dialog other than a progress dialog (an alert with the server's answer). */
    static Dialog awaitAlert() {
        waitUntil("an alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The width of the bitmap an ImageView shows, or -1 when it shows none. */
    static int imageWidth(Activity activity, int id) {
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) activity.findViewById(id)).getDrawable();
        return d instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    /** Like follow(), but keeps the controller: a screen that recreates itself is read back with get(). */
    static <T extends Activity> ActivityController<T> followController(Class<T> cls) {
        Intent intent = nextStarted();
        assertNotNull("no activity started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Forgets the screens started so far. Each Mainmenu start asks for permissions (an intent to
     * the permission controller), which would otherwise be the next start awaitStart finds.
     */
    static void forgetStarts() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Starts in English and logs in through the drawer's Log in row; Login then reopens home. */
    static ActivityController<Mainmenu> loggedInHome(String user, String password) {
        Mainmenu start = startInEnglish();
        forgetStarts();
        start.userloginmenu.performClick();
        Login login = follow(Login.class);
        ((TextView) login.findViewById(R.id.name)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        waitUntil("home after login",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<Mainmenu> home = followController(Mainmenu.class);
        forgetStarts();
        return home;
    }

    /** Taps the header's settings button and lets the drawer slide (it moves in computeScroll). */
    static DrawerLayout toggleDrawer(Testnavi screen) {
        screen.settingbutton.performClick();
        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            drawer.computeScroll();
        }
        return drawer;
    }

    /** Waits for a shown dialog whose message is the given text. */
    static Dialog awaitDialogWith(String message) {
        waitUntil("a dialog saying " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return m instanceof TextView && message.equals(((TextView) m).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** What the stand-in has recorded (contact messages, renewal requests, ...), as JSON text. */
    static String standInState() {
        try (java.util.Scanner in = new java.util.Scanner(
                new java.net.URL("http://localhost/standin/state").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the app has called the stand-in's service at this path over plain http (unencrypted). */
    static boolean calledInPlain(String service) {
        return standInState().contains(service);
    }

    /** The URL of the image a view shows once the image loader has put it there (its memory-cache key). */
    static String imageUrl(ImageView view) {
        String[] url = {null};
        waitUntil("an image in the view", () -> (url[0] = cachedUrlOf(view)) != null);
        return url[0];
    }

    private static String cachedUrlOf(ImageView view) {
        Bitmap shown = bitmapOf(view.getDrawable());
        MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
        for (String key : cache.keys()) {
            if (shown != null && cache.get(key) == shown) {
                return key.substring(0, key.lastIndexOf('_'));
            }
        }
        return null;
    }

    /** A BitmapDrawable's bitmap, or the one a rounded drawable keeps (itself or in its shader). */
    private static Bitmap bitmapOf(Object drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        for (Class<?> c = drawable == null ? Object.class : drawable.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Bitmap.class.equals(f.getType()) || BitmapShader.class.equals(f.getType())) {
                    Object value = ReflectionHelpers.getField(drawable, f.getName());
                    return value instanceof BitmapShader ? ReflectionHelpers.getField(value, "mBitmap") : (Bitmap) value;
                }
            }
        }
        return null;
    }

    /** The files in the share chooser the app starts (the streams of its ACTION_SEND_MULTIPLE); passes over other starts. */
    static List<File> sharedFiles(String type) {
        Intent[] chooser = {null};
        waitUntil("a share chooser", () -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) {
                chooser[0] = started;
            }
            return chooser[0] != null;
        });
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(type, send.getType());
        List<File> files = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            files.add(new File(uri.getPath()));
        }
        return files;
    }

    /** A file the stand-in serves, from stubs/server/files. */
    static byte[] standInFile(String folder, String name) throws IOException {
        return Files.readAllBytes(Paths.get("stubs/server/files", folder, name));
    }

    /** Whether the view starts below the header (the overlay action bar) once the screen is laid out. */
    static boolean belowHeader(BaseActivity screen, View view) {
        idleFor(100);
        int[] header = new int[2], at = new int[2];
        screen.toolbar.getLocationOnScreen(header);
        view.getLocationOnScreen(at);
        return at[1] >= header[1] + screen.toolbar.getHeight();
    }

    /** Lets the screen lay out (spinners report their first selection) and finish loading (no progress dialog). */
    static void settle() {
        int[] quiet = {0};
        waitUntil("the screen to settle", () -> {
            idleFor(50);
            Dialog latest = ShadowDialog.getLatestDialog();
            quiet[0] = latest instanceof ProgressDialog && latest.isShowing() ? 0 : quiet[0] + 1;
            return quiet[0] > 3;
        });
    }
}
