package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iterationmobile.ifahrschuleatfree.R;

import app.quiz.Question;

/**
 * A list row showing a question's statement. In results (style 2) the background tells whether
 * the question was answered right or wrong.
 */
public class QuestionRowView extends LinearLayout {

    private final TextView statement;

    public QuestionRowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.row_question, this, true);
        statement = (TextView) findViewById(R.id.rowStatement);
    }

    public void bind(Question q, int style) {
        statement.setText(q.statement);
        // Any style other than 2 shows no result colour.
        if (style == 2) {
            setBackgroundResource(q.fullyCorrect ? R.color.question_selector_color_right
                    : R.color.question_selector_color_wrong);
        } else {
            // Resource 0 clears the background, so a reused row loses its earlier result colour.
            setBackgroundResource(0);
        }
    }

    /**
     * Shows "number. statement".
     */
    public void bind(Question q, int style, int number) {
        bind(q, style);
        // Replaces the text that bind just set, e.g. number 3 gives "3. " followed by the
        // statement.
        statement.setText(number + ". " + q.statement);
    }
}
