/*
 * Shows a finished test again page by page for review, pairing the cached questions with the
 * answers stored under "youranswer" through ReviewPagerAdapter. Questions come from the same
 * preferences cache the test screen uses; when a "minilessonid" extra is present, the mini-lesson
 * list is read instead. There is no timer and no submit, and both back and Up close the screen.
 */
package com.meldalia.tests;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionReviewActivity extends androidx.appcompat.app.AppCompatActivity {


    int testId;
    int position;
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    AppUtils prefs;
    String testTitle;
    ArrayList<String> answers;
    List<QuestionModel> questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_pages);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        prefs = new AppUtils(this);
        tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setVisibility(View.GONE);

        AppUtils ap = new AppUtils(this);
        // These are the answers persisted by the most recent test attempt, read as they stand in
        // preferences.
        answers = ap.loadStringList("youranswer");


        Bundle b = getIntent().getExtras();
        testId = getIntent().hasExtra("testid") && b != null ? b.getInt("testid") : 1;

        int testCatId = getIntent().hasExtra("testcatid") && b != null ? b.getInt("testcatid") : 1;
        String testCatName = getIntent().hasExtra("testcatname") && b != null ? b.getString("testcatname") : "";
        int periodMinute = getIntent().hasExtra("periodminute") && b != null ? b.getInt("periodminute") : 1;
        testTitle = getIntent().hasExtra("testtitle") && b != null ? b.getString("testtitle") : "";

        questions = null;

        // With a mini-lesson id the key becomes "miniquestionlist" + id + "_" + version code, so
        // lesson 3 on version code 12 reads "miniquestionlist3_12"; otherwise it is the same key
        // the test screen used.
        questions = loadQuestions(getIntent().hasExtra("minilessonid") ? "miniquestionlist" + b.getInt("minilessonid") + "_" + prefs.getVersionCode() : "questionlist" + testId + "_" + prefs.getVersionCode());

        viewPager = findViewById(R.id.viewpager);


        setupPager(questions, answers);

        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeReview();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);
        // The menu resource's notification item is hidden, so no actions from that menu show here.
        menu.findItem(R.id.noti).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                closeReview();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each pass sets a fresh ReviewPagerAdapter over the same lists, so the last one stays; with
     * no questions the pager gets no adapter.
     */
    private void setupPager(List<QuestionModel> q, ArrayList<String> an) {
        for (int i = 0; i < q.size(); i++) {
            viewPager.setAdapter(new ReviewPagerAdapter(this, q, an, testTitle));
        }

    }

    public void closeReview() {
        finish();
    }

    /**
     * Uses the same cache lookup as the test screen and returns an empty list when nothing is
     * stored under listName.
     */
    public List<QuestionModel> loadQuestions(String listName) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // When nothing is saved under listName, json is null and the list is empty.
        String json = prefs.getString(listName, null);
        java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<List<QuestionModel>>() {
        }.getType();
        return json == null ? new ArrayList<QuestionModel>() : gson.fromJson(json, type);
    }


}
