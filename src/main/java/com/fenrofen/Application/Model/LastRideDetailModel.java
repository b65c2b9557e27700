/*
 * Gson maps the help_list JSON onto these nested types by field name: the top level carries the
 * flag and a single Data object, which holds the last ride's fields and two lists, report of
 * Report topics and help of HelpModel entries. Because Data can arrive with status false, a caller
 * has to check isStatus before trusting the ride fields; a non-null getData alone does not mean a
 * ride exists.
 */
package com.fenrofen.Application.Model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Response of help_list: the rider's last ride plus the help topics. data is sent even when
 * status is false (no last ride); then only report and help are filled.
 */
public class LastRideDetailModel {

    /**
     * False when the key is absent as well, since a boolean field starts false.
     */
    @Expose
    boolean status;

    @Expose
    String status_code;

    @Expose
    String message;

    @Expose
    Data data;

    public boolean isStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * The last ride. your_rating "0" means unrated; payment_method "0" cash, "1" card, "2" PayPal.
     */
    public static class Data {
        /**
         * The ride id is text; with no last ride it stays null.
         */
        @Expose
        String ride_request_id;

        @Expose
        String your_rating;

        /**
         * Coordinates arrive as text and must be parsed to double before building a map position;
         * a missing value reads null.
         */
        @Expose
        String pickup_lat;

        @Expose
        String pickup_long;

        @Expose
        String dropoff_lat;

        @Expose
        String dropoff_long;

        @Expose
        String pickup_location;

        @Expose
        String dropoff_location;

        /**
         * created_on is kept exactly as the server formats it; nothing is parsed here.
         */
        @Expose
        String created_on;

        @Expose
        String model_name;

        /**
         * Fare and payment method are text as sent, so payment_method must be compared as a string
         * such as "1", not as a number.
         */
        @Expose
        String fare_amt;

        @Expose
        String payment_method;

        @Expose
        String profile_image;

        @Expose
        String display_name;

        @Expose
        ArrayList<Report> report;

        @Expose
        ArrayList<HelpModel> help;

        public String getRide_request_id() {
            return ride_request_id;
        }

        public String getYour_rating() {
            return your_rating;
        }

        public String getPickup_lat() {
            return pickup_lat;
        }

        public String getPickup_long() {
            return pickup_long;
        }

        public String getDropoff_lat() {
            return dropoff_lat;
        }

        public String getDropoff_long() {
            return dropoff_long;
        }

        public String getPickup_location() {
            return pickup_location;
        }

        public String getDropoff_location() {
            return dropoff_location;
        }

        public String getCreated_on() {
            return created_on;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getFare_amt() {
            return fare_amt;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public ArrayList<Report> getReport() {
            return report;
        }

        public ArrayList<HelpModel> getHelp() {
            return help;
        }
    }

    /**
     * One help topic; help_topic_code "trips" is the "your trips" entry.
     */
    public static class Report {
        @Expose
        String help_topic_id;

        @Expose
        String help_topic_code;

        @Expose
        String lang_help_topic;

        public String getHelp_topic_id() {
            return help_topic_id;
        }

        public String getHelp_topic_code() {
            return help_topic_code;
        }

        public String getLang_help_topic() {
            return lang_help_topic;
        }
    }
}
