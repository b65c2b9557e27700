// Stand-in for the GeoFire class com.firebase.geofire.GeoFire (GeoFire needs firebase-database, which is not served).
package com.firebase.geofire;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A location index over the in-memory Firebase database. Node layout under the GeoFire reference:
 * {@code <key>/l = [latitude, longitude]} (numbers), beside any other data of that key, for example
 * {@code <key>/current_location}. GeoFire's "g" geohash child is not written or needed: a query
 * checks every key's "l" by distance.
 */
public class GeoFire {
    private final DatabaseReference databaseReference;

    public GeoFire(DatabaseReference databaseReference) {
        this.databaseReference = databaseReference;
    }

    public void setLocation(String key, GeoLocation location) {
        databaseReference.child(key).child("l").setValue(Arrays.asList(location.latitude, location.longitude));
    }

    /** radius in kilometres. */
    public GeoQuery queryAtLocation(GeoLocation center, double radius) {
        return new GeoQuery(databaseReference, center, radius);
    }

    /** The "l" child of a key's node as a location, or null when it has none. */
    static GeoLocation locationOf(DataSnapshot node) {
        Object value = node.getValue();
        Object l = value instanceof Map ? ((Map<?, ?>) value).get("l") : null;
        if (l instanceof List && ((List<?>) l).size() == 2
                && ((List<?>) l).get(0) instanceof Number && ((List<?>) l).get(1) instanceof Number) {
            return new GeoLocation(((Number) ((List<?>) l).get(0)).doubleValue(), ((Number) ((List<?>) l).get(1)).doubleValue());
        }
        return null;
    }
}
