// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Polyline (not on the class path here).
package com.google.android.gms.maps.model;

import java.util.List;

/** A line on a GoogleMap; remove() takes it off the map's polyline list. */
public final class Polyline {
    private final List<Polyline> owner;

    /** Called by GoogleMap.addPolyline; owner is the map's polyline list. */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
