/*
 * Ties a user id and a course string to a Google Maps Marker; the marker is held by reference, so
 * anything done through getMarker acts on the same marker object that was passed in.
 */
package com.fenrofen.Application.Model;

import com.google.android.gms.maps.model.Marker;

public class SurroundingDriverModel {

    String userid;
    Marker marker;
    String course;

    public SurroundingDriverModel(String userid, Marker marker, String course) {
        this.userid = userid;
        this.marker = marker;
        this.course = course;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }
}
