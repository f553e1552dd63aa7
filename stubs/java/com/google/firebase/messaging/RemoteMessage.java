/*
 * Stand-in for Firebase (messaging, analytics, crashlytics): their work needs Google's servers,
 * which cannot be had here. Called members only.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** Carries what its sender gave the builder. */
public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    private RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Data messages only: no notification part. */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        public String getBody() {
            return null;
        }
    }

    public static class Builder {
        private final String from;
        private final Map<String, String> data = new HashMap<>();

        /**
         * This stub keeps the argument as the sender read by getFrom, whereas in Firebase it is
         * the message's to address, read by getTo.
         */
        public Builder(String from) {
            this.from = from;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(from, data);
        }
    }
}
