/*
 * Lists the forum categories in a one-column grid, first from a JSON cache stored under a key tied
 * to the version code, then from CategoryViewModel. A non-null server list gets an extra first
 * entry with id "0" and subject "Latest Topics", encoded through base64EncodeOrDefault like the
 * other fields. The list is then cached and shown through a new CategoryAdapter. The menu offers a
 * disclaimer dialog and the toppers screen, and both back and up finish the activity.
 */
package com.meldalia.openforum;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.toppers.ToppersOpenforumActivity;
import com.meldalia.util.AppUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class OpenforumCatActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    ProgressBar progressBar;
    LinearLayout noDataBox;
    AppUtils prefs;

    @Override
    public void onBackPressed() {
        // The superclass has already finished the activity, and finishActivity calls finish once
        // more.
        super.onBackPressed();
        finishActivity();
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
        prefs = new AppUtils(this);
        // Clear the new-data flag that the messaging service sets for the open forum (category 8)
        prefs.savePref("catnewdata8", "");

        noDataBox = findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar2);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        final CategoryViewModel forumLoader = new CategoryViewModel();

        // Show the list from previous viewing
        final List<CategoryModel> oldData = loadList("openforumcatlist_" + prefs.getVersionCode());
        // With a null cache, the list stays empty and the progress bar keeps showing until the
        // server answers.
        if (oldData != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new CategoryAdapter(this, oldData);
            recyclerView.setAdapter(adapter);
        }

        forumLoader.getCategories().observe(this, new Observer<List<CategoryModel>>() {
            @Override
            public void onChanged(List<CategoryModel> categoryList) {
                // A null list (no success) keeps the cached list shown and saved.
                if (categoryList == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // The entry is inserted into the list from the view model before saving, so the
                // cached copy includes it too; its id is encoded so that code decoding getId reads
                // "0".
                categoryList.add(0, new CategoryModel(prefs.base64EncodeOrDefault("0"), prefs.base64EncodeOrDefault("Latest Topics"), prefs.base64EncodeOrDefault("New on Openforum"), prefs.base64EncodeOrDefault(null), prefs.base64EncodeOrDefault(null)));
                // An entry was just added, so the size is at least 1 and this branch never shows
                // the no-data box.
                if (categoryList.size() < 1)
                    noDataBox.setVisibility(View.VISIBLE);
                // The key includes the version code, so after an app update an older cache is
                // ignored.
                saveList(categoryList, "openforumcatlist_" + prefs.getVersionCode());
                progressBar.setVisibility(View.GONE);
                adapter = new CategoryAdapter(OpenforumCatActivity.this, categoryList);
                recyclerView.setAdapter(adapter);
            }
        });

        // These padding values are raw pixels, not dp.
        recyclerView.setPadding(16, 0, 16, 0);

    }

    public void saveList(List<CategoryModel> list, String key) {
        SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString(key, json);
        prefsEditor.apply();
    }


    public List<CategoryModel> loadList(String key) {
        SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString(key, null);
        Type type = new com.google.gson.reflect.TypeToken<List<CategoryModel>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu is trimmed here: notifications and refresh are hidden, while
        // toppers and info are shown.
        menu.findItem(R.id.noti).setVisible(false);
        menu.findItem(R.id.refresh).setVisible(false);
        menu.findItem(R.id.toppers).setVisible(true);
        menu.findItem(R.id.info).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finishActivity();
                return true;
            case R.id.info:
                // Shows the openforum_info string resource in a dialog built by AppUtils.
                prefs.createAlertDialog(this,
                        "Open Forum Disclaimer",
                        getString(R.string.openforum_info)
                ).show();
                return true;
            case R.id.toppers:
                Intent intent = new Intent(this, ToppersOpenforumActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void finishActivity() {
        finish();
    }

}
