// Stand-in for the Firebase Auth class com.google.firebase.auth.FirebaseUser (firebase-auth is not served).
package com.google.firebase.auth;

public final class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
