/*
 * Rates a finished ride's driver and uses the ride help screens, checking the results through the
 * server's ride details. Rides are made by ride() and finishedRideReceipt() from RideTest, and
 * rate() fills the rating screen the same way for every test: four stars, the good comment, the
 * tip box as asked and the first tip choice. Whether a tip goes through depends on
 * server.billing.paid, which the first test turns on. The help test runs refund, tell-us-more and
 * the comment thread in order, since the comment thread needs the comment just sent.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.R;
import com.fenrofen.RideTest;
import com.fenrofen.Services.Content;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** C6 rate the driver with a tip; C7 ride help: refund, tell us more, all comments. */
public class RateAndHelpTest extends RideTest {

    private DriverRateActivity rate(String id, boolean tip) {
        DriverRateActivity r = launch(DriverRateActivity.class, new Intent(app, DriverRateActivity.class).putExtra("ride_request_id", id));
        // The driver's name appears once the ride has loaded, and the form is filled only after
        // that.
        waitFor(() -> shows(r, "James Carter"));
        ((RatingBar) r.findViewById(R.id.ratingBar1)).setRating(4);
        r.findViewById(R.id.txt_comment_good).performClick();
        ((CheckBox) r.findViewById(R.id.chk_txt_wan_to_give_tip)).setChecked(tip);
        ((Spinner) r.findViewById(R.id.spn_txt_tip)).setSelection(0);
        waitFor(() -> true);
        r.findViewById(R.id.txt_btn_submit).performClick();
        return r;
    }

    private JsonObject details(String id) throws Exception {
        // Ride details are read back from the server, and both tests check the stored rating and
        // tip there.
        return post("get_ride_details", "ride_request_id", id).getAsJsonObject("data");
    }

    @Test
    public void ratingWithTipIsStoredAndThePromptIsGone() throws Exception {
        // With billing marked paid the tip charge succeeds.
        server.billing.paid = true;
        Content.setString(app, Content.USER_CURRENCY, "$");
        String id = ride(false, "driver_accept", "driver_start_trip", "driver_finish_trip");
        DriverRateActivity r = rate(id, true);
        // The first tip choice shows as "$ 2.00" with the stored currency sign, while the server
        // receipt keeps "USD 2.00".
        assertEquals("$ 2.00", ((TextView) r.findViewById(R.id.txt_tip_price)).getText().toString());
        waitFor(r::isFinishing);
        assertEquals("4.0", details(id).get("your_rating").getAsString());
        assertEquals("USD 2.00", details(id).getAsJsonObject("receipt_details").get("tip").getAsString());
        // A status of false means no ride is left waiting for a review.
        assertFalse(post("get_no_review_rating_last_ride", "user_id", "100").get("status").getAsBoolean());
    }

    @Test
    public void unpaidTipAsksThenRatesWithoutIt() throws Exception {
        // Billing is not marked paid here, so the tip charge fails.
        String id = ride(false, "driver_accept", "driver_start_trip", "driver_finish_trip");
        DriverRateActivity r = rate(id, true);
        // the tip-failed dialog, not the progress dialog of the request
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        waitFor(r::isFinishing);
        assertEquals("4.0", details(id).get("your_rating").getAsString());
        // The rating of 4 is saved but the receipt tip stays empty.
        assertEquals("", details(id).getAsJsonObject("receipt_details").get("tip").getAsString());
    }

    @Test
    public void refundThenTellUsMoreAndAllComments() throws Exception {
        RideDetailsActivity d = finishedRideReceipt();
        d.findViewById(R.id.txtHelp).performClick();
        RecyclerView help = d.findViewById(R.id.recHelp);
        // Help has three entries: refund, tell us more, and a third.
        waitFor(() -> help.getChildCount() == 3);

        help.getChildAt(0).findViewById(R.id.txtHelp).performClick();
        RefundActivity f = launch(RefundActivity.class, nextStarted());
        AutoCompleteTextView reasons = f.findViewById(R.id.auto_Refund);
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 3);
        reasons.performClick();
        // After row 1 is chosen, filtering by "The trip" leaves one row, and choosing its position
        // 0 still records reason "2".
        reasons.getOnItemClickListener().onItemClick(null, null, 1, 1);
        ((Filterable) reasons.getAdapter()).getFilter().filter("The trip");
        waitFor(() -> reasons.getAdapter().getCount() == 1);
        reasons.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("2", f.selectedReasonPosition);
        ((EditText) f.findViewById(R.id.edtComment)).setText("Charged twice");
        f.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shows(f, app.getString(R.string.ur_refund_request_submitted_successfully)));

        help.getChildAt(1).findViewById(R.id.txtHelp).performClick();
        Intent more = nextStarted();
        TellUsMoreActivity t = launch(TellUsMoreActivity.class, more);
        ((EditText) t.findViewById(R.id.edtComment)).setText("Left my umbrella");
        t.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shows(t, app.getString(R.string.ur_help_request_submited_successfully)));

        // Opening the same help entry again shows the link to all comments, since the comment just
        // sent exists.
        TellUsMoreActivity again = launch(TellUsMoreActivity.class, more);
        View viewAll = again.findViewById(R.id.txt_view_comments);
        waitFor(viewAll::isShown);
        viewAll.performClick();
        ViewAllCommentsActivity all = launch(ViewAllCommentsActivity.class, nextStarted());
        waitFor(() -> shows(all, "Left my umbrella"));
        ((EditText) all.findViewById(R.id.edt_comment)).setText("It is blue");
        all.findViewById(R.id.img_send).performClick();
        // The new reply shows in the thread under the earlier comment.
        waitFor(() -> shows(all, "It is blue"));
    }
}
