/*
 * Shows a help screen built around the user's latest ride. onCreate registers a receiver that
 * closes the screen, then init wires views, the chat SDK and click handlers, and then
 * getRideDetail fetches the ride and its help topics in one request. The response fills the shared
 * fields item, isDataAvailable, arrayReport and yourTripsObject, and the click listeners read
 * these later, so most taps before the response arrives do nothing. Topics coded "trips" become
 * the separate txtHelpYourTrips link, and the other topics fill the RecyclerView. That link opens
 * YourRidesActivity with request code 2, and onActivityResult uses its result to close this screen
 * or pass data back to its caller.
 */
package com.fenrofen.Application.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterReport;
import com.fenrofen.Application.Fragment.MapFragment;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.LastRideDetailModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.DrawPathOnStaticMap;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.View.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Response;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.ChatProvidersConfiguration;
import zendesk.chat.VisitorInfo;
import zendesk.messaging.MessagingActivity;
import zendesk.messaging.MessagingConfiguration;

public class HelpActivity extends CommonActivity {

    ImageView imgBack, imgMap;
    LinearLayout main, lnyReport, linearNoRating, linear_ride_detail;
    RatingBar ratingBar;
    TextView txtRateTag, txtPaymentMethod, txtDriveName, txtPrice, txtModel, txtDateTime, txtPickUpPointValue, txtDropOffPointValue,
            txt_chat_with_zemaas, txtHelpYourTrips;
    RecyclerView rcyHelpList;
    AdapterReport adapterReport;
    CircleImageView imgProfileOfDriver;

    ChatConfiguration chatConfiguration;
    /**
     * Last help topic coded "trips" in the response; its localized title labels txtHelpYourTrips.
     */
    LastRideDetailModel.Report yourTripsObject;

    BroadcastReceiver generalBroadcast;
    boolean isDataAvailable = false; // true once the last ride detail was received

    /**
     * Help topics for the list, in response order and without those coded "trips"; cleared and
     * refilled on each response, and indexed by the adapter's click position.
     */
    ArrayList<LastRideDetailModel.Report> arrayReport = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Set again in onResume, so the app-wide context follows this screen whenever it returns
        // to the foreground.
        MaasRide.setContext(HelpActivity.this);
        // Any broadcast on "com.fenrofen.general" closes this screen; the receiver is
        // unregistered in onDestroy.
        generalBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    finish();
                } catch (Exception e) {

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.fenrofen.general");
        registerReceiver(generalBroadcast, intentFilter);

        init();
        getRideDetail();
    }

    public void init() {

        main = findViewById(R.id.main);
        // Arabic users get a right-to-left layout for the whole screen; any other stored language
        // keeps the default direction.
        if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("ar"))
            main.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // The chat instance is initialized before the provider configuration below is set on it.
        Chat.INSTANCE.init(getApplicationContext(), "YOUR_ZENDESK_ACCOUNT_KEY", "YOUR_ZENDESK_APP_ID");
        // Agent availability checking is turned off, so the messaging screen opens without first
        // checking whether an agent is online.
        chatConfiguration = ChatConfiguration.builder()
                .withAgentAvailabilityEnabled(false)
                .build();


        // Visitor details come from stored profile values, and the phone joins ISD code and number
        // with no separator, so "+1" and "234" give "+1234".
        VisitorInfo visitorInfo = VisitorInfo.builder()
                .withName(Content.getString(MaasRide.activity, Content.USER_DISPLAY_NAME))
                .withEmail(Content.getString(MaasRide.activity, Content.USER_EMAIL))
                .withPhoneNumber(Content.getString(MaasRide.activity, Content.USER_ISD_CODE) + Content.getString(MaasRide.activity, Content.USER_PHONE_NUM))
                .build();

        // Chats started from this screen go to the "Help Desk" department with the visitor details
        // attached.
        ChatProvidersConfiguration chatProvidersConfiguration = ChatProvidersConfiguration.builder()
                .withVisitorInfo(visitorInfo)
                .withDepartment("Help Desk")
                .build();

        Chat.INSTANCE.setChatProvidersConfiguration(chatProvidersConfiguration);


        linear_ride_detail = findViewById(R.id.linear_ride_detail);
        imgBack = findViewById(R.id.img_back);
        imgMap = findViewById(R.id.img_map);
        txtDateTime = findViewById(R.id.txtDateTime);
        txtModel = findViewById(R.id.txtModel);
        txtPrice = findViewById(R.id.txtPrice);
        txtPaymentMethod = findViewById(R.id.txtPaymentMethod);
        txtDriveName = findViewById(R.id.txtDriveName);
        imgProfileOfDriver = findViewById(R.id.img_profile);
        rcyHelpList = findViewById(R.id.rcyHelpList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcyHelpList.setLayoutManager(linearLayoutManager);
        txtPickUpPointValue = findViewById(R.id.txt_pick_up_point_value);
        txtDropOffPointValue = findViewById(R.id.txt_drop_off_point_value);
        lnyReport = findViewById(R.id.lnyReport);
        linearNoRating = findViewById(R.id.linear_no_rating);
        ratingBar = findViewById(R.id.ratingBar);
        txtRateTag = findViewById(R.id.txt_rate_tag);
        txt_chat_with_zemaas = findViewById(R.id.txt_chat_with_zemaas);
        txtHelpYourTrips = findViewById(R.id.txtHelpYourTrips);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lnyReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the field item, which is null until the ride detail request succeeds, so a
                // click before that is ignored.
                if (item == null) return;
                Intent intent = new Intent(HelpActivity.this, ReportActivity.class);
                Bundle b = new Bundle();
                // Forwards the full help topic list from the response together with the ride id.
                b.putParcelableArrayList("helpList", item.getHelp());
                intent.putExtras(b);
                intent.putExtra("ride_request_id", item.getRide_request_id());
                intent.putExtra("help_topic_id", "@");
                startActivity(intent);
            }
        });

        linearNoRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rating opens only after a successful response; item is already non-null then,
                // because it is assigned before isDataAvailable becomes true.
                if (isDataAvailable) {
                    Intent intent = new Intent(HelpActivity.this, DriverRateActivity.class);
                    intent.putExtra("ride_request_id", item.getRide_request_id());
                    startActivity(intent);
                }
            }
        });

        txt_chat_with_zemaas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat SDK's messaging screen with the chat engine and the configuration
                // built above.
                MessagingConfiguration.Builder builder = MessagingActivity.builder()
                        .withEngines(ChatEngine.engine());
                builder.show(HelpActivity.this, chatConfiguration);
            }
        });


        txtHelpYourTrips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, YourRidesActivity.class);
                // Tab position 1 is sent for Arabic and 0 otherwise; request code 2 is the one
                // onActivityResult checks.
                if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
                    intent.putExtra("position", 1);
                } else {
                    intent.putExtra("position", 0);
                }
                intent.putExtra("ride_request_id", "");
                intent.putExtra("type", "");
                intent.putExtra("isFromHelp", true);
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MaasRide.setContext(HelpActivity.this);
        // A pending notification object closes this screen on every resume, including the first
        // one after onCreate.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (generalBroadcast != null) {
            // Pairs with the registerReceiver call in onCreate; leaving it registered would leak
            // the receiver after the activity is gone.
            unregisterReceiver(generalBroadcast);
        }
    }


    /**
     * Ride data from the latest response, shared with the click listeners and adapterClick; it
     * stays null until a response is parsed and is then set from getData on both the success and
     * failure branches.
     */
    LastRideDetailModel.Data item = null;

    /**
     * Sends the help_list request with the stored user id, role id and language id, and handles
     * only the success callback. Any exception while parsing or filling views resets
     * isDataAvailable and shows a try-again snackbar.
     */
    public void getRideDetail() {

        new ServiceGenerator(HelpActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {

                    final LastRideDetailModel mLastRideDetailModel = new Gson().fromJson(response.body(), LastRideDetailModel.class);
                    Loger.LogError("onResponse--get LAST ride detail", "@@" + new JSONObject(response.body().toString()));

                    // A false status still carries data: its help topics are listed, but the ride
                    // panel is hidden and rating stays disabled.
                    if (mLastRideDetailModel.isStatus()) {

                        item = mLastRideDetailModel.getData();
                        linear_ride_detail.setVisibility(View.VISIBLE);
                        isDataAvailable = true;

                        // A rating of "0" hides the star bar and its tag and shows the tappable
                        // no-rating row, which opens DriverRateActivity.
                        if(item.getYour_rating().equalsIgnoreCase("0")){
                            ratingBar.setVisibility(View.GONE);
                            linearNoRating.setVisibility(View.VISIBLE);
                        } else {
                            ratingBar.setVisibility(View.VISIBLE);
                            linearNoRating.setVisibility(View.GONE);
                        }

                        if (item.getYour_rating().equalsIgnoreCase("0")){
                            txtRateTag.setVisibility(View.GONE);
                        }else {
                            txtRateTag.setVisibility(View.VISIBLE);
                        }

                        // Static map size in pixels as "WIDTHxHEIGHT", from 380dp by 66dp
                        // truncated to int; at density 2.0 this gives "760x132", and at 1.5 it
                        // gives "570x99".
                        String widthxheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 380,
                                getResources().getDisplayMetrics()) + "x" + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66,
                                getResources().getDisplayMetrics());

                        // Coordinates arrive as strings; a non-numeric value throws
                        // NumberFormatException, which the catch below handles.
                        LatLng latLngPickUp = new LatLng(Double.valueOf(item.getPickup_lat()), Double.valueOf(item.getPickup_long()));
                        LatLng latLngDropOff = new LatLng(Double.valueOf(item.getDropoff_lat()), Double.valueOf(item.getDropoff_long()));

                        new DrawPathOnStaticMap(HelpActivity.this, latLngPickUp, latLngDropOff, imgMap, widthxheight);

                        // The creation time is converted to the device time zone and split on
                        // whitespace into a date and a time; a value with no space makes
                        // separated[1] throw, which is also caught below.
                        String serverTimeZone = Content.getDateCurrentTimeZone(item.getCreated_on(), "yyyy-MM-dd HH:mm:ss");
                        String[] separated = serverTimeZone.split("\\s");
                        String mdate = separated[0];
                        String mtime = separated[1];

                        Content.setDateTimeFormatForList(mdate, mtime, txtDateTime, "MMM dd");
                        txtModel.setText(item.getModel_name());
                        txtPrice.setText(item.getFare_amt());
                        // Payment codes "0", "1" and "2" map to the cash, card and PayPal labels;
                        // any other code leaves the text as the layout set it.
                        if (item.getPayment_method().equalsIgnoreCase("0")) {
                            txtPaymentMethod.setText(getString(R.string.cash));
                        } else if (item.getPayment_method().equalsIgnoreCase("1")) {
                            txtPaymentMethod.setText(getString(R.string.card));
                        } else if (item.getPayment_method().equalsIgnoreCase("2")) {
                            txtPaymentMethod.setText(getString(R.string.paypal));
                        }


                        // The driver image loads only for a non-null, non-empty name; otherwise
                        // the view keeps its layout image.
                        if (item.getProfile_image()!=null && !item.getProfile_image().equalsIgnoreCase("")) {
                            Content.loadS3Img(imgProfileOfDriver, item.getProfile_image(), HelpActivity.this);
                        }

                        // An empty name or the value "3" shows the cancelled-before-assignment
                        // message instead of a driver name.
                        if (item.getDisplay_name().equalsIgnoreCase("") || item.getDisplay_name().equalsIgnoreCase("3")){
                            txtDriveName.setText(getString(R.string.cancel_b4_driver_was_assign));
                        } else {
                            txtDriveName.setText(item.getDisplay_name());
                        }
                        // Parsed as a float for the star bar; a non-numeric rating throws and ends
                        // in the catch below.
                        ratingBar.setRating(Float.valueOf(item.getYour_rating()));
                        txtPickUpPointValue.setText(item.getPickup_location());
                        txtDropOffPointValue.setText(item.getDropoff_location());

                        // Cleared before refilling, so a repeated response doesn't duplicate
                        // topics.
                        arrayReport.clear();
                        // With no topics, no adapter is set and adapterClick isn't wired. With
                        // codes A, trips, B, for example, txtHelpYourTrips shows the trips title
                        // and the list holds A then B.
                        if (item.getReport().size() > 0) {
                            for (int i = 0; i < item.getReport().size(); i++) {
                                if (item.getReport().get(i).getHelp_topic_code().equalsIgnoreCase("trips")) {
                                    yourTripsObject = item.getReport().get(i);
                                    txtHelpYourTrips.setVisibility(View.VISIBLE);
                                    txtHelpYourTrips.setText(yourTripsObject.getLang_help_topic());
                                } else {
                                    arrayReport.add(item.getReport().get(i));
                                }
                            }
                            adapterReport = new AdapterReport(HelpActivity.this, arrayReport, item.getRide_request_id());
                            rcyHelpList.setAdapter(adapterReport);
                            adapterClick();
                        }

                    } else {
                        // Topic handling matches the success branch; only the ride panel and the
                        // rating flag differ.
                        isDataAvailable = false;
                        linear_ride_detail.setVisibility(View.GONE);
                        item = mLastRideDetailModel.getData();

                        arrayReport.clear();
                        if (item.getReport().size() > 0) {
                            for (int i = 0; i < item.getReport().size(); i++) {
                                if (item.getReport().get(i).getHelp_topic_code().equalsIgnoreCase("trips")) {
                                    yourTripsObject = item.getReport().get(i);
                                    txtHelpYourTrips.setVisibility(View.VISIBLE);
                                    txtHelpYourTrips.setText(yourTripsObject.getLang_help_topic());
                                } else {
                                    arrayReport.add(item.getReport().get(i));
                                }
                            }
                            adapterReport = new AdapterReport(HelpActivity.this, arrayReport, item.getRide_request_id());
                            rcyHelpList.setAdapter(adapterReport);
                            adapterClick();
                        }

                    }

                } catch (Exception e) {
                    // Any failure in the success callback lands here, so rating stays off until a
                    // later response parses fully.
                    isDataAvailable = false;
                    Loger.LogError("ABC ERROR", e.toString() + "");
                    Content.showSnackbar(getApplicationContext(), main, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(HelpActivity.this).help_list(Content.getString(getApplicationContext(), Content.USER_ID), Content.getString(getApplicationContext(), Content.USER_ROLE_ID), Content.getUserLangId(getApplicationContext())), false);
    }

    /**
     * Attaches the list click handler. It must run after adapterReport exists, which is why
     * getRideDetail calls it right after setAdapter.
     */
    public void adapterClick() {
        adapterReport.setOnClickListener(new AdapterReport.OnClickListener() {
            @Override
            public void onClickListener(View view, int possition) {
                if (arrayReport.get(possition).getHelp_topic_code().equalsIgnoreCase("trips")) {
                    Intent intent = new Intent(HelpActivity.this, YourRidesActivity.class);
                    if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
                        intent.putExtra("position", 1);
                    } else {
                        intent.putExtra("position", 0);
                    }
                    intent.putExtra("ride_request_id", "");
                    intent.putExtra("type", "");
                    intent.putExtra("isFromHelp", true);
                    startActivityForResult(intent, 2);
                } else {

                    // Opens ReportActivity with the tapped topic's id and the ride's id; taps made
                    // before a response has set item are ignored.
                    if (item != null) {
                        Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
                        intent.putExtra("ride_request_id", item.getRide_request_id());
                        intent.putExtra("help_topic_id", arrayReport.get(possition).getHelp_topic_id());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled. Result 0 (RESULT_CANCELED) does nothing and 1 closes
        // this screen. Any other code, such as RESULT_OK, copies the returned extras into this
        // screen's own RESULT_OK result, switches HomeActivity to MapFragment when fragmentId is
        // 1, and finishes.
        if (requestCode == 2) {
            if (resultCode != 0) {
                if (resultCode == 1) {
                    finish();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtras(data);
                    setResult(RESULT_OK, returnIntent);
                    if (HomeActivity.fragmentId == 1) {
                        HomeActivity.fragmentId = 0;
                        HomeActivity.changeFragment(new MapFragment(), false);
                    }
                    finish();
                }
            }
        }
    }
}
