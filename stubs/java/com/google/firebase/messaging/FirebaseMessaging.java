// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging is not served by the registry).
// Holds the auto-init switch that ApplicationBase sets; it registers with no push server.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public boolean autoInitEnabled;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }
}
