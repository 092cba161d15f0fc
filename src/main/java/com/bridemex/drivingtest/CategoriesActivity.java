/*
 * Lets the user pick which of the current permit's categories to practise and how many questions
 * to take. Rows are built from the category list in the same order, so list position i always
 * means categories.get(i). Every check change copies the checked rows into Category.enabled and
 * keeps Start disabled while none is on. Start caps the chosen count at the enabled categories'
 * question total, prepares the session through QuizRepository.loadTestSession and opens
 * TestActivity with the categories and count as extras.
 */
package com.bridemex.drivingtest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.iterationmobile.ifahrschuleatfree.R;

import java.util.ArrayList;

import app.quiz.Category;
import app.quiz.QuizRepository;
import app.quiz2.SoundPlayer;

/**
 * Practice by topic: the permit's categories, each switched on or off, and a question count.
 */
public class CategoriesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ArrayList categories;
    ListView categoriesList;
    Spinner countSpinner;
    Button startButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories);
        setTitle(R.string.categories_title);

        categories = QuizRepository.loadCategories(AppConfig.permission, false);
        String[] names = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            names[i] = ((Category) categories.get(i)).name;
        }

        categoriesList = (ListView) findViewById(R.id.categoriesList);
        categoriesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        categoriesList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        // All rows start checked, so every category is enabled once updateSelection runs.
        for (int i = 0; i < categories.size(); i++) {
            categoriesList.setItemChecked(i, true);
        }
        categoriesList.setOnItemClickListener(this);

        // The spinner shows questionCounts in array order, so the selected position indexes
        // straight back into the array when Start is pressed.
        String[] counts = new String[QuizRepository.questionCounts.length];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = String.valueOf(QuizRepository.questionCounts[i]);
        }
        ArrayAdapter<String> countAdapter = new ArrayAdapter<String>(this, R.layout.app_spinner_item, counts);
        countAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
        countSpinner = (Spinner) findViewById(R.id.countSpinner);
        countSpinner.setAdapter(countAdapter);

        startButton = (Button) findViewById(R.id.btnStart);
        startButton.setOnClickListener(this::onStartClicked);
        // Must come after startButton is assigned, because updateSelection calls setEnabled on it.
        updateSelection();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The list brings back its checked rows; the categories follow them.
        updateSelection();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // In multiple-choice mode the list has already toggled the row when this runs, so the new
        // checked state is read.
        updateSelection();
    }

    /**
     * Copies the checked rows into the categories. Start needs at least one enabled category,
     * since loadTestSession only hands out questions to enabled ones.
     */
    private void updateSelection() {
        boolean anyEnabled = false;
        for (int i = 0; i < categories.size(); i++) {
            Category category = (Category) categories.get(i);
            // Overwritten from the row on every call, so the checked rows are the only source of
            // the flags.
            category.enabled = categoriesList.isItemChecked(i);
            if (category.enabled) {
                anyEnabled = true;
            }
        }
        startButton.setEnabled(anyEnabled);
    }

    private void onStartClicked(View view) {
        SoundPlayer.playSound(R.raw.click, this);
        int count = QuizRepository.questionCounts[countSpinner.getSelectedItemPosition()];
        // loadTestSession hands out questions until the count is reached, so it may not ask for
        // more than the enabled categories hold.
        int available = 0;
        for (int i = 0; i < categories.size(); i++) {
            Category category = (Category) categories.get(i);
            available += category.enabled ? category.questionCount : 0;
        }
        // For example, picking 30 with enabled categories of 12 and 8 questions gives a count of
        // 20.
        count = Math.min(count, available);
        QuizRepository.loadTestSession(categories, AppConfig.permission, count, false);
        Intent intent = new Intent(this, TestActivity.class);
        // Mode 2, where AppConfig.startTest opens the mock exam with mode 1.
        intent.putExtra("Mode", 2);
        intent.putExtra("MostFailedMode", 0);
        intent.putExtra("Question", 0);
        // Category is Parcelable, so TestActivity receives copies that carry each enabled flag.
        intent.putExtra("m_Categorias", categories);
        intent.putExtra("m_iTestQuestions", count);
        startActivity(intent);
    }
}
