/*
 * Sets up shared SDKs once per process in onCreate and exposes static state the screens rely on.
 * That state is the application context, the last screen registered through setContext, a
 * started-screen counter fed by lifecycle callbacks, and a face client created on demand. Screens
 * call setContext in onCreate and onResume so that dialogs raised from here, such as
 * showRejectDialog, appear on the screen in front.
 */
package com.fenrofen.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.microsoft.projectoxford.face.FaceServiceClient;
import com.microsoft.projectoxford.face.FaceServiceRestClient;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import zendesk.chat.Chat;

/**
 * The app's Application: the one-time set-up of the SDKs the screens use (Firebase, Facebook,
 * Places, Picasso), the screen currently shown, and the face service client.
 */
public class MaasRide extends Application {

    /**
     * Holds whichever screen last called setContext. Nothing here clears it, so it can still point
     * at a screen that has closed.
     */
    public static Activity activity;
    private static Context mContext;
    private static FaceServiceClient faceServiceClient;
    /**
     * Raised on each onActivityStarted and lowered on each onActivityStopped, so it counts started
     * screens; zero means none is visible.
     */
    private static int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // FirebaseApp.initializeApp throws when the default app already exists, so it runs only
        // when none has been created.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.google_app_id))
                    .setApiKey(getString(R.string.google_api_key))
                    .setProjectId(getString(R.string.firebase_project_id))
                    .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                    .setDatabaseUrl(getString(R.string.firebase_database_url))
                    .build());
        }
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(this);
        if (!Places.isInitialized()) {
            Places.initialize(this, getString(R.string.google_api_key));
        }
        // Picasso.setSingletonInstance throws IllegalStateException when a singleton is already
        // set; that case is only logged, and the existing instance stays.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException e) {
            Loger.LogError("Picasso", "" + e);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
                startedActivities++;
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
                startedActivities--;
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    public static void setContext(Activity activity) {
        MaasRide.activity = activity;
    }

    public static Context getmContext() {
        // Before onCreate has set mContext, the registered screen's application context is used,
        // which needs setContext to have been called.
        return mContext != null ? mContext : activity.getApplicationContext();
    }

    /**
     * True while none of the app's screens is started (visible).
     */
    public static boolean isAppIsInBackground(Context context) {
        // The context argument is not used; the answer comes only from the counter.
        return startedActivities <= 0;
    }

    public static FaceServiceClient getFaceServiceClient() {
        // Returns null until setFaceServiceClient has been called.
        return faceServiceClient;
    }

    public static void setFaceServiceClient(String url, String key) {
        // Each call builds a new client and replaces the previous one.
        faceServiceClient = new FaceServiceRestClient(url, key);
    }

    /**
     * Number masking (calls through a masked number): fetches the logged-in user's voice access
     * token from accessToken.php and stores it under Content.NUMBER_MASKING_TOKEN.
     */
    public void numberMaskingToken() {
        final Context context = getmContext();
        // Runs only for a logged-in user, marked by the preference value "yes".
        if (!Content.getString(context, Content.userLogin).equals("yes")) {
            return;
        }
        ServiceGenerator.CreateTokenAPi(context).accessToken(Content.getString(context, Content.USER_ID)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // An unsuccessful or empty response leaves the stored token unchanged.
                    Content.setString(context, Content.NUMBER_MASKING_TOKEN, response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Loger.LogError("numberMaskingToken", "" + t);
            }
        });
    }

    public void initChatSDK() {
        Chat.INSTANCE.init(getmContext(), "YOUR_ZENDESK_ACCOUNT_KEY", "YOUR_ZENDESK_APP_ID");
    }

    /**
     * A favourite driver turned the ride down: the push's message is shown on the current screen.
     */
    public void showRejectDialog(JSONObject jsonObject) {
        // The dialog appears on MaasRide.activity, so a screen must have registered itself;
        // optString gives an empty message if the push has none.
        Content.showDialog(jsonObject.optString("message"), activity);
    }
}
