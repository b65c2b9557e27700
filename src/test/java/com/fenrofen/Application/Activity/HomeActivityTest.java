/*
 * Checks Home's navigation drawer: the profile header, the screen each entry opens, the rate-app
 * link, logout and the exit prompt on back. start seeds the display name, phone and an empty
 * last-ride id, launches Splash, then launches Home from the intent Splash starts, so Home
 * receives whatever extras Splash supplies. opens taps one entry and reduces the component of the
 * started intent to its bare class name.
 */
package com.fenrofen.Application.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenrofen.AppTest;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1: the drawer of the home screen, logged in as seed user 100 and opened from Splash. */
public class HomeActivityTest extends AppTest {

    HomeActivity home;

    void start() {
        loggedIn("100");
        Content.setString(app, Content.USER_DISPLAY_NAME, "Sam Rider");
        Content.setString(app, Content.USER_ISD_CODE, "+1");
        Content.setString(app, Content.USER_PHONE_NUM, "2125550100");
        Content.setString(app, Content.USER_S_LAST_RIDE_REQUEST_ID, "");
        launch(Splash.class, new Intent(app, Splash.class));
        home = launch(HomeActivity.class, awaitStarted());
    }

    String opens(int entry) {
        home.findViewById(entry).performClick();
        // The short class name is relative to the package, for example
        // ".Application.Activity.HelpActivity", and stripping the prefix leaves "HelpActivity".
        return awaitStarted().getComponent().getShortClassName().replace(".Application.Activity.", "");
    }

    @Test
    public void drawerShowsTheProfileAndOpensEachScreen() {
        start();
        assertEquals("Sam Rider", ((TextView) home.findViewById(R.id.txt_display_name)).getText().toString());
        // The header joins the stored ISD code and number with a space.
        assertEquals("+1 2125550100", ((TextView) home.findViewById(R.id.txt_mobile_no)).getText().toString());
        int[] entries = {R.id.txt_profile, R.id.linear_your_trips, R.id.linear_your_favourites, R.id.linear_wallet, R.id.linear_promocode,
                R.id.linear_free_rides, R.id.linear_subscriptions, R.id.linear_inbox, R.id.linear_emergency_sos, R.id.linear_help};
        String[] screens = {"PersonalProfileActivity", "YourRidesActivity", "YourFavActivity", "WalletActivity", "PromocodeActivity",
                "FreeRidesActivity", "SubscriptionHistoryActivity", "InboxActivity", "EmergencyContactActivity", "HelpActivity"};
        // The two arrays are parallel: entry i must open screens[i].
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i], opens(entries[i]));
        }
        home.findViewById(R.id.linear_rate_app).performClick();
        // Rate app starts a market intent for the app's own id, not an activity component, so its
        // data string is checked instead.
        assertEquals("market://details?id=com.fenrofen", nextStarted().getDataString());
        assertEquals("SettingsActivity", opens(R.id.linear_settings));
        // Settings is the only entry checked here that leaves Home finishing.
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        start();
        home.findViewById(R.id.linear_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.are_u_sure_u_want_to_logout), ((TextView) confirm.findViewById(R.id.txt_desc)).getText().toString());
        confirm.findViewById(R.id.txt_ok).performClick();
        Intent login = awaitStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout clears the stored user id to an empty string and sets the login flag to "no".
        assertEquals("", Content.getString(app, Content.USER_ID));
        assertEquals("no", Content.getString(app, Content.userLogin));
    }

    @Test
    public void backOnTheMapAsksBeforeLeaving() {
        start();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.are_you_sure_to_exit), ((TextView) exit.findViewById(R.id.txt_desc)).getText().toString());
        exit.findViewById(R.id.txt_ok).performClick();
        assertTrue(home.isFinishing());
        // Confirming the exit both finishes Home and moves the task to the back.
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }
}
