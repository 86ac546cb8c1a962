package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id service, which can't be had here: its id token is
 * made on this device, once per run.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    /**
     * Firebase keeps its id across runs instead.
     */
    private final String id = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(new InstanceIdResult(id));
    }
}
