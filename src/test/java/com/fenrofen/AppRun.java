package com.fenrofen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.fenrofen.Application.Activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run (README): starts the app from its launcher Splash against the API
 * server at the app's base URL, starts each screen the app opens and prints it. Not part of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTest.device(app);
        Intent intent = new Intent(app, Splash.class);
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(screen, intent).setup();
            System.out.println("screen: " + screen.getSimpleName());
            Intent next = null;
            for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
                AppTest.idle();
                next = shadowOf(app).getNextStartedActivity();
            }
            intent = next;
        }
        System.out.println("no further screen");
    }
}
