/*
 * Gson fills these fields straight from the help_sub_list JSON by matching field names to keys, so
 * renaming a field breaks the mapping; keys with no field here, such as status_code, are dropped.
 */
package com.fenrofen.Application.Model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Response of help_sub_list: {status, status_code, message, data:[Data]}.
 */
public class HelpSubListModel {

    @Expose
    boolean status;

    @Expose
    String message;

    @Expose
    ArrayList<Data> data;

    /**
     * Reads false both when the server says false and when the key is missing, since a boolean
     * field starts false.
     */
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
     * One help entry; lang_help_description is HTML.
     */
    public static class Data {
        @Expose
        String help_id;

        @Expose
        String lang_help_title;

        @Expose
        String lang_help_description;

        /**
         * Kept as the text the server sends rather than parsed into a boolean.
         */
        @Expose
        String is_comment_show;

        public String getHelp_id() {
            return help_id;
        }

        public String getLang_help_title() {
            return lang_help_title;
        }

        public String getLang_help_description() {
            return lang_help_description;
        }

        public String getIs_comment_show() {
            return is_comment_show;
        }
    }
}
