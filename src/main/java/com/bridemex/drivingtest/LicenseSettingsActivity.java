/*
 * Shows the permits from QuizRepository.loadPermits as a plain name list built in the permit
 * list's order, so the tapped position indexes the same Permit. Its id goes both to AdPolicy and
 * to AppConfig.permission.
 */
package com.bridemex.drivingtest;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iterationmobile.ifahrschuleatfree.R;

import java.util.ArrayList;

import app.quiz.Permit;
import app.quiz.QuizRepository;
import app.quiz2.AdPolicy;

/**
 * Choosing the permit. The choice is stored and becomes the current permit, then the screen closes.
 */
public class LicenseSettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ArrayList permits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.license_settings);
        setTitle(R.string.license_title);

        // Kept in a field because onItemClick maps positions back to these Permit objects.
        permits = QuizRepository.loadPermits();
        String[] names = new String[permits.size()];
        for (int i = 0; i < permits.size(); i++) {
            names[i] = ((Permit) permits.get(i)).name;
        }

        ListView permitList = (ListView) findViewById(R.id.permitList);
        permitList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        permitList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String permitId = ((Permit) permits.get(position)).id;
        AdPolicy.getInstance(this).setSelectPermission(permitId);
        // CategoriesActivity loads its categories by this id, and
        // AppConfig.getSelectPermissionLabel uses it to find the permit name it shows.
        AppConfig.permission = permitId;
        finish();
    }
}
