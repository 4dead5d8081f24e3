/*
 * Stand-in for firebase-database (not served by any registry): a path in the in-process tree of
 * FirebaseDatabase; writes and listeners go through it.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The reference at a relative path ("a" or "a/b"). */
    public DatabaseReference child(String pathString) {
        // Keys are not checked here; Firebase throws a DatabaseException for keys with ".", "#",
        // "$", "[" or "]".
        return new DatabaseReference(database, join(path, pathString));
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    /** Replaces the value here (null removes it). */
    public void setValue(Object value, CompletionListener listener) {
        database.write(Collections.singletonMap(path, value), this, listener);
    }

    /** Sets each child path to its value (null removes it), leaving other children as they are. */
    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        Map<String, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(join(path, entry.getKey()), entry.getValue());
        }
        database.write(writes, this, listener);
    }

    /** Calls the listener with the current value (posted) and after each write that touches this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    private static String join(String path, String child) {
        StringBuilder joined = new StringBuilder(path);
        for (String key : child.split("/")) {
            if (!key.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(key);
            }
        }
        return joined.toString();
    }
}
