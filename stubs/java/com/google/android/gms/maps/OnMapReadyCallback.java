// Stand-in for the Google Maps SDK interface com.google.android.gms.maps.OnMapReadyCallback (not on the class path here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
