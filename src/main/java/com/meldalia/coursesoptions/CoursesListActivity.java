/*
 * Shows the course options under one parent option, taking the parent id and the header title from
 * the launching intent. The full option list is cached as JSON in shared preferences together with
 * its save time. The cached copy is shown at once, and the list is fetched again through
 * CourseViewModel when there is no cache or the cache is more than a minute old. Each fetch saves
 * the whole unfiltered list. Every level of the option tree, opened by CourseOptionsAdapter with a
 * child's id, reads that same cache and filters it by its own parent id.
 */
package com.meldalia.coursesoptions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meldalia.R;
import com.meldalia.career.CourseViewModel;
import com.meldalia.courses_details.CoursesDetailsListActivity;
import com.meldalia.openforum.AddOpenForumActivity;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CoursesListActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView header;
    Button careerOptionsButton, coursesInfoButton;

    LinearLayout careerOptionsBar;

    int parentId;
    String courseName ;

    RecyclerView recyclerView;
    CourseOptionsAdapter adapter;
    List<CourseOption> courseOptions ;
    ProgressBar progressBar;
    AppUtils sessionHelper;
    Long dataTime;

    LinearLayout noDataBox;


    /**
     * Keeps options whose parent equals the given id, in input order; with Objects.equals, an
     * option with no parent matches only a null id, and the boxed parentId from onCreate is never
     * null.
     */
    public class ParentIdFilter implements CourseFilter {
        @Override
        public List<CourseOption> filterByParent(Integer parentId, List<CourseOption> options) {
            List<CourseOption> filteredOptions = new ArrayList<>();
            for (CourseOption option : options) {
                if (Objects.equals(option.getParent(), parentId)) {
                    filteredOptions.add(option);
                }
            }
            return filteredOptions;
        }
    }

    public interface CourseFilter {
        List<CourseOption> filterByParent(Integer parentId, List<CourseOption> options);
    }


    /**
     * Stores the list as JSON under the given key in the same preferences file that
     * loadCourseOptions reads; apply writes asynchronously.
     */
    public void saveCourseOptions(List<CourseOption> courseOptions, String name) {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String list = new Gson().toJson(courseOptions);
        // Saving string
        editor.putString(name, list);
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courseslist);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        sessionHelper = new AppUtils(CoursesListActivity.this);
        sessionHelper.getStringPref("power");

        careerOptionsButton = findViewById(R.id.careeroptions);
        coursesInfoButton = findViewById(R.id.coursesinfo);

        careerOptionsBar = findViewById(R.id.careeroptionsbar);
        careerOptionsButton.setTextColor(getResources().getColor(R.color.accent));
        careerOptionsBar.setBackgroundColor(getResources().getColor(R.color.accent));

        Bundle mBundle = null;


        // Without a parentid extra, the screen lists the options whose parent is 0.
        mBundle = getIntent().hasExtra("parentid") && getIntent().getExtras() != null ? getIntent().getExtras() : null;

        if (mBundle != null) {
            parentId = mBundle.getInt("parentid");

        } else {
            parentId = 0;
        }

        mBundle = getIntent().hasExtra("coursename") && getIntent().getExtras() != null ? getIntent().getExtras() : null;

        if (mBundle != null) {
            courseName = mBundle.getString("coursename");

        } else {
            // Without a coursename extra, the header falls back to a fixed string resource.
            courseName = getString(R.string.whattodo);
        }

        header = findViewById(R.id.courseheader);
        header.setText(courseName);
        header.setVisibility(View.VISIBLE);

        noDataBox = findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar2);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);





        // The version code in the key means a list cached by another app version is not used here;
        // loadCourseOptions returns null when nothing is stored under the key.
        courseOptions = loadCourseOptions("careeroptions" + "_data" + "_" + sessionHelper.getVersionCode());

        String timeString = sessionHelper.getStringPref("careeroptions" + "_data_time");
        // An empty stored time reads as 0, which makes the cache look stale and forces a fetch;
        // for example, a save time of 1000 and a current time of 1061 give 61 > 60, so the list is
        // fetched again.
        dataTime = !timeString.equals("") ? Long.parseLong(timeString) : 0;

        // With a cache, the list appears at once and the progress bar is hidden; a fetch below may
        // then replace the adapter.
        if (courseOptions != null) {

            progressBar.setVisibility(View.GONE);
            List<CourseOption> filteredOptions = new ParentIdFilter().filterByParent(parentId, courseOptions);

            adapter = new CourseOptionsAdapter(this, filteredOptions);
            recyclerView.setAdapter(adapter);
        }

        CourseViewModel itemViewModel = new CourseViewModel();

        // Fetch fresh data when nothing is cached or the cache is older than 60 seconds
        if (courseOptions == null || sessionHelper.currentTimeSeconds() - dataTime > 60) {
            itemViewModel.getCourses().observe(this, new Observer<List<CourseOption>>() {

                @Override
                public void onChanged(List<CourseOption> options) {

                    // An empty or failed result shows the no-data box but keeps any cached list
                    // already on screen, and saves nothing.
                    if (options == null || options.isEmpty()) {
                        noDataBox.setVisibility(View.VISIBLE);
                    } else {
                        List<CourseOption> filteredOptions = new ParentIdFilter().filterByParent(parentId, options);

                        adapter = new CourseOptionsAdapter(CoursesListActivity.this, filteredOptions);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The whole list is saved rather than filteredOptions, so screens for
                        // other parent ids can use the same cache.
                        saveCourseOptions(options, "careeroptions" + "_data" + "_" + sessionHelper.getVersionCode());
                        // The save time is stored as a decimal string, which the parse on reading
                        // turns back into a long.
                        sessionHelper.savePref("careeroptions" + "_data_time", sessionHelper.currentTimeSeconds() + "");


                    }

                    progressBar.setVisibility(View.GONE);
                }
            });
        }


        coursesInfoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    // Opens the course-details list, a screen separate from this option tree.
                    startActivity(new Intent(CoursesListActivity.this, CoursesDetailsListActivity.class));

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_page, menu);


        // These four items of the shared page menu are hidden on this screen.
        menu.findItem(R.id.add_page).setVisible(false);
        menu.findItem(R.id.edit).setVisible(false);
        menu.findItem(R.id.like).setVisible(false);
        menu.findItem(R.id.categories_spinner).setVisible(false);


        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.add_page) {
            openAddForum();
            return true;
        }

        if (id == android.R.id.home) {
            // The Up arrow finishes this activity, which returns to whichever screen launched it.
            closeScreen();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void openAddForum() {
        Intent intent = new Intent(this, AddOpenForumActivity.class);
        intent.putExtra("openforumid", parentId);
        startActivity(intent);
    }

    public void closeScreen() {
        this.finish();
    }

    public List<CourseOption> loadCourseOptions(String name) {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);

        String list = preferences.getString(name, null);
        // The TypeToken keeps the generic element type, which Gson needs to build CourseOption
        // objects rather than maps.
        Type type = new com.google.gson.reflect.TypeToken<List<CourseOption>>() {
        }.getType();
        return new Gson().fromJson(list, type);
    }

}
