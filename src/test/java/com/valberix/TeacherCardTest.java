/*
 * Robolectric tests that drive the teacher card hub from the home screen and check where each tile
 * leads, before and after login. openHub taps the home tile and follows to the hub. tap reads the
 * class of the next started screen without following it. openMyCard goes on to My card and waits
 * for its number. The tests cover the hub tiles, the card's barcode, card renewal, the
 * apply-for-card dialog and the nearby deals list, which is seen from a simulated GPS location.
 */
package com.valberix;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Teacher card jobs: the card hub, my card, card renewal, apply for a card, nearby deals. */
public class TeacherCardTest extends AppTest {

    private static Teacherscard openHub(Mainmenu home) {
        home.findViewById(R.id.teachers_card_ll).performClick();
        return follow(Teacherscard.class);
    }

    /** Taps a tile and returns the class name of the screen it starts. */
    private static String tap(Teacherscard hub, int tile) {
        hub.findViewById(tile).performClick();
        // Only the target class name is taken from the started intent; the screen is not followed,
        // so the same hub can be tapped again for the next tile.
        return nextStarted().getComponent().getClassName();
    }

    private static Mycard openMyCard(Mainmenu home) {
        openHub(home).findViewById(R.id.teachercard_lin).performClick();
        Mycard card = follow(Mycard.class);
        // The number is filled in after the screen opens, so this returns only once the text is
        // non-empty, and callers can read it straight away.
        waitUntil("the card number", () -> text(card, R.id.idnumbers).length() > 0);
        return card;
    }

    /**
     * Depth-first search of a view tree: true as soon as any TextView's text equals the given
     * string exactly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that has no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hubLabelAndTilesFollowTheLoginState() {
        Mainmenu home = home();
        Teacherscard hub = openHub(home);
        assertEquals("Apply for Card", text(hub, R.id.teachers_card_text));
        // Not logged in: the card tile leads to Apply for Card, and the deals and nearby tiles
        // lead to Login.
        assertEquals(Applyforcard.class.getName(), tap(hub, R.id.teachercard_lin));
        assertEquals(Login.class.getName(), tap(hub, R.id.dealsoffers_lin));
        assertEquals(Login.class.getName(), tap(hub, R.id.nearby_lin));
        // After logging in from the special offers tile, the user lands on Specialoffers.
        hub.findViewById(R.id.specialoffers_lin).performClick();
        logIn("870512345", "Teach@123", Specialoffers.class);

        // A hub opened after login shows the logged-in label, and every tile opens its own screen.
        hub = openHub(home);
        assertEquals("View Card", text(hub, R.id.teachers_card_text));
        assertEquals(Mycard.class.getName(), tap(hub, R.id.teachercard_lin));
        assertEquals(Dealsoffers.class.getName(), tap(hub, R.id.dealsoffers_lin));
        assertEquals(Nearby.class.getName(), tap(hub, R.id.nearby_lin));
        assertEquals(Specialoffers.class.getName(), tap(hub, R.id.specialoffers_lin));
    }

    @Test
    public void myCardShowsPhotoBarcodeAndNumber() throws Exception {
        Mycard card = openMyCard(loggedInHome("870512345", "Teach@123").get());
        // The expected number is the CPR 870512345 with 8691 in front.
        assertEquals("8691870512345", text(card, R.id.idnumbers));
        Bitmap barcode = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.barcodeimg)).getDrawable()).getBitmap();
        int w = barcode.getWidth(), h = barcode.getHeight();
        // Copies the ARGB pixels for ZXing, which reads the barcode back. decode throws if no
        // barcode is found, which is why the test declares Exception.
        int[] pixels = new int[w * h];
        barcode.getPixels(pixels, 0, w, 0, 0, w, h);
        assertEquals("8691870512345", new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
        assertEquals(View.GONE, card.findViewById(R.id.renewwel).getVisibility()); // 400 days left: not due
        // The photo appears after the number, so the test waits until the image is 8 px wide.
        waitUntil("the card photo (8 px)", () -> imageWidth(card, R.id.img) == 8);
    }

    @Test
    public void renewalOfADueCardIsRequestedOnce() {
        // The card of this newly registered teacher must be due, since the renew button is
        // expected to be visible.
        Mycard card = openMyCard(registerTeacher(newCpr(), "Renew@123", 2, 20));
        View renew = card.findViewById(R.id.renewwel);
        assertEquals(View.VISIBLE, renew.getVisibility());
        renew.performClick();
        String sent = card.getString(R.string.phonnumbercollectcard);
        // A successful request is shown as a toast with the phonnumbercollectcard text.
        waitUntil("the renewal toast", () -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(calledInPlain("/moetcc/admin/webservices/card_renewal_status"));
        assertFalse(calledInPlain("/webservices/teacher_profile/"));

        // A second tap must not send a second request; an alert reports the earlier one.
        renew.performClick();
        assertEquals("You have already applied for renewal.", message(awaitAlert()));
    }

    @Test
    public void applyForCardShowsTheInfoOrLogsInBackToTheHub() {
        openHub(home()).findViewById(R.id.teachercard_lin).performClick();
        Applyforcard apply = follow(Applyforcard.class);
        // The new application button opens a dialog showing the register_info text; cancel closes
        // it.
        apply.findViewById(R.id.newapplication).performClick();
        Dialog info = awaitDialog();
        assertTrue(hasText(info.getWindow().getDecorView(), apply.getString(R.string.register_info)));
        info.findViewById(R.id.cancel).performClick();
        assertFalse(info.isShowing());

        // An existing application goes through Login and returns to the hub, which then shows View
        // Card.
        apply.findViewById(R.id.existingapplication).performClick();
        Teacherscard hub = logIn("870512345", "Teach@123", Teacherscard.class);
        assertEquals("View Card", text(hub, R.id.teachers_card_text));
    }

    @Test
    public void nearbyListsDealsNearestFirstAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and the simulated position are set before Nearby opens, so the list is
        // ordered from this point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location hamadTown = new Location(LocationManager.GPS_PROVIDER); // at MedCare's second branch
        hamadTown.setLatitude(26.1150);
        hamadTown.setLongitude(50.5070);
        hamadTown.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(hamadTown);

        openHub(home()).findViewById(R.id.nearby_lin).performClick();
        Nearby nearby = logIn("870512345", "Teach@123", Nearby.class);
        ListView list = nearby.findViewById(R.id.listView);
        waitUntil("the deals", () -> list.getAdapter() != null);
        List<String> titles = new ArrayList<String>();
        // Each row is built straight from the adapter, so the titles can be read before the list
        // is laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.title1));
        }
        assertEquals(Arrays.asList("Free eye test", "15% off every meal", "Free coffee with breakfast",
                "20% off school books", "Stationery bundle"), titles);
        View first = list.getAdapter().getView(0, null, list);
        // The nearest deal is at the simulated point itself, so its distance shows as 0.0 km.
        assertEquals("0.0 km", text(first, R.id.desc));
        // Child views exist only after layout, so the header check waits for the first row.
        waitUntil("the rows laid out", () -> list.getChildCount() > 0);
        assertTrue(belowHeader(nearby, list.getChildAt(0)));

        // Tapping the first row opens its details, which carry deals_id 25 and the same title.
        list.performItemClick(first, 0, 0);
        Detailsofferdetails deal = follow(Detailsofferdetails.class);
        assertEquals("25", deal.getIntent().getStringExtra("deals_id"));
        assertEquals("Free eye test", text(deal, R.id.title));
    }
}
