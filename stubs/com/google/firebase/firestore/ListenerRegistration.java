/* Stand-in for Cloud Firestore's ListenerRegistration (see FirebaseFirestore): stops a snapshot listener. */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /** The listener hears nothing more, not even an event already on its way. */
    void remove();
}
