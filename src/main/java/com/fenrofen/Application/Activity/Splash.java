/*
 * Start-up screen that picks the app language, syncs the push token with the server, then routes
 * the user to the wizard, login or home screen. onResume posts a delayed checkConnection, which
 * waits for internet and then calls checkVersion. The server reply is stored as settings and then
 * either blocks on an update dialog or leads to the location permission request. A granted
 * permission leads to getLocation, which gets a fix from the tracker or from the network provider;
 * findLocation stores it in static fields on Content and calls changeScreen. A denied permission
 * shows a dialog that can retry or skip straight to changeScreen, and the static flag keeps
 * onResume from scheduling another check while this chain runs.
 */
package com.fenrofen.Application.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Interface.ChangeScreen;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.CountryModel;
import com.fenrofen.Application.Model.LanguageModel;
import com.fenrofen.ConstantData;
import com.fenrofen.R;
import com.fenrofen.Services.ConnectionDetector;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.GpsTracker;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.Services.ServiceGeneratorWithoutDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ChangeScreen lets changeScreen be triggered through the interface. The GoogleApiClient callbacks
 * are left empty, and LocationListener receives the network-provider updates that getLocationbyApi
 * falls back to.
 */
public class Splash extends AppCompatActivity implements ChangeScreen, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Delay in milliseconds passed to postDelayed in onResume; the connection check, and so
     * everything after it, cannot start before it elapses.
     */
    private static int SPLASH_TIME_OUT = 4000;    // This is 4 seconds
    private boolean isFirstImage = true;
    ImageView imgCar;
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;
    public static int i;
    Bitmap src;
    int height;
    int width;
    /**
     * Replaced by a new tracker on each getLocation call; its coordinates go to findLocation only
     * when both are non-zero.
     */
    GpsTracker gps;
    /**
     * Shared across instances. It is set true once the start-up check begins, so a later onResume
     * does not post a second delayed check, and it is set false just before this screen navigates
     * away and when a Splash is created.
     */
    public static boolean flag;
    int[] pixels;
    /**
     * Static, so it is shared by all instances; it is rebuilt and connected on every onResume and
     * disconnected in onPause.
     */
    public static GoogleApiClient mGoogleApiClient;
    public String strCountryCode = "";
    String city;
    boolean netConnection = true;
    /**
     * Assigned only when getLocationbyApi falls back to the network provider, which is why
     * findLocation checks it for null before removing updates.
     */
    LocationManager locationManager;
    /**
     * Anchor view for the no-internet snackbars, assigned at the end of onCreate and so set before
     * onResume can show one.
     */
    RelativeLayout relativeMain;
    ArrayList<LanguageModel> arrayLanguage = new ArrayList<>();
    public String STATUS = "status";
    public String RESULTS = "results";
    public String ADDRESS_COMPONENT = "address_components";
    public String TYPES = "types";
    /**
     * Numeric language id "1" (en), "2" (ar) or "3" (fr), sent with the check_version and
     * get_global requests; it stays "" when a stored language matches none of the three.
     */
    String lang_id = "";
    ArrayList<CountryModel> COUNTRYLIST = new ArrayList<>();
    /**
     * Kept in a field so the snackbar's own action listener can dismiss it before retrying.
     */
    Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared gate so a newly created Splash runs its start-up check even if an
        // earlier instance left it true.
        flag = false;
        setContentView(R.layout.activity_splash);

        // The shared context is set first so the two initialisation calls below run with this
        // activity as their context.
        MaasRide.setContext(Splash.this);
        new MaasRide().numberMaskingToken();
        new MaasRide().initChatSDK();

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // Allows every operation on the calling (main) thread, so StrictMode does not flag disk or
        // network work done here.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // A stored "-1" counts as unset and is seeded with "10"; checkVersion later overwrites it
        // with the server's direction_api_limit.
        if (Content.getString(getApplicationContext(), Content.API_CALL_REDUCE_LIMIT).equals("-1")) {
            Content.setString(getApplicationContext(), Content.API_CALL_REDUCE_LIMIT, "10");
        }
        // Without a user id, or with userLogin "no", the language comes from the device; otherwise
        // the stored user choice is restored below.
        if (Content.getString(Splash.this, Content.USER_ID).equals("") || Content.getString(Splash.this, Content.userLogin).equals("no")) {
            // Resources.getSystem() reports the system locale, not the app's override; for example
            // a device language of "fr" sets lang_id "3", and any language other than ar or fr
            // falls to English with id "1".
            if (Resources.getSystem().getConfiguration().locale.getLanguage().equalsIgnoreCase("ar")) {
                lang_id = "2";
                Content.setAppLang(Splash.this, "ar");
                Content.setUserLangId(getApplicationContext(), "2");
                Content.setUserLangName(getApplicationContext(), "ar");
                ConstantData.LANGUAGE = "ar";
            } else if (Resources.getSystem().getConfiguration().locale.getLanguage().equalsIgnoreCase("fr")) {
                lang_id = "3";
                Content.setAppLang(Splash.this, "fr");
                Content.setUserLangId(getApplicationContext(), "3");
                Content.setUserLangName(getApplicationContext(), "fr");
                ConstantData.LANGUAGE = "fr";
            } else {
                lang_id = "1";
                Content.setAppLang(Splash.this, "en");
                Content.setUserLangId(getApplicationContext(), "1");
                Content.setUserLangName(getApplicationContext(), "en");
                ConstantData.LANGUAGE = "en";
            }
        } else {
            // Restores the language saved for a logged-in user; a stored value other than en, ar
            // or fr leaves lang_id "" and changes no setting.
            if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("en")) {
                Content.setAppLang(Splash.this, "en");
                Content.setUserLangId(getApplicationContext(), "1");
                Content.setUserLangName(getApplicationContext(), "en");
                ConstantData.LANGUAGE = "en";
                lang_id = "1";
            } else if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("ar")) {
                lang_id = "2";
                Content.setAppLang(Splash.this, "ar");
                Content.setUserLangId(getApplicationContext(), "2");
                Content.setUserLangName(getApplicationContext(), "ar");
                ConstantData.LANGUAGE = "ar";
            } else if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("fr")) {
                lang_id = "3";
                Content.setAppLang(Splash.this, "fr");
                Content.setUserLangId(getApplicationContext(), "3");
                Content.setUserLangName(getApplicationContext(), "fr");
                ConstantData.LANGUAGE = "fr";
            }
        }

        gps.changeScreen = Splash.this;

        // The token is sent to the server only when it differs, ignoring case, from the stored
        // NotificationToken, so an unchanged token costs no request.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken != null && !TextUtils.isEmpty(refreshedToken)) {
            if (!refreshedToken.equalsIgnoreCase(Content.getString(Splash.this, Content.NotificationToken))) {
                Content.setString(Splash.this, Content.NotificationToken, refreshedToken);
                refresh_token(refreshedToken);
            }
        } else {
            // When the first read is null or empty the token is requested once more and goes
            // through the same comparison; if it is still empty nothing is stored or sent.
            String new_token = FirebaseInstanceId.getInstance().getToken();
            if (new_token != null && !TextUtils.isEmpty(new_token)) {
                if (!new_token.equalsIgnoreCase(Content.getString(Splash.this, Content.NotificationToken))) {
                    Content.setString(Splash.this, Content.NotificationToken, new_token);
                    refresh_token(new_token);
                }
            }

        }

        relativeMain = findViewById(R.id.main);
    }

    /**
     * A user counts as logged in only with a non-empty user id and userLogin exactly "yes".
     * Otherwise a positive user-view count leads to login; a zero count records the view and opens
     * the wizard, so the wizard appears on the first such launch only. The flags clear the task,
     * so this screen cannot be returned to with Back.
     */
    public void changeScreen() {
        if (Content.getString(this, Content.USER_ID).equals("") || !Content.getString(this, Content.userLogin).equals("yes")) {
            if (Content.getUserView(getApplicationContext()) > 0) {
                Intent i = new Intent(Splash.this, LoginActivity.class);
                Splash.flag = false;
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                Content.setUserView(getApplicationContext());
                Intent i = new Intent(Splash.this, WizardActivity.class);
                Splash.flag = false;
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }

        } else {
            // Reapplies the saved language name before home opens, since onCreate may have set the
            // language from the device locale instead.
            Content.setAppLang(Splash.this, Content.getUserLangName(getApplicationContext()));
            Splash.flag = false;
            Intent intent = new Intent(Splash.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


            // A non-empty "type" extra causes every incoming extra to be forwarded to home;
            // otherwise empty "type" and "ride_request_id" are put, so home always receives both
            // keys.
            if (getIntent().hasExtra("type") && !getIntent().getStringExtra("type").equals("")) {
                intent.putExtras(getIntent().getExtras());
                // The logging is wrapped so a failure while reading or printing an extra cannot
                // stop the navigation below.
                try {
                    Log.e("ISLOad", "" + getIntent().getBooleanExtra("isload", true));
                    Log.e("type", "==>" + getIntent().getStringExtra("type"));
                    Log.e("ride_request_id", "==>" + getIntent().getStringExtra("ride_request_id"));
                } catch (Exception e) {
                }
            } else {
                intent.putExtra("type", "");
                intent.putExtra("ride_request_id", "");
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Runs only for a stored user id that is neither "-1" nor empty, sending it with the token,
     * the device ANDROID_ID and the platform "android". The stored token is already updated before
     * this call, and the reply is parsed but not acted on, so a failed request is not sent again
     * until the token changes.
     */
    private void refresh_token(String token) {
        if (!Content.getString(Splash.this, Content.USER_ID).equalsIgnoreCase("-1") &&
                !Content.getString(getApplicationContext(), Content.USER_ID).equalsIgnoreCase("")) {
            String device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Call<JsonObject> call = ServiceGenerator.CreateTokenAPi(getApplicationContext()).refresh_token(Content.getString(getApplicationContext(), Content.USER_ID), token, device_id, "android");

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Interface entry point; it runs the same routing as changeScreen.
     */
    @Override
    public void ChangeScreen() {
        changeScreen();
    }

    /**
     * The client's callbacks do nothing; positions come from GpsTracker or from LocationManager
     * updates instead.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Receives network-provider fixes requested in getLocationbyApi; findLocation then removes the
     * listener, so only the first fix leads to navigation.
     */
    @Override
    public void onLocationChanged(Location location) {
        findLocation(new LatLng(location.getLatitude(), location.getLongitude()), "LOCATION LISTENER API");
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new client is built and connected on each resume to pair with the disconnect in
        // onPause.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
        // Only schedules the check while the gate is false; once checkConnection has run, later
        // resumes (for example after the permission dialog closes) schedule nothing.
        if (!flag) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkConnection();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disconnects the client connected in onResume.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    private void checkConnection() {
        // Set at the start so any resume during the network call, dialogs or permission request
        // does not schedule another check.
        flag = true;
        // Offline shows an indefinite snackbar whose OK reruns this method, so the flow waits here
        // until the device is online and then goes on to checkVersion.
        if (ConnectionDetector.isConnectedToInternet(Splash.this)) {
            checkVersion();
        } else {
            snackbar = Snackbar
                    .make(relativeMain, getString(R.string.plz_enable_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                            checkConnection();
                        }
                    });


            snackbar.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    showDenyDialog();
                }
            }
            break;
        }
    }


    /**
     * Three outcomes: no location available shows the tracker's settings alert; a fix with either
     * coordinate exactly 0 is treated as no fix and falls back to network updates; otherwise the
     * fix goes straight to findLocation. An exception is only logged, so the screen stays as it
     * is.
     */
    private void getLocation() {
        try {
            gps = new GpsTracker(Splash.this, "splash");
            if (gps.canGetLocation()) {
                if ((gps.getLongitude() != 0) && (gps.getLatitude() != 0)) {
                    findLocation(new LatLng(gps.getLatitude(), gps.getLongitude()), "GPS");
                } else {
                    getLocationbyApi();
                }
            } else {
                gps.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the network provider for updates at most every 400 ms or 1 m of movement, delivered to
     * onLocationChanged; a SecurityException from missing permission is only logged.
     */
    public void getLocationbyApi() {
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 400, 1f, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Coordinates are kept as strings in static fields on Content for later screens. Updates are
     * removed before navigating so further fixes cannot call changeScreen again.
     */
    private void findLocation(final LatLng latLng, String from) {
        try {
            Content.latitude = String.valueOf(latLng.latitude);
            Content.longitude = String.valueOf(latLng.longitude);
            Log.e("latitude", "=" + String.valueOf(latLng.latitude));
            Log.e("longitude", "=" + String.valueOf(latLng.longitude));
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
            changeScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Non-cancelable, so the user must pick Retry or proceed. Keeping the gate true stops the
     * resume that follows this dialog from scheduling another check.
     */
    private void showDenyDialog() {

        flag = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
        View alertView = getLayoutInflater().inflate(R.layout.popup_locationdenied, null);
        builder.setView(alertView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        TextView txtRetry = alertView.findViewById(R.id.txtRetry);
        TextView txtImsure = alertView.findViewById(R.id.txtImsure);

        txtRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Retry needs internet first; offline shows the snackbar whose OK restarts the
                // whole check, including checkVersion.
                if (ConnectionDetector.isConnectedToInternet(Splash.this)) {
                    // Permission is requested again only when both fine and coarse are denied; the
                    // result returns to onRequestPermissionsResult with code 101.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Splash.this, new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                101);
                    } else {
                        // Reached only when at least one location permission is granted, so this
                        // path leads to getLocation.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Splash.this,
                                    new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION},
                                    101);
                        } else {
                            getLocation();
                        }
                    }
                } else {
                    snackbar = Snackbar
                            .make(relativeMain, getString(R.string.plz_enable_internet), Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                    checkConnection();
                                }
                            });


                    snackbar.show();
                }

            }
        });

        // Proceeds without a location, so the coordinates on Content keep whatever values they
        // already held.
        txtImsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                changeScreen();
            }
        });
        alertDialog.show();
    }


    /**
     * Asks the server for global settings; a stored "-1" user or country id is sent as "". This
     * method stores settings only and never navigates; a false status or any exception stores
     * "not_available" as the face subscription key.
     */
    public void getFaceSubscriptionKey() {
        String userId = "";
        userId = !Content.getString(getApplicationContext(), Content.USER_ID).equalsIgnoreCase("-1") ? Content.getString(getApplicationContext(), Content.USER_ID) : "";
        String countryId = "";
        countryId = !Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID).equalsIgnoreCase("-1") ? Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID) : "";

        Call<JsonObject> call = ServiceGeneratorWithoutDialog.CreateAPi(Splash.this).get_global(userId, countryId, lang_id);
        ServiceGeneratorWithoutDialog mServiceGeneratorWithoutDialog = new ServiceGeneratorWithoutDialog(Splash.this, new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                // SuccessFull Api Response Here
                try {

                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--Get Global", "@@" + jsonObject);

                    if (jsonObject.optBoolean("status")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String token = "";
                        String serchReqId = data.optString("searching_ride_request_id");
                        // An empty id is stored as "-1", so "" becomes "-1" while "57" is stored
                        // as is.
                        token = serchReqId.equals("") ? "-1" : serchReqId;
                        Content.setString(getApplicationContext(), Content.SEARCHING_RIDE_REQUEST_ID, token);
                        String face_key = data.optString("zone_key");
                        String face_key2 = data.optString("zone_key2");
                        String face_url = data.optString("zone_url");

                        // zone_key is used when it and zone_url are both non-empty; otherwise
                        // zone_key2 is tried; with an empty zone_url no face client is set.
                        if (face_key != null && face_url != null && !face_key.equalsIgnoreCase("") && !face_url.equalsIgnoreCase("")) {
                            MaasRide.setFaceServiceClient(face_url, face_key);
                        } else if (face_key2 != null && face_url != null && !face_key2.equalsIgnoreCase("") && !face_url.equalsIgnoreCase("")) {
                            MaasRide.setFaceServiceClient(face_url, face_key2);
                        }

                        // getString throws when "zone_key2" is absent, which sends control to the
                        // catch and stores "not_available" instead.
                        Content.setString(getApplicationContext(), Content.FACE_SUBSCRIPTION_KEY, data.getString("zone_key2"));
                        Content.setString(getApplicationContext(), Content.API_CALL_REDUCE_LIMIT, data.optString("direction_api_limit"));
                    } else {
                        Content.setString(getApplicationContext(), Content.FACE_SUBSCRIPTION_KEY, "not_available");
                    }
                } catch (Exception e) {
                    Content.setString(getApplicationContext(), Content.FACE_SUBSCRIPTION_KEY, "not_available");
                    Loger.LogError("ABC ERROR", "" + e.toString());
                }
            }
        }, call, false);
    }

    /**
     * Builds a folder named after sFileName under the app folder on external storage and writes
     * sFileName.txt inside it, so "trip" gives trip/trip.txt. The file is overwritten with the
     * body, device model, OS release, latitude and longitude, one per line. Only IOException is
     * caught, so a null currentLatLong throws to the caller.
     */
    public void generateNoteOnSD(Context context, String sFileName, String sBody, LatLng currentLatLong) {
        try {
            File root = new File(Environment.getExternalStorageDirectory() + "/MaasRide/" + sFileName);
            // The mkdirs result is not checked; if the folder cannot be made, FileWriter throws an
            // IOException, which is logged.
            if (!root.exists()) {
                root.mkdirs();
            }
            String manufacturer = Build.MODEL;
            String OSVersion = Build.VERSION.RELEASE;

            File gpxfile = new File(root, sFileName + ".txt");
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(sBody + "\n" + manufacturer + "\n" + OSVersion + "\n" + "latitude:" + currentLatLong.latitude + "\n" + "longitude:" + currentLatLong.longitude);
            writer.flush();
            writer.close();
            String message = "File generated with name " + sFileName + ".txt";
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 10 is the return from the write-settings screen; only when that permission is now held
     * is the screen brightness mode set to automatic.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (Settings.System.canWrite(Splash.this)) {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        }
    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate; a missing package or algorithm is
     * silently ignored.
     */
    public void getKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash===>:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Sends the user and country ids (with "-1" sent as ""), lang_id and the encrypted value from
     * Content. Only OnSuccess is handled here. Each of its three outcomes (success status, false
     * status, parse or other exception) ends either in the update dialog or in the location
     * permission step, so a bad reply never leaves the splash stuck.
     */
    public void checkVersion() {
        String userId = "";
        userId = !Content.getString(getApplicationContext(), Content.USER_ID).equalsIgnoreCase("-1") ? Content.getString(getApplicationContext(), Content.USER_ID) : "";
        String countryId = "";
        countryId = !Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID).equalsIgnoreCase("-1") ? Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID) : "";
        Call<JsonObject> call = ServiceGeneratorWithoutDialog.CreateAPi(Splash.this).check_version(userId, countryId, lang_id, Content.getEncryptedRSA());
        ServiceGeneratorWithoutDialog mServiceGeneratorWithoutDialog = new ServiceGeneratorWithoutDialog(Splash.this, new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                // SuccessFull Api Response Here
                try {

                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--check version", "@@" + jsonObject);

                    if (jsonObject.optBoolean("status")) {
                        // optJSONObject returns null when "data" is missing. The next line then
                        // throws, and the catch stores "not_available" and goes on to location.
                        JSONObject data = jsonObject.optJSONObject("data");

                        String token = "";
                        String serchReqId = data.optString("searching_ride_request_id");
                        token = serchReqId.equals("") ? "-1" : serchReqId;
                        Content.setString(getApplicationContext(), Content.SEARCHING_RIDE_REQUEST_ID, token);

                        String face_key = data.optString("zone_key");
                        String face_key2 = data.optString("zone_key2");
                        String face_url = data.optString("zone_url");

                        if (face_key != null && face_url != null && !face_key.equalsIgnoreCase("") && !face_url.equalsIgnoreCase("")) {
                            MaasRide.setFaceServiceClient(face_url, face_key);
                        } else if (face_key2 != null && face_url != null && !face_key2.equalsIgnoreCase("") && !face_url.equalsIgnoreCase("")) {
                            MaasRide.setFaceServiceClient(face_url, face_key2);
                        }

                        // The two values are stored only when non-empty, so an empty field keeps
                        // whatever was stored before.
                        if (!data.optString("icwa").equals("")) {
                            Content.setString(getApplicationContext(), Content.AWS_ACCESS_KEY, data.optString("icwa"));
                        }

                        if (!data.optString("icws").equals("")) {
                            Content.setString(getApplicationContext(), Content.AWS_SECRET_KEY, data.optString("icws"));
                        }
                        // optString stores "" for a missing field, so a missing
                        // direction_api_limit overwrites the "10" seeded in onCreate with "".
                        Content.setString(getApplicationContext(), Content.FACE_SUBSCRIPTION_KEY, data.optString("zone_key2"));
                        Content.setString(getApplicationContext(), Content.API_CALL_REDUCE_LIMIT, data.optString("direction_api_limit"));
                        // Both place-search values are stored as raw strings; they are not parsed
                        // here.
                        Content.setString(getApplicationContext(), Content.PLACE_SEARCH_INTERVAL, data.optString("autocomplete_threshold_diff_limit"));
                        Content.setString(getApplicationContext(), Content.PLACE_SEARCH_THRESHOLD_FIRSTTIME, data.optString("autocomplete_threshold_limit"));
                        // 20 is this build's rider app version
                        if (20 < Integer.valueOf(data.optString("android_rider_version"))) {
                            // The version is compared as an integer: "21" shows the blocking
                            // update dialog and "20" continues. A missing or non-numeric value
                            // throws, and the catch goes on to location.
                            showUpdateDialog();
                        } else {
                            // Permission is requested only when both fine and coarse are denied;
                            // otherwise at least one is granted and the inner branch reaches
                            // getLocation.
                            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(Splash.this, new String[]{
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION},
                                        101);
                            } else {
                                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(Splash.this,
                                            new String[]{
                                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                                            101);
                                } else {
                                    getLocation();
                                }
                            }
                        }
                    } else {
                        // A false status still lets the app start, going on to the same permission
                        // and location step as a current version.
                        Content.setString(getApplicationContext(), Content.FACE_SUBSCRIPTION_KEY, "not_available");
                        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Splash.this, new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION},
                                    101);
                        } else {
                            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(Splash.this,
                                        new String[]{
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION},
                                        101);
                            } else {
                                getLocation();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply, including a missing data object or
                    // version, marks the face key unavailable and still continues to location.
                    Content.setString(getApplicationContext(), Content.FACE_SUBSCRIPTION_KEY, "not_available");
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Splash.this, new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                101);
                    } else {
                        getLocation();
                    }
                }
            }
        }, call, false);
    }

    /**
     * Non-cancelable and with only one button, which opens the store, closes this screen and sends
     * the task to the background, so an outdated build cannot proceed into the app from here.
     */
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View userView = LayoutInflater.from(this).inflate(R.layout.popup_update_app, null);
        builder.setView(userView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        TextView btnUpdate = userView.findViewById(R.id.txt_btn_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendToPlayStore();
                alertDialog.dismiss();
                finish();
                moveTaskToBack(true);
            }
        });
        alertDialog.show();
    }

    /**
     * The market scheme is tried first; when no app handles it, ActivityNotFoundException leads to
     * the same page opened over the web.
     */
    public void sendToPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page off the back stack, and MULTIPLE_TASK with NEW_DOCUMENT
        // opens it as a separate task.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
