// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging), which is not
// served here. RemoteMessage.Builder makes one, with a notification part as the server would send.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: an optional notification part and a map of data.
 */
public class RemoteMessage {
    private final Notification notification;
    private final Map<String, String> data;

    private RemoteMessage(Notification notification, Map<String, String> data) {
        this.notification = notification;
        this.data = data;
    }

    /**
     * The notification part, or null for a data-only message.
     */
    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * The notification part of a message.
     */
    public static class Notification {
        private final String title;
        private final String body;
        private final String clickAction;

        Notification(String title, String body, String clickAction) {
            this.title = title;
            this.body = body;
            this.clickAction = clickAction;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getClickAction() {
            return clickAction;
        }
    }

    /**
     * Builds a message.
     */
    public static class Builder {
        private final Map<String, String> data = new HashMap<>();
        private Notification notification;

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        /**
         * Gives the message a notification part; clickAction may be null.
         */
        public Builder setNotification(String title, String body, String clickAction) {
            notification = new Notification(title, body, clickAction);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(notification, Collections.unmodifiableMap(new HashMap<>(data)));
        }
    }
}
