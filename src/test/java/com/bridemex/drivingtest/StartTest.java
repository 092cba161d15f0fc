/*
 * Tests how the app starts. Launcher and deep-link intents go through SplashActivity, and the
 * intent it starts for MainActivity is then used to open MainActivity. The tests check the free
 * status, the test modes set from deep links, the chosen permit kept across restarts, and the
 * notification banner. State passes between steps through static fields on AppConfig and AdPolicy
 * and through the QuizRepository database.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import com.iterationmobile.ifahrschuleatfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.quiz.Question;
import app.quiz.QuizRepository;
import app.quiz2.AdPolicy;

public class StartTest extends AppTest {

    /**
     * Runs the splash on the given intent and returns the intent it started for MainActivity, so
     * extras taken from a deep link can be checked.
     */
    private Intent throughSplash(Intent intent) {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return nextStarted(MainActivity.class);
    }

    private Intent deepLink(String uri) {
        return throughSplash(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void launcherOpensTheMainMenuAsFreeVersion() {
        // Pro is marked purchased before launch, yet after it the status reads 0 and the
        // full-version button is visible; with no permit chosen, the menu labels "Klasse B".
        AppConfig.setProPurchased(true);
        MainActivity main = start(MainActivity.class,
                throughSplash(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        assertEquals(0, AppConfig.getProStatus());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Bt_Fullversion).getVisibility());
        assertEquals("Klasse B", ((Button) main.findViewById(R.id.Bt_SelectPermission)).getText().toString());
    }

    @Test
    public void deepLinkToMostFailedPractisesTheMistakesFirst() {
        ArrayList found = new ArrayList();
        // Fetches one question of permit B+ and records it with the selections it was loaded with;
        // the test then expects it to head the most-failed list.
        QuizRepository.loadQuestions("B+", null, null, 1, 1, found, 0);
        Question failed = (Question) found.get(0);
        QuizRepository.recordAnswer(failed);

        Intent intent = deepLink("drivingtest://make_test?t=most_failed&nq=5");
        start(MainActivity.class, intent);
        Intent test = nextStarted(TestActivity.class);
        // A most_failed link with nq=5 starts Mode 2 with MostFailedMode 1 and five questions, the
        // recorded one first.
        assertEquals(2, test.getIntExtra("Mode", -1));
        assertEquals(1, test.getIntExtra("MostFailedMode", -1));
        assertEquals(5, AppConfig.questions.size());
        assertEquals(failed.id, ((Question) AppConfig.questions.get(0)).id);
        // recreate checks that mostFailedMode survives the activity being rebuilt.
        assertEquals(1, Robolectric.buildActivity(TestActivity.class, test).setup().recreate().get().mostFailedMode);

        AppConfig.permission = "B+";
        // Loading mistakes directly for B+ gives the same first question as the deep link.
        QuizRepository.loadMistakes(5);
        assertEquals(failed.id, ((Question) AppConfig.questions.get(0)).id);
    }

    @Test
    public void deepLinksOpenTopicsMockAndIgnoreABadCount() {
        start(MainActivity.class, deepLink("drivingtest://make_test?t=categories"));
        nextStarted(CategoriesActivity.class);
        start(MainActivity.class, deepLink("drivingtest://make_test?t=mock"));
        assertEquals(1, nextStarted(TestActivity.class).getIntExtra("Mode", -1));

        Intent intent = deepLink("drivingtest://make_test?t=most_failed&nq=viele");
        // A count that is not a number adds no num_questions extra, and the test still gets a
        // non-empty question list.
        assertNull(intent.getExtras().get("num_questions"));
        start(MainActivity.class, intent);
        nextStarted(TestActivity.class);
        assertFalse(AppConfig.questions.isEmpty());
    }

    @Test
    public void chosenPermitIsKeptAndLabelsTheMenu() throws Exception {
        // With the stored permit cleared, MainActivity opens the permit chooser; its two entries
        // are tapped by position, and position 1 sets "A" and finishes the chooser.
        AdPolicy.getInstance(app).setSelectPermission(null);
        start(MainActivity.class, new Intent(app, MainActivity.class));
        LicenseSettingsActivity choose = startNext(LicenseSettingsActivity.class);
        ListView permits = choose.findViewById(R.id.permitList);
        assertEquals(2, permits.getCount());
        permits.performItemClick(null, 1, 1);
        assertTrue(choose.isFinishing());
        assertEquals("A", AppConfig.permission);

        // Clearing the AdPolicy singleton and AppConfig.permission makes MainActivity read the
        // permit again from storage; it reads "A", labels the menu with it and opens no chooser.
        setStatic(AdPolicy.class, "instance", null);
        AppConfig.permission = null;
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals("A", AppConfig.permission);
        assertEquals("Klasse A", ((Button) main.findViewById(R.id.Bt_SelectPermission)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationBannerShowsUntilPermissionIsGranted() {
        // The banner shows while POST_NOTIFICATIONS is not granted, and its button opens the app's
        // notification settings; after the grant, the pause and resume hide it, so the check runs
        // on resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ctLyNotifications).getVisibility());
        main.findViewById(R.id.btnActivate).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.ctLyNotifications).getVisibility());
    }
}
