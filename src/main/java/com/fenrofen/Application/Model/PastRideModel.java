/*
 * Holds the details of one ride as a plain data record: a single constructor takes all twenty
 * values, and each field has a matching getter and setter with no checks or conversion.
 * Coordinates, fare, dates and status are kept as raw strings, so any parsing to numbers or dates
 * is left to whoever reads them. The nested RidePath type holds one recorded position sample, and
 * a ride keeps a list of these in arrayPath next to the Polyline string.
 */
package com.fenrofen.Application.Model;

import java.util.ArrayList;

public class PastRideModel {

    /**
     * Kept as a separate value from ride_id; the constructor takes ride_id first and
     * ride_request_id second, which is not the order of these fields.
     */
    private String ride_request_id;
    /**
     * Pickup and drop-off coordinates are strings, so an empty or non-numeric value is stored as
     * is and only fails where some caller parses it.
     */
    private String pickup_lat;
    private String pickup_long;
    private String dropoff_lat;
    private String dropoff_long;
    /**
     * Fare as text; no currency or decimal format is enforced here.
     */
    private String fare_amt;
    private String ride_status;
    private String created_on;
    private String payment_method;
    private String model_name;
    /**
     * The list is held by reference: the constructor and setArrayPath keep the caller's list
     * object, so later edits to that list are visible through getArrayPath, and a null argument
     * leaves this field null.
     */
    private ArrayList<RidePath>arrayPath;
    /**
     * The field name differs from the constructor's polyline parameter only in case, so the
     * constructor and setter can assign it without this.
     */
    private String Polyline;
    private String ride_type;
    private String ride_id;
    private String pickup_location;
    private String dropoff_location;
    private String sender_name;
    private String receiver_name;
    /**
     * Completion and cancellation dates are separate fields, and nothing here keeps only one of
     * them set, so both, either or neither may hold a value.
     */
    private String ride_complete_date;
    private String ride_cancel_date;

    /**
     * Parameters run in a different order from the fields (ride_id, ride_request_id, ride_status,
     * then coordinates), so callers must follow this list rather than the field list; every value
     * is stored unchanged, nulls included.
     */
    public PastRideModel(String ride_id,String ride_request_id, String ride_status, String pickup_lat, String pickup_long,
                         String dropoff_lat, String dropoff_long, String fare_amt, String created_on, String payment_method, String model_name,
                         ArrayList<RidePath> arrayPath, String polyline, String ride_type,String pickup_location,String dropoff_location,
                         String sender_name,String receiver_name,String ride_complete_date,String ride_cancel_date) {
        this.ride_request_id = ride_request_id;
        this.pickup_lat = pickup_lat;
        this.pickup_long = pickup_long;
        this.dropoff_lat = dropoff_lat;
        this.dropoff_long = dropoff_long;
        this.fare_amt = fare_amt;
        this.ride_status=ride_status;
        this.created_on = created_on;
        this.payment_method = payment_method;
        this.model_name = model_name;
        this.arrayPath = arrayPath;
        Polyline = polyline;
        this.ride_type = ride_type;
        this.ride_id = ride_id;
        this.pickup_location = pickup_location;
        this.dropoff_location = dropoff_location;
        this.sender_name=sender_name;
        this.receiver_name=receiver_name;
        this.ride_complete_date=ride_complete_date;
        this.ride_cancel_date=ride_cancel_date;
    }

    public String getRide_id() {
        return ride_id;
    }

    public void setRide_id(String ride_id) {
        this.ride_id = ride_id;
    }

    public String getRide_type() {
        return ride_type;
    }

    public void setRide_type(String ride_type) {
        this.ride_type = ride_type;
    }
    public String getPolyline() {
        return Polyline;
    }

    public void setPolyline(String polyline) {
        Polyline = polyline;
    }
    public ArrayList<RidePath> getArrayPath() {
        return arrayPath;
    }

    public void setArrayPath(ArrayList<RidePath> arrayPath) {
        this.arrayPath = arrayPath;
    }

    public String getRide_status() {
        return ride_status;
    }

    public void setRide_status(String ride_status) {
        this.ride_status = ride_status;
    }

    public String getRide_request_id() {
        return ride_request_id;
    }

    public void setRide_request_id(String ride_request_id) {
        this.ride_request_id = ride_request_id;
    }

    public String getPickup_lat() {
        return pickup_lat;
    }

    public void setPickup_lat(String pickup_lat) {
        this.pickup_lat = pickup_lat;
    }

    public String getPickup_long() {
        return pickup_long;
    }

    public void setPickup_long(String pickup_long) {
        this.pickup_long = pickup_long;
    }

    public String getDropoff_lat() {
        return dropoff_lat;
    }

    public void setDropoff_lat(String dropoff_lat) {
        this.dropoff_lat = dropoff_lat;
    }

    public String getDropoff_long() {
        return dropoff_long;
    }

    public void setDropoff_long(String dropoff_long) {
        this.dropoff_long = dropoff_long;
    }

    public String getFare_amt() {
        return fare_amt;
    }

    public void setFare_amt(String fare_amt) {
        this.fare_amt = fare_amt;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getPickup_location() {
        return pickup_location;
    }

    public void setPickup_location(String pickup_location) {
        this.pickup_location = pickup_location;
    }
    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }
    public String getDropoff_location() {
        return dropoff_location;
    }

    public void setDropoff_location(String dropoff_location) {
        this.dropoff_location = dropoff_location;
    }

    public String getRide_complete_date() {
        return ride_complete_date;
    }

    public void setRide_complete_date(String ride_complete_date) {
        this.ride_complete_date = ride_complete_date;
    }

    public String getRide_cancel_date() {
        return ride_cancel_date;
    }

    public void setRide_cancel_date(String ride_cancel_date) {
        this.ride_cancel_date = ride_cancel_date;
    }

    /**
     * One recorded point of a ride path. Being static, it can be built without a PastRideModel
     * instance, and its fields have package access, so classes in this package can read them
     * directly as well as through the getters.
     */
    public static class RidePath {
        String ride_history_id;
        String driver_id;
        String lat;
        String lng;
        String speed;
        String created_on;

        /**
         * Stores all six values as given; latitude, longitude and speed stay strings, so a value
         * such as "12.9" is kept as text, not converted.
         */
        public RidePath(String ride_history_id, String driver_id, String lat, String lng, String speed, String created_on) {
            this.ride_history_id = ride_history_id;
            this.driver_id = driver_id;
            this.lat = lat;
            this.lng = lng;
            this.speed = speed;
            this.created_on = created_on;
        }


        public String getRide_history_id() {
            return ride_history_id;
        }

        public void setRide_history_id(String ride_history_id) {
            this.ride_history_id = ride_history_id;
        }

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getCreated_on() {
            return created_on;
        }

        public void setCreated_on(String created_on) {
            this.created_on = created_on;
        }
    }
}
