/*
 * Robolectric tests walk from the English main menu into About us, Contact us and the Reach us
 * form, using inherited helpers to follow started screens and wait for background loads. They
 * check titles and texts, the read more toggle and the team member dialog. They also check the
 * mail, dial and map actions. A sent message must reach the reported server state and return to
 * Contact us. A refused one must leave that state as it was and keep the form open.
 */
package com.valberix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About us (text, banner, team), Contact us (e-mail, phone, map, Reach us) and the Reach us form. */
public class AboutContactTest extends AppTest {

    /**
     * The About us screen is returned only once its read more button is shown, so the text is
     * already in place.
     */
    private static Aboutus aboutUs() {
        Mainmenu home = startInEnglish();
        forgetStarts();
        home.findViewById(R.id.about_us_ll).performClick();
        Aboutus about = follow(Aboutus.class);
        waitUntil("the about text", () -> about.readmoreandless.isShown());
        return about;
    }

    /**
     * The form is reached the way a user reaches it, through the Reach us button on Contact us.
     */
    private static Reachus reachUs() {
        Mainmenu home = startInEnglish();
        forgetStarts();
        home.findViewById(R.id.contact_us_ll).performClick();
        follow(Contactus.class).findViewById(R.id.reachus).performClick();
        return follow(Reachus.class);
    }

    private static void fill(Reachus form, String name, String email, String subject, String message) {
        ((TextView) form.findViewById(R.id.yourname)).setText(name);
        ((TextView) form.findViewById(R.id.youremail)).setText(email);
        ((TextView) form.findViewById(R.id.subject)).setText(subject);
        ((TextView) form.findViewById(R.id.msg)).setText(message);
    }

    /** Scrolls the screen to the view; true when the whole view is then on screen. */
    private static boolean reachable(View view) {
        // Ancestors are asked to scroll the whole view into sight at once, then given 100 ms to
        // settle.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idleFor(100);
        Rect shown = new Rect();
        // Whole means the visible height equals the view's height. A zero height is rejected, so a
        // view not yet laid out cannot pass.
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && shown.height() > 0;
    }

    @Test
    public void aboutUsShowsBannerAndTextWithReadMoreAndReadLess() {
        Aboutus about = aboutUs();
        assertEquals("About Us", about.menutitle.getText().toString());
        // Only the opening of the description is compared, not the whole text.
        assertTrue(about.desctitle_sert.getText().toString().startsWith(
                "The Teachers' Card gives teachers and school staff discounts, news and events in one app.\n\nCard holders"));
        // The banner counts as loaded once its path appears among the image loader's memory cache
        // keys.
        waitUntil("the banner", () -> String.valueOf(ImageLoader.getInstance().getMemoryCache().keys())
                .contains("/app/assets/images/banner/about_banner.png"));

        assertEquals("Read more", about.readmoreandless.getText().toString());
        about.readmoreandless.performClick();
        assertEquals("Read less", about.readmoreandless.getText().toString());
        // Expanding lifts the line cap to Integer.MAX_VALUE, and collapsing restores the 14-line
        // cap.
        assertEquals(Integer.MAX_VALUE, about.desctitle_sert.getMaxLines());
        // The button must still be reachable after expanding, when it follows the full text.
        assertTrue(reachable(about.readmoreandless));
        about.readmoreandless.performClick();
        assertEquals("Read more", about.readmoreandless.getText().toString());
        assertEquals(14, about.desctitle_sert.getMaxLines());
    }

    @Test
    public void teamMemberTapOpensTheirDetailsClosedByTheDialogButton() {
        Aboutus about = aboutUs();
        RecyclerView team = about.mRecyclerView;
        waitUntil("the team grid", () -> team.getChildCount() == 3);
        assertEquals("Mona Khalil", text(team.getChildAt(0), R.id.title));
        assertEquals("Dana Fakhro", text(team.getChildAt(2), R.id.title));

        // The middle card is brought fully on screen before its inner view is tapped.
        assertTrue(reachable(team.getChildAt(1)));
        team.getChildAt(1).findViewById(R.id.mylin).performClick();
        Dialog member = awaitDialog();
        assertEquals("Adel Nasser", text(member, R.id.username));
        assertEquals("Partnerships", text(member, R.id.designation));
        assertEquals("Signs up partner vendors.", text(member, R.id.description));
        assertEquals("Card committee", text(member, R.id.roleincommittee));
        // The dialog's save button is what closes it.
        member.findViewById(R.id.save).performClick();
        assertFalse(member.isShowing());
    }

    @Test
    public void contactUsOffersMailPhoneMapMarkerAndReachUs() {
        Mainmenu home = startInEnglish();
        forgetStarts();
        home.findViewById(R.id.contact_us_ll).performClick();
        Contactus contact = follow(Contactus.class);
        assertEquals("Contact Us", contact.menutitle.getText().toString());

        contact.findViewById(R.id.emailid).performClick();
        Intent chooser = nextStarted();
        // The mail action is wrapped in a chooser, and the ACTION_SEND intent travels as its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Customer Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        contact.findViewById(R.id.myphone).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:15550100691", dial.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a tablet without a phone app
        contact.findViewById(R.id.myphone).performClick();
        // With activity checking on and no handler for the dial intent, the tap must show a toast
        // instead of starting anything.
        assertEquals("No phone app is installed", ShadowToast.getTextOfLatestToast());
        // Checking is turned off again, so later starts are recorded as before.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        GoogleMap map = ((MapFragment) contact.getFragmentManager().findFragmentById(R.id.map)).getMap();
        List<MarkerOptions> markers = map.getMarkers();
        assertEquals(1, markers.size());
        assertEquals("Contact Us", markers.get(0).getTitle());
        // The marker position is compared to within 1e-9 degrees.
        assertEquals(26.159111, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(50.551375, markers.get(0).getPosition().longitude, 1e-9);

        contact.findViewById(R.id.reachus).performClick();
        assertEquals(Reachus.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void reachUsSendsTheMessageAndReturnsToContactUs() {
        Reachus form = reachUs();
        assertEquals("Reach Us", form.menutitle.getText().toString());
        // nanoTime makes the subject unique, so the state check cannot match a message left by an
        // earlier run.
        String subject = "Card question " + System.nanoTime();
        fill(form, "Sara Isa", "sara.isa@mail.example", subject, "When does my card arrive?");
        ((TextView) form.findViewById(R.id.yourphone)).setText("36112233");
        form.findViewById(R.id.submit).performClick();

        AlertDialog sent = (AlertDialog) awaitDialogWith(form.getString(R.string.yourmessagesendsuccesfully));
        // The reported state must hold this subject followed directly by this message.
        assertTrue(standInState().contains("\"subject\":\"" + subject + "\",\"message\":\"When does my card arrive?\""));
        assertFalse(calledInPlain("/webservices/contactfom"));
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click handler is given time to run before the started intent is read.
        idleFor(10);
        Intent back = nextStarted();
        assertEquals(Contactus.class.getName(), back.getComponent().getClassName());
        // The flags are compared exactly: only FLAG_ACTIVITY_CLEAR_TOP, bringing back the Contact
        // us screen already open, while the form finishes.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(form.isFinishing());
    }

    @Test
    public void reachUsNeedsSubjectAndMessageShowsServerErrorsAndCancelReturns() {
        Reachus form = reachUs();
        // This snapshot lets the test show later that a refused submit changed nothing.
        String before = standInState();
        form.findViewById(R.id.submit).performClick();
        // An empty submit is refused on the device, with a toast and "Required" on both subject
        // and message.
        assertEquals("Please check the form", ShadowToast.getTextOfLatestToast());
        assertEquals("Required", String.valueOf(((TextView) form.findViewById(R.id.subject)).getError()));
        assertEquals("Required", String.valueOf(((TextView) form.findViewById(R.id.msg)).getError()));

        // subject and message given, the server's checks fail: its errors are shown, nothing is stored
        fill(form, "", "not-an-address", "Card question", "Hello");
        form.findViewById(R.id.submit).performClick();
        // The server's messages arrive joined by a line break in one dialog.
        AlertDialog refused = (AlertDialog) awaitDialogWith(
                "The Name field is required.\nPlease enter a valid e-mail address.");
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertFalse(refused.isShowing());
        // Dismissing the refusal starts no screen and leaves the reported state as it was.
        assertNull(nextStarted());
        assertEquals(before, standInState());

        form.findViewById(R.id.cancel).performClick();
        // Cancel leads back the same way a successful send does.
        Intent back = nextStarted();
        assertEquals(Contactus.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(form.isFinishing());
    }
}
