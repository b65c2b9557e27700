/*
 * Holds the details of one ride as twenty string fields, all filled by a single constructor and
 * exposed through plain getters and setters with no validation. Compared with PastRideModel it
 * carries an approximate fare, a drop-off start and end time and the sender's phone parts, and it
 * has no path list or polyline. Coordinates, fare and dates stay as text, so any parsing is left
 * to the reader.
 */
package com.fenrofen.Application.Model;

public class UpcomingRideModel {

    /**
     * Ride id comes first in the constructor, followed by ride_request_id; the two are independent
     * strings.
     */
    private String ride_id;
    private String ride_request_id;
    private String ride_status;
    private String pickup_location;
    private String dropoff_location;
    /**
     * Coordinates are strings; an empty or malformed value is stored unchanged and only fails
     * where it is parsed.
     */
    private String pickup_lat;
    private String pickup_long;
    private String dropoff_lat;
    private String dropoff_long;
    /**
     * Approximate fare as text; nothing here rounds or formats it.
     */
    private String approx_fare_amt;
    private String created_on;
    private String payment_method;
    private String model_name;
    private String ride_type;
    /**
     * Sender and receiver names are stored as given, so either may be null or empty.
     */
    private String sender_name;
    private String receiver_name;
    /**
     * Start and end of the drop-off window are separate strings; nothing here checks that the end
     * follows the start or that the text is a valid date-time.
     */
    private String drop_off_start_date_time;
    private String drop_off_end_date_time;
    /**
     * These empty-string defaults never survive construction: the only constructor always assigns
     * both fields from its arguments, so passing null leaves them null rather than empty.
     */
    private String sender_isd_code="";
    private String sender_mobile_no="";

    /**
     * Parameters run ride_id, ride_request_id, status, then locations before coordinates, which
     * differs from PastRideModel's order, so an argument list written for one class cannot be
     * reused for the other; each value is stored as given.
     */
    public UpcomingRideModel(String ride_id,String ride_request_id, String ride_status, String pickup_location, String dropoff_location, String pickup_lat, String pickup_long,
                             String dropoff_lat, String dropoff_long, String approx_fare_amt, String created_on, String payment_method, String model_name,
                             String ride_type,String sender_name,String receiver_name,String drop_off_start_date_time,String drop_off_end_date_time,String sender_isd_code,String sender_mobile_no)
    {
        this.ride_id = ride_id;
        this.ride_request_id = ride_request_id;
        this.ride_status = ride_status;
        this.pickup_location = pickup_location;
        this.dropoff_location = dropoff_location;
        this.pickup_lat = pickup_lat;
        this.pickup_long = pickup_long;
        this.dropoff_lat = dropoff_lat;
        this.dropoff_long = dropoff_long;
        this.approx_fare_amt = approx_fare_amt;
        this.created_on = created_on;
        this.payment_method = payment_method;
        this.model_name = model_name;
        this.ride_type = ride_type;
        this.sender_name=sender_name;
        this.receiver_name=receiver_name;
        this.drop_off_start_date_time=drop_off_start_date_time;
        this.drop_off_end_date_time=drop_off_end_date_time;
        this.sender_isd_code=sender_isd_code;
        this.sender_mobile_no=sender_mobile_no;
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
    public String getRide_request_id() {
        return ride_request_id;
    }

    public void setRide_request_id(String ride_request_id) {
        this.ride_request_id = ride_request_id;
    }

    public String getRide_status() {
        return ride_status;
    }

    public void setRide_status(String ride_status) {
        this.ride_status = ride_status;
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

    public String getApprox_fare_amt() {
        return approx_fare_amt;
    }

    public void setApprox_fare_amt(String approx_fare_amt) {
        this.approx_fare_amt = approx_fare_amt;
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

    public String getDrop_off_start_date_time() {
        return drop_off_start_date_time;
    }

    public void setDrop_off_start_date_time(String drop_off_start_date_time) {
        this.drop_off_start_date_time = drop_off_start_date_time;
    }

    public String getDrop_off_end_date_time() {
        return drop_off_end_date_time;
    }

    public void setDrop_off_end_date_time(String drop_off_end_date_time) {
        this.drop_off_end_date_time = drop_off_end_date_time;
    }

    /**
     * Returns an empty string only if one was passed in or set; otherwise it returns whatever the
     * constructor or setter stored, which may be null.
     */
    public String getSender_isd_code() {
        return sender_isd_code;
    }

    public void setSender_isd_code(String sender_isd_code) {
        this.sender_isd_code = sender_isd_code;
    }

    public String getSender_mobile_no() {
        return sender_mobile_no;
    }

    public void setSender_mobile_no(String sender_mobile_no) {
        this.sender_mobile_no = sender_mobile_no;
    }
}
