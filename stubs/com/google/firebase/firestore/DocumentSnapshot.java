/* Stand-in for Cloud Firestore's DocumentSnapshot (see FirebaseFirestore): one document as read. */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {
    private final String id;
    /** Null for a document that does not exist. */
    private final HashMap<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data == null ? null : (HashMap<String, Object>) FirebaseFirestore.copy(data);
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Object get(String field) {
        return data == null ? null : FirebaseFirestore.copy(data.get(field));
    }

    public String getString(String field) {
        return (String) get(field);
    }

    /**
     * Compares only the document id and fields, whereas the real class also compares the full
     * path, the store and the snapshot metadata.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentSnapshot && id.equals(((DocumentSnapshot) other).id)
                && Objects.equals(data, ((DocumentSnapshot) other).data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, data);
    }
}
