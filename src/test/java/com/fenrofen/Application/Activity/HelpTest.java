/*
 * Opens Help from Home's drawer and checks its topic list, the last-ride panel, the path into a
 * topic's questions and on to the details screen, and the support chat. help() launches a new Home
 * on each call and waits until the topics render, so calling it again after changing server data
 * gives a screen built from the new state. A ride for user 100 is booked and then driven to its
 * finish through direct posts to the server, after which the last-ride panel must appear.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.AppTest;
import com.fenrofen.R;

import org.junit.Test;


import zendesk.messaging.MessagingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F3 help: last ride, topics, a topic's questions, chat with support. */
public class HelpTest extends AppTest {

    private HelpActivity help() {
        HomeActivity home = launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("type", "").putExtra("ride_request_id", ""));
        home.findViewById(R.id.linear_help).performClick();
        HelpActivity h = launch(HelpActivity.class, awaitStarted());
        RecyclerView topics = h.findViewById(R.id.rcyHelpList);
        // Topics arrive after a reply, so the helper returns only once the first topic view
        // exists.
        waitFor(() -> topics.getChildCount() > 0);
        return h;
    }

    @Test
    public void topicsThenTheLastRideAndATopicsQuestions() {
        loggedIn("100");
        HelpActivity h = help();
        // Before any ride is booked, the last-ride panel stays hidden.
        assertEquals(View.GONE, h.findViewById(R.id.linear_ride_detail).getVisibility());

        String ride = post("add_book_a_ride", "user_id", "100", "service_id", "1", "pickup_lat", "40.7128", "pickup_long", "-74.006",
                "dropoff_lat", "40.75", "dropoff_long", "-73.99", "pickup_location", "Home", "drop_off_location", "Office",
                "payment_method", "0", "ride_booking_type", "0").getAsJsonObject("data").get("ride_request_id").getAsString();
        // Accept, start and finish are posted in this order to take the new ride through to its
        // finish.
        for (String step : new String[]{"driver_accept", "driver_start_trip", "driver_finish_trip"}) {
            post(step, "ride_request_id", ride);
        }
        h = help();
        assertEquals(View.VISIBLE, h.findViewById(R.id.linear_ride_detail).getVisibility());
        assertTrue(shows(h, "Office"));
        assertTrue(shows(h, "Help with a trip"));

        RecyclerView topics = h.findViewById(R.id.rcyHelpList);
        assertEquals(2, topics.getAdapter().getItemCount());
        topics.getChildAt(0).findViewById(R.id.linear_help).performClick();
        Intent questions = awaitStarted();
        // Tapping a topic must hand the last ride's id on to the questions screen.
        assertEquals(ride, questions.getStringExtra("ride_request_id"));
        ReportActivity r = launch(ReportActivity.class, questions);
        RecyclerView list = r.findViewById(R.id.rcyCancelResonlist);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(shows(r, "How do I change my card?"));
        list.getChildAt(0).findViewById(R.id.txtHelp).performClick();
        Intent more = awaitStarted();
        assertEquals(TellUsMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("I can't sign in", more.getStringExtra("Title"));
        // The details screen gets the question's title and the ishtml flag as true.
        assertTrue(more.getBooleanExtra("ishtml", false));
    }

    @Test
    public void chatOpensTheSupportChat() {
        loggedIn("100");
        help().findViewById(R.id.txt_chat_with_zemaas).performClick();
        assertEquals(MessagingActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
