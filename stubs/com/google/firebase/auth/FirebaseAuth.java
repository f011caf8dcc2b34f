/*
 * Stand-in for Firebase Authentication, a sign-in service that no registry here serves and that is
 * not rebuilt: any sign-in with both an email and a password succeeds and becomes the current
 * user, for as long as the app's process lives; one with either left empty fails.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static FirebaseApp app;
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    /** The sign-in state of the default FirebaseApp. */
    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp current = FirebaseApp.getInstance();
        if (instance == null || app != current) {
            app = current;
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Null until a sign-in succeeds. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email.isEmpty() || password.isEmpty()) {
            return Tasks.forException(new FirebaseException("An email and a password are both needed to sign in."));
        }
        currentUser = new FirebaseUser();
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }
}
