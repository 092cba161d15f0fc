/*
 * ArrayAdapter that ignores its own item array: setQuestions keeps an external list and its size,
 * and getCount and getView read those, binding each Question into a QuestionRowView.
 */
package app.quiz2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.iterationmobile.ifahrschuleatfree.R;

import java.util.ArrayList;

import app.quiz.Question;
import views.QuestionRowView;

public class QuestionListAdapter extends ArrayAdapter {
    Context context;
    private int questionCount;
    ArrayList questions;
    
    public QuestionListAdapter(Activity activity) {
        super(activity, R.layout.row_question);
        context = activity;
    }
    
    public void setQuestions(ArrayList arrayList) {
        questions = arrayList;
        if (arrayList != null) {
            // The size is captured here, so items added to the list later stay hidden until
            // setQuestions is called again.
            questionCount = arrayList.size();
        } else {
            questionCount = 0;
        }
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return questionCount;
    }
    
    @Override
    public View getView(int pos, View row, ViewGroup parent) {
        QuestionRowView questionRowView;
        
        if (row == null){
            questionRowView = new QuestionRowView(context);
        } else {
            // Recycled rows are assumed to be QuestionRowViews created by this method.
            questionRowView = (QuestionRowView)row;
        }
        questionRowView.bind((Question)questions.get(pos), 0);	
        return questionRowView;
    }

}
