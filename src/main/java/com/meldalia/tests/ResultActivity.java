/*
 * Scores a finished test. It loads the cached questions and the answers stored under "youranswer",
 * compares them by position, and shows the totals, a percentage, a two-part bar and a message
 * chosen by percentage band. On first creation it posts the email, test id, correct count and
 * answer list to the score API. The medal box that opens CertificateActivity appears only when the
 * response body is "a", the attempt is a first try and the score is above 79. From here the user
 * can return to the test list as a fresh task, review the questions, or go to the pre-test screen
 * to try again.
 */
package com.meldalia.tests;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.meldalia.R;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.util.AppUtils;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultActivity extends androidx.appcompat.app.AppCompatActivity {
    Toolbar toolbar;
    CardView medalBox;
    AppUtils prefs;
    int testId;
    /**
     * Number of positions whose decoded question answer equals the stored answer at that index.
     */
    int correctAnswer;
    /**
     * Copy of the percentage, read later by the API callback when it decides on the medal.
     */
    int score;
    int testCatId;
    String testTitle;
    TextView testName;
    TextView messageView;
    String testCatName;
    String firstTry;

    TextView marks ;
    TextView marksOutOf ;
    TextView totalQuestions ;
    TextView rightAnswers ;
    TextView wrongAnswers ;
    TextView attemptedQuestions ;
    List<QuestionModel> questions;
    ArrayList<String> answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = new AppUtils(this);
        Bundle b = getIntent().getExtras();
        // Missing extras fall back to 1 for ids and "" for text.
        testId = getIntent().hasExtra("testid") ? b.getInt("testid") : 1;
        testCatId = getIntent().hasExtra("testcatid") ? b.getInt("testcatid") : 1;
        testCatName = getIntent().hasExtra("testcatname") ? b.getString("testcatname") : "";
        testTitle = getIntent().hasExtra("testtitle") ? b.getString("testtitle") : "";
        firstTry = getIntent().hasExtra("firsttry") ? b.getString("firsttry") : "";
        Log.d("MIK pre first", firstTry + "");
        testName = findViewById(R.id.testname);
        marks = findViewById(R.id.marks);
        marksOutOf = findViewById(R.id.marksoutof);
        totalQuestions = findViewById(R.id.totalquestions);
        rightAnswers = findViewById(R.id.rightanswers);
        wrongAnswers = findViewById(R.id.wronganswers);
        attemptedQuestions = findViewById(R.id.attemptedqu);

        medalBox = findViewById(R.id.medalbox);
        medalBox.setVisibility(View.GONE);
        messageView = findViewById(R.id.msg);

        questions = loadQuestions("questionlist" + testId + "_" + prefs.getVersionCode());
        answers = prefs.loadStringList("youranswer");

        // The total counts stored answer entries rather than questions, and attempted counts the
        // entries that are not "0".
        int total = answers.size();
        int notAttempted = Collections.frequency(answers, "0");
        int attempted = total - notAttempted;
        correctAnswer = countCorrectAnswers();

        totalQuestions.setText(total + "");
        testName.setText(testTitle);
        attemptedQuestions.setText(attempted + "");
        // The string resource receives the correct count and the total as its two arguments.
        marksOutOf.setText(getString(R.string.rightanswersinfo, correctAnswer + "", total + ""));

        // Integer division rounds down: 7 correct out of 12 gives 58. An empty answer list (a
        // test without questions whose time ran out) gives 0.
        int percentage = total == 0 ? 0 : 100 * correctAnswer / total;


        marks.setText(percentage + "");
        rightAnswers.setText(correctAnswer + "");
        // Wrong answers are the attempted ones minus the correct ones: 9 attempted with 7 correct
        // shows 2.
        wrongAnswers.setText((attempted - correctAnswer) + "");
        messageView.setText(resultMessage(percentage));

        score = percentage;

        // The third argument is the layout weight. At 58 percent the "uncomplete" layout gets
        // weight 58 and "complete" gets 42, so they split the parent's space in that ratio.
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, score);

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 100 - percentage);

        LinearLayout first = findViewById(R.id.uncomplete);
        LinearLayout second = findViewById(R.id.complete);
        first.setLayoutParams(param1);
        second.setLayoutParams(param2);

        
        // This sends the answer list as saved, not the questions field, once: a recreated screen
        // (after a rotation, say) does not send it again.
        if (savedInstanceState == null) submitTest(prefs.getStringPref("email"), testId, correctAnswer, prefs.loadStringList("youranswer"));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.noti).setVisible(false);
        menu.findItem(R.id.refresh).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                goToTestList();
                return true;
            case R.id.noti:

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToTestList();
    }

    /**
     * Walks the questions in order, base64-decodes each one's answer through the helper and
     * compares it as a string with the stored answer at the same index. The answer list needs at
     * least as many entries as there are questions, or get(i) throws IndexOutOfBoundsException.
     */
    public int countCorrectAnswers() {
        int correctCount = 0;
        for (int i = 0; i < questions.size(); i++) {
            QuestionModel q = questions.get(i);
            String deAnswer = prefs.base64DecodeOrDefault(q.getAnswer());

            if (deAnswer.equals(answers.get(i))) {
                correctCount++;
            }
        }
        return correctCount;
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every screen in the current task, so back from the
     * test list cannot return to this result or to the test.
     */
    public void goToTestList() {
        Intent intent = new Intent(ResultActivity.this, TestListActivity.class);
        intent.putExtra("testcatid", testCatId);
        intent.putExtra("testcatname", testCatName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /**
     * Bands: 0 to 50 picks entry 0, 51 to 75 entry 1, 76 to 95 entry 2, and above 95 entry 3, so
     * 58 picks entry 1. The ranges do not overlap, so exactly one applies to any int, and negative
     * values fall into the first band.
     */
    public String resultMessage(int p) {

        String msg = "";

        if (p <= 50) {
            msg = getResources().getStringArray(R.array.result_msg)[0];
        }
        if (p > 50 && p <= 75) {
            msg = getResources().getStringArray(R.array.result_msg)[1];
        }
        if (p > 75 && p <= 95) {
            msg = getResources().getStringArray(R.array.result_msg)[2];
        }
        if (p > 95) {
            msg = getResources().getStringArray(R.array.result_msg)[3];
        }

        return msg;
    }

    /**
     * Its single View parameter is the signature Android uses for click handlers named in layout
     * XML. It opens the review with a fixed period of 30 and no "minilessonid" extra, so the
     * review reads this test's question list.
     */
    public void gotest(View view)
    {
        Intent intent = new Intent(ResultActivity.this, QuestionReviewActivity.class);
        intent.putExtra("testid", testId);
        intent.putExtra("testcatid", testCatId);
        intent.putExtra("testcatname", testCatName);
        intent.putExtra("periodminute", 30);
        intent.putExtra("testtitle", testTitle);
        startActivity(intent);
    }

    /**
     * Returns an empty list when nothing is stored under listName; otherwise Gson parses the JSON
     * into QuestionModel objects.
     */
    public List<QuestionModel> loadQuestions(String listName) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = prefs.getString(listName, null);
        java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<List<QuestionModel>>() {
        }.getType();

        return json == null ? new ArrayList<QuestionModel>() : gson.fromJson(json, type);
    }


    /**
     * Opens the pre-test screen for the same test and category and leaves this screen on the back
     * stack.
     */
    public void retrynow(View view) {

        Intent intent = new Intent(ResultActivity.this, PreTestActivity.class);
        intent.putExtra("testid", testId);
        intent.putExtra("testcatid", testCatId);
        intent.putExtra("testcatname", testCatName);
        startActivity(intent);
    }

    /**
     * Sends the answer list as its toString form, for example "[2, 0, 1]". The call is enqueued
     * asynchronously, and Retrofit on Android delivers its callbacks on the main thread, which is
     * why they can show toasts and change views directly.
     */
    public void submitTest(String email,Integer testid,int marks, ArrayList<String> testanswers) {


        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = apiService.testscoreapi(email, testid, marks, testanswers.toString());
        Log.d("MIK ", testanswers.toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(ResultActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonResponse = "";

                    // A null body, as Retrofit returns for an error status, leaves jsonResponse as
                    // "", and that falls through to the "Error." toast.
                    if (response.body() != null) {
                        jsonResponse = response.body().string();
                    }

                    if (jsonResponse.equals("a")) {
                        Toast.makeText(ResultActivity.this, "Test submitted.", Toast.LENGTH_SHORT).show();
                        // firstTry must be exactly "yes" and the score at least 80; the score is
                        // rounded down, so 79.9 percent does not qualify.
                        if (firstTry.equals("yes") && score > 79) {
                            Log.d("MIK ", "OK" + firstTry + " " + score);
                            medalBox.setVisibility(View.VISIBLE);
                            medalBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ResultActivity.this, CertificateActivity.class);
                                    // The test id is sent here as a String extra, not as an int.
                                    intent.putExtra("testid", "" + testid);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            Log.d("MIK ", "NOT OK firsttry=" + firstTry + " find=" + score);
                        }
                    } else {
                        Toast.makeText(ResultActivity.this, "Error.", Toast.LENGTH_SHORT).show();
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
