/*
 * Turns an alarm broadcast into a visible notification, using the extras Notifications put on the
 * alarm intent and the base builder and tap intent from NotificationHelper; the big-text style
 * lets long texts expand.
 */
package com.bridemex.drivingtest.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import notification.NotificationHelper;

/**
 * BroadcastReceiver invocado por el sistema con la alarma programada para enviar la notificación
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Action and extra keys that Notifications uses when building alarm intents, so both sides
     * must agree on them.
     */
    static final String ACTION_DISPLAY_NOTIFICATION = "com.iterationmobile.ifahrschuleatfree.ACTION_DISPLAY_NOTIFICATION";
    static final String NOTIFICATION_TEXT = "com.iterationmobile.ifahrschuleatfree.NOTIFICATION_TEXT";
    static final String NOTIFICATION_TITLE = "com.iterationmobile.ifahrschuleatfree.NOTIFICATION_ACTION";
    static final String NOTIFICATION_ID = "com.iterationmobile.ifahrschuleatfree.NOTIFICATION_ID";
    /**
     * Keys and file name of the shared preferences where Notifications persists its alarm slots
     * and id counter.
     */
    static final String NEXT_ALARM_ID = "NEXT_ALARM_ID";
    static final String ALARM_COUNT = "ALARM_COUNT";
    static final String ALARMS_PREFS = "ALARMS";

    @Override
    public void onReceive(Context context, Intent intent) {

        String text = intent.getStringExtra(NOTIFICATION_TEXT);
        String title = intent.getStringExtra(NOTIFICATION_TITLE);
        // Falls back to 0 when the extra is absent. The title is also the notify tag, so a new
        // notification with the same title and id replaces one still on screen.
        int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);

        // Crea la notificación

        NotificationCompat.Builder builder = NotificationHelper.createBuilder()
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(NotificationHelper.getContentIntent())
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        // Muestra la notificación

        NotificationManagerCompat.from(context).notify(
                title,
                notificationId,
                builder.build());
    }
}
