/*
 * Walks the rider's booking flow on Home's map screen against a restarted stub server and an
 * emptied Firebase database. The setup also resets MapFragment's static flags and saves two
 * favourite places. start writes a stored session and launches Splash, then launches Home from the
 * Intent Splash started and waits for the map, both favourites and a pickup address. The helpers
 * follow the screen's order: pickPlaces, then price, then confirm, then book. Each waits for the
 * result of its step before the next one runs. The assertions check the screen's text, map markers
 * and polylines, and the server's state read back through post.
 */
package com.fenrofen.Application.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.AppTest;
import com.fenrofen.Application.Activity.ChangeNumberForRideActivity;
import com.fenrofen.Application.Activity.DriverRateActivity;
import com.fenrofen.Application.Activity.HomeActivity;
import com.fenrofen.Application.Activity.Splash;
import com.fenrofen.Application.Activity.WalletActivity;
import com.fenrofen.Application.Activity.YourRidesActivity;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The booking screen (B2 to B14), reached from Splash with a stored session, against a fresh server each test. */
public class MapFragmentTest extends AppTest {

    /**
     * Set by start; they stay null in tests that launch Home directly.
     */
    HomeActivity home;
    MapFragment map;
    /**
     * Filled by the getMapAsync callback, which is why start waits for it to become non-null.
     */
    GoogleMap googleMap;

    @Before
    public void freshServer() throws Exception {
        // Server data from an earlier test would otherwise leak in, such as rides, favourites and
        // subscriptions.
        restartServer();
        // Clears the whole database so driver nodes written by an earlier test do not appear as
        // cars.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        // These statics outlive each activity and test in the same JVM, so they are put back to
        // their starting values here.
        MapFragment.isEditMode = false;
        MapFragment.poolItem = null;
        MapFragment.advanceClickPerformOrNot = true;
        // Office is added first and Bank second. pickPlaces relies on this order when it taps rows
        // 0 and 1, and start waits for exactly two favourites.
        post("add_favorite_location", "user_id", "100", "location_title", "Office", "location", "350 5th Ave, New York",
                "location_lat", "40.7484", "location_long", "-73.9857", "lang_id", "1");
        post("add_favorite_location", "user_id", "100", "location_title", "Bank", "location", "1 Wall St, New York",
                "location_lat", "40.7069", "location_long", "-74.0113", "lang_id", "1");
    }

    /** A ride of user 100 booked now, then moved on by the driver's steps. */
    static String ride(String... driverSteps) throws Exception {
        // ride_booking_type "0" books for now. The server's data object carries the new
        // ride_request_id.
        String id = post("add_book_a_ride", "user_id", "100", "service_id", "1", "ride_booking_type", "0", "pickup_lat", "40.7484",
                "pickup_long", "-73.9857", "dropoff_lat", "40.7069", "dropoff_long", "-74.0113").getAsJsonObject("data").get("ride_request_id").getAsString();
        // Posts each driver step in the order given. For example, driver_accept,
        // driver_start_trip, driver_finish_trip leaves a finished ride.
        for (String step : driverSteps) {
            post(step, "ride_request_id", id);
        }
        return id;
    }

    static JsonObject details(String rideId) throws Exception {
        return post("get_ride_details", "user_id", "100", "ride_request_id", rideId).getAsJsonObject("data");
    }

    /** Logged in as seed user 100 the way LoginActivity stores it; Splash then opens Home with its map. */
    void start() {
        loggedIn("100");
        // Key and value pairs written in order by the loop below. The last ride id "-1" and
        // IS_ALERT_SHOW "true" leave the rating prompt free to appear.
        String[] session = {Content.USER_ROLE_ID, "4", Content.USER_DISPLAY_NAME, "Sam Rider", Content.USER_ISD_CODE, "+1",
                Content.USER_PHONE_NUM, "2125550100", Content.USER_PAYMENT_METHOD, "0",
                Content.FIREBASE_EMAIL, "rider100@rideshare-db.example", Content.FIREBASE_PASSWORD, "rider-100",
                Content.USER_S_LAST_RIDE_REQUEST_ID, "-1", Content.IS_ALERT_SHOW, "true"};
        for (int i = 0; i < session.length; i += 2) {
            Content.setString(app, session[i], session[i + 1]);
        }
        // Stored before Splash launches, so a subscription bought on the server earlier in a test
        // is already reflected.
        Content.setString(app, Content.IS_PREMIUM_USER, premium("100"));
        launch(Splash.class, new Intent(app, Splash.class));
        // awaitStarted returns the Intent Splash started, and Home is launched from it.
        home = launch(HomeActivity.class, awaitStarted());
        map = (MapFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame);
        ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap = m);
        // Polls until the map is ready, both saved places have loaded and the pickup field holds
        // an address. Only then can the fields be used.
        waitFor(() -> googleMap != null && MapFragment.favList.size() == 2 && MapFragment.txtPickUpValue.length() > 0);
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** B3: Office as pickup and Bank as drop-off from the saved-places popup. */
    void pickPlaces() {
        // Touching the pickup field opens the saved-places list. Row 0 is Office.
        touch(MapFragment.txtPickUpValue);
        tapRow(map.recyclerView, 0);
        // isSet turns true once the chosen place has been applied to the field.
        waitFor(() -> map.isSet);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // past a double tap's timeout
        touch(MapFragment.txtDropOffValue);
        tapRow(map.recyclerView, 1);
        waitFor(() -> map.isSet);
    }

    /** B5: Done, then the service list (Economy, Premium, Pool). */
    RecyclerView price() {
        // The adapter is cleared first so the wait only passes once Done sets a new one. Otherwise
        // an adapter left by an earlier price call would pass the wait at once.
        RecyclerView services = home.findViewById(R.id.horizontal_recycler_view);
        services.setAdapter(null);
        home.findViewById(R.id.btn_done).performClick();
        waitFor(() -> services.getAdapter() != null);
        return services;
    }

    /** B6 and B10: a service chosen, then Confirm opens the summary sheet. */
    void confirm(int row) {
        // Row indexes follow the service list order, so 0 is Economy and 2 is Pool.
        tapRow(home.findViewById(R.id.horizontal_recycler_view), row);
        home.findViewById(R.id.btn_confirm_booking).performClick();
        waitFor(() -> map.sheetCnfmBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
    }

    /** B11: Book, then the server's answer in the snackbar. */
    void book(String message) {
        home.findViewById(R.id.btn_book_ride).performClick();
        // The snackbar is a static on HomeActivity. Polling covers both its creation and the
        // server's message arriving.
        waitFor(() -> HomeActivity.snackbar != null && shows(HomeActivity.snackbar.getView(), message));
    }

    List<Marker> cars() {
        List<Marker> cars = new ArrayList<>();
        for (Marker m : googleMap.getMarkers()) {
            // Driver cars are the markers titled "asd". The pickup and drop-off markers are left
            // out.
            if ("asd".equals(m.getTitle())) {
                cars.add(m);
            }
        }
        return cars;
    }

    @Test
    public void savedPlacesFillBothFieldsAndDonePricesTheServices() {
        start();
        // Pressing Done before a drop-off is chosen puts an error on the drop-off field instead of
        // pricing.
        home.findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.enter_valid_location), MapFragment.txtDropOffValue.getError().toString());
        pickPlaces();
        assertEquals("350 5th Ave, New York", MapFragment.txtPickUpValue.getText().toString());
        assertEquals("1 Wall St, New York", MapFragment.txtDropOffValue.getText().toString());
        waitFor(() -> map.sheetBtnDoneBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED);

        RecyclerView services = price();
        assertEquals(3, services.getAdapter().getItemCount());
        assertEquals("USD", Content.getString(app, Content.USER_CURRENCY));
        assertEquals("8 min", text(R.id.txt_eta_value));
        // Only the pickup and drop-off markers are on the map, since no drivers are in the
        // database.
        assertEquals(2, googleMap.getMarkers().size());
        assertTrue(shows(layout(services), "11.16") && shows(services, "19.26") && shows(services, "7.1"));
    }

    @Test
    public void typedPlacesAreOfferedChosenPricedAndBookedAlongTheirRoute() throws Exception {
        start();
        touch(MapFragment.txtPickUpValue);
        // Types "Times" into the pickup field and picks the suggestion. The camera then moves to
        // the chosen place's coordinates.
        choosePlace(MapFragment.txtPickUpValue, "Times");
        waitFor(() -> map.isSet);
        assertEquals("Times Square, Manhattan, New York, NY 10036, USA", MapFragment.txtPickUpValue.getText().toString());
        assertEquals(new LatLng(40.758, -73.9855), googleMap.getCameraPosition().target);
        // Same 400 ms idle as in pickPlaces, so the second touch is not taken as a double tap.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        touch(MapFragment.txtDropOffValue);
        choosePlace(MapFragment.txtDropOffValue, "central");
        waitFor(() -> map.isSet);
        assertEquals("Central Park, New York, NY 10024, USA", MapFragment.txtDropOffValue.getText().toString());

        price();
        // The route arrives asynchronously. confirm needs it, and the route then has 4 points
        // drawn as one polyline.
        waitFor(() -> map.points != null);
        confirm(0);
        assertEquals(4, map.points.size());
        assertEquals(1, googleMap.getPolylines().size());
        book("Your ride request has been sent to nearby drivers.");
        // After booking, the new ride's id is stored as the searching ride. Its server copy holds
        // the typed places' coordinates.
        JsonObject ride = details(Content.getString(app, Content.SEARCHING_RIDE_REQUEST_ID));
        assertEquals("40.758,-73.9855,40.7829,-73.9654", ride.get("pickup_lat").getAsString() + "," + ride.get("pickup_long").getAsString()
                + "," + ride.get("dropoff_lat").getAsString() + "," + ride.get("dropoff_long").getAsString());
    }

    @Test
    public void movingTheMapAsksForTheAddressOfTheNewCentreAndOfflineOffersARetry() {
        start();
        // The address start's wait filled in before any camera move.
        assertEquals("City Hall, 260 Broadway, New York, NY 10007, USA", MapFragment.txtPickUpValue.getText().toString());
        // Moving the camera asks for the address of the new centre. While the pickup field is
        // active, that address goes into the pickup field.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.757, -73.986), 12));
        waitFor(() -> MapFragment.txtPickUpValue.getText().toString().startsWith("Times Square"));
        // Once the drop-off field is touched, camera moves fill only the drop-off field, and the
        // pickup keeps Times Square.
        touch(MapFragment.txtDropOffValue);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.78, -73.96), 12));
        waitFor(() -> MapFragment.txtDropOffValue.getText().toString().startsWith("Central Park"));
        assertTrue(MapFragment.txtPickUpValue.getText().toString().startsWith("Times Square"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself offline. The next camera move then shows
        // the enable-internet dialog instead of looking up an address.
        shadowOf(cm).setActiveNetworkInfo(null);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.73, -74.0), 12));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok) != null);
        assertEquals(app.getString(R.string.plz_enable_internet), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_desc)).getText().toString());
    }

    @Test
    public void offlineStartShowsRetrySnackbar() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Goes offline before Home launches, so Home's first load shows the retry snackbar.
        shadowOf(cm).setActiveNetworkInfo(null);
        loggedIn("100");
        home = launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("type", "").putExtra("ride_request_id", ""));
        waitFor(() -> HomeActivity.snackbar.isShown());
        assertTrue(shows(HomeActivity.snackbar.getView(), app.getString(R.string.plz_enable_internet)));
    }

    /** B2: the prompt for the last finished ride, which has no rating yet. */
    Dialog ratingPrompt() {
        start();
        // The prompt appears once Home has loaded the last ride, so this polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void lastUnratedRideOpensRating() throws Exception {
        // The three driver steps leave a finished, unrated ride for the prompt to find.
        String id = ride("driver_accept", "driver_start_trip", "driver_finish_trip");
        Dialog prompt = ratingPrompt();
        assertTrue(((TextView) prompt.findViewById(R.id.txt_desc)).getText().toString().contains("James Carter"));
        // OK opens the rating screen for that same ride.
        prompt.findViewById(R.id.txt_ok).performClick();
        Intent rate = nextStarted();
        assertEquals(DriverRateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(id, rate.getStringExtra("ride_request_id"));
    }

    @Test
    public void cancelledRatingPromptIsNotShownAgain() throws Exception {
        ride("driver_accept", "driver_start_trip", "driver_finish_trip");
        ratingPrompt().findViewById(R.id.txt_cancel).performClick();
        // Cancelling stores IS_ALERT_SHOW as "false".
        assertEquals("false", Content.getString(app, Content.IS_ALERT_SHOW));
        // Resets the dialog record so the null check below only sees dialogs from the relaunch.
        ShadowDialog.reset();
        launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("type", "").putExtra("ride_request_id", ""));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void choosingAServiceShowsItsDetailsAndPoolSeatsChangeTheFare() {
        start();
        pickPlaces();
        RecyclerView services = price();
        // Row 1, the Premium service, swaps in its own ETA, capacity and fare calculation id.
        tapRow(services, 1);
        assertEquals("4 min", text(R.id.txt_eta_value));
        assertEquals("4 " + app.getString(R.string.people), text(R.id.txt_capacity_value));
        assertEquals("b112", map.business_fare_calculation_id);

        tapRow(services, 2);
        // Choosing Pool shows the seat panel, and the route polyline stays at one.
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_pool).getVisibility());
        assertEquals(1, googleMap.getPolylines().size());
        home.findViewById(R.id.img_plus).performClick();
        home.findViewById(R.id.img_plus).performClick();
        // Two taps on plus show 2 seats, and the fare is repriced to USD 8.1 against 7.1 for one
        // seat.
        assertEquals("2", text(R.id.txt_pool_seat));
        confirm(2);
        assertEquals("USD 8.1", text(R.id.txt_fare_amount_value));
        home.findViewById(R.id.btn_cancel).performClick();
        // Cancelling the sheet and tapping minus brings the seats back to 1 and the fare back to
        // 7.1.
        home.findViewById(R.id.img_minus).performClick();
        assertEquals("1", text(R.id.txt_pool_seat));
        assertTrue(shows(layout(services), "7.1"));
    }

    @Test
    public void scheduledRideIsPricedAndStoredForLater() throws Exception {
        start();
        pickPlaces();
        price();
        // The schedule button shows the date and time panel.
        home.findViewById(R.id.linear_btn_time_schedule).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_schedule).getVisibility());

        home.findViewById(R.id.linear_advance_date).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((AlertDialog) date).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(R.id.txt_advance_date).length() > 0);
        SimpleDateFormat shown = new SimpleDateFormat("hh:mm a");
        // The expected earliest time is now plus 35 minutes, for example 10:00 gives 10:35 AM. It
        // is formatted again in the assertion in case the minute rolls over during the wait.
        String earliest = shown.format(System.currentTimeMillis() + 35 * 60000);
        home.findViewById(R.id.linear_advance_time).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != date);
        RecyclerView services = home.findViewById(R.id.horizontal_recycler_view);
        // Cleared so the wait below sees the list that is repriced for the chosen time.
        services.setAdapter(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> services.getAdapter() != null);
        assertTrue(text(R.id.txt_advance_time).equals(earliest) || text(R.id.txt_advance_time).equals(shown.format(System.currentTimeMillis() + 35 * 60000)));
        // The scheduled list has 2 services, against 3 when booking now.
        assertEquals(2, services.getAdapter().getItemCount());

        confirm(0);
        book("Your ride has been scheduled.");
        // In Arabic the tabs run the other way: OK opens Upcoming at position 0.
        Content.setString(app, Content.USER_LANG, "ar");
        HomeActivity.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Follows on from the comment above: the snackbar action opens Your Rides with position 0.
        assertEquals(0, nextStarted().getIntExtra("position", -1));
        JsonObject ride = post("get_all_upcoming_ride", "user_id", "100").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("1", ride.get("ride_booking_type").getAsString());
        // The server holds the ride as scheduled (booking type "1") with status "0".
        assertEquals("0", ride.get("ride_status").getAsString());
    }

    @Test
    public void preferencesAreShownInTheUsersLanguage() {
        start();
        // Sets French before opening the dialog, so the labels come out in French.
        Content.setString(app, Content.USER_LANG, "fr");
        home.findViewById(R.id.edt_preference).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.chk_child_seats)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.chk_custom)).setChecked(true);
        dialog.findViewById(R.id.txt_ok).performClick();
        // With Custom ticked and its text empty, OK leaves the dialog open.
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.edt_dialog_preference)).setText("quiet");
        dialog.findViewById(R.id.txt_ok).performClick();
        // The field shows the French label, a comma and a space, then the custom text. The English
        // copy is kept separately and joined without a space.
        assertEquals("Sièges de sécurité pour enfants, quiet", text(R.id.edt_preference));
        assertEquals("Child safety seats,quiet", map.strPreferenceEng);

        Content.setString(app, Content.USER_LANG, "ar");
        home.findViewById(R.id.edt_preference).performClick();
        Dialog arabic = ShadowDialog.getLatestDialog();
        ((CheckBox) arabic.findViewById(R.id.chk_custom)).setChecked(false);
        ((CheckBox) arabic.findViewById(R.id.chk_pet_friendly)).setChecked(true);
        arabic.findViewById(R.id.txt_ok).performClick();
        home.findViewById(R.id.edt_preference).performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();
        // The reopened dialog keeps the last choices: Child seats and Pet friendly ticked, Custom
        // unticked.
        assertTrue(((CheckBox) reopened.findViewById(R.id.chk_child_seats)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.chk_pet_friendly)).isChecked());
        assertFalse(((CheckBox) reopened.findViewById(R.id.chk_custom)).isChecked());
    }

    @Test
    public void rideBookedForAnotherPersonShowsTheirNumberAndName() {
        start();
        pickPlaces();
        price();
        home.findViewById(R.id.txt_change_number).performClick();
        Intent request = nextStarted();
        assertEquals(ChangeNumberForRideActivity.class.getName(), request.getComponent().getClassName());
        // Robolectric does not run the started screen, so it is launched by hand from the captured
        // request.
        ChangeNumberForRideActivity change = launch(ChangeNumberForRideActivity.class, request);
        ((TextView) change.findViewById(R.id.edt_phone)).setText("2125550199");
        ((TextView) change.findViewById(R.id.edt_first_name)).setText("Ann");
        ((TextView) change.findViewById(R.id.edt_last_name)).setText("Lee");
        change.findViewById(R.id.btn_change).performClick();
        assertTrue(change.isFinishing());
        // Hands the change screen's result back to Home as if that screen had returned.
        shadowOf(home).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());

        confirm(0);
        home.findViewById(R.id.btn_cancel).performClick();
        // Confirming a second time checks that the other person's details survive closing and
        // reopening the sheet.
        confirm(0);
        // The "+1" prefix comes from the ISD code stored by start.
        assertEquals("+1 2125550199", text(R.id.txt_number));
        assertEquals("Ann Lee", text(R.id.txt_booked_for));
    }

    @Test
    public void premiumUserPicksAFavouriteDriverAndBooksNow() throws Exception {
        // With billing set to pay, the subscription purchase succeeds. The user is then premium
        // before start stores the flag.
        server.billing.paid = true;
        post("subscription_buy", "user_id", "100", "subscription_id", "3");
        post("add_favorite_driver", "user_id", "100", "driver_id", "501");
        start();
        pickPlaces();
        price();
        confirm(0);
        assertEquals("USD 11.16", text(R.id.txt_fare_amount_value));
        assertEquals("1 Wall St, New York", text(R.id.txt_cnfm_drop_off_value));
        // The favourite-driver suggestions load asynchronously.
        waitFor(() -> map.txtSearchDriver.getAdapter() != null);
        assertEquals("James Carter", map.txtSearchDriver.getAdapter().getItem(0));
        map.txtSearchDriver.performClick();
        map.txtSearchDriver.setText("James Carter");
        // Calls the item click handler directly at position 0, the only favourite driver.
        map.txtSearchDriver.getOnItemClickListener().onItemClick(null, null, 0, 0);

        book("Your ride request has been sent to nearby drivers.");
        String id = Content.getString(app, Content.SEARCHING_RIDE_REQUEST_ID);
        assertEquals("0", details(id).get("ride_status").getAsString());
        // The chosen favourite is kept as the selected driver id.
        assertEquals("501", map.str_selected_driver_id);
        HomeActivity.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent trips = nextStarted();
        assertEquals(YourRidesActivity.class.getName(), trips.getComponent().getClassName());
        // In English the action opens Your Rides at position 1, against 0 in the Arabic case
        // above.
        assertEquals(1, trips.getIntExtra("position", -1));
        // The drop-off field is cleared once the booking is done.
        assertEquals("", MapFragment.txtDropOffValue.getText().toString());
    }

    /** B5 and B12: a ride cancelled after the driver arrived left a fee the card did not cover; Done then offers to pay it. */
    TextView payDialog(boolean cardCharges) throws Exception {
        // The ride is accepted and then the driver arrives, so the cancel below leaves a fee.
        String id = ride("driver_accept", "driver_arrived");
        post("cancel_ride", "user_id", "100", "ride_request_id", id, "reason_id", "2");
        // Set only after the cancel, so it controls the payment attempted from the dialog.
        server.billing.paid = cardCharges;
        start();
        pickPlaces();
        home.findViewById(R.id.btn_done).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok) != null);
        // Returns the dialog's OK button, which the callers then tap.
        return ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok);
    }

    @Test
    public void pendingPaymentIsPaidFromThePriceStep() throws Exception {
        TextView pay = payDialog(true);
        assertEquals(app.getString(R.string.pay), pay.getText().toString());
        pay.performClick();
        waitFor(() -> app.getString(R.string.your_pending_amount_paid).equals(ShadowToast.getTextOfLatestToast()));
        // The past ride's payment_status becomes "1" once the fee is paid.
        assertEquals("1", post("get_all_past_ride", "user_id", "100").getAsJsonArray("data").get(0).getAsJsonObject().get("payment_status").getAsString());
    }

    @Test
    public void unpaidPendingPaymentLeadsToTheWallet() throws Exception {
        payDialog(false).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An unpaid fee replaces the pay dialog with another one. This waits for it before tapping
        // its OK.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        Intent wallet = nextStarted();
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
        // The wallet screen opens with country_id "1".
        assertEquals("1", wallet.getStringExtra("country_id"));
    }

    @Test
    public void rideHandedBackFromItsDetailIsEditedAndUpdated() throws Exception {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 3);
        // A ride scheduled 3 hours ahead (booking type "1") with named places, so the edit has
        // dates and addresses to show.
        String id = post("add_book_a_ride", "user_id", "100", "service_id", "1", "ride_booking_type", "1", "pickup_lat", "40.7484",
                "pickup_long", "-73.9857", "dropoff_lat", "40.7069", "dropoff_long", "-74.0113", "pickup_location", "350 5th Ave, New York",
                "drop_off_location", "1 Wall St, New York", "pickup_date_time", String.valueOf(later.getTimeInMillis()))
                .getAsJsonObject("data").get("ride_request_id").getAsString();
        start();
        editFromTrips(id);
        assertEquals(app.getString(R.string.update_ride), text(R.id.btn_book_ride));
        assertEquals("350 5th Ave, New York", MapFragment.txtPickUpValue.getText().toString());
        // The date is formatted in English as "MMM dd, yyyy". The time uses the default locale's
        // "hh:mm a".
        assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(later.getTime()), text(R.id.txt_advance_date));
        assertEquals(new SimpleDateFormat("hh:mm a").format(later.getTime()), text(R.id.txt_advance_time));

        home.findViewById(R.id.linear_btn_time_schedule).performClick();
        // The booking type of a ride being edited cannot change, so the schedule button only shows
        // this message.
        waitFor(() -> shows(map.getView(), app.getString(R.string.you_can_not_change_ride_booking_type)));
        price();
        home.findViewById(R.id.edt_preference).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.chk_pet_friendly)).setChecked(true);
        dialog.findViewById(R.id.txt_ok).performClick();
        confirm(1);
        book("Your ride has been updated.");
        assertEquals("Pet Friendly", details(id).get("prefrence").getAsString());
        // Still one upcoming ride, so the edit updated the ride instead of booking a new one.
        assertEquals(1, post("get_all_upcoming_ride", "user_id", "100").getAsJsonArray("data").size());
    }

    /** B13: the ride handed back from its detail screen (Your Trips), as RideDetailUpcomingActivity hands it. */
    void editFromTrips(String id) throws Exception {
        // Reads the ride from the server so the handed-back extras match what it holds. A missing
        // key would throw NullPointerException.
        JsonObject ride = details(id);
        home.findViewById(R.id.linear_your_trips).performClick();
        // Captures the trips request so the result can be matched to it.
        Intent trips = nextStarted();
        Intent edit = new Intent();
        for (String k : new String[]{"pickup_location", "dropoff_location", "pickup_lat", "pickup_long", "dropoff_lat", "dropoff_long",
                "ride_request_id", "ride_booking_type", "created_on", "prefrence"}) {
            edit.putExtra(k, ride.get(k).getAsString());
        }
        // Delivers RESULT_OK with the ride's fields, as if the trips screen had returned.
        shadowOf(home).receiveResult(trips, Activity.RESULT_OK, edit);
    }

    @Test
    public void rideUpdatedWithoutOpeningThePreferencesKeepsThem() throws Exception {
        String arabic = "quiet\u060c\u0645\u0642\u0627\u0639\u062f \u0633\u0644\u0627\u0645\u0629 \u0627\u0644\u0637\u0641\u0644";
        // The ride is stored with its preference in three languages.
        String id = post("add_book_a_ride", "user_id", "100", "service_id", "1", "ride_booking_type", "1", "pickup_lat", "40.7484",
                "pickup_long", "-73.9857", "dropoff_lat", "40.7069", "dropoff_long", "-74.0113", "pickup_location", "350 5th Ave, New York",
                "drop_off_location", "1 Wall St, New York", "pickup_date_time", String.valueOf(System.currentTimeMillis() + 3 * 3600000),
                "prefrence_en", "Child safety seats,quiet", "prefrence_fr", "Sièges de sécurité pour enfants,quiet", "prefrence_ar", arabic)
                .getAsJsonObject("data").get("ride_request_id").getAsString();
        // lang_id "2" makes the server return the Arabic preference.
        post("update_language", "user_id", "100", "lang_id", "2");
        start();
        Content.setString(app, Content.USER_LANG, "ar");
        editFromTrips(id);
        // Editing shows the stored preference without opening the dialog.
        assertEquals(arabic, text(R.id.edt_preference));
        price();
        confirm(0);
        book("Your ride has been updated.");
        // The update keeps the Arabic text. The server then returns the English copy for lang_id 1
        // and the French copy for lang_id 3.
        assertEquals(arabic, details(id).get("prefrence").getAsString());
        post("update_language", "user_id", "100", "lang_id", "1");
        assertEquals("Child safety seats,quiet", details(id).get("prefrence").getAsString());
        post("update_language", "user_id", "100", "lang_id", "3");
        assertEquals("Sièges de sécurité pour enfants,quiet", details(id).get("prefrence").getAsString());
    }

    @Test
    public void nearbyOnlineDriversShowAsCarsThatMoveAndLeave() {
        start();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl("https://rideshare-db.example/rideshare");
        // d1 and d2 are online near the pickup. d3 is written offline and d4 lies well to the
        // north-east, and the wait expects exactly two cars.
        driver(ref, "d1", 40.7140, -74.0050, "1");
        driver(ref, "d2", 40.7100, -74.0070, "1");
        driver(ref, "d3", 40.7110, -74.0080, "0");
        driver(ref, "d4", 40.8000, -73.9000, "1");
        waitFor(() -> cars().size() == 2);

        driver(ref, "d2", 40.7120, -74.0065, "1");
        // The marker order is not fixed, so either car may be the one that moved.
        waitFor(() -> cars().get(1).getPosition().latitude == 40.7120 || cars().get(0).getPosition().latitude == 40.7120);
        // Moving d1 far north removes its car and leaves only d2 at 40.7120.
        driver(ref, "d1", 40.9000, -74.0050, "1");
        waitFor(() -> cars().size() == 1);
        assertEquals(40.7120, cars().get(0).getPosition().latitude, 1e-9);
    }

    /** A driver node as the driver app writes it: its current location, then its place in the GeoFire index. */
    static void driver(DatabaseReference ref, String key, double lat, double lng, String online) {
        // Node fields as stored under current_location. isonline is the string "1" or "0", not a
        // boolean.
        Map<String, Object> location = new HashMap<>();
        location.put("latitude", lat);
        location.put("longitude", lng);
        location.put("course", 90L);
        location.put("uid", key);
        location.put("isonline", online);
        ref.child(key).child("current_location").setValue(location);
        // The index entry is written after the location node, so the node's data is already there
        // when the position change is seen.
        new GeoFire(ref).setLocation(key, new GeoLocation(lat, lng));
    }
}
