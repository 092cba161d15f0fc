package com.bridemex.drivingtest.firebase;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import notification.NotificationHelper;

/**
 * Servicio de Firebase Cloud Messaging que es avisado de:
 *   - mensajes
 *   - token, cuando se recibe un token nuevo del sistema FCM
 */

public class AppFirebaseMessagingservice extends FirebaseMessagingService {

    /**
     * Only messages with a notification payload that has both a title and a body are shown;
     * data-only or partial messages are dropped. All are posted with id 0, so each new one
     * replaces the previous.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification remoteNotification = remoteMessage.getNotification();
        if (remoteNotification == null
                || remoteNotification.getTitle() == null
                || remoteNotification.getBody() == null) {
            return;
        }

        // Construye la notificación

        NotificationCompat.Builder builder = NotificationHelper.createBuilder()
                .setContentTitle(remoteNotification.getTitle())
                .setContentText(remoteNotification.getBody())
                .setAutoCancel(true);

        // Verif si el JSON contiene un deeplink

        Map values = remoteMessage.getData();
        // The optional "deeplink" data value is opened as a URI with ACTION_VIEW instead of the
        // default content intent.
        String deeplink = (String) values.get("deeplink");
        if (deeplink != null) {
            // From Android 12 (S) a PendingIntent must declare its mutability; older versions get
            // no flags.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_IMMUTABLE
                    : 0;
            // Request code 0 for every message. Intent data takes part in PendingIntent matching,
            // so different URIs give separate intents.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    new Intent(Intent.ACTION_VIEW).setData(Uri.parse(deeplink)),
                    flags);
            builder.setContentIntent(pendingIntent);
        } else {
            // Si no hay deeplink en el JSON se usa el intent por defecto
            builder.setContentIntent(NotificationHelper.getContentIntent());
        }

        // Muestra la notificación

        NotificationManagerCompat.from(this).notify(0, builder.build());
    }

    /**
     * Each new FCM token is cached for Analytics.fetchToken and given to AppsFlyer as the
     * uninstall token and as the customer user ID.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Analytics.setToken(token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        AppsFlyerLib.getInstance().setCustomerUserId(token);
    }
}
