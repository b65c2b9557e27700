package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.AppTest;
import com.fenrofen.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import zendesk.messaging.MessagingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F3 help: last ride, topics, a topic's questions, chat with support. */
public class HelpTest extends AppTest {

    /** A request straight to the replacement server, as the driver app or an earlier session makes it. */
    static JsonObject post(String endpoint, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/" + endpoint).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private HelpActivity help() {
        HomeActivity home = launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("type", "").putExtra("ride_request_id", ""));
        home.findViewById(R.id.linear_help).performClick();
        HelpActivity h = launch(HelpActivity.class, awaitStarted());
        RecyclerView topics = h.findViewById(R.id.rcyHelpList);
        waitFor(() -> topics.getChildCount() > 0);
        return h;
    }

    @Test
    public void topicsThenTheLastRideAndATopicsQuestions() {
        loggedIn("100");
        HelpActivity h = help();
        assertEquals(View.GONE, h.findViewById(R.id.linear_ride_detail).getVisibility());

        String ride = post("add_book_a_ride", "user_id=100&service_id=1&pickup_lat=40.7128&pickup_long=-74.006&dropoff_lat=40.75&dropoff_long=-73.99"
                + "&pickup_location=Home&drop_off_location=Office&payment_method=0&ride_booking_type=0").getAsJsonObject("data").get("ride_request_id").getAsString();
        for (String step : new String[]{"driver_accept", "driver_start_trip", "driver_finish_trip"}) {
            post(step, "ride_request_id=" + ride);
        }
        h = help();
        assertEquals(View.VISIBLE, h.findViewById(R.id.linear_ride_detail).getVisibility());
        assertTrue(ProfileTest.shows(h, "Office"));
        assertTrue(ProfileTest.shows(h, "Help with a trip"));

        RecyclerView topics = h.findViewById(R.id.rcyHelpList);
        assertEquals(2, topics.getAdapter().getItemCount());
        topics.getChildAt(0).findViewById(R.id.linear_help).performClick();
        Intent questions = awaitStarted();
        assertEquals(ride, questions.getStringExtra("ride_request_id"));
        ReportActivity r = launch(ReportActivity.class, questions);
        RecyclerView list = r.findViewById(R.id.rcyCancelResonlist);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(ProfileTest.shows(r, "How do I change my card?"));
        list.getChildAt(0).findViewById(R.id.txtHelp).performClick();
        Intent more = awaitStarted();
        assertEquals(TellUsMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("I can't sign in", more.getStringExtra("Title"));
        assertTrue(more.getBooleanExtra("ishtml", false));
    }

    @Test
    public void chatOpensTheSupportChat() {
        loggedIn("100");
        help().findViewById(R.id.txt_chat_with_zemaas).performClick();
        assertEquals(MessagingActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
