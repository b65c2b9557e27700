// Stand-in for the GeoFire class com.firebase.geofire.GeoQuery (GeoFire needs firebase-database, which is not served).
package com.firebase.geofire;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The keys whose location lies within radius km (haversine distance) of the centre. Each listener
 * watches the GeoFire node and, after every change, hears which keys entered, moved within, had
 * their data changed or left the circle (or were removed); onGeoQueryReady follows the first round.
 * Calls come from the main looper, as the database's do.
 */
public class GeoQuery {
    private static final double EARTH_RADIUS_KM = 6371.0;

    private final DatabaseReference databaseReference;
    private final GeoLocation center;
    private final double radius;
    private final Map<GeoQueryDataEventListener, ValueEventListener> listeners = new HashMap<>();

    GeoQuery(DatabaseReference databaseReference, GeoLocation center, double radius) {
        this.databaseReference = databaseReference;
        this.center = center;
        this.radius = radius;
    }

    /**
     * As far as is known, GeoFire's own class throws IllegalArgumentException when the same
     * listener is added twice. This stub has no such check: a second add replaces the map entry
     * while the first ValueEventListener stays attached.
     */
    public synchronized void addGeoQueryDataEventListener(final GeoQueryDataEventListener listener) {
        ValueEventListener valueListener = new ValueEventListener() {
            private final Map<String, DataSnapshot> inside = new HashMap<>();
            private boolean ready;

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Map<String, DataSnapshot> all = new HashMap<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    all.put(child.getKey(), child);
                }
                for (String key : new ArrayList<>(inside.keySet())) {
                    DataSnapshot now = all.get(key);
                    if (now == null || !isInside(GeoFire.locationOf(now))) {
                        DataSnapshot before = inside.remove(key);
                        listener.onDataExited(now != null ? now : before);
                    }
                }
                for (DataSnapshot now : all.values()) {
                    GeoLocation location = GeoFire.locationOf(now);
                    if (!isInside(location)) {
                        continue;
                    }
                    DataSnapshot before = inside.put(now.getKey(), now);
                    if (before == null) {
                        listener.onDataEntered(now, location);
                        continue;
                    }
                    GeoLocation old = GeoFire.locationOf(before);
                    if (old.latitude != location.latitude || old.longitude != location.longitude) {
                        listener.onDataMoved(now, location);
                    }
                    if (!Objects.equals(before.getValue(), now.getValue())) {
                        listener.onDataChanged(now, location);
                    }
                }
                if (!ready) {
                    ready = true;
                    listener.onGeoQueryReady();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onGeoQueryError(error);
            }
        };
        listeners.put(listener, valueListener);
        databaseReference.addValueEventListener(valueListener);
    }

    /**
     * A listener that was never added, or was already removed, is ignored here. GeoFire's own
     * class, as far as is known, throws IllegalArgumentException in that case.
     */
    public synchronized void removeGeoQueryEventListener(GeoQueryDataEventListener listener) {
        ValueEventListener valueListener = listeners.remove(listener);
        if (valueListener != null) {
            databaseReference.removeEventListener(valueListener);
        }
    }

    private boolean isInside(GeoLocation location) {
        if (location == null) {
            return false;
        }
        double dLat = Math.toRadians(location.latitude - center.latitude);
        double dLng = Math.toRadians(location.longitude - center.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(center.latitude))
                * Math.cos(Math.toRadians(location.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a)) <= radius;
    }
}
