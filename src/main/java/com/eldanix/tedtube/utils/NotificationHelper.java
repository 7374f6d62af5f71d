/*
 * buildNotification prepares the channel when needed and returns a notification whose tap reopens
 * the given Intent; it does not post the notification. cancelNotification removes a posted
 * notification by id, and NOTIFICATION_ID is the id offered for this one.
 */
package com.eldanix.tedtube.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.eldanix.tedtube.ieltslistening.R;

/**
 * The "is playing" notification of background playback; a tap on it reopens the given screen.
 */
public class NotificationHelper {
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    public static Notification buildNotification(Context context, Intent intent, String title, String text) {
        // Channels exist only from Android O on. Creating a channel with an existing id does not
        // add a second one, so repeating this on every build keeps a single channel. The title
        // also becomes the channel's name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        // Single-top makes a tap reuse the screen when it is already on top, instead of stacking a
        // new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means each build updates the one pending intent
        // with the latest Intent's extras. Recent Android versions require FLAG_IMMUTABLE or its
        // mutable counterpart on pending intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_action_playback_play)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .build();
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
