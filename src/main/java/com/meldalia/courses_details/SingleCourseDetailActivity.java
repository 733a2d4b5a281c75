/*
 * Shows one course detail per page in a ViewPager, from a list cached in SharedPreferences under a
 * "coursesdetailslistfilter_" key that includes the version code. The pager opens at the
 * "position" extra, default 0. Up starts CoursesDetailsListActivity with the current page as its
 * "position" extra, so that list scrolls to the same index.
 */
package com.meldalia.courses_details;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import com.google.gson.Gson;

import java.util.List;

public class SingleCourseDetailActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    AppUtils prefs;
    int position;
    Toolbar toolbar;

    List<CourseDetail> courses;

    /**
     * Each pass sets a new adapter over the whole list, so the pager ends with one adapter and an
     * empty list sets none. The list must not be null, because size() is called on it.
     */
    private void setupPager(List<CourseDetail> courseDetailList) {
        for (int i = 0; i < courseDetailList.size(); i++) {
            CourseDetailsPagerAdapter viewPagerAdapter = new
                    CourseDetailsPagerAdapter(this, courseDetailList);
            viewPager.setAdapter(viewPagerAdapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_pages);

        /*
         * Linking Views on Layout File
         */
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        prefs = new AppUtils(this);

        AppBarLayout appBarLayout = findViewById(R.id.toolbarbox);

        tabLayout = findViewById(R.id.sliding_tabs);

        // The tab strip is hidden, so pages are reached only by swiping.
        tabLayout.setVisibility(View.GONE);

        courses = loadCourses("coursesdetailslistfilter_" + prefs.getVersionCode());

        /*
         * Instantiating viewPager
         */
        viewPager = findViewById(R.id.viewpager);

        /*
         * set up the pager with the saved course list
         */
        viewPager.setOffscreenPageLimit(2);
        setupPager(courses);

        Intent intent = getIntent();

        int posi = intent.getIntExtra("position",0);

        position = posi;

        // When no adapter was set, the pager has no pages and this call has nothing to move to.
        viewPager.setCurrentItem(posi);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateToCourseList();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * No task flags are added, so the list activity is started on top of this one.
     */
    public void navigateToCourseList()
    {
        Intent intent = new Intent(this, CoursesDetailsListActivity.class);
        intent.putExtra("position",viewPager.getCurrentItem());
        startActivity(intent);
    }

    /**
     * Reads the same prefs file as CoursesDetailsListActivity and returns null when the key was
     * never written.
     */
    public List<CourseDetail> loadCourses(String filename)
    {
        SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.app_name)+ "_prefs",
                Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String coursesJson = sharedPrefs.getString(filename, null);
        java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<List<CourseDetail>>() {}.getType();
        return gson.fromJson(coursesJson, type);
    }
}
