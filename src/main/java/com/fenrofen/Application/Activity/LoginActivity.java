/*
 * Runs the sign-in screen. The user types an email or phone number and a password, or brings an
 * identity from Google, Facebook or a LinkedIn activity, and the details are posted to the login
 * API through ServiceGenerator. Click handlers, provider callbacks and signIn() share their state
 * through fields such as registered_via, signInVia, login_type, acc_id and email. A provider flow
 * must therefore set registered_via before its result arrives, because onActivityResult routes by
 * that field rather than by request code. On success the reply is saved through Content and
 * HomeActivity opens, and a country/city request started from init() fills the ISD spinner and the
 * phone-format rules.
 */
package com.fenrofen.Application.Activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.microsoft.projectoxford.face.samples.ui.FaceVerificationActivity__;
import com.fenrofen.Application.Adapter.AdapterSpnCountry;
import com.fenrofen.Application.Interface.Events;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.CityModel;
import com.fenrofen.Application.Model.CountryModel;
import com.fenrofen.ConstantData;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.GpsTracker;
import com.fenrofen.Services.HideSoftInput;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.Services.ServiceGeneratorWithoutDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements Events so AdapterSpnCountry can report country picks to onItemSelectedLister, and
 * OnConnectionFailedListener because the Google client is built with enableAutoManage and needs
 * this activity as its failure listener.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, Events {

    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it only after
     * registered_via has routed the result to the Google branch.
     */
    private static final int RC_SIGN_IN = 7;
    private GoogleApiClient mGoogleApiClient;
    Spinner spnCountry;
    AdapterSpnCountry adapter;
    EditText edtEmail, edtPhNO, edtPassword;
    LinearLayout relPhoneNumber, lln_facerecognition;
    ImageView imgGoogle, imgFacebook, imgLinkedin;
    /**
     * Spinner index used for the initial country; stays 0 unless getCountryList finds a stored
     * USER_CURRENT_COUNTRY_POSITION other than "-1" and non-empty.
     */
    int position = 0;
    /**
     * Set to the chosen country's phone hint in onItemSelectedLister; being static, the value is
     * kept at class level rather than per activity instance.
     */
    public static String phoneFormat = "";
    RadioButton radioPhone, radioEmail;
    RadioGroup radioGroupEmailPhone;
    Button btnSignIn;
    TextView txtForgot, txtSignUp;
    /**
     * Parameters of the login request. registered_via picks the flow as set by the handlers below:
     * "0" password, "1" Google, "2" Facebook, "3" LinkedIn. role_id stays "4" and device_type
     * "android"; auth_details starts empty and is filled only after a status code 10 reply.
     */
    String acc_id = "", country_id = "", login_type = "", isd_code = "", login = "",
            password = "", device_token = "", device_id = "", device_type = "android", registered_via = "0", auth_details = "", role_id = "4";
    /**
     * 0 means the login is an email, 1 means a mobile number; written by the phone field watcher
     * and the radio group, read by signIn and validationChack.
     */
    public static int signInVia;
    CallbackManager callbackManager;
    LoginButton loginButton;
    GpsTracker gps;
    Snackbar snackbar;
    NestedScrollView layoutMainScroll;
    RelativeLayout relativeMain, relativeSpinner;
    /**
     * Passed to startActivityForResult for LinkedInLoginActivity; onActivityResult reaches the
     * LinkedIn branch through registered_via "3", not by comparing this code.
     */
    public static final int LINKED_IN_CONNECT_REQUEST_CODE = 11;
    boolean successLinkedin = false;
    /**
     * Non-cancelable dialog shown by HttpGetRequest while the LinkedIn profile is fetched and
     * dismissed in its onPostExecute.
     */
    ProgressDialog progress;
    String firstName = "";
    String lastName = "";
    String email = "";
    /**
     * "1" English, "2" Arabic, "3" French; chosen from the system locale in onCreate and sent with
     * the country list, global and login requests.
     */
    String lang_id = "1";
    ProgressDialog pd;
    /**
     * Replaced by a new list at the start of getCountryList and filled from its response; its
     * indexes match spinner positions, so lookups by getSelectedItemPosition are only valid once
     * it is non-empty.
     */
    ArrayList<CountryModel> COUNTRYLIST = new ArrayList<>();
    ArrayList<CityModel> CITYLIST = new ArrayList<>();
    /**
     * Both are written before HttpGetRequest runs and read inside it: the URL by getProfile, the
     * bearer token from LinkedInLoginActivity in onActivityResult.
     */
    String getProfileUrl = "";
    String finalAccessToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is set up and the callback manager created before setContentView, so
        // the LoginButton in the layout is inflated after initialization.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait");
        progress.setCancelable(false);
        setContentView(R.layout.activity_login);
        relativeMain = (RelativeLayout) findViewById(R.id.main);

        // The device language decides lang_id; Arabic also flips the main layout right-to-left,
        // and any language other than Arabic or French falls back to "1".
        if (Resources.getSystem().getConfiguration().locale.getLanguage().equalsIgnoreCase("ar")) {
            lang_id = "2";
            relativeMain.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_RTL);
        } else if (Resources.getSystem().getConfiguration().locale.getLanguage().equalsIgnoreCase("fr")) {
            lang_id = "3";
        } else {
            lang_id = "1";
        }

        // The push token is cached under NotificationToken only when it differs from the stored
        // value, and signIn later sends it as device_token. The else branch asks once more; if
        // both calls return null, the earlier stored token is left in place.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            if (!token.equalsIgnoreCase(Content.getString(this, Content.NotificationToken))) {
                Content.setString(this, Content.NotificationToken, token);
            }
        } else {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            if (refreshedToken != null) {
                if (!refreshedToken.equalsIgnoreCase(Content.getString(this, Content.NotificationToken))) {
                    Content.setString(this, Content.NotificationToken, refreshedToken);
                }
            }
        }
        // Runs before the views are set up so the stored app language and ConstantData.LANGUAGE
        // match the device locale first.
        ReloadAppAfterUserDeleteOrInactive();
        //Get User Location
        if (!Content.isEmpty(Content.latitude) && !Content.isEmpty(Content.longitude)) {
            // Only when Content holds both a latitude and a longitude string are they parsed as
            // doubles and passed to Content.getManualLocation.
            Content.getManualLocation(LoginActivity.this, Double.valueOf(Content.latitude), Double.valueOf(Content.longitude));
        }
        // init() assigns every view the listeners below use, so it must come before them; it also
        // starts the country list request.
        init();

        txtSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The face key request is fired without waiting for it, then SignUpActivity opens
                // with registered_via "0" and the current COUNTRYLIST, which is still empty if the
                // country reply has not arrived.
                getFaceSubscriptionKey();
                registered_via = "0";
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                intent.putExtra("registered_via", registered_via);
                Bundle args = new Bundle();
                args.putParcelableArrayList("countrylist", COUNTRYLIST);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        txtForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the already fetched country list to the forgot-password screen; an empty
                // list is passed as is.
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                Bundle args = new Bundle();
                args.putParcelableArrayList("countrylist", COUNTRYLIST);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        // The phone field doubles as a mixed login field: all digits selects mobile mode and shows
        // the ISD spinner, anything else selects email mode and hides it. Typing "0551" gives
        // signInVia 1, while "a@b" gives 0. TextUtils.isDigitsOnly is true for an empty string, so
        // clearing the field shows the spinner.
        edtPhNO.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops back to the password flow, so a later tap on sign in does not
                // reuse provider data from an earlier social attempt.
                registered_via = "0";
                if (TextUtils.isDigitsOnly(s)) {
                    signInVia = 1;
                    relativeSpinner.setVisibility(View.VISIBLE);
                } else {
                    signInVia = 0;
                    relativeSpinner.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Switching mode sets signInVia, swaps which input is visible and clears the text of the
        // input being shown.
        radioGroupEmailPhone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                registered_via = "0";
                if (group.getCheckedRadioButtonId() == R.id.radio_email) {
                    signInVia = 0;
                    edtEmail.setVisibility(View.VISIBLE);
                    relPhoneNumber.setVisibility(View.GONE);
                    edtEmail.setText("");

                } else if (group.getCheckedRadioButtonId() == R.id.radio_phnum) {
                    signInVia = 1;
                    edtEmail.setVisibility(View.GONE);
                    relPhoneNumber.setVisibility(View.VISIBLE);
                    edtPhNO.setText("");
                }
            }
        });

        //on click signIn Button
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when the soft input is currently accepting text.
                if (((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isAcceptingText()) {
                    HideSoftInput.hideKeyboard(LoginActivity.this);
                }
                signIn();
            }
        });

        //on click facebook
        imgFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // registered_via must be "2" before the hidden LoginButton is clicked, because
                // onActivityResult forwards the result to callbackManager only in that case.
                registered_via = "2";
                login_type = "";
                loginButton.performClick();
            }
        });

        //on click google
        imgGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Google client is built on first use only; setting registered_via to "1"
                // makes onActivityResult parse the returned intent as a Google sign-in result.
                googleInit();
                registered_via = "1";
                login_type = "";
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

        //on click linkedin connect
        imgLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The LinkedIn activity returns its token through a static field; onActivityResult
                // then calls getProfile, which ends in signIn.
                login_type = "";
                registered_via = "3";
                Intent intent = new Intent(LoginActivity.this, LinkedInLoginActivity.class);
                startActivityForResult(intent, LINKED_IN_CONNECT_REQUEST_CODE);
            }
        });

        //Facebook
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginResult.getAccessToken().getToken();
                // When the profile arrives, its fields are copied into shared state and signIn
                // runs with registered_via still "2", so the social branch sends the Facebook
                // email as the login.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject me, GraphResponse response) {
                        Loger.LogError("SUCCESS FACEBOOK", "Successs");
                        Bundle facebookData = getFacebookData(me);
                        // getFacebookData returns null when the id is missing or the JSON cannot
                        // be read; the user sees a retry message and the Facebook session is
                        // closed.
                        if (facebookData == null) {
                            Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                            LoginManager.getInstance().logOut();
                            return;
                        }
                        acc_id = facebookData.getString("idFacebook");
                        firstName = facebookData.getString("first_name");
                        lastName = facebookData.getString("last_name");
                        email = facebookData.getString("email");
                        signIn();
                        // The Facebook session is closed right after handing the data to signIn;
                        // the login request started there does not depend on that session.
                        LoginManager.getInstance().logOut();
                    }
                });
                Bundle parameters = new Bundle();
                // These field names are the ones getFacebookData looks up; any that Facebook
                // omits, such as email, are simply left out of the bundle.
                parameters.putString("fields", "id,first_name,last_name,email,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {

            }
        });

        // Editing the email field also returns to the password flow by resetting registered_via to
        // "0".
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registered_via = "0";
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A caller may pass a "message" extra, which is shown once as a short toast.
        if (getIntent().hasExtra("message")) {
            Toast.makeText(getApplicationContext(), getIntent().getStringExtra("message"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Feeds each signing certificate of this package into a SHA MessageDigest; a missing package
     * or algorithm is swallowed silently and nothing is returned.
     */
    public void getKeyHash() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * spnCountry is assigned before getCountryList is called because the reply handler sets the
     * spinner's adapter and selection.
     */
    public void init() {
        relativeSpinner = (RelativeLayout) findViewById(R.id.relative_isd_spinner);
        spnCountry = (Spinner) findViewById(R.id.spinner);
        getCountryList();
        lln_facerecognition = (LinearLayout) findViewById(R.id.lln_facerecognition);
        radioGroupEmailPhone = (RadioGroup) findViewById(R.id.radio_group_email_ph);
        txtSignUp = (TextView) findViewById(R.id.txt_sign_up);
        txtForgot = (TextView) findViewById(R.id.txt_forgot);
        edtPhNO = (EditText) findViewById(R.id.edt_phone);
        radioEmail = (RadioButton) findViewById(R.id.radio_email);
        radioPhone = (RadioButton) findViewById(R.id.radio_phnum);
        radioGroupEmailPhone = (RadioGroup) findViewById(R.id.radio_group_email_ph);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtPassword = (EditText) findViewById(R.id.edt_pass);
        relPhoneNumber = (LinearLayout) findViewById(R.id.rel_ph);
        // Email mode is checked here, before onCreate attaches the group listener, so this does
        // not fire onCheckedChanged or clear any field.
        radioEmail.setChecked(true);
        imgFacebook = (ImageView) findViewById(R.id.img_facebook_f);
        imgGoogle = (ImageView) findViewById(R.id.img_google_g);
        imgLinkedin = (ImageView) findViewById(R.id.img_linkedin);
        loginButton = (LoginButton) findViewById(R.id.login_button);
        // Only the public profile and email permissions are requested, which matches the fields
        // asked for in the Graph request.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        btnSignIn = (Button) findViewById(R.id.btn_signin);

        layoutMainScroll = (NestedScrollView) findViewById(R.id.layoutMainScroll);

        // Opens the face verification screen directly; no login state from this activity is passed
        // to it.
        lln_facerecognition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, FaceVerificationActivity__.class);
                startActivity(intent);
            }
        });

        // rejects any input that contains whitespace
        InputFilter EMOJI_FILTER = new InputFilter() {

            // Returning "" drops the whole inserted chunk when any character in it is whitespace,
            // while null keeps the input unchanged. Pasting "055 123" inserts nothing, but typing
            // "5" is accepted.
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                for (int index = start; index < end; index++) {

                    if (Character.isWhitespace(source.charAt(index))) {
                        return "";
                    }
                }

                return null;
            }
        };

        // setFilters replaces every filter the field had before with this single whitespace
        // filter.
        edtPhNO.setFilters(new InputFilter[]{EMOJI_FILTER});

    }

    /**
     * call login api for account password login
     * for fb and google parameters
     */
    public void signIn() {
        // The cached push token and the device ANDROID_ID are read on each call, so every retry
        // sends current values.
        device_token = Content.getString(this, Content.NotificationToken);
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // In the password flow login and password are read and trimmed from the fields on every
        // call. A retry from the status 10 dialog therefore starts again from plain text instead
        // of re-encrypting an already encrypted value.
        if (registered_via.equals("0")) {
            if (signInVia == 0) {
                login_type = "email";
                isd_code = "";
                login = edtPhNO.getText().toString().trim();
                password = edtPassword.getText().toString().trim();

            } else if (signInVia == 1) {
                login_type = "mobile";
                // The ISD code comes from the selected country. When the list is empty, isd_code
                // keeps its previous value, and validationChack then rejects mobile mode anyway.
                if (COUNTRYLIST.size() > 0) {
                    isd_code = COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getCountryIsdCodeWithPlus();
                }
                login = edtPhNO.getText().toString().trim();
                password = edtPassword.getText().toString().trim();
            }
            // Validation sees the plain password; only after it passes is the field overwritten
            // with Content.getEncryptedPass output and the request sent.
            if (validationChack()) {
                password = Content.getEncryptedPass(this, password);
                callSignIn();
            }
        } else {
            // Social flows send the provider email as the login with an empty password; acc_id
            // carries the provider account id and registered_via tells the server which provider.
            login_type = "";
            isd_code = "";
            login = email;
            password = "";
            callSignIn();
        }
    }

    /**
     * call login api for account password login
     */
    public void callSignIn() {
        // "-1" is the stored marker for no current country, and in that case an empty country_id
        // is sent.
        if (!Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID).equalsIgnoreCase("-1")) {
            country_id = Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID);
        } else {
            country_id = "";
        }
        Loger.LogError("acc_id==>", "@@" + acc_id);
        Loger.LogError("login_type===>", "@@" + login_type);
        Loger.LogError("isd_code===>", "@@" + isd_code);
        Loger.LogError("login===>", "@@" + login);
        Loger.LogError("device_token===>", "@@" + device_token);
        Loger.LogError("device_id===>", "@@" + device_id);
        Loger.LogError("device_type===>", "@@" + device_type);
        Loger.LogError("registered_via===>", "@@" + registered_via);
        Loger.LogError("auth_details===>", "@@" + auth_details);
        Loger.LogError("role_id===>", "@@" + role_id);

        ServiceGenerator generator = new ServiceGenerator(LoginActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject json = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--Login", "@@" + json.optBoolean("status"));
                    // A true status means the user is logged in, and the reply's data object is
                    // written to local storage through Content.
                    if (json.optBoolean("status")) {

                        JSONObject rootObject = json.getJSONObject("data");

                        // These two values are stored only when non-empty, so an empty reply keeps
                        // any earlier stored values.
                        if (!rootObject.optString("icwa").equals("")) {
                            Content.setString(getApplicationContext(), Content.AWS_ACCESS_KEY, rootObject.optString("icwa"));
                        }
                        if (!rootObject.optString("icws").equals("")) {
                            Content.setString(getApplicationContext(), Content.AWS_SECRET_KEY, rootObject.optString("icws"));
                        }
                        Content.setString(LoginActivity.this, Content.userLogin, "yes");
                        // getString throws when a key is missing. The catch below then shows a
                        // retry message, but the values already written before the missing key
                        // stay saved.
                        Content.setString(LoginActivity.this, Content.USER_ID, rootObject.getString("user_id"));
                        Content.setString(LoginActivity.this, Content.USER_ROLE_ID, rootObject.getString("role_id"));
                        Content.setString(LoginActivity.this, Content.USER_DISPLAY_NAME, rootObject.getString("display_name"));
                        Content.setString(LoginActivity.this, Content.USER_IMG_URL, rootObject.getString("image_url"));
                        Content.setString(LoginActivity.this, Content.USER_REGISTER_VIA, rootObject.getString("registered_via"));
                        Content.setString(LoginActivity.this, Content.USER_EMAIL, rootObject.getString("email"));
                        Content.setString(LoginActivity.this, Content.AUTH_Token, rootObject.getString("auth_token"));
                        Content.setString(LoginActivity.this, Content.USER_ISD_CODE, rootObject.getString("isd_code"));
                        Content.setString(LoginActivity.this, Content.USER_PHONE_NUM, rootObject.getString("mobile_no"));
                        Content.setString(LoginActivity.this, Content.IS_PREMIUM_USER, rootObject.getString("is_premium_user"));
                        Content.setString(LoginActivity.this, Content.USER_COUNTRY_ID, rootObject.getString("country_id"));
                        Content.setString(LoginActivity.this, Content.USER_PAYMENT_METHOD, rootObject.getString("user_payment_mathod"));
                        Content.setString(LoginActivity.this, Content.FIREBASE_EMAIL, rootObject.getString("firebase_email"));
                        Content.setString(LoginActivity.this, Content.FIREBASE_PASSWORD, rootObject.getString("firebase_password"));
                        // A new session starts with no last ride request ("-1") and notifications
                        // switched on ("1").
                        Content.setString(getApplicationContext(), Content.USER_S_LAST_RIDE_REQUEST_ID, "-1");
                        Content.setString(getApplicationContext(), Content.USER_NOTIFY_SETTING, "1");

                        // The server's language shadows the lang_id field. An empty value counts
                        // as English, and a value other than "1", "2", "3" or "" leaves the app
                        // language unchanged.
                        String lang_id = rootObject.getString("lang_id");

                        if (lang_id.equals("1") || lang_id.equals("")) {
                            Content.setAppLang(LoginActivity.this, "en");
                            Content.setUserLangId(getApplicationContext(), "1");
                            Content.setUserLangName(getApplicationContext(), "en");
                        } else if (lang_id.equals("2")) {
                            Content.setAppLang(LoginActivity.this, "ar");
                            Content.setUserLangId(getApplicationContext(), "2");
                            Content.setUserLangName(getApplicationContext(), "ar");
                        } else if (lang_id.equals("3")) {
                            Content.setAppLang(LoginActivity.this, "fr");
                            Content.setUserLangId(getApplicationContext(), "3");
                            Content.setUserLangName(getApplicationContext(), "fr");
                        }

                        // Clears every notification of the app before entering the home screen and
                        // sets IS_ALERT_SHOW to "true".
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        Content.setString(LoginActivity.this, Content.IS_ALERT_SHOW, "true");

                        //Number Masking
                        MaasRide maasRide = new MaasRide();
                        maasRide.numberMaskingToken();

                        // Home opens with empty type and ride_request_id extras, and finish
                        // removes the login screen from the back stack.
                        Intent in = new Intent(LoginActivity.this, HomeActivity.class);
                        in.putExtra("type", "");
                        in.putExtra("ride_request_id", "");
                        startActivity(in);
                        LoginActivity.this.finish();
                    } else {
                        // optInt yields 0 when status_code is absent, so such replies fall through
                        // to the plain message snackbar.
                        int status_code = json.optInt("status_code");
                        // Code 10 carries auth_details, which the dialog hands back to signIn, so
                        // the request is repeated with that value once the user confirms.
                        if (status_code == 10) {
                            JSONObject rootObject = json.getJSONObject("data");
                            auth_details = rootObject.getString("auth_details");

                            showAlertDialogForStatusCode10(json.getString("message"), auth_details);

                        } else if (status_code == 5) {
                            // Code 5 with the message "signup" means no account matches, so
                            // SignUpActivity opens prefilled with the provider's name, email and
                            // account id; any other code 5 message is only shown.
                            if (json.getString("message").equals("signup")) {
                                getFaceSubscriptionKey();
                                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                                intent.putExtra("first_name", firstName);
                                intent.putExtra("last_name", lastName);
                                intent.putExtra("email", email);
                                intent.putExtra("acc_id", acc_id);
                                intent.putExtra("registered_via", registered_via);
                                Bundle args = new Bundle();
                                args.putParcelableArrayList("countrylist", COUNTRYLIST);
                                intent.putExtras(args);
                                startActivity(intent);
                            } else {
                                Content.showSnackbar(getApplicationContext(), relativeMain, json.getString("message"));
                            }
                        } else {
                            Content.showSnackbar(getApplicationContext(), relativeMain, json.getString("message"));
                        }

                    }

                } catch (Exception e) {
                    // Any parse error in the reply, including a missing key in the success branch,
                    // ends here with a generic retry message.
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    e.printStackTrace();
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                }
            }

        }, ServiceGenerator.CreateAPi(LoginActivity.this).login(acc_id, login_type, isd_code, login, password, device_token, device_id, device_type, registered_via, auth_details, country_id, role_id, lang_id, "password_security", Content.getEncryptedRSA()), false);
    }

    /**
     * This ia LoginDialog method
     *
     * @param message the display message
     * @param authDetail the request parameter
     */
    public void showAlertDialogForStatusCode10(final String message, final String authDetail) {
        // The Arabic layout is used when either the device locale or ConstantData.LANGUAGE is
        // Arabic; otherwise the default popup layout is kept.
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.popup_close, null);
        if (String.valueOf(Locale.getDefault().getLanguage()).equals("ar") || ConstantData.LANGUAGE.equals("ar")) {
            convertView = inflater.inflate(R.layout.popup_close_ar, null);
        }
        builder.setView(convertView);

        TextView txt_ok, txt_no;
        txt_ok = (TextView) convertView.findViewById(R.id.txt_ok);
        txt_no = (TextView) convertView.findViewById(R.id.txt_cancel);
        TextView txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
        txt_desc.setText(message);

        // The dialog is created and shown first; the button listeners only need the inflated views
        // and the final alert reference to dismiss it.
        final AlertDialog alert = builder.create();
        alert.show();
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // auth_details is set before signIn so the repeated login request carries the
                // server's confirmation data.
                auth_details = authDetail;
                signIn();
            }
        });

        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }


    /**
     * if Edit text any filed is empty these method will return false
     */
    public boolean validationChack() {
        // Every check runs instead of stopping at the first failure, so each bad field shows its
        // own error. An empty login with an empty password marks both fields and returns false.
        boolean result = true;
        if (Content.isEmpty(login)) {
            edtPhNO.setError(getString(R.string.this_feild_required));
            result = false;
        }
        // In mobile mode the number must match the selected country's phone format; with no
        // countries loaded, the field is marked required and the check fails.
        if (signInVia == 1) {
            if (COUNTRYLIST.size() > 0) {
                if (!Content.isEmpty(login)) {
                    int position = spnCountry.getSelectedItemPosition();
                    String defaultFormat = COUNTRYLIST.get(position).getPhoneFormat();
                    if (!Content.ValidatePhoneFormatTask(defaultFormat, login)) {
                        edtPhNO.setError(getString(R.string.enter_valid_mobile_no));
                        result = false;
                    }
                }
            } else {
                edtPhNO.setError(getString(R.string.this_feild_required));
                result = false;
            }
        }
        // In email mode a non-empty login must pass Content.ValidateEmailTask; an empty one
        // already got its error above.
        if (signInVia == 0) {
            if (!Content.isEmpty(login)) {
                if (!Content.ValidateEmailTask(login)) {
                    edtPhNO.setError(getString(R.string.enter_valid_email));
                    result = false;
                }
            }
        }
        if (Content.isEmpty(password)) {
            edtPassword.setError(getString(R.string.this_feild_required));
            result = false;
        }
        // A non-empty password must also pass Content.isValidPassword, and a failure shows the
        // please_enter_eight_character message.
        if (!Content.isEmpty(password)) {
            if (!Content.isValidPassword(password)) {
                edtPassword.setError(getString(R.string.please_enter_eight_character));
                result = false;
            }
        }
        return result;
    }

    /**
     * this is google connection
     */
    public void googleInit() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage may be set up only once per activity for the same client, so the client
        // is built on the first Google tap and reused afterwards.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(/* FragmentActivity */ this,/* OnConnectionFailedListener */ this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        }
    }

    /**
     * @param requestCode it for which api request.
     * @param resultCode it for which api response.
     * @param data it returns the data as per the requestCode
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // registered_via chooses the handler. "0" or any other value maps to -1, and no branch
        // runs, so super.onActivityResult is called only in the Google branch.
        int i;
        switch (registered_via) {
            case "1":
                i = 0;
                break;

            case "2":

                i = 1;
                break;

            case "3":
                i = 2;
                break;
            default:
                i = -1;
        }

        switch (i) {
            case 0:
                super.onActivityResult(requestCode, resultCode, data);
                if (requestCode == RC_SIGN_IN) {
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    handleSignInResult(result);
                }
                break;
            case 1:
                // The Facebook callback manager passes the result to the callback registered on
                // loginButton in onCreate.
                callbackManager.onActivityResult(requestCode, resultCode, data);
                break;
            case 2:
                // On success the token is copied from LinkedInLoginActivity's static field before
                // getProfile, which sends it as the bearer header.
                if (resultCode == LinkedInLoginActivity.RESULT_CONNECTED) {
                    finalAccessToken = LinkedInLoginActivity.finalAccessToken;
                    getProfile();
                }
                if (resultCode == LinkedInLoginActivity.RESULT_ERROR) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * this is google onConnectionFailed.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * this method for get google response from login api
     */
    private void handleSignInResult(GoogleSignInResult result) {
        // On success the account's names, email and id fill the shared fields and signIn runs with
        // registered_via "1". The Google session is then signed out, and the result of that is
        // ignored.
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            firstName = account.getGivenName();
            lastName = account.getFamilyName();
            email = account.getEmail();
            acc_id = account.getId();
            signIn();
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                        }
                    });
        } else {
            Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
        }
    }

    /**
     * The id is required: a missing id makes getString throw and the method returns null. The
     * other fields are copied only when present, so callers may read null for them, email
     * included.
     */
    private Bundle getFacebookData(JSONObject object) {
        Bundle bundle = new Bundle();
        try {
            String id = object.getString("id");
            try {
                // The profile picture URL is built from the id and stored in the bundle; the
                // Facebook callback reads only the id, names and email.
                URL profile_pic = new URL("https://graph.facebook.com/" + id + "/picture?type=large");
                bundle.putString("profile_pic", profile_pic.toString());

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            if (object.has("first_name"))
                bundle.putString("first_name", object.getString("first_name"));
            if (object.has("last_name"))
                bundle.putString("last_name", object.getString("last_name"));
            if (object.has("email"))
                bundle.putString("email", object.getString("email"));
            if (object.has("gender"))
                bundle.putString("gender", object.getString("gender"));
            bundle.putString("idFacebook", id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bundle;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*
     * this method for fatch all the country list
     * */
    public void getCountryList() {
        // Fresh lists replace the old ones, so lists already handed to other screens keep their
        // old contents.
        COUNTRYLIST = new ArrayList<>();
        CITYLIST = new ArrayList<>();
        new ServiceGeneratorWithoutDialog(LoginActivity.this, new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject json = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--GET COUNTRY LIST", "@@" + json);
                    if (json.optBoolean("status")) {

                        JSONObject rootObject = json.getJSONObject("data");
                        JSONArray countryary = rootObject.getJSONArray("country_list");

                        // The raw reply is cached under COUNTRY_LIST_RESPONSE only when it holds
                        // at least one country.
                        if (countryary.length() > 0) {
                            Content.setString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE, response.body().toString());
                        }
                        for (int i = 0; i < countryary.length(); i++) {
                            JSONObject countryobj = countryary.getJSONObject(i);
                            String country_id = countryobj.getString("country_id");
                            String lang_country_name = countryobj.getString("lang_country_name");
                            String code = countryobj.getString("code");
                            String lang_country_isd = countryobj.getString("lang_country_isd");
                            String phone_format = countryobj.getString("phone_format");
                            String phone_hint = countryobj.getString("phone_hint");
                            String country_code = countryobj.getString("country_code");
                            String country_currency = countryobj.getString("country_currency");
                            String lang_country_iso = countryobj.getString("lang_country_iso");

                            // A country whose code matches the stored STR_COUNTRY_CODE, ignoring
                            // case, becomes the current country, and its index, id and currency
                            // are stored. A match on the third entry stores position "2".
                            if (!Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase("-1") && Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase(code)) {
                                Content.setString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION, String.valueOf(i));
                                Content.setString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID, country_id);
                                Content.setString(getApplicationContext(), Content.USER_CURRENCY_CODE, country_code);
                                Content.setString(getApplicationContext(), Content.USER_CURRENCY, country_currency);
                            }
                            COUNTRYLIST.add(new CountryModel(country_id, lang_country_name, code, lang_country_isd, phone_format, phone_hint, country_code, country_currency, lang_country_iso));
                        }

                        // The adapter and selection are set only when countries were parsed.
                        // Position stays 0 unless a usable stored position exists, so a stored
                        // "-1" selects the first country.
                        if (COUNTRYLIST.size() > 0) {
                            adapter = new AdapterSpnCountry(LoginActivity.this, R.layout.item_spn_flag, COUNTRYLIST, LoginActivity.this, spnCountry);
                            spnCountry.setAdapter(adapter);
                            adapter.setDropDownViewResource(R.layout.item_spn_flag);

                            if (!Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION).equalsIgnoreCase("-1") && !Content.isEmpty(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION))) {
                                // A non-numeric or out-of-range stored position throws here or at
                                // the lookup below, and the catch then skips the city list.
                                position = Integer.valueOf(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION));
                            }
                            spnCountry.setSelection(position);
                            edtPhNO.setHint(COUNTRYLIST.get(position).getPhoneFormatHint());
                        }

                        // Cities are parsed after the countries, so a failure while reading a
                        // country leaves CITYLIST empty.
                        JSONArray cityary = rootObject.getJSONArray("city_list");

                        for (int i = 0; i < cityary.length(); i++) {
                            JSONObject city = cityary.getJSONObject(i);
                            String city_name = city.getString("lang_city_name");
                            String city_id = city.getString("city_id");
                            String country_id = city.getString("country_id");
                            CITYLIST.add(new CityModel(city_id, country_id, city_name));

                            // A city whose name matches the stored STR_CITY, ignoring case, sets
                            // USER_CURRENT_CITY_ID; if several match, the last one wins.
                            if (Content.getString(getApplicationContext(), Content.STR_CITY).equalsIgnoreCase(city_name)) {
                                Content.setString(getApplicationContext(), Content.USER_CURRENT_CITY_ID, city_id);
                            }
                        }
                    }
                } catch (Exception e) {
                    Loger.LogError("GET COUNTRY LIST ERROR IN CATCH", "" + e.toString());
                    e.printStackTrace();
                }
            }
        }, ServiceGeneratorWithoutDialog.CreateAPi(LoginActivity.this).get_country_city_list(lang_id), false);
    }

    /**
     * this method for change Spinner Country List Selected Position
     *
     * @param parent   the adapter view
     * @param view     clicked on the country list
     * @param position clicked position
     */

    @Override
    public void onItemSelectedLister(AdapterView<?> parent, View view, final int position, long id) {

        // Calls Spinner's protected onDetachedFromWindow through reflection; in the platform
        // Spinner this dismisses an open dropdown popup. Any reflection failure is only printed.
        try {
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            try {
                method.invoke(spnCountry);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Posted so the update runs after the current selection event. It reselects the position,
        // sets the hint from the chosen country, clears the password and redraws the adapter.
        spnCountry.post(new Runnable() {
            @Override
            public void run() {
                spnCountry.setSelection(position);
                phoneFormat = COUNTRYLIST.get(position).getPhoneFormatHint();
                edtPhNO.setHint(COUNTRYLIST.get(position).getPhoneFormatHint());
                spnCountry.setSelected(true);
                edtPassword.setText("");
                ((AdapterSpnCountry) spnCountry.getAdapter()).notifyDataSetChanged();
            }
        });
    }


    /**
     * Sets the process-wide ConstantData.LANGUAGE and the stored language from the device locale.
     * Only an exact "ar" or "fr" is matched; any other language stores English with id "1".
     */
    public void ReloadAppAfterUserDeleteOrInactive() {
        String lang = Resources.getSystem().getConfiguration().locale.getLanguage();// current language of mobile

        if (lang.equals("ar")) {
            ConstantData.LANGUAGE = "ar";
            Content.setUserLangId(getApplicationContext(), "2");
            Content.setAppLang(LoginActivity.this, "ar");
            Content.setUserLangName(LoginActivity.this, "ar");

        } else if (lang.equals("fr")) {
            ConstantData.LANGUAGE = "fr";
            Content.setUserLangId(getApplicationContext(), "3");
            Content.setAppLang(LoginActivity.this, "fr");
            Content.setUserLangName(LoginActivity.this, "fr");
        } else {
            ConstantData.LANGUAGE = "en";
            Content.setUserLangId(getApplicationContext(), "1");
            Content.setUserLangName(getApplicationContext(), "en");
            Content.setAppLang(LoginActivity.this, "en");
        }
    }

    /**
     * User id and country id are read from storage, and a stored "-1" is sent as an empty value.
     */
    public void getFaceSubscriptionKey() {
        String userId = "", countryId = "";

        if (!Content.getString(getApplicationContext(), Content.USER_ID).equalsIgnoreCase("-1")) {
            userId = Content.getString(getApplicationContext(), Content.USER_ID);
        }

        if (!Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID).equalsIgnoreCase("-1")) {
            countryId = Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID);
        }

        new ServiceGeneratorWithoutDialog(LoginActivity.this, new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject json = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--Get Global", "@@" + json);

                    if (json.optBoolean("status")) {
                        JSONObject dataObject = json.getJSONObject("data");

                        String zone_key = dataObject.optString("zone_key");
                        String zone_key2 = dataObject.optString("zone_key2");
                        String zone_url = dataObject.optString("zone_url");

                        // optString returns "" for missing keys, so the emptiness checks decide:
                        // zone_key is preferred and zone_key2 is the fallback, and both need a
                        // zone_url.
                        if (zone_key != null && zone_url != null && !zone_key.equalsIgnoreCase("") && !zone_url.equalsIgnoreCase("")) {
                            MaasRide.setFaceServiceClient(zone_url, zone_key);
                        } else if (zone_key2 != null && zone_url != null && !zone_key2.equalsIgnoreCase("") && !zone_url.equalsIgnoreCase("")) {
                            MaasRide.setFaceServiceClient(zone_url, zone_key2);
                        }

                        // The stored subscription key is always zone_key2 from the reply. If it is
                        // missing, getString throws and the catch stores "not_available", as a
                        // false status does.
                        Content.setString(getApplicationContext(), Content.FACE_SUBSCRIPTION_KEY, dataObject.getString("zone_key2"));
                    } else {
                        Content.setString(getApplicationContext(), Content.FACE_SUBSCRIPTION_KEY, "not_available");
                    }
                } catch (Exception e) {
                    Content.setString(getApplicationContext(), Content.FACE_SUBSCRIPTION_KEY, "not_available");
                    Loger.LogError("ABC ERROR", "" + e.toString());
                }
            }
        }, ServiceGeneratorWithoutDialog.CreateAPi(LoginActivity.this).get_global(userId, countryId, lang_id), false);
    }

    /**
     * Fetches the LinkedIn profile off the main thread. It reads getProfileUrl and
     * finalAccessToken from the activity instead of execute parameters, and shows progress until
     * the reply is handled.
     */
    public class HttpGetRequest extends AsyncTask<String, Void, String> {
        public static final String REQUEST_METHOD = "GET";
        /**
         * Both timeouts are in milliseconds, so 15000 gives 15 seconds each for reading and for
         * connecting.
         */
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        @Override
        protected String doInBackground(String... params) {
            String stringUrl = getProfileUrl;
            String result = null;
            String inputLine;
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                //Create a URL object holding our url
                URL myUrl = new URL(stringUrl);
                //Create a connection
                connection = (HttpURLConnection) myUrl.openConnection();
                //Set methods and timeouts
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                // The LinkedIn access token is sent as a bearer token in the Authorization header.
                connection.setRequestProperty("Authorization", "Bearer " + finalAccessToken);
                //Connect to our url
                connection.connect();
                //Create a new InputStreamReader
                InputStreamReader streamReader = new
                        InputStreamReader(connection.getInputStream());
                //Create a new buffered reader and String Builder
                reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                //Check if the line we are reading is not null
                while ((inputLine = reader.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined without separators,
                    // which leaves a JSON reply parseable.
                    stringBuilder.append(inputLine);
                }
                //Close our InputStream and Buffered reader
                reader.close();
                streamReader.close();
                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();
                Log.e("result_profile == > ", result);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The reader is closed again here in case an exception skipped the earlier close,
                // and the connection is always released.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Null means the request or the read failed; onPostExecute then only dismisses the
            // dialog.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. With a null or empty result nothing but the dismiss happens
            // and the user gets no message.
            progress.dismiss();
            if (result != null) {
                try {
                    if (!Content.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        // get throws when any of these keys is missing. That exception, and any
                        // thrown inside signIn, is caught below and sets successLinkedin to false.
                        email = object.get("emailAddress").toString();
                        firstName = object.get("firstName").toString();
                        lastName = object.get("lastName").toString();
                        acc_id = object.get("id").toString();
                        signIn();
                        successLinkedin = true;
                    }
                } catch (Exception e) {
                    successLinkedin = false;
                    e.printStackTrace();
                }

            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the main thread before doInBackground starts.
            progress.show();
            super.onPreExecute();
        }
    }

    /**
     * Builds the request URL from the configured LinkedIn host plus a field projection path, then
     * starts the task with no parameters because it reads the field directly.
     */
    public void getProfile() {
        getProfileUrl = ServiceGenerator.host(R.string.linkedin_api_url) + "v1/people/~:(id,first-name,last-name,email-address,picture-url,picture-urls::(original),positions,date-of-birth,phone-numbers,location)?format=json";
        new HttpGetRequest().execute();
    }
}
