/*
 * Shows the details of one upcoming ride, fetched from the server using the ride_request_id in the
 * launching intent, and lets the rider open the driver's profile, cancel the ride, change the
 * drop-off point or hand the ride back to the caller for editing. onCreate registers a receiver
 * for the "com.fenrofen.general" broadcast and calls init. init binds views, wires click listeners
 * and starts getRideDetail, and the Arabic mirroring in arabicView runs after it. getRideDetail
 * fills the String fields and sets isDataAvailable, which the click actions check before passing
 * any data on. Cancel and drop-off changes start child activities with request codes 2 and 1, and
 * onActivityResult either closes this screen or reloads the detail.
 */
package com.fenrofen.Application.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.DrawPathOnStaticMap;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.PolyUtil;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.View.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * One onClick method, chosen by view id, handles the driver panel, the cancel button, the
 * drop-point edit icon and both edit icons, because init registers this activity as their
 * listener.
 */
public class RideDetailUpcomingActivity extends CommonActivity implements View.OnClickListener {

    TextView txtBtnCancel, txtRateOfDriver, txtRateOfDriverAr, btnCancelRide, txtDriverName, txtTitle, txtDateTime, txtCarName, txtPaymentValue, txtPaymentMode, txtPickUp, txtPickUpValue, txtDropOffValue, txtDropOff, txtPromocodeLabel,txtSubscriptionLabel, txtSubscribedPlanLabelValue,txtPromocodeLabelValue, txtCarNumber, txtCarModel;
    LinearLayout linearPickUp, linearDropOff, linearDriverDetail,linearMergeLayoutPromocodeAndSubscription, linearWithPromocodeSubscription, linearPromocode, linearSubscription, linearBottom;
    ImageView imgEditLeft, imgEditRight, imgMap, imgPickUp, imgDropOff, imgBackLeft, imgBackRight, imgBtnChangeDropPoint;
    CircleImageView imgDriver;
    /**
     * Ride values are kept as strings exactly as the server sends them and start empty rather than
     * null. The coordinate strings are passed on in intents as they are, and are also parsed into
     * pickUpLatLng and dropOffLatLng for the map.
     */
    String ride_request_id = "", ride_status = "", display_name = "", profile_image = "", pickup_location = "", dropoff_location = "", pickup_lat = "", pickup_long = "", dropoff_lat = "", dropoff_long = "",
            fare_amt = "", cancellation_fee = "", created_on = "", payment_method = "", model_name = "", rating = "", brand_name = "", isd_code = "", mobile_no = "", number_plate = "", total_trips = "", total_review = "", driver_id = "", ride_booking_type = "", preference = "";
    LatLng pickUpLatLng, dropOffLatLng;
    /**
     * service_code is stored lower-cased, and the value "pool" switches the map to an arc path and
     * hides the drop-point change. first_name and last_name keep their previous value when the
     * response lacks them.
     */
    String service_code = "", promocode_label = "", subscription_label = "", first_name = "", last_name = "";
    /**
     * Set true only once a non-empty data object arrives, and reset to false on a failed status or
     * any parsing exception. The driver panel, cancel, drop-off change and edit actions do nothing
     * while it is false.
     */
    boolean isDataAvailable = false;
    RelativeLayout relativeMain, relativeDriverDetail;
    BroadcastReceiver generalBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_ride_detail);
        // Called again in onResume, so MaasRide is handed this activity each time it comes back to
        // the foreground.
        MaasRide.setContext(this);

        // Any valid general notification closes this screen
        generalBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String stringObject = intent.getStringExtra("jsonObject");
                    // The parsed object is never used; parsing only decides whether finish() is
                    // reached. A missing extra or invalid JSON throws before finish(), the
                    // exception is swallowed, and the screen stays open.
                    JSONObject jsonObject = new JSONObject(stringObject);
                    finish();
                } catch (Exception e) {

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.fenrofen.general");
        // The receiver stays registered for the activity's whole life, including while paused,
        // until onDestroy unregisters it.
        registerReceiver(generalBroadcast, intentFilter);

        init();
        // This must come after init, because arabicView reorders and restyles views that init
        // binds.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar"))
            arabicView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // Whenever the screen returns to the foreground with a pending notification object held in
        // Content, it closes instead of showing stale ride data.
        if (Content.LATEST_NOTIFY_OBJECT != null)
            finish();
    }

    public void init() {

        // The intent's id is the key for the detail request. getRideDetail later overwrites it
        // with the id the server returns.
        ride_request_id = getIntent().getStringExtra("ride_request_id");

        linearMergeLayoutPromocodeAndSubscription = (LinearLayout) findViewById(R.id.linear_merged);
        linearWithPromocodeSubscription = (LinearLayout) findViewById(R.id.linear_promotion_and_subscription);
        linearPromocode = (LinearLayout) findViewById(R.id.linear_applied_promocode);
        linearSubscription = (LinearLayout) findViewById(R.id.linear_applied_subscribed_plan);
        txtSubscribedPlanLabelValue = (TextView) findViewById(R.id.txt_applied_subscribed_plan_value);
        txtPromocodeLabelValue = (TextView) findViewById(R.id.txt_applied_promocode_value);
        txtPromocodeLabel = (TextView) findViewById(R.id.txt_promotion_tag);
        txtSubscriptionLabel = (TextView) findViewById(R.id.txt_subscription_tag);

        relativeMain = findViewById(R.id.main);
        txtBtnCancel = findViewById(R.id.txt_btn_cancel_ride);
        relativeDriverDetail = findViewById(R.id.relative_driver_detail);
        txtTitle = findViewById(R.id.txt_title);
        imgBackLeft = (ImageView) findViewById(R.id.img_back);
        imgBackRight = (ImageView) findViewById(R.id.right_back_img);
        imgEditLeft = (ImageView) findViewById(R.id.img_edt_left);
        imgEditRight = (ImageView) findViewById(R.id.img_edt_right);
        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // This back arrow is shown only by arabicView. It makes no setResult call, so the caller
        // still receives RESULT_CANCELED, which is the Activity default.
        imgBackRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgMap = (ImageView) findViewById(R.id.img_map);

        linearPickUp = (LinearLayout) findViewById(R.id.linear_pick_up);
        imgPickUp = (ImageView) findViewById(R.id.img_pick_up);
        txtPickUp = (TextView) findViewById(R.id.txt_pick_up_point);
        txtPickUpValue = (TextView) findViewById(R.id.txt_pick_up_point_value);

        linearDropOff = (LinearLayout) findViewById(R.id.linear_drop_off);
        imgDropOff = (ImageView) findViewById(R.id.img_drop_off);
        txtDropOff = (TextView) findViewById(R.id.txt_drop_off_point);
        txtDropOffValue = (TextView) findViewById(R.id.txt_drop_off_point_value);
        imgBtnChangeDropPoint = (ImageView) findViewById(R.id.img_edt_drop_point);

        linearBottom = (LinearLayout) findViewById(R.id.linear_bottom);
        txtDateTime = (TextView) findViewById(R.id.txt_time);
        txtCarName = (TextView) findViewById(R.id.txt_car_name);
        txtPaymentValue = (TextView) findViewById(R.id.txt_payment_value);
        txtPaymentMode = (TextView) findViewById(R.id.txt_payment_mode);

        linearDriverDetail = (LinearLayout) findViewById(R.id.linear_driver_detail);
        relativeDriverDetail = (RelativeLayout) findViewById(R.id.relative_driver_detail);
        imgDriver = (CircleImageView) findViewById(R.id.img_driver);
        txtDriverName = (TextView) findViewById(R.id.txt_driver_name);
        txtRateOfDriver = (TextView) findViewById(R.id.txt_driver_rate);
        txtCarModel = (TextView) findViewById(R.id.txt_car_model);
        txtCarNumber = (TextView) findViewById(R.id.txt_car_num);
        txtRateOfDriverAr = (TextView) findViewById(R.id.txt_driver_rate_ar);

        btnCancelRide = (TextView) findViewById(R.id.btn_cancel_ride);

        // The driver panel starts visible. getRideDetail hides it when the response has no driver
        // display name.
        relativeDriverDetail.setVisibility(View.VISIBLE);

        relativeDriverDetail.setOnClickListener(this);
        txtBtnCancel.setOnClickListener(this);
        imgBtnChangeDropPoint.setOnClickListener(this);
        imgEditLeft.setOnClickListener(this);
        imgEditRight.setOnClickListener(this);

        // Starts the first load. onActivityResult calls this again after a successful drop-off
        // change.
        getRideDetail();
    }

    // Mirrors the layout for right-to-left (Arabic) display by reversing child order
    public void arabicView() {
        imgBackLeft.setVisibility(View.GONE);
        imgBackRight.setVisibility(View.VISIBLE);

        imgEditRight.setVisibility(View.GONE);
        imgEditLeft.setVisibility(View.VISIBLE);

        txtTitle.setGravity(Gravity.RIGHT);

        // The children are copied out before removeAllViews so they can be added back in reverse.
        // Only indexes 1 and 0 are re-added, so this row needs at least two children, and any
        // beyond the second are dropped.
        int children = linearBottom.getChildCount();
        View[] leftviews = new View[children];
        for (int i = 0; i < children; i++) {
            leftviews[i] = linearBottom.getChildAt(i);
        }
        linearBottom.removeAllViews();
        linearBottom.addView(leftviews[1]);
        linearBottom.addView(leftviews[0]);

        txtDateTime.setGravity(Gravity.RIGHT);
        txtCarName.setGravity(Gravity.RIGHT);
        // The payment texts are aligned left, while the other texts in this method are aligned
        // right.
        txtPaymentValue.setGravity(Gravity.LEFT);
        txtPaymentMode.setGravity(Gravity.LEFT);

        children = linearPickUp.getChildCount();
        View[] pickupviews = new View[children];
        for (int i = 0; i < children; i++) {
            pickupviews[i] = linearPickUp.getChildAt(i);
        }
        linearPickUp.removeAllViews();
        linearPickUp.addView(pickupviews[1]);
        linearPickUp.addView(pickupviews[0]);

        txtPickUpValue.setGravity(Gravity.RIGHT);
        txtPickUp.setGravity(Gravity.RIGHT);

        // A negative X scale flips the icon horizontally to match the right-to-left order.
        imgPickUp.setScaleX(-1);

        // The drop-off row is handled as three children, re-added as 2, 1, 0, so it must hold at
        // least three.
        children = linearDropOff.getChildCount();
        View[] dropoffviews = new View[children];
        for (int i = 0; i < children; i++) {
            dropoffviews[i] = linearDropOff.getChildAt(i);
        }
        linearDropOff.removeAllViews();
        linearDropOff.addView(dropoffviews[2]);
        linearDropOff.addView(dropoffviews[1]);
        linearDropOff.addView(dropoffviews[0]);

        txtDropOff.setGravity(Gravity.RIGHT);
        txtDropOffValue.setGravity(Gravity.RIGHT);

        imgDropOff.setScaleX(-1);

        // The driver detail row is likewise reversed across three children.
        children = linearDriverDetail.getChildCount();
        View[] driverDetailviews = new View[children];
        for (int i = 0; i < children; i++) {
            driverDetailviews[i] = linearDriverDetail.getChildAt(i);
        }
        linearDriverDetail.removeAllViews();
        linearDriverDetail.addView(driverDetailviews[2]);
        linearDriverDetail.addView(driverDetailviews[1]);
        linearDriverDetail.addView(driverDetailviews[0]);

        txtDriverName.setGravity(Gravity.RIGHT);

        // The rating has a separate Arabic view. Only one of the two is shown; both are filled.
        txtRateOfDriver.setVisibility(View.GONE);
        txtRateOfDriverAr.setVisibility(View.VISIBLE);
        txtRateOfDriverAr.setGravity(Gravity.RIGHT);

        // The promocode and subscription block swaps its two children, like the bottom row.
        children = linearMergeLayoutPromocodeAndSubscription.getChildCount();
        View[] merge_views = new View[children];
        for (int i = 0; i < children; i++) {
            merge_views[i] = linearMergeLayoutPromocodeAndSubscription.getChildAt(i);
        }
        linearMergeLayoutPromocodeAndSubscription.removeAllViews();
        linearMergeLayoutPromocodeAndSubscription.addView(merge_views[1]);
        linearMergeLayoutPromocodeAndSubscription.addView(merge_views[0]);

        txtSubscriptionLabel.setGravity(Gravity.RIGHT);
        txtSubscribedPlanLabelValue.setGravity(Gravity.RIGHT);
        txtPromocodeLabel.setGravity(Gravity.RIGHT);
        txtPromocodeLabelValue.setGravity(Gravity.RIGHT);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_driver_detail:
                if (isDataAvailable) {
                    Intent intent = new Intent(this, DriverDetailActivity.class);

                    // The status code chooses the mode of the driver screen. For example, "1"
                    // gives "start_trip", and "4", "5" or "0" give "driver_on_the_way". Any other
                    // status sends no "type" extra at all.
                    if (ride_status.equalsIgnoreCase("1"))
                        intent.putExtra("type", "start_trip");
                    else if (ride_status.equalsIgnoreCase("4") || ride_status.equalsIgnoreCase("5") || ride_status.equalsIgnoreCase("0"))
                        intent.putExtra("type", "driver_on_the_way");

                    intent.putExtra("ride_status", ride_status);
                    intent.putExtra("pickup_location", pickup_location);
                    intent.putExtra("dropoff_location", dropoff_location);
                    intent.putExtra("dropoff_lat", dropoff_lat);
                    intent.putExtra("dropoff_long", dropoff_long);
                    intent.putExtra("pickup_lat", pickup_lat);
                    intent.putExtra("pickup_long", pickup_long);
                    intent.putExtra("driver_id", driver_id);
                    intent.putExtra("isd_code", isd_code);
                    intent.putExtra("mobile_no", mobile_no);
                    intent.putExtra("display_name", display_name);
                    intent.putExtra("profile_image", profile_image);
                    intent.putExtra("brand_name", brand_name);
                    intent.putExtra("model_name", model_name);
                    intent.putExtra("rating", rating);
                    // No ETA is known on this screen, so an empty value is sent.
                    intent.putExtra("eta_time", "");
                    intent.putExtra("total_trips", total_trips);
                    intent.putExtra("total_review", total_review);
                    intent.putExtra("ride_request_id", ride_request_id);
                    // The fare loaded from "fare_amt" is passed on under the key
                    // "approx_fare_amt".
                    intent.putExtra("approx_fare_amt", fare_amt);
                    intent.putExtra("ride_type", "ride");

                    startActivity(intent);
                }
                break;
            case R.id.txt_btn_cancel_ride:
                if (isDataAvailable)
                    generateCancelDialog();
                break;
            case R.id.img_edt_drop_point:
                if (isDataAvailable){
                    changeDropOffPoint();
                }
                break;
            case R.id.img_edt_left:
                if (isDataAvailable) {
                    // Sends the ride's data back to the caller with RESULT_OK, then closes, so the
                    // caller can open its own editing flow. The "prefrence" key uses the same
                    // spelling as the response field read in getRideDetail.
                    Intent pickIntent = new Intent();
                    pickIntent.putExtra("pickup_location", pickup_location);
                    pickIntent.putExtra("dropoff_location", dropoff_location);
                    pickIntent.putExtra("dropoff_lat", dropoff_lat);
                    pickIntent.putExtra("dropoff_long", dropoff_long);
                    pickIntent.putExtra("pickup_lat", pickup_lat);
                    pickIntent.putExtra("pickup_long", pickup_long);
                    pickIntent.putExtra("ride_request_id", ride_request_id);
                    pickIntent.putExtra("ride_booking_type", ride_booking_type);
                    pickIntent.putExtra("created_on", created_on);
                    pickIntent.putExtra("prefrence", preference);
                    pickIntent.putExtra("first_name", first_name);
                    pickIntent.putExtra("last_name", last_name);
                    setResult(RESULT_OK, pickIntent);
                    finish();
                }
                break;
            case R.id.img_edt_right:
                // performClick runs the left icon's listener even while that icon is hidden. Both
                // icons therefore share one path, including its isDataAvailable check.
                imgEditLeft.performClick();
                break;
        }
    }

    public void getRideDetail() {
        // The request sends the ride id, the stored user role id and the user's language id. Only
        // the success callback is handled here, and the last argument passed to ServiceGenerator
        // is false.
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.body().toString());
                    // When status is false, the server's "message" is shown in a snackbar and the
                    // flag is cleared.
                    if (jsonObject.optBoolean("status")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // An empty data object leaves every field and view as it was, and the flag
                        // keeps its earlier value: false on the first load, and true on a reload
                        // after a drop-off change.
                        if (dataObject.length() > 0) {
                            // The flag is set before the fields are read. If any getString below
                            // throws on a missing key, the catch block clears the flag again.
                            isDataAvailable = true;
                            ride_request_id = dataObject.getString("ride_request_id");
                            ride_status = dataObject.getString("ride_status");
                            ride_booking_type = dataObject.getString("ride_booking_type");
                            display_name = dataObject.getString("display_name");
                            profile_image = dataObject.getString("profile_image");
                            pickup_location = dataObject.getString("pickup_location");
                            dropoff_location = dataObject.getString("dropoff_location");
                            pickup_lat = dataObject.getString("pickup_lat");
                            pickup_long = dataObject.getString("pickup_long");
                            dropoff_lat = dataObject.getString("dropoff_lat");
                            dropoff_long = dataObject.getString("dropoff_long");
                            // Double.valueOf throws on non-numeric coordinate strings, which sends
                            // control to the outer catch and its "try again" snackbar.
                            pickUpLatLng = new LatLng(Double.valueOf(pickup_lat), Double.valueOf(pickup_long));
                            dropOffLatLng = new LatLng(Double.valueOf(dropoff_lat), Double.valueOf(dropoff_long));
                            fare_amt = dataObject.getString("fare_amt");
                            cancellation_fee = dataObject.getString("cancellation_fee");
                            created_on = dataObject.getString("created_on");
                            // The server time is converted to the device time zone in the same
                            // "yyyy-MM-dd HH:mm:ss" form. The date and time parts are later split
                            // at the space.
                            created_on = Content.getDateCurrentTimeZone(created_on, "yyyy-MM-dd HH:mm:ss");
                            payment_method = dataObject.getString("payment_method");
                            model_name = dataObject.getString("model_name");
                            rating = dataObject.getString("rating");
                            number_plate = dataObject.getString("number_plate");
                            brand_name = dataObject.getString("brand_name");
                            isd_code = dataObject.getString("isd_code");
                            mobile_no = dataObject.getString("mobile_no");
                            total_trips = dataObject.getString("total_trips");
                            total_review = dataObject.getString("total_review");
                            driver_id = dataObject.getString("driver_id");
                            preference = dataObject.getString("prefrence");
                            // optString returns an empty string for a missing key, so an absent
                            // label counts as empty and its section is hidden further down.
                            promocode_label = dataObject.optString("promocode_label");
                            subscription_label = dataObject.optString("subscription_label");
                            // service_code is replaced only when the key is present, so on a
                            // reload a missing key keeps the earlier value.
                            if (dataObject.has("service_code"))
                                service_code = dataObject.getString("service_code").toLowerCase();

                            if (dataObject.has("first_name"))
                                first_name = dataObject.optString("first_name");
                            if (dataObject.has("last_name"))
                                last_name = dataObject.optString("last_name");

                            // Converts 330 by 70 dp into pixels for the static map size. At a
                            // density of 2.0 this gives 660 and 140, so mImgResolution is
                            // "660x140". The int cast drops any fractional pixels.
                            int dpWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330,
                                    getResources().getDisplayMetrics());
                            int dpHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                                    getResources().getDisplayMetrics());
                            String mImgResolution = dpWidth + "x" + dpHeight;

                            // Pool rides draw an arc between the two points, encoded as a
                            // polyline, URL-encoded and loaded into imgMap as a static map through
                            // Picasso. Any failure here leaves the image unchanged without a
                            // message. All other services use DrawPathOnStaticMap.
                            if (!service_code.equalsIgnoreCase("") && service_code.equalsIgnoreCase("pool")) {
                                ArrayList<LatLng> points = Content.getArcPoints(pickUpLatLng, dropOffLatLng);

                                try {
                                    String pickupLocation = pickUpLatLng.latitude + "," + pickUpLatLng.longitude;
                                    String dropLocation = dropOffLatLng.latitude + "," + dropOffLatLng.longitude;
                                    String polyLine = URLEncoder.encode(PolyUtil.encode(points), "UTF-8");
                                    String mStaticMapUrl = Content.getStaticMapUrl(getApplicationContext(),
                                            pickupLocation, dropLocation, mImgResolution, polyLine);
                                    Picasso.get().load(mStaticMapUrl).into(imgMap);
                                } catch (Exception e) {
                                }

                            } else
                                new DrawPathOnStaticMap(RideDetailUpcomingActivity.this, pickUpLatLng, dropOffLatLng, imgMap, mImgResolution);

                            if (created_on.toString().length() > 0) {
                                // The time string is split on whitespace. data[0] is the date and
                                // data[1] the time, and a string without a space would throw and
                                // land in the outer catch.
                                String data[] = created_on.split("\\s");
                                Content.setDateTimeFormatForList(data[0], data[1], txtDateTime, "MMM dd");
                            }


                            txtCarModel.setText(model_name);
                            // The fare is prefixed with the stored currency and a space.
                            txtPaymentValue.setText(Content.getString(getApplicationContext(), Content.USER_CURRENCY) + " " + fare_amt);

                            // Payment codes map as 0 to cash, 1 to card and 2 to PayPal. Any other
                            // code leaves the layout's default text in place.
                            if (payment_method.equalsIgnoreCase("0"))
                                txtPaymentMode.setText(getString(R.string.cash));
                            else if (payment_method.equalsIgnoreCase("1"))
                                txtPaymentMode.setText(getString(R.string.card));
                            else if (payment_method.equalsIgnoreCase("2"))
                                txtPaymentMode.setText(getString(R.string.paypal));


                            // A non-empty driver display name is treated as an assigned driver.
                            // The driver panel is filled, and a pool ride hides the drop-point
                            // change.
                            if (!display_name.equals("")) {
                                relativeDriverDetail.setVisibility(View.VISIBLE);

                                if (!profile_image.equals(""))
                                    Content.loadS3Img(imgDriver, profile_image, RideDetailUpcomingActivity.this);

                                txtDriverName.setText(display_name);
                                txtRateOfDriver.setText(rating);
                                txtRateOfDriverAr.setText(rating);
                                txtCarNumber.setText(number_plate);

                                if (service_code.equalsIgnoreCase("pool"))
                                    imgBtnChangeDropPoint.setVisibility(View.GONE);
                                else
                                    imgBtnChangeDropPoint.setVisibility(View.VISIBLE);

                                // Only the edit icon for the other language is hidden here. The
                                // remaining icon keeps whatever visibility the layout or
                                // arabicView gave it.
                                if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar"))
                                    imgEditLeft.setVisibility(View.GONE);
                                else
                                    imgEditRight.setVisibility(View.GONE);
                            } else {
                                // Without a driver name, the panel and drop-point change are
                                // hidden. Pool rides also hide both edit icons, while other rides
                                // show the edit icon that matches the language.
                                relativeDriverDetail.setVisibility(View.GONE);
                                imgBtnChangeDropPoint.setVisibility(View.GONE);
                                if (service_code.equalsIgnoreCase("pool")) {
                                    imgEditRight.setVisibility(View.GONE);
                                    imgEditLeft.setVisibility(View.GONE);
                                } else if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar"))
                                    imgEditLeft.setVisibility(View.VISIBLE);
                                else
                                    imgEditRight.setVisibility(View.VISIBLE);
                            }


                            txtPickUpValue.setText(pickup_location);
                            txtDropOffValue.setText(dropoff_location);

                            // The promotion block is hidden only when both labels are empty.
                            // Otherwise each row is shown or hidden on its own, depending on its
                            // label.
                            if (promocode_label.equalsIgnoreCase("") && subscription_label.equalsIgnoreCase("")) {
                                linearWithPromocodeSubscription.setVisibility(View.GONE);
                            } else {
                                linearWithPromocodeSubscription.setVisibility(View.VISIBLE);
                                if (!promocode_label.equalsIgnoreCase("")) {
                                    linearPromocode.setVisibility(View.VISIBLE);
                                    txtPromocodeLabelValue.setText(promocode_label);
                                } else
                                    linearPromocode.setVisibility(View.GONE);

                                if (!subscription_label.equalsIgnoreCase("")) {
                                    linearSubscription.setVisibility(View.VISIBLE);
                                    txtSubscribedPlanLabelValue.setText(subscription_label);
                                } else
                                    linearSubscription.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        isDataAvailable = false;
                        Content.showSnackbar(getApplicationContext(), relativeMain, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // Any exception from parsing, coordinates or view updates clears the flag,
                    // logs the error and shows a generic "try again" message.
                    isDataAvailable = false;
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).get_ride_details(ride_request_id, Content.getString(getApplicationContext(), Content.USER_ROLE_ID), Content.getUserLangId(getApplicationContext())),false);
    }

    /**
     * The dialog uses a separate Arabic layout. Both layouts must contain the txt_desc, txt_ok and
     * txt_cancel views, because their texts and listeners are set without null checks.
     */
    public void generateCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView;
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar"))
            dialogView = inflater.inflate(R.layout.popup_close_ar, null);
        else
            dialogView = inflater.inflate(R.layout.popup_close, null);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        TextView txtDesc, txtOk, txtCancel;

        txtDesc = (TextView) dialogView.findViewById(R.id.txt_desc);
        txtOk = (TextView) dialogView.findViewById(R.id.txt_ok);
        txtCancel = (TextView) dialogView.findViewById(R.id.txt_cancel);

        txtDesc.setText(getString(R.string.do_u_want_to_cancel_this_ride));
        txtCancel.setText(getString(R.string.no));
        txtOk.setText(getString(R.string.yes));

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Choosing yes hands the cancellation to CancelTripResonseActivity under request
                // code 2, with an empty class_name, and then dismisses the dialog. The ride is
                // only cancelled if that activity returns RESULT_OK.
                Intent intent = new Intent(RideDetailUpcomingActivity.this, CancelTripResonseActivity.class);
                intent.putExtra("ride_request_id", ride_request_id);
                intent.putExtra("class_name", "");
                startActivityForResult(intent,2);
                alertDialog.dismiss();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 is the cancel flow, and a RESULT_OK closes this screen. Request 1 is the
        // drop-off change, and a RESULT_OK reloads the ride detail. Any other result is ignored.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK)
                finish();
        }else if(requestCode == 1){
            if(resultCode == RESULT_OK)
                getRideDetail();
        }
    }

    /**
     * Passes the pickup address but only the drop-off coordinates, together with the ride id. The
     * result comes back under request code 1.
     */
    public void changeDropOffPoint(){
        Intent intent = new Intent(RideDetailUpcomingActivity.this, ChangeDropOffPointActivity.class);
        intent.putExtra("pickup_location", pickup_location);
        intent.putExtra("dropoff_location", dropoff_location);
        intent.putExtra("dropoff_lat", dropoff_lat);
        intent.putExtra("dropoff_long", dropoff_long);
        intent.putExtra("ride_request_id", ride_request_id);

        startActivityForResult(intent,1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the receiver field being unset. Otherwise the receiver registered
        // in onCreate is released here.
        if (generalBroadcast != null)
            unregisterReceiver(generalBroadcast);
    }

}
