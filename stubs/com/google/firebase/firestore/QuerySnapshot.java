/* Stand-in for Cloud Firestore's QuerySnapshot (see FirebaseFirestore): a query's documents in id order. */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<DocumentSnapshot>(documents);
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares only the documents, unlike Firestore, which also compares query and
        // metadata.
        return other instanceof QuerySnapshot && documents.equals(((QuerySnapshot) other).documents);
    }

    @Override
    public int hashCode() {
        return documents.hashCode();
    }
}
