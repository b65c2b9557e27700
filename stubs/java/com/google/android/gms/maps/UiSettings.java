// Stand-in for the Google Maps SDK class com.google.android.gms.maps.UiSettings (not on the class path here).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    /** There are no gestures here. */
    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
