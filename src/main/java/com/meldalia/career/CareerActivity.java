/*
 * Hosts a two-tab pager of course lists under a toolbar with an up arrow. onCreate reads a parent
 * id (1 when absent) and a starting tab (0 when absent) from the launching intent and hands the
 * parent id to the pager adapter. The adapter gives each tab a CourseListFragment built from its
 * position and that id. The tab strip takes its labels from the adapter's titles array, so that
 * array's length sets the tab count.
 */
package com.meldalia.career;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

public class CareerActivity extends AppCompatActivity {

    Toolbar toolbar;

    int parentId;
    int initialPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.frag_pages);

        AppUtils prefs = new AppUtils(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // When the intent carries no "parentid", 1 is used instead, and that value reaches every
        // page through the adapter.
        if (getIntent().hasExtra("parentid") && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            parentId = extras.getInt("parentid");
        } else
            parentId = 1;

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new CareerPagerAdapter(getSupportFragmentManager(), this, parentId));
        // With only two pages, a limit of 2 keeps both tabs' fragments alive once built instead of
        // recreating them on swipe.
        viewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The "position" extra picks the starting tab: 0 is the chart tab and 1 is the course info
        // tab.
        initialPosition = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(initialPosition);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                goBack();
                return true;

            case R.id.add_page:
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }

    }

    public void goBack() {
        finish();
    }

    /**
     * FragmentPagerAdapter calls getItem only when the manager has no fragment for that position
     * yet, so each tab's fragment is built once and then reused.
     */
    public class CareerPagerAdapter extends FragmentPagerAdapter {

        private String titles[] = new String[]{"Career Chart", "Courses Info"};

        /**
         * Fixed from titles when the adapter is built. A new title adds a tab and a page, since
         * getItem builds the same fragment type for every position.
         */
        final int pageCount = titles.length;

        int parentId;

        private CareerPagerAdapter(FragmentManager fm, Context context, int parentId) {
            super(fm);
            this.parentId = parentId;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {

            // Position and parent id travel in the fragment's arguments, so they survive the
            // fragment being recreated.
            return CourseListFragment.newInstance(position, parentId);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
