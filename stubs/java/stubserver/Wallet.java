// Stand-in replacement of the app's API server: wallet endpoints (credits, cards, promo codes, invites, subscriptions).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.money;
import static stubserver.ApiServer.num;
import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.s;

final class Wallet {

    static void register(ApiServer s) {
        s.on("get_user_credit_history", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail(0, "User not found");
            }
            List<JsonObject> all = new ArrayList<>();
            JsonArray credits = u.getAsJsonArray("credits");
            for (int i = credits.size() - 1; i >= 0; i--) {
                all.add(credits.get(i).getAsJsonObject());
            }
            return ok("", obj("user_total_credit", money(balance(u)), "user_histroy", ApiServer.page(all, r, 10)));
        });
        s.on("get_card_detail_by_id", r -> {
            JsonObject u = s.user(r);
            return u == null ? fail(0, "User not found") : ok("", u.getAsJsonArray("cards").deepCopy());
        });
        s.on("save_card_detail", r -> {
            JsonObject u = s.user(r);
            if (u == null || r.p("card_token").isEmpty()) {
                return fail(0, "The card could not be saved.");
            }
            String digits = r.p("card_token").replaceAll("[^0-9]", "");
            String last4 = digits.length() >= 4 ? digits.substring(digits.length() - 4) : "0000";
            JsonArray cards = u.getAsJsonArray("cards");
            cards.add(obj("paypal_card_id", s.id(), "card_number", "XXXX XXXX XXXX " + last4, "is_default", cards.size() == 0 ? "1" : "0",
                    "card_token", r.p("card_token"), "created_on", ApiServer.now()));
            u.addProperty("user_payment_mathod", "1");
            return ok("Your card has been saved.", null);
        });
        s.on("card_default_save", r -> {
            JsonObject u = s.user(r);
            JsonObject card = u == null ? null : ApiServer.find(u.getAsJsonArray("cards"), "paypal_card_id", r.p("paypal_card_id"));
            if (card == null) {
                return fail(0, "Card not found.");
            }
            for (JsonElement c : u.getAsJsonArray("cards")) {
                c.getAsJsonObject().addProperty("is_default", c == card ? "1" : "0");
            }
            return ok("Default card changed.", null);
        });
        s.on("delete_card_detail", r -> {
            JsonObject u = s.user(r);
            JsonObject card = u == null ? null : ApiServer.find(u.getAsJsonArray("cards"), "paypal_card_id", r.p("paypal_card_id"));
            if (card == null) {
                return fail(0, "Card not found.");
            }
            JsonArray cards = u.getAsJsonArray("cards");
            cards.remove(card);
            if (s(card, "is_default").equals("1") && cards.size() > 0) {
                cards.get(0).getAsJsonObject().addProperty("is_default", "1");
            }
            if (cards.size() == 0) {
                u.addProperty("user_payment_mathod", "0");
            }
            return ok("Card deleted.", null);
        });
        s.on("add_promocode", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail(0, "User not found");
            }
            if (r.p("promocode").isEmpty()) {
                JsonObject active = s.find("promo_codes", "promocode", s(u, "active_promo"));
                return active == null ? fail(0, "No promo code applied.") : ok("", promo(active));
            }
            JsonObject p = s.find("promo_codes", "promocode", r.p("promocode"));
            if (p == null) {
                return fail(0, "This promo code is not valid.");
            }
            if (!p.get("active").getAsBoolean()) {
                return fail(0, "This promo code has expired.");
            }
            for (JsonElement used : u.getAsJsonArray("used_promos")) {
                if (used.getAsString().equalsIgnoreCase(s(p, "promocode"))) {
                    return fail(0, "You have already used this promo code.");
                }
            }
            u.getAsJsonArray("used_promos").add(s(p, "promocode"));
            u.addProperty("active_promo", s(p, "promocode"));
            return ok("Promo code applied to your next ride.", promo(p));
        });
        s.on("free_ride_share", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail(0, "User not found");
            }
            JsonObject inv = s.seed.getAsJsonObject("invite");
            String amount = currency(s, u) + " " + money(s.rule("referral_credit"));
            return ok("", obj("title", s(inv, "title"), "content", s(inv, "content") + " (" + amount + ")", "description", s(inv, "description"),
                    "invitation_code", s(u, "referral_code"),
                    "share_content", "Sign up with my code <b>" + s(u, "referral_code") + "</b> and get " + amount + " of ride credit."));
        });
        s.on("get_subscription_plan_details", r -> {
            JsonArray plans = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("subscription_plans")) {
                JsonObject p = e.getAsJsonObject();
                plans.add(obj("subscription_id", s(p, "subscription_id"), "lang_subscription_title", s(p, "title"),
                        "lang_subscription_description", s(p, "description"), "price", s(p, "price")));
            }
            return ok("", plans);
        });
        s.on("subscription_buy", r -> {
            JsonObject u = s.user(r);
            JsonObject plan = s.find("subscription_plans", "subscription_id", r.p("subscription_id"));
            if (u == null || plan == null) {
                return fail(0, "Plan not found.");
            }
            if (activeSubscription(s, u) != null) {
                return fail(0, "You already have an active plan.");
            }
            if (!s.billing.charge(s(u, "user_id"), num(s(plan, "price")))) {
                return fail(0, "Payment failed. Please check your card in the wallet.");
            }
            long start = s.clock.millis();
            u.getAsJsonArray("subscriptions").add(obj("user_subscription_id", s.id(), "user_id", s(u, "user_id"),
                    "subscription_id", s(plan, "subscription_id"), "subscription_distance_limit", s(plan, "distance_limit"),
                    "subscription_ride_limit", s(plan, "ride_limit"), "price", s(plan, "price"), "subscription_start_date", ApiServer.time(start),
                    "subscription_end_date", ApiServer.time(start + plan.get("days").getAsLong() * 86400000L), "sub_status", "1",
                    "created_on", ApiServer.time(start), "lang_subscription_title", s(plan, "title"), "lang_subscription_description", s(plan, "description")));
            return ok("Your plan is active.", null);
        });
        s.on("subscription", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail(0, "User not found");
            }
            JsonObject active = activeSubscription(s, u);
            JsonArray history = new JsonArray();
            JsonArray subs = u.getAsJsonArray("subscriptions");
            for (int i = subs.size() - 1; i >= 0; i--) {
                history.add(subs.get(i).deepCopy());
            }
            return ok("", obj("active_subscription", active == null ? new JsonObject() : active.deepCopy(), "subscription_details", history));
        });
    }

    static JsonObject promo(JsonObject p) {
        return obj("promocode", s(p, "promocode"), "lang_promocode_label", s(p, "label"), "promocode_description", s(p, "description"));
    }

    static String activePromoLabel(ApiServer s, JsonObject u) {
        JsonObject p = s.find("promo_codes", "promocode", s(u, "active_promo"));
        return p == null ? "" : s(p, "label");
    }

    static JsonObject activeSubscription(ApiServer s, JsonObject u) {
        for (JsonElement e : u.getAsJsonArray("subscriptions")) {
            if (ApiServer.millis(s(e.getAsJsonObject(), "subscription_end_date")) > s.clock.millis()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The one premium rule: "1" only while the user has a plan billing charged whose end date has not passed. */
    static String premium(ApiServer s, JsonObject u) {
        return activeSubscription(s, u) == null ? "0" : "1";
    }

    static String currency(ApiServer s, JsonObject u) {
        JsonObject c = s.country(s(u, "country_id"));
        return c == null ? "USD" : s(c, "currency");
    }

    static double balance(JsonObject u) {
        JsonArray credits = u.getAsJsonArray("credits");
        return credits.size() == 0 ? 0 : num(s(credits.get(credits.size() - 1).getAsJsonObject(), "total_credits"));
    }

    /** Adds a credit (positive) or use of credit (negative) to the user's history. */
    static void credit(ApiServer s, JsonObject u, double amount, String type, JsonObject ride) {
        double before = balance(u);
        u.getAsJsonArray("credits").add(obj("user_credit_history_id", s.id(), "ride_request_id", s(ride, "ride_request_id"),
                "ride_id", s(ride, "ride_id"), "transaction_type", type, "avail_credits", money(before), "credits", money(Math.abs(amount)),
                "total_credits", money(before + amount), "created_date", ApiServer.now(), "currency", currency(s, u)));
    }

    /** At the end of a trip: the applied promo code, then the user's credit; returns what is left to pay. */
    static double applyPromoAndCredit(ApiServer s, JsonObject u, JsonObject ride, double fare) {
        JsonObject p = s.find("promo_codes", "promocode", s(u, "active_promo"));
        double due = fare;
        if (p != null) {
            double off = Math.round(fare * p.get("discount_percent").getAsDouble()) / 100.0;
            ride.addProperty("promotion", money(off));
            ride.addProperty("promo_code_label", s(p, "label"));
            u.addProperty("active_promo", "");
            due -= off;
        }
        double use = Math.min(balance(u), due);
        if (use > 0) {
            ride.addProperty("user_credit", money(use));
            credit(s, u, -use, "utillized", ride);
            due -= use;
        }
        return Math.round(due * 100) / 100.0;
    }
}
