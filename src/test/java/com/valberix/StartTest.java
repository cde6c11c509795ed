package com.valberix;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's start: splash, the language dialog, and the home screen in the chosen language. */
public class StartTest extends AppTest {

    @Test
    public void launcherAsksLanguageThenOpensHomeInEnglish() {
        Mainmenu home = startInEnglish();
        assertEquals("en", prefs().getString("lang", ""));
        assertEquals("no", prefs().getString("app_first", ""));
        assertFalse(prefs().getBoolean("AlreadyRegister", true));
        assertTrue(home.findViewById(R.id.teachers_card_ll).isShown());
        System.out.println("Started: SplashScreen -> language dialog -> English -> " + home.getClass().getSimpleName());
    }
}
