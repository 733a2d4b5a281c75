/*
 * Runs a timed test. It reads the test's identifiers and duration from the launching intent, loads
 * the question list cached as JSON in shared preferences, shows one question per page and counts
 * down in the toolbar. The answer list stored under "youranswer" is state shared with other
 * screens. It is filled with "0" placeholders at the start, it is the list the pager adapter
 * receives, and the submit and time-up dialogs read it to count attempted questions. Either a
 * confirmed submit or the end of the countdown opens ResultActivity with the same identifiers,
 * while back or Up asks first and then returns to the test list.
 */
package com.meldalia.tests;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class QuestionActivity extends androidx.appcompat.app.AppCompatActivity {


    int testId;
    int position;
    Toolbar toolbar;
    int periodMinute;
    int testCatId;
    ViewPager viewPager;
    TabLayout tabLayout;
    AppUtils prefs;
    CountDownTimer timer;
    /**
     * Remaining milliseconds from the latest onTick, written to the saved state so a recreated
     * screen resumes the countdown from it; it stays 0 until the first tick arrives.
     */
    long timeLeft;
    String testTitle;
    String TAG = "MIK Question:";
    String testCatName;
    /**
     * Handed on to ResultActivity by the submit path.
     */
    String firstTry;
    /**
     * Holds one entry per question, where "0" counts as not attempted; the same list object is
     * handed to the pager adapter.
     */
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

        Bundle b = getIntent().getExtras();
        // Each extra falls back to a default when it is absent or the bundle is null: 1 for the
        // test id, category id and period, and "" for the text values.
        testId = getIntent().hasExtra("testid") && b != null ? b.getInt("testid") : 1;

        testCatId = getIntent().hasExtra("testcatid") && b != null ? b.getInt("testcatid") : 1;
        testCatName = getIntent().hasExtra("testcatname") && b != null ? b.getString("testcatname") : "";
        firstTry = getIntent().hasExtra("firsttry") && b != null ? b.getString("firsttry") : "";
        periodMinute = getIntent().hasExtra("periodminute") && b != null ? b.getInt("periodminute") : 1;
        testTitle = getIntent().hasExtra("testtitle") && b != null ? b.getString("testtitle") : "";

        // Both periodMinute and the total are ints, so periodMinute must stay below 35,792 or the
        // total wraps. With 30 minutes the total is 1,801,000 ms, ticking once per second.
        // A recreated screen (after a rotation, say) goes on from the time that was left.
        timer = new CountDownTimer(savedInstanceState != null ? savedInstanceState.getLong("timeleft") : periodMinute * 60 * 1000 + 1000, 1000) {
            // Most recently formatted remaining time, rebuilt on every tick.
            String hms;

            @Override
            public void onTick(long millisUntilFinished) {
                int h, m, s, time;
                timeLeft = millisUntilFinished;
                // Worked example: 3,725,000 ms left gives time 3725, h = 1, m = (3725 - 3600) / 60
                // = 2, s = 3725 - 3600 - 120 = 5, shown as 01:02:05; the division truncates, so
                // partial seconds round down.
                time = (int) (millisUntilFinished / 1000);
                h = time / 3600;
                m = (time - (h * 60 * 60)) / 60;
                s = time - (h * 60 * 60) - (m * 60);
                hms = String.format(Locale.ENGLISH, "%02d", h) + ":" + String
                        .format(Locale.ENGLISH, "%02d", m) + ":" + String
                        .format(Locale.ENGLISH, "%02d", s);

                toolbar.setTitle(hms);
                toolbar.setTitleTextColor(getResources().getColor(R.color.accent));
            }

            @Override
            public void onFinish() {
                // This runs unless a submit, a closing screen or onDestroy cancels the countdown
                // first; a screen hidden for a while still ends on time.
                showTimeUpDialog("Time Up", "", "OK", "", getResources().getDrawable(R.drawable.ic_vector_checked), QuestionActivity.this);
                toolbar.setTitle("Completed");
            }
        };
        // start timer
        timer.start();

        questions = null;

        // The key joins the test id and the app version code, so test 4 on version code 12 reads
        // "questionlist4_12"; a list cached under another version code is not found and the result
        // is an empty list.
        questions = loadQuestions("questionlist" + testId + "_" + prefs.getVersionCode());

        viewPager = findViewById(R.id.viewpager);
        answers = new ArrayList<>();
        // This must run before setupPager so the adapter gets a list with one "0" per question. It
        // overwrites any answers saved by an earlier attempt; a recreated screen reads back its own.
        if (savedInstanceState == null) {
            saveBlankAnswers(answers, questions.size());
        } else {
            // The restored list replaces the fresh empty one, so the adapter is built over the
            // copy kept in preferences.
            answers = prefs.loadStringList("youranswer");
        }
        setupPager(questions, answers);

        Intent intent = getIntent();
        // Page to open first, taken from the intent and defaulting to the first question.
        position = intent.getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
    }

    /**
     * Appends one "0" per question to the given list and stores the whole list under "youranswer".
     * Because it appends, the list must arrive empty; with zero questions an empty list is stored.
     */
    private void saveBlankAnswers(ArrayList<String> an, int qnumber) {

        for (int i = 0; i < qnumber; i++) {
            an.add("0");
        }

        AppUtils ap = new AppUtils(this);
        ap.saveStringList(an, "youranswer");
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last ticked value so onCreate can pass it to the new timer as its starting
        // duration.
        outState.putLong("timeleft", timeLeft);
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps onFinish from opening the time-up dialog over a destroyed screen;
        // after a rotation the recreated screen runs its own timer from the saved time.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_submit, menu);
        // The shared menu resource carries a rules item that this screen hides, which leaves the
        // submit action.
        menu.findItem(R.id.testrule).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                showExitDialog();
                return true;
            case R.id.submit:
                confirmSubmit();
                return true;

        }
        return super.onOptionsItemSelected(item);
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
        Log.d(TAG, "In the onResume() event");
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        // The countdown runs on while the screen is hidden, so the test still ends on time. It is
        // cancelled here only when the screen is closing.
        if (isFinishing()) timer.cancel();
        super.onStop();

    }

    /**
     * Choosing yes opens the test list and finishes this screen, so onStop sees isFinishing and
     * cancels the timer; choosing no only dismisses the dialog and the test continues.
     */
    protected void showExitDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.quiznoti));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openTestList();
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Passes the current page index as "position" along with the category id and name, so the list
     * screen knows which category to show.
     */
    public void openTestList() {
        Intent intent = new Intent(this, TestListActivity.class);
        intent.putExtra("position", viewPager.getCurrentItem());
        intent.putExtra("testcatid", testCatId);
        intent.putExtra("testcatname", testCatName);
        startActivity(intent);
    }

    /**
     * Counts from the list stored in preferences rather than the answers field: 10 stored entries
     * with 3 still "0" give "You have attempted 7 questions out of 10 questions". With an empty
     * list, Submit only shows a toast and the test goes on.
     */
    public void confirmSubmit() {

        AppUtils ap = new AppUtils(this);

        ArrayList<String> an = ap.loadStringList("youranswer");
        int total = an.size();

        int notAttempted = Collections.frequency(an, "0");
        int attempted = total - notAttempted;

        String msg = "You have attempted " + attempted + " questions out of " + total + " questions";

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (total > 0) {
                    // Submitted: no time-up may open a second result.
                    timer.cancel();
                    Intent i = new Intent(QuestionActivity.this, ResultActivity.class);
                    i.putExtra("testid", testId);
                    i.putExtra("testcatid", testCatId);
                    i.putExtra("testcatname", testCatName);
                    i.putExtra("testtitle", testTitle);
                    i.putExtra("firsttry", firstTry);
                    startActivity(i);
                } else {
                    Toast.makeText(QuestionActivity.this, "You have not attempted any question.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setTitle(testTitle);
        builder.setMessage(msg);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Each pass replaces the pager's adapter with a new one over the same lists, so only the last
     * one stays in use; with no questions the pager is given no adapter.
     */
    private void setupPager(List<QuestionModel> q, ArrayList<String> an) {
        for (int i = 0; i < q.size(); i++) {
            viewPager.setAdapter(new QuestionPagerAdapter(this, q, an, testTitle));
        }


    }

    /**
     * Reads the JSON stored under listName in the app's "<app name>_prefs" file and parses it with
     * Gson. The anonymous TypeToken subclass keeps the generic element type QuestionModel, which
     * erasure would otherwise drop.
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

    public void showTimeUpDialog(String title, String message, String positiveButtonText, String negetiveButtonText, Drawable icon, Context context) {

        // Counts from the answers field rather than preferences, and replaces the message argument
        // with the computed summary.
        int total = answers.size();
        int notAttempted = Collections.frequency(answers, "0");
        int attempted = total - notAttempted;
        message = "Time is over.\nYou have attempted " + attempted + " questions out of " + total + " questions";

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);

        // Not cancelable, so back and outside taps cannot dismiss it; the only way on is the
        // button that opens ResultActivity.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(QuestionActivity.this, ResultActivity.class);
                i.putExtra("testid", testId);
                i.putExtra("testcatid", testCatId);
                i.putExtra("testcatname", testCatName);
                i.putExtra("testtitle", testTitle);
                startActivity(i);
            }
        });
        // A negative button is added only for non-empty text; onFinish passes "", so the dialog
        // shows just the OK button.
        if (!negetiveButtonText.equals("")) {
            builder.setNegativeButton(negetiveButtonText, null);
        }

        builder.setIcon(icon);
        builder.show();
    }


}
