/*
 * Response shape for a credit history request. It wraps a status flag, status code and message
 * around a Data object that holds a total credit value and a list of per-entry records. Gson reads
 * the fields marked with @Expose when it is built to require that annotation. Each field name
 * serves as the JSON key exactly as written, since none has @SerializedName. Every amount, id and
 * date arrives as a String, so callers must parse numbers themselves.
 */
package com.fenrofen.Application.Model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class CreditHistoryModel {

    @Expose
    boolean status;

    @Expose
    String status_code;

    @Expose
    String message;

    /**
     * Gson leaves this null when the response has no matching key, so a reader must check it
     * before reaching the nested total or list.
     */
    @Expose
    Data data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getStatus_code() {
        return status_code;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }






    /**
     * A non-static inner class, so building one in code needs an enclosing instance, as in
     * outer.new Data().
     */
    public class  Data {
        @Expose
        String user_total_credit;

        /**
         * Filled only from a key spelled exactly like this field, so renaming the field changes
         * which key is read. It stays null, not empty, when that key is missing.
         */
        @Expose
        ArrayList<UserHistory> user_histroy;

        public String getUser_total_credit() {
            return user_total_credit;
        }

        public void setUser_total_credit(String user_total_credit) {
            this.user_total_credit = user_total_credit;
        }

        public ArrayList<UserHistory> getUser_histroy() {
            return user_histroy;
        }

        public void setUser_histroy(ArrayList<UserHistory> user_histroy) {
            this.user_histroy = user_histroy;
        }
    }





    /**
     * One credit entry. It is also a non-static inner class, so creating one by hand needs an
     * enclosing CreditHistoryModel.
     */
    public class  UserHistory {

        @Expose
        String user_credit_history_id ;

        @Expose
        String  ride_request_id;

        @Expose
        String  ride_id;

        /**
         * Kept as raw text; nothing here limits it to a fixed set of values.
         */
        @Expose
        String  transaction_type;


        /**
         * The three credit strings of an entry are stored independently, and nothing here checks
         * that they agree with each other or with the total in Data.
         */
        @Expose
        String  avail_credits;

        @Expose
        String  credits;

        @Expose
        String  total_credits;


        @Expose
        String  created_date;

        @Expose
        String  currency;



        public String getRide_id() {
            return ride_id;
        }

        public void setRide_id(String ride_id) {
            this.ride_id = ride_id;
        }

        public String getUser_credit_history_id() {
            return user_credit_history_id;
        }

        public void setUser_credit_history_id(String user_credit_history_id) {
            this.user_credit_history_id = user_credit_history_id;
        }

        public String getRide_request_id() {
            return ride_request_id;
        }

        public void setRide_request_id(String ride_request_id) {
            this.ride_request_id = ride_request_id;
        }

        public String getTransaction_type() {
            return transaction_type;
        }

        public void setTransaction_type(String transaction_type) {
            this.transaction_type = transaction_type;
        }

        public String getAvail_credits() {
            return avail_credits;
        }

        public void setAvail_credits(String avail_credits) {
            this.avail_credits = avail_credits;
        }

        public String getCredits() {
            return credits;
        }

        public void setCredits(String credits) {
            this.credits = credits;
        }

        public String getTotal_credits() {
            return total_credits;
        }

        public void setTotal_credits(String total_credits) {
            this.total_credits = total_credits;
        }

        public String getCreated_date() {
            return created_date;
        }

        public void setCreated_date(String created_date) {
            this.created_date = created_date;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }
}
