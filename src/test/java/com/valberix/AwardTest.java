/*
 * Exercises the teacher-award screens under Robolectric: the winners screen opened from home, a
 * winner's detail popup, the description screen, the image-only winners screen, and the apply
 * button for logged-out, logged-in and card-type-5 users. Each test reaches a screen through the
 * AppTest helpers and waits with awaitWinners until the first winner's name is filled and loading
 * has settled. It then compares the ten name and school fields against the server's data and
 * checks photo URLs through the image loader's memory cache. Changing the year spinner reloads the
 * screen, so tests wait for a name from the new year before reading the fields again.
 */
package com.valberix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Teacher award: the winners of a year, a winner's details, the award description, applying. */
public class AwardTest extends AppTest {

    /**
     * Holds the names and schools of the newest year in the order winners() reads them. The
     * description and image-only screens show the same list.
     */
    private static final List<String> WINNERS_2026 = Arrays.asList("Amina Jaber", "Al Noor Primary School",
            "Sara Mansoor", "Hidd Primary School", "Yousif Kamal", "Sitra Intermediate School",
            "Huda Rashid", "Isa Town Secondary School", "Ali Hasan", "Riffa Secondary School");

    private static Teacher_award openAward() {
        // The award row on the home screen starts Teacher_award, and awaitWinners must see its
        // data before the start queue is cleared.
        startInEnglish().findViewById(R.id.teacheraward_ll).performClick();
        Teacher_award award = awaitWinners(follow(Teacher_award.class));
        forgetStarts(); // the screen's storage permission request
        return award;
    }

    /** Waits until the screen shows its winners and has finished loading. */
    private static <T extends Activity> T awaitWinners(T screen) {
        // An empty first name means the response has not arrived yet. settle then waits until no
        // progress dialog has been showing for four checks in a row, since quiet must exceed 3.
        waitUntil("the winners", () -> !text(screen, R.id.primaryteachername1).isEmpty());
        settle();
        return screen;
    }

    /** Names and schools in the five places: primary 1 and 2, intermediate, secondary 1 and 2. */
    private static List<String> winners(Activity screen) {
        // Each name is followed by its school, in the order of the expected lists such as
        // WINNERS_2026.
        return Arrays.asList(text(screen, R.id.primaryteachername1), text(screen, R.id.primaryteacherschool1),
                text(screen, R.id.primaryteachername2), text(screen, R.id.primaryteacherschool2),
                text(screen, R.id.intermediateteachername1), text(screen, R.id.intermediateteacherschool1),
                text(screen, R.id.seondaryteachername1), text(screen, R.id.seondaryteacherschool1),
                text(screen, R.id.seondaryteachername2), text(screen, R.id.seondaryteacherschool2));
    }

    @Test
    public void winnersOfTheLatestYearThenAnotherYearReloads() {
        Teacher_award award = openAward();
        Spinner years = award.findViewById(R.id.fiterwithyear);
        // The spinner starts on the newest year and holds two years.
        assertEquals("2026", years.getSelectedItem());
        assertEquals(2, years.getAdapter().getCount());
        assertEquals(WINNERS_2026, winners(award));
        // imageUrl reads the key under which the image loader cached the shown bitmap, so this
        // checks which URL was loaded, not just that a picture appears.
        assertEquals("http://awards.example/portal/assets/users/winner1001.png", imageUrl(award.findViewById(R.id.primary_img1)));
        assertEquals("http://awards.example/portal/assets/users/winner1005.png", imageUrl(award.findViewById(R.id.seondary_img2)));

        // Picking the second year reloads the screen. Waiting first for a name from that year
        // keeps awaitWinners from returning at once on the old, still non-empty fields.
        years.setSelection(1);
        waitUntil("the 2025 winners", () -> text(award, R.id.primaryteachername1).equals("Latifa Omar"));
        awaitWinners(award);
        assertEquals("2025", years.getSelectedItem());
        assertEquals(Arrays.asList("Latifa Omar", "Muharraq Primary School", "Zainab Fadhel", "Budaiya Primary School",
                "Mahmood Isa", "Jidhafs Intermediate School", "Reem Abdulla", "Hamad Town Secondary School",
                "Jassim Nabeel", "Manama Secondary School"), winners(award));
        assertEquals("http://awards.example/portal/assets/users/winner1008.png", imageUrl(award.findViewById(R.id.intermediate_img1)));
    }

    @Test
    public void moreDetailsShowsTheWinnersProjectInAPopup() {
        Teacher_award award = openAward();
        // This button opens the popup for the first secondary winner, the fourth name and school
        // pair in winners().
        award.findViewById(R.id.seondarycheckmoredetails_btn1).performClick();
        Dialog popup = awaitDialog();
        assertEquals("Huda Rashid", text(popup, R.id.alert_teacher_username));
        assertEquals("huda.rashid@mail.example", text(popup, R.id.alert_emaildetails));
        assertEquals("36100004", text(popup, R.id.alert_contact_details));
        assertEquals("Isa Town Secondary School", text(popup, R.id.alert_schoolname));
        assertEquals("2026", text(popup, R.id.alert_awardyear));
        assertEquals("School radio", text(popup, R.id.alert_projecttitle));
        assertEquals("A weekly podcast run by students.", text(popup, R.id.alert_project_details));
        assertEquals("http://awards.example/portal/assets/users/winner1004.png", imageUrl(popup.findViewById(R.id.alert_img)));
        // The close button dismisses the popup directly, so isShowing is false without idling the
        // looper.
        popup.findViewById(R.id.alert_closebtn).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void descriptionShowsTheAwardTextAndLeadsToTheWinners() {
        openAward().findViewById(R.id.teacheraward_details).performClick();
        TeacherAwardDescription description = follow(TeacherAwardDescription.class);
        // The description arrives from a background call, and trim ignores whitespace around the
        // text before comparing.
        waitUntil("the description", () -> !text(description, R.id.teacher_award_desc).isEmpty());
        assertEquals("The Teachers' Award honours outstanding projects by teachers at every school level.",
                text(description, R.id.teacher_award_desc).trim());

        description.findViewById(R.id.seelastyerwinners).performClick();
        // The image-only screen lists the same winners as Teacher_award and loads them the same
        // way, so awaitWinners applies here too.
        TeacherAwardOnlyImage winners = awaitWinners(follow(TeacherAwardOnlyImage.class));
        assertEquals(WINNERS_2026, winners(winners));
        assertEquals("http://awards.example/assets/users/winner1003.png", imageUrl(winners.findViewById(R.id.intermediate_img1)));
        // The popup opened here shows the second primary winner's project.
        winners.findViewById(R.id.primarycheckmoredetails_btn2).performClick();
        assertEquals("Maths in the garden", text(awaitDialog(), R.id.alert_projecttitle));
    }

    @Test
    public void seeLastYearsWinnersOpensTheWinnersScreen() {
        openAward().findViewById(R.id.seelastyerwinners).performClick();
        TeacherAwardOnlyImage winners = awaitWinners(follow(TeacherAwardOnlyImage.class));
        assertEquals(WINNERS_2026, winners(winners));
        Spinner years = winners.findViewById(R.id.fiterwithyear);
        years.setSelection(1);
        // Waits on the last secondary name, which changes only once the second year has loaded.
        waitUntil("the 2025 winners", () -> text(winners, R.id.seondaryteachername2).equals("Jassim Nabeel"));
    }

    @Test
    public void applyLoggedOutGoesToLoginThenThePopupLinkOpensThePortal() {
        Teacher_award award = openAward();
        View apply = award.findViewById(R.id.applyfor_teacheraward);
        // isShown requires the view and all its ancestors to be visible, so the button is
        // reachable while logged out.
        assertTrue(apply.isShown());
        apply.performClick();
        // Logged out, apply starts Login. logIn completes it and waits for Login to reopen
        // Teacher_award.
        Teacher_award loggedIn = awaitWinners(logIn("870512345", "Teach@123", Teacher_award.class));

        loggedIn.findViewById(R.id.applyfor_teacheraward).performClick();
        Dialog popup = awaitDialog();
        popup.findViewById(R.id.gotolink).performClick();
        // The portal link starts a browsable VIEW intent rather than a screen of the app, and
        // nextStarted returns that intent without building anything.
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://awards.example/portal"), browser.getData());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        popup.findViewById(R.id.closebtn).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void applyIsHiddenForCardTypeFive() {
        openAward().findViewById(R.id.applyfor_teacheraward).performClick();
        Teacher_award award = awaitWinners(logIn("780921890", "Guest@123", Teacher_award.class));
        // Reads back card type 5 for this account, for which the screen sets apply to GONE while
        // still listing every winner.
        assertEquals("5", prefs().getString("type_of_card", ""));
        assertEquals(View.GONE, award.findViewById(R.id.applyfor_teacheraward).getVisibility());
        assertEquals(WINNERS_2026, winners(award));
    }
}
