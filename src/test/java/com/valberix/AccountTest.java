/*
 * Drives the account screens end to end under Robolectric through the helpers inherited from
 * AppTest. Each test opens the app in English, follows the activities the app starts one at a time
 * and types into their fields. It then checks field errors, toasts, alert messages and the values
 * the app saved in shared preferences. Outcomes depend on the accounts the test server holds, and
 * newCpr gives each registering test a fresh number. Where a screen has started other activities,
 * forgetStarts empties the start queue first, so the next follow or awaitStart reads the intended
 * screen.
 */
package com.valberix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: log in, register, forgot and change password, my profile, edit profile. */
public class AccountTest extends AppTest {

    /**
     * Taps the drawer's log-in row on a freshly started home screen. follow asserts that the next
     * started activity is Login and builds it, so this fails at once if the tap opened anything
     * else.
     */
    private static Login openLogin() {
        home().findViewById(R.id.userloginmenu).performClick();
        return follow(Login.class);
    }

    /**
     * The cast to TextView also covers EditText fields, since EditText extends TextView.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * String.valueOf turns a missing error into the text "null", so a field without an error never
     * equals "Required" or any other expected message.
     */
    private static String error(Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getError());
    }

    /** Presses a dialog button; the dialog runs its listener from the main looper. */
    private static void press(Dialog dialog, int button) {
        // Callers pass android.R.id.button1 for the positive button and button2 for the negative
        // one.
        dialog.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Grants the permissions to the application under test, so the later camera and storage steps
     * run as they would for a user who already allowed them.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void logInStoresTheUserAndOpensHome() {
        // logIn begins with follow(Login.class), so this tap must already have started Login
        // before logIn is called.
        home().findViewById(R.id.userloginmenu).performClick();
        Mainmenu home = logIn("870512345", "Teach@123", Mainmenu.class);
        // A successful login leaves AlreadyRegister true and stores the user id and card type that
        // the test server holds for this account.
        assertTrue(prefs().getBoolean("AlreadyRegister", false));
        assertEquals("101", prefs().getString("user_id", ""));
        assertEquals("1", prefs().getString("type_of_card", ""));
        assertTrue(text(home, R.id.welcometext).endsWith("Fatima Ahmed"));
    }

    @Test
    public void logInRefusesEmptyFieldsWrongPasswordAndBlockedAccount() {
        Login login = openLogin();
        login.findViewById(R.id.login).performClick();
        // Both fields carry Required as soon as the click returns, before any looper is idled and
        // without an alert being awaited.
        assertEquals("Required", error(login, R.id.name));
        assertEquals("Required", error(login, R.id.password));

        type(login, R.id.name, "870512345");
        type(login, R.id.password, "Wrong@123");
        login.findViewById(R.id.login).performClick();
        // awaitAlert passes over progress dialogs, so it returns the server's answer rather than
        // the please-wait dialog.
        Dialog refused = awaitAlert();
        assertEquals("Invalid user name or password.", message(refused));
        // Dismissing the refusal clears the user name field, which the next assertion checks.
        press(refused, android.R.id.button1);
        assertEquals("", text(login, R.id.name));

        type(login, R.id.name, "920101234");
        type(login, R.id.password, "Block@123");
        login.findViewById(R.id.login).performClick();
        assertEquals("Your account is blocked. Please contact the card office.", message(awaitAlert()));
        // A blocked account must not be stored as logged in.
        assertFalse(prefs().getBoolean("AlreadyRegister", false));
    }

    @Test
    public void registerAnEmployeeWithPhotoLogsInAndTheTeacherCanLogInAgain() {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openLogin().findViewById(R.id.register).performClick();
        Registerform form = follow(Registerform.class);
        String cpr = newCpr();
        // Card type position 3 makes the job title and upload rows visible, as the next two
        // assertions confirm, and the expiry is picked 300 days ahead through the date dialog.
        fillRegisterForm(form, cpr, "Newt@123", 3, 300);
        assertEquals(View.VISIBLE, form.findViewById(R.id.jobtitle_lin).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.upload_lin).getVisibility());
        type(form, R.id.job_title, "Lab technician");
        form.findViewById(R.id.upload_photos).performClick();
        // Item 0 of the chooser dialog is Take Photo, and the form then starts an image-capture
        // activity for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Take Photo
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Hands the form an 8 by 8 bitmap in the "data" extra, the way a camera thumbnail arrives,
        // after which the upload field shows a .jpg file name.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertTrue(text(form, R.id.upload_photos).endsWith(".jpg"));
        // Clears earlier starts, so awaitStart below finds the Mainmenu that registration opens
        // and not an earlier start.
        forgetStarts();
        form.findViewById(R.id.registerbuttonform).performClick();

        // Registration logs the new user in, so preferences hold its id, a photo name built from
        // that id, the name typed by fillRegisterForm and card type 3.
        Mainmenu home = awaitStart(Mainmenu.class);
        String userId = prefs().getString("user_id", "");
        assertTrue(prefs().getString("photo", "").startsWith("card_" + userId + "_"));
        assertTrue(prefs().getBoolean("AlreadyRegister", false));
        assertEquals("Teacher " + cpr, prefs().getString("username", ""));
        assertEquals("3", prefs().getString("type_of_card", ""));

        home.findViewById(R.id.userloginmenulogout).performClick();
        // In the logout dialog, button2 is the Ok that confirms logging out.
        press(awaitAlert(), android.R.id.button2); // Ok: log out
        Mainmenu loggedOut = follow(Mainmenu.class);
        forgetStarts();
        loggedOut.findViewById(R.id.userloginmenu).performClick();
        // Logging in again must return the same user id and a photo name still tied to it, which
        // shows the registration was stored on the server.
        logIn(cpr, "Newt@123", Mainmenu.class);
        assertEquals(userId, prefs().getString("user_id", ""));
        // The first argument is the assertion message, so a failure prints the stored photo name.
        assertTrue(prefs().getString("photo", ""), prefs().getString("photo", "").startsWith("card_" + userId + "_"));
    }

    @Test
    public void registerRefusesAnIncompleteFormAndShowsTheServerError() {
        openLogin().findViewById(R.id.register).performClick();
        Registerform form = follow(Registerform.class);
        form.findViewById(R.id.registerbuttonform).performClick();
        // Submitting the blank form shows the check-form toast and marks the e-mail field
        // Required.
        assertEquals(form.getString(R.string.plaeasechechform), ShadowToast.getTextOfLatestToast());
        assertEquals("Required", error(form, R.id.emailid));

        // Reuses a CPR the server already has, so the complete form passes the field checks and is
        // refused by the server.
        fillRegisterForm(form, "870512345", "Teach@123", 1, 100); // the CPR of account 101
        form.findViewById(R.id.registerbuttonform).performClick();
        assertEquals("This CPR No is already registered.", message(awaitAlert()));
        // Nothing is saved as logged in when registration is refused.
        assertFalse(prefs().getBoolean("AlreadyRegister", false));
    }

    @Test
    public void forgotPasswordShowsTheServerMessageAndReturnsToLogin() {
        openLogin().findViewById(R.id.forgetpassword).performClick();
        Forgetpassword forgot = follow(Forgetpassword.class);
        type(forgot, R.id.emailid, "maryam.yusuf@mail.example");
        forgot.findViewById(R.id.setpassword).performClick();
        Dialog sent = awaitAlert();
        assertEquals("A link to reset your password has been sent to maryam.yusuf@mail.example.", message(sent));
        // Dismissing the confirmation with button1 returns to Login, which follow asserts is the
        // next start.
        press(sent, android.R.id.button1);
        follow(Login.class);
    }

    @Test
    public void forgotPasswordRefusesEmptyMalformedAndUnknownEmail() {
        openLogin().findViewById(R.id.forgetpassword).performClick();
        Forgetpassword forgot = follow(Forgetpassword.class);
        // The three clicks hit the checks in order: empty, then format, then the server. Only the
        // last one produces an alert.
        forgot.findViewById(R.id.setpassword).performClick();
        assertEquals("Required", error(forgot, R.id.emailid));
        type(forgot, R.id.emailid, "not-an-address");
        forgot.findViewById(R.id.setpassword).performClick();
        assertEquals("Invalid email", error(forgot, R.id.emailid));
        type(forgot, R.id.emailid, "nobody@mail.example");
        forgot.findViewById(R.id.setpassword).performClick();
        assertEquals("This e-mail address is not registered.", message(awaitAlert()));
    }

    @Test
    public void changePasswordOffersLogoutAndTheNewPasswordLogsIn() {
        String cpr = newCpr();
        // registerTeacher returns a logged-in Mainmenu for a fresh account, so changing its
        // password leaves the shared accounts untouched.
        registerTeacher(cpr, "Old@1234", 1, 300).findViewById(R.id.changepassword).performClick();
        Resetpasswrd reset = follow(Resetpasswrd.class);
        type(reset, R.id.oldpassword, "Old@1234");
        type(reset, R.id.password, "New@1234");
        type(reset, R.id.cpassword, "New@1234");
        reset.findViewById(R.id.setpassword).performClick();
        Dialog changed = awaitAlert();
        assertEquals(reset.getString(R.string.passwordchanedlogout), message(changed));
        // button2 logs out. AlreadyRegister is read with a true default, so the assertion passes
        // only if the key was written false or removed.
        press(changed, android.R.id.button2); // yes: log out
        assertFalse(prefs().getBoolean("AlreadyRegister", true));

        Mainmenu loggedOut = follow(Mainmenu.class);
        forgetStarts();
        loggedOut.findViewById(R.id.userloginmenu).performClick();
        logIn(cpr, "New@1234", Mainmenu.class);
        assertEquals("Teacher " + cpr, prefs().getString("username", ""));
    }

    @Test
    public void changePasswordRefusesEmptyFieldsMismatchAndWrongOldPassword() {
        home().findViewById(R.id.userloginmenu).performClick();
        logIn("870512345", "Teach@123", Mainmenu.class).findViewById(R.id.changepassword).performClick();
        Resetpasswrd reset = follow(Resetpasswrd.class);
        reset.findViewById(R.id.setpassword).performClick();
        assertEquals("Required", error(reset, R.id.oldpassword));

        // The mismatched confirmation is caught with a toast before the wrong old password is
        // checked. Matching the confirmation afterwards lets the server refuse the old password.
        type(reset, R.id.oldpassword, "Wrong@123");
        type(reset, R.id.password, "New@1234");
        type(reset, R.id.cpassword, "New@9999");
        reset.findViewById(R.id.setpassword).performClick();
        assertEquals(reset.getString(R.string.passworddonotmatchenter), ShadowToast.getTextOfLatestToast());

        type(reset, R.id.cpassword, "New@1234");
        reset.findViewById(R.id.setpassword).performClick();
        assertEquals("The current password is not correct.", message(awaitAlert()));
    }

    @Test
    public void myProfileAsksLoggedOutUsersToLogInThenShowsTheTeacher() {
        // Logged out, the profile row opens Myprofile, which starts Login. logIn fills Login, and
        // Login then reopens Myprofile.
        home().findViewById(R.id.userprofilemenu).performClick();
        follow(Myprofile.class);
        Myprofile profile = logIn("870512345", "Teach@123", Myprofile.class);
        // The fields fill after a background call, so the test waits on the name before reading
        // any of them.
        waitUntil("the profile", () -> text(profile, R.id.name).length() > 0);
        assertEquals("Fatima Ahmed", text(profile, R.id.name));
        assertEquals("870512345", text(profile, R.id.cpr));
        assertEquals("fatima.ahmed@mail.example", text(profile, R.id.email));
        assertEquals("36001122", text(profile, R.id.mobileno));
        // The server's recorded state must hold no plain-http call to the teacher profile service.
        assertFalse(calledInPlain("/webservices/teacher_profile/"));
        // Waits until the image view holds a bitmap 8 pixels wide, the width of this account's
        // card photo.
        waitUntil("the card photo (8 px)", () -> imageWidth(profile, R.id.img) == 8);
        profile.findViewById(R.id.edit).performClick();
        Editprofile edit = follow(Editprofile.class);
        // The edit form shows the photo through the image loader's rounded display, so the
        // drawable's type is checked rather than its width.
        waitUntil("the card photo on the edit form", () -> ((android.widget.ImageView) edit.findViewById(R.id.userimage))
                .getDrawable() instanceof com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable);
    }

    @Test
    public void editProfileChangesEmailMobileAndPhoto() throws IOException {
        String cpr = newCpr();
        Mainmenu home = registerTeacher(cpr, "Edit@1234", 1, 300);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.userprofilemenu).performClick();
        Myprofile profile = follow(Myprofile.class);
        waitUntil("the profile", () -> text(profile, R.id.email).length() > 0);
        profile.findViewById(R.id.edit).performClick();
        Editprofile edit = follow(Editprofile.class);
        // The edit form starts with the e-mail that fillRegisterForm built from the CPR.
        assertEquals("t" + cpr + "@mail.example", text(edit, R.id.emailid));

        // Both values derive from the CPR, so they are fresh for each account. The mobile keeps
        // eight digits: "39" plus the last six digits of the nine-digit CPR.
        String email = "new" + cpr + "@mail.example", mobile = "39" + cpr.substring(3);
        type(edit, R.id.emailid, email);
        type(edit, R.id.mobilenumber, mobile);
        edit.findViewById(R.id.selectimage_user).performClick();
        // Item 1 is Choose from Library, which starts an ACTION_PICK activity for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose from Library
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ContentValues image = new ContentValues(); // a 12 x 9 photo in the device's media store
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting into the media store gives a content Uri whose DATA column names a file path,
        // and the PNG is then written at that path so the picked Uri has real image bytes behind
        // it.
        Uri picked = edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (Cursor row = edit.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            // Creates the parent folders first, so ImageIO can write the file even if they do not
            // exist yet.
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(12, 9, BufferedImage.TYPE_INT_RGB), "png", file);
        }
        // Answers ACTION_PICK with the picked Uri as the result data, the way a gallery does.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        edit.findViewById(R.id.registerbuttonform).performClick();
        Dialog updated = awaitAlert();
        assertEquals(edit.getString(R.string.yourprofiledetaisupdated), message(updated));
        // The update must not have called the update service over plain http.
        assertFalse(calledInPlain("/webservices/update_teacher_profile"));
        press(updated, android.R.id.button1);

        // Confirming returns to Mainmenu, from where the profile is reopened to read what the
        // server now holds.
        follow(Mainmenu.class).findViewById(R.id.userprofilemenu).performClick();
        Myprofile after = follow(Myprofile.class);
        waitUntil("the new profile", () -> text(after, R.id.email).length() > 0);
        assertEquals(email, text(after, R.id.email));
        assertEquals(mobile, text(after, R.id.mobileno));
        // The uploaded 12 by 9 image comes back as the profile photo, and its width tells it apart
        // from any other image.
        waitUntil("the new photo (12 px)", () -> imageWidth(after, R.id.img) == 12);
    }
}
