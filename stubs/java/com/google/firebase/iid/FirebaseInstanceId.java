/*
 * Stand-in for the push service's instance id (not the real Firebase library): there is no server
 * to register with, so no token is ever issued. The token getter carries the short name the app's
 * code calls it by.
 */
package com.google.firebase.iid;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    /**
     * This needs no initialized FirebaseApp, unlike Firebase, which throws without one.
     */
    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The registration token, or null while none has been issued. */
    public String c() {
        return null;
    }
}
