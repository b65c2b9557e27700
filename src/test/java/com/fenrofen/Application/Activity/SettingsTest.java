/*
 * Opens settings from Home for user 100 and checks that the language and notification choices are
 * stored locally and on the server. settings() reaches the screen by Home's drawer entry, as a
 * user would, each time it is called. A test that cuts the network or stops the server restores
 * it, and english() resets the language after every test because the locale is set on the shared
 * app.
 */
package com.fenrofen.Application.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.fenrofen.AppTest;
import com.fenrofen.ConstantData;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** F2 settings: language and notifications. */
public class SettingsTest extends AppTest {

    @After
    public void english() {
        // Arabic chosen in one test would otherwise stay as the app's language for the next.
        Content.setAppLang(app, "en");
        ConstantData.LANGUAGE = "";
    }

    private SettingsActivity settings() {
        HomeActivity home = launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("type", "").putExtra("ride_request_id", ""));
        home.findViewById(R.id.linear_settings).performClick();
        return launch(SettingsActivity.class, awaitStarted());
    }

    @Test
    public void arabicIsSavedAndHomeComesBackInArabic() {
        loggedIn("100");
        SettingsActivity s = settings();
        s.findViewById(R.id.radio_ar).performClick();
        // Arabic is stored as language id "2", the app locale becomes ar, and the same id reaches
        // the server's profile.
        assertEquals("2", Content.getUserLangId(app));
        assertEquals("ar", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        waitFor(() -> post("edit_profile", "user_id", "100").toString().contains("\"lang_id\":\"2\""));

        s.findViewById(R.id.img_back).performClick();
        HomeActivity home = launch(HomeActivity.class, awaitStarted());
        assertEquals(View.VISIBLE, home.findViewById(R.id.right_drawer_img).getVisibility());
    }

    @Test
    public void notificationsOffIsKeptForTheNextVisit() throws Exception {
        loggedIn("100");
        settings().findViewById(R.id.linear_switch).performClick();
        waitFor(() -> Content.getString(app, Content.USER_NOTIFY_SETTING).equals("0"));
        SettingsActivity s = settings();
        ImageView icon = s.findViewById(R.id.img_switch_notification);
        // A new visit to settings shows the switch off from the stored "0".
        assertEquals(R.drawable.ic_switch_unselected, shadowOf(icon.getDrawable()).getCreatedFromResId());

        server.stop();
        try {
            s.findViewById(R.id.linear_switch).performClick();
            // The icon flips on as soon as it is tapped, then flips back off when the request to
            // the stopped server fails, leaving "0" stored.
            assertEquals(R.drawable.ic_switch_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());
            waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_switch_unselected);
            assertEquals("0", Content.getString(app, Content.USER_NOTIFY_SETTING));
        } finally {
            restartServer();
        }
    }

    @Test
    public void offlineLanguageChoiceIsNotStored() {
        loggedIn("100");
        SettingsActivity s = settings();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        s.findViewById(R.id.radio_fr).performClick();
        // With no active network the choice is refused, and the stored language stays "en".
        waitFor(() -> shows(s, app.getString(R.string.sorry_plz_try_again)));
        assertEquals("en", Content.getUserLangName(app));
    }
}
