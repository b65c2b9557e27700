/*
 * Drives the saved-place, favourite-driver and emergency-contact screens through their UI under
 * Robolectric, and checks both what the lists show and what the server holds afterwards through
 * direct Retrofit calls. Each test enters through fromDrawer and opens child screens with next.
 * back waits for a child screen to finish, then cycles the list screen's controller; the tests
 * then expect the list to change. Replies arrive asynchronously, so list counts, dialogs and texts
 * are polled with waitFor rather than read once. The premium flag is stored inside fromDrawer, so
 * any subscription change a test needs must happen before that call.
 */
package com.fenrofen.Application.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrofen.AppTest;
import com.fenrofen.R;
import com.fenrofen.Services.APICall;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.ServiceGenerator;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import zendesk.messaging.MessagingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1 saved places, D2 favourite drivers, D3 emergency contacts: each opened from Home's drawer. */
public class FavouritesTest extends AppTest {

    /** Seed user 100 logged in (what LoginActivity stores, premium as the server says), Home started and the drawer entry tapped. */
    private <T extends Activity> ActivityController<T> fromDrawer(int entry, Class<T> type) {
        loggedIn("100");
        // The premium flag is captured here, once per test, so a subscription bought later in the
        // test would not reach the screens opened from this Home.
        Content.setString(app, Content.IS_PREMIUM_USER, premium("100"));
        Content.setString(app, Content.USER_EMAIL, "sam.rider@example.com");
        Content.setString(app, Content.USER_ISD_CODE, "+1");
        Content.setString(app, Content.USER_PHONE_NUM, "2125550100");
        Content.setString(app, Content.PLACE_SEARCH_THRESHOLD_FIRSTTIME, "3");
        // Home is given both extras as empty strings, the same way HelpTest and InboxTest launch
        // it.
        HomeActivity home = launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("type", "").putExtra("ride_request_id", ""));
        // Drains every activity Home started on its own launch, so that the awaitStarted below
        // returns the screen opened by the drawer tap and not a leftover.
        while (nextStarted() != null) {
        }
        home.findViewById(entry).performClick();
        // Built through a controller rather than launch, so tests can later pause and resume the
        // list screen when a child screen closes.
        return Robolectric.buildActivity(type, awaitStarted()).setup();
    }

    /** Starts the screen the app has just opened. */
    private <T extends Activity> T next(Class<T> type) {
        // Checking the component first makes a wrong navigation fail here with a class-name
        // mismatch, instead of at a later view lookup.
        Intent intent = awaitStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Waits for the screen to close on the server's reply, then resumes the list screen under it. */
    private static void back(Activity closing, ActivityController<?> list) {
        waitFor(closing::isFinishing);
        // The pause and resume pair puts the list screen through its lifecycle again, as when it
        // comes back to the front after the child screen closes.
        list.pause().resume();
    }

    /** Waits for the reply to the request in flight (its progress dialog closes). */
    private static void replied() {
        // Relies on the most recent dialog being the progress dialog of the request; if another
        // dialog opened after it, this would wait on that one instead.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void confirmDelete(Activity screen) {
        // The OK tap goes to whichever dialog is latest, which is expected to be the delete
        // confirmation the first click opened.
        screen.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
    }

    private static String row(ListView list, int position, int id) {
        // Builds a fresh row from the adapter with no recycled view, so the text can be read
        // without the ListView having laid out its children.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity screen, int id) {
        // Returns null when the field carries no error, so a passing equality check means the
        // screen really set that message.
        return ((EditText) screen.findViewById(id)).getError();
    }

    private APICall api() {
        // Gives tests direct access to the server, to seed data before a screen opens and to
        // inspect what a screen saved.
        return ServiceGenerator.CreateAPi(app);
    }

    private static JsonArray held(Call<JsonObject> call) throws Exception {
        // Runs the call synchronously on the test thread and returns only the "data" array of the
        // reply body.
        return call.execute().body().getAsJsonArray("data");
    }

    @Test
    public void savedPlacesListAddEditDelete() throws Exception {
        // Seeds one saved place for user 100 before the screen opens, so the list starts at one
        // row and the place added below lands at position 1.
        api().add_favorite_location("100", "Gym", "5th Ave", "40.7484", "-73.9857", "1").execute();
        ActivityController<YourFavActivity> fav = fromDrawer(R.id.linear_your_favourites, YourFavActivity.class);
        ListView list = fav.get().findViewById(R.id.list_fav_location);
        waitFor(() -> list.getCount() == 1);

        fav.get().findViewById(R.id.relative_btn_add_fav_location).performClick();
        AddFavLocationActivity add = next(AddFavLocationActivity.class);
        // The field fills with a City Hall address without the test typing anything; waiting for
        // it keeps that fill from overwriting the label and place entered next.
        waitFor(() -> add.autoTxtLocation.getText().toString().startsWith("City Hall"));
        settle();
        type(add, R.id.edt_label, "Home");
        // Saves the current network info so it can be put back after the offline check.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, typing a query is expected to bring up the enable-internet
        // dialog instead of suggestions.
        shadowOf(cm).setActiveNetworkInfo(null);
        add.autoTxtLocation.setText("brooklyn");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.plz_enable_internet)));
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        // Restores the saved network info before choosing a place, otherwise the lookup below
        // would hit the offline dialog again.
        shadowOf(cm).setActiveNetworkInfo(online);
        choosePlace(add.autoTxtLocation, "brooklyn");
        // isSet turns true once a place has been chosen, and the add button is only pressed after
        // that.
        waitFor(() -> add.isSet);
        add.findViewById(R.id.btn_add).performClick();
        back(add, fav);
        // Two rows means the new place was appended after the seeded Gym, which is why row 1 is
        // read next.
        waitFor(() -> list.getCount() == 2);
        assertEquals("Home", row(list, 1, R.id.txt_location_name));
        assertEquals("Brooklyn Bridge, New York, NY 10038, USA", row(list, 1, R.id.txt_location_address));
        // Reads the second saved place from the server to check that it stored the chosen place's
        // coordinates, the same pair the edit screen's marker must show below.
        JsonObject home = held(api().get_list_favorite_location("100", "1")).get(1).getAsJsonObject();
        assertEquals("40.7061,-73.9969", home.get("location_lat").getAsString() + "," + home.get("location_long").getAsString());

        list.performItemClick(null, 1, 1);
        EditFavLocationActivity edit = next(EditFavLocationActivity.class);
        assertEquals(new LatLng(40.7061, -73.9969), edit.mGoogleMap.getMarkers().get(0).getPosition());
        // Moving the camera to a new centre should make the edit screen replace the address; the
        // test waits for the Times Square text before saving.
        edit.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.7583, -73.9857), 11));
        waitFor(() -> edit.autoTxtLocation.getText().toString().startsWith("Times Square"));
        type(edit, R.id.edt_label, "Pool");
        edit.findViewById(R.id.btn_save).performClick();
        back(edit, fav);
        waitFor(() -> row(list, 1, R.id.txt_location_name).equals("Pool"));
        JsonObject pool = held(api().get_list_favorite_location("100", "1")).get(1).getAsJsonObject();
        assertEquals("Times Square, Manhattan, New York, NY 10036, USA", pool.get("location").getAsString());
        // The stored longitude equals the camera target's and not the old marker's, so the save
        // took the moved position.
        assertEquals("-73.9857", pool.get("location_long").getAsString());

        // Deletes row 0, the seeded Gym, which leaves Pool as the only remaining row.
        list.performItemClick(null, 0, 0);
        EditFavLocationActivity delete = next(EditFavLocationActivity.class);
        confirmDelete(delete);
        back(delete, fav);
        waitFor(() -> list.getCount() == 1);
        assertEquals("Pool", row(list, 0, R.id.txt_location_name));
    }

    @Test
    public void placeWithoutTitleIsRefusedAndADeniedLocationLeavesLaterMapsWorking() {
        ActivityController<YourFavActivity> fav = fromDrawer(R.id.linear_your_favourites, YourFavActivity.class);
        // Both location permissions are denied before the add screen opens, so its permission
        // request ends in the denied result given below.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        fav.get().findViewById(R.id.relative_btn_add_fav_location).performClick();
        AddFavLocationActivity denied = next(AddFavLocationActivity.class);
        // Feeds the denied result straight to the screen; request code 99 is passed as it stands,
        // and a dialog must then be showing.
        denied.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The false argument sets the text without filtering, so no suggestion query runs and no
        // place is chosen.
        denied.autoTxtLocation.setText("1 Main St", false);
        denied.findViewById(R.id.btn_add).performClick();
        // An empty label is refused with the required-field error, and the screen stays open.
        assertEquals(app.getString(R.string.this_feild_required), error(denied, R.id.edt_label));
        assertFalse(denied.isFinishing());

        // Only fine location is granted now; the second add screen must still get its map, showing
        // that the earlier denial left nothing stuck.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fav.get().findViewById(R.id.relative_btn_add_fav_location).performClick();
        AddFavLocationActivity later = next(AddFavLocationActivity.class);
        waitFor(() -> later.mGoogleMap != null);
    }

    @Test
    public void favouriteDriversAddAndRemove() {
        // The paid flag is raised only around the purchase of subscription 3 for user 100, then
        // lowered so it does not carry into the rest of the test.
        server.billing.paid = true;
        post("subscription_buy", "user_id", "100", "subscription_id", "3");
        server.billing.paid = false;
        ActivityController<YourFavActivity> fav = fromDrawer(R.id.linear_your_favourites, YourFavActivity.class);
        ListView list = fav.get().findViewById(R.id.list_fav_driver);
        // The adapter is only attached once the list reply arrives, so the zero count is read
        // after that wait and not before it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getCount());

        fav.get().findViewById(R.id.relative_btn_add_fav_driver).performClick();
        AddFavDriverActivity add = next(AddFavDriverActivity.class);
        Spinner drivers = add.findViewById(R.id.spn_driver_name);
        waitFor(() -> drivers.getCount() > 1);
        // Adding with the spinner's starting selection is expected to show the
        // driver-not-available message and keep the screen open.
        add.findViewById(R.id.btn_add).performClick();
        waitFor(() -> shows(add.getWindow().getDecorView(), app.getString(R.string.driver_not_available)));
        // The label at position 2 is read before selecting it, so it can be compared with the row
        // the list shows after saving.
        String name = (String) drivers.getItemAtPosition(2);
        drivers.setSelection(2);
        add.findViewById(R.id.btn_add).performClick();
        back(add, fav);
        waitFor(() -> list.getCount() == 1);
        assertEquals(name, row(list, 0, R.id.txt_driver_name));

        list.performItemClick(null, 0, 0);
        EditFavDriverActivity edit = next(EditFavDriverActivity.class);
        // The edit screen must show the same driver label that the list row showed.
        assertEquals(name, ((TextView) edit.findViewById(R.id.txt_driver_name_value)).getText().toString());
        confirmDelete(edit);
        back(edit, fav);
        waitFor(() -> list.getCount() == 0);
    }

    @Test
    public void nonPremiumUserSeesNoDriverListButCanChatWithSupport() throws Exception {
        // restartServer runs before fromDrawer, because the premium flag is read and stored inside
        // it.
        restartServer();
        ActivityController<YourFavActivity> fav = fromDrawer(R.id.linear_your_favourites, YourFavActivity.class);
        assertEquals(View.GONE, fav.get().findViewById(R.id.list_fav_driver).getVisibility());
        assertEquals(View.VISIBLE, fav.get().findViewById(R.id.txt_not_premium_user).getVisibility());
        fav.get().findViewById(R.id.txt_btn_contact_to_admin).performClick();
        // The contact link for a non-premium user opens the support chat activity.
        assertEquals(MessagingActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void emergencyContactsAddEditDelete() {
        ActivityController<EmergencyContactActivity> sos = fromDrawer(R.id.linear_emergency_sos, EmergencyContactActivity.class);
        ListView list = sos.get().findViewById(R.id.list_emergency_sos);
        // Waits for the first list reply before checking the empty-state text, which would
        // otherwise be read too early.
        replied();
        assertEquals(View.VISIBLE, sos.get().findViewById(R.id.txt_no_data).getVisibility());

        sos.get().findViewById(R.id.btn_add).performClick();
        AddEmergencyContactActivity add = next(AddEmergencyContactActivity.class);
        // The add screen also makes a request when it opens, and the fields are filled only once
        // that reply is in.
        replied();
        type(add, R.id.edt_name, "Alex Doe");
        type(add, R.id.edt_phone, "2125550199");
        type(add, R.id.edt_email, "alex@example.com");
        add.findViewById(R.id.btn_add).performClick();
        back(add, sos);
        waitFor(() -> list.getCount() == 1);
        // The spinner was left at its starting position, and the row shows "+1 2125550199": the
        // code, a space, then the number.
        assertEquals("+1 2125550199", row(list, 0, R.id.txt_num));

        list.performItemClick(null, 0, 0);
        EditEmergencyContactActivity edit = next(EditEmergencyContactActivity.class);
        replied();
        assertEquals("alex@example.com", ((EditText) edit.findViewById(R.id.edt_email)).getText().toString());
        ((Spinner) edit.findViewById(R.id.spinner)).setSelection(1);
        type(edit, R.id.edt_phone, "501234567");
        edit.findViewById(R.id.btn_save).performClick();
        back(edit, sos);
        waitFor(() -> row(list, 0, R.id.txt_num).equals("+971 501234567"));

        list.performItemClick(null, 0, 0);
        EditEmergencyContactActivity delete = next(EditEmergencyContactActivity.class);
        confirmDelete(delete);
        back(delete, sos);
        waitFor(() -> sos.get().findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void contactWithMalformedPhoneOrEmailOrTheUsersOwnIsRefused() {
        ActivityController<EmergencyContactActivity> sos = fromDrawer(R.id.linear_emergency_sos, EmergencyContactActivity.class);
        sos.get().findViewById(R.id.btn_add).performClick();
        AddEmergencyContactActivity add = next(AddEmergencyContactActivity.class);
        replied();
        type(add, R.id.edt_name, "Alex Doe");
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(1);
        type(add, R.id.edt_phone, "2125550199");
        type(add, R.id.edt_email, "alex@");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals(app.getString(R.string.enter_valid_mobile_no), error(add, R.id.edt_phone));
        assertEquals(app.getString(R.string.enter_valid_email), error(add, R.id.edt_email));

        ((Spinner) add.findViewById(R.id.spinner)).setSelection(0);
        type(add, R.id.edt_phone, "2125550100");
        type(add, R.id.edt_email, "Sam.Rider@example.com");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals(app.getString(R.string.u_can_not_add_your_mobile_num), error(add, R.id.edt_phone));
        assertEquals(app.getString(R.string.u_can_not_add_your_email_address), error(add, R.id.edt_email));
        assertFalse(add.isFinishing());
    }

    @Test
    public void contactListErrorIsShown() {
        ActivityController<EmergencyContactActivity> sos = fromDrawer(R.id.linear_emergency_sos, EmergencyContactActivity.class);
        replied();
        // Switches the stored user id after the first load; on resume the screen requests again
        // with id 999, and the server's "User not found" message must appear on the screen.
        Content.setString(app, Content.USER_ID, "999");
        sos.pause().resume();
        waitFor(() -> shows(sos.get().getWindow().getDecorView(), "User not found"));
    }
}
