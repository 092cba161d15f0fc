// Stand-in for Firebase's RemoteMessage (the Firebase backend is a server): made from the Bundle
// that FirebaseMessagingService receives.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    /**
     * "title" and "body" make the notification (none when both are absent); every other key is
     * data.
     */
    public RemoteMessage(Bundle extras) {
        String title = extras.getString("title");
        String body = extras.getString("body");
        notification = title == null && body == null ? null : new Notification(title, body);
        for (String key : extras.keySet()) {
            if (!key.equals("title") && !key.equals("body")) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
