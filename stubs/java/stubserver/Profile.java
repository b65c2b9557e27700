// Stand-in replacement of the app's API server: profile, settings, help topics and the help inbox.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.pick;
import static stubserver.ApiServer.s;

final class Profile {

    static void register(ApiServer s) {
        s.on("edit_profile", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail(0, "User not found");
            }
            JsonObject d = pick(u, "first_name", "last_name", "email", "isd_code", "mobile_no", "profile_image", "voice_verification",
                    "face_verification", "country_code", "lang_id");
            d.addProperty("is_premium_user", Wallet.premium(s, u));
            JsonObject settings = s.seed.getAsJsonObject("app_settings");
            d.add("zone_key", settings.get("zone_key"));
            d.add("zone_key2", settings.get("zone_key2"));
            d.add("zone_url", settings.get("zone_url"));
            return ok("", d);
        });
        s.on("update_profile", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail(0, "User not found");
            }
            JsonObject other = s.userBy("email", r.p("email"));
            if (r.p("first_name").isEmpty() || r.p("last_name").isEmpty() || !r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return fail(0, "Please enter your name and a valid email address.");
            }
            if (other != null && other != u) {
                return fail(0, "This email address is already registered.");
            }
            for (String k : new String[]{"first_name", "last_name", "email"}) {
                u.addProperty(k, r.p(k));
            }
            return ok("Your profile has been updated.", null);
        });
        s.on("update_profile_image", r -> {
            JsonObject u = s.user(r);
            if (u == null || !r.files.containsKey("upload_file")) {
                return fail(0, "Please choose an image.");
            }
            u.addProperty("profile_image", s.saveImage(r, "profile", r.files.get("upload_file")));
            return ok("Your profile picture has been updated.", obj("profile_image", s(u, "profile_image")));
        });
        s.on("update_image_login_with_face", r -> {
            JsonObject u = s.user(r);
            if (u == null || !r.files.containsKey("upload_file")) {
                return fail(0, "Please take a photo of your face.");
            }
            u.addProperty("face_verification", s.saveImage(r, "face", r.files.get("upload_file")));
            return ok("Face login enabled.", obj("message", "Your face has been saved.", "data", obj("face_verification", s(u, "face_verification"))));
        });
        s.on("change_password", r -> {
            JsonObject u = s.user(r);
            if (u == null || !r.p("old_password").equals(s(u, "password"))) {
                return fail(0, "Your current password is not correct.");
            }
            if (r.p("new_password").isEmpty() || !r.p("new_password").equals(r.p("confirm_password"))) {
                return fail(0, "Passwords do not match.");
            }
            u.addProperty("password", r.p("new_password"));
            return ok("Your password has been changed.", null);
        });
        s.on("verify_mobile_no", r -> {
            JsonObject u = s.user(r);
            JsonObject other = s.userByMobile(r.p("isd_code"), r.p("mobile_no"));
            if (u == null || r.p("mobile_no").isEmpty()) {
                return fail(0, "Please enter a mobile number.");
            }
            if (other == u) {
                return fail(0, "This is already your mobile number.");
            }
            if (other != null) {
                return fail(0, "This mobile number is already registered.");
            }
            return s.otpReply("A verification code has been sent to your new number.", r.p("isd_code"), r.p("mobile_no"));
        });
        s.on("update_mobile", r -> {
            JsonObject u = s.user(r);
            if (u == null || !s.otps.containsKey(r.p("isd_code") + r.p("mobile_no")) || s.userByMobile(r.p("isd_code"), r.p("mobile_no")) != null) {
                return fail(0, "Please verify the new number first.");
            }
            JsonObject country = s.find("countries", "code", r.p("country_code"));
            u.addProperty("isd_code", r.p("isd_code"));
            u.addProperty("mobile_no", r.p("mobile_no"));
            u.addProperty("country_code", r.p("country_code").toLowerCase());
            if (country != null) {
                u.addProperty("country_id", s(country, "country_id"));
            }
            s.otps.remove(r.p("isd_code") + r.p("mobile_no"));
            return ok("Your mobile number has been changed.", null);
        });
        s.on("update_language", r -> {
            JsonObject u = s.user(r);
            if (u == null || !r.p("lang_id").matches("[123]")) {
                return fail(0, "Unknown language.");
            }
            u.addProperty("lang_id", r.p("lang_id"));
            return ok("Language updated.", obj("lang_id", r.p("lang_id")));
        });
        s.on("notification_off_on", r -> {
            JsonObject u = s.user(r);
            if (u == null || !r.p("notification_type").matches("[01]")) {
                return fail(0, "Unknown setting.");
            }
            u.addProperty("notification", r.p("notification_type"));
            return ok(r.p("notification_type").equals("1") ? "Notifications are on." : "Notifications are off.", null);
        });
        s.on("help_list", r -> {
            JsonArray report = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("help_topics")) {
                JsonObject t = e.getAsJsonObject();
                report.add(obj("help_topic_id", s(t, "help_topic_id"), "help_topic_code", s(t, "help_topic_code"), "lang_help_topic", s(t, "name")));
            }
            JsonObject last = null;
            for (JsonObject ride : s.rides.values()) {
                if (s(ride, "user_id").equals(r.p("user_id")) && "236".contains(s(ride, "ride_status"))) {
                    last = ride;
                }
            }
            if (last == null) {
                return ApiServer.fail(0, "You have no trips yet.", obj("report", report, "help", new JsonArray()));
            }
            JsonObject d = Trips.view(s, last);
            d.add("report", report);
            return ok("", d);
        });
        s.on("help_sub_list", r -> {
            JsonObject t = s.find("help_topics", "help_topic_id", r.p("help_topic_id"));
            if (t == null) {
                return fail(0, "Help topic not found.");
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("items")) {
                items.add(Trips.helpRow(e.getAsJsonObject()));
            }
            return ok("", items);
        });
        s.on("get_ride_inbox", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : s.threads.values()) {
                if (!s(t, "user_id").equals(r.p("user_id"))) {
                    continue;
                }
                JsonObject ride = s.rides.get(s(t, "ride_request_id"));
                JsonObject row = pick(t, "lang_help_title", "is_comment_show", "ride_request_id", "help_id");
                row.addProperty("created_on", t.get("updated_on").getAsLong());
                row.addProperty("display_name", s.driverName(s.driver(s(ride, "driver_id"))));
                row.addProperty("profile_image", "");
                row.addProperty("pickup_location", s(ride, "pickup_location"));
                row.addProperty("dropoff_location", s(ride, "dropoff_location"));
                row.addProperty("total_fare_amt", ride == null ? "" : s(ride, "currency") + " " + Trips.row(s, ride).get("fare_amt").getAsString());
                row.addProperty("ride_id", s(ride, "ride_id"));
                rows.add(0, row);
            }
            rows.sort((a, b) -> Long.compare(b.get("created_on").getAsLong(), a.get("created_on").getAsLong()));
            return ok("", ApiServer.page(rows, r, 10));
        });
    }
}
