/*
 * Stand-in for InstanceIdResult of firebase-iid (its token comes only from Google's servers, which
 * can't be had here): holds the token made on the device by FirebaseInstanceId.
 */
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
