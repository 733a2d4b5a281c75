/*
 * Shows the summary screen for a special test before review, built from data cached in shared
 * preferences and from two API calls. onCreate picks the cached test whose decoded id matches the
 * "testid" extra and fills title, period, marks, score, image and date range from it. With a
 * stored score, loadRank fetches the rank into the notes; without one the screen shows the
 * unattempted text. Questions are observed through QuestionsViewModel, cached under a per-test key
 * and enable the start button. gotest opens QuestionSpecialReviewActivity with the marks and
 * answers.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.google.android.material.button.MaterialButton;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.tests.CertificateActivity;
import com.meldalia.tests.QuestionModel;
import com.meldalia.tests.QuestionsViewModel;
import com.meldalia.util.AppUtils;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreSpecialReviewTestActivity extends androidx.appcompat.app.AppCompatActivity {

    TextView testNameView, periodView, maxMarksView, totalQuestionsView, scoreView, notesView, dateView;
    MaterialButton startButton;
    Toolbar toolbar;
    ImageView pageImage;
    /**
     * Neither elapsed nor timeLimit is assigned anywhere else in this class, so gotest sends a
     * timecount of 0 - 0 = 0.
     */
    int elapsed = 0;
    int rightMarks, wrongMarks, timeLimit;
    AppUtils utils;
    /**
     * These are decoded values from the cached test item; an empty firstScore means the test has
     * no recorded score.
     */
    String answers, testId, period, startTimeText, endTimeText, firstScore, questionCount, maxMarksText, percentage, dateRange,
            testTitle;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pre_review_special);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        utils = new AppUtils(this);
        Bundle extras = getIntent().getExtras();
        // The id is read as a String extra; with no extras it is empty, and the later
        // Integer.parseInt of it throws NumberFormatException.
        if (extras != null && getIntent().hasExtra("testid")) {
            testId = extras.getString("testid");
        } else {
            testId = "";
        }

        // The version code is part of the key, so a list cached under another version code is not
        // read.
        String testListKey = "testlist_sp_new_" + utils.getVersionCode();
        List<TestItem> originalTests = readTestList(testListKey);
        pageImage = findViewById(R.id.pageimg);
        // The header fields are filled only from a non-empty cached list; otherwise they keep
        // their defaults.
        if (originalTests.size() > 0) {
            List<TestItem> tests = new TestIdFilter().filter(testId, originalTests);

            // When several cached entries share the id, the first in list order is used.
            TestItem item = tests.get(0);

            testTitle = utils.base64DecodeOrDefault(item.getTitle());
            period = utils.base64DecodeOrDefault(item.getPeriodMinute());
            rightMarks = Integer.parseInt(utils.base64DecodeOrDefault(item.getRightMarks()));
            wrongMarks = Integer.parseInt(utils.base64DecodeOrDefault(item.getWrongMarks()));
            answers = utils.base64DecodeOrDefault(item.getAnswers());
            questionCount = utils.base64DecodeOrDefault(item.getQuestionCount());
            startTimeText = utils.base64DecodeOrDefault(item.getStartTime());
            endTimeText = utils.base64DecodeOrDefault(item.getEndTime());
            firstScore = utils.base64DecodeOrDefault(item.getScore());
            // The raw, still-encoded image value is compared with "", and only the decoded value
            // is given to Glide, with a placeholder shown while it loads.
            if (!item.getImage().equals("")) {
                pageImage.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(this).load(utils.base64DecodeOrDefault(item.getImage()))
                        .placeholder(R.drawable.placeholder)
                        .into(pageImage);
            } else {
                pageImage.setVisibility(View.GONE);
            }
        }

        totalQuestionsView = findViewById(R.id.totalquestions);
        totalQuestionsView.setText(questionCount);
        testNameView = findViewById(R.id.testname);
        periodView = findViewById(R.id.period);
        startButton = findViewById(R.id.buttonStart);
        LinearLayout opta = findViewById(R.id.opta);
        maxMarksView = findViewById(R.id.maxmarks);
        // Maximum marks are question count times marks per right answer, for example 25 × 4 = 100.
        maxMarksText = Integer.parseInt(questionCount) * rightMarks + "";
        maxMarksView.setText(maxMarksText);
        notesView = findViewById(R.id.notes);
        notesView.setText(getString(R.string.loding));

        if (!firstScore.equals("")) {
            // Integer division truncates: a score of 67 with 25 questions at 4 marks gives 6700 /
            // 100 = 67%. percentage is set here, before loadRank is called, so the rank callback
            // can use it.
            percentage = (Integer.parseInt(firstScore) * 100 / (Integer.parseInt(questionCount) * rightMarks)) + "%";
        } else {
            percentage = "-";
        }

        scoreView = findViewById(R.id.score);
        if (!firstScore.equals("")) {
            // The stored email is base64-encoded before it is sent with the rank request.
            String emailpref = utils.base64EncodeOrDefault(utils.getStringPref("email"));
            loadRank(emailpref, testId, notesView);

            scoreView.setText(firstScore);
        } else {
            notesView.setText(getString(R.string.testunattempted));
            startButton.setText("View Test Paper");
            scoreView.setText("--");
        }
        testNameView.setText(testTitle);
        periodView.setText(period);
        dateView = findViewById(R.id.date);
        // Both start as the current time, so a failed parse below leaves "now" in the date range,
        // and the exception is ignored.
        Date dtStart = new Date();
        Date dtEnd = new Date();
        try {
            // HH is the 24-hour field, as the stored times have no AM/PM marker.
            dtStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(startTimeText);
            dtEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(endTimeText);
        } catch (Exception e) {
        }
        // Shown as the start day then the start and end clock times in 12-hour form, for example
        // start 14:30 and end 15:30 give "(02:30 PM - 03:30 PM)".
        dateRange = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(dtStart) + " (" + new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH).format(dtStart) + " - " + new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH).format(dtEnd) + ")";
        dateView.setText(dateRange);

        // Same key format as the one the observer saves under, so questions cached on an earlier
        // visit are found here.
        String questionListKey = "questionlist_s_r" + testId + "_" + utils.getVersionCode();
        List<QuestionModel> cachedQuestions = readQuestionList(questionListKey);

        // The button enables at once when cached questions exist, before any network result
        // arrives.
        startButton.setEnabled(false);
        if (cachedQuestions != null) {
            startButton.setEnabled(true);
        }

        int parsedTestId = Integer.parseInt(testId);
        // Built with new rather than ViewModelProvider, so each onCreate, including one after
        // rotation, gets a fresh instance.
        QuestionsViewModel viewModel = new QuestionsViewModel();
        viewModel.getQuestions(parsedTestId).observe(this, new Observer<List<QuestionModel>>() {
            @Override

            public void onChanged(List<QuestionModel> questionModels) {
                // Only a non-null empty list disables the button. A null one (a failed request)
                // changes nothing; any other result is cached under the same key and enables it.
                if (questionModels != null && questionModels.size() == 0) {
                    startButton.setEnabled(false);
                    startButton.setBackgroundResource(R.color.secondary_text);
                } else if (questionModels != null) {
                    String questionListKey = "questionlist_s_r" + testId + "_" + utils.getVersionCode();
                    saveQuestionList(questionModels, questionListKey);
                    startButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Fills the notes view with the rank text. An empty body or a read error leaves the loading
     * text in place, and so does any JSON or formatting exception, which is ignored. A failed call
     * shows a "Failed" toast.
     */
    private void loadRank(String email, String testid, TextView v) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getRank(testid, email).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String data;
                try {
                    // The body stream can be read only once, so its text is kept in data for
                    // parsing.
                    data = (response.body() != null) ? response.body().string() : "";
                    if (data.equals("")) return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    JSONArray mJsonArray = new JSONArray(data);
                    String rank = "";
                    String tusers = "";
                    // Each element overwrites rank and tusers, so the last element of the array
                    // decides what is shown; an empty array leaves both as "".
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                        rank = utils.base64DecodeOrDefault(mJsonObject.getString("rank"));
                        tusers = utils.base64DecodeOrDefault(mJsonObject.getString("tusers"));
                    }
                    String notes;
                    // The prereviewnote string takes percentage, rank and total users in that
                    // order and is rendered as HTML.
                    notes = getString(R.string.prereviewnote, percentage, rank, tusers);
                    v.setText(utils.toHtml(notes));
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(PreSpecialReviewTestActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void certificate(View view) {
        Intent intent = new Intent(this, CertificateActivity.class);
        // Here the id is sent as a String extra, while gotest sends it as an int.
        intent.putExtra("testid", "" + testId);
        startActivity(intent);
    }

    public void gotest(View view) {

        // Whatever this difference gives is sent as timecount.
        int timeRemain = timeLimit - elapsed;

        Intent intent = new Intent(this, QuestionSpecialReviewActivity.class);
        intent.putExtra("testid", Integer.parseInt(testId));
        intent.putExtra("testtitle", testTitle);
        intent.putExtra("timecount", timeRemain);
        intent.putExtra("rightmarks", rightMarks);
        intent.putExtra("wrongmarks", wrongMarks);
        intent.putExtra("answers", answers);
        startActivity(intent);
    }

    /**
     * The notification item is inflated but hidden, so it does not appear on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notification_only_menu, menu);
        MenuItem item = menu.findItem(R.id.noti);
        item.setVisible(false);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.noti) {
            new AppUtils(this).startActivityNewTask(this,AlertListActivity.class);
            return true;
        } else
        if (id == android.R.id.home) {
            // Up navigation starts TestListSpecialActivity with a plain intent instead of
            // finishing this screen.
            goToTestList();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void goToTestList() {
        Intent intent = new Intent(this, TestListSpecialActivity.class);
        startActivity(intent);
    }

    public List<TestItem> readTestList(String name) {
        // The file name is the app name plus "_prefs". readQuestionList and saveQuestionList use the
        // same file.
        SharedPreferences sharedPref = this.getSharedPreferences(this.getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        List<TestItem> list;
        Type listType = new com.google.gson.reflect.TypeToken<List<TestItem>>() {}.getType();
        // Returns null when the key is absent, since Gson yields null for a null string.
        list = gson.fromJson(sharedPref.getString(name, null), listType);
        return list;
    }

    public List<QuestionModel> readQuestionList(String name) {
        SharedPreferences sharedPref = this.getSharedPreferences(this.getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        List<QuestionModel> list;
        Type listType = new com.google.gson.reflect.TypeToken<List<QuestionModel>>() {}.getType();
        // Returns null when no list is stored under the key; onCreate uses that to keep the start
        // button disabled.
        list = gson.fromJson(sharedPref.getString(name, null), listType);
        return list;
    }

    public void saveQuestionList(List<QuestionModel> lists, String name) {
        SharedPreferences sharedPref = this.getSharedPreferences(this.getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(lists);
        editor.putString(name, json);
        // apply writes to disk in the background; the new value is readable from the same
        // preferences at once.
        editor.apply();
    }

    /**
     * Narrows a test list by a string key; the only implementation here matches on test id.
     */
    public interface TestFilter {
        public List<TestItem> filter(String s, List<TestItem> lists);
    }

    /**
     * An inner class, because it needs the activity's utils to decode ids.
     */
    public class TestIdFilter implements TestFilter {
        @Override
        public List<TestItem> filter(String id, List<TestItem> list) {
            List<TestItem> lists = new ArrayList<>();
            // A null list gives an empty result instead of an exception.
            if (list == null) return lists;
            for (TestItem item : list) {
                String testid = utils.base64DecodeOrDefault(item.getTestId());
                // Exact string match on the decoded id: "12" matches an entry whose decoded id is
                // "12", but not one whose decoded id is "012".
                if (id.equals(testid)) {
                    lists.add(item);
                }
            }

            return lists;
        }
    }
}
