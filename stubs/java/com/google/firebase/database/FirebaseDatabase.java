// Stand-in for the Firebase Realtime Database class com.google.firebase.database.FirebaseDatabase (firebase-database is not served).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The database as one in-memory tree in this process, shared by every reference. Maps are nodes,
 * anything else is a leaf; whole numbers are kept as Long and decimals as Double, and a node left
 * without children disappears, as in the Realtime Database. Value listeners are called from the
 * main looper: once when added, then after each write that changes the value at their path.
 */
public final class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Only the path of the URL is used: every database URL leads to this one tree. */
    public DatabaseReference getReferenceFromUrl(String url) {
        String path = URI.create(url).getPath();
        return getReference().child(path == null ? "" : path);
    }

    synchronized void setValue(String path, Object value) {
        root = with(root, segments(path), 0, copy(value));
        for (Registration registration : registrations) {
            Object current = copy(at(registration.path));
            if (!Objects.equals(current, registration.last)) {
                registration.last = current;
                deliver(registration, current);
            }
        }
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registration.last = copy(at(path));
        registrations.add(registration);
        deliver(registration, registration.last);
    }

    synchronized void removeListener(ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    private void deliver(final Registration registration, Object value) {
        String[] parts = segments(registration.path);
        final DataSnapshot snapshot = new DataSnapshot(parts.length == 0 ? null : parts[parts.length - 1], value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!registrations.contains(registration)) {
                        return;
                    }
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private Object at(String path) {
        Object node = root;
        for (String key : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Returns node with value written at path[i..], or null when nothing is left of it. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        Object child = with(map.get(path[i]), path, i + 1, value);
        if (child == null) {
            map.remove(path[i]);
        } else {
            map.put(path[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** A deep copy in the database's own types: HashMap, ArrayList, Long, Double, String, Boolean. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = copy(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    private static final class Registration {
        final String path;
        final ValueEventListener listener;
        Object last;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
