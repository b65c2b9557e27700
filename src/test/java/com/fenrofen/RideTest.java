package com.fenrofen;

import android.content.Intent;

import com.fenrofen.Application.Activity.RideDetailsActivity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Before;


import static org.junit.Assert.assertTrue;

/** Trips tests: a fresh server and the seed user 100 each test; rides are booked and driven through the server. */
public abstract class RideTest extends AppTest {

    @Before
    public void rider() throws Exception {
        restartServer();
        loggedIn("100");
    }

    /** Books a ride from Wall St to Times Sq for user 100, now or two hours ahead, then runs the driver's steps. */
    protected static String ride(boolean advance, String... driverSteps) throws Exception {
        String id = post("add_book_a_ride", "user_id", "100", "service_id", "1", "payment_method", "0",
                "pickup_location", "Wall St", "pickup_lat", "40.7060", "pickup_long", "-74.0088",
                "drop_off_location", "Times Sq", "dropoff_lat", "40.7580", "dropoff_long", "-73.9855",
                "ride_booking_type", advance ? "1" : "0", "pickup_date_time", "" + (System.currentTimeMillis() + 7200000))
                .getAsJsonObject("data").get("ride_request_id").getAsString();
        for (String step : driverSteps) {
            assertTrue(step, post(step, "ride_request_id", id, "fare", "20").get("status").getAsBoolean());
        }
        return id;
    }

    /** A finished ride's receipt, opened as its Past row opens it, once the total shows. */
    protected RideDetailsActivity finishedRideReceipt() throws Exception {
        String id = ride(false, "driver_accept", "driver_start_trip", "driver_finish_trip");
        RideDetailsActivity d = launch(RideDetailsActivity.class, new Intent(app, RideDetailsActivity.class)
                .putExtra("ride_request_id", id).putExtra("polyline", ""));
        waitFor(() -> shows(d, "USD 20.00"));
        return d;
    }
}
