/*
 * Holds a parsed saved-card response. WalletActivity refills its list from getData when isStatus
 * is true and otherwise shows getMessage.
 */
package com.fenrofen.Application.Model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Response of get_card_detail_by_id: {status, status_code, message, data:[Data]}.
 */
public class CardDetailModel {

    @Expose
    boolean status;

    @Expose
    String message;

    @Expose
    ArrayList<Data> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One saved card. is_default is "1" for the default card and "0" otherwise.
     */
    public static class Data {
        /**
         * The card id WalletActivity sends back both for deleting a card and for making it the
         * default.
         */
        @Expose
        String paypal_card_id;

        @Expose
        String card_number;

        /**
         * A string flag rather than a boolean; WalletActivity passes it unchanged to the delete
         * request.
         */
        @Expose
        String is_default;

        public String getPaypal_card_id() {
            return paypal_card_id;
        }

        public String getCard_number() {
            return card_number;
        }

        public String getIs_default() {
            return is_default;
        }
    }
}
