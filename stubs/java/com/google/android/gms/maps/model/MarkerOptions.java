// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.MarkerOptions (not on the class path here).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Nothing is drawn here, so the image is not kept. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
