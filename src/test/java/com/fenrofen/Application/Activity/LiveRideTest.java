/*
 * Follows a booked ride into the live-ride screen. The tests drive it by posting driver steps to
 * the test server and handing the resulting pushes to the app's messaging service, which then
 * starts the screens the tests wait for. home chains these steps: it launches Home, posts the
 * given steps, delivers the pushes, then skips started intents until the live-ride one appears and
 * wraps it in a controller. The tests cover stops added with and without a member, a driver's
 * refusal, a cancellation, the status text for each driver step, and the rating screen at the end.
 */
package com.fenrofen.Application.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.FCM.MyFcmListenerService;
import com.fenrofen.R;
import com.fenrofen.RideTest;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C5 track a ride: pushes route into the live ride, its state and driver, stops, driver reviews. */
@Config(qualifiers = "h1000dp")
public class LiveRideTest extends RideTest {

    /** Hands the pushes the driver's steps sent to the app's messaging service, as the host does. */
    private void deliverPushes() {
        // A new service is created per call; each push taken for user 100 has its data map wrapped
        // as a RemoteMessage and passed in directly.
        MyFcmListenerService fcm = Robolectric.buildService(MyFcmListenerService.class).create().get();
        for (Map<String, String> m : server.takePushes("100")) {
            fcm.onMessageReceived(new RemoteMessage.Builder("x").setData(m).build());
        }
    }

    private Intent started(Class<?> type) {
        Intent i;
        do {
            // Intents for other activities are discarded until one for the wanted class is
            // started.
            i = awaitStarted();
        } while (!i.getComponent().getClassName().equals(type.getName()));
        return i;
    }

    private ActivityController<NewOnRidePickUpActivity> home(String id, String... driverSteps) throws Exception {
        launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("type", "").putExtra("ride_request_id", ""));
        for (String step : driverSteps) {
            post(step, "ride_request_id", id);
        }
        deliverPushes();
        // Kept as a controller so tests can pause, resume and deliver new intents to the same
        // screen.
        return Robolectric.buildActivity(NewOnRidePickUpActivity.class, started(NewOnRidePickUpActivity.class)).setup();
    }

    @Test
    public void liveRideShowsDriverAndAddsListsAndCancelsStops() throws Exception {
        String id = ride(false);
        ActivityController<NewOnRidePickUpActivity> c = home(id, "driver_accept");
        NewOnRidePickUpActivity live = c.get();
        waitFor(() -> shows(live, "James Carter"));
        assertTrue(shows(live, "Your driver is on the way"));

        // Two single stops are added in order, and the server must hold them in that order with
        // the chosen coordinates.
        for (String typed : new String[]{"brooklyn", "Empire"}) {
            live.findViewById(R.id.txt_add_stop).performClick();
            AddStopActivity stop = launch(AddStopActivity.class, nextStarted());
            settle();
            choosePlace(stop.txtStopPoint, typed);
            waitFor(() -> stop.isSet);
            stop.findViewById(R.id.txt_btn_add_stop).performClick();
            waitFor(() -> shows(stop, "Your stop request has been sent to the driver."));
        }
        JsonArray held = post("view_all_stop", "ride_request_id", id).getAsJsonArray("data");
        assertEquals("40.7061 -73.9969", held.get(0).getAsJsonObject().get("pickup_lat").getAsString() + " " + held.get(0).getAsJsonObject().get("pickup_long").getAsString());
        assertEquals("40.7484 -73.9857", held.get(1).getAsJsonObject().get("pickup_lat").getAsString() + " " + held.get(1).getAsJsonObject().get("pickup_long").getAsString());

        live.findViewById(R.id.txt_add_stop_wid_member).performClick();
        AddStopWithMemberActivity member = launch(AddStopWithMemberActivity.class, nextStarted());
        settle();
        touch(member.txtPickUpValue);
        choosePlace(member.txtPickUpValue, "Times");
        waitFor(() -> member.isSet);
        touch(member.txtDropOffValue);
        // A one-element array lets the observer, defined inside a method, signal back to the
        // waiting lambda.
        boolean[] none = {false};
        member.txtDropOffValue.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                none[0] = true;
            }
        });
        // A query with no matches must leave the adapter empty; the observer fires when the
        // adapter reports invalidated.
        member.txtDropOffValue.setText("Nowhere");
        waitFor(() -> none[0]);
        assertEquals(0, member.txtDropOffValue.getAdapter().getCount());
        // With no place chosen for drop-off, adding is refused with the enter-valid-location
        // error.
        member.findViewById(R.id.txt_btn_add_stop).performClick();
        assertEquals(app.getString(R.string.enter_valid_location), member.txtDropOffValue.getError().toString());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        choosePlace(member.txtDropOffValue, "Central");
        waitFor(() -> member.isSet);
        member.findViewById(R.id.txt_btn_add_stop).performClick();
        waitFor(() -> shows(member, "Your stop request has been sent to the driver."));
        // The snackbar's action must close the screen with RESULT_OK.
        member.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
        JsonObject withMember = post("view_all_stop", "ride_request_id", id).getAsJsonArray("data").get(2).getAsJsonObject();
        // The third stop's pickup latitude comes from Times and its drop-off latitude from
        // Central.
        assertEquals("40.758 40.7829", withMember.get("pickup_lat").getAsString() + " " + withMember.get("dropoff_lat").getAsString());

        // Cycling the controller is what the test relies on to make the live screen list all three
        // stops.
        c.pause().resume();
        RecyclerView stops = live.findViewById(R.id.recycler_view);
        waitFor(() -> stops.getAdapter() != null && stops.getAdapter().getItemCount() == 3);
        String memberStop = withMember.get("ride_stop_id").getAsString();
        // accept "0" answers the member stop as refused, and the delivered push must show the
        // refusal text.
        post("driver_answer_stop", "ride_request_id", id, "ride_stop_id", memberStop, "accept", "0");
        deliverPushes();
        waitFor(() -> shows(live, "Your driver can not make this stop.") && shows(live, app.getString(R.string.reject)));

        // Cancelling the first row's stop and confirming leaves two stops on the server.
        stops.getChildAt(0).findViewById(R.id.txt_btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        waitFor(() -> shows(live, "Your stop has been cancelled."));
        assertEquals(2, post("view_all_stop", "ride_request_id", id).getAsJsonArray("data").size());

        live.findViewById(R.id.relative_driver_detail).performClick();
        Intent reviews = nextStarted();
        assertEquals(DriverReviewDetailActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals(id, reviews.getStringExtra("ride_request_id"));
    }

    @Test
    public void eachDriverStepMovesTheLiveRideOnAndTheEndClosesIt() throws Exception {
        // The ride is already accepted before Home opens, so home only needs to post
        // driver_arrived.
        String id = ride(false, "driver_accept");
        ActivityController<NewOnRidePickUpActivity> c = home(id, "driver_arrived");
        waitFor(() -> shows(c.get(), "Your driver is at the pickup point"));
        String[][] steps = {{"driver_start_trip", "On your trip"}, {"driver_at_drop_point", "At your drop-off point"}};
        for (String[] step : steps) {
            post(step[0], "ride_request_id", id);
            deliverPushes();
            // Each step's push starts the live-ride screen again; that intent goes to the existing
            // controller through newIntent, so c.get() stays the same activity.
            c.newIntent(started(NewOnRidePickUpActivity.class)).resume();
            waitFor(() -> shows(c.get(), step[1]));
        }
        // Finishing with fare 20 must start the rating screen for this ride, and the live screen
        // then finishes once it is resumed.
        post("driver_finish_trip", "ride_request_id", id, "fare", "20");
        deliverPushes();
        assertEquals(id, started(DriverRateActivity.class).getStringExtra("ride_request_id"));
        c.pause().resume();
        waitFor(c.get()::isFinishing);
    }
}
