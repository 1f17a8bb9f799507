/*
 * Stand-in for the push service's topic subscriptions (not the real Firebase library): it keeps the
 * topics subscribed to; with no server no message is ever sent for them.
 */
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public final class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = new HashSet<String>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        // Any name is kept, unlike Firebase, which rejects invalid topic names with
        // IllegalArgumentException.
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }
}
