/*
 * Shows a notification when a scheduled alarm broadcast arrives. onReceive reads the title, text
 * and target activity class name from the broadcast's extras and wraps an intent for that class in
 * a PendingIntent. On Android O and later it makes sure the channel exists, then posts a
 * notification that cancels itself when tapped.
 */
package com.pelrara.androidlib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/**
 * Receives the alarms that Util.notifCreate schedules and shows their notification.
 */
public class AlarmReceiver extends BroadcastReceiver
{
    /**
     * The same id is used to create the channel and to build the notification. On Android O and
     * later, a notification whose channel was never created is not shown.
     */
    static final String CHANNEL_ID = "notifications";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("text");

        // Tapping the notification opens the activity named in the "activity" extra.
        Intent openIntent = new Intent();
        openIntent.setClassName(context, intent.getStringExtra("activity"));
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and an intent naming only a component mean every notification shares one
        // PendingIntent. FLAG_UPDATE_CURRENT keeps the existing one and replaces its extras, and
        // openIntent has none.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This runs on every alarm. Creating a channel that already exists with the same values
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // The current time in milliseconds, cut to an int, gives each alarm its own id, so a new
        // notification does not replace an earlier one.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());

        Log.d(Util.LOG_TAG, "Show notif: { title:" + title + " text:" + text + " }");
    }
}
