/*
 * Stand-in for firebase-database (not served by any registry): an immutable copy of the value at
 * a path of the in-process tree when a listener is called.
 */
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The value: a Map for a node with children, the stored object for a leaf, null when absent. */
    public Object getValue() {
        return value;
    }

    /** The snapshot of a relative path ("a" or "a/b"); its value is null when absent. */
    public DataSnapshot child(String path) {
        return new DataSnapshot(find(value, FirebaseDatabase.keys(path)));
    }

    static Object find(Object node, String[] keys) {
        for (String key : keys) {
            if (key.isEmpty()) {
                continue;
            }
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }
}
