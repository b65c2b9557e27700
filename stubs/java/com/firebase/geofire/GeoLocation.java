// Stand-in for the GeoFire class com.firebase.geofire.GeoLocation (GeoFire needs firebase-database, which is not served).
package com.firebase.geofire;

public final class GeoLocation {
    public final double latitude;
    public final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
