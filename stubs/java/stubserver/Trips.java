// Stand-in replacement of the app's API server: trips (lists, details, cancel, stops, live ride, rating, ride help)
// and the driver's side of a ride (accept, arrive, start, drop point, finish, answer a stop), which the driver app would do.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.isNum;
import static stubserver.ApiServer.km;
import static stubserver.ApiServer.money;
import static stubserver.ApiServer.num;
import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.pick;
import static stubserver.ApiServer.s;

final class Trips {

    static void register(ApiServer s) {
        s.on("get_all_upcoming_ongoing_rides", r -> list(s, r, "04517", false, 5));
        s.on("get_all_upcoming_ride", r -> list(s, r, "0", false, 5));
        s.on("get_all_ongoing_ride", r -> list(s, r, "4517", false, 5));
        s.on("get_all_past_ride", r -> list(s, r, "236", true, 20));
        s.on("get_ride_details", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            return ride == null ? fail(0, "Ride not found.") : ok("", view(s, ride));
        });
        for (String name : new String[]{"driver_on_the_way_rider_view", "on_ride_rider_view"}) {
            s.on(name, r -> {
                JsonObject ride = s.rides.get(r.p("ride_request_id"));
                return ride == null ? fail(0, "Ride not found.") : ok("", view(s, ride));
            });
        }
        s.on("send_mail_invoice", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            JsonObject u = s.user(r);
            if (ride == null || u == null || !s(ride, "user_id").equals(s(u, "user_id")) || !"236".contains(s(ride, "ride_status"))) {
                return fail(0, "A receipt is only available for finished rides.");
            }
            ride.addProperty("invoice_sent_to", s(u, "email"));
            return ok("The receipt has been sent to " + s(u, "email") + ".", null);
        });
        s.on("get_cancellation_reason", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("cancellation_reasons")) {
                JsonObject c = e.getAsJsonObject();
                a.add(obj("reason_id", s(c, "reason_id"), "lang_reason_name", s(c, "name"), "reason_type_code", s(c, "reason_type_code")));
            }
            return ok("", a);
        });
        s.on("get_refund_reason", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("refund_reasons")) {
                a.add(obj("reason_id", s(e.getAsJsonObject(), "reason_id"), "lang_reason_name", s(e.getAsJsonObject(), "name")));
            }
            return ok("", a);
        });
        s.on("cancel_ride", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            JsonObject reason = s.find("cancellation_reasons", "reason_id", r.p("reason_id"));
            if (ride == null || !s(ride, "user_id").equals(r.p("user_id"))) {
                return fail(0, "Ride not found.");
            }
            if (!"045".contains(s(ride, "ride_status"))) {
                return fail(0, "This ride can no longer be cancelled.");
            }
            if (reason == null || (s(reason, "reason_type_code").equals("other") && r.p("comment").isEmpty())) {
                return fail(0, "Please choose a reason.");
            }
            double fee = "45".contains(s(ride, "ride_status")) ? s.rule("cancellation_fee") : 0;
            ride.addProperty("cancellation_fee", money(fee));
            ride.addProperty("cancel_reason_id", r.p("reason_id"));
            ride.addProperty("cancel_comment", r.p("comment"));
            status(ride, "3");
            if (fee > 0 && !s.billing.charge(r.p("user_id"), fee)) {
                ride.addProperty("payment_status", "0");
                ride.addProperty("pending_payment", money(fee));
            }
            return ok("Your ride has been cancelled.", null);
        });
        s.on("change_drop_off_location", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            if (ride == null || !"0451".contains(s(ride, "ride_status"))) {
                return fail(0, "The drop-off of this ride can no longer be changed.");
            }
            JsonObject city = s.city(num(r.p("dropoff_lat")), num(r.p("dropoff_long")));
            if (r.p("drop_off_location").isEmpty() || !isNum(r.p("dropoff_lat")) || city == null || !s(city, "city_id").equals(s(ride, "city_id"))) {
                return fail(0, "Please choose a drop-off inside the service area.");
            }
            ride.addProperty("dropoff_location", r.p("drop_off_location"));
            ride.addProperty("dropoff_lat", r.p("dropoff_lat"));
            ride.addProperty("dropoff_long", r.p("dropoff_long"));
            ride.addProperty("approx_fare_amt", money(Home.rideFare(s, ride)));
            return ok("Your drop-off location has been changed.", null);
        });
        s.on("add_stop", r -> addStop(s, r, "1"));
        s.on("add_stop_with_member", r -> addStop(s, r, "2"));
        s.on("view_all_stop", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            return ride == null ? fail(0, "Ride not found.") : ok("", ride.getAsJsonArray("stops").deepCopy());
        });
        s.on("rider_cancel_add_stop", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            JsonObject stop = ride == null ? null : ApiServer.find(ride.getAsJsonArray("stops"), "ride_stop_id", r.p("ride_stop_id"));
            if (stop == null || !"01".contains(s(stop, "stop_status"))) {
                return fail(0, "This stop can no longer be cancelled.");
            }
            ride.getAsJsonArray("stops").remove(stop);
            return ok("Your stop has been cancelled.", null);
        });
        s.on("get_rating_screen", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            JsonObject d = ride == null ? null : s.driver(s(ride, "driver_id"));
            if (d == null || !s(ride, "ride_status").equals("2")) {
                return fail(0, "This ride can not be rated yet.");
            }
            return ok("", obj("user_id", s(d, "driver_id"), "display_name", s.driverName(d), "profile_image", "",
                    "fare_amt", s(ride, "fare_amt"), "receiver_id", "", "tip_list", s.seed.getAsJsonArray("tips").deepCopy()));
        });
        s.on("insert_rating_screen", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            if (ride == null || !s(ride, "user_id").equals(r.p("user_id")) || !s(ride, "ride_status").equals("2")) {
                return fail(0, "This ride can not be rated.");
            }
            if (!s(ride, "your_rating").isEmpty()) {
                return fail(0, "You have already rated this ride.");
            }
            if (num(r.p("rating")) <= 0 || num(r.p("rating")) > 5) {
                return fail(0, "Please give a rating from 1 to 5.");
            }
            double tip = num(r.p("tip"));
            if (tip > 0) {
                if (!s.billing.charge(r.p("user_id"), tip)) {
                    return fail(6, "Your tip could not be charged. Submit the rating without a tip?");
                }
                ride.addProperty("tip", money(tip));
            }
            ride.addProperty("your_rating", String.valueOf(num(r.p("rating"))));
            ride.addProperty("comment", r.p("comment"));
            return ok("Thank you for rating your driver.", null);
        });
        s.on("driver_rating_detail", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            JsonObject d = ride == null ? null : s.driver(s(ride, "driver_id"));
            if (d == null) {
                return fail(0, "No driver for this ride yet.");
            }
            JsonArray reviews = d.getAsJsonArray("reviews").deepCopy();
            for (JsonObject rated : s.ratingsOf(s(d, "driver_id"))) {
                JsonObject u = s.users.get(s(rated, "user_id"));
                reviews.add(obj("display_name", s(u, "first_name"), "rating", s(rated, "your_rating"), "comment", s(rated, "comment")));
            }
            return ok("", obj("user_image", "", "display_name", s.driverName(d), "avg_rating", s.driverRating(d),
                    "count", String.valueOf(reviews.size()), "rating_detail", reviews));
        });
        s.on("ride_help_comment", r -> {
            JsonObject u = s.user(r);
            JsonObject item = helpItem(s, r.p("help_id"));
            if (u == null || item == null || r.p("comment").isEmpty()) {
                return fail(0, "Please write your comment.");
            }
            String key = r.p("user_id") + "|" + r.p("ride_request_id") + "|" + r.p("help_id");
            JsonObject t = s.threads.get(key);
            if (t == null) {
                t = obj("help_id", r.p("help_id"), "ride_request_id", r.p("ride_request_id"), "user_id", r.p("user_id"),
                        "lang_help_title", s(item, "title"), "is_comment_show", s(item, "is_comment_show"), "help_status", "0",
                        "reason_id", r.p("reason_id"), "created_on", System.currentTimeMillis() / 1000, "message", new JsonArray());
                s.threads.put(key, t);
            }
            t.getAsJsonArray("message").add(obj("ride_help_comment_id", s.id(), "ride_help_id", r.p("help_id"),
                    "from_user_id", s(u, "user_id"), "from_user_name", s(u, "first_name") + " " + s(u, "last_name"), "from_user_role", "4",
                    "from_profile_image", s(u, "profile_image"), "to_user_id", "1", "to_user_name", "Support", "to_user_role", "1",
                    "to_profile_image", "", "comment", r.p("comment"), "created_on", System.currentTimeMillis() / 1000));
            t.addProperty("updated_on", System.currentTimeMillis());
            return ok("Your request has been submitted.", null);
        });
        s.on("get_all_message_in_help", r -> {
            JsonObject t = s.threads.get(r.p("user_id") + "|" + r.p("ride_request_id") + "|" + r.p("help_id"));
            if (t == null) {
                return fail(0, "No comments yet.");
            }
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            JsonObject d = pick(t, "help_id", "ride_request_id", "lang_help_title", "is_comment_show", "help_status", "created_on", "message");
            d.addProperty("ride_id", s(ride, "ride_id"));
            d.addProperty("total_fare_amt", ride == null ? "" : s(ride, "currency") + " " + s(ride, "fare_amt"));
            return ok("", d);
        });
        driverSide(s);
    }

    /** Moves the ride to a status and records it in the ride's status history. */
    static void status(JsonObject ride, String status) {
        ride.addProperty("ride_status", status);
        ride.getAsJsonArray("history").add(obj("ride_status", status, "created_on", ApiServer.now()));
    }

    static JsonObject list(ApiServer s, ApiServer.Req r, String statuses, boolean newestFirst, int limit) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ride : s.rides.values()) {
            if (s(ride, "user_id").equals(r.p("user_id")) && statuses.contains(s(ride, "ride_status"))) {
                rows.add(ride);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(x -> ApiServer.millis(s(x, "created_on")));
        rows.sort(newestFirst ? byTime.reversed() : byTime);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ride : rows) {
            out.add(row(s, ride));
        }
        return ok("", ApiServer.page(out, r, limit));
    }

    /** The keys the ride lists read. */
    static JsonObject row(ApiServer s, JsonObject ride) {
        JsonObject o = pick(ride, "ride_request_id", "ride_id", "ride_status", "ride_booking_type", "pickup_location", "dropoff_location",
                "pickup_lat", "pickup_long", "dropoff_lat", "dropoff_long", "approx_fare_amt", "created_on", "payment_method",
                "payment_status", "service_code", "currency", "ride_path");
        JsonObject d = s.driver(s(ride, "driver_id"));
        o.addProperty("fare_amt", s(ride, "fare_amt").isEmpty() ? s(ride, "approx_fare_amt") : s(ride, "fare_amt"));
        o.addProperty("model_name", d != null ? s(d, "model_name") : s(s.find("service_types", "service_id", s(ride, "service_id")), "name"));
        return o;
    }

    /** Ride state with its driver: the union of what the detail screens and the live-ride screen read. */
    static JsonObject view(ApiServer s, JsonObject ride) {
        JsonObject o = row(s, ride);
        JsonObject d = s.driver(s(ride, "driver_id"));
        JsonObject u = s.users.get(s(ride, "user_id"));
        String st = s(ride, "ride_status");
        double pLat = num(s(ride, "pickup_lat")), pLng = num(s(ride, "pickup_long"));
        double dLat = d == null ? 0 : "4".equals(st) || "0".equals(st) ? d.get("lat").getAsDouble() : "51".contains(st) ? pLat : num(s(ride, "dropoff_lat"));
        double dLng = d == null ? 0 : "4".equals(st) || "0".equals(st) ? d.get("lng").getAsDouble() : "51".contains(st) ? pLng : num(s(ride, "dropoff_long"));
        String lang = s(u, "lang_id").equals("2") ? "ar" : s(u, "lang_id").equals("3") ? "fr" : "en";
        ApiServer.put(o, "driver_id", s(ride, "driver_id"));
        ApiServer.put(o, "display_name", s.driverName(d));
        ApiServer.put(o, "profile_image", "");
        ApiServer.put(o, "isd_code", s(d, "isd_code"));
        ApiServer.put(o, "mobile_no", s(d, "mobile_no"));
        ApiServer.put(o, "brand_name", s(d, "brand_name"));
        ApiServer.put(o, "number_plate", s(d, "number_plate"));
        ApiServer.put(o, "rating", d == null ? "0" : s.driverRating(d));
        ApiServer.put(o, "total_trips", d == null ? "0" : String.valueOf(d.get("total_trips").getAsInt() + completedBy(s, s(d, "driver_id"))));
        ApiServer.put(o, "total_review", d == null ? "0" : String.valueOf(d.getAsJsonArray("reviews").size() + s.ratingsOf(s(d, "driver_id")).size()));
        ApiServer.put(o, "driver_lat", d == null ? "" : String.valueOf(dLat));
        ApiServer.put(o, "driver_long", d == null ? "" : String.valueOf(dLng));
        ApiServer.put(o, "eta_time", d != null && "4".equals(st) ? Math.max(1, Math.round(km(dLat, dLng, pLat, pLng) / s.rule("avg_speed_kmh") * 60)) + " min" : "");
        ApiServer.put(o, "your_rating", s(ride, "your_rating").isEmpty() ? "0" : s(ride, "your_rating"));
        ApiServer.put(o, "cancellation_fee", s(ride, "cancellation_fee").isEmpty() ? "0.00" : s(ride, "cancellation_fee"));
        ApiServer.put(o, "prefrence", s(ride, "prefrence_" + lang).isEmpty() ? s(ride, "prefrence_en") : s(ride, "prefrence_" + lang));
        for (String k : new String[]{"pending_payment", "promocode_label", "subscription_label", "first_name", "last_name", "no_of_seats", "stops", "history"}) {
            o.add(k, ride.has(k) ? ride.get(k).deepCopy() : new com.google.gson.JsonPrimitive(""));
        }
        ApiServer.put(o, "rider_mobile_no", s(ride, "mobile_no"));
        ApiServer.put(o, "rider_isd_code", s(ride, "isd_code"));
        ApiServer.put(o, "ride_type", "ride");
        ApiServer.put(o, "receipt_details", receipt(ride));
        JsonArray help = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("ride_help")) {
            help.add(helpRow(e.getAsJsonObject()));
        }
        ApiServer.put(o, "help", help);
        return o;
    }

    static JsonObject helpRow(JsonObject item) {
        return obj("help_id", s(item, "help_id"), "is_reason", s(item, "is_reason"), "lang_help_title", s(item, "title"),
                "lang_help_description", s(item, "description"), "is_comment_show", s(item, "is_comment_show"));
    }

    static JsonObject helpItem(ApiServer s, String helpId) {
        JsonObject item = s.find("ride_help", "help_id", helpId);
        for (JsonElement t : s.seed.getAsJsonArray("help_topics")) {
            JsonObject i = ApiServer.find(t.getAsJsonObject().getAsJsonArray("items"), "help_id", helpId);
            item = item == null ? i : item;
        }
        return item;
    }

    static int completedBy(ApiServer s, String driverId) {
        int n = 0;
        for (JsonObject ride : s.rides.values()) {
            n += s(ride, "driver_id").equals(driverId) && s(ride, "ride_status").equals("2") ? 1 : 0;
        }
        return n;
    }

    /** Receipt of a finished ride, the fee of a cancelled one, nothing for the others. */
    static JsonObject receipt(JsonObject ride) {
        String cur = s(ride, "currency") + " ";
        String st = s(ride, "ride_status");
        if (st.equals("3") || st.equals("6")) {
            return obj("cancellation_fee", cur + s(ride, "cancellation_fee"), "total", cur + s(ride, "cancellation_fee"));
        }
        if (!st.equals("2")) {
            return new JsonObject();
        }
        double fare = num(s(ride, "fare_amt")), base = num(s(ride, "base_fare")), promo = num(s(ride, "promotion")), credit = num(s(ride, "user_credit"));
        double tip = num(s(ride, "tip"));
        long minutes = Math.max(1, (ApiServer.millis(s(ride, "end_date_time")) - ApiServer.millis(s(ride, "start_date_time"))) / 60000);
        return obj("start_date_time", s(ride, "start_date_time"), "end_date_time", s(ride, "end_date_time"),
                "distance", s(ride, "distance") + " km", "time", minutes + " min", "base_fare", cur + money(base),
                "normal_fare", cur + money(fare - base), "waiting_time_charge", "", "distance_surchage", "", "subtotal", cur + money(fare),
                "promo_code_label", s(ride, "promo_code_label"), "promotion", promo > 0 ? "- " + cur + money(promo) : "",
                "user_credit", credit > 0 ? "- " + cur + money(credit) : "", "tip", tip > 0 ? cur + money(tip) : "",
                "total", cur + money(fare - promo - credit + tip));
    }

    static JsonObject addStop(ApiServer s, ApiServer.Req r, String type) {
        JsonObject ride = s.rides.get(r.p("ride_request_id"));
        if (ride == null || !"451".contains(s(ride, "ride_status"))) {
            return fail(0, "Stops can only be added to a ride in progress.");
        }
        if (r.p("pickup_location").isEmpty() || (type.equals("2") && r.p("dropoff_location").isEmpty())) {
            return fail(0, "Please enter the stop location.");
        }
        ride.getAsJsonArray("stops").add(obj("ride_stop_id", s.id(), "add_stop_type", type, "pickup_location", r.p("pickup_location"),
                "pickup_lat", r.p("pickup_lat"), "pickup_long", r.p("pickup_long"), "dropoff_location", r.p("dropoff_location"),
                "dropoff_lat", r.p("dropoff_lat"), "dropoff_long", r.p("dropoff_long"), "stop_status", "0", "request_time", ApiServer.now()));
        return ok("Your stop request has been sent to the driver.", null);
    }

    static void pathPoint(ApiServer s, JsonObject ride, String lat, String lng) {
        ride.getAsJsonArray("ride_path").add(obj("ride_history_id", s.id(), "driver_id", s(ride, "driver_id"), "lat", lat, "long", lng,
                "speed", "0", "created_on", ApiServer.now()));
    }

    /** What the driver app does: each step moves the ride on and queues the push the rider gets. */
    static void driverSide(ApiServer s) {
        s.on("driver_accept", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            if (ride == null || !s(ride, "ride_status").equals("0")) {
                return fail(0, "This ride is not waiting for a driver.");
            }
            boolean advance = s(ride, "ride_booking_type").equals("1");
            if (s(ride, "driver_id").isEmpty()) {
                String want = r.p("driver_id").isEmpty() ? s(ride, "requested_driver_id") : r.p("driver_id");
                JsonObject d = want.isEmpty() ? s.nearestDriver(s(ride, "service_id"), s(ride, "city_id"), num(s(ride, "pickup_lat")),
                        num(s(ride, "pickup_long"))) : s.driver(want);
                if (d == null || s.busy(s(d, "driver_id"))) {
                    return fail(0, "No driver is free for this ride.");
                }
                ride.addProperty("driver_id", s(d, "driver_id"));
                if (advance) {
                    s.push(ride, "new_driver_assign", "Driver assigned", s.driverName(d) + " will pick you up at the scheduled time.");
                    return ok("Driver assigned.", view(s, ride));
                }
            }
            status(ride, "4");
            s.push(ride, "driver_on_the_way", "Driver on the way", s.driverName(s.driver(s(ride, "driver_id"))) + " is on the way to you.");
            return ok("Driver on the way.", view(s, ride));
        });
        s.on("driver_answer_stop", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            JsonObject stop = ride == null ? null : ApiServer.find(ride.getAsJsonArray("stops"), "ride_stop_id", r.p("ride_stop_id"));
            if (stop == null || !s(stop, "stop_status").equals("0")) {
                return fail(0, "This stop is not waiting for an answer.");
            }
            boolean accept = r.p("accept").equals("1");
            stop.addProperty("stop_status", accept ? "1" : "2");
            String type = (accept ? "accept_add_stop" : "reject_add_stop") + (s(stop, "add_stop_type").equals("2") ? "_member" : "") + "_request";
            s.push(ride, type, accept ? "Stop accepted" : "Stop rejected", accept ? "Your driver accepted your stop." : "Your driver can not make this stop.");
            return ok(accept ? "Stop accepted." : "Stop rejected.", null);
        });
        s.on("driver_arrived", r -> step(s, r, "4", "5", "driver_at_pickup", "Driver arrived", "Your driver is waiting at the pickup point."));
        s.on("driver_start_trip", r -> step(s, r, "45", "1", "start_trip", "Trip started", "Your trip has started."));
        s.on("driver_at_drop_point", r -> step(s, r, "1", "7", "driver_at_drop_point", "Arriving", "You are at your drop-off point."));
        s.on("driver_finish_trip", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            if (ride == null || !"17".contains(s(ride, "ride_status"))) {
                return fail(0, "This trip has not started.");
            }
            double fare = r.p("fare").isEmpty() ? num(s(ride, "approx_fare_amt")) : num(r.p("fare"));
            JsonObject u = s.users.get(s(ride, "user_id"));
            JsonObject type = s.find("service_types", "service_id", s(ride, "service_id"));
            ride.addProperty("fare_amt", money(fare));
            ride.addProperty("base_fare", money(Math.min(fare, type.get("base_fare").getAsDouble())));
            ride.addProperty("distance", money(km(num(s(ride, "pickup_lat")), num(s(ride, "pickup_long")), num(s(ride, "dropoff_lat")), num(s(ride, "dropoff_long")))));
            ride.addProperty("end_date_time", ApiServer.now());
            if (s(ride, "ride_status").equals("1")) {
                pathPoint(s, ride, s(ride, "dropoff_lat"), s(ride, "dropoff_long"));
            }
            double due = Wallet.applyPromoAndCredit(s, u, ride, fare);
            status(ride, "2");
            if (s(ride, "payment_method").equals("1") && due > 0 && !s.billing.charge(s(u, "user_id"), due)) {
                ride.addProperty("payment_status", "0");
                ride.addProperty("pending_payment", money(due));
            }
            s.push(ride, "end_trip_rider", "Trip completed", "Your trip has ended. Fare: " + s(ride, "currency") + " " + money(fare));
            return ok("Trip finished.", view(s, ride));
        });
    }

    static JsonObject step(ApiServer s, ApiServer.Req r, String from, String to, String type, String title, String message) {
        JsonObject ride = s.rides.get(r.p("ride_request_id"));
        if (ride == null || s(ride, "driver_id").isEmpty() || !from.contains(s(ride, "ride_status"))) {
            return fail(0, "The ride is not in the right state for this step.");
        }
        status(ride, to);
        if (to.equals("1")) {
            ride.addProperty("start_date_time", ApiServer.now());
            pathPoint(s, ride, s(ride, "pickup_lat"), s(ride, "pickup_long"));
        } else if (to.equals("7")) {
            pathPoint(s, ride, s(ride, "dropoff_lat"), s(ride, "dropoff_long"));
        }
        s.push(ride, type, title, message);
        return ok(title + ".", view(s, ride));
    }
}
