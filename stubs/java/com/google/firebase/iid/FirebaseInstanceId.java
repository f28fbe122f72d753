/*
 * The token is a random UUID made on this device, not one issued by Firebase.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id: the token is made on this device once and kept for the
 * process; no server is asked.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
