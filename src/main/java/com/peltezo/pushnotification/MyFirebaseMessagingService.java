/*
 * Shows a local notification for each FCM message that carries a notification part.
 * onMessageReceived logs the sender, stores the body, and calls sendNotification with the title,
 * or the app name when the title is null. sendNotification builds a big-text notification that
 * opens NavigationActivity when tapped. On Oreo and later it also registers the channel, then
 * posts under a fixed id. A data payload is only logged.
 */
package com.peltezo.pushnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.peltezo.R;
import com.peltezo.ui.activity.NavigationActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns each incoming FCM message that has a notification part into a local notification. The
 * body reaches sendNotification through the message field rather than as a parameter.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Built from the runtime class, so a subclass would log under its own simple name.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Shared state: onMessageReceived assigns it immediately before each sendNotification call,
     * and sendNotification reads it for both the collapsed text and the expanded big text.
     */
    private String message;

    private void sendNotification(String heading) {
        final Intent intent = new Intent(this, NavigationActivity.class);
        // CLEAR_TOP makes a tap reuse a NavigationActivity already in the task by closing the
        // activities above it, rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT means this pending intent can be sent only once.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        bigTextStyle.setBigContentTitle(heading);
        // The summary line reads "By  " followed by the app name; the two spaces are part of the
        // literal.
        bigTextStyle.setSummaryText("By  " + getResources().getString(R.string.app_name));

        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_round);

        // The same resource id names the builder's channel and the channel created below, so the
        // two always match.
        String channelId = getResources().getString(R.string.default_notification_message_id);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(heading)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setLargeIcon(largeIcon)
                .setStyle(bigTextStyle);

        // From Lollipop on, the small icon is the transparent drawable tinted with the primary
        // colour; older versions fall back to the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_transparent);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        } else
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created again on every notification with this fixed display name, and
            // it must exist before notify is called on Oreo and later.
            String channelName = "fcm_default_channel";
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }
        // Every notification is posted with id 0, so a new message replaces the previous one
        // instead of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // A data-only message has no notification part, so nothing is posted for it.
        if (remoteMessage.getNotification() != null) {
        Log.d(TAG, "Title: " + remoteMessage.getNotification().getTitle());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());

        this.message = remoteMessage.getNotification().getBody();
        // A missing title falls back to the app name, so the heading is never null.
        if(remoteMessage.getNotification().getTitle() != null){
            sendNotification(remoteMessage.getNotification().getTitle());
        } else {
            sendNotification(getResources().getString(R.string.app_name));
        }
        }
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

    }
}
