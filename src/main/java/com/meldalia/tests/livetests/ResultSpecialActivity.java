/*
 * Scores a submitted live test and offers review, retry and home. onCreate loads the cached
 * question list and the saved "youranswer" list, scores them with the marks per right and wrong
 * answer, and submits the score with the stored email. gotest copies the questions under the
 * review key and passes the answers as text to QuestionSpecialReviewActivity. retrynow reopens the
 * intro, while home and back replace the whole task with the test list.
 */
package com.meldalia.tests.livetests;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meldalia.R;
import com.meldalia.tests.QuestionModel;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultSpecialActivity extends AppCompatActivity {
    Toolbar toolbar;
    AppUtils session;
    ArrayList<String> answerList;
    List<QuestionModel> questions;
    int testId;
    int rightMarks,wrongMarks;
    String testTitle;

    public List<QuestionModel> loadQuestionList(String key) {
        SharedPreferences prefs = this.getSharedPreferences(getString(R.string.app_name)+"_prefs", Context.MODE_PRIVATE);
        List<QuestionModel> objList = new com.google.gson.Gson().fromJson(prefs.getString(key, null), new com.google.gson.reflect.TypeToken<List<QuestionModel>>() {}.getType());
        return objList;
    }

    public void gohomenow(View view) {
        openTestList();
    }

    public void gotest(View view) {
        Intent intent = new Intent(this,QuestionSpecialReviewActivity.class);
        intent.putExtra("testid",testId);
        intent.putExtra("periodminute",30);
        intent.putExtra("testtitle",testTitle);
        // Sent as ArrayList text such as "[1, 0, 3]", which the review screen parses back into a
        // list.
        intent.putExtra("answers",answerList.toString());
        // Stored before startActivity; apply updates the in-memory preferences at once, so the
        // review screen's onCreate finds the list.
        getSharedPreferences(getString(R.string.app_name)+"_prefs", Context.MODE_PRIVATE).edit().putString("questionlist_s_r" + testId + "_" + session.getVersionCode(), new com.google.gson.Gson().toJson(questions)).apply();
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen and then opens a fresh test list in a cleared task.
        super.onBackPressed();
        openTestList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_special);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        session = new AppUtils(this);

        Bundle extras = getIntent().getExtras();
        // Extras come from SpecialQuestionActivity.openResult; a missing test id falls back to 1
        // and missing marks to 0.
        testId = getIntent().hasExtra("testid") && extras != null ? extras.getInt("testid") : 1;
        testTitle = getIntent().hasExtra("testtitle") && extras != null ? extras.getString("testtitle") : "";
        rightMarks = getIntent().hasExtra("rightmarks") && extras != null ? extras.getInt("rightmarks") : 0;
        wrongMarks = getIntent().hasExtra("wrongmarks") && extras != null ? extras.getInt("wrongmarks") : 0;

        // This is the same key the intro and question screens cache the set under, so the score
        // uses the set the question screen loaded.
        questions = loadQuestionList("questionlists" + testId + "_" + session.getVersionCode());
        // Each entry answers the question at the same index, and "0" marks one not attempted.
        answerList = session.loadStringList("youranswer");
        // The score is submitted when the screen is first created, not again when it is recreated
        // (after a rotation, say).
        int score = session.calculateScore(questions,answerList,rightMarks,wrongMarks);
        if(savedInstanceState == null) session.submitTestScore(this,session.getStringPref("email"),testId,score,session.loadStringList("youranswer"));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        // The notification and refresh items are hidden on this screen.
        menu.findItem(R.id.noti).setVisible(false);
        menu.findItem(R.id.refresh).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()){
            case android.R.id.home:
                openTestList();
                break;

            case R.id.noti:

                break;


            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    public void openTestList(){
        Intent intent = new Intent(this,TestListSpecialActivity.class);
        // NEW_TASK with CLEAR_TASK removes the screens beneath, so back from the list cannot
        // return to a finished test.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Retry opens this live test's intro again, with the testid as text.
     */
    public void retrynow(View view) {
        Intent intent = new Intent(this, PreSpecialTestActivity.class);
        intent.putExtra("testid",""+testId);
        startActivity(intent);
    }
}
