/*
 * Drives the personal profile screen from Home for user 100 and checks what it saves locally, on
 * screen and on the server. profile() opens the screen by Home's button and waits for its
 * background load, and each test edits fields or follows a button to the change-password or
 * change-number screen. Photos reach the app either through pick(), which answers the screen's
 * latest picker request with a file Uri, or through faceCheck(), which answers the camera request
 * that camera() waits for. The face test relies on that order: the first tap with no stored face
 * enrols from the picker, later taps open the camera.
 */
package com.fenrofen.Application.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrofen.AppTest;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1 profile: load, save, photo, password, number, face enrolment. */
public class ProfileTest extends AppTest {

    /** Home as Splash starts it for a logged-in user. */
    private HomeActivity home() {
        // Home reads both extras, and empty values mean no ride is being resumed.
        return launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("type", "").putExtra("ride_request_id", ""));
    }

    private PersonalProfileActivity profile() {
        home().findViewById(R.id.txt_profile).performClick();
        PersonalProfileActivity p = launch(PersonalProfileActivity.class, awaitStarted());
        // The fields are filled only when the background load ends, so reading them earlier would
        // see empty text.
        waitFor(() -> p.backGroundProcessOver);
        return p;
    }

    /** The picker hands back the image as a file Uri, as the device's picker would. */
    private void pick(Activity a, byte[] image) throws Exception {
        File f = new File(app.getCacheDir(), "picked.jpg");
        Files.write(f.toPath(), image);
        // The screen must already have asked for a picker, since its started-for-result intent is
        // what the answer is matched against.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void loadsAndSavesTheProfileAndItsPhoto() throws Exception {
        loggedIn("100");
        PersonalProfileActivity p = profile();
        EditText first = p.findViewById(R.id.edt_first_name);
        assertEquals("Sam", first.getText().toString());
        first.setText("Samuel");
        p.findViewById(R.id.btn_update_profile).performClick();
        waitFor(() -> shows(p, "Your profile has been updated."));
        // The saved first name "Samuel" is joined with the stored last name to give the new
        // display name.
        assertEquals("Samuel Rider", Content.getString(app, Content.USER_DISPLAY_NAME));

        p.findViewById(R.id.img_profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        pick(p, new byte[]{1, 2, 3});
        // The upload is done when the stored image URL becomes an http URL returned by the server.
        waitFor(() -> Content.getString(app, Content.USER_IMG_URL).startsWith("http"));
        assertEquals(app.getString(R.string.your_profile_picture_updated_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesThePasswordOfAnEmailUser() {
        loggedIn("100");
        // Register-via "0" is the plain sign-up kind, and the change-password path is tested for
        // that kind of user.
        Content.setString(app, Content.USER_REGISTER_VIA, "0");
        profile().findViewById(R.id.btn_change).performClick();
        ChangePasswordActivity c = launch(ChangePasswordActivity.class, awaitStarted());
        ((EditText) c.findViewById(R.id.edt_old_password)).setText("password123");
        ((EditText) c.findViewById(R.id.edt_new_password)).setText("newpassword1");
        ((EditText) c.findViewById(R.id.edt_cnfm_password)).setText("newpassword1");
        c.findViewById(R.id.btn_change).performClick();
        waitFor(() -> shows(c, "Your password has been changed."));
    }

    @Test
    public void changesTheNumberWithItsCode() {
        loggedIn("100");
        profile().findViewById(R.id.btn_change_number).performClick();
        ChangeNumberActivity c = launch(ChangeNumberActivity.class, awaitStarted());
        EditText phone = c.findViewById(R.id.edt_phone);
        assertEquals("2125550100", phone.getText().toString());
        phone.setText("2125550199");
        c.findViewById(R.id.btn_send_code).performClick();
        // Sending a code starts the verification screen with the code in its "otp" extra.
        Intent code = awaitStarted();
        VerificationForNumber v = launch(VerificationForNumber.class, code);
        ((EditText) v.findViewById(R.id.pinPass)).setText(code.getStringExtra("otp"));
        v.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> shows(v, "Your mobile number has been changed."));

        PersonalProfileActivity p = profile();
        // A new visit to the profile loads "2125550199", so the change reached the server.
        assertEquals("2125550199", ((EditText) p.findViewById(R.id.edt_phone)).getText().toString());
    }

    @Test
    public void refusesABadEmailTheSameNumberAndAWrongPassword() {
        loggedIn("100");
        Content.setString(app, Content.USER_REGISTER_VIA, "0");
        PersonalProfileActivity p = profile();
        EditText email = p.findViewById(R.id.edt_email);
        email.setText("sam@");
        p.findViewById(R.id.btn_update_profile).performClick();
        // "sam@" fails the email check, and the error is set on the field without a request.
        assertEquals(app.getString(R.string.enter_valid_email), email.getError().toString());

        p.findViewById(R.id.btn_change_number).performClick();
        ChangeNumberActivity c = launch(ChangeNumberActivity.class, awaitStarted());
        // The number is left as loaded, so the screen refuses it.
        c.findViewById(R.id.btn_send_code).performClick();
        waitFor(() -> shows(c, app.getString(R.string.u_need_to_change_your_number)));

        p.findViewById(R.id.btn_change).performClick();
        ChangePasswordActivity w = launch(ChangePasswordActivity.class, awaitStarted());
        ((EditText) w.findViewById(R.id.edt_old_password)).setText("wrongpassword");
        ((EditText) w.findViewById(R.id.edt_new_password)).setText("newpassword2");
        ((EditText) w.findViewById(R.id.edt_cnfm_password)).setText("newpassword2");
        // The new passwords match and are long enough, so the refusal comes from the server's
        // check of the old one.
        w.findViewById(R.id.btn_change).performClick();
        waitFor(() -> shows(w, "Your current password is not correct."));
    }

    /** A grey square with one dark dot at x, as a camera photo. */
    private static Bitmap photo(int x) {
        // An 8 by 8 grey bitmap with one black pixel at (x, 4); photo(2) and photo(5) differ only
        // in where that dot is.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        b.setPixel(x, 4, Color.BLACK);
        return b;
    }

    /** A face check started: the stored face is fetched and detected, then the camera is opened. */
    private Intent camera(PersonalProfileActivity p) {
        p.findViewById(R.id.lln_facerecognition).performClick();
        // A one-element array lets the lambda hand the found camera intent back out.
        Intent[] camera = new Intent[1];
        // Passes over anything else started meanwhile: the host keeps one list for all screens
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(p).getNextStartedActivityForResult();
            // Each call takes the next started-for-result intent, so the picker and other requests
            // are skipped until the image-capture one appears.
            return next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals((camera[0] = next.intent).getAction());
        });
        return camera[0];
    }

    /** A face check: the camera hands back the photo. */
    private void faceCheck(PersonalProfileActivity p, Bitmap photo) {
        // The bitmap goes in the "data" extra, where a camera asked with ACTION_IMAGE_CAPTURE and
        // no output Uri returns its thumbnail.
        shadowOf(p).receiveResult(camera(p), Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    @Test
    public void enrolsTheFaceThenMatchesTheSamePictureOnly() throws Exception {
        loggedIn("100");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PersonalProfileActivity p = profile();
        // No face is stored yet, so this tap asks for a picker, and pick() answers it with the
        // enrolment photo.
        p.findViewById(R.id.lln_facerecognition).performClick();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the stored face keeps photo(2)'s exact
        // pixels.
        photo(2).compress(Bitmap.CompressFormat.PNG, 0, png);
        pick(p, png.toByteArray());
        waitFor(() -> shows(p, app.getString(R.string.face_update_successfully)));
        assertEquals(p.getResources().getColor(R.color.green), ((TextView) p.findViewById(R.id.face_recognization_txt)).getCurrentTextColor());
        // The server profile now holds a face_verification URL.
        assertTrue(post("edit_profile", "user_id", "100").getAsJsonObject("data").get("face_verification").getAsString().startsWith("http"));

        // The same picture matches; photo(5) moves the dot three pixels and is not recognised.
        faceCheck(p, photo(2));
        waitFor(() -> shows(p, app.getString(R.string.face_match_successfully)));
        faceCheck(p, photo(5));
        waitFor(() -> shows(p, app.getString(R.string.face_not_recognize)));

        // Cancelling the camera leaves the screen ready for the next check.
        shadowOf(p).receiveResult(camera(p), Activity.RESULT_CANCELED, null);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        p.findViewById(R.id.lln_facerecognition).performClick();
        // With the camera denied, the tap requests the permission with request code 123 instead of
        // opening the camera.
        waitFor(() -> shadowOf(p).getLastRequestedPermission() != null && shadowOf(p).getLastRequestedPermission().requestCode == 123);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Once granted, the next tap reaches the camera and the stored face still matches
        // photo(2).
        faceCheck(p, photo(2));
        waitFor(() -> shows(p, app.getString(R.string.face_match_successfully)));
    }
}
