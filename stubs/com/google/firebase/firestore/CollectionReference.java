/* Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.LinkedHashMap;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, new LinkedHashMap<String, Object>());
    }

    /** As the service does, refuses an id that leaves no document path, an empty one among them. */
    public DocumentReference document(String id) {
        int segments = 0;
        for (String segment : (path + "/" + id).split("/")) {
            segments += segment.isEmpty() ? 0 : 1;
        }
        if (segments % 2 != 0) {
            throw new IllegalArgumentException("A document path needs an even number of segments: " + path + "/" + id);
        }
        return new DocumentReference(firestore, path + "/" + id);
    }

    /** Writes data as a new document under a new random id. */
    public Task<DocumentReference> add(Object data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        DocumentReference document = document(id.toString());
        Task<Void> written = firestore.set(document.path, data);
        return written.isSuccessful() ? Tasks.forResult(document) : Tasks.<DocumentReference>forException(written.getException());
    }
}
