/*
 * Schedules local reminder notifications through AlarmManager and records them in shared
 * preferences so they can be cancelled or rebuilt later. scheduleReminders cancels every recorded
 * alarm first. If reminders are enabled, it then schedules one random message from the first list
 * and every message of the second list, shuffled, on later days. Each alarm is stored as a
 * pipe-separated string in a numbered slot, mirrored by the static storedAlarms cache, and ids
 * come from a persisted counter. After a reboot, onReceive replays the stored strings without
 * recording them again, and AlarmReceiver shows the alarms when they fire.
 */
package com.bridemex.drivingtest.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.iterationmobile.ifahrschuleatfree.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import app.quiz2.AdConfig;

public class Notifications extends BroadcastReceiver {

    /**
     * Pool for the single near-term reminder; scheduleRandomMessage picks one entry at random.
     */
    static final String[] readyMessages = {
            "\ud83d\udcdd\ud83d\udcaaBist du bereit f\u00fcr eine Testpr\u00fcfung?", //0
            "Du kannst dir ein Pr\u00fcfungsthema aussuchen. Es dauert nur ein paar Minuten \u23f3\ud83d\ude00", //1
            "F\u00fchlst du dich sicher f\u00fcr die Pr\u00fcfung?\ud83c\udfc5 Schau dir mal deine Statistik an \ud83d\udcc8\ud83d\udcca", //2
            "Jetzt ist vielleicht ein guter Zeitpunkt f\u00fcr einen Test \ud83d\udd51\ud83d\udcdd", //3
            "Nutze deine Leerlaufzeiten \u2620\ufe0f und mache einen Test \u2611\ufe0f", //4
            "Gehe die schwierigsten Fragen noch einmal durch \ud83d\udc40\u274c", //5
            "Verbessere deinen Schnitt und mache jetzt noch einen Test \ud83d\udcc8\ud83d\ude45\u200d", //6
            "\u26a0\ufe0f\u00a1Na los! Du schaust doch auf dein Handy. H\u00f6r auf zu spielen\ud83d\udd79\ud83d\udc7e und... lerne!\ud83d\udcda", //7
            "\ud83d\ude0e\ud83c\udfd6\ud83d\ude97\ud83c\udfcd\ud83d\ude9b\ud83d\ude8cIch sehe dich schon mit dem Auto in den S\u00fcden fahren. Kannst du dir das vorstellen? Lass uns einen Test machen \ud83d\udc4d", //8
            "Dein Freund hat schon ein Auto \ud83d\ude2c\ud83d\ude98. Wann bekommst du dein erstes?\ud83d\ude29\ud83d\udef4Lass uns lernen!", //9
            "\ud83d\udeaa\ud83d\ude00Klopf, klopf! Ist jemand da? Wir machen jetzt einen Test \ud83d\udcdd", //10
            "Zeit, den F\u00fchrerschein zu machen! \ud83d\udee3\ud83d\ude97 Machen wir eine Testpr\u00fcfung?", //11
    };

    /**
     * Each entry is scheduled once per scheduleReminders call, shuffled, at growing day offsets.
     */
    static final String[] idleMessages = {
            "\u26a0\ufe0f Die App staubt vor sich hin... \ud83d\udca4\ud83d\udca4\ud83d\udca4 Sei nicht faul und setz dich ans Lernen\u200d\u200d\ud83d\udc69\u200d\ud83d\udcbb\ud83d\udc68\u200d\ud83d\udcbb!", //0
            "Du hast die App schon lange nicht mehr ge\u00f6ffnet \ud83d\ude15. Willst du ein bestimmtes Thema \u00fcben?\ud83d\ude80\ud83d\udcdd", //1
            "Willst du nun bestehen oder nicht\ud83e\udd14? Mit etwas Ausdauer wirst du schnell zu Ergebnissen kommen.\ud83c\udfc5\ud83d\ude97", //2
    };

    /**
     * Serialises an alarm as id|time|frequency|message|title, the field order restoreAlarm parses;
     * e.g. id 3, time 5000, frequency 0, "Hi", "App" gives "3|5000|0|Hi|App". Text and title must
     * not contain '|', since restoreAlarm splits on it.
     */
    private static String encodeAlarm(int id, long time, long frequency, String message, String title) {
        return String.valueOf(id) + "|" +
                (time) + "|" +
                (frequency) + "|" +
                (message) + "|" +
                (title);
    }

    /**
     * Key for a list position, not an alarm id: slots run from ALARM_0 to ALARM_{count-1}.
     */
    private static String alarmKey(int id) {
        return "ALARM_" + id;
    }

    public static boolean isEnabled() {
        return AdConfig.isLocalNotifyEnabled();
    }

    // ALARMAS
    // ----------------------------------------------------------------------------------------------

    private static void cancelAlarm(Context context, int id) {

        // Rebuilds an intent matching the one setAlarm scheduled. PendingIntent matching ignores
        // extras, so the same action, component and request code (the alarm id) are enough to find
        // and cancel it.
        Intent intent = new Intent(AlarmReceiver.ACTION_DISPLAY_NOTIFICATION);
        intent.setClass(context, AlarmReceiver.class);

        // From API level S on, every PendingIntent needs a mutability flag.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE
                : 0;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, flags);

        AlarmManager alarmManager = getAlarmManager(context);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Process-wide cache of encoded alarm strings in slot order, so list index i matches key
     * ALARM_i; null until loadAlarms runs.
     */
    private static ArrayList storedAlarms;
    /**
     * Next id to hand out; 0 means it has not yet been read from preferences.
     */
    private static int nextAlarmId;

    private static void loadAlarms(Context context) {
        // Loads only once per process; after that, setAlarm and cancelAllAlarms keep the list in
        // step with the preferences.
        if (storedAlarms == null) {
            storedAlarms = new ArrayList();
            SharedPreferences prefs = getPreferences(context);
            // Keeps the current value when no counter is stored.
            nextAlarmId = prefs.getInt(AlarmReceiver.NEXT_ALARM_ID, nextAlarmId);
            int size = prefs.getInt(AlarmReceiver.ALARM_COUNT, 0);
            for (int i = 0; i < size; i++) {
                String key = alarmKey(i);
                String data = prefs.getString(key, null);
                storedAlarms.add(data);
            }
        }
    }

    public static void cancelAllAlarms(Context context) {
        loadAlarms(context);
        Iterator iterator = storedAlarms.iterator();
        while (iterator.hasNext()) {
            String data = (String) iterator.next();
            // Field 0 is the alarm id, which is also the PendingIntent request code.
            String[] props = data.split("\\|");
            int alarmId = Integer.parseInt(props[0]);
            cancelAlarm(context, alarmId);
        }

        storedAlarms.clear();

        SharedPreferences prefs = getPreferences(context);
        // Preferences hold the latest counter because allocateAlarmId writes it after every
        // allocation.
        nextAlarmId = prefs.getInt(AlarmReceiver.NEXT_ALARM_ID, 0); // Resetea si no lee un NEXT_ALARM_ID

        SharedPreferences.Editor editor = prefs.edit();
        // Wipes the whole alarms file, including the count and every slot, to match the now empty
        // cache. The cache stays non-null, so loadAlarms will not reload.
        editor.clear();

        if (nextAlarmId != 0) {
            // Si hay un Alarm ID almacenado, lo guarda nuevamente para
            // evitar que puedan asignarse duplicados.
            editor.putInt(AlarmReceiver.NEXT_ALARM_ID, nextAlarmId);
        }

        editor.apply();
    }

    private static void setAlarm(Context context, int alarmId, Date date, long frequency, String text, String title, boolean storeAlarms) {
        // storedAlarms must reflect the saved slots before its size is used as the next slot
        // index.
        loadAlarms(context);
        // Configura y programa una nueva alarma

        Intent intent = new Intent(AlarmReceiver.ACTION_DISPLAY_NOTIFICATION);
        intent.setClass(context, AlarmReceiver.class);
        intent.putExtra(AlarmReceiver.NOTIFICATION_TEXT, text);
        intent.putExtra(AlarmReceiver.NOTIFICATION_TITLE, title);

        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE
                : 0;
        // The alarm id is the request code, so each id gets its own PendingIntent instead of
        // replacing another alarm's.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, flags);

        AlarmManager mgr = getAlarmManager(context);
        // A non-zero frequency is the repeat interval in milliseconds, delivered inexactly, and 0
        // schedules a single shot. RTC_WAKEUP uses wall-clock time and wakes the device.
        if (frequency != 0) {
            mgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), frequency, pendingIntent);
        } else {
            mgr.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
        }

        // Boot restores pass false because those alarms already sit in the stored slots.
        if (storeAlarms) {
            // Almacena los datos de la alarma para poder restaurarlos si el teléfono se reinicia
            // Los datos de la alarma se almacenan en un String con los campos separados por "|".
            String data = encodeAlarm(alarmId, date.getTime(), frequency, text, title);
            SharedPreferences prefs = getPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            // Appends at the next slot: with two stored alarms this writes ALARM_2 and sets the
            // count to 3.
            editor.putInt(AlarmReceiver.ALARM_COUNT, storedAlarms.size() + 1);
            String key = alarmKey(storedAlarms.size());
            editor.putString(key, data);
            editor.apply();
            storedAlarms.add(data);
        }
    }

    private static void restoreAlarm(Context context, String data, boolean storeAlarm) {
        // Reads the fields in the order encodeAlarm writes them; a restored time already in the
        // past makes AlarmManager fire right away.
        String[] props = data.split("\\|");
        int alarmId = Integer.parseInt(props[0]);
        Date date = new Date(Long.parseLong(props[1]));
        long frequency = Long.parseLong(props[2]);
        String text = props[3];
        String title = props[4];
        setAlarm(context, alarmId, date, frequency, text, title, storeAlarm);
    }

    /**
     * Takes a fresh id and records the alarm, so cancelAllAlarms can cancel it and a reboot
     * replays it.
     */
    public static void scheduleAlarm(Context context, Date date, long frequency, String text, String title) {
        //Asigna el nuevo Alarm ID
        int alarmId = allocateAlarmId(context);
        setAlarm(context, alarmId, date, frequency, text, title, true);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    // Preferencias
    //-----------------------------------------------------------------------------------------------

    private static int allocateAlarmId(Context context) {
        // Genera el siguiente ID de alarma. Leyendo en caso de ser nulo por única vez
        // por las preferencias. Los escribe siempre que se modifican.
        if (nextAlarmId == 0) {
            SharedPreferences prefs = getPreferences(context);
            // Defaults to 1 when no counter is stored, and a stored 0 is also raised to 1.
            nextAlarmId = prefs.getInt(AlarmReceiver.NEXT_ALARM_ID, 1);
            if (nextAlarmId == 0) {
                // Inicia en 1 para evitar repetir el 0 por error.
                nextAlarmId = 1;
            }
        }
        // Returns the current value and persists the next: with 5 stored, this returns 5 and
        // writes 6.
        int newAlarmId = nextAlarmId++;
        getPreferences(context).edit().putInt(AlarmReceiver.NEXT_ALARM_ID, nextAlarmId).apply();
        return newAlarmId;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(AlarmReceiver.ALARMS_PREFS, Context.MODE_PRIVATE);
    }


    /**
     * -1 tells scheduleMessage to choose the message index at random.
     */
    private static void scheduleRandomMessage(Context context, int afterDays, String[] messages) {
        scheduleMessage(context, afterDays, messages, -1);
    }

    private static void scheduleMessage(Context context, int afterDays, String[] messages, int index) {
        if (index == -1) {
            // Math.random() lies in [0,1), so the index falls in 0..length-1; e.g. 0.99 with 12
            // messages gives 11.
            index = (int) (Math.random() * messages.length);
        }
        //Ejecutar en afterDays días desde ahora
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, afterDays);
        // Sets the configured hour with minutes and seconds zeroed; e.g. afterDays 2 and hour 19
        // gives 19:00:00 two days from today. Milliseconds keep their current value.
        setTime(c, AdConfig.getNotifyTime(), 0, 0);
        // Frequency 0 makes every reminder one-shot, and the app name serves as the title.
        scheduleAlarm(context, c.getTime(), 0, messages[index], context.getString(R.string.app_name));
    }

    /**
     * Cancelling first keeps repeated calls from stacking duplicate alarms; when reminders are
     * disabled, the call only clears existing ones.
     */
    public static void scheduleReminders(Context context) {
        // Cancela todas las alarmas anteriores
        // Programa nuevas alarmas solo si las notificaciones están habilitadas
        cancelAllAlarms(context);

        if (isEnabled()) {
            scheduleRandomMessage(context, AdConfig.getOrdinaryNotifyFrequency(), readyMessages);

            String[] shuffledIdleMessages = shuffle(idleMessages);
            for (int i = 0; i < idleMessages.length; i++) {
                // Spaces the idle reminders by the large frequency: with a value of 7 and three
                // messages they land on days 7, 14 and 21.
                scheduleMessage(context, (i + 1) * AdConfig.getLargeNotifyFrequency(), shuffledIdleMessages, i);
            }
        }
    }

    private static void setTime(Calendar c,  int hour, int minute, int second) {
        // HOUR_OF_DAY takes a 24-hour value from 0 to 23.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
    }

    /**
     * Genera una nueva lista a partir de otra lista con los mismos datos pero alterando
     * el orden.
     * @param p la lista base
     * @return la lista reordenada
     */
    private static String[] shuffle(String[] p) {
        // Works on a copy, so the input array keeps its order.
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(p));
        String[] result = new String[p.length];
        for (int i = 0; i < result.length; i++) {
            // Picks from the remaining elements and removes the chosen one, so each element
            // appears exactly once; e.g. [a,b,c] may become [c,a,b].
            int index = (int) (Math.random() * list.size());
            result[i] = list.get(index);
            list.remove(index);
        }
        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only the boot broadcast is handled here, since alarms set with AlarmManager do not
        // survive a reboot.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            //Reprograma los mensajes
            loadAlarms(context);
            Iterator iterator = storedAlarms.iterator();
            while (iterator.hasNext()) {
                String data = (String) iterator.next();
                // The cache is null in the fresh process, so loadAlarms reads the slots first.
                // Restoring with storeAlarm false keeps the original ids and adds no duplicate
                // slots.
                restoreAlarm(context, data, false);
            }
        }
    }
}
