/*
 * Shows the contacts of one directory category as a one-column list. The category comes from the
 * "catid" extra sent by DirectoryCatListAdapter, and the "title" extra names the toolbar. A copy
 * saved on the device is shown first; DirectoryViewModel then fetches that category, and each list
 * the server returns is saved back. Saved lists are keyed by category id and by
 * util.getVersionCode(), so each category keeps its own copy.
 */
package com.meldalia.directory;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class DirectoryListActivity extends androidx.appcompat.app.AppCompatActivity {


    RecyclerView recyclerView;
    DirectoryListAdapter adapter;
    ProgressBar progressBar;
    LinearLayout noDataBox;

    /**
     * Row to scroll to whenever a list is set: the "position" extra, or 0.
     */
    int position;

    Toolbar toolbar;

    /**
     * Category id as text; "1" when the intent carries no "catid".
     */
    String catId;
    String title;
    AppUtils util;


    /**
     * Serialises the list with Gson under key, replacing the earlier copy for that category; apply
     * updates memory at once and writes to disk later.
     */
    public void saveList(List<DirectoryEntry> entries, String key) {
        SharedPreferences appSharedPrefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(entries);
        prefsEditor.putString(key, json);
        prefsEditor.apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();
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

        util = new AppUtils(DirectoryListActivity.this);

        Bundle extras = getIntent().getExtras();
        // getExtras returns null for an intent without extras, so each read checks it first.
        if (extras != null && getIntent().hasExtra("position")) {
            position = extras.getInt("position");
        } else {
            position = 0;
        }

        if (extras != null && getIntent().hasExtra("catid")) {
            catId = extras.getString("catid");
        } else {
            catId = "1";
        }

        if (extras != null && getIntent().hasExtra("title")) {
            title = extras.getString("title");
        } else {
            title = getString(R.string.app_name);
        }

         getSupportActionBar().setTitle(title);

        noDataBox = findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar2);
        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);

        recyclerView.setLayoutManager(layoutManager);

        DirectoryViewModel model = new DirectoryViewModel();
        // For catId "7" and a version code of 12 the key is "DirectorySaved7_12". A different
        // version code gives a different key, so lists saved under another version are not read.
        String section = "DirectorySaved" + catId + "_" + util.getVersionCode();



        // Show the cached list first, then refresh it from the server.
        List<DirectoryEntry> rowsList = loadList(section);
        // A null result means nothing has been saved for this key; the progress bar then stays
        // visible until the server answers.
        if (rowsList != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new DirectoryListAdapter(DirectoryListActivity.this, rowsList);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(position);
        }


        // A new model is built on each onCreate, so each time this screen is created it makes one
        // request for catId. Updates reach the observer only while the activity is started.
        model.getEntries(catId).observe(this, new Observer<List<DirectoryEntry>>() {
            @Override
            public void onChanged(final List<DirectoryEntry> rowsList) {

                // Null arrives when the server response was not a success. The rows shown and the
                // saved list then stay; the box tells of no data only when no rows are shown.
                if (rowsList==null) {
                    if (adapter == null) noDataBox.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }

                // The key is built the same way as section in onCreate, so the next loadList for
                // this category finds it.
                saveList(rowsList, "DirectorySaved" + catId + "_" + util.getVersionCode());

                progressBar.setVisibility(View.GONE);
                // The server's rows replace the cached adapter with a new one, and the scroll to
                // position is done again.
                adapter = new DirectoryListAdapter(DirectoryListActivity.this, rowsList);
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(position);

            }
        });



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notification_only_menu, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
               closeScreen();
                return true;
            case R.id.noti:
                startActivity(new Intent(this, AlertListActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void closeScreen() {
        finish();
    }

    /**
     * Rebuilds the saved list for section. The TypeToken keeps DirectoryEntry as the element type,
     * and a missing key gives null through Gson.
     */
    public List<DirectoryEntry> loadList(String section) {
        SharedPreferences appSharedPrefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = appSharedPrefs.getString(section, null);
        Type type = new com.google.gson.reflect.TypeToken<List<DirectoryEntry>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

}
