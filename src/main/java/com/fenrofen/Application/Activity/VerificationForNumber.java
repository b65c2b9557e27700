/*
 * Confirms a change of phone number by checking a typed four-digit code against the expected code
 * and then asking the server to save the new number. onCreate picks a layout by language and calls
 * init. init reads the launch extras, starts an SMS User Consent session and starts a countdown. A
 * received SMS opens the consent screen, and onActivityResult copies the code it finds into the
 * PIN field. When the countdown ends, otp_code is cleared and the resend link appears; resendOtp
 * then loads a new code and timer and restarts the countdown through startCountDown.
 */
package com.fenrofen.Application.Activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chaos.view.PinView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.HideSoftInput;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Response;

public class VerificationForNumber extends CommonActivity {

    PinView pinView;
    TextView txt_title;
    ImageView imgBack;
    View verticalLine;
    TextView txtTimer;
    TextView txtResend;
    Button btnConfirm;
    Snackbar snackbar;

    /**
     * time holds the countdown length in seconds as a string, taken from the "timer" extra.
     */
    String activityname = "", time;
    int timerInt;
    String[] data = new String[17];
    /**
     * Expected code: set from the "otp" extra, replaced by resendOtp, and set to "" when a
     * countdown finishes, so after expiry no typed code can match.
     */
    String otp_code;
    RelativeLayout relativeToolbar, relativeToolbar1, relativeMain;
    CountDownTimer timer;

    String isd_code = "";
    String country_code = "";
    String mobile_no = "";
    /**
     * Sets the digit count in the regex of parseOneTimeCode; the confirm button separately rejects
     * input shorter than a literal 4, so both must be changed together.
     */
    private int SMS_OTP_LENGTH = 4;
    private int SMS_CONSENT_REQUEST = 2;  // request code for the SMS user consent screen

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The Arabic layout is used when the stored language name is "ar" in any letter case, and
        // only that branch calls setAppLang.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")){
            setContentView(R.layout.activity_verification_ar);
            Content.setAppLang(this, "ar");
        }else {
            setContentView(R.layout.activity_verification);
        }
        MaasRide.setContext(this);
        init();

    }

    private void startListeningForOTP() {
        // Only SMS_RETRIEVED_ACTION broadcasts from senders holding SmsRetriever.SEND_PERMISSION
        // reach the receiver, and they are delivered on the main thread so it can start an
        // activity.
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(
                smsVerificationReceiver,
                intentFilter,
                SmsRetriever.SEND_PERMISSION, new Handler(Looper.getMainLooper()));
        // A null sender means an SMS from any number can start the consent prompt.
        SmsRetriever.getClient(this).startSmsUserConsent(null);
    }

    /**
     * Stop the BroadcastReceiver for receiving OTP message.
     */
    private void stopListeningForOTP() {
        // unregisterReceiver throws if the receiver is not registered; catching it lets this run
        // after the consent result and again from onDestroy or resendOtp without crashing.
        try {
            unregisterReceiver(smsVerificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BroadcastReceiver to handle the OTP message retrieved.
     */
    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                // Only SUCCESS is handled; any other status, such as a timeout, shows nothing, and
                // listening is not restarted until resendOtp runs.
                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get consent intent
                        Intent consentIntent = (Intent) extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        try {
                            (VerificationForNumber.this).startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException e) {
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from writing to views after the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        try {
            unregisterReceiver(smsVerificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        MaasRide.setContext(this);

        // The screen closes on every resume while Content.LATEST_NOTIFY_OBJECT is set.
        if(Content.LATEST_NOTIFY_OBJECT!=null)
        {
            finish();
        }
    }

    public void init()
    {
        relativeToolbar=(RelativeLayout)findViewById(R.id.relative_toolbar);
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText(R.string.verification);
        relativeToolbar1=(RelativeLayout)findViewById(R.id.relative_toolbar1);
        // Shows the second toolbar and hides the first, so the title and back button are bound
        // inside the visible one.
        relativeToolbar1.setVisibility(View.VISIBLE);
        relativeToolbar.setVisibility(View.GONE);
        imgBack=(ImageView)findViewById(R.id.img_back);
        verticalLine=(View)findViewById(R.id.vertical_view);
        relativeMain=(RelativeLayout)findViewById(R.id.main);
        txtResend=(TextView)findViewById(R.id.txt_resend);
        btnConfirm=(Button)findViewById(R.id.btn_confirm);
        pinView = findViewById(R.id.pinPass);

        startListeningForOTP();


        otp_code = getIntent().getStringExtra("otp");
        time = getIntent().getStringExtra("timer");

        // The "timer" extra must be a whole number of seconds, for example "60" gives 60000 ms; a
        // null or non-numeric value throws here and onCreate fails.
        timerInt = Integer.parseInt(time) * 1000;
        activityname = getIntent().getStringExtra("activity");
        txtResend.setVisibility(View.GONE);
        verticalLine.setVisibility(View.GONE);
        isd_code=getIntent().getStringExtra("isd_code");
        mobile_no=getIntent().getStringExtra("mobile_no");
        country_code=getIntent().getStringExtra("country_code");

        txtTimer=(TextView)findViewById(R.id.txt_timer);
        txtResend.setVisibility(View.GONE);
        verticalLine.setVisibility(View.GONE);

        btnConfirm.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.btn_color));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Ticks every 1000 ms, so the label updates once a second until timerInt runs out.
        timer = new CountDownTimer(timerInt, 1000) {

            public void onTick(long millisUntilFinished) {
                String v = String.valueOf(millisUntilFinished);
                Long millisUnti = millisUntilFinished / 1000;
                if (String.valueOf(millisUnti).length() == 2) {
                    v = "00:" + millisUnti;
                } else if (String.valueOf(millisUnti).length() == 1) {
                    v = "00:0" + millisUnti;
                }
                // Whole seconds left are passed to Content.formatSeconds; for example, 59400 ms
                // remaining becomes 59.
                txtTimer.setText(Content.formatSeconds(Integer.valueOf("" + millisUnti), true));
            }

            public void onFinish() {
                // Clearing otp_code and the PIN field means the expired code is rejected. Showing
                // the resend link and divider is the only way to start a new countdown.
                timer.cancel();
                txtTimer.setText("00:00");
                txtResend.setVisibility(View.VISIBLE);
                verticalLine.setVisibility(View.VISIBLE);
                otp_code="";
                pinView.setText("");
            }
        }.start();


        pinView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's Go action hides the keyboard and runs the same checks as tapping
                // confirm.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    HideSoftInput.hideKeyboard(VerificationForNumber.this);
                    btnConfirm.performClick();
                    return true;
                }
                return false;
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = pinView.getText().toString();
                if (txt.equals("")) {
                    // With empty input, a timer reading "00:00" shows the expired message, an
                    // empty timer label shows nothing, and any other label asks the user to enter
                    // the code.
                    if (txtTimer.getText().equals("") || txtTimer.getText().equals("00:00")) {

                    if (txtTimer.getText().equals("00:00")) {
                        Content.showSnackbar(getApplicationContext(),relativeMain,getString(R.string.verification_code_expired));
                    }

                    } else {
                        Content.showSnackbar(getApplicationContext() ,relativeMain,getString(R.string.plz_enter_otp));
                    }



                } else if (txt.length() < 4) {
                    // Input shorter than four characters, such as "12", is rejected before any
                    // comparison.
                    Content.showSnackbar(getApplicationContext(),relativeMain,getString(R.string.plz_enter_valid_otp));
                } else if (!txt.equals(otp_code)) {
                    // The input is compared with otp_code on the device; after expiry otp_code is
                    // "", so every non-empty entry ends here.
                    Content.showSnackbar(getApplicationContext(),relativeMain,getString(R.string.otp_does_not_match));
                } else if (txt.equals(otp_code) && txt.length() > 0) {

                    // Reached only when the input equals otp_code. It sends the stored user id,
                    // the isd code, the mobile number and the country code from the extras, and
                    // the language id to update_mobile.
                    new ServiceGenerator(VerificationForNumber.this, new ServiceGenerator.ServiceGeneratorInterface() {
                            @Override
                            public void OnSuccess(Response<JsonObject> response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().toString());
                                    Loger.LogError("onResponse--Signup", "@@" + jsonObject);
                                    boolean status = jsonObject.optBoolean("status");
                                    // On success the server message stays on screen until OK is
                                    // tapped, and OK closes the screen; on failure the message is
                                    // shown and the screen stays open.
                                    if (status) {
                                        snackbar = Snackbar.make(relativeMain, jsonObject.getString("message"), Snackbar.LENGTH_INDEFINITE)
                                                .setAction(R.string.ok, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        snackbar.dismiss();
                                                       finish();

                                                    }

                                                });
                                        snackbar.show();


                                    } else {


                                       Content.showSnackbar(getApplicationContext(),relativeMain,jsonObject.getString("message"));
                                    }
                                } catch (Exception e) {
                                    // A missing body, bad JSON or a missing "message" key all end
                                    // here with the generic retry message.
                                    Loger.LogError("ABC ERROR", "" + e.toString());
                                    Content.showSnackbar(getApplicationContext(),relativeMain,getString(R.string.sorry_plz_try_again));
                                    e.printStackTrace();
                                }

                            }

                        }, ServiceGenerator.CreateAPi(VerificationForNumber.this).update_mobile(Content.getString(VerificationForNumber.this,Content.USER_ID),isd_code,mobile_no,country_code,Content.getUserLangId(VerificationForNumber.this)), false);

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

    public void resendOtp()
    {
        // Unregistering before registering again avoids a double registration and opens a fresh
        // consent session for the new SMS.
        stopListeningForOTP();
        startListeningForOTP();
        new ServiceGenerator(VerificationForNumber.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--RESEND", "@@" + jsonObject);
                    boolean status = jsonObject.optBoolean("status");
                    // On success, data.otp becomes the expected code and data.timer, in seconds,
                    // restarts the countdown; for example, "30" gives 30000 ms.
                    if (status) {
                         JSONObject jsonobject_data = jsonObject.getJSONObject("data");

                        String otp = jsonobject_data.getString("otp");
                        String timer = jsonobject_data.getString("timer");
                        int seconds_to_simulate = Integer.parseInt(timer) * 1000;

                        otp_code = otp;

                        startCountDown(seconds_to_simulate);


                        // The resend controls stay hidden until the new countdown finishes.
                        txtResend.setVisibility(View.GONE);
                        verticalLine.setVisibility(View.GONE);


                    } else {

                        // On failure the server message waits for OK, and OK only dismisses it;
                        // the old state, including an empty otp_code, is kept.
                        snackbar = Snackbar.make(relativeMain, jsonObject.getString("message"), Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        snackbar.dismiss();
                                    }
                                });
                        snackbar.show();

                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(getApplicationContext(),relativeMain,getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }

            }

        }, ServiceGenerator.CreateAPi(VerificationForNumber.this).resend_otp(isd_code,mobile_no,"4",Content.getUserLangId(getApplicationContext())), false);

    }


    public void startCountDown(int timerInt) {

        // Cancelling the old timer stops two timers writing the label, and stops a stale onFinish
        // from clearing the new otp_code.
        if (timer != null) {
            timer.cancel();
        }

        // Same tick and finish logic as the timer in init, so a change to one needs the same
        // change in the other.
        timer = new CountDownTimer(timerInt, 1000) {
            public void onTick(long millisUntilFinished) {
                String v = String.valueOf(millisUntilFinished);
                Long millisUnti = millisUntilFinished / 1000;
                if (String.valueOf(millisUnti).length() == 2) {
                    v = "00:" + millisUnti;
                } else if (String.valueOf(millisUnti).length() == 1) {
                    v = "00:0" + millisUnti;
                }
                txtTimer.setText(Content.formatSeconds(Integer.valueOf("" + millisUnti), true));
            }
            public void onFinish() {
                timer.cancel();
                txtTimer.setText("00:00");
                txtResend.setVisibility(View.VISIBLE);
                verticalLine.setVisibility(View.VISIBLE);
                otp_code="";
                pinView.setText("");
            }
        }.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SMS_CONSENT_REQUEST) {
            // -1 is Activity.RESULT_OK; if the user denies consent, the field stays empty and the
            // receiver stays registered.
            if (resultCode == -1 /*Activity.RESULT_OK*/) {
                // Get SMS message content
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                // If no code is found, parseOneTimeCode returns "" and the PIN field is cleared.
                String password = parseOneTimeCode(message);
                pinView.setText(password);
                // Listening stops after one consented message has been read.
                stopListeningForOTP();
            }
        }
    }

    private String parseOneTimeCode(String message) {
        // Word boundaries match only separate runs of exactly SMS_OTP_LENGTH digits; for example,
        // "Code 1234 ref 987654" gives 1234, because 9876 inside 987654 is not at a boundary.
        Pattern p = Pattern.compile("\\b\\d{"+SMS_OTP_LENGTH+"}\\b");

        Matcher m = p.matcher(message);
        String code="";

        // keep the last code-length number found in the message
        while (m.find()) {
            // For "1111 or 2222" the loop ends with "2222"; with no match, code stays "".
            code=m.group(0);
        }
        return code;
    }
}
