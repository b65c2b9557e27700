/*
 * Turns each Firebase Cloud Messaging data message into a system notification whose tap opens a
 * screen chosen by the payload's "type", and updates shared state kept through Content.
 * onMessageReceived parses the data map into a JSONObject and calls prepareNotification, which
 * builds the tap Intent and PendingIntent and hands them to callNotification to post; afterwards
 * onMessageReceived applies per-type state changes and either broadcasts the payload to the
 * running app or stores it in Content.LATEST_NOTIFY_OBJECT. The NOTIFICATION_ID field, fixed per
 * service instance, serves all three as PendingIntent request code and as the notification id for
 * types not tied to a ride. onNewToken saves each refreshed FCM token and sends it to the server
 * through refresh_token unless the stored user id is "-1".
 */
package com.fenrofen.Application.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Activity.HomeActivity;
import com.fenrofen.Application.Activity.LoginActivity;
import com.fenrofen.Application.Activity.Splash;
import com.fenrofen.Application.Activity.ViewAllCommentsActivity;
import com.fenrofen.Application.Activity.YourRidesActivity;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.ServiceGenerator;

import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFcmListenerService extends FirebaseMessagingService {
    /**
     * Drawn once when the service instance is created, in the inclusive range 0 to 999, and reused
     * for every message that instance handles; two account or help notifications posted by the
     * same instance therefore share an id, and the later one replaces the earlier.
     */
    int NOTIFICATION_ID = randInt(0, 999);

    /**
     * Steps run in a fixed order: notification first, then preference and static-field updates,
     * then foreground broadcast or background storage. Any exception thrown along the way,
     * including from prepareNotification, is caught at the end, so every step after the throwing
     * one is skipped for that message.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            // FCM data arrives as a map of string keys to string values, so every field read below
            // is a string, including ids and flags.
            JSONObject jsonObject = new JSONObject(message.getData());
            Log.e("jo", "--" + jsonObject);
            // optString yields "" when "type" is absent, but the getString calls below throw in
            // that case first, so a message without "type" ends in the catch block before any
            // notification or state change.
            String type = jsonObject.optString("type");
            if (jsonObject.has("ride_type") && jsonObject.optString("ride_type").equals("parcel")) {
                // parcel messages are ignored here
            } else {
                // Every type except this silent one gets a notification; getString("title") also
                // throws when "title" is missing, which skips the rest of the handling for that
                // message.
                if (!jsonObject.getString("type").equalsIgnoreCase("admin_delete_ride_silent_rider")) {
                    prepareNotification(jsonObject.getString("title"), jsonObject);
                }

                // The comparisons here ignore case while prepareNotification's switch does not, so
                // a type sent with different casing still updates state here but gets the default
                // Splash notification.
                if (jsonObject.getString("type").equalsIgnoreCase("end_trip_rider")) {
                    // prepareNotification already set IS_ALERT_SHOW to "false" for this type; the
                    // last ride request id is stored only here.
                    Content.setString(getApplicationContext(), Content.IS_ALERT_SHOW, "false");
                    Content.setString(getApplicationContext(), Content.USER_S_LAST_RIDE_REQUEST_ID, jsonObject.getString("ride_request_id"));
                } else if (jsonObject.getString("type").equalsIgnoreCase("cancel_ride")) {
                    // "-1" is written as the value meaning no ride search is in progress; the same
                    // write happens for the auto-cancel and driver-assign types further down.
                    Content.setString(getApplicationContext(), Content.SEARCHING_RIDE_REQUEST_ID, "-1");
                    // The static fields on YourRidesActivity are reset only for ordinary rides,
                    // not for other ride_type values.
                    if (jsonObject.optString("ride_type").equalsIgnoreCase("ride")) {
                        YourRidesActivity.type = "";
                        YourRidesActivity.ride_request_id = "";
                    }
                } else if (jsonObject.getString("type").equalsIgnoreCase("user_deleted") || jsonObject.getString("type").equalsIgnoreCase("user_inactive") ||
                        jsonObject.getString("type").equalsIgnoreCase("another_login")) {
                    // By this point prepareNotification has already cleared all preferences for
                    // these three types; the user id and login flag are then written explicitly to
                    // their logged-out values.
                    Content.setString(getApplicationContext(), Content.USER_ID, "");
                    Content.setString(getApplicationContext(), Content.userLogin, "no");
                    Content.setUserView(getApplicationContext());
                    Resources.getSystem().getConfiguration().locale.getLanguage();

                    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK;
                    // CLEAR_TASK together with it removes the app's existing activities, so the
                    // login screen becomes the only one in the task.
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    // Static field on Splash reset after the login screen is launched.
                    Splash.flag = false;
                } else if (jsonObject.optString("type").equals("auto_cancel_ride") || jsonObject.optString("type").equals("new_driver_assign") ||
                        jsonObject.optString("type").equals("accept_favorite_driver_assign")) {
                    Content.setString(getApplicationContext(), Content.SEARCHING_RIDE_REQUEST_ID, "-1");
                }

                // MaasRide decides whether the app counts as in the foreground, using the context
                // MaasRide itself holds rather than this service's.
                if (!MaasRide.isAppIsInBackground(MaasRide.getmContext())) {
                    // On the foreground path any payload stored earlier by the background path is
                    // discarded and this payload is delivered live by broadcast instead.
                    Content.LATEST_NOTIFY_OBJECT = null;
                    if (jsonObject.optString("type").equalsIgnoreCase("reject_add_stop_request") || jsonObject.optString("type").equalsIgnoreCase("reject_add_stop_member_request")) {
                        // Both add-stop rejection types use a separate broadcast action from all
                        // other types, so receivers registered for the general action do not get
                        // them.
                        Intent intet1 = new Intent("com.fenrofen.rejectstop");
                        // The payload travels as its JSON string with isload set to false, whereas
                        // the notification tap intents built in prepareNotification carry isload
                        // true.
                        intet1.putExtra("jsonObject", jsonObject.toString()).putExtra("isload", false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        sendBroadcast(intet1);
                    } else {
                        Intent intet = new Intent("com.fenrofen.general");
                        intet.putExtra("jsonObject", jsonObject.toString()).putExtra("isload", false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        sendBroadcast(intet);
                    }
                } else {
                    // In the background, only these ride-progress types are kept, and each one
                    // overwrites the previous stored payload, so only the most recent of them
                    // survives.
                    if (type.equals("driver_on_the_way") || type.equals("driver_at_pickup") || type.equals("start_trip") ||
                            type.equals("accept_add_stop_request") || type.equals("accept_add_stop_member_request") ||
                            type.equals("end_trip_rider") || type.equals("rider_complete_add_stop") || type.equals("cancel_ride") ||
                            type.equals("change_drop_location_receiver") || type.equals("driver_at_drop_point")) {
                        Content.LATEST_NOTIFY_OBJECT = jsonObject;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the display and routing fields from the payload, then builds an Intent whose target
     * and extras depend on type, wraps it in a one-shot PendingIntent and passes it to
     * callNotification. Missing fields become "" through optString. Ride progress types open
     * HomeActivity, help types open ViewAllCommentsActivity, and account types and unknown types
     * open Splash.
     */
    private void prepareNotification(String title, JSONObject jsonObject) {
        String android_channel_id = "", ride_request_id = "", message = "", type = "", help_id = "", help_title = "",
                ride_type = "", parcel_book_type = "";
        try {
            message = jsonObject.optString("message");
            type = jsonObject.optString("type");
            android_channel_id = jsonObject.optString("android_channel_id");
            ride_request_id = jsonObject.optString("ride_request_id");
            help_id = jsonObject.optString("help_id");
            help_title = jsonObject.optString("help_title");
            ride_type = jsonObject.optString("ride_type");
            parcel_book_type = jsonObject.optString("parcel_book_type");
        } catch (Exception e) {
        }
        Intent intents;
        PendingIntent notificationIntent = null;
        // The switch is case-sensitive; any type not listed, for example a differently cased ride
        // type, falls to the default branch.
        switch (type) {
            case "driver_on_the_way":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                // A unique action per intent keeps intents with identical extras from being
                // treated as equal by the system, so a new PendingIntent is not matched to an
                // older one with stale extras.
                intents.setAction(System.currentTimeMillis() + "");
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intents.putExtra("type", type);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("ride_type", ride_type);
                intents.putExtra("parcel_book_type", parcel_book_type);
                intents.putExtra("isload", true);
                // NOTIFICATION_ID is the request code and FLAG_ONE_SHOT lets the PendingIntent
                // fire only once, so a second tap on the same notification does nothing.
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "driver_at_pickup":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("ride_type", ride_type);
                intents.putExtra("parcel_book_type", parcel_book_type);
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "start_trip":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("ride_type", ride_type);
                intents.putExtra("parcel_book_type", parcel_book_type);
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "driver_at_drop_point":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("ride_type", ride_type);
                intents.putExtra("parcel_book_type", parcel_book_type);
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            // The add-stop types pass only type and ride id, without ride_type or parcel_book_type
            // extras.
            case "accept_add_stop_request":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "accept_add_stop_member_request":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "end_trip_rider":
                // Set here before posting and again in onMessageReceived after this method
                // returns.
                Content.setString(getApplicationContext(), Content.IS_ALERT_SHOW, "false");
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("ride_type", ride_type);
                intents.putExtra("parcel_book_type", parcel_book_type);
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "rider_complete_add_stop":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "cancel_ride":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("ride_type", ride_type);
                intents.putExtra("parcel_book_type", parcel_book_type);
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "user_deleted":
                // Preferences are wiped while the notification is being prepared, before
                // onMessageReceived writes the logged-out user id and launches the login screen.
                Content.clearPrefance(getApplicationContext());
                Content.setUserView(getApplicationContext());
                // Tapping this notification reopens the app from Splash; no extras are attached.
                intents = new Intent(getApplicationContext(), Splash.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "user_inactive":
                Content.clearPrefance(getApplicationContext());
                Content.setUserView(getApplicationContext());
                intents = new Intent(getApplicationContext(), Splash.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "another_login":
                Content.clearPrefance(getApplicationContext());
                Content.setUserView(getApplicationContext());
                intents = new Intent(getApplicationContext(), Splash.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "surge_area_rider":
            case "cool_down_surge_rider":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                // The tap intent carries an empty ride id; callNotification posts these surge
                // types under NOTIFICATION_ID, so the payload's ride_request_id is not parsed for
                // them.
                intents.putExtra("ride_request_id", "");
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "new_driver_assign":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("ride_type", ride_type);
                intents.putExtra("parcel_book_type", parcel_book_type);
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "new_help_message":
                // Help notifications open the comments screen without CLEAR_TOP and carry the help
                // id and help title instead of the ride fields.
                intents = new Intent(getApplicationContext(), ViewAllCommentsActivity.class);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("help_id", help_id);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("title", help_title);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "help_message":
                intents = new Intent(getApplicationContext(), ViewAllCommentsActivity.class);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("help_id", help_id);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("title", help_title);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "help_status":
                intents = new Intent(getApplicationContext(), ViewAllCommentsActivity.class);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("help_id", help_id);
                intents.putExtra("ride_request_id", ride_request_id);
                intents.putExtra("title", help_title);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "admin_send_notification":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.setAction(System.currentTimeMillis() + "");
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intents.putExtra("type", type);
                // The admin message text is also passed as an extra so HomeActivity receives it on
                // tap.
                intents.putExtra("message", message);
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "auto_cancel_ride":
            case "automactic_favorite_driver_assign_rider":
            case "no_driver_found":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.setAction(System.currentTimeMillis() + "");
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intents.putExtra("type", type);
                // These types carry the whole payload as a JSON string rather than individual
                // fields.
                intents.putExtra("jsonObject", jsonObject.toString());
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "cancel_favorite_driver_assign":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.setAction(System.currentTimeMillis() + "");
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intents.putExtra("type", type);
                intents.putExtra("isload", true);
                intents.putExtra("jsonObject", jsonObject.toString());
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "accept_favorite_driver_assign":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                intents.putExtra("isload", true);
                intents.putExtra("jsonObject", jsonObject.toString());
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "new_parcel_book_receiver":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                intents.putExtra("jsonObject", jsonObject.toString());
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            case "change_drop_location_receiver":
                intents = new Intent(getApplicationContext(), HomeActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.setAction(System.currentTimeMillis() + "");

                intents.putExtra("type", type);
                intents.putExtra("jsonObject", jsonObject.toString());
                intents.putExtra("isload", true);
                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
            default:
                // Falls back to Splash with no action or extras; callNotification then parses
                // ride_request_id, so an unknown type without a numeric ride id throws and the
                // remaining steps of onMessageReceived are skipped.
                intents = new Intent(getApplicationContext(), Splash.class);

                notificationIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intents, PendingIntent.FLAG_ONE_SHOT);
                callNotification(android_channel_id, title, message, type, ride_request_id, notificationIntent);
                break;
        }
    }

    /**
     * Posts a notification that opens notificationIntent when tapped. API 26 and above need a
     * notification channel, so one is created from the payload's channel id; older versions
     * instead set sound, vibration, big text and colour directly on the builder. The notification
     * id depends on type: account, surge, admin and help types use NOTIFICATION_ID, every other
     * type uses ride_request_id as an integer, so a newer notification for the same ride replaces
     * the older one.
     */
    void callNotification(String android_channel_id, String title, String message, String type, String ride_request_id, PendingIntent notificationIntent) {
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        // When the PendingIntent is null nothing is posted.
        if (notificationIntent != null) {
            // Oreo is API level 26, where notifications must name a channel.
            if (SDK_INT >= Build.VERSION_CODES.O) {
                randInt(0, 999);
                String channel_name = getString(R.string.app_name);
                // The channel takes its id from the payload and is named after the app;
                // IMPORTANCE_HIGH lets its notifications make sound and pop up on screen.
                NotificationChannel notificationChannel = new NotificationChannel(android_channel_id, channel_name, NotificationManager.IMPORTANCE_HIGH);
                Notification notification = new Notification.Builder(getApplicationContext())
                        .setContentIntent(notificationIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setChannelId(android_channel_id)
                        .build();
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Creating a channel with an id that already exists does not create a second
                // channel, so calling this for every message is allowed.
                nm.createNotificationChannel(notificationChannel);
                if (type.equalsIgnoreCase("user_deleted") || type.equalsIgnoreCase("user_inactive") ||
                        type.equalsIgnoreCase("another_login") || type.equalsIgnoreCase("surge_area_rider") ||
                        type.equalsIgnoreCase("cool_down_surge_rider") || type.equalsIgnoreCase("admin_send_notification") ||
                        type.equalsIgnoreCase("new_help_message") || type.equalsIgnoreCase("help_message") ||
                        type.equalsIgnoreCase("help_status")) {
                    nm.notify(NOTIFICATION_ID, notification);
                } else {
                    // Integer.parseInt throws NumberFormatException on "" or any non-numeric id,
                    // for example when the payload has no ride_request_id; the exception reaches
                    // onMessageReceived's catch block and no notification is shown. A ride id of
                    // "42" posts under id 42.
                    nm.notify(Integer.parseInt(ride_request_id), notification);
                }
            } else {
                // If Android Version lower than Oreo Version i.e. SDK_INT < 26
                NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

                // Before API 26 there are no channels, so the default sound, vibration and accent
                // colour are set on the notification itself.
                Notification notification = new Notification.Builder(getApplicationContext())
                        .setContentIntent(notificationIntent)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setStyle(new Notification.BigTextStyle().bigText(message))
                        .setColor(Color.parseColor("#079ED3"))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setVibrate(new long[]{1000, 1000})
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                if (type.equalsIgnoreCase("user_deleted") || type.equalsIgnoreCase("user_inactive") ||
                        type.equalsIgnoreCase("another_login") || type.equalsIgnoreCase("surge_area_rider") ||
                        type.equalsIgnoreCase("cool_down_surge_rider") || type.equalsIgnoreCase("admin_send_notification") ||
                        type.equalsIgnoreCase("new_help_message") || type.equalsIgnoreCase("help_message") ||
                        type.equalsIgnoreCase("help_status")) {
                    // Same id selection as the API 26 branch above.
                    mNotificationManager.notify(NOTIFICATION_ID, notification);
                } else {
                    mNotificationManager.notify(Integer.parseInt(ride_request_id), notification);
                }
            }
        }

    }

    /**
     * Returns a uniformly chosen integer from min to max inclusive; randInt(0, 999) calls
     * nextInt(1000), which gives 0 to 999, then adds 0. When max is less than min the bound is
     * zero or negative and nextInt throws IllegalArgumentException. A new Random is created on
     * each call.
     */
    public int randInt(int min, int max) {
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * Called by Firebase when the device's registration token changes; the token is always saved
     * locally, and sent to the server only if the stored user id is not "-1".
     */
    @Override
    public void onNewToken(String s) {
        Content.setString(this, Content.NotificationToken, s);
        if (!Content.getString(getApplicationContext(), Content.USER_ID).equalsIgnoreCase("-1")) {
            refresh_token(s);
        }
        super.onNewToken(s);
    }

    /**
     * Sends the user id, the new token, the device's ANDROID_ID and the platform string "android"
     * to the server through the Retrofit API from ServiceGenerator. enqueue runs the call
     * asynchronously, so this method returns before the server answers.
     */
    private void refresh_token(String s) {
        String androidid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        ServiceGenerator.CreateTokenAPi(getApplicationContext()).refresh_token(Content.getString(getApplicationContext(), Content.USER_ID),
                s, androidid, "android").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response_value) {
                try {
                    new JSONObject(response_value.body().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network or conversion failures are dropped without logging or retry; the token saved
            // in onNewToken stays stored locally either way.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
