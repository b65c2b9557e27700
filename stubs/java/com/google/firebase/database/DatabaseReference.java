// Stand-in for the Firebase Realtime Database class com.google.firebase.database.DatabaseReference (firebase-database is not served).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A path in the in-memory FirebaseDatabase tree. */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String joined = path + "/" + pathString;
        StringBuilder clean = new StringBuilder();
        for (String key : joined.split("/")) {
            if (!key.isEmpty()) {
                clean.append(clean.length() == 0 ? "" : "/").append(key);
            }
        }
        return new DatabaseReference(database, clean.toString());
    }

    public String getKey() {
        String[] parts = FirebaseDatabase.segments(path);
        return parts.length == 0 ? null : parts[parts.length - 1];
    }

    /** Writes a Map, List, String, number or Boolean; null removes the node. */
    public Task<Void> setValue(Object value) {
        database.setValue(path, value);
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }
}
