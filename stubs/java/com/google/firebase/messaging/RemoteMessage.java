package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's push message, built from a Bundle: keys starting with
 * "gcm.notification." form the notification part, every other string pair is data.
 */
public class RemoteMessage {

    private static final String NOTIFICATION = "gcm.notification.";
    private final Map<String, String> data = new HashMap<>();
    private final Map<String, String> notification = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value == null) {
                continue;
            }
            if (key.startsWith(NOTIFICATION)) {
                notification.put(key.substring(NOTIFICATION.length()), value);
            } else {
                // Every other string key goes into data here, including from and keys starting
                // with google., which Firebase's getData leaves out.
                data.put(key, value);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification.isEmpty() ? null : new Notification();
    }

    public class Notification {
        public String getTitle() {
            return notification.get("title");
        }

        public String getBody() {
            return notification.get("body");
        }

        public String getSound() {
            return notification.get("sound");
        }

        public String getClickAction() {
            return notification.get("click_action");
        }
    }
}
