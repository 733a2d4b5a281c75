/*
 * Shows a paged list of dates, each with its volunteer-activity total. Any list saved in shared
 * preferences under a key built from the app version code is shown at once. A view model then
 * requests page 0, and that page replaces the list on screen and in the cache. Scrolling to the
 * last row requests the next offset through a new view model, appends the page to the shared list
 * and saves the whole list again. The itemCount and loading fields decide whether another page may
 * be requested, and tapping a row's container opens SingleDateActivity through the adapter.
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
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class CoronaDateActivity extends AppCompatActivity
        implements CoronaDateAdapter.OnDateClickListener
{


    /**
     * itemCount holds the size of the most recently received page, not the whole list. offset is
     * the page index; it starts at 0 as an int field default and rises by one per requested page.
     */
    int itemCount = 0,offset;
    RecyclerView recyclerView;
    ProgressBar progressBar,loadMoreProgressBar;
    CoronaDateAdapter adapter;

    List<CoronaDateItem> dates;
    Toolbar toolbar;
    AppUtils session;
    /**
     * True while a page request is in flight. It also stays true after a short, empty or failed
     * page, which ends paging for this activity instance.
     */
    boolean loading = false;
    CoronaDateViewModel viewModel;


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
        getIntent().getExtras();

        session.setupCollapsingTitle(this,"Volunteer Activities");
        progressBar = findViewById(R.id.progressBar2);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        TextView lname = findViewById(R.id.lname),
                ldes = findViewById(R.id.ldes);

        loadMoreProgressBar = findViewById(R.id.loadmoreprogressBar);
        // The header reads entries 41 and 42, so a saved list with fewer than 43 entries makes get
        // throw IndexOutOfBoundsException.
        savedTexts = session.loadCoronaItems("CoronaTextSaved");
        if (savedTexts != null) {
            lname.setText(session.base64DecodeOrDefault(savedTexts.get(41).getText()));
            ldes.setText(session.base64DecodeOrDefault(savedTexts.get(42).getText()));
        }
        viewModel = new CoronaDateViewModel();
        // Putting the version code in the key means a list saved by another app version is never
        // read back.
        String key = "cdates_" + session.getVersionCode();
        dates = loadDates(key);

        // loadDates returns null when nothing is saved under the key. A cached list fills the
        // screen and hides the spinner before the network answers.
        if (dates != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new CoronaDateAdapter(this,dates,this);
            recyclerView.setAdapter(adapter);
        }

        // The first page (offset 0) replaces the cached list and is written back under the same
        // key; a failed or non-2xx request (null) keeps the cached list.
        viewModel.getDates(offset).observe(this, new Observer<List<CoronaDateItem>>() {
            @Override
            public void onChanged(List<CoronaDateItem> dates) {
                if (dates == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // An empty first page sets the count to 0, which keeps the scroll listener from
                // ever paging.
                itemCount = (dates != null && dates.size() > 0) ? dates.size() : 0;
                // The observer parameter shadows the field, so the qualified name is needed to
                // replace the activity's list.
                CoronaDateActivity.this.dates = dates;
                // Saving page 0 overwrites any longer list cached from earlier paging; it grows
                // again as more pages are appended.
                saveDates(CoronaDateActivity.this.dates, key);
                progressBar.setVisibility(View.GONE);
                // A new adapter is built because the list object itself changed, so notifying the
                // old adapter would not show it.
                adapter = new CoronaDateAdapter(CoronaDateActivity.this, dates,CoronaDateActivity.this);
                recyclerView.setAdapter(adapter);
            }
        });

        setLightStatusBar(recyclerView);


        // Until page 0 arrives itemCount is still 0, so scrolling a cached list never pages;
        // paging starts from the fresh first page.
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

                // The cast holds because onCreate installs a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // For example, with minimum_items at 10, a first page of 10 allows paging, while a
                // first page of 7 is taken as the only page.
                if (!loading && itemCount >= getResources().getInteger(R.integer.minimum_items)) {
                    // The request fires only when the last row is visible; with 10 rows, that is
                    // position 9.
                    if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == (dates.size() - 1)) {
                        loadMoreProgressBar.setVisibility(View.VISIBLE);
                        // loading is set before the request is sent, so later scroll events during
                        // the fetch cannot request the same offset again.
                        loading = true;
                        offset += 1;

                        // A fresh view model is required because getDates only starts a fetch
                        // while its LiveData is still null. Reusing the old one would hand back
                        // the old LiveData without a new request.
                        viewModel = new CoronaDateViewModel();
                        Log.d("MIK offsetvalue",""+offset);
                        viewModel.getDates(offset).observe(CoronaDateActivity.this, new Observer<List<CoronaDateItem>>() {
                            @Override
                            public void onChanged(List<CoronaDateItem> data) {
                                Log.d("MIK ", "ScrollListener...Data Change" + (data != null ? data.size() : 0));

                                // A null or empty page leaves the previous count in place.
                                itemCount = (data != null && data.size() > 0) ? data.size() : itemCount;
                                loadMoreProgressBar.setVisibility(View.GONE);
                                if (data != null) {
                                    // The adapter holds this same list, so appending to it and
                                    // then notifying the inserted range is enough. With 10 rows
                                    // and 10 new ones, the range starts at 10 with a count of 10.
                                    // Gson-built lists are ArrayLists, so addAll works on both
                                    // cached and fetched lists.
                                    dates.addAll(data);
                                    adapter.notifyItemRangeInserted(dates.size() - data.size(), data.size());

                                    String key = "cdates_" + session.getVersionCode();
                                    // The whole accumulated list is saved, so the next launch
                                    // shows every loaded page from the cache until page 0 replaces
                                    // it.
                                    saveDates(dates, key);
                                }


                                // Paging resumes only after a full page. A short page, an empty
                                // page or a failed (null) page leaves loading true.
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
        // The default back handling finishes this activity, then a new index activity is started.
        super.onBackPressed();
        openHome();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The shared menu is reused with its filter and search items hidden, leaving refresh,
        // notifications and up.
        getMenuInflater().inflate(R.menu.main_search_refresh, menu);
        menu.findItem(R.id.filter_spinner).setVisible(false);
        menu.findItem(R.id.search).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:   //refresh
                // Refresh finishes the activity and restarts it with the same intent, so onCreate
                // runs again from offset 0 with the cache.
                finish();
                startActivity(getIntent());
                return true;
            case R.id.noti:   //open notifications window
                new AppUtils(this).startActivityNewTask(this, AlertListActivity.class);
                return true;
            case android.R.id.home: //ActionBar home/up action
                openHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Each call starts a new index activity, with no intent flags.
     */
    public void openHome() {
        Intent i = new Intent(this, CoronaIndexActivity.class);
        startActivity(i);
    }


    /**
     * Whole-row clicks arrive here and do nothing; opening a date is done by the adapter's
     * container click.
     */
    @Override
    public void onDateClick(CoronaDateItem item)
    {
    }

    List<CoronaTextItem> savedTexts;

    /**
     * Applies only from API 23, where the light-status-bar flag exists: the status bar turns white
     * with dark icons.
     */
    private void setLightStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Serializes the list to JSON with Gson and stores it in a private preferences file named
     * after the app name. apply() writes in the background.
     */
    public void saveDates(List<CoronaDateItem> data , String key){
        String PREF_NAME = getString(R.string.app_name) + "_prefs";
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(data);

        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Returns null when the key is absent, because Gson yields null for a null JSON string.
     */
    public List<CoronaDateItem> loadDates(String key){
        String PREF_NAME = getString(R.string.app_name) + "_prefs";
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        Gson gson = new Gson();
        String json = prefs.getString(key, null);

        Type type = new TypeToken<List<CoronaDateItem>>(){}.getType();

        return gson.fromJson(json, type);
    }



}
