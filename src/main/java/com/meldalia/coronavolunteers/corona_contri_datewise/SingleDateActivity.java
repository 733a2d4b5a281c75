/*
 * Shows the paged volunteer entries for one date, received in the "dated" extra. Any list cached
 * under a key built from the date and the app version code is shown first. A view model then
 * fetches page 0 for that date, replaces the list and saves it. Scrolling to the last row fetches
 * the next offset through a new view model, appends the page to the shared list and saves it
 * again, with itemCount and loading deciding when paging may go on. Back and up both start
 * CoronaDateActivity.
 */
package com.meldalia.coronavolunteers.corona_contri_datewise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class SingleDateActivity extends AppCompatActivity implements VolunteerAdapter.OnVolunteerClickListener {


    /**
     * itemCount holds the size of the last received page, not the whole list.
     */
    int itemCount = 0;
    /**
     * Page index for the date's list, starting at 0.
     */
    int offset;
    RecyclerView recyclerView;
    ProgressBar progressBar, loadMoreProgressBar;

    VolunteerAdapter adapter;

    List<VolunteerItem> volunteers;
    Toolbar toolbar;
    AppUtils session;
    /**
     * Stays true while a page is in flight, and also after a short, empty or failed page.
     */
    boolean loading = false;
    VolunteerViewModel viewModel;
    String date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_single_image);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new AppUtils(this);
        session.getStringPref("power");
        Bundle extras = getIntent().getExtras();
        // Without the extra, the date becomes an empty string, and that value is still used for
        // the title, the request and the cache key.
        if (getIntent().hasExtra("dated") && extras != null)
            date = extras.getString("dated");
        else date = "";

        // The collapsing title shows the date formatted as dd.MM.yyyy.
        session.setupCollapsingTitle(this, session.formatDate(date, "dd.MM.yyyy"));

        progressBar = findViewById(R.id.progressBar2);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        TextView lname = findViewById(R.id.lname),
                ldes = findViewById(R.id.ldes);

        loadMoreProgressBar = findViewById(R.id.loadmoreprogressBar);
        // The first header line repeats the formatted date. The second is decoded from saved text
        // entry 41, which needs at least 42 saved entries.
        lname.setText(session.formatDate(date, "dd.MM.yyyy"));
        savedTexts = session.loadCoronaItems("CoronaTextSaved");
        if (savedTexts != null) {
            ldes.setText(session.base64DecodeOrDefault(savedTexts.get(41).getText()));
        }
        viewModel = new VolunteerViewModel();
        // Each date gets its own cache entry: for date D and version V the key is "cdates_D_V".
        String key = "cdates_" + date + "_" + session.getVersionCode();
        volunteers = loadVolunteers(key);

        // A cached list for this date is shown at once and hides the spinner.
        if (volunteers != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new VolunteerAdapter(this, volunteers, this);
            recyclerView.setAdapter(adapter);
        }

        // The first page (offset 0) for this date replaces the cached list and is saved under the
        // same key; a failed or non-2xx request (null) keeps the cached list.
        viewModel.getVolunteers(date, offset).observe(this, new Observer<List<VolunteerItem>>() {
            @Override
            public void onChanged(List<VolunteerItem> volunteers) {
                if (volunteers == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // An empty first page sets the count to 0, which disables paging.
                itemCount = (volunteers != null && volunteers.size() > 0) ? volunteers.size() : 0;
                // The parameter shadows the field, so the qualified name updates the activity's
                // list.
                SingleDateActivity.this.volunteers = volunteers;
                saveVolunteers(SingleDateActivity.this.volunteers, key);
                progressBar.setVisibility(View.GONE);
                // A new adapter is needed because the list object was replaced.
                adapter = new VolunteerAdapter(SingleDateActivity.this, volunteers, SingleDateActivity.this);
                recyclerView.setAdapter(adapter);
            }
        });

        setLightStatusBar(recyclerView);


        // Until page 0 arrives itemCount is 0, so a cached list alone never triggers paging.
        setupScrollListener();

    }

    /*Loads the next page when the list has been scrolled to its last item*/
    private void setupScrollListener() {
        Log.d("MIK ", "ScrollListener...");
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // For example, with minimum_items at 10, a first page of 10 enables paging and a
                // page of 6 does not.
                if (!loading && itemCount >= getResources().getInteger(R.integer.minimum_items)) {
                    if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == (volunteers.size() - 1)) {
                        loadMoreProgressBar.setVisibility(View.VISIBLE);
                        // Set before the request, so scroll events during the fetch cannot ask for
                        // the same offset twice.
                        loading = true;
                        offset += 1;

                        // A new view model is needed because getVolunteers only fetches while its
                        // LiveData is null; the old instance would return its old data.
                        viewModel = new VolunteerViewModel();
                        Log.d("MIK offsetvalue", "" + offset);
                        viewModel.getVolunteers(date, offset).observe(SingleDateActivity.this, new Observer<List<VolunteerItem>>() {
                            @Override
                            public void onChanged(List<VolunteerItem> data) {
                                Log.d("MIK ", "ScrollListener...Data Change" + (data != null ? data.size() : 0));

                                // A null or empty page keeps the previous count.
                                itemCount = (data != null && data.size() > 0) ? data.size() : itemCount;
                                loadMoreProgressBar.setVisibility(View.GONE);
                                if (data != null) {
                                    // The adapter shares this list. With 10 rows and 10 new ones,
                                    // the inserted range starts at 10 with a count of 10.
                                    volunteers.addAll(data);
                                    adapter.notifyItemRangeInserted(volunteers.size() - data.size(), data.size());

                                    // The key is rebuilt the same way as in onCreate, so the
                                    // accumulated list overwrites this date's cache entry.
                                    String key = "cdates_" + date + "_" + session.getVersionCode();
                                    saveVolunteers(volunteers, key);
                                }


                                // Only a full page re-enables paging; anything shorter, empty or
                                // null leaves loading true.
                                if (data != null && data.size() > 0 && data.size() >= getResources().getInteger(R.integer.minimum_items)) {
                                    loading = false;
                                } else
                                    loading = true;
                            }
                        });

                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes this screen, then starts a new CoronaDateActivity.
        openCoronaDates();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_search_refresh, menu);
        menu.findItem(R.id.filter_spinner).setVisible(false);
        menu.findItem(R.id.search).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Restarting with the same intent keeps the "dated" extra, so the same date is
            // reloaded from offset 0.
            case R.id.refresh:   //refresh
                finish();
                startActivity(getIntent());
                return true;
            case R.id.noti:   //open notifications window
                new AppUtils(this).startActivityNewTask(this, AlertListActivity.class);
                return true;
            case android.R.id.home: //ActionBar home/up action
                openCoronaDates();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Whole-row clicks land here and do nothing; the adapter's container click opens the profile.
     */
    @Override
    public void onVolunteerClick(VolunteerItem item) {
    }

    public void openCoronaDates() {
        Intent i = new Intent(this, CoronaDateActivity.class);
        startActivity(i);
    }

    List<CoronaTextItem> savedTexts;

    /**
     * Only from API 23: white status bar with dark icons.
     */
    private void setLightStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }


    /**
     * Writes the list as Gson JSON into the app-named private preferences file. apply() commits in
     * the background.
     */
    public void saveVolunteers(List<VolunteerItem> data, String key) {
        String PREF_NAME = getString(R.string.app_name) + "_prefs";
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(data);

        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Returns null when no list is stored under the key.
     */
    public List<VolunteerItem> loadVolunteers(String key) {
        String PREF_NAME = getString(R.string.app_name) + "_prefs";
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        Gson gson = new Gson();
        String json = prefs.getString(key, null);

        Type type = new TypeToken<List<VolunteerItem>>() {
        }.getType();

        return gson.fromJson(json, type);
    }


}
