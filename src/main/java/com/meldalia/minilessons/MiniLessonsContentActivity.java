/*
 * Shows the content pages of one mini lesson in a padded ViewPager, with a page counter in the
 * toolbar. onCreate reads the position and lesson id from the intent, stores the open time and
 * observes MiniLessonThemeViewModel. Element 0 of the answer supplies the title and a theme list
 * cached in SharedPreferences, and element 1 supplies the pages. MiniLessonsQuestionsActivity
 * reads that cached theme list back under the same key format. The page listener writes into the
 * menu saved by onCreateOptionsMenu, and back or up restarts MiniLessonsActivity as a fresh task.
 */
package com.meldalia.minilessons;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.util.AppUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MiniLessonsContentActivity extends AppCompatActivity {

    AppUtils prefs;
    ViewPager viewPager;
    /**
     * pageCount stays 0 until content arrives. minilessonId defaults to 1 when the intent lacks
     * it.
     */
    int position,currentPage,pageCount = 0,minilessonId;
    TabLayout tabLayout;
    private Menu optionsMenu;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        goToLessons();

    }

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_pages);

        toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        prefs = new AppUtils(this);

        position = getIntent().getIntExtra("position", 0);
        minilessonId = getIntent().getIntExtra("minilessonid", 1);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        long startTime = new Date().getTime();
        // Stored as a decimal string of epoch milliseconds under timestart_ms, so any reader must
        // parse it back to a long.
        prefs.savePref("timestart_ms", startTime + "");

        AppBarLayout appBarLayout = findViewById(R.id.toolbarbox);
        tabLayout = this.findViewById(R.id.sliding_tabs);
        tabLayout.setVisibility(View.GONE);
        viewPager = this.findViewById(R.id.viewpager);
        LinearLayout noContentBox = this.findViewById(R.id.nocontent);
        noContentBox.setVisibility(View.GONE);


        MiniLessonThemeViewModel model = new MiniLessonThemeViewModel();
        model.getThemeContent(minilessonId).observe(this, contentResponses -> {
            if (contentResponses != null && !contentResponses.isEmpty()) {

                // The answer needs at least two elements: index 1 holds the pages and index 0 the
                // themes.
                pageCount = contentResponses.get(1).getContent().size();
                viewPager.setOffscreenPageLimit(contentResponses.size());

                getSupportActionBar().setTitle(contentResponses.get(0).getThemes().get(0).getTitle());

                // Key example: lesson 7 with version code 12 gives minilessonstheme_7_12. The
                // questions screen loads this same key, so it finds themes only after this save
                // has run.
                saveList(contentResponses.get(0).getThemes(), "minilessonstheme_"+minilessonId+"_" + prefs.getVersionCode());

                if (contentResponses.get(1).getContent().size() > 0) {
                    setupPager(contentResponses,contentResponses.get(1).getContent(), viewPager);
                } else {
                    noContentBox.setVisibility(View.VISIBLE);
                    Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), "Content will be Added Soon.", Snackbar.LENGTH_LONG)
                            .setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                    snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                }
            } else {
                // A failed request or an empty answer shows the no-content box.
                noContentBox.setVisibility(View.VISIBLE);
            }
        });

        // This runs before the asynchronous content arrives, so setupPager sets the position again
        // once an adapter exists.
        viewPager.setCurrentItem(position);
        viewPager.setClipToPadding(false);
        viewPager.setPadding(40, 0, 40, 0);
        // The negative margin, together with 40 px side padding and clipToPadding off, lets the
        // edges of neighbouring pages show.
        viewPager.setPageMargin(-20);

        ContentPageChangeListener changeListener = new ContentPageChangeListener();
        viewPager.addOnPageChangeListener(changeListener);

        invalidateOptionsMenu();

    }

    private class ContentPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Index 0 gets an empty title. For index 3 with a pageCount of 10, the title reads
            // 3/10.
            currentPage = position;
            // optionsMenu is assigned in onCreateOptionsMenu and must exist before any page is
            // selected.
            MenuItem page = optionsMenu.findItem(R.id.pagenum);
            page.setVisible(true);
            if (currentPage > 0) {
                page.setTitle(currentPage + "/" + pageCount);
            } else {
                page.setTitle("");
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);
        menu.findItem(R.id.noti).setVisible(false);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goToLessons();
                return true;
            case R.id.noti:
                AppUtils  appUtils = new AppUtils(this);
                appUtils.startActivityNewTask(this, AlertListActivity.class);
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    public void goToLessons(){
        Intent intent = new Intent(this,MiniLessonsActivity.class);
        // NEW_TASK with CLEAR_TASK clears the current task, so the lesson list starts as its only
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void saveList(List<MiniLessonTheme> list,String name) {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(name, json);
        editor.apply();
    }

    /**
     * The adapter receives the whole response list and the pager, and the pager then moves to the
     * position from the intent.
     */
    private void setupPager(List<MiniLessonContentResponse> themeList,ArrayList<ContentPage> contentPages, ViewPager viewPager) {
        for (int i=0; i < contentPages.size(); i++) {
            viewPager.setAdapter(new ContentPagerAdapter(this, themeList,viewPager));
        }
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(position);
    }
}
