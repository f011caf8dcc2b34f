/* Stand-in for Firebase Authentication's AuthResult (see FirebaseAuth): a successful sign-in. */
package com.google.firebase.auth;

public interface AuthResult {
}
