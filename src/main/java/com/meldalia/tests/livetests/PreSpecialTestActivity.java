/*
 * Shows the intro of one live test and launches it. onCreate finds the test in the cached test
 * list by its decoded id, then fills in the title, period, question count, maximum marks, date
 * range and image. It then starts two observers: one runs a countdown from the server's seconds
 * left, the other caches the question list and enables Start. gotest hands the remaining seconds,
 * title and marks to SpecialQuestionActivity, which reads the cached questions under the same
 * preference key, so Start stays disabled until that list is stored. certificate opens
 * CertificateActivity for the same test.
 */
package com.meldalia.tests.livetests;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.tests.CertificateActivity;
import com.meldalia.tests.QuestionModel;
import com.meldalia.tests.QuestionsViewModel;
import com.meldalia.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PreSpecialTestActivity extends AppCompatActivity {
    Toolbar toolbar;
    AppUtils session;
    /**
     * Seconds left come from the server and drop by one on each countdown tick; gotest subtracts
     * timeUsed from them.
     */
    int rightMarks,wrongMarks,timeLeft,timeUsed = 0;
    String testId,periodText,testTitle,startDate,dateRange,endDate,maxMarks,totalQuestions;
    TextView period,totalq,date,maxmarks,testname,timer;
    MaterialButton btn;
    ImageView pageimg;
    private CountDownTimer timerCount;


    /**
     * Passes the test id on as the same text it arrived as.
     */
    public void certificate(View view) {
        Intent intent = new Intent(this,CertificateActivity.class);
        intent.putExtra("testid",""+ testId);
        startActivity(intent);
    }

    public void gotest(View view) {
        // timeLeft drops by one on each tick, so this is about the seconds still left when Start
        // is tapped; before the server's time arrives it is 0.
        int timecount = timeLeft - timeUsed;
        AppUtils appUtils = new AppUtils(this);
        // Drops the answers stored by an earlier attempt before the question screen starts a new
        // list.
        appUtils.removePref("youranswer");

        Intent intent = new Intent(this,SpecialQuestionActivity.class);
        // The question screen takes the id as an int, so testId must be a decimal string or
        // parseInt throws.
        intent.putExtra("testid",Integer.parseInt(testId));
        intent.putExtra("testtitle",testTitle);
        intent.putExtra("timecount",timecount);
        intent.putExtra("rightmarks",rightMarks);
        intent.putExtra("wrongmarks",wrongMarks);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prequestion_special);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        session = new AppUtils(this);

        Bundle extras = getIntent().getExtras();
        // The id stays a string here and is compared with each test's decoded id; it falls back to
        // empty when absent.
        testId = extras != null && getIntent().hasExtra("testid") ? extras.getString("testid") : "";
        // The list is cached per app version code; loadTestList gives null when the key is
        // missing, and the filter turns that into an empty list.
        List<TestItem> testList = loadTestList("testlist_sp_new_" + session.getVersionCode());
        TestIdFilter testFilter = new TestIdFilter();
        testList = testFilter.filterById(testId, testList);
        // Precondition: the cached list holds a test with this id, since get(0) throws on an empty
        // result; with duplicates the first match wins.
        TestItem testItem = testList.get(0);

        testTitle = session.base64DecodeOrDefault(testItem.getTitle());
        periodText= session.base64DecodeOrDefault(testItem.getPeriodMinute());
        // Marks per right and per wrong answer must decode to whole numbers; they are passed on to
        // the question and result screens.
        rightMarks= Integer.parseInt(session.base64DecodeOrDefault(testItem.getRightMarks()));
        wrongMarks = Integer.parseInt(session.base64DecodeOrDefault(testItem.getWrongMarks()));
        totalQuestions = session.base64DecodeOrDefault(testItem.getQuestionCount());
        totalq = findViewById(R.id.totalquestions);
        totalq.setText(totalQuestions);
        testname = findViewById(R.id.testname);
        period = findViewById(R.id.period);
        btn = findViewById(R.id.buttonStart);
        LinearLayout opta = findViewById(R.id.opta);

        pageimg = findViewById(R.id.pageimg);

        maxmarks = findViewById(R.id.maxmarks);
        // Maximum marks is the question count times the marks per right answer: 20 questions at 4
        // marks give "80".
        maxMarks = "" + Integer.parseInt(totalQuestions) * rightMarks;
        maxmarks.setText(maxMarks);


        testname.setText(testTitle);
        period.setText(periodText);

        SpecialTestTimeViewModel specialTestTimeViewModel = new SpecialTestTimeViewModel();
        // timeLefts is in seconds; the observer is tied to this screen's lifecycle.
        specialTestTimeViewModel.getTime(testId).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer timeLefts) {
                // No time (a failed request) starts no countdown.
                if (timeLefts == null) return;
                timeLeft = timeLefts;
                timer = findViewById(R.id.timer);
                // Seconds become milliseconds, ticking once a second: 90 seconds run 90000 ms.
                timerCount = new CountDownTimer(timeLeft * 1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // formatElapsedTime shows minutes and seconds and adds hours once there
                        // are any: 3725 seconds read "1:02:05".
                        timer.setText(DateUtils.formatElapsedTime(millisUntilFinished / 1000).toString());
                        // Keeps timeLeft in step with the display, so gotest hands on the seconds
                        // still left.
                        timeLeft -= 1;
                    }

                    public void onFinish() {

                        timer.setText("...");

                    }
                };

                timerCount.start();
            }
        });



        date = findViewById(R.id.date);

        startDate = session.base64DecodeOrDefault(testItem.getStartTime());
        endDate = session.base64DecodeOrDefault(testItem.getEndTime());

        SimpleDateFormat date_format,time_format;

        // Both start as now, so a start or end time that fails to parse shows the current date or
        // time instead of throwing.
        Date target = new Date();
        Date startat = new Date();
        try {
             // Stored times use a year-month-day, 24-hour pattern; a failed parse leaves the
             // earlier value in place.
             date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
             time_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
             startat = date_format.parse(startDate);
            target = time_format.parse(endDate);

        } catch (Exception e){

        }

        // Display form: a start at 09:30 and an end at 11:00 give the start's day.month.year
        // followed by "(09:30 AM - 11:00 AM)", and the end's date is not shown.
        date_format = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        time_format = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);
        dateRange = date_format.format(startat) + " (" + time_format.format(startat) + " - " + time_format.format(target)+')';
        date.setText(dateRange);


        // A list cached by an earlier visit lets Start work at once; without one, Start waits for
        // the request below.
        List<QuestionModel> questionSet = loadQuestionList("questionlists" + testId + "_" + session.getVersionCode());
        btn.setEnabled(false);
        if(questionSet != null){
            btn.setEnabled(true);
        }

        QuestionsViewModel model = new QuestionsViewModel();
        // An empty result disables and greys Start. A null one (a failed request) changes nothing.
        // Any other result is cached under the key SpecialQuestionActivity reads, and Start is
        // enabled.
        model.getQuestions(Integer.parseInt(testId)).observe(this, new Observer<List<QuestionModel>>() {
            @Override
            public void onChanged(List<QuestionModel> questions) {
                if(questions != null && questions.size() == 0){
                    btn.setEnabled(false);
                    btn.setBackgroundResource(R.color.secondary_text);
                }else if(questions != null){
                    // ResultSpecialActivity scores against the list stored under this key too.
                    saveQuestionList(questions, "questionlists" + testId + "_" + session.getVersionCode());
                    btn.setEnabled(true);
                }
            }
        });

        // The encoded value is tested for empty before decoding; a non-empty one is decoded and
        // loaded by Glide, with a placeholder shown until it arrives.
        if(!testItem.getImage().equals("")) {
            pageimg.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(session.base64DecodeOrDefault(testItem.getImage()))
                    .placeholder(R.drawable.placeholder).into(pageimg);
        }else{
            pageimg.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notification_only_menu, menu);
        // The notification item from this menu is hidden on this screen.
        menu.findItem(R.id.noti).setVisible(false);
        return true;
    }

    /**
     * Cancelled in onDestroy, and in onStop only when the screen is closing: a screen left for a
     * while (for the question screen, say) keeps counting. cancelTimer nulls the field, so a second
     * call does nothing.
     */
    @Override
    public void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id){
            case android.R.id.home:
                // Up starts a new test list screen rather than finishing this one.
                openTestList();
                break;

            case R.id.noti:
                AppUtils appUtils = new AppUtils(this);
                appUtils.startActivityNewTask(this, AlertListActivity.class);
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    public void onStop() {
        if (isFinishing()) cancelTimer();
        super.onStop();
    }

    public void cancelTimer()
    {
        if(timerCount!=null)
        {
            timerCount.cancel();
            timerCount=null;
        }
    }

    public void openTestList(){
        Intent intent = new Intent(this,TestListSpecialActivity.class);
        startActivity(intent);
    }

    /**
     * Reads a Gson JSON list from the app's private preferences; a missing key yields null.
     */
    public List<TestItem> loadTestList(String key) {
        SharedPreferences prefs = this.getSharedPreferences(getString(R.string.app_name)+"_prefs", Context.MODE_PRIVATE);
        List<TestItem> objList = new com.google.gson.Gson().fromJson(prefs.getString(key, null), new com.google.gson.reflect.TypeToken<List<TestItem>>() {}.getType());
        return objList;
    }

    public interface ListFilter {
        List<TestItem> filterById(String id, List<TestItem> items);
    }

    /**
     * Inner rather than static because it decodes ids through the activity's session. It keeps
     * matching items in their original order and returns an empty list for null input.
     */
    public class TestIdFilter implements ListFilter {
        @Override
        public List<TestItem> filterById(String id, List<TestItem> items) {
            List<TestItem> filteredList = new ArrayList<>();
            if(items != null) {
                for (TestItem item : items) {
                    if (id.equals(session.base64DecodeOrDefault(item.getTestId()))) {
                        filteredList.add(item);
                    }
                }
            }
            return filteredList;
        }
    }

    /**
     * Overwrites any list under the key with Gson JSON. apply updates the in-memory preferences at
     * once and writes to disk later, so the question screen started next reads the new list.
     */
    public void saveQuestionList(List<QuestionModel> questionList, String key) {
        SharedPreferences prefs = this.getSharedPreferences(getString(R.string.app_name)+"_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, new com.google.gson.Gson().toJson(questionList));
        editor.apply();
    }

    /**
     * Returns null when nothing is stored under the key, which onCreate uses to keep Start
     * disabled.
     */
    public List<QuestionModel> loadQuestionList(String key) {
        SharedPreferences prefs = this.getSharedPreferences(getString(R.string.app_name)+"_prefs", Context.MODE_PRIVATE);
        List<QuestionModel> objList = new com.google.gson.Gson().fromJson(prefs.getString(key, null), new com.google.gson.reflect.TypeToken<List<QuestionModel>>() {}.getType());
        return objList;
    }
}
