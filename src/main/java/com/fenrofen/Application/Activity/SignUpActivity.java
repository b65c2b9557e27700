/*
 * Runs the sign-up screen, which can finish in one of two ways. In the form path, signupData reads
 * and validates the fields and calls the verify_user service; on success it opens
 * VerificationActivity with every field as an extra. In the social path, Google, Facebook or
 * LinkedIn sign-in fills the form, and signIn and callSignIn call the login service; on success
 * the session values are stored and HomeActivity opens. The string registered_via ("0" form, "1"
 * Google, "2" Facebook, "3" LinkedIn) is shared state: it chooses which provider's result
 * onActivityResult handles and whether passwords are validated. The static bioId and phoneFormat
 * outlive any single instance.
 */
package com.fenrofen.Application.Activity;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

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
import com.google.gson.JsonObject;
import com.microsoft.projectoxford.face.FaceServiceClient;
import com.microsoft.projectoxford.face.contract.Face;
import com.fenrofen.Application.Adapter.AdapterSpnCountry;
import com.fenrofen.Application.Interface.Events;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.CityModel;
import com.fenrofen.Application.Model.CountryModel;
import com.fenrofen.ConstantData;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.HideSoftInput;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Events is the interface that onItemSelectedLister overrides, and this activity is one of the
 * arguments passed to AdapterSpnCountry. OnConnectionFailedListener is needed because googleInit
 * registers this activity with enableAutoManage.
 */
public class SignUpActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, Events {

    /**
     * Request code for the Google sign-in intent; the Google branch of onActivityResult handles a
     * result only when its request code equals this value.
     */
    private static final int RC_SIGN_IN = 7;
    /**
     * Used only to start LinkedInLoginActivity; the LinkedIn branch of onActivityResult goes by
     * registered_via and the result code and does not compare this value.
     */
    public static final int LINKED_IN_CONNECT_REQUEST_CODE = 11;

    ImageView imgFacebook, imgGoogle, imgLinkedin;

    CheckBox checkTermsNdCondition;

    Button btnSignUp;

    TextView txt_sign_in, txtFaceRecognization, txtVoiceRecognization, txtTermsNCondition;

    ImageView imgFace, imgVoice;

    Spinner spnCountry;

    AdapterSpnCountry adapter;

    EditText edtEmail, edtFirstName, edtLastName, edtPassword, edtCnfmPassword, edtInvitationCode, edtPhNO;
    /**
     * Built in onCreate so it cannot be cancelled; only HttpGetRequest shows and dismisses it,
     * around the LinkedIn profile fetch.
     */
    ProgressDialog progress;

    /**
     * The Facebook click calls performClick on this button, so the callback registered on it in
     * init receives every Facebook login result.
     */
    LoginButton loginButton;

    /**
     * Created in onCreate before init registers it on loginButton; onActivityResult forwards
     * results to it only while registered_via is "2".
     */
    CallbackManager callbackManager;

    RelativeLayout relativeMain;

    LinearLayout lln_facerecognition, lln_voicerecognition;

    /**
     * Stays null until googleInit first runs; the Google click needs it for getSignInIntent, and
     * handleSignInResult needs it for signOut.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Written with the selected country's hint in onItemSelectedLister; it is static, so the last
     * value stays after this activity finishes.
     */
    public static String phoneFormat = "";

    /**
     * Kept in a field so that the action listener attached while the snackbar is being built can
     * dismiss the same snackbar.
     */
    Snackbar snackbar = null;


    /**
     * Initial spinner index, read from the stored USER_CURRENT_COUNTRY_POSITION in onCreate.
     */
    int position = 0;

    String mobile_no = "", first_name = "", last_name = "", email = "", isd_code = "";
    /**
     * role_id stays "4" and is sent to both verify_user and login. registered_via starts as "0",
     * then takes the intent value in init and is overwritten by each provider click.
     */
    String cnfm_password = "", role_id = "4", registered_via = "0", fb_id = "", google_id = "";
    String country_code = "", password = "", lang_id = "", device_type = "android", device_token = "";
    String device_id = "", referral_code = "", linkedin_id = "", deviceId = "", image_path = "";
    String url = ServiceGenerator.host(R.string.linkedin_api_url) + "v1/people/~:(id,first-name,last-name,public-profile-url,picture-url,email-address,picture-urls::(original))";
    /**
     * auth_details stays empty until a login response with status code 10 supplies it; every later
     * callSignIn sends it.
     */
    String auth_details = "", login_type = "", login = "", acc_id = "", country_id = "";

    /**
     * "0" after DetectionTaskForSingle finds exactly one face; onResume then colours the face
     * views green. onBackPressed and failed detections reset it to "".
     */
    public static String bioId = "";

    /**
     * Replaced in onCreate by the intent's list. Its indexes are the spinner positions, so every
     * get(selected position) relies on the adapter showing this same list.
     */
    ArrayList<CountryModel> COUNTRYLIST = new ArrayList<>();
    ArrayList<CityModel> CITYLIST = new ArrayList<>();
    /**
     * Set true once verify_user succeeds, so that coming back to this screen clears the form in
     * onResume; only a click on the face-recognition row sets it false again.
     */
    Boolean isClear = false;
    /**
     * Copied from LinkedInLoginActivity's static field on a connected result, and sent as the
     * bearer token by HttpGetRequest.
     */
    String finalAccessToken = "";
    String getProfileUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application id is set before sdkInitialize so the SDK starts with it.
        // callbackManager must exist before init runs, because init registers the login callback
        // with it.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait");
        progress.setCancelable(false);

        // The layout follows the system locale rather than the app's own setting. For example,
        // system language "ar" gives the Arabic layout and lang_id "2", "en" gives "1", and any
        // other language, such as "fr", gives the default layout and "3".
        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("ar")) {
            setContentView(R.layout.activity_signup_ar);
            lang_id = "2";
        } else {
            setContentView(R.layout.activity_signup);
            if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("en")) {
                lang_id = "1";
            } else {
                lang_id = "3";
            }
        }

        // Read once here and sent as device_id to verify_user's caller chain via
        // VerificationActivity; signIn reads ANDROID_ID again into device_id for the login call.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // init looks views up by id, so it has to run after setContentView has chosen the layout.
        init();
        // The starting intent must carry extras with a "countrylist" list, or size() below throws.
        // When the list is empty, no adapter is set and the phone hint stays unset.
        COUNTRYLIST = getIntent().getExtras().getParcelableArrayList("countrylist");
        if (COUNTRYLIST.size() > 0) {
            adapter = new AdapterSpnCountry(this, R.layout.item_spn_flag, COUNTRYLIST, this, spnCountry);
            spnCountry.setAdapter(adapter);
            adapter.setDropDownViewResource(R.layout.item_spn_flag);

            // A stored value of "-1" or an empty string falls back to index 0; any other value is
            // parsed, so "5" selects the sixth country. The stored text must be numeric and within
            // COUNTRYLIST, or valueOf or get throws.
            if (Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION).equalsIgnoreCase("-1") ||
                    Content.isEmpty(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION))) {
                position = 0;
            } else {
                position = Integer.valueOf(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION));
            }

            spnCountry.setSelection(position);
            edtPhNO.setHint(COUNTRYLIST.get(position).getPhoneFormatHint());
        }
    }

    /**
     * Binds the views, installs the name and email input filters, applies the registration data
     * passed in the intent, and attaches every click listener and the Facebook callback.
     */
    public void init() {
////////////--------------INITIALIZE CONTROLS  ---------------------------\\\\\\\\\\\\\

        spnCountry = findViewById(R.id.spinner);
        txtTermsNCondition = findViewById(R.id.txt_eng_french_terms);
        checkTermsNdCondition = findViewById(R.id.check_terms_n_condition);
        relativeMain = findViewById(R.id.main);
        edtFirstName = findViewById(R.id.edt_first_name);
        edtLastName = findViewById(R.id.edt_last_name);
        edtEmail = findViewById(R.id.edt_email);
        edtPassword = findViewById(R.id.edt_password);
        edtCnfmPassword = findViewById(R.id.edt_cnfm_password);
        edtInvitationCode = findViewById(R.id.edt_invitation_code);
        txtFaceRecognization = findViewById(R.id.face_recognization_txt);
        imgFace = findViewById(R.id.img_face);
        txtVoiceRecognization = findViewById(R.id.voice_recognization_txt);
        imgVoice = findViewById(R.id.img_voice);
        txt_sign_in = findViewById(R.id.txt_sign_in);
        btnSignUp = findViewById(R.id.btn_signup);
        edtPhNO = findViewById(R.id.edt_phone);
        imgFacebook = findViewById(R.id.img_facebook_f);
        imgGoogle = findViewById(R.id.img_google_g);
        imgLinkedin = findViewById(R.id.img_linkedin);
        loginButton = findViewById(R.id.login_button);
        lln_facerecognition = findViewById(R.id.lln_facerecognition);
        lln_voicerecognition = findViewById(R.id.lln_voicerecognition);

        // Asks Facebook for the public profile and email, so the Graph request in the callback can
        // return the email field.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));



        /////////////-----------EDITTEXT FILTER---------------------\\\\\\\\\\\\\\

        edtFirstName.setFilters(new InputFilter[]{new InputFilter() {
            // An InputFilter returns the source to accept the typed text, or a replacement for it.
            // Text that fully matches the letter class is kept whole. Otherwise each character in
            // start to end is kept unless it is in chars or blockCharacterSet. For example,
            // pasting "Jo3n" gives "Jon". Characters outside both lists survive, so "Jo.n" is kept
            // as typed.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String blockCharacterSet = "!@#$%^&*()_+}{[]:';,<>/?`~-=";

                String output = "";

                // equals compares against a String, so an empty CharSequence of another class
                // falls through. The loop below then adds nothing and returns "", which still lets
                // a deletion through, since nothing was being inserted.
                if (source.equals("")) { // for backspace
                    return source;
                }
                // matches tests the whole source against the class followed by optional trailing
                // whitespace. A single space typed on its own therefore matches the empty run of
                // letters and is accepted.
                if (source.toString().matches("[A-Za-z\u00e0\u00e2\u00e4\u00e8\u00e9\u00ea\u00eb\u00ee\u00ef\u00f4\u0153\u00f9\u00fb\u00fc\u00ff\u00e7\u00c0\u00c2\u00c4\u00c8\u00c9\u00ca\u00cb\u00ce\u00cf\u00d4\u0152\u00d9\u00db\u00dc\u0178\u00c7\u0621-\u064a]*\\s*")) {
                    return source;
                }

                if (end > start) {
                    // Drop digits and blocked symbols, keep the rest
                    char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669'};
                    for (int i = start; i < end; i++) {

                        if (!new String(chars).contains(String.valueOf((source.charAt(i)))) && !blockCharacterSet.contains(String.valueOf(source.charAt(i)))) {
                            output += source.charAt(i);
                        }
                    }
                    return output;
                }

                // Reached when end is not greater than start, so no characters are inserted.
                return output;
            }
        }
        });


        // Applies the same rules as the first-name filter: an input that fully matches the letter
        // class passes unchanged, and any other input loses its listed digits and blocked symbols.
        edtLastName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String blockCharacterSet = "!@#$%^&*()_+}{[]:';,<>/?`~-=";

                String output = "";

                if (source.equals("")) { // for backspace
                    return source;
                }
                if (source.toString().matches("[A-Za-z\u00e0\u00e2\u00e4\u00e8\u00e9\u00ea\u00eb\u00ee\u00ef\u00f4\u0153\u00f9\u00fb\u00fc\u00ff\u00e7\u00c0\u00c2\u00c4\u00c8\u00c9\u00ca\u00cb\u00ce\u00cf\u00d4\u0152\u00d9\u00db\u00dc\u0178\u00c7\u0621-\u064a]*\\s*")) {
                    return source;
                }

                if (end > start) {
                    // Drop digits and blocked symbols, keep the rest
                    char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669'};
                    for (int i = start; i < end; i++) {

                        if (!new String(chars).contains(String.valueOf((source.charAt(i)))) && !blockCharacterSet.contains(String.valueOf(source.charAt(i)))) {
                            output += source.charAt(i);
                        }
                    }
                    return output;
                }

                return output;
            }
        }
        });


        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        edtEmail.setFilters(new InputFilter[]{filter});


        //////////------------GETTING INTENT DATA ------------//////
        registered_via = getIntent().getStringExtra("registered_via");
        if (!registered_via.equals("0")) {
            edtCnfmPassword.setVisibility(View.GONE);
            edtPassword.setVisibility(View.GONE);

            first_name = getIntent().getStringExtra("first_name");
            last_name = getIntent().getStringExtra("last_name");
            email = getIntent().getStringExtra("email");
        }

        // The intent's "acc_id" goes into the id field for the matching provider, and "0" sets
        // none. The acc_id field itself is set only by the provider result handlers.
        switch (registered_via) {
            case "1":
                google_id = getIntent().getStringExtra("acc_id");
                break;
            case "2":
                fb_id = getIntent().getStringExtra("acc_id");
                break;
            case "3":
                linkedin_id = getIntent().getStringExtra("acc_id");
                break;
        }

        // For registered_via "0" these are still the "" defaults, so the fields start empty.
        edtFirstName.setText(first_name);
        edtLastName.setText(last_name);
        edtEmail.setText(email);


        /////////----------- FACE & VOISE RECOGNIZATION --------------///

        lln_facerecognition.setOnClickListener(new View.OnClickListener() {
            // This listener acts only when FACE_SUBSCRIPTION_KEY is null, empty or
            // "not_available": it shows a snackbar that stays until OK is pressed, and OK finishes
            // the activity. In every other case the click only resets isClear.
            @Override
            public void onClick(View v) {
                isClear = false;
                // The null test comes first, so that equalsIgnoreCase is never called on a null
                // key.
                if (Content.getString(getApplicationContext(), Content.FACE_SUBSCRIPTION_KEY) == null || Content.getString(getApplicationContext(), Content.FACE_SUBSCRIPTION_KEY).equalsIgnoreCase("") ||
                        Content.getString(getApplicationContext(), Content.FACE_SUBSCRIPTION_KEY).equalsIgnoreCase("not_available")) {
                    snackbar = Snackbar
                            .make(relativeMain, getString(R.string.sorry_plz_try_again), Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    snackbar.dismiss();
                                    finish();
                                }
                            });

                    snackbar.show();
                }
            }
        });


        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when an input method is currently accepting text;
                // signupData runs either way.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isAcceptingText()) {
                    HideSoftInput.hideKeyboard(SignUpActivity.this);
                }
                signupData();
            }
        });

        imgGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The client must exist before getSignInIntent. registered_via is set to "1"
                // before the activity starts, so its result is routed to the Google branch of
                // onActivityResult.
                googleInit();
                registered_via = "1";
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

        imgFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "2" first routes the result of the Facebook login screen to
                // callbackManager in onActivityResult.
                registered_via = "2";
                loginButton.performClick();
            }
        });

        txtTermsNCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsCondition();
            }
        });

        imgLinkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "3" sends the LinkedInLoginActivity result to the LinkedIn branch, which
                // reads the token once the result code reports a connection.
                registered_via = "3";
                Intent intent = new Intent(SignUpActivity.this, LinkedInLoginActivity.class);
                startActivityForResult(intent, LINKED_IN_CONNECT_REQUEST_CODE);
            }
        });


        //THE BELOW LOGIN BUTTON WORK FOR FACEBOOK LOGIN
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // Asks the Graph "me" endpoint for the fields set below; the completion fills the form
            // and logs in through signIn. Cancel and error do nothing, so the form simply stays as
            // it was.
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginResult.getAccessToken().getToken();

                // creating the GraphRequest to fetch user details
                // 1st param accessToken
                // 2nd param object when completed with response
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Loger.LogError("SUCCESS FACEBOOK", "Successs");
                        // getFacebookData returns null when the picture URL is malformed or the
                        // data can't be read; the sign-up then stops with a message.
                        Bundle bFacebookData = getFacebookData(object);
                        if (bFacebookData == null) {
                            Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                            LoginManager.getInstance().logOut();
                            return;
                        }
                        edtFirstName.setText(bFacebookData.getString("first_name"));
                        edtLastName.setText(bFacebookData.getString("last_name"));
                        edtEmail.setText(bFacebookData.getString("email"));
                        fb_id = bFacebookData.getString("idFacebook");
                        // acc_id is the account id that callSignIn sends to the login service, so
                        // it must be set before signIn runs.
                        acc_id = fb_id;
                        email = bFacebookData.getString("email");
                        signIn();
                        // logOut clears the SDK's current login after the data has been read, so
                        // the next Facebook click starts a new login.
                        LoginManager.getInstance().logOut();
                    }
                });

                // We set parameters to the GraphRequest using a Bundle.
                Bundle parameters = new Bundle();
                // The fields parameter selects which profile values the response carries;
                // getFacebookData reads exactly these keys.
                parameters.putString("fields", "id,first_name,last_name,email,gender");
                request.setParameters(parameters);
                // Initiate the GraphRequest
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        //THIS IS CLICK LISTNER FOR SIGN IN TEXT
        txt_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void requestCamPermission() {
        // Requests the CAMERA permission with request code 123; the user's answer comes back
        // through onRequestPermissionsResult with that code.
        ActivityCompat.requestPermissions(SignUpActivity.this,
                new String[]{Manifest.permission.CAMERA},
                123);
    }

    @Override
    public void onBackPressed() {
        // Clears the static bioId, so a later sign-up screen does not start with the face step
        // shown as done.
        super.onBackPressed();
        bioId = "";
        finish();
    }

    /**
     * Collects the form into the fields, validates them, and, once the terms box is checked,
     * replaces both passwords with Content.getEncryptedPass values. It then calls verify_user with
     * email, ISD code, phone, role, referral code and language.
     */
    private void signupData() {

        // A stored country id of "-1" is sent as an empty country_id.
        if (!Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID).equalsIgnoreCase("-1")) {
            country_id = Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID);
        } else {
            country_id = "";
        }

        // The selected position indexes COUNTRYLIST; while the list is empty the codes stay as
        // they are.
        if (COUNTRYLIST.size() > 0) {
            // With a non-empty list the spinner has a selection, so getSelectedItemPosition is a
            // valid index here.
            country_code = COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getIso();
            isd_code = COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getCountryIsdCodeWithPlus();
        }
        first_name = edtFirstName.getText().toString().trim();
        last_name = edtLastName.getText().toString().trim();
        email = edtEmail.getText().toString().trim();
        mobile_no = edtPhNO.getText().toString().trim();
        password = edtPassword.getText().toString().trim();
        cnfm_password = edtCnfmPassword.getText().toString().trim();
        referral_code = edtInvitationCode.getText().toString().trim();

        Loger.LogError("FIRST NAME==>", "@@" + first_name);
        Loger.LogError("LAST NAMAE===>", "@@" + last_name);
        Loger.LogError("EMAIL===>", "@@" + email);
        Loger.LogError("COUNTRY CODE===>", "@@" + country_code);
        Loger.LogError("ISD_CODE===>", "@@" + isd_code);
        Loger.LogError("PHONE NUM===>", "@@" + lang_id);
        Loger.LogError("INVITATION CODE===>", "@@" + referral_code);
        Loger.LogError("DEVICE ID===>", "@@" + deviceId);
        Loger.LogError("DEVICE TOKEN===>", "@@" + Content.getString(getApplicationContext(), Content.NotificationToken));
        if (registered_via.equals("2")) {
            Loger.LogError("FACE ID===>", "@@" + fb_id);
            Loger.LogError("REGISTERED VIA", "@@" + registered_via);
        }
        if (registered_via.equals("1")) {
            Loger.LogError("GOOGLE ID===>", "@@" + google_id);
            Loger.LogError("REGISTERED VIA", "@@" + registered_via);
        }
        ///////////---- SHOW OTP ACTIVITY WHEN VALIDATION IS CORRECT ----/////////

        if (validationChack()) {

            if (checkTermsNdCondition.isChecked()) {
                // Only the encrypted values are kept from here on. verify_user does not receive
                // the password; VerificationActivity gets it in the "password" extra.
                password = Content.getEncryptedPass(this, password);
                cnfm_password = Content.getEncryptedPass(this, cnfm_password);
                new ServiceGenerator(SignUpActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
                    @Override
                    public void OnSuccess(Response<JsonObject> response) {
                        try {
                            // A null body or any missing key throws into the catch below, which
                            // shows the generic retry message.
                            JSONObject jsnobject = new JSONObject(response.body().toString());
                            Loger.LogError("onResponse--verification", "@@" + jsnobject);

                            // On success the response's data must hold "otp" and "timer". isClear
                            // is set so the form is emptied when the user returns from
                            // VerificationActivity.
                            if (jsnobject.optBoolean("status")) {
                                isClear = true;
                                JSONObject jsnobjectdata = jsnobject.getJSONObject("data");
                                String otp = jsnobjectdata.getString("otp");
                                String timer = jsnobjectdata.getString("timer");

                                Intent intent = new Intent(SignUpActivity.this, VerificationActivity.class);
                                intent.putExtra("activity", "signup");
                                intent.putExtra("otp", otp);
                                intent.putExtra("timer", timer);
                                intent.putExtra("first_name", first_name);
                                intent.putExtra("last_name", last_name);
                                intent.putExtra("email", email);
                                intent.putExtra("isd_code", isd_code);
                                intent.putExtra("mobile_no", mobile_no);
                                intent.putExtra("role_id", role_id);
                                intent.putExtra("registered_via", registered_via);
                                intent.putExtra("fb_id", fb_id);
                                intent.putExtra("google_id", google_id);
                                intent.putExtra("linkedin_id", linkedin_id);
                                intent.putExtra("country_code", country_code);
                                intent.putExtra("password", password);
                                intent.putExtra("lang_id", lang_id);
                                intent.putExtra("device_type", device_type);
                                intent.putExtra("device_token", Content.getString(getApplicationContext(), Content.NotificationToken));
                                intent.putExtra("device_id", deviceId);
                                intent.putExtra("referral_code", referral_code);
                                intent.putExtra("image_path", image_path);
                                intent.putExtra("country_id", country_id);
                                startActivity(intent);
                            } else {
                                // Status code 3 shows the server message in a dialog; every other
                                // failure shows it in a snackbar.
                                if (jsnobject.optInt("status_code") == 3) {

                                    Content.showDialog(jsnobject.optString("message"), SignUpActivity.this);

                                } else {

                                    Content.showSnackbar(getApplicationContext(), relativeMain, jsnobject.getString("message"));

                                }
                            }
                        } catch (Exception e) {
                            Loger.LogError("ABC ERROR", "" + e.toString());
                            e.printStackTrace();
                            Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                        }
                    }
                }, ServiceGenerator.CreateAPi(SignUpActivity.this).verify_user(email, isd_code, mobile_no, role_id, referral_code, lang_id), false);
                /////////////----------VALIDATION ------------------//////////
            } else {
                Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.plz_accept_t_n_c));
            }
        }
    }

    /**
     * Checks every rule without stopping at the first failure, so all bad fields show errors
     * together; the result is true only if none failed. It reads the values signupData has just
     * stored, so it must run after them. Password rules apply only to registered_via "0".
     */
    public boolean validationChack() {
        boolean isAllIsOk = true;

        if (Content.isEmpty(first_name)) {
            edtFirstName.setError(getString(R.string.this_feild_required));
            isAllIsOk = false;
        }
        if (Content.isEmpty(last_name)) {
            edtLastName.setError(getString(R.string.this_feild_required));
            isAllIsOk = false;
        }
        // The phone is checked from the view's raw text rather than from the trimmed mobile_no.
        if (Content.isEmpty(edtPhNO.getText().toString())) {
            edtPhNO.setError(getString(R.string.this_feild_required));
            isAllIsOk = false;
        }
        // The format check runs only for a non-empty phone and a non-empty country list, using the
        // phone format of the selected country.
        if (!Content.isEmpty(edtPhNO.getText().toString()) && COUNTRYLIST.size() > 0 && !Content.ValidatePhoneFormatTask(COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getPhoneFormat(), edtPhNO.getText().toString())) {
            edtPhNO.setError(getString(R.string.enter_valid_mobile_no));
            isAllIsOk = false;
        }
        // An empty ISD code, for example because the country list was empty, is reported on the
        // phone field.
        if (Content.isEmpty(isd_code)) {
            edtPhNO.setError(getString(R.string.this_feild_required));
            isAllIsOk = false;
        }
        if (Content.isEmpty(email)) {
            edtEmail.setError(getString(R.string.this_feild_required));
            isAllIsOk = false;
        }
        if (!Content.isEmpty(email) && !Content.ValidateEmailTask(email)) {
            edtEmail.setError(getString(R.string.enter_valid_email));
            isAllIsOk = false;
        }
        if (registered_via.equals("0")) {
            if (Content.isEmpty(password)) {
                edtPassword.setError(getString(R.string.this_feild_required));
                isAllIsOk = false;
            }
            if (Content.isEmpty(cnfm_password)) {
                edtCnfmPassword.setError(getString(R.string.this_feild_required));
                isAllIsOk = false;
            }
            if (!Content.isEmpty(password) && !Content.isValidPassword(password)) {
                edtPassword.setError(getString(R.string.please_enter_eight_character));
                isAllIsOk = false;
            }

            // A mismatch is flagged only when the confirmation is non-empty, because an empty one
            // was already flagged as required. For example, password "abc12345" with an empty
            // confirmation gives only the required error.
            if (!cnfm_password.contentEquals(password)) {
                if (cnfm_password.length() > 0) {
                    edtCnfmPassword.setError(getString(R.string.cnfm_not_match_to_pass));
                    isAllIsOk = false;
                }
            }
        }
        return isAllIsOk;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by registered_via, the provider last clicked, not by the request
        // code. super is called only in the Google branch, and with "0" any result is ignored.
        switch (registered_via) {
            case "1":
                super.onActivityResult(requestCode, resultCode, data);
                if (requestCode == RC_SIGN_IN) {
                    // The sign-in result is read from the returned intent and its data.
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    handleSignInResult(result);
                }
                break;
            case "2":
                callbackManager.onActivityResult(requestCode, resultCode, data);
                break;

            case "3":
                // These are result codes set by LinkedInLoginActivity, not request codes; the
                // token is read from its static field, so it must be written there before this
                // activity resumes.
                if (resultCode == LinkedInLoginActivity.RESULT_CONNECTED) {
                    finalAccessToken = LinkedInLoginActivity.finalAccessToken;
                    getProfile();
                } else if (resultCode == LinkedInLoginActivity.RESULT_ERROR) {
                    Toast.makeText(this, getResources().getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // On success the form is filled and signIn logs in with the account id. The local
        // last_name shadows the field, so the field keeps its old value until signupData reads the
        // form.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String name = acct.getGivenName();
            String last_name = acct.getFamilyName();
            email = acct.getEmail();
            google_id = acct.getId();
            acc_id = acct.getId();

            edtFirstName.setText(name);
            edtLastName.setText(last_name);
            edtEmail.setText(email);
            signIn();
            // Signing out of the client after the ids are read means the next Google click runs a
            // new sign-in; the status result is ignored.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                }
            });
        } else {
            Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    public void googleInit() {
        // The options request the account's email on top of the default sign-in data, so
        // handleSignInResult can read it.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        // A new client is built only when none exists; enableAutoManage ties it to this activity
        // and allows one client for it.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(SignUpActivity.this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    /**
     * Keys missing from the response are left out of the bundle, so getString on them returns
     * null; a missing "id" gives null, as a malformed picture URL does.
     */
    private Bundle getFacebookData(JSONObject object) {
        Bundle bundle = new Bundle();
        try {
            String id = object.getString("id");

            try {
                // The picture URL is built from the Facebook id and stored under "profile_pic".
                URL profile_pic = new URL("https://graph.facebook.com/" + id + "/picture?type=large");
                bundle.putString("profile_pic", profile_pic.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }

            bundle.putString("idFacebook", id);
            if (object.has("first_name"))
                bundle.putString("first_name", object.getString("first_name"));
            if (object.has("last_name"))
                bundle.putString("last_name", object.getString("last_name"));
            if (object.has("email"))
                bundle.putString("email", object.getString("email"));
            if (object.has("gender"))
                bundle.putString("gender", object.getString("gender"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bundle;
    }

    /**
     * Refreshes country_id, device_token and device_id from stored values. Only for a social
     * registration (registered_via not "0") does it clear login_type, ISD code and password, use
     * the email as the login, log the values and call the login service.
     */
    public void signIn() {

        if (!Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID).equalsIgnoreCase("-1")) {
            country_id = Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID);
        } else {
            country_id = "";
        }
        device_token = Content.getString(SignUpActivity.this, Content.NotificationToken);
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!registered_via.equals("0")) {
            login_type = "";
            isd_code = "";
            login = email;
            password = "";
            logDetail();
            callSignIn();
        }
    }

    /**
     * Logs each value that callSignIn sends to the login service.
     */
    public void logDetail() {
        Loger.LogError("acc_id==>", "@@" + acc_id);
        Loger.LogError("login_type===>", "@@" + login_type);
        Loger.LogError("isd_code===>", "@@" + isd_code);
        Loger.LogError("login===>", "@@" + login);
        Loger.LogError("password===>", "@@" + password);
        Loger.LogError("device_token===>", "@@" + device_token);
        Loger.LogError("device_id===>", "@@" + device_id);
        Loger.LogError("device_type===>", "@@" + device_type);
        Loger.LogError("registered_via===>", "@@" + registered_via);
        Loger.LogError("auth_details===>", "@@" + auth_details);
        Loger.LogError("role_id===>", "@@" + role_id);
    }

    /**
     * Calls the login service with the social-login values. On success it stores the session
     * values and opens HomeActivity; status 10 asks for confirmation and retries with
     * auth_details; status 5 with message "signup" hides the password fields; any other failure
     * shows the server message.
     */
    public void callSignIn() {
        final ServiceGenerator serviceGenerator = new ServiceGenerator(SignUpActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsnobject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--Signin", "@@" + jsnobject);
                    if (jsnobject.optBoolean("status")) {
                        JSONObject jsnarr = jsnobject.getJSONObject("data");
                        // Empty "icwa" and "icws" values leave any previously stored keys
                        // unchanged.
                        if (!jsnarr.optString("icwa").equals(""))
                            Content.setString(getApplicationContext(), Content.AWS_ACCESS_KEY, jsnarr.optString("icwa"));
                        if (!jsnarr.optString("icws").equals(""))
                            Content.setString(getApplicationContext(), Content.AWS_SECRET_KEY, jsnarr.optString("icws"));
                        Content.setString(SignUpActivity.this, Content.userLogin, "yes");
                        // getString throws if a key is missing. Values saved before that key,
                        // including userLogin "yes", stay saved, and the catch shows the retry
                        // message.
                        Content.setString(SignUpActivity.this, Content.USER_ID, jsnarr.getString("user_id"));
                        Content.setString(SignUpActivity.this, Content.USER_ROLE_ID, jsnarr.getString("role_id"));
                        Content.setString(SignUpActivity.this, Content.USER_DISPLAY_NAME, jsnarr.getString("display_name"));
                        Content.setString(SignUpActivity.this, Content.USER_IMG_URL, jsnarr.getString("image_url"));
                        Content.setString(SignUpActivity.this, Content.USER_REGISTER_VIA, jsnarr.getString("registered_via"));
                        Content.setString(SignUpActivity.this, Content.USER_EMAIL, jsnarr.getString("email"));
                        Content.setString(SignUpActivity.this, Content.AUTH_Token, jsnarr.getString("auth_token"));
                        Content.setString(SignUpActivity.this, Content.USER_ISD_CODE, jsnarr.getString("isd_code"));
                        Content.setString(SignUpActivity.this, Content.USER_PHONE_NUM, jsnarr.getString("mobile_no"));
                        Content.setString(SignUpActivity.this, Content.IS_PREMIUM_USER, jsnarr.getString("is_premium_user"));
                        Content.setString(SignUpActivity.this, Content.USER_COUNTRY_ID, jsnarr.getString("country_id"));
                        Content.setString(SignUpActivity.this, Content.USER_PAYMENT_METHOD, jsnarr.getString("user_payment_mathod"));
                        Content.setString(SignUpActivity.this, Content.FIREBASE_EMAIL, jsnarr.getString("firebase_email"));
                        Content.setString(SignUpActivity.this, Content.FIREBASE_PASSWORD, jsnarr.getString("firebase_password"));
                        Content.setString(getApplicationContext(), Content.USER_S_LAST_RIDE_REQUEST_ID, "-1");
                        Content.setString(getApplicationContext(), Content.USER_NOTIFY_SETTING, "1");
                        // The server's lang_id sets the app language and stored language; a value
                        // other than "1", "2" or "3" leaves them unchanged.
                        switch (jsnarr.getString("lang_id")) {
                            case "1":
                                Content.setAppLang(SignUpActivity.this, "en");
                                Content.setUserLangId(getApplicationContext(), "1");
                                Content.setUserLangName(getApplicationContext(), "en");
                                break;
                            case "2":
                                Content.setAppLang(SignUpActivity.this, "ar");
                                Content.setUserLangId(getApplicationContext(), "2");
                                Content.setUserLangName(getApplicationContext(), "ar");
                                break;
                            case "3":
                                Content.setAppLang(SignUpActivity.this, "fr");
                                Content.setUserLangId(getApplicationContext(), "3");
                                Content.setUserLangName(getApplicationContext(), "fr");
                                break;
                        }

                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                        new MaasRide().numberMaskingToken();
                        Intent mHome = new Intent(SignUpActivity.this, HomeActivity.class);
                        mHome.putExtra("type", "");
                        mHome.putExtra("ride_request_id", "");
                        startActivity(mHome);
                        finish();
                    } else {
                        int status_code = jsnobject.optInt("status_code");
                        // Status 10 carries data.auth_details. The value is stored in the field at
                        // once, so even if the dialog is cancelled, the next login call sends it.
                        if (status_code == 10) {

                            JSONObject data = jsnobject.getJSONObject("data");
                            auth_details = data.getString("auth_details");
                            showAlertDialogForStatusCode10(jsnobject.getString("message"), auth_details);
                        } else if (status_code == 5) {

                            // "signup" as the message means the password fields are hidden instead
                            // of showing a snackbar.
                            if (jsnobject.getString("message").equals("signup")) {
                                edtPassword.setVisibility(View.GONE);
                                edtCnfmPassword.setVisibility(View.GONE);
                            } else {
                                Content.showSnackbar(getApplicationContext(), relativeMain, jsnobject.getString("message"));
                            }
                        } else {
                            Content.showSnackbar(getApplicationContext(), relativeMain, jsnobject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    e.printStackTrace();
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                }
            }
        }, ServiceGenerator.CreateAPi(SignUpActivity.this)
                .login(acc_id, login_type, isd_code, login, password, device_token,
                        device_id, device_type, registered_via, auth_details, country_id, role_id,
                        lang_id, "password_security", Content.getEncryptedRSA()), false);
    }

    /**
     * Asks the user to confirm the status-10 message. OK stores the given auth_details and calls
     * signIn again, which repeats the login with it, and Cancel only closes the dialog. The Arabic
     * layout is used when either the device language or ConstantData.LANGUAGE is "ar".
     */
    public void showAlertDialogForStatusCode10(String message, final String auth_details1) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View view = null;
        if (!String.valueOf(Locale.getDefault().getLanguage()).equals("ar") && !ConstantData.LANGUAGE.equals("ar")) {
            view = inflater.inflate(R.layout.popup_close, null);
        } else {
            view = inflater.inflate(R.layout.popup_close_ar, null);
        }
        builder.setView(view);
        final TextView txt_ok = view.findViewById(R.id.txt_ok);
        final TextView txt_cancel = view.findViewById(R.id.txt_cancel);
        final TextView txt_desc = view.findViewById(R.id.txt_desc);
        txt_desc.setText(message);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                auth_details = auth_details1;
                signIn();
            }
        });
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();


            }
        });
    }

    //------------ TERMS AND CONDITION API GOES HERE--------//
    public void showTermsCondition() {
        if (!Content.isEmpty(Content.latitude) && !Content.isEmpty(Content.longitude)) {
            final ServiceGenerator mService = new ServiceGenerator(SignUpActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        JSONObject jsnobject = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse-Terms n condition", "@@" + jsnobject);
                        if (jsnobject.optBoolean("status")) {
                            String terms_n_condition = jsnobject.getString("data");
                            Intent intent = new Intent(SignUpActivity.this, TermsAndServices.class);
                            intent.putExtra("data", terms_n_condition);
                            startActivity(intent);
                        } else {

                            Content.showSnackbar(getApplicationContext(), relativeMain, jsnobject.getString("message"));

                        }
                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(SignUpActivity.this).terms_n_condition("terms_conditions_introduction_begins", Content.latitude, Content.longitude, lang_id), false);
        }
    }

    /**
     * Shows the given HTML in a WebView inside a dialog that cannot be cancelled, so only its OK
     * button closes it.
     */
    public void ShowDialog(String data) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View view = null;

        view = inflater.inflate(R.layout.pop_up_terms_n_condition, null);
        builder.setView(view);
        final Button buttonOk = view.findViewById(R.id.btn_ok);

        WebView webView = view.findViewById(R.id.webview);
        webView.loadData(data, "text/html", null);


        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Runs on every return to this screen. A detected face turns the face views green, and after a
     * successful verify_user every field and the terms box are cleared; isClear is not reset here,
     * so the clearing repeats on each resume until the face row is clicked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bioId.equalsIgnoreCase("0")) {
            txtFaceRecognization.setTextColor(getResources().getColor(R.color.green));
            imgFace.setColorFilter(imgFace.getContext().getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
        }
        if (isClear) {
            edtFirstName.setText("");
            edtLastName.setText("");
            edtEmail.setText("");
            edtPassword.setText("");
            edtCnfmPassword.setText("");
            edtInvitationCode.setText("");
            edtPhNO.setText("");
            checkTermsNdCondition.setChecked(false);
        }
    }

    /**
     * position must index COUNTRYLIST. The work is posted so that it runs after the current
     * selection event: it reselects the row, updates the static phoneFormat and the phone hint,
     * and refreshes the adapter.
     */
    @Override
    public void onItemSelectedLister(final AdapterView<?> parent, View view, final int position, long id) {

        // Closes the spinner's open dropdown before applying the selection
        try {
            // getDeclaredMethod finds only methods declared by Spinner itself; if none exists, the
            // exception is logged and the posted update still runs.
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            try {
                method.invoke(spnCountry);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        spnCountry.post(new Runnable() {
            @Override
            public void run() {
                spnCountry.setSelection(position);
                phoneFormat = COUNTRYLIST.get(position).getPhoneFormatHint();
                edtPhNO.setHint(COUNTRYLIST.get(position).getPhoneFormatHint());
                spnCountry.setSelected(true);
                ((AdapterSpnCountry) spnCountry.getAdapter()).notifyDataSetChanged();
            }
        });

    }


    /**
     * finalAccessToken must already be set, because HttpGetRequest sends it as the bearer token
     * for this URL.
     */
    public void getProfile() {
        getProfileUrl = ServiceGenerator.host(R.string.linkedin_api_url) + "v1/people/~:(id,first-name,last-name,email-address,picture-url,picture-urls::(original),positions,date-of-birth,phone-numbers,location)?format=json";
        new HttpGetRequest().execute();
    }

    /**
     * Performs a blocking GET on getProfileUrl off the main thread with 15-second timeouts and
     * returns the body, or null on any IOException. onPostExecute runs on the main thread: it
     * dismisses the progress dialog, reads the profile fields into the form and the ids, and calls
     * signIn.
     */
    public class HttpGetRequest extends AsyncTask<String, Void, String> {
        public static final String REQUEST_METHOD = "GET";
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        @Override
        protected String doInBackground(String... params) {
            String result;
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                URL myUrl = new URL(getProfileUrl);
                connection = (HttpURLConnection) myUrl.openConnection();
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                connection.setRequestProperty("Authorization", "Bearer " + finalAccessToken);
                connection.connect();
                // getInputStream throws IOException for error status codes, so a rejected token
                // ends in the catch with a null result.
                InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());
                reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                // readLine drops line endings, so the lines are joined without newlines; this does
                // not change how the JSON parses.
                while ((result = reader.readLine()) != null) {
                    stringBuilder.append(result);
                }
                // The finally block closes the reader again; closing a BufferedReader that is
                // already closed has no further effect.
                reader.close();
                streamReader.close();
                result = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }


        @Override
        protected void onPostExecute(String resp) {
            progress.dismiss();
            // A null or empty response does nothing beyond dismissing the progress dialog.
            if (resp != null) {
                JSONObject object = null;
                try {
                    if (!Content.isEmpty(resp)) {
                        object = new JSONObject(resp);
                        // get throws JSONException for a missing key, which is only logged, so a
                        // profile without an email address leaves the form unchanged and signIn is
                        // never called.
                        email = object.get("emailAddress").toString();
                        String firstname = object.get("firstName").toString();
                        String lastName = object.get("lastName").toString();
                        linkedin_id = object.get("id").toString();
                        acc_id = linkedin_id;
                        edtFirstName.setText(firstname);
                        edtLastName.setText(lastName);
                        edtEmail.setText(email);
                        signIn();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(resp);
        }

        @Override
        protected void onPreExecute() {
            progress.show();
            super.onPreExecute();
        }
    }


    /**
     * Sends the image stream to the face service, asking for face ids but no landmarks or
     * attributes. Exactly one face sets bioId to "0" and turns the face views green; zero faces,
     * several faces or a failure clear bioId and image_path and show a message.
     */
    private class DetectionTaskForSingle extends AsyncTask<Void, Void, Void> {
        InputStream inputStream;
        Face[] faces;
        /**
         * Starts true and is set false when the count is not exactly one or detection throws.
         */
        private boolean mSucceed = true;
        String path = "";

        DetectionTaskForSingle(String p, InputStream inputStream) {
            this.inputStream = inputStream;
            this.path = p;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Get an instance of face service client to detect faces in image.
            FaceServiceClient faceServiceClient = MaasRide.getFaceServiceClient();
            // With no client, faces stays null and onPostExecute shows the generic retry message.
            if (faceServiceClient != null) {
                try {
                    // Start detection.
                    faces = faceServiceClient.detect(
                            inputStream,  /* Input stream of image to detect */
                            true,       /* Whether to return face ID */
                            false,       /* Whether to return face landmarks */
                            /* Face attributes to analyze */
                            null);
                    // For example, two faces set mSucceed false, and onPostExecute then shows the
                    // more-than-one-face message.
                    if (faces.length > 1 || faces.length == 0) {
                        mSucceed = false;
                    }
                } catch (Exception e) {
                    mSucceed = false;
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // faces is null when there was no client or detect threw before assigning it.
                if (faces != null) {
                    Loger.LogError("face===>", "@@" + faces);
                    if (faces.length == 1 && mSucceed) {
                        bioId = "0";
                        txtFaceRecognization.setTextColor(getResources().getColor(R.color.green));
                        imgFace.setColorFilter(imgFace.getContext().getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
                    } else if (faces.length > 1) {
                        bioId = "";
                        Content.showSnackbar(getApplicationContext(), relativeMain, "More then one face are there");
                        image_path = "";
                    } else if (faces.length == 0) {
                        bioId = "";
                        Content.showSnackbar(getApplicationContext(), relativeMain, "0 face detect.");
                        image_path = "";
                    }
                } else {
                    bioId = "";
                    image_path = "";
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));

                }
            } catch (Exception e) {
                // Any exception while updating the views clears both values without showing a
                // message.
                bioId = "";
                image_path = "";
            }
        }
    }
}
