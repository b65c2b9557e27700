/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Retrofit builds the
 * implementation, and each method returns an unexecuted Call. That Call's request goes to the
 * relative path in the method's annotation, resolved against the base URL of the Retrofit instance
 * that created the implementation. Most methods POST form-encoded fields, a few send multipart
 * bodies carrying a file, and the rest are GETs with query parameters. Responses are parsed into
 * Gson JsonObject, JsonElement or String, so callers read keys by name rather than through typed
 * models. No state is shared between methods; each Call runs once through execute() or enqueue(),
 * and clone() gives a fresh copy for another attempt.
 */
package com.fenrofen.Services;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APICall {

    /**
     * Posts six form fields. role_id and lang_id recur across most methods here and are passed on
     * each call, because the interface itself holds no per-user values.
     */
    @FormUrlEncoded
    @POST("verify_user")
    Call<JsonObject> verify_user(@Field("email") String email,
                                 @Field("isd_code") String isd_code,
                                 @Field("mobile_no") String mobile_no,
                                 @Field("role_id") String role_id,
                                 @Field("invitation_code") String invitation_code,
                                 @Field("lang_id") String lang_id);


    /**
     * Form-encoded sign_up, with no image. It shares the sign_up path with the multipart overload
     * below, and Java chooses between the two by argument types: String versus RequestBody. Unlike
     * the multipart form, it sends no country_id or wci, and it places driver_business_category_id
     * before password_security rather than after it.
     */
    @FormUrlEncoded
    @POST("sign_up")
    Call<JsonObject> sign_up(@Field("first_name") String first_name,
                             @Field("last_name") String last_name,
                             @Field("email") String email,
                             @Field("isd_code") String isd_code,
                             @Field("mobile_no") String mobile_no,
                             @Field("role_id") String role_id,
                             @Field("registered_via") String registered_via,
                             @Field("fb_id") String fb_id,
                             @Field("google_id") String google_id,
                             @Field("linkedin_id") String linkedin_id,
                             @Field("country_code") String country_code,
                             @Field("password") String password,
                             @Field("lang_id") String lang_id,
                             @Field("device_type") String device_type,
                             @Field("device_token") String device_token,
                             @Field("device_id") String device_id,
                             @Field("referral_code") String referral_code,
                             @Field("driver_business_category_id") String driver_business_category_id,
                             @Field("password_security") String password_security);

    @Multipart
    @POST("sign_up")
    Call<JsonObject> sign_up(@Part("first_name") RequestBody first_name,
                             @Part("last_name") RequestBody last_name,
                             @Part("email") RequestBody email,
                             @Part("isd_code") RequestBody isd_code,
                             @Part("mobile_no") RequestBody mobile_no,
                             @Part("role_id") RequestBody role_id,
                             @Part("registered_via") RequestBody registered_via,
                             @Part("fb_id") RequestBody fb_id,
                             @Part("google_id") RequestBody google_id,
                             @Part("linkedin_id") RequestBody linkedin_id,
                             @Part("country_code") RequestBody country_code,
                             @Part("password") RequestBody password,
                             @Part("lang_id") RequestBody lang_id,
                             @Part("device_type") RequestBody device_type,
                             @Part("device_token") RequestBody device_token,
                             @Part("device_id") RequestBody device_id,
                             @Part("referral_code") RequestBody referral_code,
                             @Part("country_id") RequestBody country_id,
                             @Part("password_security") RequestBody password_security,
                             @Part("driver_business_category_id") RequestBody driver_business_category_id,
                             @Part MultipartBody.Part image,
                             @Part("wci") RequestBody wci);


    /**
     * Posts fifteen form fields on one path. Fields a given call does not need can be passed as
     * null, which drops those keys from the body instead of sending empty values. The
     * device_token, device_id and device_type trio matches the one sent by sign_up and
     * refresh_token.
     */
    @FormUrlEncoded
    @POST("login")
    Call<JsonObject> login(@Field("acc_id") String acc_id,
                           @Field("login_type") String login_type,
                           @Field("isd_code") String isd_code,
                           @Field("login") String login,
                           @Field("password") String password,
                           @Field("device_token") String device_token,
                           @Field("device_id") String device_id,
                           @Field("device_type") String device_type,
                           @Field("registered_via") String registered_via,
                           @Field("auth_details") String auth_details,
                           @Field("country_id") String country_id,
                           @Field("role_id") String role_id,
                           @Field("lang_id") String lang_id,
                           @Field("password_security") String password_security,
                           @Field("wci") String wci);


    /**
     * Takes the same four fields in the same order as resend_otp below. Only the path differs, so
     * a caller switching between them changes nothing but the method name.
     */
    @FormUrlEncoded
    @POST("forgot_password")
    Call<JsonObject> forgot_password(@Field("isd_code") String isd_code,
                                     @Field("mobile_no") String mobile_no,
                                     @Field("role_id") String role_id,
                                     @Field("lang_id") String lang_id);

    /**
     * A Call runs only once, and executing the same Call a second time throws
     * IllegalStateException. Resending therefore needs a fresh call to this method, or clone() on
     * the earlier Call.
     */
    @FormUrlEncoded
    @POST("resend_otp")
    Call<JsonObject> resend_otp(@Field("isd_code") String isd_code,
                                @Field("mobile_no") String mobile_no,
                                @Field("role_id") String role_id,
                                @Field("lang_id") String lang_id);

    /**
     * The Java name differs from the path: the request goes to new_password. password and
     * confirm_password are both sent as given, and nothing in this interface compares them.
     */
    @FormUrlEncoded
    @POST("new_password")
    Call<JsonObject> reset_password(@Field("password") String password,
                                    @Field("confirm_password") String confirm_password,
                                    @Field("isd_code") String isd_code,
                                    @Field("mobile_no") String mobile_no,
                                    @Field("role_id") String role_id,
                                    @Field("lang_id") String lang_id,
                                    @Field("password_security") String password_security);


    @FormUrlEncoded
    @POST("edit_profile")
    Call<JsonObject> get_profile(@Field("user_id") String user_id,
                                 @Field("role_id") String role_id,
                                 @Field("lang_id") String lang);


    /**
     * Identifies the account by user_id and sends the number to check as two fields, isd_code and
     * mobile_no, rather than one combined string.
     */
    @FormUrlEncoded
    @POST("verify_mobile_no")
    Call<JsonObject> verify_mobile_no(@Field("user_id") String user_id,
                                      @Field("isd_code") String isd_code,
                                      @Field("mobile_no") String mobile_no,
                                      @Field("role_id") String role_id,
                                      @Field("lang_id") String lang_id);


    /**
     * Sends text fields only; the photo goes through update_profile_image as a separate multipart
     * request. A screen that changes both issues two Calls, and when both are enqueued their
     * completion order is not fixed.
     */
    @FormUrlEncoded
    @POST("update_profile")
    Call<JsonObject> update_profile(@Field("user_id") String user_id,
                                    @Field("role_id") String role_id,
                                    @Field("first_name") String first_name,
                                    @Field("last_name") String last_name,
                                    @Field("email") String email,
                                    @Field("voice_verification") String voice_verification,
                                    @Field("face_verification") String face_verification,
                                    @Field("driver_business_category_id") String driver_business_category_id,
                                    @Field("lang_id") String lang_id);

    @Multipart
    @POST("update_profile_image")
    Call<JsonObject> update_profile_image(@Part("user_id") RequestBody user_id, @Part MultipartBody.Part image);

    /**
     * Same shape as update_profile_image, but on a different path. The file part's form-data name
     * is whatever the caller gave when building the MultipartBody.Part, since the annotation
     * supplies none.
     */
    @Multipart
    @POST("update_image_login_with_face")
    Call<JsonObject> update_image_login_with_face(@Part("user_id") RequestBody user_id, @Part MultipartBody.Part upload_file);

    /**
     * Sends country_code alongside isd_code and mobile_no. Each is passed as given, with no
     * consistency check between them here.
     */
    @FormUrlEncoded
    @POST("update_mobile")
    Call<JsonObject> update_mobile(@Field("user_id") String user_id,
                                   @Field("isd_code") String isd_code,
                                   @Field("mobile_no") String mobile_no,
                                   @Field("country_code") String country_code,
                                   @Field("lang_id") String lang_id);

    /**
     * Sends only lang_id, so no user or location is part of the request.
     */
    @FormUrlEncoded
    @POST("get_country_city_list")
    Call<JsonObject> get_country_city_list(@Field("lang_id") String lang_id);

    /**
     * Coordinates travel as strings under the keys lati and longi, so the caller converts its
     * numbers first; String.valueOf(12.5) yields "12.5". Other methods use lat/long, pickup_lat or
     * location_lat for the same kind of value, so the keys are not interchangeable between
     * methods.
     */
    @FormUrlEncoded
    @POST("get_country_city_status_by_lat_long")
    Call<JsonObject> get_country_city_status_by_lat_long(@Field("user_id") String user_id,
                                                         @Field("lang_id") String lang_id,
                                                         @Field("lati") String lati,
                                                         @Field("longi") String longi);


    /**
     * Pickup and drop-off each go as a text address plus a coordinate pair, keyed
     * pickup_lati/pickup_longi and drop_off_lati/drop_off_longi. cur_datetime is sent in whatever
     * format the caller builds, since nothing here formats it.
     */
    @FormUrlEncoded
    @POST("get_service_type_for_booking")
    Call<JsonObject> get_service_type_for_booking(@Field("user_id") String user_id,
                                                  @Field("pickup_location") String pickup_location,
                                                  @Field("drop_off_location") String drop_off_location,
                                                  @Field("pickup_lati") String pickup_lati,
                                                  @Field("pickup_longi") String pickup_longi,
                                                  @Field("drop_off_lati") String drop_off_lati,
                                                  @Field("drop_off_longi") String drop_off_longi,
                                                  @Field("lang_id") String lang_id,
                                                  @Field("cur_datetime") String cur_datetime,
                                                  @Field("ride_booking_type") String ride_booking_type,
                                                  @Field("role_id") String role_id);


    /**
     * Read side of the favorite-location group. The add, update and delete methods below also send
     * user_id and lang_id, and update and delete pick an entry by location_id.
     */
    @FormUrlEncoded
    @POST("get_list_favorite_location")
    Call<JsonObject> get_list_favorite_location(@Field("user_id") String user_id,
                                                @Field("lang_id") String lang_id);

    /**
     * No location_id is sent here, so the id that update and delete need does not come from this
     * call's arguments.
     */
    @FormUrlEncoded
    @POST("add_favorite_location")
    Call<JsonObject> add_favorite_location(@Field("user_id") String user_id,
                                           @Field("location_title") String location_title,
                                           @Field("location") String location,
                                           @Field("location_lat") String location_lat,
                                           @Field("location_long") String location_long,
                                           @Field("lang_id") String lang_id);

    /**
     * Sends every field of the location, not only the changed ones. A null argument omits that key
     * entirely, which is not the same as sending an empty string.
     */
    @FormUrlEncoded
    @POST("update_favorite_location")
    Call<JsonObject> update_favorite_location(@Field("user_id") String user_id,
                                              @Field("location_id") String location_id,
                                              @Field("location_title") String location_title,
                                              @Field("location") String location,
                                              @Field("location_lat") String location_lat,
                                              @Field("location_long") String location_long,
                                              @Field("lang_id") String lang_id);

    /**
     * Selects the entry by location_id together with user_id.
     */
    @FormUrlEncoded
    @POST("delete_favorite_location")
    Call<JsonObject> delete_favorite_location(@Field("user_id") String user_id,
                                              @Field("location_id") String location_id,
                                              @Field("lang_id") String lang_id);

    /**
     * Sends country_id next to user_id and lang_id, in that order.
     */
    @FormUrlEncoded
    @POST("get_global")
    Call<JsonObject> get_global(@Field("user_id") String user_id,
                                @Field("country_id") String country_id,
                                @Field("lang_id") String lang_id);

    /**
     * Sends lang_id as the value to store. Other methods send the same key as a request parameter
     * on every call.
     */
    @FormUrlEncoded
    @POST("update_language")
    Call<JsonObject> update_language(@Field("user_id") String user_id,
                                     @Field("lang_id") String lang_id);

    /**
     * Looks up payment methods by country_id for the given user_id. The order is user_id,
     * country_id, lang_id.
     */
    @FormUrlEncoded
    @POST("get_all_payment_method_by_country_id")
    Call<JsonObject> get_all_payment_method_by_country_id(@Field("user_id") String user_id,
                                                          @Field("country_id") String country_id,
                                                          @Field("lang_id") String lang_id);


    /**
     * Sends only lang_id; no user or ride is identified.
     */
    @FormUrlEncoded
    @POST("get_refund_reason")
    Call<JsonObject> get_refund_reason(@Field("lang_id") String lang_id);


    /**
     * Shorter add_book_a_ride overload with 31 fields. The overload below adds
     * business_fare_calculation_id, first_name and last_name before lang_id, and Java tells the
     * two apart by count, 31 against 34. Pickup time is sent both split, as pickup_date and
     * pickup_time, and combined, as pickup_date_time, each as given by the caller. Keys such as
     * prefrence_en and dropoff_lat are sent exactly as written.
     */
    @FormUrlEncoded
    @POST("add_book_a_ride")
    Call<JsonObject> add_book_a_ride(@Field("user_id") String user_id,
                                     @Field("role_id") String role_id,
                                     @Field("driver_id") String driver_id,
                                     @Field("ride_booking_type") String ride_booking_type,
                                     @Field("pickup_date") String pickup_date,
                                     @Field("pickup_time") String pickup_time,
                                     @Field("pickup_location") String pickup_location,
                                     @Field("drop_off_location") String drop_off_location,
                                     @Field("pickup_lat") String pickup_lat,
                                     @Field("pickup_long") String pickup_long,
                                     @Field("dropoff_lat") String dropoff_lat,
                                     @Field("dropoff_long") String dropoff_long,
                                     @Field("franchise_id") String franchise_id,
                                     @Field("service_id") String service_id,
                                     @Field("fare_calculation_id") String fare_calculation_id,
                                     @Field("payment_method") String payment_method,
                                     @Field("prefrence_en") String prefrence_en,
                                     @Field("prefrence_fr") String prefrence_fr,
                                     @Field("prefrence_ar") String prefrence_ar,
                                     @Field("no_of_seats") String no_of_seats,
                                     @Field("total_fare_amt") String total_fare_amt,
                                     @Field("mobile_no") String mobile_no,
                                     @Field("isd_code") String isd_code,
                                     @Field("currency_code") String currency_code,
                                     @Field("currency") String currency,
                                     @Field("country_id") String country_id,
                                     @Field("city_id") String city_id,
                                     @Field("ride_request_id") String ride_request_id,
                                     @Field("pickup_date_time") String pickup_date_time,
                                     @Field("service_code") String service_code,
                                     @Field("lang_id") String lang_id);


    /**
     * Longer overload on the same path. The three added fields sit between service_code and
     * lang_id, so lang_id is still last. Passing null for all three omits them, which gives the
     * same body as the shorter overload.
     */
    @FormUrlEncoded
    @POST("add_book_a_ride")
    Call<JsonObject> add_book_a_ride(@Field("user_id") String user_id,
                                     @Field("role_id") String role_id,
                                     @Field("driver_id") String driver_id,
                                     @Field("ride_booking_type") String ride_booking_type,
                                     @Field("pickup_date") String pickup_date,
                                     @Field("pickup_time") String pickup_time,
                                     @Field("pickup_location") String pickup_location,
                                     @Field("drop_off_location") String drop_off_location,
                                     @Field("pickup_lat") String pickup_lat,
                                     @Field("pickup_long") String pickup_long,
                                     @Field("dropoff_lat") String dropoff_lat,
                                     @Field("dropoff_long") String dropoff_long,
                                     @Field("franchise_id") String franchise_id,
                                     @Field("service_id") String service_id,
                                     @Field("fare_calculation_id") String fare_calculation_id,
                                     @Field("payment_method") String payment_method,
                                     @Field("prefrence_en") String prefrence_en,
                                     @Field("prefrence_fr") String prefrence_fr,
                                     @Field("prefrence_ar") String prefrence_ar,
                                     @Field("no_of_seats") String no_of_seats,
                                     @Field("total_fare_amt") String total_fare_amt,
                                     @Field("mobile_no") String mobile_no,
                                     @Field("isd_code") String isd_code,
                                     @Field("currency_code") String currency_code,
                                     @Field("currency") String currency,
                                     @Field("country_id") String country_id,
                                     @Field("city_id") String city_id,
                                     @Field("ride_request_id") String ride_request_id,
                                     @Field("pickup_date_time") String pickup_date_time,
                                     @Field("service_code") String service_code,
                                     @Field("business_fare_calculation_id") String business_fare_calculation_id,
                                     @Field("first_name") String first_name,
                                     @Field("last_name") String last_name,
                                     @Field("lang_id") String lang_id);


    /**
     * Fetches SOS contacts for user_id and also sends ride_request_id. Passing null for
     * ride_request_id drops that key.
     */
    @FormUrlEncoded
    @POST("get_all_list_sos_user_by_id")
    Call<JsonObject> get_all_list_sos_user_by_id(@Field("user_id") String user_id,
                                                 @Field("ride_request_id") String ride_request_id,
                                                 @Field("lang_id") String lang_id);


    /**
     * The phone number is split into isd_code and phone_no here, not mobile_no as in the account
     * methods. country_code goes with it.
     */
    @FormUrlEncoded
    @POST("add_sos_user")
    Call<JsonObject> add_sos_user(@Field("user_id") String user_id,
                                  @Field("full_name") String full_name,
                                  @Field("isd_code") String isd_code,
                                  @Field("phone_no") String phone_no,
                                  @Field("email") String email,
                                  @Field("country_code") String country_code,
                                  @Field("lang_id") String lang_id);

    /**
     * Takes the same fields as add_sos_user, plus user_sos_id in second place, right after
     * user_id.
     */
    @FormUrlEncoded
    @POST("update_sos_user")
    Call<JsonObject> update_sos_user(@Field("user_id") String user_id,
                                     @Field("user_sos_id") String user_sos_id,
                                     @Field("full_name") String full_name,
                                     @Field("isd_code") String isd_code,
                                     @Field("phone_no") String phone_no,
                                     @Field("email") String email,
                                     @Field("country_code") String country_code,
                                     @Field("lang_id") String lang_id);

    /**
     * Removes the contact by user_sos_id. Add, update and delete all carry user_id first.
     */
    @FormUrlEncoded
    @POST("delete_sos_user")
    Call<JsonObject> delete_sos_user(@Field("user_id") String user_id,
                                     @Field("user_sos_id") String user_sos_id,
                                     @Field("lang_id") String lang_id);

    /**
     * Argument order is lang_id, then role_id, the reverse of the order most methods here use.
     */
    @FormUrlEncoded
    @POST("get_cancellation_reason")
    Call<JsonObject> get_cancellation_reason(@Field("lang_id") String lang_id,
                                             @Field("role_id") String role_id);

    /**
     * Checks one ride by ride_request_id. Repeated checks each need a new Call, since a Call runs
     * only once.
     */
    @FormUrlEncoded
    @POST("check_ride_status_by_ride_id")
    Call<JsonObject> check_ride_status_by_ride_id(@Field("user_id") String user_id,
                                                  @Field("role_id") String role_id,
                                                  @Field("ride_request_id") String ride_request_id,
                                                  @Field("lang_id") String lang_id);

    /**
     * Sends the key franchisee_id, while add_book_a_ride and add_book_a_parcel send franchise_id.
     * A caller passing the same id to both must use each method's own position and key.
     */
    @FormUrlEncoded
    @POST("favourite_driver_list_for_premium_user")
    Call<JsonObject> favourite_driver_list_for_premium_user(@Field("user_id") String user_id,
                                                            @Field("pickup_lat") String pickup_lat,
                                                            @Field("pickup_long") String pickup_long,
                                                            @Field("service_id") String service_id,
                                                            @Field("franchisee_id") String franchisee_id,
                                                            @Field("ride_booking_type") String ride_booking_type,
                                                            @Field("ride_type") String ride_type,
                                                            @Field("lang_id") String lang_id);

    /**
     * Selects the rating screen by ride_request_id and role_id.
     */
    @FormUrlEncoded
    @POST("get_rating_screen")
    Call<JsonObject> get_rating_screen(@Field("ride_request_id") String ride_request_id,
                                       @Field("role_id") String role_id,
                                       @Field("lang_id") String lang_id);


    /**
     * Sends no lang_id, unlike most methods; the four fields are ride_request_id, user_id,
     * ride_booking_type and ride_type.
     */
    @FormUrlEncoded
    @POST("get_favourite_driver_list")
    Call<JsonObject> get_favourite_driver_list(@Field("ride_request_id") String ride_request_id,
                                               @Field("user_id") String user_id,
                                               @Field("ride_booking_type") String ride_booking_type,
                                               @Field("ride_type") String ride_type);


    /**
     * rating and tip are strings, so the caller formats the numbers; String.valueOf(4.5f) gives
     * "4.5". to_user_id is sent separately from user_id.
     */
    @FormUrlEncoded
    @POST("insert_rating_screen")
    Call<JsonObject> insert_rating_screen(@Field("ride_request_id") String ride_request_id,
                                          @Field("role_id") String role_id,
                                          @Field("user_id") String user_id,
                                          @Field("to_user_id") String to_user_id,
                                          @Field("rating") String rating,
                                          @Field("comment") String comment,
                                          @Field("tip") String tip,
                                          @Field("lang_id") String lang_id);


    /**
     * add_favorite_driver and delete_favorite_driver take the same three fields in the same order,
     * so switching between them changes only the method called.
     */
    @FormUrlEncoded
    @POST("add_favorite_driver")
    Call<JsonObject> add_favorite_driver(@Field("user_id") String user_id,
                                         @Field("driver_id") String driver_id,
                                         @Field("lang_id") String lang_id);

    /**
     * Removes the driver by driver_id for user_id.
     */
    @FormUrlEncoded
    @POST("delete_favorite_driver")
    Call<JsonObject> delete_favorite_driver(@Field("user_id") String user_id,
                                            @Field("driver_id") String driver_id,
                                            @Field("lang_id") String lang_id);


    /**
     * Lists favorite drivers by user_id and lang_id only.
     */
    @FormUrlEncoded
    @POST("get_list_favorite_driver")
    Call<JsonObject> get_list_favorite_driver(@Field("user_id") String user_id,
                                              @Field("lang_id") String lang_id);

    /**
     * Sends only user_id and lang_id; no location is included.
     */
    @FormUrlEncoded
    @POST("get_driver_list")
    Call<JsonObject> get_driver_list(@Field("user_id") String user_id, @Field("lang_id") String lang_id);


    /**
     * Sends reason_id and a free-text comment. Either may be null, which leaves that key out.
     */
    @FormUrlEncoded
    @POST("cancel_ride")
    Call<JsonObject> cancel_ride(@Field("ride_request_id") String ride_request_id,
                                 @Field("user_id") String user_id,
                                 @Field("reason_id") String reason_id,
                                 @Field("comment") String comment,
                                 @Field("lang_id") String lang_id);


    /**
     * Resends pickup_location with the new drop-off but no pickup coordinates. The drop-off keys
     * here are dropoff_lat and dropoff_long.
     */
    @FormUrlEncoded
    @POST("change_drop_off_location")
    Call<JsonObject> change_drop_off_location(@Field("ride_request_id") String ride_request_id,
                                              @Field("pickup_location") String pickup_location,
                                              @Field("drop_off_location") String drop_off_location,
                                              @Field("dropoff_lat") String dropoff_lat,
                                              @Field("dropoff_long") String dropoff_long,
                                              @Field("lang_id") String lang_id);

    /**
     * Sends only user_id and lang_id.
     */
    @FormUrlEncoded
    @POST("account_disconnect")
    Call<JsonObject> account_disconnect(@Field("user_id") String user_id,
                                        @Field("lang_id") String lang_id);


    /**
     * Selects the plan by subscription_id for user_id.
     */
    @FormUrlEncoded
    @POST("subscription_buy")
    Call<JsonObject> subscription_buy(@Field("user_id") String user_id,
                                      @Field("subscription_id") String subscription_id,
                                      @Field("lang_id") String lang_id);


    /**
     * Reads stops by ride_request_id and lang_id.
     */
    @FormUrlEncoded
    @POST("view_all_stop")
    Call<JsonObject> view_all_stop(@Field("ride_request_id") String ride_request_id,
                                   @Field("lang_id") String lang_id);

    /**
     * Sends both a pickup and a drop-off for the stop, where add_stop below sends only a pickup.
     * The key here is dropoff_location, not drop_off_location as elsewhere.
     */
    @FormUrlEncoded
    @POST("add_stop_with_member")
    Call<JsonObject> add_stop_with_member(@Field("ride_request_id") String ride_request_id,
                                          @Field("pickup_location") String pickup_location,
                                          @Field("pickup_lat") String pickup_lat,
                                          @Field("pickup_long") String pickup_long,
                                          @Field("dropoff_location") String dropoff_location,
                                          @Field("dropoff_lat") String dropoff_lat,
                                          @Field("dropoff_long") String dropoff_long,
                                          @Field("lang_id") String lang_id);


    /**
     * Argument order is user_id, lang_id, country_id, while save_card_detail puts card_token
     * between user_id and lang_id.
     */
    @FormUrlEncoded
    @POST("get_card_detail_by_id")
    Call<JsonObject> get_card_detail_by_id(@Field("user_id") String user_id,
                                           @Field("lang_id") String lang_id,
                                           @Field("country_id") String country_id);

    /**
     * Sends country_id and wci only, with no user id. wci appears in four methods here: the
     * multipart sign_up, login, this one and check_version.
     */
    @FormUrlEncoded
    @POST("get_stripe_key")
    Call<JsonObject> getStripeKey(@Field("country_id") String country_id,
                                  @Field("wci") String wci);

    /**
     * The card goes as a single card_token string. country_id is sent last, as in
     * card_default_save and delete_card_detail.
     */
    @FormUrlEncoded
    @POST("save_card_detail")
    Call<JsonObject> save_card_detail(@Field("user_id") String user_id,
                                      @Field("card_token") String card_token,
                                      @Field("lang_id") String lang_id,
                                      @Field("country_id") String country_id);

    /**
     * Identifies the card by paypal_card_id, the same key delete_card_detail uses.
     */
    @FormUrlEncoded
    @POST("card_default_save")
    Call<JsonObject> card_default_save(@Field("user_id") String user_id,
                                       @Field("paypal_card_id") String paypal_card_id,
                                       @Field("lang_id") String lang_id,
                                       @Field("country_id") String country_id);

    /**
     * Also sends is_default next to the card id, so the caller needs the card's default flag
     * before building this request.
     */
    @FormUrlEncoded
    @POST("delete_card_detail")
    Call<JsonObject> delete_card_detail(@Field("user_id") String user_id,
                                        @Field("paypal_card_id") String paypal_card_id,
                                        @Field("is_default") String is_default,
                                        @Field("lang_id") String lang_id,
                                        @Field("country_id") String country_id);


    /**
     * Paged by offset and limit sent as strings. Here they follow user_id and role_id, while the
     * ride and parcel list methods below put offset and limit first.
     */
    @FormUrlEncoded
    @POST("get_ride_inbox")
    Call<JsonObject> get_ride_inbox(@Field("user_id") String user_id,
                                    @Field("role_id") String role_id,
                                    @Field("offset") String offset,
                                    @Field("limit") String limit,
                                    @Field("lang_id") String lang_id);

    /**
     * Same five fields, in the same order, as get_all_past_ride and get_all_ongoing_ride; only the
     * path differs.
     */
    @FormUrlEncoded
    @POST("get_all_upcoming_ride")
    Call<JsonObject> get_all_upcoming_ride(@Field("offset") String offset,
                                           @Field("limit") String limit,
                                           @Field("role_id") String role_id,
                                           @Field("user_id") String user_id,
                                           @Field("lang_id") String lang_id);

    /**
     * Same field order as the upcoming list: offset, limit, role_id, user_id, lang_id.
     */
    @FormUrlEncoded
    @POST("get_all_past_ride")
    Call<JsonObject> get_all_past_ride(@Field("offset") String offset,
                                       @Field("limit") String limit,
                                       @Field("role_id") String role_id,
                                       @Field("user_id") String user_id,
                                       @Field("lang_id") String lang_id);


    /**
     * Same field order as the upcoming and past lists; only the path differs.
     */
    @FormUrlEncoded
    @POST("get_all_ongoing_ride")
    Call<JsonObject> get_all_ongoing_ride(@Field("offset") String offset,
                                          @Field("limit") String limit,
                                          @Field("role_id") String role_id,
                                          @Field("user_id") String user_id,
                                          @Field("lang_id") String lang_id);


    /**
     * Sends country_id last, after lang_id.
     */
    @FormUrlEncoded
    @POST("free_ride_share")
    Call<JsonObject> free_ride_share(@Field("user_id") String user_id,
                                     @Field("role_id") String role_id,
                                     @Field("lang_id") String lang_id,
                                     @Field("country_id") String country_id);


    /**
     * Names the sender as from_user_id and the ride by ride_request_id. No recipient field is
     * sent.
     */
    @FormUrlEncoded
    @POST("ride_message")
    Call<JsonObject> ride_message(@Field("ride_request_id") String ride_request_id,
                                  @Field("from_user_id") String from_user_id,
                                  @Field("role_id") String role_id,
                                  @Field("message") String message,
                                  @Field("lang_id") String lang_id);


    /**
     * Reads one ride by ride_request_id and role_id.
     */
    @FormUrlEncoded
    @POST("get_ride_details")
    Call<JsonObject> get_ride_details(@Field("ride_request_id") String ride_request_id,
                                      @Field("role_id") String role_id,
                                      @Field("lang_id") String lang_id);

    /**
     * driver_on_the_way_rider_view, rider_view_driver_detail and on_ride_rider_view each take only
     * ride_request_id and lang_id, differing only in path.
     */
    @FormUrlEncoded
    @POST("driver_on_the_way_rider_view")
    Call<JsonObject> driver_on_the_way_rider_view(@Field("ride_request_id") String ride_request_id,
                                                  @Field("lang_id") String lang_id);

    /**
     * Takes the same two fields as driver_on_the_way_rider_view.
     */
    @FormUrlEncoded
    @POST("rider_view_driver_detail")
    Call<JsonObject> rider_view_driver_detail(@Field("ride_request_id") String ride_request_id,
                                              @Field("lang_id") String lang_id);

    /**
     * Takes the same two fields as the other rider view methods.
     */
    @FormUrlEncoded
    @POST("on_ride_rider_view")
    Call<JsonObject> on_ride_rider_view(@Field("ride_request_id") String ride_request_id,
                                        @Field("lang_id") String lang_id);


     /**
      * Keys use pick_up_location, pick_up_lat and pick_up_long, with an extra underscore compared
      * with add_book_a_parcel's pickup_lat. Parcel counts are split into small, mid and large
      * quantities sent as strings, for example "2", "0" and "1". ride_booking_type comes last,
      * after lang_id.
      */
     @FormUrlEncoded
    @POST("get_approx_fare_amt_by_parcel")
    Call<JsonObject> get_approx_fare_amt_by_parcel(@Field("user_id") String user_id,
                                       @Field("role_id") String role_id,
                                       @Field("pick_up_location") String pick_up_location,
                                       @Field("pick_up_lat") String pick_up_lat,
                                       @Field("pick_up_long") String pick_up_long,
                                       @Field("drop_off_location") String drop_off_location,
                                       @Field("drop_off_lat") String drop_off_lat,
                                       @Field("drop_off_long") String drop_off_long,
                                       @Field("small_parcel_qty") String small_parcel_qty,
                                       @Field("mid_parcel_qty") String mid_parcel_qty,
                                       @Field("large_parcel_qty") String large_parcel_qty,
                                       @Field("paid_by") String paid_by,
                                       @Field("payment_method") String payment_method,
                                       @Field("parcel_receiver_isd") String parcel_receiver_isd,
                                       @Field("parcel_receiver_number") String parcel_receiver_number,
                                       @Field("is_urgent_parcel") String is_urgent_parcel,
                                       @Field("cur_datetime") String cur_datetime,
                                       @Field("lang_id") String lang_id,
                                       @Field("ride_booking_type") String ride_booking_type);



    /**
     * role_id comes first here. parcel_book_type is sent on this method and on the three parcel
     * list methods below.
     */
    @FormUrlEncoded
    @POST("get_parcel_details")
    Call<JsonObject> get_parcel_details(@Field("role_id") String role_id,
                                        @Field("ride_request_id") String ride_request_id,
                                        @Field("lang_id") String lang_id,
                                        @Field("parcel_book_type") String parcel_book_type);

     /**
      * Takes the ride list fields in the same order, plus parcel_book_type at the end.
      */
     @FormUrlEncoded
    @POST("get_all_ongoing_parcel")
    Call<JsonObject> get_all_ongoing_parcel(@Field("offset") String offset,
                                          @Field("limit") String limit,
                                          @Field("role_id") String role_id,
                                          @Field("user_id") String user_id,
                                          @Field("lang_id") String lang_id,
                                          @Field("parcel_book_type") String parcel_book_type);


    /**
     * Takes the same six fields and order as get_all_ongoing_parcel.
     */
    @FormUrlEncoded
    @POST("get_all_upcoming_parcel")
    Call<JsonObject> get_all_upcoming_parcel(@Field("offset") String offset,
                                           @Field("limit") String limit,
                                           @Field("role_id") String role_id,
                                           @Field("user_id") String user_id,
                                           @Field("lang_id") String lang_id,
                                           @Field("parcel_book_type") String parcel_book_type);

    /**
     * Takes the same six fields and order as the other parcel lists; only the path differs.
     */
    @FormUrlEncoded
    @POST("get_all_past_parcel")
    Call<JsonObject> get_all_past_parcel(@Field("offset") String offset,
                                       @Field("limit") String limit,
                                       @Field("role_id") String role_id,
                                       @Field("user_id") String user_id,
                                       @Field("lang_id") String lang_id,
                                       @Field("parcel_book_type") String parcel_book_type);

    /**
     * Field order matches get_all_upcoming_ride, with offset and limit first, but the request goes
     * to a separate path.
     */
    @FormUrlEncoded
    @POST("get_all_upcoming_ongoing_rides")
    Call<JsonObject> get_all_upcoming_ongoing_rides(@Field("offset") String offset,
                                                    @Field("limit") String limit,
                                                    @Field("role_id") String role_id,
                                                    @Field("user_id") String user_id,
                                                    @Field("lang_id") String lang_id);

    /**
     * Sends old_password, new_password and confirm_password as given, with password_security last.
     */
    @FormUrlEncoded
    @POST("change_password")
    Call<JsonObject> change_password(@Field("user_id") String user_id,
                                     @Field("old_password") String old_password,
                                     @Field("new_password") String new_password,
                                     @Field("confirm_password") String confirm_password,
                                     @Field("lang_id") String lang_id,
                                     @Field("password_security") String password_security);


    /**
     * Sends user_id, role_id and lang_id; no ride id is sent.
     */
    @FormUrlEncoded
    @POST("get_no_review_rating_last_ride")
    Call<JsonObject> get_no_review_rating_last_ride(@Field("user_id") String user_id,
                                                    @Field("role_id") String role_id,
                                                    @Field("lang_id") String lang_id);


    /**
     * Needs ride_stop_id together with ride_request_id.
     */
    @FormUrlEncoded
    @POST("rider_cancel_add_stop")
    Call<JsonObject> rider_cancel_add_stop(@Field("ride_stop_id") String ride_stop_id,
                                           @Field("ride_request_id") String ride_request_id,
                                           @Field("lang_id") String lang_id);

    /**
     * The stop's location goes as pickup_location with pickup_lat and pickup_long.
     */
    @FormUrlEncoded
    @POST("add_stop")
    Call<JsonObject> add_stop(@Field("ride_request_id") String ride_request_id,
                              @Field("pickup_location") String pickup_location,
                              @Field("pickup_lat") String pickup_lat,
                              @Field("pickup_long") String pickup_long,
                              @Field("lang_id") String lang_id);


    /**
     * pending_payment is a string the caller formats, sent with country_id before lang_id.
     */
    @FormUrlEncoded
    @POST("pending_payment_pay")
    Call<JsonObject> pending_payment_pay(@Field("user_id") String user_id,
                                         @Field("ride_request_id") String ride_request_id,
                                         @Field("pending_payment") String pending_payment,
                                         @Field("country_id") String country_id,
                                         @Field("lang_id") String lang_id);


    /**
     * Sends only user_id and lang_id.
     */
    @FormUrlEncoded
    @POST("get_parcel_material_list")
    Call<JsonObject> get_parcel_material_list(@Field("user_id") String user_id,
                                              @Field("lang_id") String lang_id);


    /**
     * Reads by ride_request_id and lang_id only.
     */
    @FormUrlEncoded
    @POST("driver_rating_detail")
    Call<JsonObject> driver_rating_detail(@Field("ride_request_id") String ride_request_id,
                                          @Field("lang_id") String lang_id);

    /**
     * Sends help_id, reason_id and the is_ride_comment flag as strings next to the free-text
     * comment. Any of them can be null to omit the key.
     */
    @FormUrlEncoded
    @POST("ride_help_comment")
    Call<JsonObject> ride_help_comment(@Field("user_id") String user_id,
                                       @Field("role_id") String role_id,
                                       @Field("ride_request_id") String ride_request_id,
                                       @Field("help_id") String help_id,
                                       @Field("comment") String comment,
                                       @Field("reason_id") String reason_id,
                                       @Field("is_ride_comment") String is_ride_comment,
                                       @Field("lang_id") String lang_id);

    /**
     * Shorter parcel booking overload with 36 fields. The overload below adds
     * business_fare_calculation_id just before lang_id, making 37, and Java tells them apart by
     * count. Unlike add_book_a_ride, ride_request_id comes first and the time goes only as
     * pickup_date_time. The quantity and receiver fields repeat those sent to
     * get_approx_fare_amt_by_parcel, but the coordinates use pickup_lat style keys.
     */
    @FormUrlEncoded
    @POST("add_book_a_parcel")
    Call<JsonObject> add_book_a_parcel(@Field("ride_request_id") String ride_request_id,
                                       @Field("user_id") String user_id,
                                       @Field("role_id") String role_id,
                                       @Field("driver_id") String driver_id,
                                       @Field("ride_booking_type") String ride_booking_type,
                                       @Field("pickup_date_time") String pickup_date_time,
                                       @Field("pickup_location") String pickup_location,
                                       @Field("drop_off_location") String drop_off_location,
                                       @Field("pickup_lat") String pickup_lat,
                                       @Field("pickup_long") String pickup_long,
                                       @Field("dropoff_lat") String dropoff_lat,
                                       @Field("dropoff_long") String dropoff_long,
                                       @Field("mobile_no") String mobile_no,
                                       @Field("isd_code") String isd_code,
                                       @Field("franchise_id") String franchise_id,
                                       @Field("service_id") String service_id,
                                       @Field("service_code") String service_code,
                                       @Field("fare_calculation_id") String fare_calculation_id,
                                       @Field("total_fare_amt") String total_fare_amt,
                                       @Field("payment_method") String payment_method,
                                       @Field("currency_code") String currency_code,
                                       @Field("currency") String currency,
                                       @Field("country_id") String country_id,
                                       @Field("city_id") String city_id,
                                       @Field("small_parcel_qty") String small_parcel_qty,
                                       @Field("mid_parcel_qty") String mid_parcel_qty,
                                       @Field("large_parcel_qty") String large_parcel_qty,
                                       @Field("parcel_material_id") String parcel_material_id,
                                       @Field("paid_by") String paid_by,
                                       @Field("parcel_receiver_name") String parcel_receiver_name,
                                       @Field("parcel_receiver_isd") String parcel_receiver_isd,
                                       @Field("parcel_receiver_number") String parcel_receiver_number,
                                       @Field("is_urgent_parcel") String is_urgent_parcel,
                                       @Field("is_urgent_parcel_percentage") String is_urgent_parcel_percentage,
                                       @Field("specialinstructions") String specialinstructions,
                                       @Field("lang_id") String lang_id);

    /**
     * Longer overload on the same path. A null business_fare_calculation_id drops that key, giving
     * the same body as the 36-field form.
     */
    @FormUrlEncoded
    @POST("add_book_a_parcel")
    Call<JsonObject> add_book_a_parcel(@Field("ride_request_id") String ride_request_id,
                                       @Field("user_id") String user_id,
                                       @Field("role_id") String role_id,
                                       @Field("driver_id") String driver_id,
                                       @Field("ride_booking_type") String ride_booking_type,
                                       @Field("pickup_date_time") String pickup_date_time,
                                       @Field("pickup_location") String pickup_location,
                                       @Field("drop_off_location") String drop_off_location,
                                       @Field("pickup_lat") String pickup_lat,
                                       @Field("pickup_long") String pickup_long,
                                       @Field("dropoff_lat") String dropoff_lat,
                                       @Field("dropoff_long") String dropoff_long,
                                       @Field("mobile_no") String mobile_no,
                                       @Field("isd_code") String isd_code,
                                       @Field("franchise_id") String franchise_id,
                                       @Field("service_id") String service_id,
                                       @Field("service_code") String service_code,
                                       @Field("fare_calculation_id") String fare_calculation_id,
                                       @Field("total_fare_amt") String total_fare_amt,
                                       @Field("payment_method") String payment_method,
                                       @Field("currency_code") String currency_code,
                                       @Field("currency") String currency,
                                       @Field("country_id") String country_id,
                                       @Field("city_id") String city_id,
                                       @Field("small_parcel_qty") String small_parcel_qty,
                                       @Field("mid_parcel_qty") String mid_parcel_qty,
                                       @Field("large_parcel_qty") String large_parcel_qty,
                                       @Field("parcel_material_id") String parcel_material_id,
                                       @Field("paid_by") String paid_by,
                                       @Field("parcel_receiver_name") String parcel_receiver_name,
                                       @Field("parcel_receiver_isd") String parcel_receiver_isd,
                                       @Field("parcel_receiver_number") String parcel_receiver_number,
                                       @Field("is_urgent_parcel") String is_urgent_parcel,
                                       @Field("is_urgent_parcel_percentage") String is_urgent_parcel_percentage,
                                       @Field("specialinstructions") String specialinstructions,
                                       @Field("business_fare_calculation_id") String business_fare_calculation_id,
                                       @Field("lang_id") String lang_id);


    /**
     * The promocode text goes last, after country_id.
     */
    @FormUrlEncoded
    @POST("add_promocode")
    Call<JsonObject> add_promocode(@Field("user_id") String user_id,
                                   @Field("role_id") String role_id,
                                   @Field("lang_id") String lang_id,
                                   @Field("country_id") String country_id,
                                   @Field("promocode") String promocode);


    /**
     * Sends wci along with user_id, country_id and lang_id.
     */
    @FormUrlEncoded
    @POST("check_version")
    Call<JsonObject> check_version(@Field("user_id") String user_id,
                                   @Field("country_id") String country_id,
                                   @Field("lang_id") String lang_id,
                                   @Field("wci") String wci);

    /**
     * Sends no lang_id; the end position travels as end_trip_lat and end_trip_long.
     */
    @FormUrlEncoded
    @POST("end_trip")
    Call<JsonObject> end_trip(@Field("ride_request_id") String ride_request_id,
                              @Field("user_id") String user_id,
                              @Field("role_id") String role_id,
                              @Field("end_trip_lat") String end_trip_lat,
                              @Field("end_trip_long") String end_trip_long);


    /**
     * Sends user_id, role_id and lang_id.
     */
    @FormUrlEncoded
    @POST("help_list")
    Call<JsonObject> help_list(@Field("user_id") String user_id,
                               @Field("role_id") String role_id,
                               @Field("lang_id") String lang_id);

    /**
     * Adds help_topic_id after help_list's three fields.
     */
    @FormUrlEncoded
    @POST("help_sub_list")
    Call<JsonObject> help_sub_list(@Field("user_id") String user_id,
                                   @Field("role_id") String role_id,
                                   @Field("lang_id") String lang_id,
                                   @Field("help_topic_id") String help_topic_id);


    /**
     * Sends help_id together with ride_request_id, in the same order used by ride_help_comment.
     */
    @FormUrlEncoded
    @POST("get_all_message_in_help")
    Call<JsonObject> get_all_message_in_help(@Field("user_id") String user_id,
                                             @Field("role_id") String role_id,
                                             @Field("ride_request_id") String ride_request_id,
                                             @Field("help_id") String help_id,
                                             @Field("lang_id") String lang_id);

    /**
     * Sends only iso_code, with no user or language field.
     */
    @FormUrlEncoded
    @POST("get_phone_format_by_iso_code")
    Call<JsonObject> get_phone_format_by_iso_code(@Field("iso_code") String iso_code);


    @GET("get_all_language")
    Call<JsonObject> get_all_language();


    /**
     * Sends only user_id and lang_id.
     */
    @FormUrlEncoded
    @POST("logout")
    Call<JsonObject> logout(@Field("user_id") String user_id,
                            @Field("lang_id") String lang_id);

    /**
     * Sends notification_type with user_id; no separate on or off value is part of the request.
     */
    @FormUrlEncoded
    @POST("notification_off_on")
    Call<JsonObject> notification_off_on(@Field("user_id") String user_id,
                                         @Field("notification_type") String notification_type);


    /**
     * Sends only user_id and lang_id.
     */
    @FormUrlEncoded
    @POST("subscription")
    Call<JsonObject> subscription(@Field("user_id") String user_id,
                                  @Field("lang_id") String lang_id);

    /**
     * Sends country_id between user_id and lang_id.
     */
    @FormUrlEncoded
    @POST("get_subscription_plan_details")
    Call<JsonObject> get_subscription_plan_details(@Field("user_id") String user_id,
                                                   @Field("country_id") String country_id,
                                                   @Field("lang_id") String lang_id);

    /**
     * Sends only ride_request_id and lang_id.
     */
    @FormUrlEncoded
    @POST("is_alarm")
    Call<JsonObject> is_alarm(@Field("ride_request_id") String ride_request_id,
                              @Field("lang_id") String lang_id);

    /**
     * The Java name says stripe, but the path is get_strip_account_id, sent exactly as written.
     */
    @FormUrlEncoded
    @POST("get_strip_account_id")
    Call<JsonObject> get_stripe_account_id(@Field("user_id") String user_id,
                                               @Field("lang_id") String lang_id);


    /**
     * The key is user_payment_mathod as written; stripe_account_id goes with it.
     */
    @FormUrlEncoded
    @POST("change_payment_method")
    Call<JsonObject> change_payment_method(@Field("user_id") String user_id,
                                           @Field("user_payment_mathod") String user_payment_mathod,
                                           @Field("stripe_account_id") String stripe_account_id,
                                           @Field("lang_id") String lang_id);


    /**
     * Field order is lang_id, webservice, user_id, offset, role_id, limit, so offset and limit are
     * not adjacent as in the ride lists. Callers must pass values in exactly this order.
     */
    @FormUrlEncoded
    @POST("get_user_credit_history")
    Call<JsonObject> get_user_credit_history(@Field("lang_id") String lang_id,
                                             @Field("webservice") String webservice,
                                             @Field("user_id") String user_id,
                                             @Field("offset") String offset,
                                             @Field("role_id") String role_id,
                                             @Field("limit") String limit);


    /**
     * Sends user_id, ride_request_id, role_id and lang_id.
     */
    @FormUrlEncoded
    @POST("send_mail_invoice")
    Call<JsonObject> send_mail_invoice(@Field("user_id") String user_id,
                                       @Field("ride_request_id") String ride_request_id,
                                       @Field("role_id") String role_id,
                                       @Field("lang_id") String lang_id);


    /**
     * Posts to pages and chooses the page by page_slug. The Java parameter longitude is sent under
     * the key long, because long is a Java keyword and can't be a parameter name.
     */
    @FormUrlEncoded
    @POST("pages")
    Call<JsonObject> terms_n_condition(@Field("page_slug") String page_slug,
                                       @Field("lat") String lat,
                                       @Field("long") String longitude,
                                       @Field("lang_id") String lang_id);


    /**
     * Sends the same device_token, device_id and device_type trio as login and sign_up, without
     * lang_id.
     */
    @FormUrlEncoded
    @POST("refresh_token")
    Call<JsonObject> refresh_token(@Field("user_id") String user_id,
                                   @Field("device_token") String device_token,
                                   @Field("device_id") String device_id,
                                   @Field("device_type") String device_type);

    /**
     * The path json is resolved against the base URL of whichever Retrofit instance creates this
     * service. The first argument goes in the latlng query and the second in key. It returns
     * JsonElement rather than JsonObject, so any JSON shape can be parsed.
     */
    @GET("json")
    Call<JsonElement> get_manual_location(@Query("latlng") String manual_key,
                                          @Query("key") String manual_latlong);


    /**
     * Same path and key parameter as get_manual_location, but sends an address query instead of
     * latlng; the first argument goes in address.
     */
    @GET("json")
    Call<JsonElement> get_manual_latlong_bounds(@Query("address") String newlatLng,
                                                @Query("key") String manual_latlong);

    /**
     * A GET with one identity query parameter. The response body comes back as a String, which
     * needs a String-producing converter on the Retrofit instance used; otherwise Retrofit throws
     * when the method is called.
     */
    @GET("accessToken.php")
    Call<String> accessToken(@Query("identity") String idnetityId);


}
