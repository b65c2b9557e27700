/*
 * Drives the push-message service under Robolectric and then checks what the app did: the posted
 * notifications, stored content, dialogs and the screens it started. deliver builds a data map
 * from fixed defaults plus any override pairs and hands it to a newly created service. tap finds
 * the posted notification whose title matches and returns the Intent behind its tap. The setup
 * zeroes a static counter on MaasRide, clears the kept message and logs in user 100, so each test
 * starts with no message kept and no screen launched.
 */
package com.fenrofen.Application.FCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenrofen.AppTest;
import com.fenrofen.Application.Activity.HomeActivity;
import com.fenrofen.Application.Activity.LoginActivity;
import com.fenrofen.Application.Activity.NewOnRidePickUpActivity;
import com.fenrofen.Application.Activity.Splash;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F5 push messages, delivered to the service as the host delivers them, and Home's routing of them. */
public class MyFcmListenerServiceTest extends AppTest {

    @Before
    public void noScreenStarted() throws Exception {
        // The counter is read and written through reflection, and set(null, 0) works only because
        // the field is static. Without this reset, screens launched by an earlier test in the same
        // JVM would still be counted.
        Field started = MaasRide.class.getDeclaredField("startedActivities");
        started.setAccessible(true);
        started.set(null, 0);
        // Clears the static kept message so a background delivery in an earlier test cannot
        // satisfy or break this test's null and optString checks.
        Content.LATEST_NOTIFY_OBJECT = null;
        loggedIn("100");
    }

    /**
     * The title always equals the type, so tap(type) finds the notification. The ride id defaults
     * to "7", which later assertions expect. Override pairs must come as key then value; an odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    private void deliver(String type, String... more) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", type);
        data.put("message", "About your ride");
        data.put("android_channel_id", "rides");
        data.put("ride_request_id", "7");
        // Steps by two and puts each pair over the defaults. For example, ("message", "Service
        // resumes at 6") replaces "About your ride".
        for (int i = 0; i < more.length; i += 2) {
            data.put(more[i], more[i + 1]);
        }
        // Each call builds and creates a new service and calls onMessageReceived directly on the
        // test thread. The "x" passed to the Builder is only the message's destination.
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage.Builder("x").setData(data).build());
    }

    /** The screen a tap on the notification with this title opens. */
    private Intent tap(String title) {
        // The first notification whose EXTRA_TITLE matches wins. A miss returns null, and a caller
        // that dereferences it fails with NullPointerException. getSavedIntent unwraps the
        // PendingIntent set as contentIntent.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        return null;
    }

    @Test
    public void inTheForegroundTheOpenHomeShowsTheMessage() {
        // Launching Home with empty type and ride id extras makes the app count as open, so the
        // message goes to a dialog instead of being kept.
        launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("type", "").putExtra("ride_request_id", ""));
        deliver("admin_send_notification", "message", "Service resumes at 6");
        // The dialog appears asynchronously, so this polls for it and for its description view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_desc) != null);
        assertEquals("Service resumes at 6", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_desc)).getText().toString());
        // A notification is still posted in the foreground, and its tap carries the type.
        assertEquals("admin_send_notification", tap("admin_send_notification").getStringExtra("type"));
        assertNull(Content.LATEST_NOTIFY_OBJECT);
    }

    @Test
    public void inTheBackgroundItIsKeptAndTheTapOpensTheRide() {
        // No screen is open here, so the message is kept in LATEST_NOTIFY_OBJECT for Home to pick
        // up later.
        deliver("driver_on_the_way");
        assertEquals("driver_on_the_way", Content.LATEST_NOTIFY_OBJECT.optString("type"));
        launch(HomeActivity.class, tap("driver_on_the_way"));
        // Home, opened from the notification's Intent, starts the pickup screen. ride_status "4"
        // is what driver_on_the_way maps to, and "7" comes from deliver's default.
        Intent ride = awaitStarted();
        assertEquals(NewOnRidePickUpActivity.class.getName(), ride.getComponent().getClassName());
        assertEquals("4", ride.getStringExtra("ride_status"));
        assertEquals("7", ride.getStringExtra("ride_request_id"));
        assertNull(Content.LATEST_NOTIFY_OBJECT);
    }

    @Test
    public void eachTypeOpensItsScreen() {
        // Pairs of message type and the simple class name its tap should open. A type not in the
        // routing falls back to Splash. help_id is sent with every message because help_message
        // needs it.
        String[][] types = {{"start_trip", "HomeActivity"}, {"cancel_ride", "HomeActivity"}, {"end_trip_rider", "HomeActivity"},
                {"surge_area_rider", "HomeActivity"}, {"auto_cancel_ride", "HomeActivity"}, {"help_message", "ViewAllCommentsActivity"},
                {"something_new", "Splash"}};
        for (String[] t : types) {
            deliver(t[0], "help_id", "12");
            Intent open = tap(t[0]);
            // endsWith("." + name) matches the simple class name whatever the package is. The type
            // is the failure message.
            assertTrue(t[0], open.getComponent().getClassName().endsWith("." + t[1]));
        }
        // After the loop the stored last ride id is the default "7" and the searching ride id is
        // reset to "-1".
        assertEquals("7", Content.getString(app, Content.USER_S_LAST_RIDE_REQUEST_ID));
        assertEquals("-1", Content.getString(app, Content.SEARCHING_RIDE_REQUEST_ID));
    }

    @Test
    public void deletedInactiveOrElsewhereLoggedInUsersAreSentToLogin() {
        for (String type : new String[]{"user_deleted", "user_inactive", "another_login"}) {
            // Logs in again on each pass, because the previous pass cleared USER_ID.
            loggedIn("100");
            deliver(type);
            assertEquals("", Content.getString(app, Content.USER_ID));
            Intent login = nextStarted();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // The login screen clears the task, so Back cannot return to a logged-in screen.
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertEquals(Splash.class.getName(), tap(type).getComponent().getClassName());
        }
    }
}
