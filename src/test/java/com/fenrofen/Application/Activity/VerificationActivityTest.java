/*
 * Covers password reset through the OTP screen: forgot taps Login's forgot link, types a number
 * and sends it, confirm types a code and taps confirm, and reset fills both new password fields
 * and taps reset. The main test goes from forgot to verification with the code from the intent,
 * then to reset and back to Login, where only the new password works. Another test checks a number
 * with no account. The last lets the countdown run out so even the right code is refused, then
 * resends and reads the new code from the server's otps map by reflection.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrofen.AppTest;
import com.fenrofen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

import static com.fenrofen.Application.Activity.LoginActivityTest.signIn;
import static com.fenrofen.Application.Activity.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** A8 forgot and reset password through the OTP screen, A7 resend OTP. */
public class VerificationActivityTest extends AppTest {

    private LoginActivity login() {
        LoginActivity a = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        // Waits for the spinner's adapter so Login has loaded before the forgot link is tapped.
        waitFor(() -> ((Spinner) a.findViewById(R.id.spinner)).getAdapter() != null);
        return a;
    }

    /** Forgot password as Login opens it, with the number typed and sent. */
    private ForgotPasswordActivity forgot(String mobile) {
        login().findViewById(R.id.txt_forgot).performClick();
        // Launches the screen from the intent Login started, then sends the code; callers check
        // what follows.
        ForgotPasswordActivity f = launch(ForgotPasswordActivity.class, nextStarted());
        ((EditText) f.findViewById(R.id.edt_phone)).setText(mobile);
        f.findViewById(R.id.btn_send_code).performClick();
        return f;
    }

    private static void confirm(VerificationActivity v, String code) {
        ((EditText) v.findViewById(R.id.pinPass)).setText(code);
        v.findViewById(R.id.btn_confirm).performClick();
    }

    private static void reset(ResetPasswordActivity r, String password, String confirm) {
        ((EditText) r.findViewById(R.id.edt_new_password)).setText(password);
        ((EditText) r.findViewById(R.id.edt_cnfm_password)).setText(confirm);
        r.findViewById(R.id.btn_reset).performClick();
    }

    @Test
    public void forgotPasswordResetsItAndOnlyTheNewOneLogsIn() {
        forgot("2125550100");
        Intent otp = awaitStarted();
        // "forgotpass" makes VerificationActivity go on to the reset screen; sign-up uses
        // "signup".
        assertEquals("forgotpass", otp.getStringExtra("activity"));
        VerificationActivity v = launch(VerificationActivity.class, otp);
        confirm(v, otp.getStringExtra("otp"));
        Intent resetIntent = nextStarted();
        // The reset screen receives the number's country code as isd_code.
        assertEquals("+1", resetIntent.getStringExtra("isd_code"));

        ResetPasswordActivity r = launch(ResetPasswordActivity.class, resetIntent);
        // Mismatching passwords set an error on the confirmation field; the matching pair below
        // succeeds.
        reset(r, "newpass456", "newpass457");
        assertEquals(r.getString(R.string.cnfm_not_match_to_pass), ((EditText) r.findViewById(R.id.edt_cnfm_password)).getError());
        reset(r, "newpass456", "newpass456");
        waitFor(() -> shows(r, r.getString(R.string.password_reset_done)));
        // The success snackbar's action leads back to Login.
        r.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(LoginActivity.class.getName(), started(nextStarted()));

        LoginActivity a = login();
        // The old password is refused with the server's message, and the new one reaches Home.
        signIn(a, "sam.rider@example.com", "password123");
        waitFor(() -> shows(a, "Invalid login details."));
        signIn(a, "sam.rider@example.com", "newpass456");
        assertEquals(HomeActivity.class.getName(), started(awaitStarted()));
    }

    @Test
    public void anUnknownNumberGetsTheServersMessage() {
        ForgotPasswordActivity f = forgot("3105550111");
        waitFor(() -> shows(f, "No account uses this mobile number."));
        assertNull(nextStarted());
    }

    @Test
    public void resendGivesANewCodeAndRestartsTheTimer() throws Exception {
        forgot("2125550100");
        Intent otp = awaitStarted();
        VerificationActivity v = launch(VerificationActivity.class, otp);
        TextView timer = v.findViewById(R.id.txt_timer);
        // A two-digit code is refused as not valid.
        confirm(v, "12");
        waitFor(() -> shows(v, v.getString(R.string.plz_enter_valid_otp)));

        // Idling the main looper 61 seconds runs the countdown to 00:00 and shows resend; from
        // then on even the code that was sent is refused as not matching.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("00:00", timer.getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.txt_resend).getVisibility());
        confirm(v, otp.getStringExtra("otp"));
        waitFor(() -> shows(v, v.getString(R.string.otp_does_not_match)));

        // Resend hides the link and restarts the timer.
        v.findViewById(R.id.txt_resend).performClick();
        waitFor(() -> v.findViewById(R.id.txt_resend).getVisibility() == View.GONE);
        assertNotEquals("00:00", timer.getText().toString());
        // The new code is in no intent the test can read, so it is taken from the server's private
        // otps map, keyed by the full number with +1.
        Field otps = ApiServer.class.getDeclaredField("otps");
        otps.setAccessible(true);
        confirm(v, (String) ((Map<?, ?>) otps.get(server)).get("+12125550100"));
        // A fresh code goes straight on to ResetPasswordActivity.
        assertEquals(ResetPasswordActivity.class.getName(), started(nextStarted()));
    }
}
