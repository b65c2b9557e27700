/*
 * Launches Splash under Robolectric and checks where it routes: a first launch goes to the wizard
 * and stores settings fetched at start, a later launch goes to Login, a stored session goes to
 * Home, no network holds on a snackbar, and a server rider version ahead of the app shows an
 * update dialog. The start helper launches Splash and waits for the activity it starts, so one
 * test can call it twice to compare launches. The last test pages the wizard's ViewPager with its
 * next button.
 */
package com.fenrofen.Application.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenrofen.AppTest;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1 start-up and A2 first-start slides. */
public class SplashTest extends AppTest {

    private Intent start() {
        launch(Splash.class, new Intent(app, Splash.class));
        return awaitStarted();
    }

    @Test
    public void firstStartOpensWizardThenLoginAndStoresSettings() {
        // First launch: the wizard opens, and the place-search settings and default latitude are
        // stored on the way.
        assertEquals(WizardActivity.class.getName(), start().getComponent().getClassName());
        assertEquals("3", Content.getString(app, Content.PLACE_SEARCH_THRESHOLD_FIRSTTIME));
        assertEquals("2", Content.getString(app, Content.PLACE_SEARCH_INTERVAL));
        assertEquals("40.7128", Content.latitude);

        // A second launch in the same test skips the wizard.
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void storedSessionOpensHome() {
        // A stored session for user 1 makes Splash skip Login.
        loggedIn("1");
        Intent home = start();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The "type" extra is present and empty, not missing.
        assertEquals("", home.getStringExtra("type"));
        // The start fetched and stored a number-masking token made for the logged-in user.
        waitFor(() -> Content.getString(app, Content.NUMBER_MASKING_TOKEN).contains("."));
        // Takes the part of the token before the first dot, Base64url-decodes it as UTF-8 JSON and
        // expects the logged-in user's id as "identity".
        String claims = Content.getString(app, Content.NUMBER_MASKING_TOKEN).split("\\.")[0];
        assertTrue(new String(Base64.getUrlDecoder().decode(claims), StandardCharsets.UTF_8).contains("\"identity\":\"1\""));
    }

    /** Splash started with no network: it stays on the offline message. */
    private Splash offline(ConnectivityManager cm) {
        // With no active network Splash shows its snackbar and starts nothing, which the helper
        // checks before going on.
        shadowOf(cm).setActiveNetworkInfo(null);
        Splash splash = launch(Splash.class, new Intent(app, Splash.class));
        waitFor(() -> splash.snackbar != null && splash.snackbar.isShown());
        assertNull(nextStarted());
        // The network comes back only after the offline state is confirmed, so the snackbar's
        // retry is what moves the app on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true));
        return splash;
    }

    @Test
    public void offlineShowsRetryThatGoesOnOnceOnline() {
        Splash splash = offline((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        View action = splash.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action);
        action.performClick();
        // No session and a first start, so retry leads to the wizard.
        assertEquals(WizardActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void relaunchAfterUpdateOpensLogin() {
        Content.setUserView(app);
        // The app is at version 20 (see below), so a server release of 21 makes Splash show the
        // update dialog instead of routing.
        server.releaseRiderVersion(21);
        launch(Splash.class, new Intent(app, Splash.class));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_btn_update) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_btn_update).performClick();
        // The update button fires an ACTION_VIEW intent rather than opening a screen of the app.
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        server.releaseRiderVersion(20); // the store installed it: app and server agree again
        // With app and server versions equal again, a new launch routes normally and opens Login.
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void wizardPagesThroughTheSlidesToLogin() {
        WizardActivity wizard = launch(WizardActivity.class, new Intent(app, WizardActivity.class));
        ViewPager pager = wizard.findViewById(R.id.view_pager);
        TextView next = wizard.findViewById(R.id.txt_next);
        // Three slides: two taps reach index 2, where the button reads "done", and a third tap
        // leaves for Login.
        assertEquals(3, pager.getAdapter().getCount());
        next.performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(app.getString(R.string.done), next.getText().toString());
        next.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
