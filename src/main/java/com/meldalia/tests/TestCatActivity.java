/*
 * Lists test categories in a two-column grid. If a category list is cached in preferences under a
 * version-keyed name, it is shown at once. TestCategoryViewModel's LiveData then supplies a fresh
 * list, which gets a "Latest Tests" entry added at the front, replaces the cache and is shown
 * through a new adapter. A card opens the special tests as a fresh task, and a menu item opens the
 * toppers screen.
 */
package com.meldalia.tests;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.tests.livetests.TestListSpecialActivity;
import com.meldalia.toppers.ToppersActivity;
import com.meldalia.util.AppUtils;

import java.util.List;

public class TestCatActivity extends androidx.appcompat.app.AppCompatActivity {

    RecyclerView categoryList;
    TestCatAdapter adapter;
    ProgressBar progressBar;
    Toolbar toolbar;
    LinearLayout noDataBox;
    AppUtils prefs;
    CardView specialCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageslist);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        prefs = new AppUtils(this);
        // Clears the "catnewdata6" preference every time this screen is created.
        prefs.savePref("catnewdata6", "");

        noDataBox = findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar2);
        categoryList = findViewById(R.id.recyclerview);


        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(new GridLayoutManager(this, 2));

        final TestCategoryViewModel model = new TestCategoryViewModel();
        // Gson returns null for a null JSON string, so on a first launch with no cache this is
        // null and the progress bar keeps spinning until the model delivers.
        List<TestCatModel> categories = loadCategories("testcatlist_" + prefs.getVersionCode());
        if (categories != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new TestCatAdapter(this, categories);
            categoryList.setAdapter(adapter);
        }
        // Observed with this screen as the lifecycle owner, so updates arrive only while the
        // screen is started and the observer is removed when it is destroyed.
        model.getCategories().observe(this, new Observer<List<TestCatModel>>() {
            @Override
            public void onChanged(List<TestCatModel> t) {
                // No list (a failed request) shows the no-data box and leaves any cached list.
                if (t == null) {
                    noDataBox.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // add latest tests to the list manually
                t.add(0, new TestCatModel(prefs.base64EncodeOrDefault("0"), prefs.base64EncodeOrDefault("Latest Tests"), prefs.base64EncodeOrDefault("Last 10 Tests")));
                if (t.size() < 1) {
                    noDataBox.setVisibility(View.VISIBLE);
                }
                // The stored list includes the added entry, so the cached copy shown at the next
                // start already begins with it.
                saveCategories(t, "testcatlist_" + prefs.getVersionCode());
                progressBar.setVisibility(View.GONE);
                adapter = new TestCatAdapter(TestCatActivity.this, t);
                categoryList.setAdapter(adapter);
            }
        });
        // setPadding takes pixels, so the side padding is 16 px regardless of screen density.
        categoryList.setPadding(16, 0, 16, 0);


        specialCard = findViewById(R.id.card_view2);
        specialCard.setVisibility(View.VISIBLE);
        specialCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpecialTests();
            }
        });


    }

    /**
     * Serialises the list with Gson into the app's "<app name>_prefs" file; apply() writes to disk
     * asynchronously, so the call returns at once.
     */
    public void saveCategories(List<TestCatModel> list, String listName) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(list);
        editor.putString(listName, json);
        editor.apply();
    }

    /**
     * Returns null rather than an empty list when nothing is stored under listName, which is why
     * the caller checks for null.
     */
    public List<TestCatModel> loadCategories(String listName) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = prefs.getString(listName, null);
        java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<List<TestCatModel>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.noti).setVisible(false);
        menu.findItem(R.id.refresh).setVisible(false);
        menu.findItem(R.id.toppers).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                closeScreen();
                return true;
            case R.id.toppers:
                openToppers();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void closeScreen() {
        finish();
    }

    public void openToppers() {
        Intent intent = new Intent(TestCatActivity.this, ToppersActivity.class);

        startActivity(intent);
    }

    public void openSpecialTests() {
        Intent i = new Intent(this, TestListSpecialActivity.class);
        // NEW_TASK with CLEAR_TASK starts the special tests in a fresh task, removing this screen
        // and everything beneath it; NO_ANIMATION skips the transition.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }
}
