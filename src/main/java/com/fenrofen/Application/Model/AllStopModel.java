/*
 * Holds one ride stop as plain String fields with getters and setters, without validation or
 * parsing, so even coordinates stay as text. There are three constructors, each filling a
 * different group of fields. The five- and six-argument ones describe a single stop location with
 * its approval value, and only the six-argument one also sets stop_mode. The ten-argument one
 * describes a pickup/dropoff pair with a status and a request time. Fields that a constructor does
 * not take stay null, and with no no-argument constructor every instance comes from one of these
 * three.
 */
package com.fenrofen.Application.Model;

public class AllStopModel {
    /**
     * The fields have no access modifier, so code in the same package can read or change them
     * without going through the getters and setters.
     */
    String ride_stop_id;
    String add_stop_type;
    /**
     * The pickup and dropoff fields are filled only by the ten-argument constructor or by their
     * setters.
     */
    String pickup_location,pickup_lat,pickup_long;
    String dropoff_location,dropoff_lat,dropoff_long;
    String stop_status;
    String request_time;

    /**
     * The five- and six-argument constructors set these three fields; the coordinates stay as
     * strings, so callers must parse them themselves.
     */
    String stop_location;
    String stop_latitude;
    String stop_longitude;

    String ride_stop_approval;

    /**
     * Only the six-argument constructor or setStop_mode assigns this field, so otherwise it is
     * null.
     */
    String stop_mode;

    public String getStop_mode() {
        return stop_mode;
    }

    public void setStop_mode(String stop_mode) {
        this.stop_mode = stop_mode;
    }

    public String getStop_location() {
        return stop_location;
    }

    public void setStop_location(String stop_location) {
        this.stop_location = stop_location;
    }

    public String getStop_latitude() {
        return stop_latitude;
    }

    public void setStop_latitude(String stop_latitude) {
        this.stop_latitude = stop_latitude;
    }

    public String getStop_longitude() {
        return stop_longitude;
    }

    public void setStop_longitude(String stop_longitude) {
        this.stop_longitude = stop_longitude;
    }

    /**
     * All six arguments are Strings, so the compiler cannot catch arguments passed in the wrong
     * order; note that stop_mode comes last here.
     */
    public AllStopModel(String ride_stop_id, String stop_location, String stop_latitude, String stop_longitude, String ride_stop_approval, String stop_mode) {
        this.ride_stop_id = ride_stop_id;
        this.stop_mode = stop_mode;
        this.stop_location = stop_location;
        this.stop_latitude = stop_latitude;
        this.stop_longitude = stop_longitude;
        this.ride_stop_approval = ride_stop_approval;
    }

    /**
     * Works like the six-argument form except that stop_mode stays null.
     */
    public AllStopModel(String ride_stop_id, String stop_location, String stop_latitude, String stop_longitude, String ride_stop_approval) {
        this.ride_stop_id = ride_stop_id;
        this.stop_location = stop_location;
        this.stop_latitude = stop_latitude;
        this.stop_longitude = stop_longitude;
        this.ride_stop_approval = ride_stop_approval;
    }

    /**
     * Fills the pickup/dropoff group, leaving stop_location, the stop coordinates,
     * ride_stop_approval and stop_mode null.
     */
    public AllStopModel(String ride_stop_id, String add_stop_type, String pickup_location, String pickup_lat, String pickup_long, String dropoff_location, String dropoff_lat, String dropoff_long, String stop_status, String request_time) {
        this.ride_stop_id = ride_stop_id;
        this.add_stop_type = add_stop_type;
        this.pickup_location = pickup_location;
        this.pickup_lat = pickup_lat;
        this.pickup_long = pickup_long;
        this.dropoff_location = dropoff_location;
        this.dropoff_lat = dropoff_lat;
        this.dropoff_long = dropoff_long;
        this.stop_status = stop_status;
        this.request_time = request_time;
    }

    public String getRide_stop_id() {
        return ride_stop_id;
    }

    public void setRide_stop_id(String ride_stop_id) {
        this.ride_stop_id = ride_stop_id;
    }

    public String getAdd_stop_type() {
        return add_stop_type;
    }

    public void setAdd_stop_type(String add_stop_type) {
        this.add_stop_type = add_stop_type;
    }

    public String getPickup_location() {
        return pickup_location;
    }

    public void setPickup_location(String pickup_location) {
        this.pickup_location = pickup_location;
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

    public String getDropoff_location() {
        return dropoff_location;
    }

    public void setDropoff_location(String dropoff_location) {
        this.dropoff_location = dropoff_location;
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

    public String getStop_status() {
        return stop_status;
    }

    public void setStop_status(String stop_status) {
        this.stop_status = stop_status;
    }

    public String getRequest_time() {
        return request_time;
    }

    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }

    /**
     * This field is set only by the five- and six-argument constructors or by the setter, so it is
     * null after the ten-argument constructor.
     */
    public String getRide_stop_approval() {
        return ride_stop_approval;
    }

    public void setRide_stop_approval(String ride_stop_approval) {
        this.ride_stop_approval = ride_stop_approval;
    }
}
