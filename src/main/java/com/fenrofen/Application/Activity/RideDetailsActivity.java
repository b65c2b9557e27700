/*
 * Shows the details of one ride (route map, driver, fare rows, payment state and a help list)
 * loaded from a ride-details request keyed by the "ride_request_id" intent extra. onCreate
 * inflates the layout and registers a broadcast receiver. init binds the views and the
 * Receipt/Help tab buttons, and every onResume calls getRideDetail, whose callback parses the JSON
 * reply into the string fields and fills the views. Receipt rows are gathered in receiptTagList
 * and inflated into layoutReceiptDetailInfo, while help entries feed an AdapterHelp shown in
 * recHelp. isDataAvailable, set by that callback, gates the tab, email and rating actions, and
 * SendMail asks the server to email the receipt.
 */
package com.fenrofen.Application.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.fenrofen.Application.Adapter.AdapterHelp;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.HelpModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.DrawPathOnStaticMap;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.View.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements View.OnClickListener so one onClick switch serves the back button, the email icon,
 * the "no rating" row and the two tab labels registered in init.
 */
public class RideDetailsActivity extends CommonActivity implements View.OnClickListener {

    /**
     * linearMain is looked up in both onCreate and init; it is also the anchor view for every
     * snackbar this activity shows.
     */
    LinearLayout linearNoRating, linearMain;
    TextView txtReceipt, txtHelp, txtPaymentMode, txtPaymentStatus, txtTotalValue, txtDriveName, txtPickupPoint,
            txtDropPoints, txtRateTag, txtStartTimeValue, txtEndTimeValue, txtDistanceValue, txtDurationValue,
            txtDateTime, txtModel, txtPrice, txtPaymentMethod;

    CircleImageView img_profile;

    ImageView img_back, imgEmail, imgPaymentMode, imgMap;

    /**
     * Assigned nowhere in this class; profile pictures are loaded from profile_image instead.
     */
    String imgUrl;
    RecyclerView recHelp;
    AdapterHelp adapterHelp;
    LinearLayout lln_Receipt, layoutReceiptDetailInfo;

    /**
     * help holds the help topics and receiptTagList holds label/value receipt rows. getRideDetail
     * replaces both with new lists before each request, so a refetch on resume does not repeat
     * rows.
     */
    ArrayList<HelpModel> help = new ArrayList<>();
    ArrayList<HelpModel> receiptTagList = new ArrayList<>();

    /**
     * Every response field starts as "" rather than null, so the equalsIgnoreCase and length
     * checks in the callback can run on a value that a branch left unassigned. An example is total
     * when receipt_details is empty.
     */
    String ride_request_id = "", ride_status = "", display_name = "", profile_image = "", pickup_location = "", dropoff_location = "";
    String pickup_lat = "", pickup_long = "", dropoff_lat = "", dropoff_long = "", fare_amt = "", created_on = "", payment_method = "";
    String model_name = "", rating = "", base_fare = "", distance = "", time = "", distance_surchage = "", normal_fare = "";
    String toll_amount = "", total = "", subtotal = "", promotion = "", refund = "", pickup_waiting_time = "", pickup_waiting_time_price = "";
    String tip = "", subscription = "",  help_id = "", is_reason = "", lang_help_title = "", lang_help_description = "", polyline = "";
    String your_rating = "", paymemt_status = "", cancellation_fee = "", pending_payment = "";
    /**
     * Becomes true only after a response with status true and a non-empty data object, and false
     * on a status-false reply or any parse exception. Until then, onClick ignores every control
     * except back.
     */
    boolean isDataAvailable = false;
    String ride_congestion_waiting_time = "", ride_congestion_waiting_price = "", ride_complete_stop_waiting_time = "", ride_complete_stop_waiting_price = "";
    String estimated_fare = "", waiting_time_charge = "", distance_charge = "", start_date_time = "", end_date_time = "";
    String tax = "", zemaas_credit = "", time_charge = "", promo_code_label = "";

    /**
     * Built from the pickup/dropoff coordinate strings. Both are needed for the static map,
     * whether it is drawn from the polyline or by DrawPathOnStaticMap.
     */
    LatLng pickUpLatLng, dropOffLatLng;
    RatingBar ratingBar;


    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    BroadcastReceiver generalBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arabic users get the same layout, with the root container switched to right-to-left so
        // its children mirror; every other language keeps the layout's default direction.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_ridedetails);
            linearMain = (LinearLayout) findViewById(R.id.main);
            linearMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            setContentView(R.layout.activity_ridedetails);
        }
        // Set again in onResume, so MaasRide points at this activity whenever it returns to the
        // foreground.
        MaasRide.setContext(this);

        // Any broadcast on the "com.fenrofen.general" action closes this screen, provided its
        // "jsonObject" extra parses as JSON. If the extra is absent or not valid JSON, the
        // JSONObject constructor throws, the exception is caught, and the activity stays open.
        generalBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonObject"));
                    finish();
                } catch (Exception e) {

                }
            }

        };
        IntentFilter intentFilter = new IntentFilter("com.fenrofen.general");
        // Registered here and unregistered in onDestroy, so the receiver is live for the
        // activity's whole lifetime, including while it is paused.
        registerReceiver(generalBroadcast, intentFilter);
        // init must run after setContentView, because every findViewById it makes depends on the
        // inflated layout.
        init();
    }

    /**
     * Binds every view, reads the ride id and optional polyline from the launching intent, and
     * sets the starting tab state. The data itself is fetched later from onResume, so nothing here
     * depends on the server.
     */
    private void init() {

        txtStartTimeValue = (TextView) findViewById(R.id.txt_start_time_value);
        txtEndTimeValue = (TextView) findViewById(R.id.txt_end_time_value);
        txtDistanceValue = (TextView) findViewById(R.id.txt_distance_value);
        txtDurationValue = (TextView) findViewById(R.id.txt_duration_value);
        txtRateTag = (TextView) findViewById(R.id.txt_rate_tag);
        imgMap = (ImageView) findViewById(R.id.img_map);
        imgPaymentMode = (ImageView) findViewById(R.id.img_payment_mode);
        // Both extras may be absent. ride_request_id is sent as-is in the request, and polyline
        // selects between the two map-drawing paths in getRideDetail.
        ride_request_id = getIntent().getStringExtra("ride_request_id");
        polyline = getIntent().getStringExtra("polyline");
        txtReceipt = (TextView) findViewById(R.id.txtReceipt);
        linearMain = (LinearLayout) findViewById(R.id.main);
        txtPaymentMode = (TextView) findViewById(R.id.txt_payment_mode);
        txtPaymentStatus = (TextView) findViewById(R.id.txt_payment_status);
        txtTotalValue = (TextView) findViewById(R.id.txt_total_value);
        imgEmail = (ImageView) findViewById(R.id.img_email);
        linearNoRating = (LinearLayout) findViewById(R.id.linear_no_rating);
        txtHelp = (TextView) findViewById(R.id.txtHelp);
        lln_Receipt = (LinearLayout) findViewById(R.id.lln_Receipt);
        recHelp = (RecyclerView) findViewById(R.id.recHelp);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_profile = (CircleImageView) findViewById(R.id.img_profile);
        // RecyclerView draws nothing without a layout manager, so one is attached before any
        // adapter is set in getRideDetail.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recHelp.setLayoutManager(mLayoutManager);

        layoutReceiptDetailInfo = (LinearLayout) findViewById(R.id.lln_Receipt_detail);
        txtDateTime = (TextView) findViewById(R.id.txtDateTime);
        txtModel = (TextView) findViewById(R.id.txtModel);
        txtPaymentMethod = (TextView) findViewById(R.id.txtPaymentMethod);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtDriveName = (TextView) findViewById(R.id.txtDriveName);
        txtPickupPoint = (TextView) findViewById(R.id.txtPickupPoint);
        txtDropPoints = (TextView) findViewById(R.id.txtDropPoints);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        // Only these five views react to taps; each click is routed by view id in onClick.
        txtReceipt.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
        linearNoRating.setOnClickListener(this);
        imgEmail.setOnClickListener(this);
        img_back.setOnClickListener(this);
        // The screen starts on the Receipt tab, shown by a white background and bold text for the
        // selected label and light grey with normal text for the other. The txtHelp and txtReceipt
        // cases in onClick swap these same four settings.
        txtReceipt.setBackgroundColor(getResources().getColor(R.color.white));
        txtHelp.setBackgroundColor(getResources().getColor(R.color.light_grey));
        // Below API 23 only the Context-taking setTextAppearance overload exists; from API 23 the
        // single-argument form is used.
        if (Build.VERSION.SDK_INT < 23) {
            txtReceipt.setTextAppearance(getApplicationContext(), R.style.boldText);
            txtHelp.setTextAppearance(getApplicationContext(), R.style.normalText);
        } else {
            txtReceipt.setTextAppearance(R.style.boldText);
            txtHelp.setTextAppearance(R.style.normalText);
        }
    }

    /**
     * The ride is refetched on every resume, so returning from DriverRateActivity shows the new
     * rating. The screen also closes if Content.LATEST_NOTIFY_OBJECT is set, even though the
     * request has already been started.
     */
    @Override
    public void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        getRideDetail();
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }


    /**
     * Except for back, each action requires isDataAvailable, so nothing opens or sends before a
     * ride has loaded successfully.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_email:
                if (isDataAvailable) {
                    SendMail();
                }
                break;

            case R.id.linear_no_rating:
                if (isDataAvailable) {
                    // Passes only the ride id; DriverRateActivity is responsible for anything else
                    // it needs.
                    Intent intent = new Intent(RideDetailsActivity.this, DriverRateActivity.class);
                    intent.putExtra("ride_request_id", ride_request_id);
                    startActivity(intent);
                }
                break;

            // Switches to the Help tab by hiding the receipt container, showing the help list and
            // flipping the tab colours and text styles set in init.
            case R.id.txtHelp:
                if (isDataAvailable) {
                    lln_Receipt.setVisibility(View.GONE);
                    recHelp.setVisibility(View.VISIBLE);
                    txtReceipt.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    txtHelp.setBackgroundColor(getResources().getColor(R.color.white));

                    if (Build.VERSION.SDK_INT < 23) {
                        txtHelp.setTextAppearance(getApplicationContext(), R.style.boldText);
                        txtReceipt.setTextAppearance(getApplicationContext(), R.style.normalText);
                    } else {
                        txtHelp.setTextAppearance(R.style.boldText);
                        txtReceipt.setTextAppearance(R.style.normalText);
                    }

                }
                break;
            // Mirror of the Help case: brings back the receipt container and restores the starting
            // tab styling.
            case R.id.txtReceipt:
                if (isDataAvailable) {
                    lln_Receipt.setVisibility(View.VISIBLE);
                    recHelp.setVisibility(View.GONE);
                    txtReceipt.setBackgroundColor(getResources().getColor(R.color.white));
                    txtHelp.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    if (Build.VERSION.SDK_INT < 23) {
                        txtReceipt.setTextAppearance(getApplicationContext(), R.style.boldText);
                        txtHelp.setTextAppearance(getApplicationContext(), R.style.normalText);
                    } else {
                        txtReceipt.setTextAppearance(R.style.boldText);
                        txtHelp.setTextAppearance(R.style.normalText);
                    }
                }
                break;
            default:
                break;
        }


    }

    /**
     * Requests the ride by id, the stored user role id and the user's language id, then fills the
     * whole screen from the reply. Fields read with getString must be present, otherwise the
     * JSONException lands in the outer catch, clears isDataAvailable and shows the retry snackbar.
     * Fields read with optString fall back to "" when missing, and their receipt rows are then
     * skipped. Anything that fails after some views are set leaves those views as they were.
     */
    public void getRideDetail() {
        // Fresh lists on each call keep rows from a previous resume from being added twice.
        receiptTagList = new ArrayList<>();
        help = new ArrayList<>();
        new ServiceGenerator(RideDetailsActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {

                    // A null body throws here and is handled by the catch below like any other
                    // failure.
                    JSONObject jObj = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--get PAST ride list", "@@" + jObj);
                    if (jObj.optBoolean("status")) {
                        JSONObject data = jObj.getJSONObject("data");
                        if (data.length() > 0) {
                            // Set before the parsing below, which can still fail; the catch then
                            // sets it back to false.
                            isDataAvailable = true;
                            ride_request_id = data.getString("ride_request_id");
                            ride_status = data.getString("ride_status");
                            display_name = data.getString("display_name");
                            profile_image = data.getString("profile_image");
                            pickup_location = data.getString("pickup_location");
                            dropoff_location = data.getString("dropoff_location");
                            pickup_lat = data.getString("pickup_lat");
                            pickup_long = data.getString("pickup_long");
                            dropoff_lat = data.getString("dropoff_lat");
                            dropoff_long = data.getString("dropoff_long");
                            // Double.valueOf throws NumberFormatException on an empty or
                            // non-numeric coordinate, which aborts the rest of the parse through
                            // the outer catch.
                            pickUpLatLng = new LatLng(Double.valueOf(pickup_lat), Double.valueOf(pickup_long));
                            dropOffLatLng = new LatLng(Double.valueOf(dropoff_lat), Double.valueOf(dropoff_long));
                            fare_amt = data.getString("fare_amt");
                            // Read from the top level first; for rides with status "3" or "6" it
                            // is overwritten from receipt_details.
                            cancellation_fee = data.getString("cancellation_fee");
                            created_on = data.getString("created_on");
                            // The converted value must still contain a space between date and
                            // time, because it is split into two parts further down.
                            created_on = Content.getDateCurrentTimeZone(created_on, "yyyy-MM-dd HH:mm:ss");
                            payment_method = data.getString("payment_method");
                            model_name = data.getString("model_name");
                            rating = data.getString("rating");
                            your_rating = data.getString("your_rating");
                            paymemt_status = data.getString("payment_status");
                            // The "rate now" row replaces the stars only when the user has not
                            // rated (your_rating "0") and this ride is the one stored as the
                            // user's last ride request. An unrated older ride still shows the
                            // rating bar, at zero stars.
                            if (your_rating.equalsIgnoreCase("0") && Content.getString(getApplicationContext(), Content.USER_S_LAST_RIDE_REQUEST_ID).equalsIgnoreCase(ride_request_id)) {
                                ratingBar.setVisibility(View.GONE);
                                linearNoRating.setVisibility(View.VISIBLE);
                            } else {
                                ratingBar.setVisibility(View.VISIBLE);
                                linearNoRating.setVisibility(View.GONE);
                            }
                            // The rate label is hidden whenever the user's rating is "0",
                            // independent of which of the two rating views is shown.
                            if (your_rating.equalsIgnoreCase("0")) {
                                txtRateTag.setVisibility(View.GONE);
                            } else {
                                txtRateTag.setVisibility(View.VISIBLE);
                            }
                            // An empty receipt_details object adds no receipt rows and leaves
                            // total unchanged; it is still "" on the first load.
                            JSONObject receipt_details = data.getJSONObject("receipt_details");
                            if (receipt_details.length() > 0) {
                                // Rides with status "3" or "6" get only a cancellation fee row
                                // plus optional refund and credit rows, and the trip timing and
                                // distance cells are shown as "--". Any other status gets the full
                                // fare breakdown below.
                                if (ride_status.equalsIgnoreCase("3") || ride_status.equalsIgnoreCase("6")) {
                                    cancellation_fee = receipt_details.getString("cancellation_fee");
                                    receiptTagList.add(new HelpModel(getString(R.string.cancellation_fee), cancellation_fee));
                                    refund = receipt_details.optString("refund");
                                    if (!refund.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.refund), refund));
                                    }
                                    zemaas_credit = receipt_details.optString("user_credit");
                                    if (!zemaas_credit.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.zemaas_credit), zemaas_credit));
                                    }
                                    txtStartTimeValue.setText("--");
                                    txtEndTimeValue.setText("--");
                                    txtDistanceValue.setText("--");
                                    txtDurationValue.setText("--");
                                } else {
                                    // Each converted timestamp is split on whitespace into date
                                    // and time. A value with no space makes date_time[1] throw,
                                    // which ends the parse in the outer catch.
                                    start_date_time = receipt_details.getString("start_date_time");
                                    start_date_time = Content.getDateCurrentTimeZone(start_date_time, "yyyy-MM-dd HH:mm:ss");
                                    end_date_time = receipt_details.getString("end_date_time");
                                    end_date_time = Content.getDateCurrentTimeZone(end_date_time, "yyyy-MM-dd HH:mm:ss");
                                    String[] date_time = start_date_time.split("\\s");
                                    Content.setDateTimeFormatForList(date_time[0], date_time[1], txtStartTimeValue, "MMM dd");
                                    String[] date_time2 = end_date_time.split("\\s");
                                    Content.setDateTimeFormatForList(date_time2[0], date_time2[1], txtEndTimeValue, "MMM dd");
                                    distance = receipt_details.getString("distance");
                                    txtDistanceValue.setText(distance);
                                    time = receipt_details.getString("time");
                                    txtDurationValue.setText(time);
                                    // Rows are added in this fixed order (base fare, booking fare,
                                    // waiting, distance, toll, time, subtotal, promo label,
                                    // promotion, tax, tip, refund, credit), and that order is the
                                    // on-screen order. Values that are empty are skipped.
                                    base_fare = receipt_details.getString("base_fare");
                                    if (!base_fare.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.base_fare), base_fare));
                                    }
                                    normal_fare = receipt_details.getString("normal_fare");
                                    if (!normal_fare.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.booking_fare), normal_fare));
                                    }
                                    waiting_time_charge = receipt_details.getString("waiting_time_charge");
                                    if (!waiting_time_charge.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.waiting_time_charge), waiting_time_charge));
                                    }
                                    // The server key is "distance_surchage" and is stored in
                                    // distance_charge, not in the distance_surchage field.
                                    distance_charge = receipt_details.getString("distance_surchage");
                                    if (!distance_charge.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.distance_charge), distance_charge));
                                    }
                                    toll_amount = receipt_details.optString("toll_amount");
                                    if (!toll_amount.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.toll_charge), toll_amount));
                                    }

                                    time_charge = receipt_details.optString("time_charge");
                                    if (!time_charge.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.time_charge), time_charge));
                                    }
                                    subtotal = receipt_details.getString("subtotal");
                                    if (!subtotal.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.subtotal), subtotal));
                                    }
                                    promo_code_label = receipt_details.optString("promo_code_label");
                                    if (!promo_code_label.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.promo_code_label), promo_code_label));
                                    }
                                    promotion = receipt_details.getString("promotion");
                                    if (!promotion.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.promotion), promotion));
                                    }

                                    tax = receipt_details.optString("tax");
                                    if (!tax.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.tax), tax));
                                    }
                                    tip = receipt_details.optString("tip");
                                    if (!tip.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.tip), tip));
                                    }
                                    refund = receipt_details.optString("refund");
                                    if (!refund.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.refund), refund));
                                    }
                                    zemaas_credit = receipt_details.optString("user_credit");
                                    if (!zemaas_credit.equalsIgnoreCase("")) {
                                        receiptTagList.add(new HelpModel(getString(R.string.zemaas_credit), zemaas_credit));
                                    }
                                }
                                // Required for every status, and read after either branch so the
                                // total cell always reflects this response.
                                total = receipt_details.getString("total");
                            }


                            // Each help entry must carry all five keys, because a missing one
                            // throws and stops the whole parse. The entries are added to help in
                            // server order.
                            JSONArray helpArray = data.getJSONArray("help");
                            if (helpArray.length() > 0) {
                                for (int i = 0; i < helpArray.length(); i++) {
                                    JSONObject helps = helpArray.getJSONObject(i);
                                    help_id = helps.getString("help_id");
                                    is_reason = helps.getString("is_reason");
                                    lang_help_title = helps.getString("lang_help_title");
                                    lang_help_description = helps.getString("lang_help_description");
                                    String is_comment_show = helps.getString("is_comment_show");
                                    help.add(new HelpModel(help_id, is_reason, lang_help_title, lang_help_description, is_comment_show));
                                }
                            }

                            // The static map size is 380×66 dp converted to pixels and written as
                            // "WxH". At a display density of 2.0 this gives "760x132".
                            String size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 380, getResources().getDisplayMetrics()) + "x" + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, getResources().getDisplayMetrics());
                            // Without a polyline extra, DrawPathOnStaticMap is given the two end
                            // points; otherwise the encoded polyline goes into the URL built by
                            // Content.getStaticMapUrl.
                            if (polyline.equalsIgnoreCase("")) {
                                new DrawPathOnStaticMap(RideDetailsActivity.this, pickUpLatLng, dropOffLatLng, imgMap, size);
                            } else {
                                // A failure while encoding or building the URL is caught here, so
                                // the map stays blank but the rest of the screen is still filled.
                                try {

                                    // The polyline is URL-encoded as UTF-8 because it is placed
                                    // inside a query string and can contain characters such as
                                    // backslashes.
                                    String user_key = URLEncoder.encode(polyline, "UTF-8");
                                    String staticMapURL = Content.getStaticMapUrl(getApplicationContext(), pickUpLatLng.latitude + "," + pickUpLatLng.longitude, dropOffLatLng.latitude + "," + dropOffLatLng.longitude, size, user_key);
                                    Log.e("staticMapURL", "" + staticMapURL);
                                    Picasso.get().load(staticMapURL).into(imgMap);
                                } catch (Exception e) {

                                }

                            }
                            String[] date_time = created_on.split("\\s");
                            Content.setDateTimeFormatForList(date_time[0], date_time[1], txtDateTime, "MMM dd");
                            txtModel.setText(model_name);
                            txtPrice.setText(fare_amt);
                            // Payment method codes "0", "1" and "2" map to cash, card and PayPal
                            // labels. Any other code leaves both text views with their previous
                            // text.
                            if (payment_method.equalsIgnoreCase("0")) {
                                txtPaymentMode.setText(getString(R.string.cash));
                                txtPaymentMethod.setText(getString(R.string.cash));
                            } else if (payment_method.equalsIgnoreCase("1")) {
                                txtPaymentMode.setText(getString(R.string.card));
                                txtPaymentMethod.setText(getString(R.string.card));
                            } else if (payment_method.equalsIgnoreCase("2")) {
                                txtPaymentMode.setText(getString(R.string.paypal));
                                txtPaymentMethod.setText(getString(R.string.paypal));
                            }

                            // The profile image is loaded only when a non-empty path was returned,
                            // so img_profile otherwise keeps its layout default.
                            if (null != profile_image && !profile_image.equalsIgnoreCase("")) {
                                Content.loadS3Img(img_profile, profile_image, RideDetailsActivity.this);
                            }


                            // An empty driver name is replaced by a status-specific message for
                            // "3" or "6". Any other status shows the name as returned, even when
                            // it is empty.
                            if (display_name.equalsIgnoreCase("") && ride_status.equalsIgnoreCase("3")) {
                                txtDriveName.setText(getString(R.string.cancel_b4_driver_was_assign));
                            } else if (display_name.equalsIgnoreCase("") && ride_status.equalsIgnoreCase("6")) {
                                txtDriveName.setText(getString(R.string.auto_cancel_b4_driver_was_assign));
                            } else {
                                txtDriveName.setText(display_name);
                            }

                            // Float.valueOf throws on a non-numeric rating, which sends the parse
                            // to the outer catch.
                            ratingBar.setRating(Float.valueOf(your_rating));
                            txtPickupPoint.setText(pickup_location);
                            txtDropPoints.setText(dropoff_location);
                            // Only payment status "0" or "1" sets the text; other values leave it
                            // unchanged.
                            if (paymemt_status.equalsIgnoreCase("0")) {
                                txtPaymentStatus.setText(getString(R.string.unpaid));
                            } else if (paymemt_status.equalsIgnoreCase("1")) {
                                txtPaymentStatus.setText(getString(R.string.paid));
                            }

                            // total is split on runs of whitespace so its amount can be checked
                            // apart from any leading token. For example, "USD 0.00" gives ["USD",
                            // "0.00"], and element 1 is compared against "0.00" and "0".
                            String totalArray[] = null;
                            if (total.length() > 0) {
                                totalArray = total.split("\\s+");
                            }
                            // Payment status is always hidden for status "6". For status "3" it is
                            // hidden only when the amount after the first space is zero. A
                            // single-token total skips the check and keeps the label visible.
                            if (ride_status.equals("6")) {
                                txtPaymentStatus.setVisibility(View.GONE);
                            } else if (ride_status.equals("3") && totalArray != null && totalArray.length > 1) {
                                if (totalArray[1].equals("0.00") || totalArray[1].equals("0")) {
                                    txtPaymentStatus.setVisibility(View.GONE);
                                }
                            }

                            // Received detail show screen
                            if (layoutReceiptDetailInfo.getChildCount() > 0)
                                layoutReceiptDetailInfo.removeAllViews();

                            // set values for received detail screen
                            for (int i = 0; i < receiptTagList.size(); i++) {
                                // Arabic users get a separate row layout. Both layouts must
                                // contain txt_receipt_tag and txt_receipt_tag_value, or the
                                // setText calls below throw.
                                View viewPlace = null;
                                if (Content.getUserLangName(getApplicationContext()).equals("ar")) {
                                    LayoutInflater inflater = getLayoutInflater();
                                    // Inflate the receipt row layout
                                    viewPlace = inflater.inflate(R.layout.item_receipt_ar, null);

                                } else {
                                    LayoutInflater inflater = getLayoutInflater();
                                    // Inflate the receipt row layout
                                    viewPlace = inflater.inflate(R.layout.item_receipt, null);

                                }
                                TextView txt_receipt_tag = (TextView) viewPlace.findViewById(R.id.txt_receipt_tag);
                                TextView txt_receipt_tag_value = (TextView) viewPlace.findViewById(R.id.txt_receipt_tag_value);
                                txt_receipt_tag.setText(receiptTagList.get(i).getReceiptTag());
                                txt_receipt_tag_value.setText(receiptTagList.get(i).getReceiptTagvalue());
                                layoutReceiptDetailInfo.addView(viewPlace);
                            }

                            txtTotalValue.setText(total);

                            // The adapter is replaced only when help entries exist, so an empty
                            // help array leaves any adapter from an earlier load in place.
                            if (help.size() > 0) {
                                adapterHelp = new AdapterHelp(RideDetailsActivity.this, help, ride_request_id);
                                recHelp.setAdapter(adapterHelp);
                            }
                        }
                    } else {
                        // A status-false reply shows the server's "message". If that key is
                        // missing, getString throws and the catch shows the generic retry text
                        // instead.
                        isDataAvailable = false;
                        Content.showSnackbar(getApplicationContext(), linearMain, jObj.getString("message"));
                    }
                } catch (Exception e) {
                    isDataAvailable = false;
                    Loger.LogError("ABC ERROR", "" + e);
                    Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));

                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(RideDetailsActivity.this).

                get_ride_details(ride_request_id, Content.getString(getApplicationContext(), Content.USER_ROLE_ID),
                        Content.getUserLangId(getApplicationContext())), false

        );
    }

    /**
     * Asks the server to email this ride's receipt, using the stored user id, the ride id, the
     * role id and the language id. The result is reported only as a snackbar, with no change to
     * any field or view state.
     */
    public void SendMail() {
        new ServiceGenerator(RideDetailsActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jObj = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--Change Pass", "@@" + jObj);
                    // A status-true reply shows the fixed success text; otherwise the server's own
                    // message is shown.
                    if (jObj.optBoolean("status")) {
                        Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.receipt_has_been_sent_successfully));

                    } else {
                        Content.showSnackbar(getApplicationContext(), linearMain, jObj.getString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e);
                    e.printStackTrace();
                    Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));
                }
            }
        }, ServiceGenerator.CreateAPi(RideDetailsActivity.this).
                send_mail_invoice(Content.getString(getApplicationContext(), Content.USER_ID),
                        ride_request_id, Content.getString(getApplicationContext(), Content.USER_ROLE_ID), Content.getUserLangId(getApplicationContext())), false);
    }


    /**
     * Balances the registerReceiver call in onCreate. The null check covers a receiver that was
     * never created because onCreate did not reach that point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (generalBroadcast != null) {
            unregisterReceiver(generalBroadcast);
        }
    }
}
