/*
 * Shows the directory categories as a one-column list, first from a copy saved on the device and
 * then from the list fetched through DirectoryCatViewModel. Each list the server returns is
 * written back as JSON under "DirectoryCatDataSaved" in a private preferences file named from the
 * app name, so the next visit can show it at once. The up arrow and back close the screen, and the
 * alert menu item opens AlertListActivity.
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

import java.lang.reflect.Type;
import java.util.List;

public class DirectoryCatListActivity extends androidx.appcompat.app.AppCompatActivity {


    RecyclerView recyclerView;
    DirectoryCatListAdapter adapter;
    ProgressBar progressBar;
    LinearLayout noDataBox;

    /**
     * Row to scroll to whenever a list is set: the "position" extra, or 0 when the intent has
     * none.
     */
    int position;

    Toolbar toolbar;

    /**
     * Serialises the whole list with Gson and stores it under key, replacing any earlier value.
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * later loadList already sees it.
     */
    public void saveList(List<DirectoryCategory> catDataList, String key) {
        SharedPreferences appSharedPrefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(catDataList);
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

        Bundle extras = getIntent().getExtras();
        // hasExtra is false for an intent without extras, so extras is only read when it is
        // non-null.
        if (getIntent().hasExtra("position")) {
            position = extras.getInt("position");
        } else {
            position = 0;
        }

        noDataBox = findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar2);
        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setHasFixedSize(true);

        // A span count of 1 gives one column, so the grid acts as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);

        recyclerView.setLayoutManager(layoutManager);

        DirectoryCatViewModel model = new DirectoryCatViewModel();
        String section = "DirectoryCatDataSaved";


        // Show the cached list first, then refresh it from the server.
        List<DirectoryCategory> rowsList = loadList(section);
        // loadList returns null when nothing has been saved yet; the progress bar then stays
        // visible until the server answers.
        if (rowsList != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new DirectoryCatListAdapter(DirectoryCatListActivity.this, rowsList);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(position);
        }



        // With this activity as owner, updates arrive only while it is started and the observer is
        // dropped when it is destroyed. This first getCategories call is what starts the model's
        // request.
        model.getCategories().observe(this, new Observer<List<DirectoryCategory>>() {
            @Override
            public void onChanged(final List<DirectoryCategory> rowsList) {

                // Null arrives when the server response was not a success. The rows shown and the
                // saved list then stay; the box tells of no data only when no rows are shown.
                if (rowsList==null) {
                    if (adapter == null) noDataBox.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }

                saveList(rowsList, "DirectoryCatDataSaved");

                progressBar.setVisibility(View.GONE);
                // The server's rows replace the cached adapter with a new one, and the scroll to
                // position is done again for it.
                adapter = new DirectoryCatListAdapter(DirectoryCatListActivity.this, rowsList);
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
                Intent intent = new Intent(DirectoryCatListActivity.this, AlertListActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void closeScreen() {
        finish();
    }

    /**
     * Rebuilds the list saved by saveList under section. The TypeToken keeps the element type;
     * without it Gson would give maps instead of DirectoryCategory objects. A missing key gives a
     * null string, for which Gson returns null.
     */
    public List<DirectoryCategory> loadList(String section) {
        SharedPreferences appSharedPrefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = appSharedPrefs.getString(section, null);
        Type type = new com.google.gson.reflect.TypeToken<List<DirectoryCategory>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

}
