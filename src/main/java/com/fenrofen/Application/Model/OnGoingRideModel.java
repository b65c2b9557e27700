/*
 * Snapshot of one active ride or parcel delivery. It stores ids, status, pickup and drop-off text
 * and coordinates, approximate fare, payment method, vehicle model, service code and ride type.
 * For deliveries it also holds the sender, receiver, drop-off time window and sender phone. A
 * single constructor sets all twenty-one fields and setters replace them one at a time; no method
 * validates, parses or links fields. Coordinates, amounts and times are all Strings, so callers
 * convert them before doing map or numeric work.
 */
package com.fenrofen.Application.Model;

public class OnGoingRideModel {

    /**
     * All fields are private Strings. Delivery fields such as sender_name or the drop-off window
     * hold whatever the caller passed, including null.
     */
    private String ride_id,ride_request_id,ride_status,pickup_location,dropoff_location,pickup_lat,pickup_long,
            dropoff_lat,dropoff_long,approx_fare_amt,created_on,payment_method,model_name,service_code,
            ride_type,sender_name, receiver_name, drop_off_start_date_time, drop_off_end_date_time, sender_mobile_no, sender_isd_code;

    /**
     * With twenty-one String parameters in a row, a misordered call still compiles and silently
     * puts values in the wrong fields, so match this order exactly. sender_mobile_no comes before
     * sender_isd_code in this list.
     */
    public OnGoingRideModel(String ride_id, String ride_request_id, String ride_status, String pickup_location, String dropoff_location, String pickup_lat, String pickup_long, String dropoff_lat, String dropoff_long, String approx_fare_amt, String created_on, String payment_method, String model_name, String service_code, String ride_type, String sender_name, String receiver_name, String drop_off_start_date_time, String drop_off_end_date_time, String sender_mobile_no, String sender_isd_code) {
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
        this.service_code = service_code;
        this.ride_type = ride_type;
        this.sender_name = sender_name;
        this.receiver_name = receiver_name;
        this.drop_off_start_date_time = drop_off_start_date_time;
        this.drop_off_end_date_time = drop_off_end_date_time;
        // Fields are assigned by name, so the assignment order here, which differs from the
        // parameter list, has no effect.
        this.sender_isd_code = sender_isd_code;
        this.sender_mobile_no = sender_mobile_no;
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

    public String getDropoff_location() {
        return dropoff_location;
    }

    public String getService_code() {
        return service_code;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

    public void setDropoff_location(String dropoff_location) {
        this.dropoff_location = dropoff_location;
    }

    /**
     * Returns the coordinate as received, with no number parsing or range check.
     */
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

    /**
     * A String here, not a long; its format is whatever the caller supplied.
     */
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

    public String getPickup_location() {
        return pickup_location;
    }

    public void setPickup_location(String pickup_location) {
        this.pickup_location = pickup_location;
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
     * Stored apart from sender_isd_code; the two are never combined in this class.
     */
    public String getSender_mobile_no() {
        return sender_mobile_no;
    }

    public void setSender_mobile_no(String sender_mobile_no) {
        this.sender_mobile_no = sender_mobile_no;
    }

    public String getSender_isd_code() {
        return sender_isd_code;
    }

    public void setSender_isd_code(String sender_isd_code) {
        this.sender_isd_code = sender_isd_code;
    }
}
