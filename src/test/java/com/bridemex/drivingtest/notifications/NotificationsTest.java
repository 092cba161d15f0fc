/*
 * Tests the reminder alarms. Scheduled alarms are read from the shadow AlarmManager and sorted by
 * trigger time, and their stored records are read from the ALARMS_PREFS preferences. The tests
 * check the times at 18:00 on days 1, 7, 14 and 21, the notification an alarm posts, re-setting
 * after boot from the stored records, and how alarm IDs keep counting across reschedules.
 */
package com.bridemex.drivingtest.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bridemex.drivingtest.AppTest;
import com.bridemex.drivingtest.MainActivity;
import com.bridemex.drivingtest.SplashActivity;
import com.iterationmobile.ifahrschuleatfree.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationsTest extends AppTest {

    /**
     * Sorted on a copy of the shadow's list, in ascending order, so index 0 is the earliest
     * reminder.
     */
    private List<ScheduledAlarm> alarms() {
        List<ScheduledAlarm> alarms = new ArrayList<>(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms());
        alarms.sort(Comparator.comparingLong(a -> a.triggerAtTime));
        return alarms;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(AlarmReceiver.ALARMS_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Local 18:00:00 on the day that lies days after today, in whole seconds; for example, days 7
     * is a week from today at 18:00. Comparing seconds against triggerAtTime / 1000 ignores
     * milliseconds.
     */
    private static long at18(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, 18);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void startSchedulesReadyAndIdleRemindersAndStoresThem() {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(4, alarms.size());
        int[] days = {1, 7, 14, 21};
        for (int i = 0; i < 4; i++) {
            assertEquals(at18(days[i]), alarms.get(i).triggerAtTime / 1000);
            // Interval 0 means each reminder fires once and does not repeat.
            assertEquals(0, alarms.get(i).interval);
        }
        String text = shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra(AlarmReceiver.NOTIFICATION_TEXT);
        assertTrue(Arrays.asList(Notifications.readyMessages).contains(text));
        // ALARM_COUNT holds the number of stored records, one per scheduled alarm.
        assertEquals(4, prefs().getInt(AlarmReceiver.ALARM_COUNT, 0));
        assertTrue(prefs().getString("ALARM_3", "").startsWith("4|"));
    }

    @Test
    public void alarmPostsNotificationOpeningSplash() {
        Notifications.scheduleReminders(app);
        Intent intent = shadowOf(alarms().get(0).operation).getSavedIntent();
        // The receiver is called directly with the first alarm's saved intent; the notification
        // uses app_name as its title and the intent's text, and it opens SplashActivity.
        new AlarmReceiver().onReceive(app, intent);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(intent.getStringExtra(AlarmReceiver.NOTIFICATION_TEXT), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootCompletedSetsStoredAlarmsAgainWithoutStoringThemTwice() throws Exception {
        Notifications.scheduleReminders(app);
        List<ScheduledAlarm> before = alarms();
        AlarmManager manager = app.getSystemService(AlarmManager.class);
        // The alarms are cancelled and the static storedAlarms and nextAlarmId are cleared, so the
        // boot handler must rebuild everything from preferences, as after a restart.
        for (ScheduledAlarm alarm : before) {
            manager.cancel(alarm.operation);
        }
        setStatic(Notifications.class, "storedAlarms", null);
        setStatic(Notifications.class, "nextAlarmId", 0);
        // Boot sets the same four trigger times again, and ALARM_COUNT staying 4 shows the records
        // are not stored a second time.
        new Notifications().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<ScheduledAlarm> after = alarms();
        assertEquals(4, after.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(before.get(i).triggerAtTime, after.get(i).triggerAtTime);
        }
        assertEquals(4, prefs().getInt(AlarmReceiver.ALARM_COUNT, 0));
    }

    @Test
    public void schedulingAgainCancelsOldAlarmsAndKeepsCountingIds() {
        Notifications.scheduleReminders(app);
        // One scheduling leaves NEXT_ALARM_ID at 5; a second cancels the old four and takes new
        // IDs, so the counter reaches 9 and every remaining request code is at least 5.
        assertEquals(5, prefs().getInt(AlarmReceiver.NEXT_ALARM_ID, 0));
        Notifications.scheduleReminders(app);
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(4, alarms.size());
        assertEquals(9, prefs().getInt(AlarmReceiver.NEXT_ALARM_ID, 0));
        assertEquals(4, prefs().getInt(AlarmReceiver.ALARM_COUNT, 0));
        for (ScheduledAlarm alarm : alarms) {
            assertTrue(shadowOf(alarm.operation).getRequestCode() >= 5);
        }
    }
}
