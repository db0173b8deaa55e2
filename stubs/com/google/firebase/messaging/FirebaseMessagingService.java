// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging),
// which is not served here. No push channel exists on this machine: a message or a new token is
// delivered by calling onMessageReceived / onNewToken on the service (as the real service does
// when FCM delivers one).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push service.
 */
public class FirebaseMessagingService extends Service {

    /**
     * A push message for this install.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * The push token of this install changed.
     */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
