/*
 * Keeps the app's saved values in one private SharedPreferences file and gathers helpers the
 * screens share: messages, input checks, hashing and RSA for outgoing values, date text, map
 * drawing and Google geocoding. Reads go through getString and writes through setString, which
 * saves in the background with apply. The three geocoding entry points share one path: geocode
 * builds a Retrofit client whose callbacks run on the main thread, firstResult takes the first
 * result of an "OK" reply, and latLng and viewport turn its JSON into map types.
 * getAddressLocation and getLatLngOfLocation answer through a FindAddressOrLatLng, while
 * getManualLocation only writes what it finds into the preferences.
 */
package com.fenrofen.Services;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrofen.Application.Interface.FindAddressOrLatLng;
import com.fenrofen.R;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stored values (SharedPreferences) and the small helpers every screen shares. A stored value that
 * was never set reads "-1"; "" is the explicit cleared value.
 */
public class Content {

    /**
     * All saved values share this one file, so clearPrefance wipes every key below, the view
     * counter and the language included.
     */
    private static final String PREFS = "fenrofen_prefs";
    /**
     * Stored as an int, so reading it with getString would throw ClassCastException; use
     * getUserView.
     */
    private static final String USER_VIEW = "user_view";

    /**
     * Keys meant for getString and setString, which read and write text only.
     */
    public static final String USER_ID = "user_id";
    public static final String userLogin = "user_login";
    public static final String USER_ROLE_ID = "user_role_id";
    public static final String USER_DISPLAY_NAME = "user_display_name";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_IMG_URL = "user_img_url";
    public static final String USER_ISD_CODE = "user_isd_code";
    public static final String USER_PHONE_NUM = "user_phone_num";
    public static final String USER_REGISTER_VIA = "user_register_via";
    public static final String USER_PAYMENT_METHOD = "user_payment_method";
    public static final String USER_COUNTRY_ID = "user_country_id";
    public static final String IS_PREMIUM_USER = "is_premium_user";
    public static final String AUTH_Token = "auth_token";
    public static final String NUMBER_MASKING_TOKEN = "number_masking_token";
    public static final String AWS_ACCESS_KEY = "aws_access_key";
    public static final String AWS_SECRET_KEY = "aws_secret_key";
    public static final String FIREBASE_EMAIL = "firebase_email";
    public static final String FIREBASE_PASSWORD = "firebase_password";
    public static final String NotificationToken = "notification_token";
    public static final String IS_ALERT_SHOW = "is_alert_show";
    public static final String USER_S_LAST_RIDE_REQUEST_ID = "user_s_last_ride_request_id";
    public static final String USER_S_LAST_RIDE_DRIVER_NAME = "user_s_last_ride_driver_name";
    public static final String USER_NOTIFY_SETTING = "user_notify_setting";
    public static final String SEARCHING_RIDE_REQUEST_ID = "searching_ride_request_id";
    public static final String COUNTRY_LIST_RESPONSE = "country_list_response";
    public static final String USER_CURRENT_COUNTRY_POSITION = "user_current_country_position";
    public static final String USER_CURRENT_COUNTRY_ID = "user_current_country_id";
    public static final String USER_CURRENT_CITY_ID = "user_current_city_id";
    public static final String USER_CURRENCY = "user_currency";
    public static final String USER_CURRENCY_CODE = "user_currency_code";
    /**
     * Written by getManualLocation: the country's short code, the locality's long name, and the
     * first result's viewport with START as the southwest corner and END as the northeast, all
     * stored as decimal text.
     */
    public static final String STR_COUNTRY_CODE = "str_country_code";
    public static final String STR_CITY = "str_city";
    public static final String CITY_START_LAT = "city_start_lat";
    public static final String CITY_START_LNG = "city_start_lng";
    public static final String CITY_END_LAT = "city_end_lat";
    public static final String CITY_END_LNG = "city_end_lng";
    public static final String USER_LANG = "user_lang";
    public static final String USER_LANG_ID = "user_lang_id";
    public static final String FACE_SUBSCRIPTION_KEY = "face_subscription_key";
    public static final String API_CALL_REDUCE_LIMIT = "api_call_reduce_limit";
    public static final String PLACE_SEARCH_INTERVAL = "place_search_interval";
    public static final String PLACE_SEARCH_THRESHOLD_FIRSTTIME = "place_search_threshold_firsttime";
    // These two values are also the JSON keys of the get_stripe_key response.
    public static final String STRIPE_SECRET_KEY = "stripe_secret_key";
    public static final String STRIPE_PUBLISH_KEY = "stripe_publish_key";

    // The server's public key for the wci field: the server alone can read what is sent.
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2HYG42n+ZuK1AWRbEfGX3TvM+3+rgAQpdD6qsu7YLb7xZAgcv"
            + "E+u0XBGnHHGqOUwtD4tR6kfeMA+uKEQWZw2piiqCaSZQR5p9Ewao11V2I39zOFe/1CrLemoxCBt6r6d3uTROjfMG"
            + "lq0o8YsmmzmJEeO6M5Af/SZnNiCqOqKgyQIDAQAB";

    /**
     * These statics live in memory only and start over when the process does, unlike the saved
     * values.
     */
    public static JSONObject LATEST_NOTIFY_OBJECT = null;
    public static String latitude = "";
    public static String longitude = "";
    public static boolean isUpComing = false;
    public static boolean isPast = false;
    public static boolean isOnGoing = false;

    /**
     * Holds the latest snackbar so snackbarDismiss can close it from anywhere.
     */
    private static Snackbar snackbar;

    /**
     * Going through the application context means any Context works here and no activity is kept.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Storing null with setString removes the key, so it too reads back as "-1".
        String value = prefs(context).getString(key, "-1");
        return value == null ? "-1" : value;
    }

    public static void setString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk later, so a getString right after sees
        // the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void clearPrefance(Context context) {
        // Afterwards every string key reads "-1" and getUserView reads 0.
        prefs(context).edit().clear().apply();
    }

    public static int getUserView(Context context) {
        return prefs(context).getInt(USER_VIEW, 0);
    }

    public static void setUserView(Context context) {
        // Reads the count then adds one: a first call moves it from 0 to 1.
        prefs(context).edit().putInt(USER_VIEW, getUserView(context) + 1).apply();
    }

    public static String getUserLangName(Context context) {
        return getString(context, USER_LANG);
    }

    public static void setUserLangName(Context context, String lang) {
        setString(context, USER_LANG, lang);
    }

    public static String getUserLangId(Context context) {
        return getString(context, USER_LANG_ID);
    }

    public static void setUserLangId(Context context, String langId) {
        setString(context, USER_LANG_ID, langId);
    }

    /**
     * Switches the locale of the app's resources. A language that was never stored ("-1") or is
     * empty leaves the locale as it is.
     */
    public static void setAppLang(Context context, String lang) {
        // The check comes before building a Locale, so "-1" never becomes a locale tag.
        if (isEmpty(lang) || lang.equals("-1")) {
            return;
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // Both the given context and the application context are updated, so strings fetched
        // through either use the new language; the layout direction follows too, so "ar" turns
        // layouts right to left.
        for (Context c : new Context[]{context, context.getApplicationContext()}) {
            Configuration config = new Configuration(c.getResources().getConfiguration());
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
        }
    }

    public static boolean isEmpty(String value) {
        // Whitespace-only text counts as empty: "  " gives true.
        return value == null || value.trim().length() == 0;
    }

    public static void showSnackbar(Context context, View view, String message) {
        // With no view to attach to, the message goes to the log instead of the screen.
        if (view == null) {
            Loger.LogError("Snackbar", message);
            return;
        }
        snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public static void snackbarDismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    public static void showDialog(String msg, Activity activity) {
        final Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // requestFeature must come before setContentView, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_close);
        ((TextView) dialog.findViewById(R.id.txt_desc)).setText(msg);
        // With cancel hidden, OK is the only button left in the popup.
        dialog.findViewById(R.id.txt_cancel).setVisibility(View.GONE);
        dialog.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void hideKeyboard(Activity activity) {
        HideSoftInput.hideKeyboard(activity);
    }

    public static boolean isValidPassword(String password) {
        // Only the length is checked: 8 characters pass, 7 fail, and null fails.
        return password != null && password.length() >= 8;
    }

    public static boolean ValidateEmailTask(String email) {
        // Surrounding spaces are trimmed before matching; null gives false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * The country's phone_format is a regular expression that the whole number must match.
     */
    public static boolean ValidatePhoneFormatTask(String phoneFormat, String number) {
        // With no format any non-blank number passes.
        if (isEmpty(phoneFormat)) {
            return !isEmpty(number);
        }
        // matches needs the whole number to fit: with "[0-9]{9}", "123456789" passes and
        // "1234567890" fails; a malformed format throws PatternSyntaxException to the caller.
        return number != null && Pattern.compile(phoneFormat).matcher(number.trim()).matches();
    }

    /**
     * Passwords leave the phone as the Base64 SHA-256 digest, so the same text always gives the
     * same value.
     */
    public static String getEncryptedPass(Context context, String password) {
        try {
            // SHA-256 yields 32 bytes, which NO_WRAP Base64 turns into 44 characters with no line
            // break; a null password throws inside the try and gives "".
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            Loger.LogError("getEncryptedPass", e.toString());
            return "";
        }
    }

    /**
     * The current time, encrypted with the server's RSA public key (the wci field).
     */
    public static String getEncryptedRSA() {
        try {
            // The key text is parsed on every call; PKCS#1 padding is random, so two calls in the
            // same millisecond still give different output.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(RSA_PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The plaintext is the millisecond clock as decimal digits; any failure gives "".
            byte[] out = cipher.doFinal(String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Loger.LogError("getEncryptedRSA", e.toString());
            return "";
        }
    }

    public static BitmapDescriptor getBitmapDescriptor(int drawableRes, Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // Drawables without a fixed size report -1, and createBitmap rejects sizes below 1, so
        // each side is at least 1 pixel.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap, or the drawable would draw at its old size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public static void loadS3Img(ImageView imageView, String url, Context context) {
        try {
            // Picasso loads in the background; the catch only sees errors raised while setting up
            // the request, such as an empty url.
            Picasso.get().load(url).into(imageView);
        } catch (Exception e) {
            Loger.LogError("loadS3Img", e.toString());
        }
    }

    private static String format(String inPattern, String outPattern, String value, boolean toDeviceZone) {
        try {
            // Locale.ENGLISH keeps month names and AM/PM in English whatever the app language is.
            SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.ENGLISH);
            SimpleDateFormat out = new SimpleDateFormat(outPattern, Locale.ENGLISH);
            // Only the server-time path converts zones; otherwise both formats use the device zone
            // and the clock time is unchanged. Example: 10:00 UTC on a device at UTC+3 prints as
            // 13:00.
            if (toDeviceZone) {
                in.setTimeZone(TimeZone.getTimeZone("UTC"));
                out.setTimeZone(TimeZone.getDefault());
            }
            return out.format(in.parse(value));
        } catch (Exception e) {
            Loger.LogError("date format", "" + e);
            // On any parse failure the input comes back unchanged, so the screen shows the raw
            // text.
            return value;
        }
    }

    /**
     * The server sends UTC "yyyy-MM-dd HH:mm:ss"; the result is in the device time zone.
     */
    public static String getDateCurrentTimeZone(String serverDateTime, String outPattern) {
        return format("yyyy-MM-dd HH:mm:ss", outPattern, serverDateTime, true);
    }

    public static String ChangeDateFormate(String inPattern, String outPattern, String value) {
        return format(inPattern, outPattern, value, false);
    }

    public static String getDateFormat(String inPattern, String outPattern, String value) {
        return format(inPattern, outPattern, value, false);
    }

    /**
     * Shows "MMM dd, hh:mm a" (with the given date pattern) from a "yyyy-MM-dd" date and a
     * "HH:mm:ss" time.
     */
    public static void setDateTimeFormatForList(String date, String time, TextView textView, String datePattern) {
        // No zone conversion here, unlike getDateCurrentTimeZone; a time of "14:05:00" shows as
        // "02:05 PM".
        textView.setText(format("yyyy-MM-dd HH:mm:ss", datePattern + ", hh:mm a", date + " " + time, false));
    }

    public static long getMilliseconds(String dateTime) {
        try {
            // Parsed in the device zone, not UTC; unparseable text gives 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime).getTime();
        } catch (Exception e) {
            Loger.LogError("getMilliseconds", "" + e);
            return 0;
        }
    }

    /**
     * Picks a date into the TextView: the text is "MMM dd, yyyy" and the tag "MM/dd@EEEE". With
     * fromToday the past can't be picked.
     */
    public static void generateDatePicker(Activity activity, final TextView textView, boolean fromToday) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // month is zero-based, as DatePicker passes it; the time of day stays at now,
                // which the two formats ignore.
                picked.set(year, month, dayOfMonth);
                Date date = picked.getTime();
                textView.setText(new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(date));
                // The tag holds the month and day as two digits each, then "@" and the full
                // English weekday name.
                textView.setTag(new SimpleDateFormat("MM/dd@EEEE", Locale.ENGLISH).format(date));
                // Clears any error set on the field before.
                textView.setError(null);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (fromToday) {
            // The floor sits one second before now, so today stays pickable and only earlier days
            // are blocked.
            dialog.getDatePicker().setMinDate(now.getTimeInMillis() - 1000);
        }
        dialog.show();
    }

    /**
     * "mm:ss" of a count of seconds; with padMinutes the minutes always have two digits.
     */
    public static String formatSeconds(int seconds, boolean padMinutes) {
        // Example: 125 seconds gives "02:05" padded or "2:05" unpadded; there is no hour part, so
        // 3725 gives "62:05".
        int minutes = seconds / 60;
        return String.format(Locale.ENGLISH, padMinutes ? "%02d:%02d" : "%d:%02d", minutes, seconds % 60);
    }

    /**
     * The "pool" arc from pickup to drop-off: a quadratic Bezier through a control point shifted
     * 0.0195 degrees from the midpoint, as MapFragment draws it.
     */
    public static ArrayList<LatLng> getArcPoints(LatLng pickup, LatLng drop) {
        double midLat = (pickup.latitude + drop.latitude) / 2;
        double midLon = (pickup.longitude + drop.longitude) / 2;
        // If the ends share a longitude (a north-south line), the control point moves west;
        // otherwise it moves north.
        if (Math.abs(pickup.longitude - drop.longitude) < 0.0001)
            midLon = midLon - 0.0195;
        else
            midLat = midLat + 0.0195;
        ArrayList<LatLng> points = new ArrayList<>();
        // 21 points with t from 0 to 1 in steps of 0.05; the first is pickup and the last is drop.
        for (int i = 0; i <= 20; i++) {
            double t = i / 20.0;
            // At t = 0.5 the weights are 0.25, 0.5 and 0.25, so the curve's middle sits 0.00975
            // degrees off the straight midpoint, half the control offset.
            double lat = Math.pow(1 - t, 2) * pickup.latitude + 2 * t * (1 - t) * midLat + Math.pow(t, 2) * drop.latitude;
            double lon = Math.pow(1 - t, 2) * pickup.longitude + 2 * t * (1 - t) * midLon + Math.pow(t, 2) * drop.longitude;
            points.add(new LatLng(lat, lon));
        }
        return points;
    }

    public static String getStaticMapUrl(Context context, String origin, String destination, String size, String encodedPath) {
        // %7C is an encoded "|", splitting each marker's color from its place and the path weight
        // from the encoded polyline; origin, destination and encodedPath go in without further
        // encoding.
        return ServiceGenerator.host(R.string.maps_api_url) + "staticmap?size=" + size
                + "&markers=color:green%7C" + origin + "&markers=color:red%7C" + destination
                + "&path=weight:4%7Cenc:" + encodedPath + "&key=" + context.getString(R.string.google_api_key);
    }

    /**
     * Records one call of a Google web service under its key (Default or Ride_id) in the log.
     */
    public static void setValueOfAPICall(Context context, String api, String key) {
        Loger.LogError("APICall", api + " " + key);
    }

    public static void pickCameraImage(Activity activity, Object unused) {
        // The picked file comes back to the activity's onActivityResult with request code 1102
        // here and 1103 for the gallery; compress(1024) caps the file at about 1024 KB.
        ImagePicker.with(activity).cameraOnly().crop().compress(1024).start(1102);
    }

    public static void pickGalleryImage(Activity activity, Object unused) {
        ImagePicker.with(activity).galleryOnly().crop().compress(1024).start(1103);
    }

    private static void geocode(String query, boolean byLatLng, Context context, Callback<JsonElement> callback) {
        // A new client is built per call; the base URL must end in "/" for Retrofit, and callbacks
        // are posted to the main looper so they may touch views.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServiceGenerator.host(R.string.maps_api_url) + "geocode/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        APICall api = retrofit.create(APICall.class);
        String key = context.getString(R.string.google_api_key);
        (byLatLng ? api.get_manual_location(query, key) : api.get_manual_latlong_bounds(query, key)).enqueue(callback);
    }

    private static JsonObject firstResult(Response<JsonElement> response) {
        // A failed HTTP reply has a null body and throws here; every caller wraps this in try.
        JsonObject body = response.body().getAsJsonObject();
        JsonArray results = body.getAsJsonArray("results");
        // Null for any status other than "OK", such as "ZERO_RESULTS", or for an empty results
        // array.
        return body.get("status").getAsString().equalsIgnoreCase("OK") && results.size() > 0 ? results.get(0).getAsJsonObject() : null;
    }

    private static LatLng latLng(JsonObject o) {
        return new LatLng(o.get("lat").getAsDouble(), o.get("lng").getAsDouble());
    }

    private static LatLngBounds viewport(JsonObject result) {
        // Missing geometry or viewport members throw, which the callers catch.
        JsonObject viewport = result.getAsJsonObject("geometry").getAsJsonObject("viewport");
        return new LatLngBounds(latLng(viewport.getAsJsonObject("southwest")), latLng(viewport.getAsJsonObject("northeast")));
    }

    /**
     * Reverse geocoding (Google Geocoding): the first result's address goes to getStringAddress
     * and its viewport to getBoundsOfAddress. A failed lookup gives getStringAddress(null); with no
     * connection the field is cleared.
     */
    public static void getAddressLocation(final String apiKey, final Context context, LatLng latLng, final FindAddressOrLatLng callback) {
        // Offline, the caller only gets clearText and no address callback follows.
        if (!ConnectionDetector.isConnectedToInternet(context)) {
            callback.clearText();
            return;
        }
        geocode(latLng.latitude + "," + latLng.longitude, true, context, new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The call is logged before parsing, so replies with no result are logged as well.
                setValueOfAPICall(context, "GeoCodingAPI", apiKey);
                try {
                    JsonObject result = firstResult(response);
                    if (result == null) {
                        callback.getStringAddress(null);
                        return;
                    }
                    // Bounds are sent before the address, so a caller sees them first.
                    callback.getBoundsOfAddress(viewport(result));
                    callback.getStringAddress(result.get("formatted_address").getAsString());
                } catch (Exception e) {
                    Loger.LogError("getAddressLocation", "" + e);
                    // A parse error ends the same way as an empty result.
                    callback.getStringAddress(null);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Loger.LogError("getAddressLocation", "" + t);
                callback.getStringAddress(null);
            }
        });
    }

    /**
     * Forward geocoding of an address. A failed lookup reports the position 0,0 with no bounds.
     */
    public static void getLatLngOfLocation(final String apiKey, final Context context, String address, final FindAddressOrLatLng callback) {
        if (!ConnectionDetector.isConnectedToInternet(context)) {
            callback.clearText();
            return;
        }
        geocode(address, false, context, new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                setValueOfAPICall(context, "GeoCodingAPI", apiKey);
                try {
                    JsonObject result = firstResult(response);
                    // Both an empty result and a parse error fall through to the 0,0 report below.
                    if (result != null) {
                        callback.getLatLngOfLocation(viewport(result), latLng(result.getAsJsonObject("geometry").getAsJsonObject("location")));
                        return;
                    }
                } catch (Exception e) {
                    Loger.LogError("getLatLngOfLocation", "" + e);
                }
                callback.getLatLngOfLocation(null, new LatLng(0, 0));
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Loger.LogError("getLatLngOfLocation", "" + t);
                callback.getLatLngOfLocation(null, new LatLng(0, 0));
            }
        });
    }

    /**
     * "Get User Location": reverse geocodes the user's position and stores its country code, city
     * and the city's viewport (STR_COUNTRY_CODE, STR_CITY, CITY_START/END_LAT/LNG), which the
     * country pickers and the place search read.
     */
    public static void getManualLocation(final Activity activity, double lat, double lng) {
        // The application context serves the key and the preferences, so a reply that lands after
        // the activity closes still has a live context.
        final Context context = activity.getApplicationContext();
        geocode(lat + "," + lng, true, context, new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                setValueOfAPICall(context, "GeoCodingAPI", "Default");
                try {
                    JsonObject result = firstResult(response);
                    if (result == null) {
                        // No result means nothing is stored and the caller is not told.
                        return;
                    }
                    // Components that are absent leave the earlier stored value in place, so a
                    // reply with no locality keeps the old STR_CITY.
                    for (JsonElement element : result.getAsJsonArray("address_components")) {
                        JsonObject component = element.getAsJsonObject();
                        // types is the JSON text of the array, like ["locality","political"];
                        // matching the quoted word keeps "sublocality" from counting as
                        // "locality".
                        String types = component.get("types").toString();
                        if (types.contains("\"country\"")) {
                            setString(context, STR_COUNTRY_CODE, component.get("short_name").getAsString());
                        } else if (types.contains("\"locality\"")) {
                            setString(context, STR_CITY, component.get("long_name").getAsString());
                        }
                    }
                    // The bounds are those of the first result, whatever kind of place it is, not
                    // a separate city lookup.
                    LatLngBounds bounds = viewport(result);
                    setString(context, CITY_START_LAT, String.valueOf(bounds.southwest.latitude));
                    setString(context, CITY_START_LNG, String.valueOf(bounds.southwest.longitude));
                    setString(context, CITY_END_LAT, String.valueOf(bounds.northeast.latitude));
                    setString(context, CITY_END_LNG, String.valueOf(bounds.northeast.longitude));
                } catch (Exception e) {
                    Loger.LogError("getManualLocation", "" + e);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure is only logged; the stored values stay as they were.
                Loger.LogError("getManualLocation", "" + t);
            }
        });
    }
}
