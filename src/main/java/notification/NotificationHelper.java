package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bridemex.drivingtest.DrivingApp;
import com.bridemex.drivingtest.SplashActivity;
import com.iterationmobile.ifahrschuleatfree.R;

/**
 * Builders for the app's notifications (reminders and push messages).
 */
public abstract class NotificationHelper {

    private static final String CHANNEL_ID = "reminders";
    /**
     * Lasts for the process only; creating a channel with an existing id again does not add a
     * second one.
     */
    private static boolean channelCreated;

    /**
     * A builder on the reminders channel with the small icon set. The channel is created on first
     * use (API 26+).
     */
    public static NotificationCompat.Builder createBuilder() {
        Context context = DrivingApp.getInstance();
        // Channels exist only from API 26; older versions ignore the channel id on the builder.
        if (Build.VERSION.SDK_INT >= 26 && !channelCreated) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel),
                    NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            channelCreated = true;
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification);
    }

    /**
     * Opens the app at its splash screen.
     */
    public static PendingIntent getContentIntent() {
        Context context = DrivingApp.getInstance();
        Intent intent = new Intent(context, SplashActivity.class);
        // FLAG_IMMUTABLE exists from API 23 and is required from API 31; older versions pass no
        // flags.
        int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        // With request code 0 and an equal intent, each call gives the same PendingIntent.
        return PendingIntent.getActivity(context, 0, intent, flags);
    }
}
