/*
 * Runs a timed live test: a countdown in the toolbar, a pager of cached questions, and an answer
 * list kept under the "youranswer" preference. onCreate starts the countdown from the seconds the
 * intro passed and loads the question set cached under the version-keyed key. It then refreshes
 * that cache from the view model and seeds one "0" answer per question. Submitting through the
 * menu asks for confirmation first. openResult, reached by a submit or by the countdown ending,
 * stops the timer and opens ResultSpecialActivity with the test id, title and marks. Back and up
 * ask before leaving for the test list.
 */
package com.meldalia.tests.livetests;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meldalia.R;
import com.meldalia.tests.QuestionModel;
import com.meldalia.tests.QuestionPagerAdapter;
import com.meldalia.tests.QuestionsViewModel;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SpecialQuestionActivity extends AppCompatActivity {
    Toolbar toolbar;
    AppUtils session;
    ArrayList<String> answerList;
    /**
     * timeCount holds the whole seconds left; it is updated on every tick and saved for
     * recreation.
     */
    int testId,timeCount,position,rightMarks,wrongMarks;
    String testTitle,logTag = "MIK TSQu:";
    CountDownTimer timer;
    ViewPager viewPager;

    TabLayout tabLayout;

    List<QuestionModel> questions;

    public void saveQuestionList(List<QuestionModel> questionList, String key) {
        SharedPreferences prefs = this.getSharedPreferences(getString(R.string.app_name)+"_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, new com.google.gson.Gson().toJson(questionList));
        editor.apply();
    }


    public void confirmSubmit(int testid,String testTitle,int rightMarks,int wrongMarks){
        AppUtils session = new AppUtils(this);
        // Counts from the saved list rather than the field, so it sees what was last stored under
        // youranswer.
        ArrayList<String> savedAnswers = session.loadStringList("youranswer");
        // Unattempted answers are the "0" entries seeded by fillAnswers: 10 saved answers with 3
        // zeros give "You have attempted 7 questions out of 10 questions".
        int notAttempted = Collections.frequency(savedAnswers,"0");

        int total = savedAnswers.size();
        int attempted = total - notAttempted;

        String message = "You have attempted " + attempted +" questions out of " + total + " questions";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // total is the list's length, so only an empty list blocks submission; a list of
                // all zeros still submits.
                if(total > 0) {
                    openResult(testid,testTitle,rightMarks,wrongMarks);
                } else{
                    Toast.makeText(SpecialQuestionActivity.this,"You have not attempted any question.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Cancel only dismisses the dialog, and the test goes on.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setTitle(testTitle);
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_pages);

        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        session = new AppUtils(this);

        tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        testId = getIntent().hasExtra("testid") && extras != null ? extras.getInt("testid") : 1;
        // Seconds for the countdown; a missing extra gives 1 second.
        timeCount = getIntent().hasExtra("timecount") && extras != null ? extras.getInt("timecount") : 1;
        rightMarks = getIntent().hasExtra("rightmarks") && extras != null ? extras.getInt("rightmarks") : 0;
        wrongMarks = getIntent().hasExtra("wrongmarks") && extras != null ? extras.getInt("wrongmarks") : 0;
        testTitle = getIntent().hasExtra("testtitle") && extras != null ? extras.getString("testtitle") : "";

        // A recreated screen (after a rotation, say) goes on from the seconds that were left.
        timer = new CountDownTimer((savedInstanceState != null ? savedInstanceState.getInt("timecount") : timeCount) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // onSaveInstanceState saves this value, so a recreated screen resumes from here.
                timeCount = (int) (millisUntilFinished / 1000);
                int seconds = (int) (millisUntilFinished / 1000);
                // Splits whole seconds for hh:mm:ss: 3725 gives 1 hour, (3725-3600)/60 = 2 minutes
                // and 3725-3600-120 = 5 seconds, shown as "01:02:05".
                int hours = seconds / 3600;
                int minutes = (seconds - (hours*60*60)) / 60;
                seconds = (seconds - (hours*60*60) - (minutes*60));
                toolbar.setTitle(String.format(Locale.ENGLISH, "%02d",hours) + ":" +
                        String.format(Locale.ENGLISH, "%02d",minutes) + ":" +
                        String.format(Locale.ENGLISH, "%02d",seconds));
                toolbar.setTitleTextColor(getResources().getColor(R.color.accent));
            }

            public void onFinish() {

                // Running out of time submits whatever answers are stored.
                openResult(testId,testTitle,rightMarks,wrongMarks);

            }
        };

        timer.start();

        questions = null;
        // Precondition: the intro stores this set before enabling Start, and questions.size()
        // below needs it to be non-null.
        questions = loadQuestionList("questionlists" + testId + "_" + session.getVersionCode());

        QuestionsViewModel model = new QuestionsViewModel();
        model.getQuestions(testId).observe(this, new Observer<List<QuestionModel>>() {
            @Override
            public void onChanged(List<QuestionModel> questions) {
                if(questions != null && questions.size() > 0) {
                    // Only the cache is refreshed; the pager keeps the set loaded above until the
                    // screen is created again.
                    saveQuestionList(questions, "questionlists" + testId + "_" + session.getVersionCode());
                }
            }
        });

        viewPager = findViewById(R.id.viewpager);
        // Answers start as one "0" per question and are saved at once, so the submit dialog and
        // result screen always find a full-length list. A recreated screen reads back its own.
        answerList = new ArrayList<>();
        if(savedInstanceState == null) {
            fillAnswers(answerList,questions.size());
        } else {
            answerList = session.loadStringList("youranswer");
        }
        setupPager(questions,answerList);
        // Opens on the question given by a "position" extra, or on the first.
        position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The test rule item is hidden, and the submit item leads to confirmSubmit.
        inflater.inflate(R.menu.main_submit, menu);
        menu.findItem(R.id.testrule).setVisible(false);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back to start the new countdown from the seconds left, for example
        // 125 after 125400 ms remained.
        outState.putInt("timecount", timeCount);
    }

    @Override
    public void onDestroy() {
        // Besides a submit, the timer is cancelled only here, so it keeps running while the screen
        // is stopped, and onFinish can still open the result then.
        timer.cancel();
        timer = null;
        super.onDestroy();
        Log.d(logTag, "In the onDestroy() event");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()){
            case android.R.id.home:
                confirmExit();
                break;

            case R.id.submit:
                confirmSubmit(testId,testTitle,rightMarks,wrongMarks);
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(logTag, "In the onStop() event");
    }

    /**
     * Yes opens the test list and finishes this screen, and onDestroy then cancels the countdown.
     * No leaves the test running.
     */
    protected void confirmExit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.quiznoti));

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openTestList();
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    public void openTestList(){
        Intent intent = new Intent(this,TestListSpecialActivity.class);
        // Passes the index of the question on screen as the position extra.
        intent.putExtra("position",viewPager.getCurrentItem());
        startActivity(intent);
    }

    /**
     * Appends one "0" per question and saves the list at once: 5 questions give
     * ["0","0","0","0","0"].
     */
    private void fillAnswers(ArrayList<String> answerList, int answersNumber) {
        for (int i = 0; i < answersNumber; i++) {
            answerList.add("0");
        }
        AppUtils util = new AppUtils(this);
        util.saveStringList(answerList,"youranswer");
    }

    private void setupPager(List<QuestionModel> questions, ArrayList<String> answers) {
        for (int i = 0;i < questions.size(); i++) {
            viewPager.setAdapter(new QuestionPagerAdapter(this,questions,answers,testTitle));
        }
    }

    public List<QuestionModel> loadQuestionList(String key) {
        SharedPreferences prefs = this.getSharedPreferences(getString(R.string.app_name)+"_prefs", Context.MODE_PRIVATE);
        List<QuestionModel> objList = new com.google.gson.Gson().fromJson(prefs.getString(key, null), new com.google.gson.reflect.TypeToken<List<QuestionModel>>() {}.getType());
        return objList;
    }

    /**
     * These extra keys are the ones ResultSpecialActivity reads. The countdown stops here, so a
     * test submitted by hand does not open a second result when its time runs out.
     */
    public void openResult(int testid, String testTitle, int rightMarks, int wrongMarks){
        timer.cancel();
        Intent intent = new Intent(this,ResultSpecialActivity.class);
        intent.putExtra("testid",testid);
        intent.putExtra("testtitle",testTitle);
        intent.putExtra("wrongmarks",wrongMarks);
        intent.putExtra("rightmarks",rightMarks);
        startActivity(intent);
    }

}
