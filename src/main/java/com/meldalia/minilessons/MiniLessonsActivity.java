/*
 * Shows the user's mini lessons in a one-column list. It shows a Gson copy cached in
 * SharedPreferences first, then the server's answer. onCreate reads the optional scroll position,
 * shows any saved list at once, and observes MiniLessonsViewModel for lessons requested with the
 * email preference passed through base64EncodeOrDefault. Each non-null answer is written back
 * under the same key and replaces the adapter. saveList and loadList share one preferences file
 * named after the app name. The toolbar's up button and back both finish the screen, and the bell
 * item opens the alert list.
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
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.util.AppUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class MiniLessonsActivity extends AppCompatActivity {

    AppUtils prefs;
    Toolbar toolbar;
    RecyclerView recyclerView;
    MiniLessonsAdapter adapter;
    /**
     * Adapter index to scroll to after each list is set. It is 0 when the intent has no position
     * extra.
     */
    int position;
    ProgressBar progressBar;
    LinearLayout noDataBox;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageslist);

        toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        prefs =  new AppUtils(this);

        Bundle extras = this.getIntent().getExtras();
        // hasExtra is checked first, so extras, which is null when the intent carries no extras,
        // is only read when it holds the key.
        if (this.getIntent().hasExtra("position")) {
            position = extras.getInt("position");
        } else {
            position = 0;
        }

        noDataBox = this.findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);
        progressBar = this.findViewById(R.id.progressBar2);
        recyclerView = this.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));

        MiniLessonsViewModel model = new MiniLessonsViewModel();
        // Show the cached list first, then replace it with fresh data
        List<MiniLessonItem> data = this.loadList("MiniLessonsDataSaved");
        if (data != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new MiniLessonsAdapter(this, data);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(position);
        }
        // The observer runs on each LiveData change while the activity is at least started. Each
        // run builds a new adapter rather than updating the old one.
        model.getLessons(prefs.base64EncodeOrDefault(prefs.getStringPref("email"))).observe(this, lessons -> {
            // On null the no-data box is shown, and the saved list and any list shown stay.
            if (lessons == null) {
                noDataBox.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                return;
            }
            // Saving before display means the next launch's cached list matches what is shown now.
            saveList(lessons, "MiniLessonsDataSaved");
            progressBar.setVisibility(View.GONE);
            adapter = new MiniLessonsAdapter(this, lessons);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(position);
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                close();
                return true;
            case R.id.noti:
                Intent intent = new Intent(this, AlertListActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    public void close() {
        finish();
    }

    public void saveList(List<MiniLessonItem> list,String name) {
        // saveList and loadList must use the same file name and key, or the cache cannot be read
        // back.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(name, json);
        editor.apply();
    }

    public List<MiniLessonItem> loadList(String name) {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name) + "_prefs", MODE_PRIVATE);
        Gson gson = new Gson();
        // With no saved value json is null, and Gson.fromJson returns null for a null string.
        // onCreate relies on that null to skip the cached display.
        String json = preferences.getString(name, null);
        // The anonymous TypeToken subclass keeps the generic List<MiniLessonItem> type, so Gson
        // builds MiniLessonItem objects rather than maps.
        Type type = new com.google.gson.reflect.TypeToken<List<MiniLessonItem>>() {
        }.getType();
        return gson.fromJson(json, type);
    }
}
