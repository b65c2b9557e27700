/*
 * Verifies a one-time code sent by SMS, then either finishes a sign-up or moves on to password
 * reset. onCreate picks a layout and language id from the system locale. init then reads the
 * expected code, the countdown length and the flow name from the launching intent, starts the SMS
 * user-consent listener and starts a countdown. A consented SMS passes from the receiver through
 * onActivityResult into the pin field, and the confirm button compares that entry with otp_code.
 * Expiry clears otp_code and shows the resend link, whose request replaces the code and restarts
 * the countdown.
 */
package com.fenrofen.Application.Activity;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Utils.CryptoHelper;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.HideSoftInput;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class VerificationActivity extends AppCompatActivity {

    View verticalLine;
    RelativeLayout relativeMain;
    PinView pinView;
    /**
     * Expected code, first from the "otp" extra and later from a resend response; set to "" when
     * the countdown ends, so no entry can match it after expiry.
     */
    String otp_code;
    String activityname = "";
    String time;
    TextView txtTimer;
    CountDownTimer timer;
    /**
     * Placeholder only: init overwrites it with the "timer" extra converted from seconds to
     * milliseconds before the first countdown is built.
     */
    int timerInt = 5;
    TextView txtResend;
    Button btnConfirm;
    Snackbar snackbar;
    String[] data = new String[18];
    String mobile_no = "";
    String first_name = "";
    String last_name = "";
    String email = "";
    String isd_code = "";
    /**
     * Defaults for the sign-up form; the "signup" branch of init replaces them with intent extras.
     */
    String role_id = "4";
    String registered_via = "0";
    String fb_id = "";
    String google_id = "";
    String country_code = "";
    String password = "";
    String device_type = "android";
    String device_token = "";
    String device_id = "";
    String referral_code = "";
    String linkedin_id = "";
    String image_path = "";
    /**
     * Language id sent to the server: "1", "2" or "3", set from the system locale in onCreate and
     * replaced by the "lang_id" extra in the sign-up flow.
     */
    String lang_id = "1";
    String country_id = "";
    private int SMS_OTP_LENGTH = 4;
    /**
     * Request code shared by the consent launch in the receiver and the check in onActivityResult;
     * the two must stay equal or consented messages are ignored.
     */
    private int SMS_CONSENT_REQUEST = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The device locale, not the app's own configuration, chooses both the layout and lang_id:
        // "ar" gives the Arabic layout and "2", "fr" gives "3", and anything else gives "1".
        String lan = Resources.getSystem().getConfiguration().locale.getLanguage();
        if (lan.equals("ar")) {
            setContentView(R.layout.activity_verification_ar);
            lang_id = "2";
        } else {
            setContentView(R.layout.activity_verification);
            String lan1 = Resources.getSystem().getConfiguration().locale.getLanguage();
            if (lan1.equals("fr")) {
                lang_id = "3";
            } else {
                lang_id = "1";
            }
        }
        // init needs the views of whichever layout was just inflated, so it must run after
        // setContentView.
        init();
    }

    /**
     * Registers the receiver before asking for consent so that the retrieved-SMS broadcast is not
     * missed. The receiver only takes broadcasts from senders holding
     * SmsRetriever.SEND_PERMISSION, and its callbacks run on the main thread. A null sender lets a
     * message from any number match.
     */
    private void startListeningForOTP() {
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsVerificationReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, new Handler(Looper.getMainLooper()));

        SmsRetriever.getClient(this).startSmsUserConsent(null);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so the
     * catch makes repeated calls harmless, for example after onActivityResult has already stopped
     * listening.
     */
    private void stopListeningForOTP() {
        try {
            unregisterReceiver(smsVerificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        try {
            unregisterReceiver(smsVerificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a SUCCESS status is handled. Any other status code, such as a timeout, falls
            // out of the switch and leaves the pin field for manual entry.
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        try {
                            // Opens the system consent dialog. Its result, carrying the SMS text
                            // when the user agrees, comes back through onActivityResult under
                            // SMS_CONSENT_REQUEST.
                            startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException e) {
                        }
                        break;
                }

            }
        }
    };

    /**
     * Returns the last standalone four-digit run in the message, or "" if there is none. For "Code
     * 1234 ref 5678" the loop keeps overwriting the match and ends with "5678".
     */
    private String parseCode(String message) {
        Pattern p = Pattern.compile("\\b\\d{4}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends every collected sign-up field as a multipart text part. The image part is added only
     * when imagepath is not empty; otherwise user_image stays null and sign_up receives null for
     * it.
     */
    public void signUp(String imagepath) {

        MultipartBody.Part user_image = null;
        RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), new File(imagepath));
        if (!imagepath.equals(""))
            user_image = MultipartBody.Part.createFormData("upload_file", new File(imagepath).getName(), file);

        RequestBody Ffirst_name = RequestBody.create(MediaType.parse("multipart/form-data"), first_name);
        RequestBody Flast_name = RequestBody.create(MediaType.parse("multipart/form-data"), last_name);
        RequestBody Femail = RequestBody.create(MediaType.parse("multipart/form-data"), email);
        RequestBody FISD_code = RequestBody.create(MediaType.parse("multipart/form-data"), isd_code);
        RequestBody Fmobile_no = RequestBody.create(MediaType.parse("multipart/form-data"), this.mobile_no);
        RequestBody FRole_id = RequestBody.create(MediaType.parse("multipart/form-data"), role_id);
        RequestBody FRegister_by = RequestBody.create(MediaType.parse("multipart/form-data"), registered_via);
        RequestBody FFbId = RequestBody.create(MediaType.parse("multipart/form-data"), fb_id);
        RequestBody FGemailId = RequestBody.create(MediaType.parse("multipart/form-data"), google_id);
        RequestBody FLinkdinId = RequestBody.create(MediaType.parse("multipart/form-data"), linkedin_id);
        RequestBody FCountryCode = RequestBody.create(MediaType.parse("multipart/form-data"), country_code);
        RequestBody FPassword = RequestBody.create(MediaType.parse("multipart/form-data"), password);
        RequestBody FLanguage_id = RequestBody.create(MediaType.parse("multipart/form-data"), lang_id);
        RequestBody FDevice_type = RequestBody.create(MediaType.parse("multipart/form-data"), device_type);
        RequestBody FDevice_token = RequestBody.create(MediaType.parse("multipart/form-data"), device_token);
        RequestBody FDevice_id = RequestBody.create(MediaType.parse("multipart/form-data"), device_id);
        RequestBody referralCode = RequestBody.create(MediaType.parse("multipart/form-data"), referral_code);
        RequestBody FCountry_id = RequestBody.create(MediaType.parse("multipart/form-data"), country_id);
        RequestBody currentversion = RequestBody.create(MediaType.parse("multipart/form-data"), "password_security");
        RequestBody countrycode = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        RequestBody key = RequestBody.create(MediaType.parse("multipart/form-data"), Content.getEncryptedRSA());

        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject mJsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--Signup", "@@" + mJsonObject.optBoolean("status"));

                    // On status true, each value is read with getString. A missing key throws
                    // JSONException partway through, so earlier values stay stored, the catch logs
                    // the error, and the user does not move on.
                    if (mJsonObject.optBoolean("status")) {
                        JSONObject objData = mJsonObject.getJSONObject("data");

                        if (!objData.optString("icwa").equals(""))
                            Content.setString(getApplicationContext(), Content.AWS_ACCESS_KEY, objData.optString("icwa"));
                        if (!objData.optString("icws").equals(""))
                            Content.setString(getApplicationContext(), Content.AWS_SECRET_KEY, objData.optString("icws"));

                        Content.setString(VerificationActivity.this, Content.userLogin, "yes");

                        Content.setString(VerificationActivity.this, Content.USER_ID, objData.getString("user_id"));
                        Content.setString(VerificationActivity.this, Content.USER_ROLE_ID, objData.getString("role_id"));
                        Content.setString(VerificationActivity.this, Content.USER_DISPLAY_NAME, objData.getString("display_name"));
                        Content.setString(VerificationActivity.this, Content.USER_IMG_URL, objData.getString("image_url"));
                        Content.setString(VerificationActivity.this, Content.USER_REGISTER_VIA, objData.getString("registered_via"));
                        Content.setString(VerificationActivity.this, Content.USER_EMAIL, objData.getString("email"));
                        Content.setString(VerificationActivity.this, Content.AUTH_Token, objData.getString("auth_token"));
                        Content.setString(VerificationActivity.this, Content.USER_ISD_CODE, objData.getString("isd_code"));
                        Content.setString(VerificationActivity.this, Content.USER_PHONE_NUM, objData.getString("mobile_no"));
                        Content.setString(VerificationActivity.this, Content.IS_PREMIUM_USER, objData.getString("is_premium_user"));
                        Content.setString(VerificationActivity.this, Content.USER_COUNTRY_ID, objData.getString("country_id"));
                        Content.setString(VerificationActivity.this, Content.USER_PAYMENT_METHOD, objData.getString("user_payment_mathod"));
                        Content.setString(VerificationActivity.this, Content.FIREBASE_EMAIL, objData.getString("firebase_email"));
                        Content.setString(VerificationActivity.this, Content.FIREBASE_PASSWORD, objData.getString("firebase_password"));

                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Clears any notifications already shown before the session values take
                        // effect.
                        mNotificationManager.cancelAll();
                        Content.setString(VerificationActivity.this, Content.IS_ALERT_SHOW, "true");

                        // Maps the server's lang_id to the app language: "1" gives "en", "2" gives
                        // "ar" and "3" gives "fr". Any other value leaves the stored language
                        // settings unchanged.
                        switch (objData.optString("lang_id")) {
                            case "1":
                                Content.setAppLang(VerificationActivity.this, "en");
                                Content.setUserLangId(getApplicationContext(), "1");
                                Content.setUserLangName(getApplicationContext(), "en");
                                break;
                            case "2":
                                Content.setAppLang(VerificationActivity.this, "ar");
                                Content.setUserLangId(getApplicationContext(), "2");
                                Content.setUserLangName(getApplicationContext(), "ar");
                                break;
                            case "3":
                                Content.setAppLang(VerificationActivity.this, "fr");
                                Content.setUserLangId(getApplicationContext(), "3");
                                Content.setUserLangName(getApplicationContext(), "fr");
                                break;
                        }
                        // Runs without waiting: its own callback stores the keys later, possibly
                        // after this activity has finished.
                        getStripeKey(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID), Content.getEncryptedRSA());

                        Intent intent = new Intent(VerificationActivity.this, CardDetailActivity.class);
                        intent.putExtra("editcard", false);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
                        // the card screen cannot return to verification.
                        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // A status of false shows the server's message and keeps the user here to
                        // try again.
                        Content.showSnackbar(getApplicationContext(), relativeMain, mJsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("ERROR  ==> ", "" + e.toString());
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).sign_up(Ffirst_name, Flast_name, Femail, FISD_code, Fmobile_no, FRole_id, FRegister_by
                , FFbId, FGemailId, FLinkdinId, FCountryCode, FPassword, FLanguage_id, FDevice_type
                , FDevice_token, FDevice_id, referralCode, FCountry_id, currentversion, countrycode, user_image, key), false);
    }

    public void init() {

        verticalLine = findViewById(R.id.vertical_view);
        relativeMain = findViewById(R.id.main);
        txtResend = findViewById(R.id.txt_resend);
        btnConfirm = findViewById(R.id.btn_confirm);
        pinView = findViewById(R.id.pinPass);
        // init expects the extras "otp", "timer" and "activity". "timer" must parse as an integer
        // number of seconds, for example "60" becomes 60000 ms, or parseInt throws. "activity"
        // must not be null, since equals is called on it.
        otp_code = getIntent().getStringExtra("otp");

        time = getIntent().getStringExtra("timer");
        timerInt = Integer.parseInt(time) * 1000;
        activityname = getIntent().getStringExtra("activity");
        // Listening starts before the countdown, so an SMS that arrives early is still caught.
        startListeningForOTP();
        txtResend.setVisibility(View.GONE);
        verticalLine.setVisibility(View.GONE);
        if (activityname.equals("signup")) {
            first_name = getIntent().getStringExtra("first_name");
            last_name = getIntent().getStringExtra("last_name");
            email = getIntent().getStringExtra("email");
            isd_code = getIntent().getStringExtra("isd_code");
            mobile_no = getIntent().getStringExtra("mobile_no");
            role_id = getIntent().getStringExtra("role_id");
            registered_via = getIntent().getStringExtra("registered_via");
            // Only one social id is read, chosen by registered_via: "1" reads google_id, "2" reads
            // fb_id and "3" reads linkedin_id. Any other value leaves all three empty.
            switch (registered_via) {
                case "1":
                    google_id = getIntent().getStringExtra("google_id");
                    break;
                case "2":
                    fb_id = getIntent().getStringExtra("fb_id");
                    break;
                case "3":
                    linkedin_id = getIntent().getStringExtra("linkedin_id");
                    break;
            }
            country_code = getIntent().getStringExtra("country_code");
            password = getIntent().getStringExtra("password");
            lang_id = getIntent().getStringExtra("lang_id");
            device_type = getIntent().getStringExtra("device_type");
            device_token = getIntent().getStringExtra("device_token");
            device_id = getIntent().getStringExtra("device_id");
            referral_code = getIntent().getStringExtra("referral_code");
            image_path = getIntent().getStringExtra("image_path");
            country_id = getIntent().getStringExtra("country_id");

        }

        // Read again outside the "signup" branch so that the "forgotpass" flow and resendOtp also
        // have the phone number.
        isd_code = getIntent().getStringExtra("isd_code");
        mobile_no = getIntent().getStringExtra("mobile_no");

        txtTimer = findViewById(R.id.txt_timer);

        txtResend.setVisibility(View.GONE);
        verticalLine.setVisibility(View.GONE);

        timer = new CountDownTimer(timerInt, 1000) {
            public void onTick(long millisUntilFinished) {

                // Whole seconds left, rounded down: 59999 ms shows as 59. The text on screen comes
                // only from Content.formatSeconds.
                long second = millisUntilFinished / 1000;
                String sec = "00";
                String min = "" + second;
                String time;
                if (String.valueOf(second).length() == 2) {
                    time = sec + ":" + second;
                } else if (String.valueOf(second).length() == 1) {
                    time = sec + ":" + "0" + second;
                }

                txtTimer.setText(Content.formatSeconds(Integer.valueOf(min), true));
            }

            public void onFinish() {
                timer.cancel();
                txtTimer.setText("00:00");

                txtResend.setVisibility(View.VISIBLE);
                verticalLine.setVisibility(View.VISIBLE);

                // Clearing the expected code makes any later entry fall into the mismatch branch
                // until a resend supplies a new code.
                otp_code = "";
                pinView.setText("");
            }
        }.start();

        pinView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // The Go key hides the keyboard and runs the same checks as the confirm button.
                // Returning true consumes the action; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    HideSoftInput.hideKeyboard(VerificationActivity.this);
                    btnConfirm.performClick();
                } else {
                    return false;
                }
                return true;
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String pass = pinView.getText().toString();
                // The checks run in order: empty entry, then fewer than 4 characters, then an
                // exact match, then a mismatch. An empty entry gives "enter code" while the timer
                // is running and "expired" once it reads "00:00". An empty entry with an empty
                // timer text shows nothing.
                if (pass.equals("")) {
                    if (!txtTimer.getText().equals("") && !txtTimer.getText().equals("00:00")) {
                        Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.plz_enter_otp));
                    } else if (txtTimer.getText().equals("00:00")) {
                        Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.verification_code_expired));
                    }
                } else if (pass.length() < 4)
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.plz_enter_valid_otp));
                else if (pass.equals(otp_code) && pass.length() > 0) {
                    if (activityname.equals("signup")) {
                        signUp(image_path);
                    } else if (activityname.equals("forgotpass")) {
                        Intent intent = new Intent(VerificationActivity.this, ResetPasswordActivity.class);
                        intent.putExtra("isd_code", isd_code);
                        intent.putExtra("mobile_no", mobile_no);
                        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } else if (!pass.equalsIgnoreCase(otp_code)) {
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.otp_does_not_match));
                }
            }
        });

        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });
    }

    /**
     * Unregisters first so the receiver holds only one registration before a new consent request
     * starts for the fresh SMS.
     */
    public void resendOtp() {
        stopListeningForOTP();
        startListeningForOTP();
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--RESEND", "@@" + object.optBoolean("status"));

                    if (object.optBoolean("status")) {
                        JSONObject data = object.getJSONObject("data");
                        String otp = data.getString("otp");
                        // The server's timer is in seconds, so "30" becomes a 30000 ms countdown.
                        // The new otp_code replaces the old one before the countdown restarts.
                        int timer = Integer.parseInt(data.getString("timer"));
                        timer = timer * 1000;
                        otp_code = otp;
                        startCountDown(timer);
                        txtResend.setVisibility(View.GONE);
                        verticalLine.setVisibility(View.GONE);

                    } else {
                        Content.showSnackbar(getApplicationContext(), relativeMain, object.getString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    // Any failure, including a malformed body or missing keys, shows a generic
                    // retry message. The resend link stays visible.
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).resend_otp(isd_code, mobile_no, "4", lang_id), false);
    }

    public void startCountDown(int timer_val) {

        // The previous timer has to be cancelled first. Otherwise its onFinish could fire later,
        // clear the newly received otp_code, and show the resend link while the new countdown is
        // still running.
        if (timer != null) {
            timer.cancel();
        }

        final int timeInterval = 1000;

        timer = new CountDownTimer(timer_val, timeInterval) {
            public void onTick(long millisUntilFinished) {

                long second = millisUntilFinished / 1000;
                String sec = "00";
                String min = "" + second;
                String time;
                if (String.valueOf(second).length() == 2) {
                    time = sec + ":" + second;
                } else if (String.valueOf(second).length() == 1) {
                    time = sec + ":" + "0" + second;
                }
                txtTimer.setText(Content.formatSeconds(Integer.valueOf(min), true));
            }

            public void onFinish() {
                // Refers to the timer field, which here holds this same countdown, so this cancel
                // only stops the one that has just finished.
                timer.cancel();
                txtTimer.setText("00:00");
                txtResend.setVisibility(View.VISIBLE);
                verticalLine.setVisibility(View.VISIBLE);
                otp_code = "";
                pinView.setText("");
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SMS_CONSENT_REQUEST) {
            // Runs only when the user allowed reading the message. Declining leaves the listener
            // registered and the pin field empty for manual entry.
            if (resultCode == RESULT_OK) {
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                String otpCode = parseOneTimeCode(message);
                // Fills the pin field but does not confirm; the user still presses confirm. If no
                // four-digit run is found, the field is set to "".
                pinView.setText(otpCode);
                stopListeningForOTP();
            }
        }
    }

    /**
     * Same extraction as parseCode: the last four-digit run bounded by word boundaries wins, and
     * "" means no code was found.
     */
    private String parseOneTimeCode(String message) {
        Pattern pattern = Pattern.compile("\\b\\d{4}\\b");
        Matcher matcher = pattern.matcher(message);
        String code = "";
        while (matcher.find()) {
            code = matcher.group(0);
        }
        return code;
    }

    /**
     * Requests the keys with the given country id and value, decrypts each returned string with
     * CryptoHelper.decrypt, and stores it under the same Content key used to read it.
     */
    private void getStripeKey(String country_id, String payment_method) {
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                // Values are stored only for an HTTP 200 with status true. A missing data object
                // or a decrypt failure throws, and the catch prints it without storing anything
                // further.
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        try {
                            JSONObject paymentObj = new JSONObject(response.body().toString());
                            if (paymentObj.optBoolean("status")) {
                                JSONObject data = paymentObj.optJSONObject("data");
                                Content.setString(getApplicationContext(), Content.STRIPE_SECRET_KEY, (CryptoHelper.decrypt(data.optString(Content.STRIPE_SECRET_KEY))));
                                Content.setString(getApplicationContext(), Content.STRIPE_PUBLISH_KEY, (CryptoHelper.decrypt(data.optString(Content.STRIPE_PUBLISH_KEY))));
                            } else {
                                Toast.makeText(VerificationActivity.this, paymentObj.optString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, ServiceGenerator.CreateAPi(this).getStripeKey(country_id, payment_method), false);
    }

}
