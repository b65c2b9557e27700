// Stand-in replacement of the app's API server: favourite places, favourite drivers and emergency (SOS) contacts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.s;

final class Favourites {

    static void register(ApiServer s) {
        s.on("get_list_favorite_location", r -> {
            JsonObject u = s.user(r);
            return u == null ? fail(0, "User not found") : ok("", u.getAsJsonArray("places").deepCopy());
        });
        s.on("add_favorite_location", r -> savePlace(s, r, true));
        s.on("update_favorite_location", r -> savePlace(s, r, false));
        s.on("delete_favorite_location", r -> {
            JsonObject u = s.user(r);
            JsonObject place = u == null ? null : ApiServer.find(u.getAsJsonArray("places"), "location_id", r.p("location_id"));
            if (place == null) {
                return fail(0, "Place not found.");
            }
            u.getAsJsonArray("places").remove(place);
            return ok("Place deleted.", null);
        });
        s.on("get_list_favorite_driver", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail(0, "User not found");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : u.getAsJsonArray("fav_drivers")) {
                JsonObject d = s.driver(e.getAsString());
                list.add(obj("driver_id", s(d, "driver_id"), "driver_name", s.driverName(d), "model_name", s(d, "model_name"),
                        "number_plate", s(d, "number_plate"), "driver_rating", s.driverRating(d), "profile_image", ""));
            }
            return ok("", list);
        });
        s.on("get_driver_list", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail(0, "User not found");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("drivers")) {
                JsonObject d = e.getAsJsonObject();
                if (!u.getAsJsonArray("fav_drivers").contains(new JsonPrimitive(s(d, "driver_id")))) {
                    list.add(obj("driver_id", s(d, "driver_id"), "driver_name", s.driverName(d)));
                }
            }
            return ok("", list);
        });
        s.on("add_favorite_driver", r -> {
            JsonObject u = s.user(r);
            if (u == null || s.driver(r.p("driver_id")) == null) {
                return fail(0, "Driver not found.");
            }
            if (!Wallet.premium(s, u).equals("1")) {
                return fail(0, "Favourite drivers are for premium users.");
            }
            JsonPrimitive id = new JsonPrimitive(r.p("driver_id"));
            if (u.getAsJsonArray("fav_drivers").contains(id)) {
                return fail(0, "This driver is already a favourite.");
            }
            u.getAsJsonArray("fav_drivers").add(id);
            return ok("Driver added to your favourites.", obj("driver_id", r.p("driver_id")));
        });
        s.on("delete_favorite_driver", r -> {
            JsonObject u = s.user(r);
            if (u == null || !u.getAsJsonArray("fav_drivers").remove(new JsonPrimitive(r.p("driver_id")))) {
                return fail(0, "Driver not found in your favourites.");
            }
            return ok("Driver removed from your favourites.", null);
        });
        s.on("get_all_list_sos_user_by_id", r -> {
            JsonObject u = s.user(r);
            return u == null ? fail(0, "User not found") : ok("", u.getAsJsonArray("sos").deepCopy());
        });
        s.on("add_sos_user", r -> saveSos(s, r, true));
        s.on("update_sos_user", r -> saveSos(s, r, false));
        s.on("delete_sos_user", r -> {
            JsonObject u = s.user(r);
            JsonObject c = u == null ? null : ApiServer.find(u.getAsJsonArray("sos"), "user_sos_id", r.p("user_sos_id"));
            if (c == null) {
                return fail(0, "Contact not found.");
            }
            u.getAsJsonArray("sos").remove(c);
            return ok("Contact deleted.", obj("user_sos_id", r.p("user_sos_id")));
        });
    }

    static JsonObject savePlace(ApiServer s, ApiServer.Req r, boolean add) {
        JsonObject u = s.user(r);
        if (u == null) {
            return fail(0, "User not found");
        }
        if (r.p("location_title").isEmpty() || r.p("location").isEmpty()) {
            return fail(0, "Please enter a label and an address.");
        }
        JsonArray places = u.getAsJsonArray("places");
        JsonObject place = add ? new JsonObject() : ApiServer.find(places, "location_id", r.p("location_id"));
        if (place == null) {
            return fail(0, "Place not found.");
        }
        for (JsonElement e : places) {
            if (e != place && s(e.getAsJsonObject(), "location_title").equalsIgnoreCase(r.p("location_title"))) {
                return fail(0, "You already have a place with this label.");
            }
        }
        for (String k : new String[]{"location_title", "location", "location_lat", "location_long"}) {
            place.addProperty(k, r.p(k));
        }
        if (add) {
            place.addProperty("location_id", s.id());
            place.addProperty("user_id", s(u, "user_id"));
            places.add(place);
        }
        return ok(add ? "Place saved." : "Place updated.", place.deepCopy());
    }

    static JsonObject saveSos(ApiServer s, ApiServer.Req r, boolean add) {
        JsonObject u = s.user(r);
        if (u == null) {
            return fail(0, "User not found");
        }
        if (r.p("full_name").isEmpty() || r.p("phone_no").isEmpty() || r.p("isd_code").isEmpty()) {
            return fail(0, "Please enter a name and a phone number.");
        }
        if ((r.p("isd_code") + r.p("phone_no")).equals(s(u, "isd_code") + s(u, "mobile_no"))) {
            return fail(0, "You can not add your own number.");
        }
        JsonArray list = u.getAsJsonArray("sos");
        JsonObject c = add ? new JsonObject() : ApiServer.find(list, "user_sos_id", r.p("user_sos_id"));
        if (c == null) {
            return fail(0, "Contact not found.");
        }
        if (add && list.size() >= s.rule("max_sos_contacts")) {
            return fail(0, "You can add up to " + (int) s.rule("max_sos_contacts") + " contacts.");
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o != c && (s(o, "isd_code") + s(o, "phone_no")).equals(r.p("isd_code") + r.p("phone_no"))) {
                return fail(0, "This number is already an emergency contact.");
            }
        }
        for (String k : new String[]{"full_name", "isd_code", "phone_no", "email", "country_code"}) {
            c.addProperty(k, r.p(k));
        }
        if (add) {
            c.addProperty("user_sos_id", s.id());
            list.add(c);
        }
        return ok(add ? "Contact added." : "Contact updated.", c.deepCopy());
    }
}
