/*
 * Lists the special tests. onCreate reads a scroll position from the intent, clears the
 * "catnewdata6" preference, encodes the stored email and, when online, observes
 * TestSpecialViewModel. A non-empty list is cached as JSON and shown through SpecialTestAdapter,
 * while an empty or null list shows the no-data box. timerReceiver listens for the adapter's
 * "timer_reload" broadcast and two seconds later shows a refresh box. refreshActivity and the
 * refresh menu item restart the screen with its own intent, and onDestroy stops the countdowns and
 * unregisters the receiver.
 */
package com.meldalia.tests.livetests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meldalia.R;
import com.meldalia.tests.TestCatActivity;
import com.meldalia.util.AppUtils;

import java.util.List;

public class TestListSpecialActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    SpecialTestAdapter adapter;
    ProgressBar progressBar;
    LinearLayout noDataBox;

    AppUtils appUtils;
    int position;
    String tag = "DEV : TSpecial";


    /* stores the list as JSON in the app's preferences under the given key */
    public void saveList(List<TestItem> mainlist, String key) {

        // The file name is the app name plus "_prefs", and apply writes in the background. Gson
        // stores each TestItem under its SerializedName keys.
        SharedPreferences sp = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(mainlist);
        editor.putString(key, json);
        editor.apply();

    }

    /**
     * After the default handling closes this screen, it also starts the categories screen with
     * CLEAR_TOP, so an existing categories screen in the task is brought back with everything
     * above it cleared.
     */
    public void onBackPressed() {
        super.onBackPressed();
        openTestCategories();
    }

    public void openTestCategories() {
        Intent intent = new Intent(TestListSpecialActivity.this, TestCatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageslist);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }


        Bundle b = getIntent().getExtras();
        // With no extras or no "position" key, the list starts at the top.
        if (b == null || !getIntent().hasExtra("position")) {
            position=0;

        }else{
            position = b.getInt("position");
        }


        appUtils = new AppUtils(this);

        appUtils.savePref("catnewdata6", "");

        // The stored email is base64-encoded before it is used as the request key.
        String email = appUtils.base64EncodeOrDefault(appUtils.getStringPref("email"));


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
        final TestSpecialViewModel viewModel = new TestSpecialViewModel();

        // When offline, only a toast is shown and nothing is loaded, but the receiver is still
        // registered below.
        if (!appUtils.isNetworkConnected()) {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        } else {
            viewModel.getTestSpecialData(email).observe(this, new Observer<List<TestItem>>() {
                @Override
                public void onChanged(List<TestItem> testItems) {
                    if (testItems != null && testItems.size() > 0) {

                        // The cache key ends with the version code, so each version has its
                        // own stored list.
                        saveList(testItems, "testlist_sp_new_" + appUtils.getVersionCode());

                        progressBar.setVisibility(View.GONE);
                        adapter = new SpecialTestAdapter(TestListSpecialActivity.this, testItems);
                        recyclerView.setAdapter(adapter);
                        // Scrolls to the position taken from the intent, which a restart through
                        // getIntent keeps.
                        recyclerView.scrollToPosition(position);
                    } else {
                        noDataBox.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }


        LocalBroadcastManager.getInstance(this).registerReceiver(timerReceiver, new IntentFilter("timer_reload"));


    }

    /*show the refresh box shortly after a test timer has finished*/
    public BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A 2000 ms delay, after which the refresh box appears and the main view stops taking
            // clicks.
            int refreshDelay = 2000;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.d(tag,"Time Up");
                    findViewById(R.id.refreshbox).setVisibility(View.VISIBLE);
                    findViewById(R.id.main).setClickable(false);
                }
            }, refreshDelay);
        }
    };

    /**
     * Its public void (View) signature is the form a layout onClick handler needs. Finishing and
     * restarting with the same intent keeps the scroll position extra.
     */
    public void refreshActivity(View v) {
        finish();
        startActivity(getIntent());

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // cancelTimer stops every row's countdown; running it here after onStop already ran it does
        // nothing. The receiver registered in onCreate is let go here.
        if (adapter!=null) {
            adapter.cancelTimer();
            timerReceiver.clearAbortBroadcast();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);

        super.onDestroy();

    }

    @Override
    public void onStop() {
        // Stops the countdowns only when the screen is closing; while it is merely hidden (behind a
        // test, say) they run on, so they are right when the user comes back.
        if (adapter!=null && isFinishing()) {
            adapter.cancelTimer();
            timerReceiver.clearAbortBroadcast();
        }

        super.onStop();

    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            // Up opens the categories screen the same way back does, but without first calling the
            // default back handling.
            case android.R.id.home:
                openTestCategories();
                return true;
            case R.id.refresh:

                // Restarts the screen with the same intent, so the list and its timers are loaded
                // anew.
                finish();
                startActivity(getIntent());
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
