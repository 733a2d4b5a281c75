/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging), which needs
 * Google's servers. This is a stand-in, not the real library.
 *
 * subscribeToTopic checks the topic name as the real one does and records it;
 * getSubscribedTopics (stand-in only) lists what was subscribed.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (topic != null && topic.startsWith("/topics/")) {
            topic = topic.substring("/topics/".length());
        }
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        synchronized (topics) {
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }

    /** Stand-in only: the topics subscribed to in this process, in order. */
    public List<String> getSubscribedTopics() {
        synchronized (topics) {
            return new ArrayList<>(topics);
        }
    }
}
