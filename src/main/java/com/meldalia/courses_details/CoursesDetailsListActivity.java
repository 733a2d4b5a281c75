/*
 * Lists course details in a one-column RecyclerView. It shows a copy cached in SharedPreferences
 * at once, then replaces it with the list from CourseDetailsViewModel when that arrives, caching
 * the new list. The cache key includes prefs.getVersionCode(), so each app version reads its own
 * entry. The search menu filters whichever adapter is current. The "position" extra, default 1, is
 * scrolled to after each list is shown.
 */
package com.meldalia.courses_details;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.coursesoptions.CoursesListActivity;
import com.meldalia.util.AppUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class CoursesDetailsListActivity extends AppCompatActivity implements CourseDetailsAdapter.OnCourseClickListener {

    AppUtils prefs;
    LinearLayout noDataBox, coursesInfoBar;
    TextView courseHeader;
    Button coursesInfoButton, careerOptionsButton;
    RecyclerView recyclerView;
    Toolbar toolbar;
    int position;

    CourseDetailsAdapter adapter;

    ProgressBar progressBar;

    private SearchView searchView;

    /**
     * Serializes the list to JSON with Gson and stores it under filename in the "<app_name>_prefs"
     * file. apply writes to disk in the background. loadCourses reads back from the same file.
     */
    public void saveCourses(List<CourseDetail> courseDetails, String filename) {
        SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.app_name) + "_prefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String coursesJson = gson.toJson(courseDetails);
        editor.putString(filename, coursesJson);
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        // While the search view is open, back only iconifies it. Otherwise back is handled
        // normally. searchView is assigned in onCreateOptionsMenu, so the menu must exist before
        // back is pressed.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courseslist);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar is taken as non-null because the toolbar was installed as the support
        // action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        int pos;

        // Without a "position" extra the list scrolls to index 1. SingleCourseDetailActivity
        // passes its current page here.
        if (getIntent().hasExtra("position")) {
            pos = extras.getInt("position");
        } else {
            pos = 1;
        }
        position = pos;

        noDataBox = findViewById(R.id.nodatabox);

        noDataBox.setVisibility(View.GONE);

        courseHeader = findViewById(R.id.courseheader);
        courseHeader.setVisibility(View.GONE);
        coursesInfoButton = findViewById(R.id.coursesinfo);
        careerOptionsButton = findViewById(R.id.careeroptions);
        coursesInfoBar = findViewById(R.id.coursesinfobar);

        // Colors the courses-info button and bar with the accent color to mark that tab as the
        // current one.
        coursesInfoButton.setTextColor(getResources().getColor(R.color.accent));
        coursesInfoBar.setBackgroundColor(getResources().getColor(R.color.accent));

        progressBar = findViewById(R.id.progressBar2);

        prefs = new AppUtils(this);

        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);

        CourseDetailsViewModel model = new CourseDetailsViewModel();

        // When a cached list exists it is shown at once and the spinner hidden. Otherwise the
        // progress bar stays until the observer reports.
        List<CourseDetail> courseDetails = loadCourses("coursesdetailslist_" + prefs.getVersionCode());

        if (courseDetails != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new CourseDetailsAdapter(this, courseDetails, this);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(position);
        }

        model.getCourses().observe(this, new Observer<List<CourseDetail>>() {
            @Override
            public void onChanged(List<CourseDetail> courseDetailList) {
                // A null list shows the no-data box and keeps the cache and the list shown.
                if (courseDetailList == null) {
                    noDataBox.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // The fresh list is cached before it is shown, replacing the older copy under the
                // same version-specific key.
                saveCourses(courseDetailList, "coursesdetailslist_" + prefs.getVersionCode());
                progressBar.setVisibility(View.GONE);
                adapter = new CourseDetailsAdapter(CoursesDetailsListActivity.this, courseDetailList, CoursesDetailsListActivity.this);
                recyclerView.setAdapter(adapter);
                // The scroll is repeated because setting a new adapter resets the list's position.
                recyclerView.scrollToPosition(position);
            }
        });

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setLightStatusBar(recyclerView);

        // Opens CoursesListActivity on top of this one without task flags, so back returns here.
        careerOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CoursesDetailsListActivity.this, CoursesListActivity.class));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_search, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // searchView is first assigned here, and onBackPressed depends on that.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Removes the width cap so the expanded search field can span the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Both query callbacks filter the current adapter. adapter stays null until a cached
            // or fresh list has been shown, and until then a query filters nothing.
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view by the query
                if (adapter != null) adapter.getFilter().filter(query);
                // Returning false leaves the SearchView to run its default submit action with the
                // searchable info set above.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view by the query
                if (adapter != null) adapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The search item is consumed here because its action view expands on its own.
            case R.id.search:
                return true;
            case android.R.id.home:
                navigateToMain();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the task so MainActivity becomes its only activity, and NO_ANIMATION skips the
     * transition.
     */
    public void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // for task
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent);
    }

    /**
     * A missing key gives a null string, and Gson returns null for null input. That null is what
     * callers check before using the list.
     */
    public List<CourseDetail> loadCourses(String filename) {
        SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.app_name) + "_prefs",
                Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String coursesJson = sharedPrefs.getString(filename, null);
        Type type = new com.google.gson.reflect.TypeToken<List<CourseDetail>>() {
        }.getType();
        return gson.fromJson(coursesJson, type);
    }

    /**
     * Below API 23 nothing changes. From API 23 the status bar turns white with dark icons,
     * keeping the other UI flags already set.
     */
    private void setLightStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Every selected course shows the same "Selected: " toast, and the course argument is not
     * used.
     */
    @Override
    public void onCourseSelected(CourseDetail course) {
        Toast.makeText(getApplicationContext(), "Selected: ", Toast.LENGTH_LONG).show();
    }
}
