/*
 * Stand-in for firebase-database (not served by any registry): the error handed to listeners. The
 * in-process tree never fails, so listeners always get null.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
