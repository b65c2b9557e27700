// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Marker (not on the class path here).
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a GoogleMap; remove() takes it off the map's marker list. */
public final class Marker {
    private final List<Marker> owner;
    private final String title;
    private LatLng position;

    /** Called by GoogleMap.addMarker; owner is the map's marker list. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    /** Nothing is drawn here, so the image is not kept. */
    public void setIcon(BitmapDescriptor icon) {
    }

    /** Nothing is drawn here, so the rotation is not kept. */
    public void setRotation(float rotation) {
    }

    public void remove() {
        owner.remove(this);
    }
}
