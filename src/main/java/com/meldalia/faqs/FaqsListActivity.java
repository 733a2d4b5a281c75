/*
 * Shows the FAQ list, first from a copy cached in shared preferences and then from the list
 * fetched through FaqsViewModel, which also replaces that cache. The scroll position comes from
 * the "position" extra and is 0 without it. Back and Up both start MainActivity in a cleared task,
 * and the menu item opens the alert list. The cache and the fetch each build their own adapter, so
 * whichever arrives last is the list shown.
 */
package com.meldalia.faqs;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class FaqsListActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    FaqsAdapter adapter;
    ProgressBar progressBar;
    AppUtils prefs;
    int position;
    LinearLayout noDataBox;

    @Override
    public void onBackPressed() {
        // super finishes this activity first; MainActivity then starts in a new, cleared task.
        super.onBackPressed();
        openMainActivity();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageslist);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        prefs = new AppUtils(this);
        // Clears the "catnewdata10" key, which the messaging service sets to "1" when a push with
        // category 10 arrives.
        prefs.savePref("catnewdata10", "");

        Bundle bundle = getIntent().getExtras();
        // hasExtra is checked first, so the extras bundle is not null when the int is read.
        if (getIntent().hasExtra("position")) {
            position = bundle.getInt("position");
        } else {
            position = 0;
        }

        noDataBox = findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar2);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // Made with new rather than a ViewModelProvider, so it is not kept across configuration
        // changes and each onCreate fetches again.
        FaqsViewModel faqsViewModel = new FaqsViewModel();

        // The key carries the version code, so each version keeps its own cached list; the observer
        // below saves under the same key.
        String key = "faqslist_" + prefs.getVersionCode();
        // Gson returns null when nothing is saved under the key, and the progress bar then stays
        // up until the fetch answers.
        List<Faq> faqs = loadFaqs(key);
        if (faqs != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new FaqsAdapter(this, faqs);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(position);
        }

        // The observer is bound to this activity's lifecycle, so a result that arrives while it is
        // stopped is delivered when it starts again.
        faqsViewModel.getFaqs().observe(this, new Observer<List<Faq>>() {
            @Override
            public void onChanged(List<Faq> faqs) {
                // A null result (no success) keeps the list shown and the saved one; the empty box
                // shows only when no list is shown.
                if (faqs == null) {
                    if (adapter == null) noDataBox.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                saveFaqs(faqs, "faqslist_" + prefs.getVersionCode());
                progressBar.setVisibility(View.GONE);
                // A new adapter replaces the cached one, so the fetched list is shown and the
                // scroll position is applied once more.
                adapter = new FaqsAdapter(FaqsListActivity.this, faqs);
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(position);
            }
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
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                openMainActivity();
                return true;
            case R.id.noti:
                startActivity(new Intent(this, AlertListActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing task before MainActivity starts,
        // so this activity is not returned to.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void saveFaqs(List<Faq> list, String key) {
        // Save and load must open the same file, named from app_name plus "_prefs", or the cached
        // list is never found.
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        // The list is stored as a JSON array whose objects use the qu and ans keys from Faq's
        // annotations.
        String json = gson.toJson(list);
        editor.putString(key, json);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public List<Faq> loadFaqs(String key) {
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPref.getString(key, null);
        // The TypeToken keeps the generic element type, so Gson builds Faq objects instead of
        // maps.
        Type type = new TypeToken<List<Faq>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

}
