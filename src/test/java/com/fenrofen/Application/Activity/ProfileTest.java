package com.fenrofen.Application.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrofen.AppTest;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import com.fenrofen.Application.MaasRide;
import com.microsoft.projectoxford.face.FaceServiceClient;
import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.VerifyResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** F1 profile: load, save, photo, password, number, face enrolment. */
public class ProfileTest extends AppTest {

    /** Home as Splash starts it for a logged-in user. */
    private HomeActivity home() {
        return launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("type", "").putExtra("ride_request_id", ""));
    }

    private PersonalProfileActivity profile() {
        home().findViewById(R.id.txt_profile).performClick();
        PersonalProfileActivity p = launch(PersonalProfileActivity.class, awaitStarted());
        waitFor(() -> p.backGroundProcessOver);
        return p;
    }

    /** The picker hands back the image as a file Uri, as the device's picker would. */
    private void pick(Activity a) throws Exception {
        File f = new File(app.getCacheDir(), "picked.jpg");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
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
        assertEquals("Samuel Rider", Content.getString(app, Content.USER_DISPLAY_NAME));

        p.findViewById(R.id.img_profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        pick(p);
        waitFor(() -> Content.getString(app, Content.USER_IMG_URL).startsWith("http"));
        assertEquals(app.getString(R.string.your_profile_picture_updated_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesThePasswordOfAnEmailUser() {
        loggedIn("100");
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
        Intent code = awaitStarted();
        VerificationForNumber v = launch(VerificationForNumber.class, code);
        ((EditText) v.findViewById(R.id.pinPass)).setText(code.getStringExtra("otp"));
        v.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> shows(v, "Your mobile number has been changed."));

        PersonalProfileActivity p = profile();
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
        assertEquals(app.getString(R.string.enter_valid_email), email.getError().toString());

        p.findViewById(R.id.btn_change_number).performClick();
        ChangeNumberActivity c = launch(ChangeNumberActivity.class, awaitStarted());
        c.findViewById(R.id.btn_send_code).performClick();
        waitFor(() -> shows(c, app.getString(R.string.u_need_to_change_your_number)));

        p.findViewById(R.id.btn_change).performClick();
        ChangePasswordActivity w = launch(ChangePasswordActivity.class, awaitStarted());
        ((EditText) w.findViewById(R.id.edt_old_password)).setText("wrongpassword");
        ((EditText) w.findViewById(R.id.edt_new_password)).setText("newpassword2");
        ((EditText) w.findViewById(R.id.edt_cnfm_password)).setText("newpassword2");
        w.findViewById(R.id.btn_change).performClick();
        waitFor(() -> shows(w, "Your current password is not correct."));
    }

    @Test
    public void enrolsTheFaceThroughTheFaceService() throws Exception {
        loggedIn("100");
        Face face = new Face();
        face.faceId = UUID.randomUUID();
        FaceServiceClient service = new FaceServiceClient() {
            public Face[] detect(InputStream image, boolean id, boolean landmarks, FaceAttributeType[] attributes) {
                return new Face[]{face};
            }

            public VerifyResult verify(UUID a, UUID b) {
                return null;
            }
        };
        Field client = MaasRide.class.getDeclaredField("faceServiceClient");
        client.setAccessible(true);
        client.set(null, service);
        PersonalProfileActivity p = profile();
        p.findViewById(R.id.lln_facerecognition).performClick();
        pick(p);
        waitFor(() -> shows(p, app.getString(R.string.face_update_successfully)));
        assertEquals(p.getResources().getColor(R.color.green), ((TextView) p.findViewById(R.id.face_recognization_txt)).getCurrentTextColor());
        client.set(null, null);
    }
}
