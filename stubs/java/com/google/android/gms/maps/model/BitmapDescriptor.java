// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.BitmapDescriptor (not on the class path here).
package com.google.android.gms.maps.model;

/** A marker image; nothing is drawn here, so it carries no pixels. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
