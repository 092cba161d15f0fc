/*
 * Tests push handling and analytics. A push is delivered by starting AppFirebaseMessagingservice
 * with extras, and posted notifications are read back from the shadow NotificationManager. Token
 * tests work through the static Analytics.token. Events are checked in the log, where
 * FirebaseAnalytics writes them under its tag.
 */
package com.bridemex.drivingtest.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerProperties;
import com.bridemex.drivingtest.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PushAndAnalyticsTest extends AppTest {

    @Before
    public void noToken() {
        // Analytics.token is static and outlives a test, so it is cleared to make every test start
        // with no cached token.
        Analytics.token = null;
    }

    /**
     * Extras come as key and value pairs read two at a time; an odd count throws on the last key.
     * create then startCommand delivers the push.
     */
    private List<Notification> push(String... extras) {
        Intent intent = new Intent(app, AppFirebaseMessagingservice.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildService(AppFirebaseMessagingservice.class, intent).create().startCommand(0, 1);
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushWithTitleAndBodyPostsNotificationOpeningItsDeeplink() {
        List<Notification> posted = push("title", "Neu", "body", "Jetzt lernen", "deeplink", "drivingtest://make_test?t=mock");
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Neu", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Jetzt lernen", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent opens the push's deeplink with ACTION_VIEW.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("drivingtest://make_test?t=mock"), open.getData());
    }

    @Test
    public void pushWithoutBodyPostsNothing() {
        // A title and deeplink without a body post no notification.
        assertEquals(0, push("title", "Neu", "deeplink", "drivingtest://gopro").size());
    }

    @Test
    public void newTokenIsKeptForFetchTokenAndGivenToAppsFlyer() {
        // The new token is kept, so fetchToken answers with it, and it also becomes the AppsFlyer
        // user ID.
        Robolectric.buildService(AppFirebaseMessagingservice.class).create().get().onNewToken("tok-1");
        List<String> got = new ArrayList<>();
        Analytics.fetchToken(got::add);
        assertEquals(List.of("tok-1"), got);
        assertEquals("tok-1", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    }

    @Test
    public void logEventGoesToFirebaseAnalyticsWithParams() {
        Bundle params = new Bundle();
        params.putBoolean("purchased", false);
        Analytics.logEventWithParams("dl_cancel_purchase", params);
        // An event with a null name is not logged, so only one entry appears, written as the name
        // followed by key=value pairs.
        Analytics.logEventWithParams(null, params);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(1, logs.size());
        assertEquals("dl_cancel_purchase purchased=false", logs.get(0).msg);
    }

    @Test
    public void tokenIsFetchedOnceThenAnsweredFromCache() {
        List<String> got = new ArrayList<>();
        // The first fetch answers only once the main looper runs its queued work; the second
        // answers at once from the cached value, which equals Analytics.token.
        Analytics.fetchToken(got::add);
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        Analytics.fetchToken(got::add);
        assertEquals(2, got.size());
        assertEquals(got.get(0), got.get(1));
        assertEquals(got.get(0), Analytics.token);
    }
}
