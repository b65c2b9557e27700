/*
 * Plain holder for one emergency contact: six strings set together by the only constructor and
 * changed one at a time through setters.
 */
package com.fenrofen.Application.Model;

/**
 * There is no no-argument constructor and no Parcelable support. Instances come only from the
 * six-argument constructor and cannot be put into an Intent as they are.
 */
public class EmergencySOSModel {

    String user_sos_id;
    String full_name;
    /**
     * isd_code, phone_no and country_code are kept as separate strings; nothing here joins or
     * validates them.
     */
    String isd_code;
    String phone_no;
    String email;
    String country_code;

    public EmergencySOSModel(String user_sos_id, String full_name, String isd_code, String phone_no, String email,String country_code) {
        this.user_sos_id = user_sos_id;
        this.full_name = full_name;
        this.isd_code = isd_code;
        this.phone_no = phone_no;
        this.email = email;
        this.country_code = country_code;
    }

    public String getUser_sos_id() {
        return user_sos_id;
    }

    public void setUser_sos_id(String user_sos_id) {
        this.user_sos_id = user_sos_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getIsd_code() {
        return isd_code;
    }

    public void setIsd_code(String isd_code) {
        this.isd_code = isd_code;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
