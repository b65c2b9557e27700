/*
 * Runs the rider's home screen. It hosts fragments in a frame under a toolbar and has a navigation
 * drawer whose rows open other screens. It also turns push-notification payloads into navigation
 * or message dialogs. The stored user language picks the layout and drawer side: Arabic uses the
 * mirrored layout and the end-side drawer, and other languages use the start side. onCreate builds
 * the views, registers a receiver for in-app "com.fenrofen.general" broadcasts, shows MapFragment,
 * handles any notification carried by the launch intent and loads the country list. Static fields
 * hold the activity, fragment manager, toolbar and drawer so the static changeFragment, setDrawer
 * and setBackButton can switch the toolbar between drawer and back modes.
 */
package com.fenrofen.Application.Activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Fragment.MapFragment;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.CityModel;
import com.fenrofen.Application.Model.CountryModel;
import com.fenrofen.Application.Model.LanguageModel;
import com.fenrofen.ConstantData;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.HideSoftInput;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.Services.ServiceGeneratorWithoutDialog;
import com.fenrofen.View.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The static helpers below depend on the static fields, so they work only after onCreate has
 * assigned them for the current instance.
 */
public class HomeActivity extends CommonActivity {

    /**
     * The drawer toggle is shared with the static toolbar helpers; setDrawer and setBackButton
     * turn its own indicator off and install their own navigation handling each time the top
     * fragment changes.
     */
    public static ActionBarDrawerToggle actionBarDrawerToggle;
    public static View toolbarView;
    public static DrawerLayout drawerLayout;
    /**
     * Set in onCreate to the current instance; the static helpers reach the action bar and
     * resources through it, so they must not run before onCreate.
     */
    public static AppCompatActivity activity;
    public static FrameLayout frameLayout;
    /**
     * Fragment manager used by changeFragment; assigned in onCreate before the first MapFragment
     * is shown.
     */
    public static FragmentManager manager;
    public static TextView txtTitle;
    public static ImageView imgBackRight, imgDrawerRight;
    public static LinearLayout ll, linearProfile;
    public static Toolbar toolbar;
    public static Toolbar.LayoutParams layoutParams;
    public static InputMethodManager imm;
    /**
     * Dismissed at the start of every general broadcast so an old message does not stay over
     * whatever the notification opens.
     */
    public static Snackbar snackbar;
    /*
     * fragment id
     *  Main-0,
     * */
    public static int fragmentId;
    CircleImageView imgProfile;
    LinearLayout linearPromocode, linearFreeRide, linearLogout, linearSettingsOption, linear_wallet, linearYourParcel, linearYourParcelOption, linearPayment, linearYourTrips, linear_settings_tag;
    TextView txtDisplayName, txtMobileNO, txtProfile;
    RelativeLayout relativeMain;
    /**
     * Closed when a general broadcast arrives while SEARCHING_RIDE_REQUEST_ID is "-1", and when
     * request code 15 returns.
     */
    Dialog dialogSearching;
    /**
     * Copied from the launch intent in onCreate and handed to pushNotificationHandler together
     * with type.
     */
    String ride_request_id;
    String type;
    FrameLayout linearYourFavourites, linearEmergencySOS, linearHelp, linearSettings, linearRateApp, linearSubscription, linear_inbox;
    ArrayList<LanguageModel> arrayLanguage = new ArrayList<>();
    ImageView img_open_settings, img_close_settings;
    TextView txt_version;


    /**
     * One-second timer created by the add-stop notification types; it opens the ride screen when
     * it finishes, and a later add-stop notification overwrites it.
     */
    CountDownTimer countDownTimer1 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arabic selects a separate mirrored layout; both layouts must contain every id looked up
        // below, since findViewById returns null for a missing id and the listeners set on it
        // would then fail.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_home_ar);
        } else {
            setContentView(R.layout.activity_home);
        }
        MaasRide.setContext(this);
        // Registered before any view is looked up, so a broadcast can arrive while the drawer is
        // still being built; any failure inside onReceive, including a missing or malformed
        // "jsonObject" extra, is logged.
        generalBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Rebinds the shared MaasRide context to this activity for each broadcast, as
                // onCreate and onResume also do.
                MaasRide.setContext(HomeActivity.this);
                try {
                    if (snackbar != null && snackbar.isShown()) {
                        snackbar.dismiss();
                    }
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonObject"));
                    // Admin messages are shown straight from the payload; every other type goes
                    // through pushNotificationHandler with the payload's type and ride_request_id.
                    if (jsonObject.optString("type").equalsIgnoreCase("admin_send_notification")) {
                        showDialog(jsonObject.optString("message"));
                    } else {
                        pushNotificationHandler(jsonObject.optString("type"), jsonObject.optString("ride_request_id"));
                    }
                    // Whatever type arrived, a searching dialog still showing is closed when the
                    // stored SEARCHING_RIDE_REQUEST_ID equals "-1".
                    if (Content.getString(getApplicationContext(), Content.SEARCHING_RIDE_REQUEST_ID).equals("-1")) {
                        if (dialogSearching != null && dialogSearching.isShowing()) {
                            dialogSearching.dismiss();
                        }
                    }
                } catch (Exception e) {
                    Log.e("generalBroadcast", "onReceive error==>" + e.toString());
                }
            }
        };
        IntentFilter localFilter = new IntentFilter("com.fenrofen.general");// Intent filter
        // Not exported, so only broadcasts sent from inside this app with the
        // "com.fenrofen.general" action reach this receiver.
        ContextCompat.registerReceiver(this, generalBroadcast, localFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        relativeMain = findViewById(R.id.main);
        manager = getSupportFragmentManager();
        // activity, manager and frameLayout are static and must be set before changeFragment runs
        // near the end of onCreate.
        activity = this;
        frameLayout = findViewById(R.id.frame);
        drawerLayout = findViewById(R.id.drawer_layout);

        // initToolbar must run here: it sets toolbar, which the drawer toggle below needs, and
        // txtProfile, whose click listener is attached below.
        initToolbar();

        ll = findViewById(R.id.nav_drawer);
        linearProfile = findViewById(R.id.linear_profile);

        img_open_settings = findViewById(R.id.img_open_setting);
        img_close_settings = findViewById(R.id.img_close_setting);
        txt_version = findViewById(R.id.txt_version);

        txt_version.setText("Version 2.0.19");

        linearYourTrips = findViewById(R.id.linear_your_trips);
        linearYourFavourites = findViewById(R.id.linear_your_favourites);
        linearPromocode = findViewById(R.id.linear_promocode);
        linearFreeRide = findViewById(R.id.linear_free_rides);
        linearSubscription = findViewById(R.id.linear_subscriptions);
        linearSettings = findViewById(R.id.linear_settings);
        linearEmergencySOS = findViewById(R.id.linear_emergency_sos);
        linearHelp = findViewById(R.id.linear_help);
        linearRateApp = findViewById(R.id.linear_rate_app);
        linearLogout = findViewById(R.id.linear_logout);
        linear_wallet = findViewById(R.id.linear_wallet);
        linear_settings_tag = findViewById(R.id.linear_new_settings);
        linearSettingsOption = findViewById(R.id.linear_settings_options);
        linear_inbox = findViewById(R.id.linear_inbox);
        txtDisplayName = findViewById(R.id.txt_display_name);
        txtMobileNO = findViewById(R.id.txt_mobile_no);
        imgProfile = findViewById(R.id.img_profile);

        // Opening the drawer hides the keyboard and, on the map screen, its popup; closing
        // collapses the settings submenu so the drawer always reopens collapsed.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (linearSettingsOption.getVisibility() == View.VISIBLE) {
                    linearSettingsOption.setVisibility(View.GONE);
                    img_open_settings.setVisibility(View.VISIBLE);
                    img_close_settings.setVisibility(View.GONE);
                }
                drawerLayout.closeDrawer(ll);
                // In Arabic, also closes the end-side drawer if it is still reported open when
                // this callback runs.
                if (drawerLayout.isDrawerOpen(Gravity.END) && String.valueOf(Content.getUserLangName(getApplicationContext())).equals("ar")) {
                    drawerLayout.closeDrawer(Gravity.END);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerLayout.openDrawer(ll);
                imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isAcceptingText()) {
                    HideSoftInput.hideKeyboard(HomeActivity.this);
                }
                // Only on the main map screen, fragmentId 0, is MapFragment's popup dismissed.
                if (fragmentId == 0) {
                    MapFragment.dismissPopup();
                }
                // Arabic menus open the end-side drawer, so if the start-side one is open in
                // Arabic it is closed again at once.
                if (drawerLayout.isDrawerOpen(Gravity.START) && String.valueOf(Content.getUserLangName(getApplicationContext())).equals("ar")) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }
        };
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // syncState aligns the toggle's indicator with whether the drawer is currently open.
        actionBarDrawerToggle.syncState();

        txtProfile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted with zero delay, so the profile screen starts after the current click
                // event finishes; closeDrawer then posts its own close.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeActivity.this, PersonalProfileActivity.class);
                        startActivity(intent);
                        closeDrawer();
                    }
                }, 0);
            }
        });

        // Toggles the settings submenu; the submenu and the two arrow images always change
        // together, matching the collapse done in onDrawerClosed.
        linear_settings_tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linearSettingsOption.getVisibility() == View.VISIBLE) {
                    linearSettingsOption.setVisibility(View.GONE);
                    img_open_settings.setVisibility(View.VISIBLE);
                    img_close_settings.setVisibility(View.GONE);
                } else {
                    linearSettingsOption.setVisibility(View.VISIBLE);
                    img_open_settings.setVisibility(View.GONE);
                    img_close_settings.setVisibility(View.VISIBLE);
                }
            }
        });

        linearYourTrips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, YourRidesActivity.class);
                // The trips screen gets tab position 1 in Arabic and 0 otherwise; the empty
                // ride_request_id and type open it without a specific ride.
                if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
                    intent.putExtra("position", 1);
                } else {
                    intent.putExtra("position", 0);
                }
                intent.putExtra("ride_request_id", "");
                intent.putExtra("type", "");
                intent.putExtra("isFromHelp", false);
                // Request code 2 has no branch of its own in onActivityResult, so its result is
                // passed on to the fragments.
                startActivityForResult(intent, 2);
                closeDrawer();
            }
        });

        linearYourFavourites.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, YourFavActivity.class);
                startActivity(intent);
                closeDrawer();
            }
        });

        linear_wallet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, WalletActivity.class);
                intent.putExtra("country_id", "");
                startActivity(intent);
                closeDrawer();
            }
        });

        linearPromocode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, PromocodeActivity.class);
                startActivity(intent);
                closeDrawer();
            }
        });


        linearFreeRide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, FreeRidesActivity.class);
                startActivity(intent);
                closeDrawer();
            }
        });

        linearSubscription.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SubscriptionHistoryActivity.class);
                startActivity(intent);
                closeDrawer();
            }
        });

        linearSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivity(intent);
                // Unlike the other rows, settings finishes this activity after starting the next
                // screen, so leaving settings cannot return to this instance.
                finish();
                closeDrawer();
            }
        });

        linear_inbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, InboxActivity.class);
                startActivity(intent);
                closeDrawer();


            }
        });

        linearEmergencySOS.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, EmergencyContactActivity.class);
                startActivity(intent);
                closeDrawer();
            }
        });

        linearHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, HelpActivity.class);
                // Help also uses request code 2, so its result reaches the fragments through
                // onActivityResult.
                startActivityForResult(intent, 2);
                closeDrawer();
            }
        });

        linearRateApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                // Tries a store app first with a market URI built from this package name;
                // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task and NO_HISTORY keeps it
                // off the stack once the user leaves.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // No store app installed, open the store page in a browser
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        linearLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                // Logout goes through the confirmation dialog; only its OK button, with tag
                // "logout", calls onLogout.
                generateExitDialog(getString(R.string.logout_app), getString(R.string.are_u_sure_u_want_to_logout), "logout");
            }
        });

        // Shown without a back-stack entry, so changeFragment puts the toolbar into drawer mode.
        changeFragment(new MapFragment(), false);
        try {
            // Launch-intent extras are only logged here; any failure while logging is ignored.
            Log.e("ISLOad", "" + getIntent().getBooleanExtra("isload", true));
            Log.e("type", "==>" + getIntent().getStringExtra("type"));
            Log.e("ride_request_id", "==>" + getIntent().getStringExtra("ride_request_id"));
        } catch (Exception e) {

        }
        // Here isload defaults to true, so an intent without it still has its type and
        // ride_request_id handled; a null type makes pushNotificationHandler do nothing.
        if (getIntent().getBooleanExtra("isload", true)) {
            type = getIntent().getStringExtra("type");
            ride_request_id = getIntent().getStringExtra("ride_request_id");
            pushNotificationHandler(type, ride_request_id);
        }
        // The country list loads last, after the first fragment and any notification navigation
        // have started.
        getCountryList();
    }


    /**
     * Maps a notification type, compared ignoring case, to an action. Ride-status types open
     * NewOnRidePickUpActivity with a ride_status extra, and end of trip opens the rating screen.
     * Surge and admin types show a message dialog. Several types act only when the launch intent
     * had isload true. A null or unknown type does nothing.
     */
    private void pushNotificationHandler(String type, String ride_request_id) {
        // This local manager is the notification manager and hides the static fragment manager for
        // the rest of the method.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Read from the activity's launch intent with a default of false, not from a broadcast, so
        // for a broadcast-driven call it reflects how the activity was started.
        Boolean isLoad = getIntent().getBooleanExtra("isload", false);
        if (type == null) {

        } else if (type.equalsIgnoreCase("driver_on_the_way") || type.equalsIgnoreCase("driver_at_pickup")) {
            Intent intent = new Intent(HomeActivity.this, NewOnRidePickUpActivity.class);
            // SINGLE_TOP reuses the ride screen when it is already on top instead of stacking a
            // second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("type", type);
            intent.putExtra("ride_request_id", ride_request_id);
            // ride_status is "4" for driver_on_the_way and "5" for driver_at_pickup; start_trip
            // and the add-stop types send "1", and driver_at_drop_point sends "7".
            if (type.equalsIgnoreCase("driver_on_the_way")) {
                intent.putExtra("ride_status", "4");
            } else if (type.equalsIgnoreCase("driver_at_pickup")) {
                intent.putExtra("ride_status", "5");
            }
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (type.equalsIgnoreCase("start_trip")) {
            Intent intent = new Intent(HomeActivity.this, NewOnRidePickUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The action is set to the current time in milliseconds, so each of these intents
            // carries a different action string.
            intent.setAction("" + System.currentTimeMillis());
            intent.putExtra("type", type);
            intent.putExtra("ride_request_id", ride_request_id);
            intent.putExtra("ride_status", "1");
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (type.equalsIgnoreCase("driver_at_drop_point")) {
            Intent intent = new Intent(HomeActivity.this, NewOnRidePickUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("" + System.currentTimeMillis());
            intent.putExtra("type", type);
            intent.putExtra("ride_request_id", ride_request_id);
            intent.putExtra("ride_status", "7");
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (type.equalsIgnoreCase("accept_add_stop_request") || type.equalsIgnoreCase("accept_add_stop_member_request") || type.equalsIgnoreCase("rider_complete_add_stop")) {
            // With a 1000 ms length and 1000 ms interval, onFinish runs about one second later and
            // opens the ride screen with ride_status "1", using the type and ride_request_id
            // passed to this call.
            countDownTimer1 = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    countDownTimer1.cancel();
                    Intent intent = new Intent(HomeActivity.this, NewOnRidePickUpActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setAction("" + System.currentTimeMillis());
                    intent.putExtra("type", type);
                    intent.putExtra("ride_request_id", ride_request_id);
                    intent.putExtra("ride_status", "1");
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }.start();
        } else if (type.equalsIgnoreCase("end_trip_rider")) {
            // Clears every notification this app has posted before opening the rating screen;
            // cancel_ride below only clears them.
            manager.cancelAll();
            Intent intent = new Intent(HomeActivity.this, DriverRateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("ride_request_id", ride_request_id);
            startActivity(intent);
        } else if (type.equalsIgnoreCase("cancel_ride")) {
            manager.cancelAll();
        } else if (type.equalsIgnoreCase("surge_area_rider")) {
            showDialog(getString(R.string.in_surcharge_area_txt_msg));
        } else if (type.equalsIgnoreCase("cool_down_surge_rider")) {
            showDialog(getString(R.string.out_surcharge_area_txt_msg));
        } else if (type.equalsIgnoreCase("new_driver_assign")) {
            // Opens the trips list only when the launch intent's ride_type is "ride"; putting the
            // literal first makes a missing extra compare false instead of throwing.
            if ("ride".equalsIgnoreCase(getIntent().getStringExtra("ride_type"))) {
                Intent intent5 = new Intent(HomeActivity.this, YourRidesActivity.class);
                intent5.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Here the tab position is 0 in Arabic and 1 otherwise.
                if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
                    intent5.putExtra("position", 0);
                } else {
                    intent5.putExtra("position", 1);
                }
                intent5.putExtra("ride_request_id", ride_request_id);
                intent5.putExtra("type", type);
                intent5.putExtra("isFromHelp", false);
                startActivityForResult(intent5, 2);
            }
        } else if (type.equalsIgnoreCase("admin_send_notification")) {
            // The message comes from the launch intent's "message" extra, not from a broadcast
            // payload.
            showDialog(getIntent().getStringExtra("message"));
        } else if (type.equalsIgnoreCase("no_driver_found") ||
                type.equalsIgnoreCase("accept_favorite_driver_assign") ||
                type.equalsIgnoreCase("auto_cancel_ride") ||
                type.equalsIgnoreCase("automactic_favorite_driver_assign_rider") ||
                type.equalsIgnoreCase("change_drop_location_receiver")) {
            // These types show the message from the launch intent's "jsonObject" extra, only when
            // isLoad is true, after clearing notifications; a JSONException is printed and no
            // dialog appears.
            if (isLoad) {
                try {
                    JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("jsonObject"));
                    manager.cancelAll();
                    showDialog(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equalsIgnoreCase("cancel_favorite_driver_assign")) {
            if (isLoad) {
                manager.cancelAll();
                // A new MaasRide instance shows the rejection dialog for the launch intent's
                // payload; any failure is logged.
                MaasRide ss = new MaasRide();
                try {
                    ss.showRejectDialog(new JSONObject(getIntent().getStringExtra("jsonObject")));
                } catch (Exception e) {
                    Log.e("Rejection dialog error", "OnClick Notification==>@@@" + e.toString());

                }
            }
        }
    }

    /**
     * Overrides the parent's dialog with a transparent, title-less popup showing the message and a
     * single OK button that dismisses it; the back key also cancels it.
     */
    @Override
    public void showDialog(String message1) {
        final Dialog dialog = new Dialog(this);

        final Window window = dialog.getWindow();

        window.setBackgroundDrawableResource(android.R.color.transparent);

        // requestFeature has to be called before setContentView, or the platform throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_close);
        dialog.setCancelable(true);
        TextView txtMessage = dialog.findViewById(R.id.txt_desc);
        txtMessage.setText(message1);
        TextView txtYes = dialog.findViewById(R.id.txt_cancel);
        TextView txtNo = dialog.findViewById(R.id.txt_ok);
        // The layout's cancel view is hidden so only txt_ok remains, and it just dismisses.
        txtYes.setVisibility(View.GONE);
        txtNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Sends the logout request with the stored user id and language id. On status true it clears
     * the user id, sets the login flag to "no", resets Splash.flag and resets the language through
     * setLanguageAfterLogout. A false status leaves the session unchanged, and parse errors are
     * printed.
     */
    public void onLogout() {
        final Call<JsonObject> call = ServiceGenerator.CreateAPi(HomeActivity.this).logout(Content.getString(getApplicationContext(), Content.USER_ID), Content.getUserLangId(getApplicationContext()));
        new ServiceGenerator(HomeActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        Content.setString(getApplicationContext(), Content.USER_ID, "");
                        Content.setString(getApplicationContext(), Content.userLogin, "no");
                        Content.setUserView(getApplicationContext());
                        Splash.flag = false;
                        setLanguageAfterLogout();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, call, false);
    }


    /**
     * Hides the action bar's title and logo and adds the inflated custom toolbar layout filling
     * the toolbar. It also picks up the title, drawer and back views. Must run before anything
     * uses toolbar, imgDrawerRight, imgBackRight or txtProfile.
     */
    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarView = getLayoutInflater().inflate(R.layout.toolbar, null);
        layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.START;
        // Found through the activity before toolbarView is added below, so these views come from
        // the activity layout.
        txtTitle = (TextView) findViewById(R.id.txt_title);
        imgDrawerRight = (ImageView) findViewById(R.id.right_drawer_img);
        imgBackRight = (ImageView) findViewById(R.id.right_back_img);
        // The right drawer image shows when the device locale or ConstantData.LANGUAGE is Arabic;
        // setDrawer sets it again later from the stored user language.
        if (String.valueOf(Locale.getDefault().getLanguage()).equals("ar") || ConstantData.LANGUAGE.equals("ar")) {
            imgDrawerRight.setVisibility(View.VISIBLE);
        } else {
            imgDrawerRight.setVisibility(View.GONE);
        }
        toolbar.addView(toolbarView, layoutParams);
        txtProfile = findViewById(R.id.txt_profile);
    }

    /**
     * Replaces the fragment in R.id.frame. With backTag true the change joins the back stack and
     * the toolbar shows a back control; with false it does not, and the toolbar shows the drawer
     * control. commitAllowingStateLoss lets it run after state has been saved, at the cost of
     * losing the change if the activity is restored.
     */
    public static void changeFragment(Fragment fragment, boolean backTag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame, fragment);
        if (backTag) {
            transaction.addToBackStack(null);
            setBackButton();
        } else {
            setDrawer();
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Puts the toolbar into drawer mode. In Arabic, home-as-up is hidden and the right drawer
     * image opens the end-side drawer. Otherwise home-as-up shows ic_drawer_vector_white and the
     * toolbar's navigation click opens the start-side drawer. In both cases the toggle's own
     * indicator is off and the new listener replaces any earlier one.
     */
    public static void setDrawer() {
        if (Content.getUserLangName(activity).equalsIgnoreCase("ar")) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            imgDrawerRight.setVisibility(View.VISIBLE);
            imgBackRight.setVisibility(View.GONE);
            imgDrawerRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The language is checked again at click time, so the side follows the stored
                    // language when tapped.
                    if (Content.getUserLangName(activity).equalsIgnoreCase("ar")) {
                        drawerLayout.openDrawer(Gravity.END);
                    } else {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
            actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        } else {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            imgDrawerRight.setVisibility(View.GONE);
            imgBackRight.setVisibility(View.GONE);
            actionBarDrawerToggle.syncState();
            actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Content.getUserLangName(activity).equalsIgnoreCase("ar")) {
                        drawerLayout.openDrawer(Gravity.END);
                    } else {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
            actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_drawer_vector_white);
        }
    }

    /**
     * Puts the toolbar into back mode, where each press calls the activity's onBackPressed. The
     * Arabic check here uses the device locale or ConstantData.LANGUAGE rather than the stored
     * user language that setDrawer reads.
     */
    public static void setBackButton() {
        if (String.valueOf(Locale.getDefault().getLanguage()).equals("ar") || ConstantData.LANGUAGE.equals("ar")) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            imgDrawerRight.setVisibility(View.GONE);
            imgBackRight.setVisibility(View.VISIBLE);
            imgBackRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        } else {
            imgBackRight.setVisibility(View.GONE);
            // The back arrow is tinted white with SRC_ATOP before it becomes the home-as-up
            // indicator.
            Drawable d = activity.getResources().getDrawable(R.drawable.ic_back_white);
            d.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            activity.getSupportActionBar().setHomeAsUpIndicator(d);
            actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
    }

    /**
     * With one back-stack entry the toolbar returns to drawer mode and the entry is popped. With
     * three entries one is popped and back mode stays, since two remain. With none, the drawer
     * closes and an exit confirmation appears.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 1) {
            setDrawer();
            fm.popBackStack();
        } else if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
            setBackButton();
        } else {
            closeDrawer();
            generateExitDialog(getString(R.string.really_exit), getString(R.string.are_you_sure_to_exit), "exit");
        }
    }

    @Override
    protected void onResume() {
        // Rebinds MaasRide and refreshes the drawer header from stored profile values each time
        // the screen comes back; the phone line is the ISD code, a space, then the number.
        MaasRide.setContext(this);
        String userImage = Content.getString(getApplicationContext(), Content.USER_IMG_URL);
        Content.loadS3Img(imgProfile, Content.getString(getApplicationContext(), Content.USER_IMG_URL), this);
        txtDisplayName.setText(Content.getString(getApplicationContext(), Content.USER_DISPLAY_NAME));
        txtMobileNO.setText(Content.getString(getApplicationContext(), Content.USER_ISD_CODE) + " " + Content.getString(getApplicationContext(), Content.USER_PHONE_NUM));
        // A notification saved in LATEST_NOTIFY_OBJECT while the screen was away is replayed.
        // Rejected add-stop types go to "com.fenrofen.rejectstop", and every other type goes to
        // "com.fenrofen.general", which this activity's own receiver handles.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            if (Content.LATEST_NOTIFY_OBJECT.optString("type").equalsIgnoreCase("reject_add_stop_request") || Content.LATEST_NOTIFY_OBJECT.optString("type").equalsIgnoreCase("reject_add_stop_member_request")) {
                sendBroadcast(new Intent("com.fenrofen.rejectstop").putExtra("jsonObject", Content.LATEST_NOTIFY_OBJECT.toString()).putExtra("isload", false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } else {
                sendBroadcast(new Intent("com.fenrofen.general").putExtra("jsonObject", Content.LATEST_NOTIFY_OBJECT.toString()).putExtra("isload", false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
            // Cleared after sending so the same notification is not replayed on the next resume.
            Content.LATEST_NOTIFY_OBJECT = null;
        }
        super.onResume();
    }

    /*method to close navigation drawer*/
    public void closeDrawer() {
        // Posted with zero delay so the close runs after the current event, such as the click that
        // started another screen; nothing happens when the drawer is already closed.
        if (drawerLayout.isDrawerOpen(ll)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawer(ll);
                }
            }, 0);
        }
    }

    // Shows a confirmation dialog; the tag decides what the OK button does
    public void generateExitDialog(final String title, final String message, final String tag) {

        // Built on the static activity; the Arabic popup layout must share the txt_desc, txt_ok
        // and txt_cancel ids with the default one.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View convertView;
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            convertView = (View) inflater.inflate(R.layout.popup_close_ar, null);
        } else {
            convertView = (View) inflater.inflate(R.layout.popup_close, null);
        }

        alertDialogBuilder.setView(convertView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // setMessage Message
        TextView txtDisplayMessage = convertView.findViewById(R.id.txt_desc);
        txtDisplayMessage.setText(message);

        // setPositive Yes Button
        TextView btnYes = convertView.findViewById(R.id.txt_ok);
        TextView btnNo = convertView.findViewById(R.id.txt_cancel);
        // OK dismisses first and then acts on the tag: "logout" calls onLogout, and "exit"
        // finishes and moves the task to the back. Any other tag only dismisses.
        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (tag.equals("logout")) {
                    onLogout();
                } else if (tag.equals("exit")) {
                    finish();
                    moveTaskToBack(true);
                }
            }
        });
        // setNegative No Button
        btnNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Picks the language after logout from the system locale via Resources.getSystem, not from the
     * app's own configuration: "ar" stores id "2", "fr" id "3", and anything else "en" with id
     * "1". It then opens LoginActivity in a new task and finishes this one.
     */
    public void setLanguageAfterLogout() {
        arrayLanguage = new ArrayList<>();
        String languageToLoad = Resources.getSystem().getConfiguration().locale.getLanguage();
        if (languageToLoad.equals("ar")) {
            ConstantData.LANGUAGE = "ar";
            Content.setUserLangId(getApplicationContext(), "2");
            Content.setAppLang(HomeActivity.this, "ar");
            Content.setUserLangName(HomeActivity.this, "ar");

        } else if (languageToLoad.equals("fr")) {
            ConstantData.LANGUAGE = "fr";
            Content.setUserLangId(getApplicationContext(), "3");
            Content.setAppLang(HomeActivity.this, "fr");
            Content.setUserLangName(HomeActivity.this, "fr");

        } else {
            ConstantData.LANGUAGE = "en";
            Content.setUserLangId(getApplicationContext(), "1");
            Content.setUserLangName(getApplicationContext(), "en");
            Content.setAppLang(HomeActivity.this, "en");
        }

        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes the old task's activities, so back from login cannot
        // return to the logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Forwards permission results to every fragment currently in the manager, after the activity's
     * own handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 with RESULT_OK reopens the trips screen by clicking its drawer row; 13 writes 1
        // to the system screen-brightness setting; 15 closes the searching dialog. Any other code,
        // including 2 from trips and help, goes to every fragment.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                linearYourTrips.performClick();
            }
        } else if (requestCode == 13) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 1);
        } else if (requestCode == 15) {
            if (dialogSearching != null && dialogSearching.isShowing()) {
                dialogSearching.dismiss();
            }
        }
        else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so broadcasts stop reaching the
        // destroyed activity.
        if (generalBroadcast != null) {
            unregisterReceiver(generalBroadcast);
        }
    }


    BroadcastReceiver generalBroadcast;
    /**
     * Filled by getCountryList, first from the cached response and then from the server.
     */
    public ArrayList<CountryModel> COUNTRYLIST = new ArrayList<CountryModel>();
    HashMap<String, CityModel> CITYLIST = new HashMap<>();

    /**
     * Works in two phases. First it parses the cached COUNTRY_LIST_RESPONSE at once, when it is
     * neither "" nor "-1". Then, when a language id is stored, it fetches the list in the
     * background and rebuilds only if the response is non-empty and differs from the cache. Both
     * phases record the user's matching country.
     */
    public void getCountryList() {
        COUNTRYLIST.clear();
        if (!Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("") && !Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("-1")) {
            try {
                JSONObject response = new JSONObject(Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE));
                Log.e("onResponse--GET COUNTRY LIST", "@@" + response);
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONArray jsonArray = response.getJSONObject("data").getJSONArray("country_list");
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(k);
                        String country_id = jsonObject.getString("country_id");
                        String country_name = jsonObject.getString("lang_country_name");
                        String country_code = jsonObject.getString("code");
                        String dial_code = jsonObject.getString("lang_country_isd");
                        String phone_format = jsonObject.getString("phone_format");
                        String phone_hint = jsonObject.getString("phone_hint");
                        String timezone = jsonObject.getString("country_code");
                        String currency = jsonObject.getString("country_currency");
                        String lang_country_iso = jsonObject.getString("lang_country_iso");
                        // For the entry whose "code" matches the stored STR_COUNTRY_CODE (ignoring
                        // case, skipped when it is "-1"), stores its index, id, currency and its
                        // "country_code" value as USER_CURRENCY_CODE. If the second entry matches,
                        // USER_CURRENT_COUNTRY_POSITION becomes "1".
                        if (!Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase("-1") && Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase(country_code)) {
                            Content.setString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION, String.valueOf(k));
                            Content.setString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID, country_id);
                            Content.setString(getApplicationContext(), Content.USER_CURRENCY_CODE, timezone);
                            Content.setString(getApplicationContext(), Content.USER_CURRENCY, currency);
                            Log.e("Counteryid", "=" + Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID));
                        }
                        // The "country_code" value goes into CountryModel in the position of the
                        // variable named timezone.
                        COUNTRYLIST.add(new CountryModel(country_id, country_name, country_code, dial_code, phone_format, phone_hint, timezone, currency, lang_country_iso));
                    }
                }
            } catch (Exception e) {
                // A missing key or bad JSON stops the loop; entries already added stay in
                // COUNTRYLIST.
                Loger.LogError("GET COUNTRY LIST ERROR IN CATCH", "" + e.toString());
                e.printStackTrace();
            }
        }
        // Skipped when no language id is stored, because the request is made for one language.
        if (!Content.getUserLangId(getApplicationContext()).equals("")) {
            final Call<JsonObject> call = ServiceGeneratorWithoutDialog.CreateAPi(HomeActivity.this).get_country_city_list(Content.getUserLangId(getApplicationContext()));
            new ServiceGeneratorWithoutDialog(HomeActivity.this, new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        JSONObject response1 = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--GET COUNTRY LIST", "@@" + response1);
                        boolean status = response1.optBoolean("status");
                        if (status) {
                            JSONArray jsonArray = response1.getJSONObject("data").getJSONArray("country_list");
                            // Only rebuild the list when the server response differs from the cached one
                            if (jsonArray.length() > 0 && !Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals(response.body().toString())) {
                                // The raw body is cached first, so the next start can build the
                                // list without waiting; the list is cleared only now, so an
                                // identical or empty response keeps the cached entries.
                                Content.setString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE, response.body().toString());
                                COUNTRYLIST.clear();
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(k);
                                    String country_id = jsonObject.getString("country_id");
                                    String country_name = jsonObject.getString("lang_country_name");
                                    String country_code = jsonObject.getString("code");
                                    String dial_code = jsonObject.getString("lang_country_isd");
                                    String phone_format = jsonObject.getString("phone_format");
                                    String phone_hint = jsonObject.getString("phone_hint");
                                    String timezone = jsonObject.getString("country_code");
                                    String currency = jsonObject.getString("country_currency");
                                    String lang_country_iso = jsonObject.getString("lang_country_iso");
                                    if (!Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase("-1") && Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase(country_code)) {
                                        Content.setString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION, String.valueOf(k));
                                        Content.setString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID, country_id);
                                        Content.setString(getApplicationContext(), Content.USER_CURRENCY_CODE, timezone);
                                        Content.setString(getApplicationContext(), Content.USER_CURRENCY, currency);
                                    }
                                    COUNTRYLIST.add(new CountryModel(country_id, country_name, country_code, dial_code, phone_format, phone_hint, timezone, currency, lang_country_iso));

                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure part-way leaves the new response cached and COUNTRYLIST
                        // holding only the entries parsed before it.
                        Loger.LogError("GET COUNTRY LIST ERROR IN CATCH", "" + e.toString());
                        e.printStackTrace();
                    }
                }
            }, call, false);
        }
    }

}
