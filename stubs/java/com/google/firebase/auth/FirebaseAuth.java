// Stand-in for the Firebase Auth class com.google.firebase.auth.FirebaseAuth (firebase-auth is not served).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/**
 * Firebase's sign-in service is not rebuilt: any non-empty email and password sign in as that
 * email, and an empty one fails.
 */
public final class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new FirebaseException("Given String is empty or null"));
        }
        final FirebaseUser user = new FirebaseUser(email);
        currentUser = user;
        return Tasks.forResult((AuthResult) () -> user);
    }
}
