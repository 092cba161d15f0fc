package com.bridemex.drivingtest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.quiz.QuizRepository;
import app.quiz2.AdConfig;
import app.quiz2.AdPolicy;

/**
 * Base of the tests: a fresh app per test (the app keeps its state in statics, which Robolectric
 * doesn't reset), the permit B chosen and the remote-config defaults loaded, as after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void freshApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The old database is closed before its reference is dropped, so the next open starts over
        // and no handle stays open across tests.
        if (QuizRepository.currentDatabase != null) {
            QuizRepository.currentDatabase.close();
        }
        QuizRepository.currentDatabase = null;
        // Private statics are cleared by reflection; these names must match the fields or every
        // test fails in setup.
        setStatic(AdPolicy.class, "instance", null);
        setStatic(com.bridemex.drivingtest.notifications.Notifications.class, "storedAlarms", null);
        setStatic(com.bridemex.drivingtest.notifications.Notifications.class, "nextAlarmId", 0);
        AppConfig.questions = null;
        // Every test starts in the free version with permit B, which the category and permit
        // counts in the tests rely on.
        AppConfig.setProPurchased(false);
        AppConfig.permission = "B";
        AdPolicy.getInstance(app).setSelectPermission("B");
        AdConfig.initRemoteConfig();
    }

    /**
     * Sets a static field by name, private ones included.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The intent that the app started last; fails unless it goes to the given activity. */
    protected Intent nextStarted(Class<? extends Activity> type) {
        // Taking the intent removes it from the recorded starts; if nothing was started it is null
        // and the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the app asked for last, as the system would. */
    protected <T extends Activity> T startNext(Class<T> type) {
        return start(type, nextStarted(type));
    }
}
