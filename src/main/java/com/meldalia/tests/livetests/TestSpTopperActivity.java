/*
 * Shows a test's header and its top scorers. It reads the int "testid" extra, which
 * SpecialTestAdapter puts as an int, and when online observes TestToppersViewModel for that id.
 * The response is read by position: element 0 carries the test data for the title, the detail line
 * and the total marks, and element 1 carries the topper list, which goes to TestToppersAdapter
 * along with that total. A null response shows the no-data box.
 */
package com.meldalia.tests.livetests;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TestSpTopperActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    TestToppersAdapter adapter;
    ProgressBar progressBar;
    LinearLayout noDataBox;

    AppUtils appUtils;
    TextView testNameView,testDetailView;
    int testId;
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();
    }

    public void closeScreen() {
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_toppers);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        Bundle b = getIntent().getExtras();
        if (b == null || !getIntent().hasExtra("testid")) {
            testId=0;

        }else{
            // getInt reads the int extra; with no extras or no "testid" key the id is 0, and "0"
            // is still requested.
            testId = b.getInt("testid");
        }
        appUtils = new AppUtils(this);
        appUtils.base64EncodeOrDefault(appUtils.getStringPref("email"));

        noDataBox = findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar2);
        recyclerView = findViewById(R.id.recyclerview);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // single-column grid layout
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));

        /*set testlist*/
        final TestToppersViewModel viewModel = new TestToppersViewModel();

        /*test title*/
        testNameView = findViewById(R.id.testname);
        testDetailView = findViewById(R.id.testdetail);

        if (!appUtils.isNetworkConnected()) {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        } else {
            // The id is sent as a decimal string, for example 7 becomes "7".
            viewModel.getTestToppers(""+testId).observe(this, new Observer<List<TestDataResponse>>() {
                @Override
                public void onChanged(List<TestDataResponse> data) {

                    if (data == null) {
                        noDataBox.setVisibility(View.VISIBLE);
                    } else {

                        progressBar.setVisibility(View.GONE);

                        // The response needs at least two elements, and the first one needs at
                        // least one test; otherwise get throws.
                        List<TestItem> testDetails = data.get(0).getTestData();



                        String userCountText="";
                        // The user count is added only when its decoded value is non-empty, for
                        // example "120" gives " | 120 Users".
                        if(!appUtils.base64DecodeOrDefault(testDetails.get(0).getUserCount()).equals("")){
                            userCountText = " | "+appUtils.base64DecodeOrDefault(testDetails.get(0).getUserCount())+" Users";
                        }

                        // For example, this gives "25 Questions | 30 Minutes | 120 Users".
                        String detailText= appUtils.base64DecodeOrDefault(testDetails.get(0).getQuestionCount()) + " Questions | " + appUtils.base64DecodeOrDefault(testDetails.get(0).getPeriodMinute()) + " Minutes"+userCountText;
                        testDetailView.setText(detailText);

                        // Total marks are the question count times the marks per right answer, for
                        // example 25 × 4 = 100; wrong marks play no part. A decoded value that is
                        // not an integer makes parseInt throw.
                        int totalMarks = (Integer.parseInt(appUtils.base64DecodeOrDefault(testDetails.get(0).getQuestionCount()))) * Integer.parseInt(appUtils.base64DecodeOrDefault(testDetails.get(0).getRightMarks()));

                        /*set test name*/
                        testNameView.setText(appUtils.base64DecodeOrDefault(testDetails.get(0).getTitle()));


                        /*toppers list*/
                        ArrayList<Topper> toppers = data.get(1).getTopperData();

                        // The adapter gets the topper list together with the total marks computed
                        // above.
                        adapter = new TestToppersAdapter(TestSpTopperActivity.this, toppers,totalMarks);
                        recyclerView.setAdapter(adapter);

                    }
                }
            });
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Reuses the main menu but hides its notification and refresh items.
        MenuItem menuItem1 = menu.findItem(R.id.noti);
        menuItem1.setVisible(false);

        MenuItem menuItem2 = menu.findItem(R.id.refresh);
        menuItem2.setVisible(false);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up closes the screen, just as back does.
                closeScreen();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
