/*
 * Checks that a new push token is always stored on the device and is also sent to the stub server
 * once a user is logged in. serverToken reads the stub server's private users map through
 * reflection to see what the server holds.
 */
package com.fenrofen.Application.FCM;

import com.fenrofen.AppTest;
import com.fenrofen.Services.Content;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;

/** A11 push token sync. */
public class PushTokenTest extends AppTest {

    /** The push token the server holds for the user. */
    private static String serverToken(String userId) {
        try {
            // users is a private field of the server instance inherited from AppTest, so it is
            // opened with setAccessible before it is read.
            Field users = ApiServer.class.getDeclaredField("users");
            users.setAccessible(true);
            JsonObject u = (JsonObject) ((Map<?, ?>) users.get(server)).get(userId);
            // Returns "" while the user has no device_token yet, so waitFor keeps polling instead
            // of throwing.
            return u.has("device_token") ? u.get("device_token").getAsString() : "";
        } catch (ReflectiveOperationException e) {
            // Wraps reflection failures so the helper needs no checked exceptions and the test
            // fails with the cause attached.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewTokenIsStoredAndSentForTheLoggedInUser() {
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        // No user is logged in yet, so only the local copy is checked.
        service.onNewToken("token-1");
        assertEquals("token-1", Content.getString(app, Content.NotificationToken));

        loggedIn("100");
        service.onNewToken("token-2");
        assertEquals("token-2", Content.getString(app, Content.NotificationToken));
        // The server update is asynchronous, so this polls until user 100's stored token becomes
        // token-2.
        waitFor(() -> "token-2".equals(serverToken("100")));
    }
}
