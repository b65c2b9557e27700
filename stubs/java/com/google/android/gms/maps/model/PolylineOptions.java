// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.PolylineOptions (not on the class path here).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Keeps the points; width, colour and geodesic only affect drawing, which does not happen here. */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
