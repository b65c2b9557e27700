/*
 * Gson fills the plan list of the get_subscription_plan_details reply by field name; an empty data
 * array gives an empty list and a missing one gives null, so callers check both.
 */
package com.fenrofen.Application.Model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Response of get_subscription_plan_details: {status, status_code, message, data:[Data]}.
 */
public class SubscriptionModel {

    /**
     * False when the key is absent too, since a boolean field starts false.
     */
    @Expose
    boolean status;

    @Expose
    String message;

    @Expose
    ArrayList<Data> data;

    public boolean isStatus() {
        return status;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One plan. price is text, shown as is.
     */
    public static class Data {
        /**
         * The id is text, as are the title and description, and any of them reads null if the
         * server omits it.
         */
        @Expose
        String subscription_id;

        @Expose
        String lang_subscription_title;

        @Expose
        String lang_subscription_description;

        @Expose
        String price;

        public String getSubscription_id() {
            return subscription_id;
        }

        public String getLang_subscription_title() {
            return lang_subscription_title;
        }

        public String getLang_subscription_description() {
            return lang_subscription_description;
        }

        public String getPrice() {
            return price;
        }
    }
}
