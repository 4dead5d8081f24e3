/*
 * Stand-in for FirebaseInstanceId of firebase-iid (its token comes only from Google's servers, which
 * can't be had here): the push token is made on the device once and kept for the process.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "device-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** A completed task with this device's token. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(token));
    }

    public String getToken() {
        return token;
    }
}
