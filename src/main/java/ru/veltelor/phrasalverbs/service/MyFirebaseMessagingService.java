/*
 * Receives Firebase Cloud Messaging pushes and turns each one that carries a notification payload
 * into a system notification. Tapping that notification opens whatever activity handles the
 * message's click action, and the message's notification_id data value is passed along as an
 * extra. When Firebase issues a new registration token, the token is handed to updateFirebaseToken
 * on the repository from RepositoryProvider.
 */
package ru.veltelor.phrasalverbs.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.domain.RepositoryProvider;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String contentName = "Phrasal Verbs";
    private static final String channelId = "phrasal_verbs";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Only messages with a notification block are shown. A message carrying data alone is
        // logged nowhere and produces no notification.
        if (remoteMessage.getNotification() != null) {
            Log.d("Robin notif", "onMessageReceived:" + remoteMessage.getNotification().getBody() + " " + remoteMessage.getData() + " " + remoteMessage.getNotification().getClickAction() + " " + remoteMessage.getNotification().getTitle());
            sendNotification(
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getNotification().getClickAction(),
                    remoteMessage.getData().get("notification_id")
            );
        }
    }

    private void sendNotification(String messageText, String clickAction, String notificationId) {
        // The click action string becomes the intent action, so the target activity is found by
        // intent filter rather than by class name.
        Intent intent = new Intent(clickAction);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Map.get returns null when the data has no notification_id entry, so the extra may be
        // null.
        intent.putExtra("notification_id", notificationId);
        Log.d("Robin notif", "Send notification: " + notificationId);

        // Request code 0 together with FLAG_ONE_SHOT means the pending intent can be used for a
        // single launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(getSmallIconForNotification())
                        .setContentTitle(contentName)
                        .setContentText(messageText)
                        .setAutoCancel(true).setChannelId(channelId)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O onward. Creating a channel with an id that already
        // exists does not duplicate it, so this can run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, contentName, NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Every notification uses the fixed id 0, so a new message replaces the one already shown
        // instead of stacking beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        RepositoryProvider
                .getInstance(getApplicationContext())
                .updateFirebaseToken(token);
    }

    private int getSmallIconForNotification() {
        // Devices at Lollipop or lower get the launcher icon, and newer devices get the dedicated
        // notification icon.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_launcher :
                R.drawable.ic_notification_icon;
    }
}
