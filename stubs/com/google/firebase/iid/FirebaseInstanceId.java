// Stand-in for Firebase Instance ID: with no server to issue a push token, there is none.
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Null, as before a token has arrived.
     */
    public String getToken() {
        return null;
    }
}
