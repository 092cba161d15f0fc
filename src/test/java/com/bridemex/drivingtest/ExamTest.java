/*
 * Drives whole exam flows through the activities under Robolectric. It covers a mock exam from the
 * main screen to its saved result, the mock timer across a restore, follow-ups skipped after a
 * wrong answer, practice by topic with a review of flagged questions, the answer list and its side
 * screens, and the result screen's filters, exit and restart. Questions for permit B are picked by
 * id and set in AppConfig.questions before TestActivity starts with the Mode and Question extras
 * from testIntent. answer clicks list rows by correctness and next presses the next button.
 * startNext builds whichever activity the app asked for last.
 */
package com.bridemex.drivingtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iterationmobile.ifahrschuleatfree.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.quiz.Answer;
import app.quiz.Question;
import app.quiz.QuizRepository;

public class ExamTest extends AppTest {

    /**
     * Returns the questions in the order the ids are given, not in database order, so questions(3,
     * 1) gives 3 before 1. Ids that aren't found are left out.
     */
    private static ArrayList questions(Integer... ids) {
        ArrayList all = new ArrayList();
        QuizRepository.loadQuestions("B", null, null, 0, 0, all, 0);
        ArrayList picked = new ArrayList();
        for (int id : ids) {
            for (Object q : all) {
                if (((Question) q).id == id) picked.add(q);
            }
        }
        return picked;
    }

    /**
     * In these tests mode 1 runs the mock exam and mode 2 practice; Question 0 starts at the first
     * question.
     */
    private static Intent testIntent(int mode) {
        Intent intent = new Intent();
        intent.putExtra("Mode", mode);
        intent.putExtra("Question", 0);
        return intent;
    }

    /**
     * Clicks each answer whose correct flag equals right. The list position is the answer index
     * plus one.
     */
    private void answer(TestActivity test, boolean right) {
        Question q = test.questions.get(test.questionIndex);
        ListView list = test.findViewById(R.id.listQuestions);
        for (int i = 0; i < q.answers.size(); i++) {
            if (((Answer) q.answers.get(i)).correct == right) list.performItemClick(null, i + 1, i + 1);
        }
    }

    private static void next(TestActivity test) {
        test.findViewById(R.id.NextQuestion).performClick();
    }

    @Test
    public void mockExamIsScoredPerPartAndSaved() {
        // With promotion on, the mock button first shows the full-version offer. Its negative
        // button declines the offer, and the test activity then starts.
        MainActivity.setShowPromotion(app, true);
        start(MainActivity.class, new Intent(app, MainActivity.class)).findViewById(R.id.Bt_Mock).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.full_version_text), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TestActivity test = startNext(TestActivity.class);
        assertEquals(app.getString(R.string.test_mock_title), test.getTitle().toString());
        // Answers every question right until TestActivity starts another activity, the result
        // screen, which ends the exam.
        while (shadowOf(app).peekNextStartedActivity() == null) {
            answer(test, true);
            next(test);
        }
        TestResultActivity result = startNext(TestResultActivity.class);
        assertEquals(app.getString(R.string.test_pass),
                ((TextView) result.findViewById(R.id.test_result_label)).getText().toString());
        LinearLayout parts = result.findViewById(R.id.result_mock_layout);
        // Children 1 and 2 hold the per-part lines, starting with GW and B.
        assertTrue(((TextView) parts.getChildAt(1)).getText().toString().startsWith("GW"));
        assertTrue(((TextView) parts.getChildAt(2)).getText().toString().startsWith("B"));
        // One passed exam is stored both under "*" and under "B".
        assertEquals(1, QuizRepository.loadStats("*").passedCount);
        assertEquals(1, QuizRepository.loadStats("B").passedCount);
    }

    @Test
    public void mockTimerResumesLessTheTimeAwayAndTellsWhenItRunsOut() {
        AppConfig.questions = questions(1, 5);
        ActivityController<TestActivity> first = Robolectric.buildActivity(TestActivity.class, testIntent(1)).setup();
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        state.putInt("m_iMinutes", 20);
        state.putInt("m_iSeconds", 0);
        // The saved state claims 20:00 left at a save time 89,500 ms ago, so the restore must
        // subtract the time spent away.
        state.putLong("savedTime", System.currentTimeMillis() - 89_500);

        TestActivity resumed = Robolectric.buildActivity(TestActivity.class, testIntent(1)).setup(state).get();
        // 20:00 less 89.5 s is 18:30; the timer's first tick comes at once.
        assertEquals("18:29", ((TextView) resumed.findViewById(R.id.TestTime)).getText().toString());

        // With one second left, two seconds of looper time let the timer run out and show the
        // time-up dialog.
        state.putInt("m_iMinutes", 0);
        state.putInt("m_iSeconds", 1);
        state.putLong("savedTime", 0);
        Robolectric.buildActivity(TestActivity.class, testIntent(1)).setup(state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.txt_time_up),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void mockExamSkipsFollowUpsAfterAWrongAnswer() {
        // addFollowUps puts 4 right after its base 3, giving 3, 4, 1.
        ArrayList chain = QuizRepository.addFollowUps(questions(3, 1));
        assertEquals(Arrays.asList(3, 4, 1), Arrays.asList(((Question) chain.get(0)).id,
                ((Question) chain.get(1)).id, ((Question) chain.get(2)).id));
        AppConfig.questions = chain;
        TestActivity test = start(TestActivity.class, testIntent(1));
        // A wrong answer to 3 skips its follow-up and jumps to index 2. In the second run a right
        // answer moves on to the follow-up at index 1.
        answer(test, false);
        next(test);
        assertEquals(2, test.questionIndex);

        // The questions are loaded again so the second run starts with new, unanswered objects.
        AppConfig.questions = QuizRepository.addFollowUps(questions(3, 1));
        test = start(TestActivity.class, testIntent(1));
        answer(test, true);
        next(test);
        assertEquals(1, test.questionIndex);
    }

    @Test
    public void practiceByTopicReviewsFlaggedQuestionsAtTheEnd() {
        // The free version lists three topics. After clicking row 1 and starting, practice mode 2
        // begins with ten questions, none from category 2.
        CategoriesActivity topics = start(CategoriesActivity.class, new Intent(app, CategoriesActivity.class));
        ListView list = topics.findViewById(R.id.categoriesList);
        assertEquals(3, list.getCount());
        list.performItemClick(null, 1, 1);
        topics.findViewById(R.id.btnStart).performClick();
        Intent intent = nextStarted(TestActivity.class);
        assertEquals(2, intent.getIntExtra("Mode", -1));
        assertEquals(10, AppConfig.questions.size());
        for (Object q : AppConfig.questions) {
            assertNotEquals(2, ((Question) q).category);
        }

        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, intent).setup();
        TestActivity test = controller.get();
        // The flag shows the off star and switches to the on star when clicked on question 0.
        ImageView flag = test.findViewById(R.id.bt_flag);
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(flag.getDrawable()).getCreatedFromResId());
        flag.performClick();
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(flag.getDrawable()).getCreatedFromResId());
        // The flag is clicked again at question 3, so after ten answers the review begins at
        // question 0 under the flagged title.
        for (int i = 0; i < 10; i++) {
            if (i == 3) test.findViewById(R.id.bt_flag).performClick();
            answer(test, true);
            next(test);
        }
        assertEquals(app.getString(R.string.test_flaged_title), test.getTitle().toString());
        assertEquals(0, test.questionIndex);
        test = controller.recreate().get();  // rotated during the review
        // The review state survives recreation: next moves from flagged question 0 to flagged
        // question 3, then to the result.
        next(test);
        assertEquals(3, test.questionIndex);
        next(test);
        TestResultActivity result = startNext(TestResultActivity.class);
        assertEquals(2, result.getIntent().getIntExtra("Mode", -1));
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_practice_layout).getVisibility());
        // A practice result shows the practice layout and adds nothing to the stored exam stats.
        assertTrue(QuizRepository.loadStats("*").entries.isEmpty());
    }

    @Test
    public void answeringSelectsAdvancesAndOpensDetails() {
        // Auto-advance is turned on so that a complete answer moves on by itself after a short
        // delay.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_auto_advance", true).commit();
        AppConfig.questions = questions(1, 2, 9, 5);
        TestActivity test = start(TestActivity.class, testIntent(2));
        ListView list = test.findViewById(R.id.listQuestions);
        Answer first = (Answer) test.questions.get(0).answers.get(0);
        // Clicking the same row twice selects and then deselects the first answer.
        list.performItemClick(null, 1, 1);
        assertTrue(first.selected);
        list.performItemClick(null, 1, 1);
        assertTrue(!first.selected);

        answer(test, true);
        // 50 ms of looper time is enough for auto-advance to reach index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, test.questionIndex);
        test.findViewById(R.id.PrevQuestion).performClick();
        assertEquals(0, test.questionIndex);
        ((LinearLayout) test.findViewById(R.id.questionSelectorLayout)).getChildAt(2).performClick();
        assertEquals(2, test.questionIndex);
        test.findViewById(R.id.bt_flag).performClick();
        assertTrue(test.questions.get(2).flagged);

        test.findViewById(R.id.bt_info).performClick();
        assertEquals(app.getString(R.string.statistics), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The video button starts the player with the question's file name. The media info
        // provider gives every source a length of 1000 ms and no preparation delay, so playback
        // can start.
        test.findViewById(R.id.bt_play_video).performClick();
        Intent play = nextStarted(VideoPlayerActivity.class);
        assertEquals("ueberholen.mp4", play.getStringExtra("VideoName"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<VideoPlayerActivity> video = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        SurfaceHolder holder = shadowOf((SurfaceView) video.get().findViewById(R.id.video_view)).getFakeSurfaceHolder();
        video.get().surfaceCreated(holder);
        video.pause().stop().restart().start().resume().get().surfaceCreated(holder);  // back from the background
        assertTrue(video.get().mediaPlayer.isPlaying());
        // Destroying the player activity must bring its media player to the END state.
        video.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(video.get().mediaPlayer).getState());
        // Back at index 1, a touch on the question image opens the zoom screen with a drawable,
        // and a click on the image finishes it.
        test.findViewById(R.id.PrevQuestion).performClick();
        long now = SystemClock.uptimeMillis();
        test.findViewById(R.id.imageQuestion).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ImageZoomActivity zoom = startNext(ImageZoomActivity.class);
        assertNotNull(((ImageView) zoom.findViewById(R.id.zoomImage)).getDrawable());
        zoom.findViewById(R.id.zoomImage).performClick();
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void resultsFilterReviewLeaveAndRestart() throws Exception {
        // Only question 1 has its correct answers selected, so the result reads 1 of 3.
        ArrayList answered = questions(1, 5, 9);
        for (Object a : ((Question) answered.get(0)).answers) {
            ((Answer) a).selected = ((Answer) a).correct;
        }
        AppConfig.questions = answered;
        Intent intent = new Intent();
        intent.putExtra("Mode", 2);
        intent.putExtra("m_Categorias", QuizRepository.loadCategories("B", false));
        intent.putExtra("m_iTestQuestions", 3);
        TestResultActivity result = start(TestResultActivity.class, intent);
        assertEquals(app.getString(R.string.result_test, 1, 3),
                ((TextView) result.findViewById(R.id.lblPracticeOK)).getText().toString());

        // Tab 0 starts selected. Tab 1 lists the two questions not answered right, and tab 2 lists
        // the one answered right.
        LinearLayout tabs = result.findViewById(R.id.tabs);
        ListView list = result.findViewById(R.id.listResult);
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(1).performClick();
        assertEquals(2, list.getCount());
        tabs.getChildAt(2).performClick();
        assertEquals(1, list.getCount());
        // Opening the listed question starts TestActivity in mode 0 at index 0.
        list.performItemClick(null, 0, 0);
        Intent review = nextStarted(TestActivity.class);
        assertEquals(0, review.getIntExtra("Mode", -1));
        assertEquals(0, review.getIntExtra("Question", -1));

        // Leaving through the menu asks for confirmation first. The positive button finishes the
        // screen and records test_finish as the last action.
        shadowOf(result).clickMenuItem(R.id.mnu_opc_exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.isFinishing());
        assertEquals("test_finish", AppConfig.lastAction);

        // The restart doesn't start at once, so the loop sleeps and idles the looper up to 100
        // times, about two seconds, until an activity start appears. A new practice run with three
        // questions is expected.
        result.findViewById(R.id.btnStartTest).performClick();
        Intent restart = null;
        for (int i = 0; i < 100 && restart == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            restart = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(2, restart.getIntExtra("Mode", -1));
        assertEquals(3, AppConfig.questions.size());
    }
}
