package com.fenrofen;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.facebook.FacebookSdk;
import com.fenrofen.Services.Content;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the replacement API server runs in this process on a free port and the
 * app is pointed at it; the device has its location on and granted.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    static {
        // Host configuration: Retrofit hands its callbacks to the main thread, as on a device, only
        // on a Dalvik VM; it reads java.vm.name once, when its Platform class is first loaded.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    protected static ApiServer server;

    static {
        // As on a device, URLConnection.getContent() gives the response stream (the JDK would make an image an AWT source).
        try {
            URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection c) throws IOException {
                    return c.getInputStream();
                }
            });
        } catch (Error setOncePerJvm) {
            // already set by an earlier sandbox
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("fenrofen.base_url", "http://localhost:" + server.port() + "/");
        System.setProperty("fenrofen.maps_api_url", "http://localhost:" + server.port() + "/maps/api/");
        System.setProperty("fenrofen.linkedin_www_url", "http://localhost:" + server.port() + "/linkedin/");
        System.setProperty("fenrofen.linkedin_api_url", "http://localhost:" + server.port() + "/linkedin/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A new replacement server holding only the seed data. */
    protected static void restartServer() throws Exception {
        server.stop();
        startServer();
    }

    protected Application app;

    @Before
    public void device() throws Exception {
        app = RuntimeEnvironment.getApplication();
        device(app);
        // A process has one Application, but each test here gets a new one, and FacebookSdk keeps the first it was given.
        Field facebookContext = FacebookSdk.class.getDeclaredField("applicationContext");
        facebookContext.setAccessible(true);
        facebookContext.set(null, app);
    }

    /** A device with location on, granted and at a fixed place, as the host gives it. */
    static void device(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7128);
        here.setLongitude(-74.0060);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds or 10 s pass. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets 100 ms of the main looper's time pass, then gives other threads a moment. */
    static void idle() {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets a screen settle: its lookups in flight are answered, as a user waits before the next step. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            idle();
        }
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and returns its intent. */
    protected Intent awaitStarted() {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStarted()) != null);
        return found[0];
    }

    /** Starts the activity as the host would, from the intent the app built. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Posts a form to the replacement server, as the app, the driver's app or the back office does. */
    protected static JsonObject post(String endpoint, String... kv) {
        try {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                b.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/" + endpoint).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The user's is_premium_user as the server answers it (what LoginActivity stores). */
    protected static String premium(String userId) {
        return post("edit_profile", "user_id", userId).getAsJsonObject("data").get("is_premium_user").getAsString();
    }

    /** Whether a shown TextView on the screen has exactly this text. */
    protected static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    protected static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Types into a place field and chooses the first suggestion of its drop-down, as a user does. */
    protected static void choosePlace(AutoCompleteTextView field, String typed) {
        field.requestFocus();
        field.setText(typed);
        waitFor(() -> field.getAdapter().getCount() > 0);
        field.showDropDown();
        ListPopupWindow dropDown = ReflectionHelpers.getField(field, "mPopup");
        dropDown.getListView().measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        dropDown.getListView().layout(0, 0, 1000, dropDown.getListView().getMeasuredHeight());
        assertTrue(dropDown.performItemClick(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps a row of a list the screen watches with a RecyclerItemClickListener. */
    protected static void tapRow(RecyclerView list, int position) {
        layout(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 2000, list.getMeasuredHeight());
        return list;
    }

    /** Stores a logged-in session the way LoginActivity stores it. */
    protected void loggedIn(String userId) {
        Content.setString(app, Content.USER_ID, userId);
        Content.setString(app, Content.userLogin, "yes");
        Content.setString(app, Content.USER_LANG, "en");
        Content.setString(app, Content.USER_LANG_ID, "1");
    }
}
