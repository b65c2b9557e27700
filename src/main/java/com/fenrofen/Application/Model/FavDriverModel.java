/*
 * Holds one driver entry: an id and name, plus vehicle model, plate, image address and rating, all
 * stored as strings with a getter and setter each.
 */
package com.fenrofen.Application.Model;

public class FavDriverModel {
    String driver_id;
    String driver_name;
    String model_name;
    String number_plate;
    String driver_img_url;
    /**
     * The rating is text, not a number, so callers must parse it before comparing or averaging.
     */
    String driver_rating;

    /**
     * The short form sets only the id and name. The other four fields stay null until their
     * setters run, so code that shows such an entry must handle a null model, plate, image or
     * rating.
     */
    public FavDriverModel(String driver_id, String driver_name) {
        this.driver_id = driver_id;
        this.driver_name = driver_name;
    }

    /**
     * The full form fills all six fields, taking its parameters in the same order as the field
     * declarations.
     */
    public FavDriverModel(String driver_id, String driver_name, String model_name, String number_plate, String driver_img_url, String driver_rating) {
        this.driver_id = driver_id;
        this.driver_name = driver_name;
        this.model_name = model_name;
        this.number_plate = number_plate;
        this.driver_img_url = driver_img_url;
        this.driver_rating = driver_rating;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getNumber_plate() {
        return number_plate;
    }

    public void setNumber_plate(String number_plate) {
        this.number_plate = number_plate;
    }

    public String getDriver_img_url() {
        return driver_img_url;
    }

    public void setDriver_img_url(String driver_img_url) {
        this.driver_img_url = driver_img_url;
    }

    public String getDriver_rating() {
        return driver_rating;
    }

    public void setDriver_rating(String driver_rating) {
        this.driver_rating = driver_rating;
    }
}
