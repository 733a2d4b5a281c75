/*
 * Shows a finished live test's questions again, together with the answers given, in a pager with
 * its tabs hidden. onCreate reads the questions ResultSpecialActivity stored under the review key,
 * along with the answers it passed in a list's text form. It parses that text back into a list and
 * opens the pager at the "position" extra. Nothing is shown if no question list is stored; back
 * and up both finish the screen.
 */
package com.meldalia.tests.livetests;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meldalia.R;
import com.meldalia.tests.QuestionModel;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestionSpecialReviewActivity extends AppCompatActivity {
    Toolbar toolbar;
    AppUtils session;
    ArrayList<String> answerList;
    int testId;
    String answers,testTitle;
    int position;
    ViewPager viewPager;
    TabLayout tabLayout;
    List<QuestionModel> questions;

    private void setupPager(List<QuestionModel> questions, ArrayList<String> answers) {
        for (int i = 0;i < questions.size(); i++) {
            viewPager.setAdapter(new QuestionPagerAdapter(this,questions,answers,testTitle));
        }
    }

    /**
     * Turns a list's toString text back into items: "[1, 0, 3]" loses its spaces and outer
     * brackets to become "1,0,3", then splits into "1", "0" and "3". An empty string gives one
     * empty item.
     */
    public ArrayList<String> parseAnswers(String str) {
        str = str.replace(" ", "").replaceAll("^\\[|]$", "");
        return new ArrayList<>(Arrays.asList(str.split(",")));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeReview();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_pages);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        session = new AppUtils(this);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        // Defaults are test 1 and an empty title and answer string when extras are missing.
        testId = extras != null && getIntent().hasExtra("testid") ? extras.getInt("testid") : 1;
        int testTime = extras != null && getIntent().hasExtra("periodminute") ? extras.getInt("periodminute") : 30;
        testTitle = extras != null && getIntent().hasExtra("testtitle") ? extras.getString("testtitle") : "";
        answers = extras != null && getIntent().hasExtra("answers") ? extras.getString("answers") : "";
        answerList = parseAnswers(""+answers);

        questions = null;
        // ResultSpecialActivity.gotest writes this key just before it starts this screen.
        questions = loadQuestionList("questionlist_s_r" + testId + "_" + session.getVersionCode());
        viewPager = findViewById(R.id.viewpager);
        if(questions != null) {
            setupPager(questions,answerList);
            // ResultSpecialActivity passes no position, so the pager opens on the first question.
            position = getIntent().getIntExtra("position", 0);
            viewPager.setCurrentItem(position);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notification_only_menu, menu);
        menu.findItem(R.id.noti).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()){
            case android.R.id.home:
                closeReview();
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Finishing returns to whichever screen started the review.
     */
    public void closeReview(){
        finish();
    }

    /**
     * Gives null when the key is missing, which leaves the pager empty.
     */
    public List<QuestionModel> loadQuestionList(String key) {
        SharedPreferences prefs = this.getSharedPreferences(getString(R.string.app_name)+"_prefs", Context.MODE_PRIVATE);
        List<QuestionModel> objList = new com.google.gson.Gson().fromJson(prefs.getString(key, null), new com.google.gson.reflect.TypeToken<List<QuestionModel>>() {}.getType());
        return objList;
    }

}
