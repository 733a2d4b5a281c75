/*
 * Shows the details of one test before it starts and sends the user on to the test or its
 * certificate. onCreate reads the cached test list for the category from private
 * SharedPreferences, picks the entry whose decoded id matches testId, and shows its decoded title,
 * question count and time limit. If a first score is stored and reaches 80 percent, the
 * certificate button, image and note are shown. The start button is enabled when questions are
 * cached. QuestionsViewModel also updates it, and each list it delivers is saved under the same
 * key for later visits.
 */
package com.meldalia.tests;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreTestActivity extends AppCompatActivity {

    TextView testName,explanation,periodText,certNote;
    /**
     * Ids come from int extras with 1 as default; periodMinutes and totalQuestions are parsed from
     * the selected test item.
     */
    int testId,totalQuestions,periodMinutes,testCatId;

    Toolbar toolbar;
    String firstTry,score,testCatName,testTitle;

    Button startButton,certificateButton;
    AppUtils prefsHelper;
    LinearLayout optionsLayout;
    ImageView mdImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prequestion);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        prefsHelper = new AppUtils(this);

        Bundle bundle = getIntent().getExtras();
        // bundle is checked for null as well as hasExtra, so missing extras give the defaults 1
        // and the empty string.
        testId = getIntent().hasExtra("testid") && bundle != null ? bundle.getInt("testid") : 1;
        testCatId = getIntent().hasExtra("testcatid") && bundle != null ? bundle.getInt("testcatid") : 1;

        testCatName = getIntent().hasExtra("testcatname") && bundle != null ? bundle.getString("testcatname") : "";
        firstTry = getIntent().hasExtra("firsttry") && bundle != null ? bundle.getString("firsttry") : "";

        // Keys include the app version code; category 3 and version 12 give "testlist_new3_12", so
        // lists saved under another version code are not read.
        String testListKey = "testlist_new" + testCatId + "_"+prefsHelper.getVersionCode();
        List<TestItem> testItemList =  loadTestList(testListKey);
        TestFilter filter = new TestIdFilter();
        List<TestItem> filteredList = filter.filterByTestId(testId,testItemList);
        // Assumes the cached list holds an entry with this id; with no match, get(0) throws
        // IndexOutOfBoundsException.
        TestItem testItem = filteredList.get(0);

        testTitle = prefsHelper.base64DecodeOrDefault(testItem.getTitle());

        // Each field passes through base64DecodeOrDefault and must then be a plain integer, or
        // parseInt throws NumberFormatException.
        periodMinutes = Integer.parseInt(prefsHelper.base64DecodeOrDefault(testItem.getPeriodMinute()));
        totalQuestions = Integer.parseInt(prefsHelper.base64DecodeOrDefault(testItem.getQCount()));
        score = prefsHelper.base64DecodeOrDefault(testItem.getFirstScore());




        testName = findViewById(R.id.testname);
        periodText = findViewById(R.id.period);
        explanation = findViewById(R.id.explanation);
        startButton = findViewById(R.id.buttonStart);
        certificateButton = findViewById(R.id.certificate);
        certificateButton.setVisibility(View.GONE);
        mdImage= findViewById(R.id.mdimg);
        mdImage.setVisibility(View.GONE);
        certNote = findViewById(R.id.certnote);
        certNote.setVisibility(View.GONE);
        optionsLayout = findViewById(R.id.opta);

        // The certificate is offered only for a first score of at least 80 percent
        if ((score!=null)&&!score.equals("")){
            int firstScore = Integer.parseInt(prefsHelper.base64DecodeOrDefault(testItem.getFirstScore()));
            // Integer division truncates: a first score of 8 of 10 gives 800/10 = 80 and shows the
            // certificate, while 7 of 9 gives 700/9 = 77 and hides it; a question count of 0
            // throws ArithmeticException.
            int firstPercent = firstScore*100/Integer.parseInt(prefsHelper.base64DecodeOrDefault(testItem.getQCount()));
            if (firstPercent>=80){
                certificateButton.setVisibility(View.VISIBLE);
                mdImage.setVisibility(View.VISIBLE);
                certNote.setVisibility(View.VISIBLE);

            } else {

                // With the certificate views gone, the remaining contents of opta are centred
                // vertically.
                optionsLayout.setVerticalGravity(Gravity.CENTER);
                certificateButton.setVisibility(View.GONE);
                mdImage.setVisibility(View.GONE);
                certNote.setVisibility(View.GONE);

            }
}

        testName.setText(testTitle);
        explanation.setText("Total Questions : "+totalQuestions);
        periodText.setText("Max. Time : "+periodMinutes+" Minutes");

        QuestionsViewModel questionsViewModel = new QuestionsViewModel();

        String questionListKey = "questionlist" + testId+"_"+prefsHelper.getVersionCode();
        List<QuestionModel> questionList = loadQuestions(questionListKey);
        // Cached questions let the test start at once; otherwise the button waits disabled with
        // the loading text until the view model delivers.
        if (questionList!=null){
            startButton.setEnabled(true);
            startButton.setText(getString(R.string.startnow));
        } else {
            startButton.setEnabled(false);
            startButton.setText(getString(R.string.loding));
        }
        // Each emission replaces the cached list; a null emission disables the button and shows
        // the coming-soon text even if a cached list had enabled it.
        questionsViewModel.getQuestions(testId).observe(this, new Observer<List<QuestionModel>>() {
            @Override
            public void onChanged(List<QuestionModel> questionModels) {
                if (questionModels==null) {
                    startButton.setEnabled(false);
                    startButton.setText(getString(R.string.lod));
                    startButton.setBackgroundResource(R.color.secondary_text);
                    explanation.setText("Questions will be added soon!");
                } else {
                    // Same key as questionListKey, so loadQuestions finds this list on the next
                    // visit.
                    String listKey = "questionlist" + testId+"_"+prefsHelper.getVersionCode();
                    saveQuestions(questionModels,listKey);
                    startButton.setEnabled(true);
                    startButton.setText(getString(R.string.startnow));
                }
            }
        });






    }
    /**
     * Takes an Integer id, so the == in TestIdFilter unboxes it and compares numerically with the
     * parsed int.
     */
    public interface TestFilter {
        List<TestItem> filterByTestId(Integer testId, List<TestItem> testList);
    }

    /**
     * Inner, not static, because it uses the activity's prefsHelper to decode each item id; it
     * returns every match in list order, possibly none.
     */
    public class TestIdFilter implements TestFilter {
        @Override
        public List<TestItem> filterByTestId(Integer testId, List<TestItem> testList) {
            List<TestItem> filteredList = new ArrayList<>();
            for (TestItem item : testList) {
                if (testId == Integer.parseInt(prefsHelper.base64DecodeOrDefault(item.getId()))) {
                    filteredList.add(item);
                }
            }
            return filteredList;
        }
    }




    /**
     * Reads from the private prefs file "<app name>_prefs". This is the same file that
     * saveQuestions writes.
     */
    public List<TestItem> loadTestList(String key) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Gson returns null for a null string, so a missing key yields null rather than an empty
        // list.
        String json = prefs.getString(key, null);
        Type type = new com.google.gson.reflect.TypeToken<List<TestItem>>() {
        }.getType();
        return gson.fromJson(json, type);
    }



    /**
     * Returns null when nothing is stored under key, which onCreate takes to mean the questions
     * are not cached yet.
     */
    public List<QuestionModel> loadQuestions(String key) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = prefs.getString(key, null);
        Type type = new com.google.gson.reflect.TypeToken<List<QuestionModel>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public void saveQuestions(List<QuestionModel> questionList,String key) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(questionList);
        editor.putString(key, json);
        // apply updates the in-memory prefs at once and writes to disk in the background, so a
        // following loadQuestions already sees the new list.
        editor.apply();
    }

    /**
     * Ids are sent as strings because CertificateActivity reads them with getString, which would
     * return null for an int extra.
     */
    public void certificate(View view) {

            Intent in = new Intent(this, CertificateActivity.class);
            in.putExtra("testid", "" + testId);
            in.putExtra("testcatid", "" + testCatId);
            in.putExtra("testcatname", testCatName);
            startActivity(in);


    }

    public void gotest(View view) {

        // Removes the stored "youranswer" preference before each start; the extras here go as
        // ints, unlike in certificate.
        new AppUtils(this).removePref("youranswer");
        Intent in = new Intent(this, QuestionActivity.class);
        in.putExtra("testid", testId);
        in.putExtra("periodminute", periodMinutes);
        in.putExtra("testtitle", testTitle);
        in.putExtra("firsttry", firstTry);
        in.putExtra("testcatid", testCatId);
        in.putExtra("testcatname", testCatName);
        startActivity(in);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);
        menu.findItem(R.id.noti).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.noti) {
            new AppUtils(this).startActivityNewTask(this, AlertListActivity.class);
            return true;
        }
        if (id == android.R.id.home) {
            closeScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void closeScreen() {
        finish();
    }
}
