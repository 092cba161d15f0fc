package views;

import android.app.Activity;

import com.iterationmobile.ifahrschuleatfree.R;

import app.quiz.Question;

/**
 * Styles the test screen for a review-only question: style 1 (review) and 2 (opened from search)
 * show the review title; style 0 changes nothing.
 */
public class QuestionStyler {

    private final Activity activity;

    public QuestionStyler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The question is not read; any style other than 1 or 2 leaves the activity's title as it is.
     */
    public void applyStyle(Question question, int style) {
        if (style == 1 || style == 2) {
            activity.setTitle(R.string.test_review_title);
        }
    }
}
