/* Stand-in for Cloud Firestore's Query (see FirebaseFirestore): equality filters over a collection. */
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class Query {
    final FirebaseFirestore firestore;
    final String path;
    private final Map<String, Object> equalTo;

    Query(FirebaseFirestore firestore, String path, Map<String, Object> equalTo) {
        this.firestore = firestore;
        this.path = path;
        this.equalTo = equalTo;
    }

    /** Keeps the documents whose field equals value exactly (case counts). */
    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> filters = new LinkedHashMap<>(equalTo);
        filters.put(field, FirebaseFirestore.copy(value));
        return new Query(firestore, path, filters);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.watch(path, new FirebaseFirestore.Snapshotter<QuerySnapshot>() {
            @Override
            public QuerySnapshot snapshot() {
                return firestore.query(path, equalTo);
            }
        }, listener);
    }
}
