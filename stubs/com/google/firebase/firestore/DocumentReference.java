/* Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(firestore, path + "/" + id);
    }

    /** A missing document still succeeds, with no fields. */
    public Task<DocumentSnapshot> get() {
        return firestore.get(path);
    }

    /** Replaces all the document's fields with data's. */
    public Task<Void> set(Object data) {
        return firestore.set(path, data);
    }

    /** Changes the named fields; fails when the document does not exist. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Object[] fieldsAndValues = new Object[moreFieldsAndValues.length + 2];
        fieldsAndValues[0] = field;
        fieldsAndValues[1] = value;
        System.arraycopy(moreFieldsAndValues, 0, fieldsAndValues, 2, moreFieldsAndValues.length);
        return firestore.update(path, fieldsAndValues);
    }

    public Task<Void> delete() {
        return firestore.delete(path);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.watch(path, new FirebaseFirestore.Snapshotter<DocumentSnapshot>() {
            @Override
            public DocumentSnapshot snapshot() {
                return firestore.document(path);
            }
        }, listener);
    }
}
