/*
 * Runs a mini lesson's question set in a ViewPager, one question per page, with a running count in
 * the toolbar. onCreate takes the lesson id, title and position from the intent, loads the theme
 * list saved by MiniLessonsContentActivity, and observes MiniLessonQuestionsViewModel. A non-empty
 * question list is cached, a zeroed answer list is stored under youranswer, and
 * QuestionPagerAdapter receives the questions, the answers and the themes. submitTest reads the
 * stored answers back and opens MiniLessonsResultActivity only when no answer is still "0". Back
 * and up open MiniLessonsActivity with the lesson id.
 */
package com.meldalia.minilessons;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiniLessonsQuestionsActivity extends AppCompatActivity {

    AppUtils prefs;
    ViewPager viewPager;
    TabLayout tabLayout;
    Toolbar toolbar;

    /**
     * Rebuilt for each question answer with one "0" per question, and handed to the pager adapter.
     */
    ArrayList<String> answers;
    private Menu optionsMenu;

    /**
     * questionCount is the denominator of the toolbar counter and stays 0 until questions arrive.
     * lessonId defaults to 1.
     */
    int position,lessonId,questionCount = 0,currentPage;
    String testTitle;
    /**
     * Null when no themes have been saved for this lesson and version code, because loadContents
     * then gets no string.
     */
    List<MiniLessonTheme> themeContents;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        goToLessons();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_pages);

        toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        prefs = new AppUtils(this);

        position = getIntent().getIntExtra("position", 0);
        lessonId = getIntent().getIntExtra("minilessonid", 1);
        testTitle = getIntent().getStringExtra("minilessontesttitle");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(testTitle);
        }

        // This key must match the one MiniLessonsContentActivity saves: minilessonstheme_, the
        // lesson id, an underscore, then the version code.
        themeContents = loadContents("minilessonstheme_"+lessonId+"_" + prefs.getVersionCode());

        AppBarLayout appBarLayout = findViewById(R.id.toolbarbox);
        tabLayout = this.findViewById(R.id.sliding_tabs);
        tabLayout.setVisibility(View.GONE);
        viewPager = this.findViewById(R.id.viewpager);

        LinearLayout noContentBox = this.findViewById(R.id.nocontent);
        noContentBox.setVisibility(View.GONE);

        MiniLessonQuestionsViewModel model = new MiniLessonQuestionsViewModel();
        model.getQuestions(lessonId).observe(this, miniLessonQuestions -> {
            if (miniLessonQuestions != null && !miniLessonQuestions.equals("[]")) {

                viewPager.setOffscreenPageLimit(miniLessonQuestions.size());

                questionCount = miniLessonQuestions.size();

                // For lesson 7 and version code 12 the key is miniquestionlist7_12. Unlike the
                // theme key, it has no underscore before the id.
                saveQuestions(miniLessonQuestions, "miniquestionlist"+lessonId+"_" + prefs.getVersionCode());

                answers = new ArrayList<>();
                // This must run before setupPager, so the adapter gets a list with one slot per
                // question.
                initAnswers(answers, miniLessonQuestions.size());

                if (miniLessonQuestions.size() > 0) {
                    setupPager(miniLessonQuestions, viewPager, answers, themeContents);
                } else {
                    noContentBox.setVisibility(View.VISIBLE);
                    Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), "Content will be Added Soon.", Snackbar.LENGTH_LONG)
                            .setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                    snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                }

            } else {
                // A failed request shows the no-content box.
                noContentBox.setVisibility(View.VISIBLE);
            }
        });

        // This runs before the questions arrive, so setupPager repeats it once the adapter is set.
        viewPager.setCurrentItem(position);
        viewPager.setClipToPadding(false);
        viewPager.setPadding(40, 0, 40, 0);

        QuestionPageChangeListener changeListener = new QuestionPageChangeListener();
        viewPager.addOnPageChangeListener(changeListener);

        invalidateOptionsMenu();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_submit, menu);
        // testrule and submit start hidden, and pagenum is shown by the page listener.
        menu.findItem(R.id.testrule).setVisible(false);
        menu.findItem(R.id.submit).setVisible(false);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goToLessons();
                return true;
            case R.id.submit:
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
    private class QuestionPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The count is shown one-based: index 0 of 5 questions reads 1/5, and the last index,
            // 4, reads 5/5.
            currentPage = position + 1;

            // optionsMenu must already be set by onCreateOptionsMenu when a page is selected.
            MenuItem page = optionsMenu.findItem(R.id.pagenum);
            page.setVisible(true);
            page.setTitle(currentPage + "/" + questionCount);
        }
    }

    public void goToLessons(){
        Intent intent = new Intent(this,MiniLessonsActivity.class);
        // No task flags are added, so the lesson list opens on top of the existing back stack.
        intent.putExtra("minilessonid", lessonId);
        startActivity(intent);
    }

    public void saveQuestions(List<MiniLessonQuestion> questions, String name) {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(questions);
        editor.putString(name, json);
        editor.apply();
    }

    /**
     * Returns null when nothing is saved under name, because Gson.fromJson of a null string is
     * null.
     */
    public List<MiniLessonTheme> loadContents(String name) {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString(name, null);
        Type type = new com.google.gson.reflect.TypeToken<List<MiniLessonTheme>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    private void setupPager(List<MiniLessonQuestion> questions, ViewPager viewPager,ArrayList<String> answers, List<MiniLessonTheme> themeContents) {
        for (int i=0; i < questions.size(); i++) {
            viewPager.setAdapter(new QuestionPagerAdapter(this, questions, viewPager,answers, themeContents));
        }
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(position);
    }

    // Marks every question as unanswered ("0") and stores the list
    private void initAnswers(ArrayList<String> answers, int size){
        // For size 3 the list becomes "0", "0", "0". Values are appended, so the list must be
        // empty on entry to get one slot per question.
        for (int i = 0; i < size; i++) {
            answers.add("0");
        }
        AppUtils appUtils = new AppUtils(this);
        appUtils.saveStringList(answers,"youranswer");
    }

    public void submitTest(ArrayList<String> answers) {
        AppUtils appUtils = new AppUtils(this);
        // Counts come from the stored youranswer list, so only answers saved there are counted.
        ArrayList<String> storedAnswers = appUtils.loadStringList("youranswer");
        int total = storedAnswers.size();
        // Example: a stored list of "2", "0", "1", "0" gives a total of 4, notattend 2 and attend
        // 2.
        int notattend = Collections.frequency(storedAnswers, "0");
        int attend = (total-notattend);
        String attemptedMessage = "You have attempted " + attend + " questions out of " + total + " questions";

        // Only a list with no "0" left opens the result screen with the lesson id and test title.
        // Otherwise a snackbar asks the user to attempt every question.
        if (notattend == 0) {

            Intent intent = new Intent(this, MiniLessonsResultActivity.class);
            intent.putExtra("minilessonid", lessonId);
            intent.putExtra("minilessontesttitle", testTitle);
            startActivity(intent);
        } else {

            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "You have to attempt all Questions!", Snackbar.LENGTH_LONG);

            snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
            snackbar.show();
        }

    }
}
