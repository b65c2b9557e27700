/*
 * Plain holder for an inbox row that ties a help topic to a ride. It stores ride and request ids,
 * help id and title, a comment-visibility flag, a display name and profile image, pickup and
 * drop-off text, fare and creation time. It has only the implicit no-argument constructor, so
 * every field starts null, or 0 for created_on, until a setter fills it. No method checks or
 * converts any value.
 */
package com.fenrofen.Application.Model;

public class InboxModel {

    /**
     * Stored as a long with no unit defined here; it stays 0 until setCreated_on is called.
     */
    long created_on;
    String lang_help_title, is_comment_show;
    /**
     * total_fare_amt is a String, so any arithmetic on it requires parsing by the caller.
     */
    String ride_request_id, display_name, profile_image, pickup_location, dropoff_location, total_fare_amt;
    String ride_id, help_id;


    public String getRide_request_id() {
        return ride_request_id;
    }

    public void setRide_request_id(String ride_request_id) {
        this.ride_request_id = ride_request_id;
    }

    public String getHelp_id() {
        return help_id;
    }

    public void setHelp_id(String help_id) {
        this.help_id = help_id;
    }

    public String getLang_help_title() {
        return lang_help_title;
    }

    public void setLang_help_title(String lang_help_title) {
        this.lang_help_title = lang_help_title;
    }

    public String getIs_comment_show() {
        return is_comment_show;
    }

    public void setIs_comment_show(String is_comment_show) {
        this.is_comment_show = is_comment_show;
    }

    public String getRide_id() {
        return ride_id;
    }

    public void setRide_id(String ride_id) {
        this.ride_id = ride_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getPickup_location() {
        return pickup_location;
    }

    public void setPickup_location(String pickup_location) {
        this.pickup_location = pickup_location;
    }

    public String getDropoff_location() {
        return dropoff_location;
    }

    public void setDropoff_location(String dropoff_location) {
        this.dropoff_location = dropoff_location;
    }

    public long getCreated_on() {
        return created_on;
    }

    public void setCreated_on(long created_on) {
        this.created_on = created_on;
    }

    public String getTotal_fare_amt() {
        return total_fare_amt;
    }

    public void setTotal_fare_amt(String total_fare_amt) {
        this.total_fare_amt = total_fare_amt;
    }
}
