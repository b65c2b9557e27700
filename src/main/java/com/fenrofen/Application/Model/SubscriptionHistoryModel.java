/*
 * Holds one subscription record of a user as twelve string fields, all set at once by the
 * constructor and read or replaced through matching getters and setters. Limits, price, dates and
 * status stay as text with no parsing, range checks or consistency checks, so an end date before
 * the start date or a non-numeric limit is stored as given.
 */
package com.fenrofen.Application.Model;

public class SubscriptionHistoryModel {

    /**
     * Separate from subscription_id; the two are independent strings and nothing here ties one to
     * the other.
     */
    String user_subscription_id;
    String user_id;
    String subscription_id;
    /**
     * Distance and ride limits are strings, so any comparison against usage needs them parsed
     * first; an empty or non-numeric value is kept unchanged.
     */
    String subscription_distance_limit;
    String subscription_ride_limit;
    String price;
    /**
     * Start and end dates are stored in whatever text form is supplied; no date format is assumed
     * or checked.
     */
    String subscription_start_date;
    String subscription_end_date;
    /**
     * Status string stored as received; this class defines no allowed values for it.
     */
    String sub_status;
    String created_on;
    /**
     * Title and description text supplied alongside the ids; nothing here picks a language or
     * falls back when they are empty.
     */
    String lang_subscription_title;
    String lang_subscription_description;

    /**
     * Parameters follow the same order as the fields, and each is stored as given, nulls included;
     * with twelve parameters of the same type, swapping two positions still compiles without
     * complaint.
     */
    public SubscriptionHistoryModel(String user_subscription_id, String user_id, String subscription_id, String subscription_distance_limit, String subscription_ride_limit, String price, String subscription_start_date, String subscription_end_date, String sub_status, String created_on, String lang_subscription_title, String lang_subscription_description) {
        this.user_subscription_id = user_subscription_id;
        this.user_id = user_id;
        this.subscription_id = subscription_id;
        this.subscription_distance_limit = subscription_distance_limit;
        this.subscription_ride_limit = subscription_ride_limit;
        this.price = price;
        this.subscription_start_date = subscription_start_date;
        this.subscription_end_date = subscription_end_date;
        this.sub_status = sub_status;
        this.created_on = created_on;
        this.lang_subscription_title = lang_subscription_title;
        this.lang_subscription_description = lang_subscription_description;
    }

    public String getUser_subscription_id() {
        return user_subscription_id;
    }

    public void setUser_subscription_id(String user_subscription_id) {
        this.user_subscription_id = user_subscription_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSubscription_id() {
        return subscription_id;
    }

    public void setSubscription_id(String subscription_id) {
        this.subscription_id = subscription_id;
    }

    public String getSubscription_distance_limit() {
        return subscription_distance_limit;
    }

    public void setSubscription_distance_limit(String subscription_distance_limit) {
        this.subscription_distance_limit = subscription_distance_limit;
    }

    public String getSubscription_ride_limit() {
        return subscription_ride_limit;
    }

    public void setSubscription_ride_limit(String subscription_ride_limit) {
        this.subscription_ride_limit = subscription_ride_limit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubscription_start_date() {
        return subscription_start_date;
    }

    public void setSubscription_start_date(String subscription_start_date) {
        this.subscription_start_date = subscription_start_date;
    }

    public String getSubscription_end_date() {
        return subscription_end_date;
    }

    public void setSubscription_end_date(String subscription_end_date) {
        this.subscription_end_date = subscription_end_date;
    }

    public String getSub_status() {
        return sub_status;
    }

    public void setSub_status(String sub_status) {
        this.sub_status = sub_status;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getLang_subscription_title() {
        return lang_subscription_title;
    }

    public void setLang_subscription_title(String lang_subscription_title) {
        this.lang_subscription_title = lang_subscription_title;
    }

    public String getLang_subscription_description() {
        return lang_subscription_description;
    }

    public void setLang_subscription_description(String lang_subscription_description) {
        this.lang_subscription_description = lang_subscription_description;
    }
}
