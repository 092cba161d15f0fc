/*
 * Robolectric tests that drive the search, statistics, settings and more-apps screens through
 * their views, then check the intents those screens start, the dialogs they show and the database
 * rows they change. Three helpers do the setup. answerQuestionOneRightly gives the question with
 * ID 1 a recorded correct answer. search runs a query and waits for its progress dialog.
 * clickPreference fires a settings entry and returns the newest dialog. AppConfig.questions and
 * the QuizRepository database are shared static state that the screens read and the tests inspect.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridemex.drivingtest.ui.AppProgressBar;
import com.iterationmobile.ifahrschuleatfree.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.quiz.Answer;
import app.quiz.Database;
import app.quiz.Question;
import app.quiz.QuizRepository;
import app.quiz2.GraphStatsFragment;
import app.quiz2.StatsFragment;

public class ScreensTest extends AppTest {

    /**
     * Reads the question with ID 1 from the query result into a list, answers it fully right and
     * records that answer, so the statistics and reset screens have data to show.
     */
    private static Question answerQuestionOneRightly() {
        ArrayList list = new ArrayList();
        Database db = QuizRepository.openDatabase();
        db.runQuery("SELECT * FROM Questions WHERE ID_Pregunta = 1");
        QuizRepository.readQuestions(db, list);
        Question question = (Question) list.get(0);
        // Each answer's selected flag copies its correct flag, so the answer has no wrong pick and
        // no missing right one.
        for (Object answer : question.answers) {
            ((Answer) answer).selected = ((Answer) answer).correct;
        }
        QuizRepository.recordAnswer(question);
        return question;
    }

    /**
     * topic and filter are positions in the two spinners, not IDs.
     */
    private static void search(SearchActivity activity, int topic, int filter) throws InterruptedException {
        ((Spinner) activity.findViewById(R.id.topic_spinner)).setSelection(topic);
        ((Spinner) activity.findViewById(R.id.filter_spinner)).setSelection(filter);
        activity.findViewById(R.id.btSearchQ).performClick();
        // Bounded wait of up to 200 rounds of 10 ms, about 2 seconds, that stops once the progress
        // dialog is gone; if the dialog is still showing after that, the method returns anyway and
        // the caller's assertions see the screen as it is.
        for (int i = 0; i < 200 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(10);
            // Sleeping alone does not run tasks queued on the paused main looper; idling runs
            // them, so UI updates posted there take effect between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static AlertDialog clickPreference(SettingsActivity.SettingsFragment fragment, String key) {
        // Calls the fragment's click handler directly and idles so the resulting dialog or
        // activity start is processed; the dialog returned can be one left over from an earlier
        // click if this entry shows none.
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), fragment.findPreference(key));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void searchListsTheTopicsQuestionsAndOpensOneForReview() throws Exception {
        start(MainActivity.class, new Intent()).findViewById(R.id.Bt_Search).performClick();
        SearchActivity search = startNext(SearchActivity.class);

        // In this data, topic 0 with filter 1 finds nothing, so the no-results dialog is expected.
        search(search, 0, 1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_search_results), shadowOf(alert).getMessage().toString());

        // Topic 2 with filter 0 finds 11 questions, and the count label comes from the plural
        // resource with quantity 11.
        search(search, 2, 0);
        ListView list = search.findViewById(R.id.QuestResults);
        assertEquals(11, list.getCount());
        assertEquals(app.getResources().getQuantityString(R.plurals.result_question, 11, 11),
                ((TextView) search.findViewById(R.id.search_result_text)).getText().toString());
        // Tapping row 1 opens TestActivity in Mode 0 on question 1 with the ReviewFromSearch flag;
        // assertSame shows the screen hands its results list to AppConfig.questions as the same
        // object.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent review = nextStarted(TestActivity.class);
        assertEquals(0, review.getIntExtra("Mode", -1));
        assertEquals(1, review.getIntExtra("Question", -1));
        assertTrue(review.getBooleanExtra("ReviewFromSearch", false));
        assertSame(search.results, AppConfig.questions);
    }

    @Test
    public void statisticsShowTheTestsOfThePermitAndTheScoreOfEachTopic() {
        // Four tests are stored, two under "*" and two under "B". The asserted 2 taken and 1
        // passed fit only the "B" pair (85 passed, 40 failed), not the "*" pair, which would give
        // 2 passed.
        answerQuestionOneRightly();
        QuizRepository.saveStats("*", 90, true);
        QuizRepository.saveStats("B", 85, true);
        QuizRepository.saveStats("*", 85, true);
        QuizRepository.saveStats("B", 40, false);

        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, new Intent()).setup().get();
        // Idling lets the fragments attach and fill their views before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View byTest = null;
        View byTopic = null;
        // The fragments are told apart by type; if either is absent, its view stays null and the
        // lookups below throw.
        for (Fragment fragment : stats.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GraphStatsFragment) byTest = fragment.getView();
            if (fragment instanceof StatsFragment) byTopic = fragment.getView();
        }
        assertEquals("2", ((TextView) byTest.findViewById(R.id.lbl_test_taken)).getText().toString());
        assertEquals("1", ((TextView) byTest.findViewById(R.id.lbl_test_passed)).getText().toString());
        assertEquals("50.0%", ((TextView) byTest.findViewById(R.id.lbl_percent_passed)).getText().toString());

        ListView topics = byTopic.findViewById(R.id.listaStats);
        assertEquals(3, topics.getCount());
        View first = topics.getChildAt(0);
        assertEquals("Vorfahrt", ((TextView) first.findViewById(R.id.statsTitle)).getText().toString());
        // 1 right out of 11 in the first topic is 9.09%, shown as 9; the third topic has no right
        // answers and shows 0.
        assertEquals(9, ((AppProgressBar) first.findViewById(R.id.stats_progress)).getProgress());  // 1 of 11 right
        assertEquals(0, ((AppProgressBar) topics.getChildAt(2).findViewById(R.id.stats_progress)).getProgress());
    }

    @Test
    public void settingsOpenHelpResetScoresShowAboutAndChoosePermit() {
        answerQuestionOneRightly();
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        // The settings fragment is a framework fragment placed in android.R.id.content, so it is
        // found through getFragmentManager, not the support manager.
        SettingsActivity.SettingsFragment fragment =
                (SettingsActivity.SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

        clickPreference(fragment, "pref_key_instructions");
        assertEquals("file:///android_asset/doc/help.html", nextStarted(VisorActivity.class).getStringExtra("url"));

        // Confirms the reset dialog and idles so the reset runs; question 1's attempt count,
        // nonzero after the setup answer, must then read 0.
        clickPreference(fragment, "pref_key_reset_scores").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Database db = QuizRepository.openDatabase();
        db.runQuery("SELECT N_Intentos FROM Questions WHERE ID_Pregunta = 1");
        // getInt(0) reads the first column of the row the query produced.
        assertEquals(0, db.getInt(0));

        AlertDialog about = clickPreference(fragment, "pref_key_about");
        assertEquals(app.getString(R.string.about_text), shadowOf(about).getMessage().toString());

        clickPreference(fragment, "pref_key_select_permission");
        nextStarted(LicenseSettingsActivity.class);
    }

    @Test
    public void moreAppsOpensTheStorePageOfTheTappedApp() {
        MoreAppsActivity more = start(MoreAppsActivity.class, new Intent());
        ListView list = more.findViewById(R.id.AppList);
        String[] names = app.getResources().getStringArray(R.array.more_app_names);
        // One list row per name in more_app_names, in the same order.
        assertEquals(names.length, list.getCount());
        assertEquals(names[1], ((TextView) list.getChildAt(1).findViewById(R.id.titleTopic)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        // The store intent uses the package at the tapped index of more_app_packages, so that
        // array must stay aligned with more_app_names.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getResources().getStringArray(R.array.more_app_packages)[1],
                store.getDataString());
    }
}
