// Stand-in replacement of the app's API server: home screen endpoints (service area, pricing, booking, pending payment, logout).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.isNum;
import static stubserver.ApiServer.km;
import static stubserver.ApiServer.money;
import static stubserver.ApiServer.num;
import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.s;

final class Home {

    static void register(ApiServer s) {
        s.on("logout", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail(0, "User not found");
            }
            s.sessions.remove(s(u, "auth_token"));
            u.addProperty("auth_token", "");
            u.addProperty("device_token", "");
            return ok("You have been logged out.", null);
        });
        s.on("get_no_review_rating_last_ride", r -> {
            JsonObject last = null;
            for (JsonObject ride : s.rides.values()) {
                if (s(ride, "user_id").equals(r.p("user_id")) && s(ride, "ride_status").equals("2")) {
                    last = ride;
                }
            }
            if (last == null || !s(last, "your_rating").isEmpty()) {
                return fail(0, "No ride to rate.");
            }
            return ok("", obj("ride_request_id", s(last, "ride_request_id"), "display_name", s.driverName(s.driver(s(last, "driver_id")))));
        });
        s.on("get_country_city_status_by_lat_long", r -> {
            JsonObject city = s.city(num(r.p("lati")), num(r.p("longi")));
            for (JsonObject ride : s.rides.values()) {
                if (s(ride, "user_id").equals(r.p("user_id")) && s(ride, "payment_status").equals("0")) {
                    return fail(7, "You have a pending payment of " + s(ride, "currency") + " " + s(ride, "pending_payment") + " for an earlier ride.",
                            obj("current_country_id", s(ride, "country_id"), "ride_request_id", s(ride, "ride_request_id"),
                                    "pending_payment", s(ride, "pending_payment")));
                }
            }
            if (city == null || !isNum(r.p("lati")) || !isNum(r.p("longi"))) {
                return fail(0, "Sorry, we do not serve this area yet.");
            }
            JsonObject c = s.country(s(city, "country_id"));
            return ok("", obj("current_country_id", s(c, "country_id"), "current_city_id", s(city, "city_id"),
                    "currency_code", s(c, "currency_code"), "currency", s(c, "currency")));
        });
        s.on("get_service_type_for_booking", r -> {
            double pLat = num(r.p("pickup_lati")), pLng = num(r.p("pickup_longi")), dLat = num(r.p("drop_off_lati")), dLng = num(r.p("drop_off_longi"));
            JsonObject city = s.city(pLat, pLng), dropCity = s.city(dLat, dLng);
            if (city == null || dropCity == null || !s(city, "city_id").equals(s(dropCity, "city_id"))) {
                return fail(0, "Sorry, this trip is outside our service area.");
            }
            double dist = km(pLat, pLng, dLat, dLng);
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("service_types")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject d = s.nearestDriver(s(t, "service_id"), s(city, "city_id"), pLat, pLng);
                String eta = d == null ? "--" : Math.max(1, Math.round(km(pLat, pLng, d.get("lat").getAsDouble(), d.get("lng").getAsDouble())
                        / s.rule("avg_speed_kmh") * 60)) + " min";
                rows.add(obj("service_id", s(t, "service_id"), "lang_service_name", s(t, "name"), "service_code", s(t, "service_code"),
                        "car_img", "", "total_fare_amt", money(fare(s, t, dist)), "eta_time", eta, "no_of_seats", s(t, "no_of_seats"),
                        "fare_calculation_id", s(city, "city_id") + s(t, "service_id"), "franchise_id", s(city, "city_id"),
                        "max_seat_prc", s(t, "max_seat_prc"), "business_fare_calculation_id", "b" + s(city, "city_id") + s(t, "service_id"),
                        "distance", money(dist)));
            }
            return ok("", rows);
        });
        s.on("favourite_driver_list_for_premium_user", r -> {
            JsonObject u = s.user(r);
            JsonArray list = new JsonArray();
            if (u != null && Wallet.premium(s, u).equals("1")) {
                for (JsonElement e : u.getAsJsonArray("fav_drivers")) {
                    JsonObject d = s.driver(e.getAsString());
                    if (s(d, "service_id").equals(r.p("service_id")) && !s.busy(s(d, "driver_id"))) {
                        list.add(obj("driver_id", s(d, "driver_id"), "driver_name", s.driverName(d)));
                    }
                }
            }
            return ok("", list);
        });
        s.on("add_book_a_ride", r -> book(s, r));
        s.on("pending_payment_pay", r -> {
            JsonObject ride = s.rides.get(r.p("ride_request_id"));
            if (ride == null || !s(ride, "user_id").equals(r.p("user_id")) || !s(ride, "payment_status").equals("0")) {
                return fail(0, "No pending payment for this ride.");
            }
            if (!s.billing.charge(r.p("user_id"), num(s(ride, "pending_payment")))) {
                return fail(8, "Your card could not be charged. Please add or change a card in your wallet.");
            }
            ride.addProperty("payment_status", "1");
            ride.addProperty("pending_payment", "0.00");
            return ok("Your pending amount has been paid.", null);
        });
    }

    /** Base fare plus per-km and per-minute prices for the straight-line distance at the seed average speed. */
    static double fare(ApiServer s, JsonObject type, double km) {
        double minutes = km / s.rule("avg_speed_kmh") * 60;
        return Math.round((type.get("base_fare").getAsDouble() + type.get("per_km").getAsDouble() * km
                + type.get("per_min").getAsDouble() * minutes) * 100) / 100.0;
    }

    /** A pool ride costs max_seat_prc percent more for each seat after the first. */
    static double rideFare(ApiServer s, JsonObject ride) {
        JsonObject type = s.find("service_types", "service_id", s(ride, "service_id"));
        double f = fare(s, type, km(num(s(ride, "pickup_lat")), num(s(ride, "pickup_long")), num(s(ride, "dropoff_lat")), num(s(ride, "dropoff_long"))));
        if (s(type, "service_code").equals("pool")) {
            f += f * Math.max(0, num(s(ride, "no_of_seats")) - 1) * num(s(type, "max_seat_prc")) / 100;
        }
        return f;
    }

    static JsonObject book(ApiServer s, ApiServer.Req r) {
        JsonObject u = s.user(r);
        JsonObject type = s.find("service_types", "service_id", r.p("service_id"));
        if (u == null || type == null) {
            return fail(0, "Please choose a service.");
        }
        String[] coords = {r.p("pickup_lat"), r.p("pickup_long"), r.p("dropoff_lat"), r.p("dropoff_long")};
        for (String c : coords) {
            if (!isNum(c)) {
                return fail(0, "Please enter valid pickup and drop-off locations.");
            }
        }
        JsonObject city = s.city(num(coords[0]), num(coords[1]));
        if (city == null) {
            return fail(0, "Sorry, we do not serve this area yet.");
        }
        boolean advance = r.p("ride_booking_type").equals("1");
        long pickupAt = System.currentTimeMillis();
        if (advance) {
            pickupAt = (long) num(r.p("pickup_date_time"));
            if (pickupAt < System.currentTimeMillis() + (long) s.rule("min_advance_minutes") * 60000) {
                return fail(0, "Please choose a pickup time at least " + (int) s.rule("min_advance_minutes") + " minutes from now.");
            }
        }
        JsonObject ride;
        boolean update = !r.p("ride_request_id").isEmpty();
        if (update) {
            ride = s.rides.get(r.p("ride_request_id"));
            if (ride == null || !s(ride, "user_id").equals(s(u, "user_id")) || !s(ride, "ride_status").equals("0") || !s(ride, "driver_id").isEmpty()) {
                return fail(6, "This ride can no longer be changed.");
            }
        } else {
            for (JsonObject other : s.rides.values()) {
                if (!advance && s(other, "user_id").equals(s(u, "user_id")) && s(other, "ride_booking_type").equals("0")
                        && "04517".contains(s(other, "ride_status"))) {
                    return fail(6, "You already have a ride in progress.");
                }
            }
            String id = s.id();
            ride = obj("ride_request_id", id, "ride_id", "R" + id, "user_id", s(u, "user_id"), "driver_id", "", "ride_status", "0",
                    "payment_status", "1", "pending_payment", "0.00", "your_rating", "", "comment", "", "tip", "",
                    "stops", new JsonArray(), "ride_path", new JsonArray(), "history", new JsonArray());
            s.rides.put(id, ride);
            Trips.status(ride, "0");
        }
        JsonObject country = s.country(s(city, "country_id"));
        JsonObject active = Wallet.activeSubscription(s, u);
        String[] keys = {"ride_booking_type", "pickup_location", "pickup_lat", "pickup_long", "dropoff_lat", "dropoff_long", "service_id",
                "franchise_id", "fare_calculation_id", "payment_method", "prefrence_en", "prefrence_fr", "prefrence_ar", "no_of_seats",
                "mobile_no", "isd_code", "first_name", "last_name"};
        for (String k : keys) {
            ride.addProperty(k, r.p(k));
        }
        ride.addProperty("dropoff_location", r.p("drop_off_location"));
        ride.addProperty("requested_driver_id", r.p("driver_id"));
        ride.addProperty("service_code", s(type, "service_code"));
        ride.addProperty("country_id", s(city, "country_id"));
        ride.addProperty("city_id", s(city, "city_id"));
        ride.addProperty("currency", s(country, "currency"));
        ride.addProperty("currency_code", s(country, "currency_code"));
        ride.addProperty("created_on", ApiServer.time(pickupAt));
        ride.addProperty("approx_fare_amt", money(rideFare(s, ride)));
        ride.addProperty("subscription_label", active == null ? "" : s(active, "lang_subscription_title"));
        ride.addProperty("promocode_label", Wallet.activePromoLabel(s, u));
        if (update) {
            return obj("status", true, "status_code", 5, "message", "Your ride has been updated.",
                    "data", obj("ride_request_id", s(ride, "ride_request_id"), "ride_booking_type", s(ride, "ride_booking_type")));
        }
        return ok(advance ? "Your ride has been scheduled." : "Your ride request has been sent to nearby drivers.",
                obj("ride_request_id", s(ride, "ride_request_id"), "ride_booking_type", s(ride, "ride_booking_type"),
                        "searching_ride_request_id", advance ? "" : s(ride, "ride_request_id")));
    }
}
