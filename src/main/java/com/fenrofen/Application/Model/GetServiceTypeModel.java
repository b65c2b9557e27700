/*
 * Holds one entry of a selectable service-type list. An entry is either a simple image and text
 * item, or a fuller service row with id, localized name, ETA, seat count, fare amount, car image
 * and fare-calculation ids. Several constructors fill different subsets of fields and leave the
 * rest at Java defaults (null, 0, false), so a getter may return null depending on which
 * constructor built the object. Every value is stored as given and no method checks, parses or
 * converts it, so fare and seat count stay Strings.
 */
package com.fenrofen.Application.Model;

public class GetServiceTypeModel {
    /**
     * imageId, txt, txt1 and selection are public, so they can be read or written directly as well
     * as through their accessors; the other fields are package-private.
     */
    public int imageId;
    public String txt1, txt;
    String max_seat_prc, service_code;
    String car_img;
    String service_id;
    String lang_service_name;
    String eta_time;
    String no_of_seats;
    String total_fare_amt;
    String fare_calculation_id;
    String franchise_id;
    public boolean selection;
    String business_fare_calculation_id;

    public String getMax_seat_prc() {
        return max_seat_prc;
    }

    public void setMax_seat_prc(String max_seat_prc) {
        this.max_seat_prc = max_seat_prc;
    }

    /**
     * Fills only the image and text fields and the selection flag; the argument order is txt then
     * txt1, the reverse of the field declaration.
     */
    public GetServiceTypeModel(int imageId, String txt, String txt1, boolean selection) {
        this.imageId = imageId;
        this.txt = txt;
        this.txt1 = txt1;
        this.selection = selection;
    }

    /**
     * Leaves imageId at 0 and selection at false.
     */
    public GetServiceTypeModel(String txt, String txt1) {
        this.txt = txt;
        this.txt1 = txt1;
    }

    /**
     * Builds a full service row. All but one argument are Strings, so a caller that swaps two of
     * them still compiles and silently stores values in the wrong fields.
     */
    public GetServiceTypeModel(String service_id, String lang_service_name, String eta_time, String no_of_seats, String total_fare_amt, String car_img, String fare_calculation_id, String franchise_id, boolean selection,String service_code,String max_seat_prc, String business_fare_calculation_id) {
        this.car_img = car_img;
        this.service_id = service_id;
        this.lang_service_name = lang_service_name;
        this.eta_time = eta_time;
        this.no_of_seats = no_of_seats;
        this.total_fare_amt = total_fare_amt;
        this.selection = selection;
        this.fare_calculation_id = fare_calculation_id;
        this.franchise_id = franchise_id;
        this.service_code=service_code;
        this.max_seat_prc=max_seat_prc;
        this.business_fare_calculation_id=business_fare_calculation_id;
    }
    /**
     * Same as the twelve-argument form except that business_fare_calculation_id stays null.
     */
    public GetServiceTypeModel(String service_id, String lang_service_name, String eta_time, String no_of_seats, String total_fare_amt, String car_img, String fare_calculation_id, String franchise_id, boolean selection,String service_code,String max_seat_prc) {
        this.car_img = car_img;
        this.service_id = service_id;
        this.lang_service_name = lang_service_name;
        this.eta_time = eta_time;
        this.no_of_seats = no_of_seats;
        this.total_fare_amt = total_fare_amt;
        this.selection = selection;
        this.fare_calculation_id = fare_calculation_id;
        this.franchise_id = franchise_id;
        this.service_code=service_code;
        this.max_seat_prc=max_seat_prc;
    }

    /**
     * Sets only txt; every other reference field stays null, imageId stays 0 and selection stays
     * false.
     */
    public GetServiceTypeModel(String txt) {
        this.txt = txt;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getTxt1() {
        return txt1;
    }

    public void setTxt1(String txt1) {
        this.txt1 = txt1;
    }

    public String getService_code() {
        return service_code;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

    /**
     * Returns the flag set by a constructor or setSelection; objects built by the one- or
     * two-argument String constructors start false.
     */
    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }

    public String getCar_img() {
        return car_img;
    }

    public void setCar_img(String car_img) {
        this.car_img = car_img;
    }

    public String getTotal_fare_amt() {
        return total_fare_amt;
    }

    public void setTotal_fare_amt(String total_fare_amt) {
        this.total_fare_amt = total_fare_amt;
    }

    public String getEta_time() {
        return eta_time;
    }

    public void setEta_time(String eta_time) {
        this.eta_time = eta_time;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getLang_service_name() {
        return lang_service_name;
    }

    public void setLang_service_name(String lang_service_name) {
        this.lang_service_name = lang_service_name;
    }

    public String getNo_of_seats() {
        return no_of_seats;
    }

    public void setNo_of_seats(String no_of_seats) {
        this.no_of_seats = no_of_seats;
    }

    public String getFare_calculation_id() {
        return fare_calculation_id;
    }

    public void setFare_calculation_id(String fare_calculation_id) {
        this.fare_calculation_id = fare_calculation_id;
    }

    public String getFranchise_id() {
        return franchise_id;
    }

    public void setFranchise_id(String franchise_id) {
        this.franchise_id = franchise_id;
    }

    public String getBusiness_fare_calculation_id() {
        return business_fare_calculation_id;
    }

    public void setBusiness_fare_calculation_id(String business_fare_calculation_id) {
        this.business_fare_calculation_id = business_fare_calculation_id;
    }
}
