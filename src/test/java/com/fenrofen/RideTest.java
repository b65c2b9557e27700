package com.fenrofen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;

/** Trips tests: a fresh server and the seed user 100 each test; rides are booked and driven through the server. */
public abstract class RideTest extends AppTest {

    @Before
    public void rider() throws Exception {
        server.stop();
        startServer();
        loggedIn("100");
    }

    /** Posts a form to the server, as the app and the driver app do. */
    protected static JsonObject post(String endpoint, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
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

    /** True once a view of the activity (snackbars included) shows the text. */
    protected static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    private static boolean find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (find(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
