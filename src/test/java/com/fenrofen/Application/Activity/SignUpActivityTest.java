/*
 * Drives the sign-up screen under Robolectric, always reached the way a user reaches it: open
 * Login, wait for its spinner, tap "Sign up" and launch SignUpActivity from the intent Login
 * started. The main path fills the form, follows the OTP intent into VerificationActivity using
 * the code carried in its extras, lands on the card screen in its after-sign-up mode and then
 * signs in with the new account. Other tests show the form's own checks stopping bad input before
 * any screen starts, the terms link depending on Content.latitude and Content.longitude, and the
 * Google branch driven by setting the activity's fields and calling signIn directly.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenrofen.AppTest;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.fenrofen.Application.Activity.LoginActivityTest.signIn;
import static com.fenrofen.Application.Activity.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A5 sign up with OTP, A6 terms, and a Google sign-in result on the sign-up screen (A9). */
public class SignUpActivityTest extends AppTest {

    private LoginActivity login() {
        LoginActivity a = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        // Waits until the spinner has an adapter, so Login has finished filling it before the test
        // taps anything on the screen.
        waitFor(() -> ((Spinner) a.findViewById(R.id.spinner)).getAdapter() != null);
        return a;
    }

    /** Sign-up as Login's "Sign up" opens it. */
    private SignUpActivity signUp() {
        login().findViewById(R.id.txt_sign_up).performClick();
        // Launches the very intent Login started rather than a fresh one, so SignUpActivity gets
        // whatever extras Login passes.
        return launch(SignUpActivity.class, nextStarted());
    }

    /**
     * First and last name are fixed, so the display name checked later is always "Ada Park";
     * callers vary email, mobile, both passwords and the terms box to reach each check. Calling it
     * again on the same activity overwrites the previous values and submits again.
     */
    private static void fill(SignUpActivity s, String email, String mobile, String password, String confirm, boolean terms) {
        ((EditText) s.findViewById(R.id.edt_first_name)).setText("Ada");
        ((EditText) s.findViewById(R.id.edt_last_name)).setText("Park");
        ((EditText) s.findViewById(R.id.edt_email)).setText(email);
        ((EditText) s.findViewById(R.id.edt_phone)).setText(mobile);
        ((EditText) s.findViewById(R.id.edt_password)).setText(password);
        ((EditText) s.findViewById(R.id.edt_cnfm_password)).setText(confirm);
        ((CheckBox) s.findViewById(R.id.check_terms_n_condition)).setChecked(terms);
        s.findViewById(R.id.btn_signup).performClick();
    }

    @Test
    public void signUpWithTheTextedCodeThenAddACardAndLogIn() {
        // A phone has an ANDROID_ID (Robolectric's is null), and sign_up sends it as a part
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "first-phone");
        // Matching passwords of nine characters and a ticked terms box pass every form check the
        // next test exercises, so a request goes out.
        fill(signUp(), "ada.park@example.com", "3105550188", "secret123", "secret123", true);
        // Its "activity" extra tells VerificationActivity which flow it confirms; the
        // forgot-password flow sends "forgotpass" instead.
        Intent otp = awaitStarted();
        assertEquals("signup", otp.getStringExtra("activity"));
        VerificationActivity v = launch(VerificationActivity.class, otp);
        ((EditText) v.findViewById(R.id.pinPass)).setText(otp.getStringExtra("otp"));
        // The code is read back from the intent's "otp" extra, so the test does not need to know
        // what the server generated.
        v.findViewById(R.id.btn_confirm).performClick();

        Intent card = awaitStarted();
        assertEquals(CardDetailActivity.class.getName(), started(card));
        // The default passed is true, so this fails if the extra is missing as well as if it is
        // true; false is the card screen's after-sign-up mode.
        assertFalse(card.getBooleanExtra("editcard", true));
        launch(CardDetailActivity.class, card);
        assertEquals("Ada Park", Content.getString(app, Content.USER_DISPLAY_NAME));
        // The publish key is stored after the card screen opens, hence the wait; the secret key is
        // then read without waiting, expecting both to arrive together.
        waitFor(() -> "pk_test_stubserver".equals(Content.getString(app, Content.STRIPE_PUBLISH_KEY)));
        assertEquals("sk_test_stubserver", Content.getString(app, Content.STRIPE_SECRET_KEY));

        // A fresh Login with the new email and password reaching Home shows the account was
        // created on the server.
        signIn(login(), "ada.park@example.com", "secret123");
        assertEquals(HomeActivity.class.getName(), started(awaitStarted()));
    }

    @Test
    public void theFormIsCheckedBeforeTheServerAndATakenEmailGetsADialog() {
        SignUpActivity s = signUp();
        // Everything valid except the unticked terms box, so only the terms message should appear,
        // shown on screen rather than as a field error.
        fill(s, "new.rider@example.com", "3105550199", "secret123", "secret123", false);
        waitFor(() -> shows(s, s.getString(R.string.plz_accept_t_n_c)));
        // One submit sets two field errors at once: a five-character password fails the length
        // check and "other" fails the match.
        fill(s, "new.rider@example.com", "3105550199", "short", "other", true);
        assertEquals(s.getString(R.string.please_enter_eight_character), ((EditText) s.findViewById(R.id.edt_password)).getError());
        assertEquals(s.getString(R.string.cnfm_not_match_to_pass), ((EditText) s.findViewById(R.id.edt_cnfm_password)).getError());
        // Only the leading digit differs from the number used above; starting with 0, this one is
        // flagged on the phone field.
        fill(s, "new.rider@example.com", "0105550199", "secret123", "secret123", true);
        assertEquals(s.getString(R.string.enter_valid_mobile_no), ((EditText) s.findViewById(R.id.edt_phone)).getError());
        // None of the three bad submits got past the form, so no screen was started.
        assertNull(nextStarted());

        fill(s, "sam.rider@example.com", "3105550199", "secret123", "secret123", true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "This email address is already registered."));
        assertNull(nextStarted());
    }

    @Test
    public void termsShowTheServersPageWhenThePlaceIsKnown() {
        SignUpActivity s = signUp();
        // An empty latitude counts as an unknown place, so tapping the terms link starts nothing.
        Content.latitude = "";
        s.findViewById(R.id.txt_eng_french_terms).performClick();
        assertNull(nextStarted());

        // With coordinates set, the link opens TermsAndServices, which loads the server's HTML
        // into its WebView with loadDataWithBaseURL; the shadow records that data for the check
        // below.
        Content.latitude = "40.7128";
        Content.longitude = "-74.0060";
        s.findViewById(R.id.txt_eng_french_terms).performClick();
        Intent terms = awaitStarted();
        assertEquals(TermsAndServices.class.getName(), started(terms));
        TermsAndServices t = launch(TermsAndServices.class, terms);
        String html = shadowOf((WebView) t.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<h3>Terms and conditions</h3>"));
    }

    @Test
    public void aGoogleResultOfAKnownAccountLogsIn() {
        SignUpActivity s = signUp();
        // What handleSignInResult sets from the Google account before it calls signIn
        s.registered_via = "1";
        // The account id that the server links to seed user 100, so signIn logs in rather than
        // signs up.
        s.acc_id = "seed-google-100";
        s.email = "sam.rider@example.com";
        s.signIn();
        assertEquals(HomeActivity.class.getName(), started(awaitStarted()));
        // The stored user id shows the Google account was matched to the existing account.
        assertEquals("100", Content.getString(app, Content.USER_ID));
    }
}
