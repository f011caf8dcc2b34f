/*
 * Stand-in for Cloud Firestore, which no registry here serves: a small working document store held
 * in memory for the app's process, with only the members this app calls. Documents are addressed
 * by path, a collection's documents come in id order, values are copied when written and read,
 * snapshot listeners hear the current state once and again after each write that changes it, on
 * the main thread, until removed, and every call answers with a real play-services-tasks Task.
 * denyAccess stands for the service refusing access, as its security rules do.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseApp app;
    private static FirebaseFirestore instance;

    /** Document path to fields; sorted, so the documents of a collection come in id order. */
    private final TreeMap<String, HashMap<String, Object>> documents = new TreeMap<>();
    private final List<Watch<?>> watches = new ArrayList<>();
    /** Paths below which access is refused (see denyAccess). */
    private final List<String> denied = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /** The store of the default FirebaseApp, as the real getInstance gives. */
    public static synchronized FirebaseFirestore getInstance() {
        FirebaseApp current = FirebaseApp.getInstance();
        if (instance == null || app != current) {
            app = current;
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /**
     * Stands for the service refusing this app at and below path, as its security rules do when
     * access is denied: listeners there hear a PERMISSION_DENIED error once and stop, and reads
     * and writes there fail.
     */
    public synchronized void denyAccess(String path) {
        denied.add(path);
        changed();
    }

    private boolean isDenied(String path) {
        for (String prefix : denied) {
            if (path.equals(prefix) || path.startsWith(prefix + "/")) {
                return true;
            }
        }
        return false;
    }

    private static FirebaseFirestoreException denial(String path) {
        return new FirebaseFirestoreException("PERMISSION_DENIED: access refused to " + path);
    }

    private static <T> Task<T> refused(String path) {
        return Tasks.forException(denial(path));
    }

    synchronized Task<DocumentSnapshot> get(String path) {
        return isDenied(path) ? FirebaseFirestore.<DocumentSnapshot>refused(path) : Tasks.forResult(document(path));
    }

    synchronized DocumentSnapshot document(String path) {
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), documents.get(path));
    }

    synchronized QuerySnapshot query(String collection, Map<String, Object> equalTo) {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        String prefix = collection + "/";
        for (Map.Entry<String, HashMap<String, Object>> doc : documents.subMap(prefix, collection + "0").entrySet()) {
            String id = doc.getKey().substring(prefix.length());
            if (id.contains("/")) {
                continue;
            }
            boolean matches = true;
            for (Map.Entry<String, Object> filter : equalTo.entrySet()) {
                matches &= Objects.equals(doc.getValue().get(filter.getKey()), filter.getValue());
            }
            if (matches) {
                found.add(new QueryDocumentSnapshot(id, doc.getValue()));
            }
        }
        return new QuerySnapshot(found);
    }

    synchronized Task<Void> set(String path, Object data) {
        if (isDenied(path)) {
            return refused(path);
        }
        documents.put(path, (HashMap<String, Object>) copy(data));
        changed();
        return Tasks.forResult(null);
    }

    synchronized Task<Void> update(String path, Object[] fieldsAndValues) {
        if (isDenied(path)) {
            return refused(path);
        }
        HashMap<String, Object> fields = documents.get(path);
        if (fields == null) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
            fields.put((String) fieldsAndValues[i], copy(fieldsAndValues[i + 1]));
        }
        changed();
        return Tasks.forResult(null);
    }

    synchronized Task<Void> delete(String path) {
        if (isDenied(path)) {
            return refused(path);
        }
        documents.remove(path);
        changed();
        return Tasks.forResult(null);
    }

    synchronized <T> ListenerRegistration watch(String path, Snapshotter<T> snapshotter, EventListener<T> listener) {
        Watch<T> watch = new Watch<>(path, snapshotter, listener);
        watches.add(watch);
        watch.check(true);
        return watch;
    }

    private void changed() {
        // a copy, since a refused watch leaves the list
        for (Watch<?> watch : new ArrayList<>(watches)) {
            watch.check(false);
        }
    }

    /**
     * What the real service keeps: maps as HashMap, lists as ArrayList, whole numbers as Long and
     * floating ones as Double; each map and list a copy of its own.
     */
    static Object copy(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    interface Snapshotter<T> {
        T snapshot();
    }

    /** One snapshot listener, what it watches and the last state it heard. */
    private class Watch<T> implements ListenerRegistration {
        private final String path;
        private final Snapshotter<T> snapshotter;
        private final EventListener<T> listener;
        private T last;
        private volatile boolean removed;

        Watch(String path, Snapshotter<T> snapshotter, EventListener<T> listener) {
            this.path = path;
            this.snapshotter = snapshotter;
            this.listener = listener;
        }

        void check(boolean always) {
            if (isDenied(path)) {
                watches.remove(this);
                hear(null, denial(path));
                return;
            }
            final T now = snapshotter.snapshot();
            if (!always && now.equals(last)) {
                return;
            }
            last = now;
            hear(now, null);
        }

        private void hear(final T value, final FirebaseFirestoreException error) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (!removed) {
                        listener.onEvent(value, error);
                    }
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (FirebaseFirestore.this) {
                watches.remove(this);
            }
        }
    }
}
