// Stand-in replacement of the app's API server: start-up settings, countries, sign-up, log-in, OTP and password endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.s;

final class Account {

    static void register(ApiServer s) {
        s.on("check_version", r -> ok("", settings(s, r)));
        s.on("get_global", r -> ok("", settings(s, r)));
        s.on("refresh_token", r -> {
            JsonObject u = s.user(r);
            if (u == null) {
                return fail(0, "User not found");
            }
            u.addProperty("device_token", r.p("device_token"));
            u.addProperty("device_id", r.p("device_id"));
            u.addProperty("device_type", r.p("device_type"));
            return ok("Token updated", null);
        });
        // Number masking: a voice access token made for the identity (the user id), valid for an hour.
        s.on("accessToken.php", r -> Base64.getUrlEncoder().withoutPadding().encodeToString(obj("identity", r.p("identity"),
                "exp", System.currentTimeMillis() / 1000 + 3600).toString().getBytes(StandardCharsets.UTF_8)) + "." + s.token());
        s.on("get_country_city_list", r -> {
            JsonArray countries = new JsonArray(), cities = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("countries")) {
                JsonObject c = e.getAsJsonObject();
                countries.add(obj("country_id", s(c, "country_id"), "lang_country_name", s(c, "name"), "code", s(c, "code").toLowerCase(),
                        "lang_country_isd", s(c, "isd_code"), "phone_format", s(c, "phone_format"), "phone_hint", s(c, "phone_hint"),
                        "country_code", s(c, "currency_code"), "country_currency", s(c, "currency"), "lang_country_iso", s(c, "code"),
                        "flag", s(c, "flag")));
                for (JsonElement ce : c.getAsJsonArray("cities")) {
                    cities.add(obj("city_id", s(ce.getAsJsonObject(), "city_id"), "lang_city_name", s(ce.getAsJsonObject(), "lang_city_name"),
                            "country_id", s(c, "country_id")));
                }
            }
            return ok("", obj("country_list", countries, "city_list", cities));
        });
        s.on("verify_user", r -> {
            if (s.userBy("email", r.p("email")) != null) {
                return fail(3, "This email address is already registered.");
            }
            if (s.userByMobile(r.p("isd_code"), r.p("mobile_no")) != null) {
                return fail(3, "This mobile number is already registered.");
            }
            if (!r.p("invitation_code").isEmpty() && s.userBy("referral_code", r.p("invitation_code")) == null) {
                return fail(0, "Invalid invitation code.");
            }
            return s.otpReply("A verification code has been sent to your mobile number.", r.p("isd_code"), r.p("mobile_no"));
        });
        s.on("sign_up", r -> signUp(s, r));
        s.on("login", r -> login(s, r));
        s.on("forgot_password", r -> {
            if (s.userByMobile(r.p("isd_code"), r.p("mobile_no")) == null) {
                return fail(0, "No account uses this mobile number.");
            }
            return s.otpReply("A verification code has been sent to your mobile number.", r.p("isd_code"), r.p("mobile_no"));
        });
        s.on("resend_otp", r -> s.otpReply("A new verification code has been sent.", r.p("isd_code"), r.p("mobile_no")));
        s.on("new_password", r -> {
            JsonObject u = s.userByMobile(r.p("isd_code"), r.p("mobile_no"));
            if (u == null || !s.otps.containsKey(r.p("isd_code") + r.p("mobile_no"))) {
                return fail(0, "Please verify your mobile number first.");
            }
            if (r.p("password").isEmpty() || !r.p("password").equals(r.p("confirm_password"))) {
                return fail(0, "Passwords do not match.");
            }
            u.addProperty("password", r.p("password"));
            s.otps.remove(r.p("isd_code") + r.p("mobile_no"));
            return ok("Your password has been reset.", null);
        });
        s.on("pages", r -> {
            JsonObject pages = s.seed.getAsJsonObject("pages");
            if (!pages.has(r.p("page_slug"))) {
                return fail(0, "Page not found.");
            }
            return obj("status", true, "status_code", 1, "message", "", "data", s(pages, r.p("page_slug")));
        });
        s.on("get_stripe_key", r -> {
            JsonObject k = s.seed.getAsJsonObject("stripe");
            return ok("", obj("stripe_secret_key", encrypt(s(k, "secret")), "stripe_publish_key", encrypt(s(k, "publish"))));
        });
    }

    /** check_version and get_global: seed app settings plus the user's ride still searching for a driver. */
    static JsonObject settings(ApiServer s, ApiServer.Req r) {
        JsonObject d = s.seed.getAsJsonObject("app_settings").deepCopy();
        String searching = "";
        for (JsonObject ride : s.rides.values()) {
            if (s(ride, "user_id").equals(r.p("user_id")) && s(ride, "ride_status").equals("0")
                    && s(ride, "ride_booking_type").equals("0") && s(ride, "driver_id").isEmpty()) {
                searching = s(ride, "ride_request_id");
            }
        }
        d.addProperty("searching_ride_request_id", searching);
        return d;
    }

    static JsonObject signUp(ApiServer s, ApiServer.Req r) {
        if (s.userBy("email", r.p("email")) != null) {
            return fail(3, "This email address is already registered.");
        }
        if (r.p("mobile_no").isEmpty() || s.userByMobile(r.p("isd_code"), r.p("mobile_no")) != null) {
            return fail(3, "This mobile number is already registered or missing.");
        }
        String via = r.p("registered_via").isEmpty() ? "0" : r.p("registered_via");
        if (via.equals("0") && r.p("password").isEmpty()) {
            return fail(0, "Password is required.");
        }
        JsonObject country = s.find("countries", "code", r.p("country_code"));
        String id = s.id();
        JsonObject u = obj("user_id", id, "role_id", "4", "first_name", r.p("first_name"), "last_name", r.p("last_name"),
                "email", r.p("email"), "isd_code", r.p("isd_code"), "mobile_no", r.p("mobile_no"), "country_code", r.p("country_code").toLowerCase(),
                "country_id", country != null ? s(country, "country_id") : r.p("country_id"), "password", r.p("password"),
                "registered_via", via, "google_id", r.p("google_id"), "fb_id", r.p("fb_id"), "linkedin_id", r.p("linkedin_id"),
                "lang_id", r.p("lang_id").isEmpty() ? "1" : r.p("lang_id"), "user_payment_mathod", "0",
                "referral_code", (r.p("first_name").replaceAll("[^A-Za-z]", "").toUpperCase() + "XXX").substring(0, 3) + id,
                "profile_image", "", "face_verification", "", "voice_verification", "");
        if (r.files.containsKey("upload_file")) {
            u.addProperty("profile_image", s.saveImage(r, "profile", r.files.get("upload_file")));
        }
        JsonObject referrer = s.userBy("referral_code", r.p("referral_code"));
        s.addUser(u);
        if (referrer != null) {
            Wallet.credit(s, referrer, s.rule("referral_credit"), "Invite a friend", null);
            Wallet.credit(s, u, s.rule("referral_credit"), "Invitation bonus", null);
        }
        s.otps.remove(r.p("isd_code") + r.p("mobile_no"));
        return ok("Your account has been created.", session(s, u, r));
    }

    static JsonObject login(ApiServer s, ApiServer.Req r) {
        String via = r.p("registered_via").isEmpty() ? "0" : r.p("registered_via");
        JsonObject u;
        if (!via.equals("0")) {
            u = s.userBy(via.equals("1") ? "google_id" : via.equals("2") ? "fb_id" : "linkedin_id", r.p("acc_id"));
            if (u == null) {
                return fail(5, "signup");
            }
        } else {
            u = r.p("login_type").equals("mobile") ? s.userByMobile(r.p("isd_code"), r.p("login")) : s.userBy("email", r.p("login"));
            if (u == null || r.p("password").isEmpty() || !r.p("password").equals(s(u, "password"))) {
                return fail(0, "Invalid login details.");
            }
        }
        // A live session on another device asks for confirmation; the retry carries the auth_details given here.
        if (!s(u, "auth_token").isEmpty() && !s(u, "device_id").equals(r.p("device_id"))
                && (r.p("auth_details").isEmpty() || !r.p("auth_details").equals(s(u, "auth_details")))) {
            u.addProperty("auth_details", s.token());
            return fail(10, "You are logged in on another device. Log in here instead?", obj("auth_details", s(u, "auth_details")));
        }
        return ok("Login successful.", session(s, u, r));
    }

    /** Opens a session and answers the user block that login and sign_up share. */
    static JsonObject session(ApiServer s, JsonObject u, ApiServer.Req r) {
        s.sessions.remove(s(u, "auth_token"));
        u.addProperty("auth_token", s.token());
        u.addProperty("auth_details", "");
        u.addProperty("device_token", r.p("device_token"));
        u.addProperty("device_id", r.p("device_id"));
        u.addProperty("device_type", r.p("device_type"));
        s.sessions.put(s(u, "auth_token"), s(u, "user_id"));
        JsonObject settings = s.seed.getAsJsonObject("app_settings");
        return obj("user_id", s(u, "user_id"), "role_id", s(u, "role_id"), "display_name", s(u, "first_name") + " " + s(u, "last_name"),
                "image_url", s(u, "profile_image"), "registered_via", s(u, "registered_via"), "email", s(u, "email"),
                "auth_token", s(u, "auth_token"), "isd_code", s(u, "isd_code"), "mobile_no", s(u, "mobile_no"),
                "is_premium_user", Wallet.premium(s, u), "country_id", s(u, "country_id"), "user_payment_mathod", s(u, "user_payment_mathod"),
                "firebase_email", "rider" + s(u, "user_id") + "@rideshare-db.example", "firebase_password", "rider-" + s(u, "user_id"),
                "lang_id", s(u, "lang_id"), "icwa", s(settings, "icwa"), "icws", s(settings, "icws"));
    }

    /** AES/CBC/PKCS5Padding + Base64 with the key and IV the app's CryptoHelper.decrypt uses. */
    static String encrypt(String plain) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("fenrofen-crypto!".getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec("fenrofen-init-iv".getBytes(StandardCharsets.US_ASCII)));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
}
