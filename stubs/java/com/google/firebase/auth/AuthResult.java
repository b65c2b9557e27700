// Stand-in for the Firebase Auth interface com.google.firebase.auth.AuthResult (firebase-auth is not served).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
