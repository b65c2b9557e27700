/*
 * Covers the trips screens on top of RideTest, whose ride(...) creates rides on the server and
 * whose post(...) sends raw API calls. The trips helper opens YourRidesActivity on the past tab;
 * page finds a tab's fragment among the attached fragments, list gets its RecyclerView and rows
 * counts adapter items, giving -1 until view and adapter exist so waitFor can keep polling. Tests
 * check both lists and their row taps, paging by five, the receipt, the upcoming ride detail with
 * its driver, reviews and drop-off change, and cancelling with a listed or typed reason, often
 * confirming the outcome by reading the ride back from the server.
 */
package com.fenrofen.Application.Activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Fragment.FragmentRidesPast;
import com.fenrofen.Application.Fragment.FragmentRidesUpcoming;
import com.fenrofen.R;
import com.fenrofen.RideTest;
import com.fenrofen.Services.Content;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 Your trips, C2 receipt, C3 upcoming ride detail, C4 cancel. */
public class TripsTest extends RideTest {

    private YourRidesActivity trips() {
        // Position 0 is the past tab; empty ride id and type make this a plain visit rather than a
        // jump to one ride.
        return launch(YourRidesActivity.class, new Intent(app, YourRidesActivity.class).putExtra("position", 0)
                .putExtra("ride_request_id", "").putExtra("type", "").putExtra("isFromHelp", false));
    }

    private static <T extends Fragment> T page(YourRidesActivity a, Class<T> type) {
        // Returns the first attached fragment of the class, or null when none matches, for example
        // a tab not yet selected.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment f) {
        // Null before the fragment has created its view, so callers can poll without a crash.
        return f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
    }

    private static int rows(RecyclerView r) {
        // A missing list or adapter gives -1, so it is never mistaken for a loaded but empty list,
        // which gives 0.
        return r == null || r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    @Test
    public void tabsLoadPastThenUpcomingAndRowsOpenTheirScreens() throws Exception {
        // The first ride is taken through accept, start and finish, so it lists as past; the
        // second has no steps and lists as upcoming.
        String past = ride(false, "driver_accept", "driver_start_trip", "driver_finish_trip");
        String later = ride(true);
        YourRidesActivity a = trips();
        FragmentRidesPast p = page(a, FragmentRidesPast.class);
        waitFor(() -> rows(list(p)) == 1);
        // The tap goes to the row's R.id.main view, which opens RideDetailsActivity with that
        // ride's id.
        list(p).getChildAt(0).findViewById(R.id.main).performClick();
        Intent detail = nextStarted();
        assertEquals(RideDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(past, detail.getStringExtra("ride_request_id"));

        // Selecting tab 1 attaches the upcoming fragment, which is why page is only called after
        // the select.
        a.tabLayout.getTabAt(1).select();
        FragmentRidesUpcoming u = page(a, FragmentRidesUpcoming.class);
        waitFor(() -> rows(list(u)) == 1);
        list(u).getChildAt(0).findViewById(R.id.linear_upcoming).performClick();
        Intent open = nextStarted();
        assertEquals(later, open.getStringExtra("ride_request_id"));
        // A RESULT_OK carrying a ride id makes the trips screen finish and pass that id on as its
        // own result.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("ride_request_id", later));
        assertTrue(a.isFinishing());
        assertEquals(later, shadowOf(a).getResultIntent().getStringExtra("ride_request_id"));
    }

    @Test
    public void upcomingListPagesByFive() throws Exception {
        // Seven upcoming rides: the first load shows five, and scrolling to the last loaded row,
        // index 4, fetches the other two.
        for (int i = 0; i < 7; i++) {
            ride(true);
        }
        YourRidesActivity a = launch(YourRidesActivity.class, new Intent(app, YourRidesActivity.class).putExtra("position", 1)
                .putExtra("ride_request_id", "").putExtra("type", ""));
        FragmentRidesUpcoming u = page(a, FragmentRidesUpcoming.class);
        waitFor(() -> rows(list(u)) == 5);
        list(u).scrollToPosition(4);
        waitFor(() -> rows(list(u)) == 7);
    }

    /**
     * h1000dp makes the screen tall enough for both rows to be laid out, which getChildAt(1)
     * needs.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void pastRideWithoutPathGetsNoRouteOfTheRowBefore() throws Exception {
        ride(true, "driver_accept", "driver_accept", "driver_start_trip", "driver_finish_trip");
        String cancelled = ride(false);
        // Cancelled through the API before any trip step, so it lists as past with no route.
        post("cancel_ride", "ride_request_id", cancelled, "user_id", "100", "reason_id", "2");
        FragmentRidesPast p = page(trips(), FragmentRidesPast.class);
        waitFor(() -> rows(list(p)) == 2);
        // The finished ride is row 0 and carries a non-empty polyline.
        list(p).getChildAt(0).findViewById(R.id.main).performClick();
        assertTrue(nextStarted().getStringExtra("polyline").length() > 0);
        list(p).getChildAt(1).findViewById(R.id.main).performClick();
        Intent second = nextStarted();
        assertEquals(cancelled, second.getStringExtra("ride_request_id"));
        // The cancelled row's polyline is empty rather than the previous row's route.
        assertEquals("", second.getStringExtra("polyline"));
    }

    @Test
    public void pastRideShowsReceiptAndHelpAndMailsTheReceipt() throws Exception {
        RideDetailsActivity d = finishedRideReceipt();
        // The static map image is set asynchronously, so the test waits for a drawable.
        waitFor(() -> ((ImageView) d.findViewById(R.id.img_map)).getDrawable() != null);
        d.findViewById(R.id.txtHelp).performClick();
        RecyclerView help = d.findViewById(R.id.recHelp);
        // Help lists three entries; the mail button then shows the sent message.
        assertEquals(3, rows(help));
        d.findViewById(R.id.img_email).performClick();
        waitFor(() -> shows(d, app.getString(R.string.receipt_has_been_sent_successfully)));
    }

    @Test
    public void upcomingRideShowsDriverChangesDropOffAndHandsBackForEditing() throws Exception {
        String id = ride(true, "driver_accept");
        // Under Arabic the rating shows in its _ar view; English is set back right after so the
        // later screens use the English layout.
        Content.setString(app, Content.USER_LANG, "ar");
        RideDetailUpcomingActivity d = launch(RideDetailUpcomingActivity.class, new Intent(app, RideDetailUpcomingActivity.class).putExtra("ride_request_id", id));
        waitFor(() -> shows(d, "James Carter"));
        TextView rating = d.findViewById(R.id.txt_driver_rate_ar);
        assertTrue(rating.isShown() && rating.getText().toString().equals("4.8"));
        Content.setString(app, Content.USER_LANG, "en");

        d.findViewById(R.id.relative_driver_detail).performClick();
        // Driver details open from the intent the detail screen started, with car and phone shown.
        DriverDetailActivity driver = launch(DriverDetailActivity.class, nextStarted());
        assertTrue(shows(driver, "Toyota Camry"));
        assertTrue(shows(driver, "+1 2125550101"));
        driver.findViewById(R.id.linear_reviews).performClick();
        Intent reviews = nextStarted();
        assertEquals(DriverReviewDetailActivity.class.getName(), reviews.getComponent().getClassName());
        DriverReviewDetailActivity r = launch(DriverReviewDetailActivity.class, reviews);
        // The reviews screen shows a count of two in parentheses.
        waitFor(() -> shows(r, "(2)"));

        // A saved favourite is added first, so the second drop-off launch has one saved row to
        // choose.
        post("add_favorite_location", "user_id", "100", "location_title", "Office", "location", "350 5th Ave, New York",
                "location_lat", "40.7484", "location_long", "-73.9857", "lang_id", "1");
        d.findViewById(R.id.img_edt_drop_point).performClick();
        Intent change = nextStarted();
        // The static flag outlives the activity, so it is reset before each launch of the drop-off
        // screen.
        ChangeDropOffPointActivity.flag = false;
        ChangeDropOffPointActivity c = launch(ChangeDropOffPointActivity.class, change);
        // The field starts with the ride's current drop-off, Times Square.
        waitFor(() -> c.autoTxtLocation.getText().toString().startsWith("Times Square"));
        settle();
        choosePlace(c.autoTxtLocation, "Central");
        // isSet turns true once a suggested place is chosen, and only then is change tapped.
        waitFor(() -> c.isSet);
        c.findViewById(R.id.btn_change).performClick();
        waitFor(c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // Reading the ride back from the server: the drop-off is now Central Park at latitude
        // 40.7829.
        JsonObject changed = post("get_ride_details", "ride_request_id", id).getAsJsonObject("data");
        assertEquals("Central Park, New York, NY 10024, USA 40.7829", changed.get("dropoff_location").getAsString() + " " + changed.get("dropoff_lat").getAsString());

        ChangeDropOffPointActivity.flag = false;
        ChangeDropOffPointActivity saved = launch(ChangeDropOffPointActivity.class, change);
        // On the second launch the favourites list has the one saved place and the field is
        // filled; closing clears it and row 0 picks the favourite.
        waitFor(() -> saved.favList.size() == 1 && saved.autoTxtLocation.length() > 0);
        saved.findViewById(R.id.img_close_drop_off).performClick();
        tapRow(saved.recyclerView, 0);
        settle();
        saved.findViewById(R.id.btn_change).performClick();
        waitFor(saved::isFinishing);
        // The stored longitude is now the favourite's -73.9857.
        assertEquals("-73.9857", post("get_ride_details", "ride_request_id", id).getAsJsonObject("data").get("dropoff_long").getAsString());

        // A ride with no driver: its edit button returns RESULT_OK with the ride id and drop-off
        // latitude instead of opening a screen.
        String unassigned = ride(true);
        RideDetailUpcomingActivity e = launch(RideDetailUpcomingActivity.class, new Intent(app, RideDetailUpcomingActivity.class).putExtra("ride_request_id", unassigned));
        waitFor(() -> shows(e, "Wall St"));
        e.findViewById(R.id.img_edt_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        assertEquals(unassigned, shadowOf(e).getResultIntent().getStringExtra("ride_request_id"));
        assertEquals("40.7580", shadowOf(e).getResultIntent().getStringExtra("dropoff_lat"));
    }

    @Test
    public void cancelWithListedOrTypedReasonRemovesTheRide() throws Exception {
        String first = ride(true), second = ride(true);
        YourRidesActivity a = launch(YourRidesActivity.class, new Intent(app, YourRidesActivity.class).putExtra("position", 1)
                .putExtra("ride_request_id", "").putExtra("type", ""));
        FragmentRidesUpcoming u = page(a, FragmentRidesUpcoming.class);
        waitFor(() -> rows(list(u)) == 2);
        // The row's cancel button asks to confirm in a dialog; OK opens the reasons list.
        list(u).getChildAt(0).findViewById(R.id.img_btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        CancelTripResonseActivity c = launch(CancelTripResonseActivity.class, nextStarted());
        RecyclerView reasons = c.findViewById(R.id.rcyCancelResonlist);
        // Four reasons are listed; the one at index 1 cancels right away and the screen finishes
        // with RESULT_OK.
        waitFor(() -> rows(reasons) == 4);
        reasons.getChildAt(1).findViewById(R.id.txtReport).performClick();
        waitFor(c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());

        // Launched directly with an empty class_name for the second ride.
        CancelTripResonseActivity c2 = launch(CancelTripResonseActivity.class, new Intent(app, CancelTripResonseActivity.class)
                .putExtra("ride_request_id", second).putExtra("class_name", ""));
        RecyclerView reasons2 = c2.findViewById(R.id.rcyCancelResonlist);
        waitFor(() -> rows(reasons2) == 4);
        // The last reason, index 3, opens a free-text screen instead; submitting the comment
        // cancels the ride.
        reasons2.getChildAt(3).findViewById(R.id.txtReport).performClick();
        OtherResonsActivity o = launch(OtherResonsActivity.class, nextStarted());
        ((EditText) o.findViewById(R.id.edtComment)).setText("Plans changed");
        o.findViewById(R.id.btnSubmit).performClick();
        waitFor(o::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(o).getResultCode());

        // Both rides are gone from upcoming, and the first now reports ride_status "3".
        assertEquals(0, post("get_all_upcoming_ongoing_rides", "user_id", "100").getAsJsonArray("data").size());
        assertEquals("3", post("get_ride_details", "ride_request_id", first).getAsJsonObject("data").get("ride_status").getAsString());
    }
}
