/*
 * Stand-in for firebase-database (not served by any registry): listener for the value at a path,
 * called on the main looper.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
