// Stand-in for the Firebase Realtime Database class com.google.firebase.database.DataSnapshot (firebase-database is not served).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A node's key and a copy of its value at one moment (a HashMap for a node with children, null if absent). */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
