/*
 * Drives the login screen through its real views under Robolectric and checks what it starts and
 * what it stores in Content preferences. Each test builds the screen with login(), which waits for
 * the country list, then fills the fields with signIn() or taps a social button and reads the
 * started intent through started(). The tests share the app's preferences, the device ANDROID_ID
 * and the server field, so a test that changes one of them sets it first or restores it in a
 * finally block. The LinkedIn path is replayed by linkedIn(), which submits the sign-in page's
 * form over HTTP and feeds the redirect back into the WebView.
 */
package com.fenrofen.Application.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.fenrofen.AppTest;
import com.fenrofen.Application.Adapter.AdapterSpnCountry;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.microsoft.projectoxford.face.samples.ui.FaceVerificationActivity__;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A3 log in, A4 country list, A9 social sign-in results, A10 face login entry. */
public class LoginActivityTest extends AppTest {

    /** Login as Splash opens it, once its country list has come. */
    LoginActivity login() {
        Intent intent = new Intent(app, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LoginActivity a = launch(LoginActivity.class, intent);
        // The country adapter is set only when the list has been fetched, and tests read the
        // spinner count, the selection and the phone hint, so nothing may run before it is set.
        waitFor(() -> ((Spinner) a.findViewById(R.id.spinner)).getAdapter() != null);
        return a;
    }

    /**
     * Field errors are checked right after this returns, so validation that fails happens on the
     * click itself without waiting for a request.
     */
    static void signIn(LoginActivity a, String login, String password) {
        ((EditText) a.findViewById(R.id.edt_phone)).setText(login);
        ((EditText) a.findViewById(R.id.edt_pass)).setText(password);
        a.findViewById(R.id.btn_signin).performClick();
    }

    /**
     * Callers compare the result with X.class.getName(), so the intent must name its component.
     */
    static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void emailOrPhoneLogsInAndAnotherPhoneAsksFirst() {
        // The first login uses the email form of the account with the default ANDROID_ID, and the
        // preferences read below are filled from the login response.
        signIn(login(), "sam.rider@example.com", "password123");
        Intent home = awaitStarted();
        assertEquals(HomeActivity.class.getName(), started(home));
        assertEquals("", home.getStringExtra("type"));
        assertEquals("100", Content.getString(app, Content.USER_ID));
        assertEquals("yes", Content.getString(app, Content.userLogin));
        assertEquals("2125550100", Content.getString(app, Content.USER_PHONE_NUM));
        assertEquals("-1", Content.getString(app, Content.USER_S_LAST_RIDE_REQUEST_ID));

        // With a different ANDROID_ID the same account counts as logged in on another device, so
        // the login shows a confirm dialog before Home.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "second-phone");
        signIn(login(), "2125550100", "password123");
        // The wait names the androidx AlertDialog type so that another dialog shown during the
        // request cannot end it early.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(shows(retry.getWindow().getDecorView(), "You are logged in on another device. Log in here instead?"));
        // Confirming the dialog sends the login again, and this time Home is started.
        retry.findViewById(R.id.txt_ok).performClick();
        assertEquals(HomeActivity.class.getName(), started(awaitStarted()));
    }

    @Test
    public void badInputIsNotSentAndAWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity a = login();
        // "212555" has no @, so it is checked as a phone number, and six digits is too short.
        signIn(a, "212555", "password123");
        assertEquals(a.getString(R.string.enter_valid_mobile_no), ((EditText) a.findViewById(R.id.edt_phone)).getError());
        // It has an @ but no dot after it, so it fails the email check instead.
        signIn(a, "sam.rider@example", "password123");
        assertEquals(a.getString(R.string.enter_valid_email), ((EditText) a.findViewById(R.id.edt_phone)).getError());
        // "short" is 5 characters, under the eight the password check asks for.
        signIn(a, "sam.rider@example.com", "short");
        assertEquals(a.getString(R.string.please_enter_eight_character), ((EditText) a.findViewById(R.id.edt_pass)).getError());

        // Only this attempt passes local checks, so the server's own error text is shown as sent
        // and nothing is started.
        signIn(a, "sam.rider@example.com", "password124");
        waitFor(() -> shows(a, "Invalid login details."));
        assertNull(nextStarted());

        // With the server down the request fails and the generic retry message is shown; the
        // finally block brings the server back for later tests.
        server.stop();
        try {
            signIn(a, "sam.rider@example.com", "password123");
            waitFor(() -> shows(a, a.getString(R.string.sorry_plz_try_again)));
            assertNull(nextStarted());
        } finally {
            restartServer();
        }
    }

    @Test
    public void countryListComesFromTheServerAndGoesToSignUpAndForgotPassword() {
        Content.setString(app, Content.STR_COUNTRY_CODE, "FR");
        Content.latitude = ""; // no new location this run, so the stored country stays
        LoginActivity a = login();
        Spinner spinner = a.findViewById(R.id.spinner);
        EditText phone = a.findViewById(R.id.edt_phone);
        // Three countries come back, and FR from the preferences selects position 2, whose example
        // number becomes the phone hint and whose id and currency are stored.
        assertEquals(3, spinner.getCount());
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals("612345678", phone.getHint().toString());
        assertEquals("3", Content.getString(app, Content.USER_CURRENT_COUNTRY_ID));
        assertEquals("EUR", Content.getString(app, Content.USER_CURRENCY_CODE));
        assertTrue(Content.getString(app, Content.COUNTRY_LIST_RESPONSE).contains("United Arab Emirates"));

        ((AdapterSpnCountry) spinner.getAdapter()).getDropDownView(1, null, spinner).performClick();
        // Tapping drop-down row 1 changes the selection, and the hint follows the newly chosen
        // country.
        waitFor(() -> spinner.getSelectedItemPosition() == 1);
        assertEquals("501234567", phone.getHint().toString());

        a.findViewById(R.id.txt_forgot).performClick();
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, nextStarted());
        assertEquals(3, ((Spinner) forgot.findViewById(R.id.spinner)).getCount());
        // Forgot Password still selects position 2, not row 1 just picked on Login.
        assertEquals(2, ((Spinner) forgot.findViewById(R.id.spinner)).getSelectedItemPosition());

        a.findViewById(R.id.txt_sign_up).performClick();
        Intent signUp = nextStarted();
        // Sign-up from the plain link gets registered_via "0" and the whole three-country list as
        // a parcelable extra.
        assertEquals("0", signUp.getStringExtra("registered_via"));
        assertEquals(3, signUp.getParcelableArrayListExtra("countrylist").size());
    }

    @Test
    public void googleAndFacebookButtonsStartTheirSignIn() {
        LoginActivity a = login();
        a.findViewById(R.id.img_google_g).performClick();
        // A second tap starts Google sign-in again as well.
        assertEquals(SignInHubActivity.class.getName(), started(nextStarted()));
        a.findViewById(R.id.img_google_g).performClick();
        assertEquals(SignInHubActivity.class.getName(), started(nextStarted()));
        a.findViewById(R.id.img_facebook_f).performClick();
        assertEquals(FacebookActivity.class.getName(), started(nextStarted()));
    }

    /**
     * A LinkedIn sign-in from Login: the stand-in's form is sent as the page would send it, the
     * WebView is handed its redirect, and Login gets the result; returns what Login then starts.
     */
    Intent linkedIn(LoginActivity a, String name, String email) throws Exception {
        a.findViewById(R.id.img_linkedin).performClick();
        Intent started = nextStarted();
        LinkedInLoginActivity li = launch(LinkedInLoginActivity.class, started);
        // The page the WebView last loaded is fetched directly, since the form's fields and action
        // are read from its HTML.
        URL page = new URL(shadowOf(li.webViewLinkedIn).getLastLoadedUrl());
        String form = new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder query = new StringBuilder("name=" + URLEncoder.encode(name, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8"));
        // Only hidden inputs written as type, then name, then value, with word-character names,
        // are picked up and appended URL-encoded.
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form);
        while (hidden.find()) {
            query.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
        assertTrue(action.find());
        // The action is resolved against the page URL, so a relative action works, and the fields
        // go as a query string.
        HttpURLConnection submit = (HttpURLConnection) new URL(page, action.group(1) + "?" + query).openConnection();
        // Redirects are not followed so that the Location header can be read and given to the
        // WebView's client, as a browser would hand it the redirect.
        submit.setInstanceFollowRedirects(false);
        shadowOf(li.webViewLinkedIn).getWebViewClient().shouldOverrideUrlLoading(li.webViewLinkedIn, submit.getHeaderField("Location"));
        waitFor(li::isFinishing);
        // The result is delivered against the intent Login itself started, so it reaches Login's
        // handler for that request.
        shadowOf(a).receiveResult(started, shadowOf(li).getResultCode(), shadowOf(li).getResultIntent());
        return awaitStarted();
    }

    @Test
    public void linkedInSignInOfANewPersonSignsUpWithTheCodeThenLogsStraightIn() throws Exception {
        // A fresh ANDROID_ID keeps this device apart from the one the other tests log in from.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "lee-phone");
        Intent signUp = linkedIn(login(), "Lee Ng", "lee.ng@example.com");
        assertEquals(SignUpActivity.class.getName(), started(signUp));
        // A LinkedIn user with no account goes to sign-up with registered_via "3" instead of "0".
        assertEquals("3", signUp.getStringExtra("registered_via"));
        SignUpActivity s = launch(SignUpActivity.class, signUp);
        // The first name field gets the part of "Lee Ng" before the space, and the email comes
        // over unchanged.
        assertEquals("Lee", ((EditText) s.findViewById(R.id.edt_first_name)).getText().toString());
        assertEquals("lee.ng@example.com", ((EditText) s.findViewById(R.id.edt_email)).getText().toString());
        // Social sign-up hides the password field, so only phone and terms are filled.
        assertEquals(View.GONE, s.findViewById(R.id.edt_password).getVisibility());
        ((EditText) s.findViewById(R.id.edt_phone)).setText("3105550177");
        ((CheckBox) s.findViewById(R.id.check_terms_n_condition)).setChecked(true);
        s.findViewById(R.id.btn_signup).performClick();
        // Sign-up starts the code screen with the code in its "otp" extra, which is typed back in.
        Intent otp = awaitStarted();
        VerificationActivity v = launch(VerificationActivity.class, otp);
        ((EditText) v.findViewById(R.id.pinPass)).setText(otp.getStringExtra("otp"));
        v.findViewById(R.id.btn_confirm).performClick();
        // A verified new account is logged in and sent to card details, and the full LinkedIn name
        // is its display name.
        assertEquals(CardDetailActivity.class.getName(), started(awaitStarted()));
        assertEquals("yes", Content.getString(app, Content.userLogin));
        assertEquals("Lee Ng", Content.getString(app, Content.USER_DISPLAY_NAME));

        // Clearing userLogin logs out, so the second LinkedIn sign-in with the same email finds
        // the account and opens Home directly.
        Content.setString(app, Content.userLogin, "");
        assertEquals(HomeActivity.class.getName(), started(linkedIn(login(), "Lee Ng", "lee.ng@example.com")));
        assertEquals("yes", Content.getString(app, Content.userLogin));
    }

    @Test
    public void faceLoginOpensFaceVerification() {
        LoginActivity a = login();
        a.findViewById(R.id.lln_facerecognition).performClick();
        assertEquals(FaceVerificationActivity__.class.getName(), started(nextStarted()));
    }
}
