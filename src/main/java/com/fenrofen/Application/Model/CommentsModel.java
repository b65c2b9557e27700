/*
 * Holds one help or comment record: a long creation time, several String ids and flags, a fare
 * amount as text and a list of Message objects. Each of these is exposed through a getter and a
 * setter with no checks.
 */
package com.fenrofen.Application.Model;

import java.util.ArrayList;

public class CommentsModel {
    /**
     * This is a plain long with no unit conversion here, and it is 0 until setCreated_on is
     * called.
     */
    long created_on;
    String is_comment_show;
    String ride_id,help_id,help_status,lang_help_title,ride_request_id;

    String total_fare_amt;

    /**
     * The list starts empty, so getMessage returns non-null unless setMessage has been given null.
     * getMessage hands out this same list, so any change a caller makes to it also changes the
     * model.
     */
    ArrayList<Message> message = new ArrayList<>();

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

    public String getHelp_status() {
        return help_status;
    }

    public void setHelp_status(String help_status) {
        this.help_status = help_status;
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

    public ArrayList<Message> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<Message> message) {
        this.message = message;
    }

}
