// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID), which is not served
// here. It hands out a push token for this install, kept in memory until deleteInstanceId().
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

/**
 * The identity of this app install and its push token.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The token of this install; a new one is made on first use and after deleteInstanceId().
     */
    public synchronized String getToken() {
        if (token == null) {
            token = "iid-" + UUID.randomUUID();
        }
        return token;
    }

    /**
     * Drops this install's identity and token. The real SDK does it over the network, hence the
     * IOException.
     */
    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
