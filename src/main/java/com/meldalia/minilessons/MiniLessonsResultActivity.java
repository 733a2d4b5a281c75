/*
 * Shows the score of a finished mini-lesson test and sends it to the server. onCreate reads the
 * lesson's cached themes and questions as JSON from SharedPreferences and styles the header from
 * the first theme. It compares each stored answer in "youranswer" with the decoded correct answer,
 * then fills in the score, the pass panel and a two-part bar. It works out the time spent from
 * "timestart_ms" and clears that preference before it submits. The Back button and the Up arrow
 * both restart the mini-lessons list as the only screen in a cleared task, while gotest and
 * retrynow open a review screen or a new attempt.
 */
package com.meldalia.minilessons;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.meldalia.R;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.tests.QuestionReviewActivity;
import com.meldalia.util.AppUtils;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MiniLessonsResultActivity extends AppCompatActivity {
    /**
     * A copy of the score percentage, used as the layout weight of one part of the bar.
     */
    int percent;
    TextView testNameText, marksOutOfText, marksText, attemptedText, messageText, tile1Text, tile2Text, tile3Text, tile4Text, dateText, usernameText, oopsText, oops1Text;
    ImageView topHead1Image, topHead2Image, cocImage;
    RelativeLayout headerLayout;
    Toolbar toolbar;
    AppUtils prefs;
    LinearLayout layout1, layout2;
    ArrayList<String> userAnswers;
    /**
     * passedFlag is 1 when the score is above 90 and 0 otherwise. It is sent to the server as
     * paystatus.
     */
    int miniLessonId, passedFlag;
    String testTitle, userName;
    List<MiniLessonQuestion> questionList;
    List<MiniLessonTheme> themeList;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.result_minilessons);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        prefs = new AppUtils(this);
        userName = prefs.getStringPref("name");
        Bundle extras = getIntent().getExtras();
        // The title is an empty string when the extra is missing.
        testTitle = getIntent().hasExtra("minilessontesttitle") ? extras.getString("minilessontesttitle"):"";
        // Falls back to lesson 1 when no id was passed.
        miniLessonId = getIntent().getIntExtra("minilessonid", 1);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        // The cache key includes the version code, so themes stored under another version code are
        // not read. The first theme must exist, and its colour strings must be accepted by
        // Color.parseColor, which throws otherwise; an empty heading colour keeps the layout's.
        themeList = getSavedThemes("minilessonstheme_" + miniLessonId + "_" + prefs.getVersionCode());
        MiniLessonTheme theme = themeList.get(0);

        testNameText = findViewById(R.id.testname);
        marksText = findViewById(R.id.marks);
        marksOutOfText = findViewById(R.id.marksoutof);
        attemptedText = findViewById(R.id.attemptedqu);
        messageText = findViewById(R.id.msg);
        tile1Text = findViewById(R.id.t1);
        tile2Text = findViewById(R.id.t2);
        tile3Text = findViewById(R.id.t3);
        tile4Text = findViewById(R.id.t4);
        dateText = findViewById(R.id.dated);
        topHead1Image = findViewById(R.id.tophead1);
        topHead2Image = findViewById(R.id.tophead2);
        cocImage = findViewById(R.id.coc);
        oopsText = findViewById(R.id.oops);
        oops1Text = findViewById(R.id.oops1);
        usernameText = findViewById(R.id.username);
        usernameText.setText(userName);
        headerLayout = findViewById(R.id.rl1);
        headerLayout.setBackgroundColor(Color.parseColor(theme.getBgColor()));

        if (!theme.getHeadingColor().equals("")) {
            testNameText.setTextColor(Color.parseColor(theme.getHeadingColor()));
            marksText.setTextColor(Color.parseColor(theme.getHeadingColor()));
            usernameText.setTextColor(Color.parseColor(theme.getHeadingColor()));
            oopsText.setTextColor(Color.parseColor(theme.getHeadingColor()));
        }

        oops1Text.setTextColor(Color.parseColor(theme.getDesColor()));
        dateText.setTextColor(Color.parseColor(theme.getDesColor()));
        tile1Text.setTextColor(Color.parseColor(theme.getDesColor()));
        tile2Text.setTextColor(Color.parseColor(theme.getDesColor()));
        tile3Text.setTextColor(Color.parseColor(theme.getDesColor()));
        tile4Text.setTextColor(Color.parseColor(theme.getDesColor()));
        topHead1Image.setColorFilter(Color.parseColor(theme.getDesColor()));
        topHead2Image.setColorFilter(Color.parseColor(theme.getDesColor()));
        if (!theme.getHeadingColor().equals("")) cocImage.setColorFilter(Color.parseColor(theme.getHeadingColor()));

        // The key has no separator between the prefix and the id, for example "miniquestionlist7_"
        // followed by the version code. The cached list must exist, because countCorrectAnswers
        // reads its size.
        questionList = getSavedQuestions("miniquestionlist"+miniLessonId+"_"+prefs.getVersionCode());
        // Holds one entry per question in order, where "0" marks a question left unanswered.
        userAnswers = prefs.loadStringList("youranswer");
        int totalQu = userAnswers.size();
        // For answers ["2","0","1"], the total is 3 and 2 were attempted.
        int attemptedQu = totalQu - Collections.frequency(userAnswers, "0");
        int totalCorrect = countCorrectAnswers();
        testNameText.setText(testTitle);
        attemptedText.setText(attemptedQu + "");
        marksOutOfText.setText(this.getString(R.string.rightanswersinfo, totalCorrect+"", totalQu+""));
        // Integer division truncates: 7 correct out of 9 gives 700/9 = 77. An empty answers list
        // would divide by zero.
        int percentage = totalCorrect*100/totalQu;
        String scorePercentage = percentage+"";
        // Only a score above 90 counts as a pass, so exactly 90 fails. Parsing the string back
        // gives the same value as percentage.
        passedFlag= Integer.parseInt(scorePercentage) > 90 ? 1 : 0;
        marksText.setText(scorePercentage);
        messageText.setText(getResultMessage(percentage));
        percent = percentage;
        int remainingPercent = 100 - percentage;
        layout1 = findViewById(R.id.l1);
        layout2 = findViewById(R.id.l2);
        // layout2 is shown on a pass and layout1 otherwise.
        if (passedFlag==1){
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        } else {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        }
        // Both views match their parent and split it by weight. A score of 77 gives weights 77 and
        // 23, so the view with id uncomplete takes 77 of 100 parts.
        LinearLayout.LayoutParams pLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, percent);
        LinearLayout.LayoutParams pLayoutparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, remainingPercent);
        LinearLayout progressLayout = findViewById(R.id.uncomplete);
        LinearLayout progressLayout2 = findViewById(R.id.complete);
        progressLayout.setLayoutParams(pLayoutparams);
        progressLayout2.setLayoutParams(pLayoutparams2);

        long timeNow = new Date().getTime();
        String startStr = prefs.getStringPref("timestart_ms");
        // With no stored start time, the start is set 20 ms in the past, which gives 0 seconds
        // after the division below.
        long startTime = !startStr.isEmpty() ? Long.parseLong(startStr)  : timeNow - 20L;
        // Milliseconds become whole seconds, rounded down.
        long spentSeconds = (timeNow - startTime) / 1000L;
        // Clearing the start time stops a later result screen from measuring from this attempt's
        // start.
        prefs.removePref("timestart_ms");

        // A screen recreated with its saved state (after a rotation) has sent its score already.
        if (bundle == null) submitTestScore(prefs.getStringPref("email"), miniLessonId, totalCorrect, prefs.loadStringList("youranswer"), passedFlag, spentSeconds);

        // Shows the day, the full month name and the year, formatted for the device locale.
        String dateStr = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date());
        this.dateText.setText(dateStr);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_savescrrenshot, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            openMiniLessons();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts answers by position: question i is matched with answer i. The decoded correct answer
     * must equal the stored text exactly. There must be at least as many answers as questions, or
     * get(i) throws.
     */
    public int countCorrectAnswers() {
        int correctAnswers = 0;
        for (int i = 0; i < questionList.size(); i++) {
            MiniLessonQuestion question = questionList.get(i);
            if (prefs.base64DecodeOrDefault(question.getCorrectAnswer()).equals(userAnswers.get(i))) {
                ++correctAnswers;
            }
        }
        return correctAnswers;
    }

    /**
     * Using NEW_TASK and CLEAR_TASK together removes every screen from the task, so the lesson
     * list becomes the only one left.
     */
    public void openMiniLessons (){
        Intent intent = new Intent(this, MiniLessonsActivity.class);
        intent.putExtra("minilessonid", miniLessonId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The parent call finishes this screen first, and then the list is started in a fresh
        // task.
        super.onBackPressed();
        openMiniLessons ();
    }

    /**
     * Picks one of four messages from R.array.result_msg, which must hold at least four entries. A
     * score of 50 or less uses index 0, 51 to 75 uses index 1, 76 to 95 uses index 2, and above 95
     * uses index 3. For example, 77 gives index 2.
     */
    public String getResultMessage(int percentage) {
        String mMsg = "";
        if (percentage<=50) {
            mMsg = getResources().getStringArray(R.array.result_msg)[0];
        }
        else if (percentage > 50 && percentage<=75){
            mMsg = getResources().getStringArray(R.array.result_msg)[1];
        }
        else if (percentage > 75 && percentage<=95){
            mMsg = getResources().getStringArray(R.array.result_msg)[2];
        }
        else if (percentage > 95){
            mMsg = getResources().getStringArray(R.array.result_msg)[3];
        }
        return mMsg;
    }

    /**
     * Opens the question review for this lesson with a fixed periodminute of 30 and the test
     * title.
     */
    public void gotest(View view) {
        Intent mIntent = new Intent(this, QuestionReviewActivity.class);
        mIntent.putExtra("minilessonid", miniLessonId);
        mIntent.putExtra("periodminute", 30);
        mIntent.putExtra("testtitle", testTitle);
        startActivity(mIntent);
    }

    /**
     * Starts a new attempt of the same lesson and passes the title on.
     */
    public void retrynow(View view) {
        Intent mIntent = new Intent(this, MiniLessonsContentActivity.class);
        mIntent.putExtra("minilessonid", miniLessonId);
        mIntent.putExtra("minilessontesttitle", testTitle);
        startActivity(mIntent);
    }

    /**
     * Reads from the "<app name>_prefs" file. When the key is missing, fromJson receives null and
     * the method returns null.
     */
    public List<MiniLessonTheme> getSavedThemes(String key){
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name) +"_prefs", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        // The anonymous TypeToken subclass keeps the generic List<MiniLessonTheme> type, so Gson
        // builds theme objects rather than plain maps.
        com.google.gson.reflect.TypeToken<List<MiniLessonTheme>> token = new com.google.gson.reflect.TypeToken<List<MiniLessonTheme>>() {};
        return gson.fromJson(json, token.getType());
    }

    public void submitTestScore(String email, Integer miniLessonid, int marks, ArrayList<String> youranswer, int paystatus, long time){
        ApiInterface mApiService = ApiClient.getClient().create(ApiInterface.class);
        // The answers are sent as the list's toString text, such as "[2, 0, 1]", and the seconds
        // are narrowed to an int.
        mApiService.minilessonstestscoreapi(email, miniLessonid, marks, youranswer.toString(), paystatus, (int) time).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String submitStatus = "";
                try {
                    // string() reads the body stream. If reading fails, the IOException is caught
                    // below and only logged, so no toast appears.
                    submitStatus = response.body() != null ? response.body().string() : "";
                    // Only the exact body "a" counts as accepted. An empty body, including the
                    // null body of an error response, shows "Error.".
                    if (submitStatus.equals("a")){
                        Toast.makeText(MiniLessonsResultActivity.this, "Test submitted.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MiniLessonsResultActivity.this, "Error.", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only shows a toast, and the score is not queued to be sent
                // again.
                Toast.makeText(MiniLessonsResultActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Works like getSavedThemes but for questions. It returns null when the key is missing.
     */
    public List<MiniLessonQuestion> getSavedQuestions(String key) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        com.google.gson.reflect.TypeToken<List<MiniLessonQuestion>> token = new com.google.gson.reflect.TypeToken<List<MiniLessonQuestion>>() {};
        return gson.fromJson(json, token.getType());
    }
}
