/*
 * Fills a read-only driver and ride card straight from string extras of the launching intent, with
 * no server request of its own. The fare is prefixed with the user's stored currency rather than
 * one taken from the extras. Only the ride_request_id extra is passed on, to the reviews screen,
 * and the back arrow just closes this one.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.View.CircleImageView;

/**
 * The driver of an upcoming ride and the ride itself, from the extras RideDetailUpcomingActivity
 * gives; the reviews line opens the driver's reviews.
 */
public class DriverDetailActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_detail);
        // Registering this screen in MaasRide.activity here and again in onResume keeps MaasRide's
        // dialogs, such as showRejectDialog, on whichever screen is in front.
        MaasRide.setContext(this);
        // Declared final because the reviews click listener reads ride_request_id from it later,
        // at the time of the tap.
        final Intent in = getIntent();
        // The photo is only requested when Content.isEmpty reports the extra non-empty; otherwise
        // the image view is left as the layout set it.
        if (!Content.isEmpty(in.getStringExtra("profile_image"))) {
            Content.loadS3Img((CircleImageView) findViewById(R.id.img_driver), in.getStringExtra("profile_image"), this);
        }
        ((TextView) findViewById(R.id.txt_driver_name)).setText(in.getStringExtra("display_name"));
        ((TextView) findViewById(R.id.txt_driver_rate)).setText(in.getStringExtra("rating"));
        ((TextView) findViewById(R.id.txt_car_name)).setText(in.getStringExtra("brand_name") + " " + in.getStringExtra("model_name"));
        ((TextView) findViewById(R.id.txt_mobile_no)).setText(in.getStringExtra("isd_code") + " " + in.getStringExtra("mobile_no"));
        ((TextView) findViewById(R.id.txt_total_trips)).setText(in.getStringExtra("total_trips"));
        ((TextView) findViewById(R.id.txt_review_count)).setText(in.getStringExtra("total_review"));
        ((TextView) findViewById(R.id.txt_pick_up_value)).setText(in.getStringExtra("pickup_location"));
        ((TextView) findViewById(R.id.txt_drop_off_value)).setText(in.getStringExtra("dropoff_location"));
        ((TextView) findViewById(R.id.txt_payment_value)).setText(Content.getString(getApplicationContext(), Content.USER_CURRENCY) + " " + in.getStringExtra("approx_fare_amt"));
        ((TextView) findViewById(R.id.txt_eta)).setText(in.getStringExtra("eta_time"));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The reviews row hands on nothing but ride_request_id, so the reviews screen must find
        // the driver from the ride alone.
        findViewById(R.id.linear_reviews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DriverDetailActivity.this, DriverReviewDetailActivity.class).putExtra("ride_request_id", in.getStringExtra("ride_request_id")));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering on resume matters when a screen opened from here closes and this one
        // returns to the front.
        MaasRide.setContext(this);
    }
}
