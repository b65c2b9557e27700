// Stand-in for the Google Maps SDK class com.google.android.gms.maps.CameraUpdate (not on the class path here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move: the new target, and the new zoom or null to keep the current one. */
public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
