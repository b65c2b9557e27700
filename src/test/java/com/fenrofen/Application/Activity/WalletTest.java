/*
 * Opens the wallet screens as Home's drawer does for seed user 100 and checks them against the
 * server. Before each test the server restarts and the session and ids are stored; after each,
 * billing goes back to unpaid because the subscription test turns it on. fromDrawer builds the
 * drawer's intent, next checks and launches the activity just started, and text, type and
 * waitForRows read a field, type into one and poll a list. Tests cover listing, defaulting and
 * deleting cards, the card form and scan result, the after-sign-up card step, promo codes, free
 * rides, paged credit history, and subscriptions checked after moving server.clock.
 */
package com.fenrofen.Application.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.AppTest;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;

import cards.pay.paycardsrecognizer.sdk.Card;
import cards.pay.paycardsrecognizer.sdk.ScanCardIntent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1 to E6: wallet, cards, promo codes, free rides, credits and subscriptions, from Home's drawer as seed user 100. */
public class WalletTest extends AppTest {

    @Before
    public void freshServer() throws Exception {
        // A fresh server per test keeps cards, promo uses and purchases from leaking between
        // tests.
        restartServer();
        loggedIn("100");
        Content.setString(app, Content.USER_ROLE_ID, "4");
        Content.setString(app, Content.USER_COUNTRY_ID, "1");
    }

    @After
    public void unpaid() {
        // The subscription test turns payment on part way through; this puts it back even when
        // that test fails.
        server.billing.paid = false;
    }

    /** The screen as Home's drawer starts it (HomeActivity's drawer entries give no extras but the wallet's country_id ""). */
    <T extends Activity> T fromDrawer(Class<T> type) {
        Intent intent = new Intent(app, type);
        if (type == WalletActivity.class) {
            // Only the wallet gets an extra, and it is an empty country_id.
            intent.putExtra("country_id", "");
        }
        return launch(type, intent);
    }

    <T extends Activity> T next(Class<T> type) {
        // Fails early if a different screen was started, then launches it from that very intent so
        // its extras arrive.
        Intent started = awaitStarted();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return launch(type, started);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void waitForRows(RecyclerView list, int rows) {
        // Also requires laid-out children, since tests call getChildAt right after; an item count
        // can be ready before layout.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
    }

    @Test
    public void walletListsCardsMakesOneDefaultAndDeletesOne() throws Exception {
        // Two cards are saved through the API before the wallet opens.
        post("save_card_detail", "user_id", "100", "card_token", "tok_4242");
        post("save_card_detail", "user_id", "100", "card_token", "tok_5556");
        WalletActivity wallet = fromDrawer(WalletActivity.class);
        assertEquals("", wallet.country_id);
        RecyclerView cards = wallet.findViewById(R.id.list_card);
        waitForRows(cards, 2);
        // No referrals yet, so credits read 0.00.
        assertEquals("0.00", text(wallet, R.id.text_credits));

        // Tapping the second row makes it the default, and that row turns sky blue.
        cards.getChildAt(1).performClick();
        waitFor(() -> shows(wallet, "Default card changed."));
        waitFor(() -> wallet.cardList.get(1).getIs_default().equals("1"));
        assertEquals(app.getColor(R.color.skyBlue), ((ColorDrawable) cards.getChildAt(1).getBackground()).getColor());

        // Deleting row 0, the 4242 card, leaves only the 5556 card.
        cards.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        waitForRows(cards, 1);
        assertEquals("XXXX XXXX XXXX 5556", ((TextView) cards.getChildAt(0).findViewById(R.id.txtCardNo)).getText().toString());
    }

    @Test
    public void twoCardsAddedOnTheFormAreSavedAndListed() {
        WalletActivity wallet = fromDrawer(WalletActivity.class);
        // Adding a card needs the publish key, so the test waits for it first.
        waitFor(() -> Content.getString(app, Content.STRIPE_PUBLISH_KEY).equals("pk_test_stubserver"));
        // Each pass opens a new form with a different number and expiry; the success snackbar's
        // action finishes it, and RESULT_OK is fed to the wallet so it reloads.
        for (String[] form : new String[][]{{"4242424242424242", "12/29"}, {"5555555555554444", "08/28"}}) {
            wallet.findViewById(R.id.btn_add_card).performClick();
            Intent add = awaitStarted();
            CardDetailActivity card = launch(CardDetailActivity.class, add);
            assertEquals(View.VISIBLE, card.findViewById(R.id.btn_add).getVisibility());
            type(card, R.id.edt_card_number, form[0]);
            type(card, R.id.edt_expiry, form[1]);
            type(card, R.id.edt_cvv, "123");
            type(card, R.id.edt_first_name_on_card, "Sam");
            type(card, R.id.edt_last_name_on_card, "Rider");
            card.findViewById(R.id.btn_add).performClick();
            waitFor(() -> card.snackbar != null && card.snackbar.isShown());
            card.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
            assertTrue(card.isFinishing());
            shadowOf(wallet).receiveResult(add, Activity.RESULT_OK, null);
        }
        RecyclerView cards = wallet.findViewById(R.id.list_card);
        waitForRows(cards, 2);
        // Numbers are masked to their last four digits and listed in the order added.
        assertEquals("XXXX XXXX XXXX 4242", ((TextView) cards.getChildAt(0).findViewById(R.id.txtCardNo)).getText().toString());
        assertEquals("XXXX XXXX XXXX 4444", ((TextView) cards.getChildAt(1).findViewById(R.id.txtCardNo)).getText().toString());
    }

    @Test
    public void cardFormChecksNumberExpiryAndCvcAndFillsFromTheScan() {
        CardDetailActivity card = launch(CardDetailActivity.class, new Intent(app, CardDetailActivity.class));
        // Fourteen digits are grouped in fours as typed, the last group left short.
        type(card, R.id.edt_card_number, "42424242424242");
        assertEquals("4242 4242 4242 42", text(card, R.id.edt_card_number));
        // A single expiry digit above 1 gets a leading zero and a slash, "3" becoming "03/"; two
        // digits get only the slash, "12" becoming "12/".
        type(card, R.id.edt_expiry, "3");
        assertEquals("03/", text(card, R.id.edt_expiry));
        // Cleared first so the formatter starts over instead of adding to "03/".
        type(card, R.id.edt_expiry, "");
        type(card, R.id.edt_expiry, "12");
        assertEquals("12/", text(card, R.id.edt_expiry));
        // Fourteen digits fail the number check, an empty CVV is required, and "12/" with no year
        // fails the expiry check shown on screen.
        card.findViewById(R.id.btn_add).performClick();
        assertEquals(card.getString(R.string.enter_valid_card_number), ((EditText) card.findViewById(R.id.edt_card_number)).getError().toString());
        assertEquals(card.getString(R.string.this_feild_required), ((EditText) card.findViewById(R.id.edt_cvv)).getError().toString());
        waitFor(() -> shows(card, card.getString(R.string.enter_valid_expiry_date_year)));

        card.findViewById(R.id.img_scan_card).performClick();
        Intent scan = shadowOf(card).getNextStartedActivityForResult().intent;
        // The scan result fills the number, detects VISA and puts the holder name's last word in
        // the last-name field.
        shadowOf(card).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(ScanCardIntent.RESULT_PAYCARDS_CARD, new Card("4242424242424241", "ANN LEE", "01/20")));
        assertEquals("4242 4242 4242 4241", text(card, R.id.edt_card_number));
        assertEquals("VISA", text(card, R.id.edt_card_type));
        assertEquals("LEE", text(card, R.id.edt_last_name_on_card));
        type(card, R.id.edt_cvv, "123");
        card.findViewById(R.id.btn_add).performClick();
        // With CVV filled the form goes through, yet the scanned card is refused as not valid.
        waitFor(() -> shows(card, card.getString(R.string.card_detail_is_not_valid)));
    }

    @Test
    public void cardAfterSignUpGoesHomeOrSkips() {
        // editcard false is the after-OTP mode: the add button is hidden and skip goes to Home.
        Intent afterOtp = new Intent(app, CardDetailActivity.class).putExtra("editcard", false);
        CardDetailActivity card = launch(CardDetailActivity.class, afterOtp);
        assertEquals(View.GONE, card.findViewById(R.id.btn_add).getVisibility());
        card.findViewById(R.id.btn_skip).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        card = launch(CardDetailActivity.class, afterOtp);
        // saveToken is called directly with a user id set, skipping the form; a saved card also
        // leads to Home.
        card.user_id = "100";
        card.saveToken("tok_1881");
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void promoCodeIsAppliedAndShown() {
        PromocodeActivity promo = fromDrawer(PromocodeActivity.class);
        waitFor(() -> promo.relativeAddPromocode.getVisibility() == View.VISIBLE);
        promo.btnAddPromocode.performClick();
        PromocodeEnterActivity enter = next(PromocodeEnterActivity.class);
        type(enter, R.id.edt_promocode, "welcome10");
        enter.findViewById(R.id.btn_apply).performClick();
        waitFor(enter::isFinishing);
        // Called by hand to refresh once the entry screen has finished, since nothing resumes the
        // activity in the test.
        promo.onResume();
        waitFor(() -> promo.relativeAppliedPromocode.getVisibility() == View.VISIBLE);
        assertEquals("10% off your next ride", text(promo, R.id.txt_main_about_promocode));
    }

    @Test
    public void unknownExpiredOrUsedPromoCodeIsRefused() throws Exception {
        // SAVE20 is applied first, so the form later refuses it as already used.
        post("add_promocode", "user_id", "100", "promocode", "SAVE20");
        PromocodeEnterActivity enter = launch(PromocodeEnterActivity.class, new Intent(app, PromocodeEnterActivity.class));
        // An empty code is caught on the field before any request.
        enter.findViewById(R.id.btn_apply).performClick();
        assertEquals(enter.getString(R.string.this_feild_required), ((EditText) enter.findViewById(R.id.edt_promocode)).getError().toString());
        String[][] refused = {{"NOPE", "This promo code is not valid."}, {"SUMMER19", "This promo code has expired."},
                {"SAVE20", "You have already used this promo code."}};
        // Each code gets its own server message and the screen stays open.
        for (String[] r : refused) {
            type(enter, R.id.edt_promocode, r[0]);
            enter.findViewById(R.id.btn_apply).performClick();
            waitFor(() -> shows(enter, r[1]));
        }
        assertFalse(enter.isFinishing());
    }

    @Test
    public void freeRidesShareTheInviteCodeAndExplainInvites() {
        FreeRidesActivity free = fromDrawer(FreeRidesActivity.class);
        waitFor(() -> text(free, R.id.txt_share_code_value).equals("SAM100"));
        free.findViewById(R.id.btn_share).performClick();
        // Share goes through a chooser; the actual share intent rides in its EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("SAM100"));

        free.findViewById(R.id.linear_txt_how_invite_works).performClick();
        HowInviteWorksActivity how = next(HowInviteWorksActivity.class);
        assertTrue(text(how, R.id.txt_desc).startsWith("1. Share your invitation code."));
    }

    @Test
    public void creditHistoryFromThePayDialogsWalletPagesWithoutRepeats() throws Exception {
        // Twelve sign-ups using SAM100 as referral code give user 100 twelve credit entries,
        // totalling 120.00; numbers run from 2125552010 to 2125552021.
        for (int i = 0; i < 12; i++) {
            post("sign_up", "first_name", "Ann", "email", "ann" + i + "@example.com", "isd_code", "+1", "mobile_no", "21255520" + (10 + i),
                    "password", "x", "country_code", "us", "referral_code", "SAM100");
        }
        // MapFragment.showPayDialog (status 8) opens the wallet for the ride's country.
        WalletActivity wallet = launch(WalletActivity.class, new Intent(app, WalletActivity.class).putExtra("country_id", "1"));

        // Opened with country_id "1", unlike the drawer's empty one; the first page shows ten
        // rows.
        RecyclerView credits = wallet.findViewById(R.id.listCredits);
        waitForRows(credits, 10);
        assertEquals("120.00", text(wallet, R.id.text_credits));
        // Down to the last row, then two more scroll events there before the next page arrives.
        credits.scrollBy(0, 10000);
        credits.scrollBy(0, -1);
        credits.scrollBy(0, 1);
        // Waits until no loading dialog shows, then all twelve rows are listed once, with no page
        // loaded twice.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(12, credits.getAdapter().getItemCount());

        // The credits total opens the full history, which pages the same way.
        wallet.findViewById(R.id.total_credits).performClick();
        ZemaasCreaditsActivity history = next(ZemaasCreaditsActivity.class);
        waitForRows(history.listCredits, 10);
        assertEquals("120.00", text(history, R.id.text_credits));
    }

    @Test
    public void subscriptionIsBoughtOnlyWhenPaidThenShownWithDates() {
        SubscriptionHistoryActivity history = fromDrawer(SubscriptionHistoryActivity.class);
        waitFor(() -> history.txtSubscriptionNow.getVisibility() == View.VISIBLE);
        history.txtSubscriptionNow.performClick();
        SubscriptionActivity plans = next(SubscriptionActivity.class);
        RecyclerView list = plans.findViewById(R.id.list_subscription);
        waitForRows(list, 3);

        // While billing is unpaid the purchase fails with the server's message; after paid is set,
        // the same plan is bought.
        list.getChildAt(0).findViewById(R.id.btn_buy).performClick();
        waitFor(() -> shows(plans, "Payment failed. Please check your card in the wallet."));
        server.billing.paid = true;
        list.getChildAt(0).findViewById(R.id.btn_buy).performClick();
        waitFor(() -> plans.snackbar != null && plans.snackbar.isShown());
        plans.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(plans.isFinishing());

        // Called by hand to refresh after the plans screen finishes.
        history.onResume();
        waitFor(() -> history.linearActivePlan.getVisibility() == View.VISIBLE);
        assertEquals("Weekly Saver", text(history, R.id.txt_subscription_name));
        RecyclerView past = history.findViewById(R.id.list_subscription);
        waitForRows(past, 1);
        // Each side of the dash is a three-letter month, two-digit day and four-digit year.
        assertTrue(((TextView) past.getChildAt(0).findViewById(R.id.txt_date)).getText().toString().matches("\\w{3} \\d\\d, \\d{4} - \\w{3} \\d\\d, \\d{4}"));

        // Premium until the plan's end date, and not after.
        assertTrue(post("add_favorite_driver", "user_id", "100", "driver_id", "501").get("status").getAsBoolean());
        // Moving the server clock eight days on passes the weekly plan's end, so the same
        // premium-only request is now refused.
        server.clock = Clock.offset(Clock.systemUTC(), Duration.ofDays(8));
        assertEquals("Favourite drivers are for premium users.", post("add_favorite_driver", "user_id", "100", "driver_id", "502").get("message").getAsString());
    }
}
