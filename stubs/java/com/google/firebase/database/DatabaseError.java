// Stand-in for the Firebase Realtime Database class com.google.firebase.database.DatabaseError (firebase-database is not served).
package com.google.firebase.database;

/** The in-memory database never fails, so none is ever made; the type exists for the listener signatures. */
public final class DatabaseError {
    private DatabaseError() {
    }
}
