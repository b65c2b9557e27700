/*
 * Holds a pair of map positions, an old and a new LatLng, as references set by the constructor and
 * replaced by setters; nothing here compares them or computes a bearing or distance.
 */
package com.fenrofen.Application.Model;

import com.google.android.gms.maps.model.LatLng;

public class mDataModel {

    LatLng oldLocation;
    LatLng newLocation;

    public mDataModel(LatLng oldLocation, LatLng newLocation) {
        this.oldLocation = oldLocation;
        this.newLocation = newLocation;
    }

    public LatLng getOldLocation() {
        return oldLocation;
    }

    public void setOldLocation(LatLng oldLocation) {
        this.oldLocation = oldLocation;
    }

    public LatLng getNewLocation() {
        return newLocation;
    }

    public void setNewLocation(LatLng newLocation) {
        this.newLocation = newLocation;
    }
}
