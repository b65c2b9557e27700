/*
 * Plain value holder for one saved place: the constructor takes every field in order, and the
 * getters expose all of them except user_id.
 */
package com.fenrofen.Application.Model;

/**
 * One saved place from get_list_favorite_location; coordinates stay as text.
 */
public class FavLocationModel {
    String location_id, user_id, location_title, location, location_lat, location_long;

    /**
     * All six arguments are strings in field order, so swapping two of them still compiles;
     * callers must match the order exactly.
     */
    public FavLocationModel(String location_id, String user_id, String location_title, String location, String location_lat, String location_long) {
        this.location_id = location_id;
        this.user_id = user_id;
        this.location_title = location_title;
        this.location = location;
        this.location_lat = location_lat;
        this.location_long = location_long;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getLocation_title() {
        return location_title;
    }

    public String getLocation() {
        return location;
    }

    public String getLocation_lat() {
        return location_lat;
    }

    public String getLocation_long() {
        return location_long;
    }
}
