/*
 * Stand-in for firebase-database (not served by any registry): one in-process tree of nested maps
 * shared by every reference. A write calls the value listeners at, above and below the written
 * path with their new snapshot, and the completion listener, on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The whole tree: nested maps, leaves stored as given; null when empty. */
    private Object root;

    /** Value listeners by their path ("" is the root, else "a/b"). */
    private final Map<String, List<ValueEventListener>> listeners = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Writes each value at its path (null removes), then posts the listeners' new snapshots. */
    synchronized void write(Map<String, Object> writes, DatabaseReference ref,
                            DatabaseReference.CompletionListener done) {
        for (Map.Entry<String, Object> write : writes.entrySet()) {
            root = put(root, keys(write.getKey()), 0, copy(write.getValue()));
        }
        for (Map.Entry<String, List<ValueEventListener>> entry : listeners.entrySet()) {
            if (touches(entry.getKey(), writes.keySet())) {
                DataSnapshot snapshot = new DataSnapshot(get(entry.getKey()));
                for (ValueEventListener listener : new ArrayList<>(entry.getValue())) {
                    post(() -> listener.onDataChange(snapshot));
                }
            }
        }
        if (done != null) {
            post(() -> done.onComplete(null, ref));
        }
    }

    /** Registers the listener and posts the current value to it. */
    synchronized void listen(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        list.add(listener);
        DataSnapshot snapshot = new DataSnapshot(get(path));
        post(() -> listener.onDataChange(snapshot));
    }

    /** A copy of the value at the path, or null. */
    private Object get(String path) {
        return copy(DataSnapshot.find(root, keys(path)));
    }

    static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** True when a listener at this path sees one of the written paths (at, above or below it). */
    private static boolean touches(String path, Collection<String> written) {
        for (String w : written) {
            if (path.isEmpty() || w.isEmpty() || path.equals(w)
                    || w.startsWith(path + "/") || path.startsWith(w + "/")) {
                return true;
            }
        }
        return false;
    }

    /** Returns the node with the value put under keys[i..]; empty maps become null. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Deep copy of maps (null values and empty maps dropped); other values as given. */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            // Leaves are kept as given, so an Integer reads back as an Integer; Firebase reads
            // whole numbers back as Long.
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                map.put(String.valueOf(entry.getKey()), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
