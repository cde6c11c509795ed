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
