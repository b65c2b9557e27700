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
    String status_code;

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
        @Expose
        String card_id;

        @Expose
        String card_number;

        @Expose
        String exp_month;

        @Expose
        String exp_year;

        @Expose
        String card_type;

        @Expose
        String is_default;

        public String getCard_id() {
            return card_id;
        }

        public String getCard_number() {
            return card_number;
        }

        public String getExp_month() {
            return exp_month;
        }

        public String getExp_year() {
            return exp_year;
        }

        public String getCard_type() {
            return card_type;
        }

        public String getIs_default() {
            return is_default;
        }
    }
}
