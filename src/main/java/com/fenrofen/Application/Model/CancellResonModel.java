/*
 * Holds a parsed cancellation-reason response. No constructor or setter is shown, so the fields
 * are filled by deserialisation and read back through the getters.
 */
package com.fenrofen.Application.Model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Response of get_cancellation_reason: {status, status_code, message, data:[Data]}.
 */
public class CancellResonModel {

    @Expose
    boolean status;

    @Expose
    String message;

    /**
     * Null when the response carries no data array.
     */
    @Expose
    ArrayList<Data> data;

    public boolean isStatus() {
        return status;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One reason. reason_type_code "other" asks the rider for their own text.
     */
    public static class Data {
        @Expose
        String reason_id;

        @Expose
        String lang_reason_name;

        @Expose
        String reason_type_code;

        /**
         * The id identifying the chosen reason, separate from its display text.
         */
        public String getReason_id() {
            return reason_id;
        }

        /**
         * Text already in the user's language, ready to show as is.
         */
        public String getLang_reason_name() {
            return lang_reason_name;
        }

        public String getReason_type_code() {
            return reason_type_code;
        }
    }
}
