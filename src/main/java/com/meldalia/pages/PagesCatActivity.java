/*
 * Shows the page categories for one page key in a single-column list. A list cached in shared
 * preferences is bound first, and a PagesCatViewModel request then replaces it. Each result is
 * saved back, so the next launch starts from that result. The cache is Gson JSON under the fixed
 * key pagescatlist, written by savePagesList and read by loadPagesList, and PagesCatAdapter
 * handles taps on rows.
 */
package com.meldalia.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class PagesCatActivity extends AppCompatActivity  {
    RecyclerView recyclerView;
    PagesCatAdapter adapter;
    ProgressBar progressBar ;
    LinearLayout noDataBox;
    AppUtils prefs;
    Integer pageKey;
    Toolbar toolbar;

    /**
     * Serializes the list with Gson and stores it under key. apply writes asynchronously, and a
     * null list is stored as the text null.
     */
    public void savePagesList(List<PagesCategory> pagesCategories, String key) {
        SharedPreferences pref = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(pagesCategories);
        editor.putString(key, json);
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageslist);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle newBundle = getIntent().getExtras();
        // pagekey is read as an int here, whereas PagesListActivity reads it as a string; without
        // the extra, key 12 is used.
        if(newBundle!=null&&getIntent().hasExtra("pagekey")) {
            pageKey = newBundle.getInt("pagekey");
        }
        else {
            pageKey = 12;
        }
        prefs = new AppUtils(PagesCatActivity.this);
        // Both catnewdata9 and the catnewdata entry for this page key are given an empty value
        // through savePref each time the screen opens.
        prefs.savePref("catnewdata9","");
        noDataBox = findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar2);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(PagesCatActivity.this,1);
        recyclerView.setLayoutManager(mLayoutManager);
        // The title index is pageKey minus one, except that key 12 maps to index 10. For example,
        // key 3 gives category[2] and key 12 gives category[10]. Key 8 gives index 7, which sets
        // no title, because only indexes below 6 and index 10 are looked up.
        int categoryIndex = pageKey-1;
        if(pageKey==12) {
            categoryIndex=10;
        }
        prefs.savePref("catnewdata"+pageKey,"");
        if(categoryIndex<6||categoryIndex==10) {
            String[] categoryName = getResources().getStringArray(R.array.category);
            getSupportActionBar().setTitle(categoryName[categoryIndex]);
        }
        // Created directly instead of through a ViewModelProvider, so each onCreate gets a fresh
        // instance, and its getPagesCat starts a new request.
        PagesCatViewModel pagesCatViewModel = new PagesCatViewModel();
        List<PagesCategory> pagescat = loadPagesList("pagescatlist");
        // Null when nothing has been stored yet; in that case the progress bar stays until the
        // request answers.
        if(pagescat!=null) {
            progressBar.setVisibility(View.GONE);
            adapter = new PagesCatAdapter(PagesCatActivity.this,pagescat);
            recyclerView.setAdapter(adapter);
        }
            // The observer builds a new adapter on each result. noDataBox is only ever made
            // visible here and is never hidden again.
            pagesCatViewModel.getPagesCat(pageKey).observe(PagesCatActivity.this, new Observer<List<PagesCategory>>() {
                @Override
                public void onChanged(List<PagesCategory> pagesCatList) {
                    // A null result (a failed or non-2xx request) keeps the cached list, if any.
                    pagesCatList = pagesCatList != null ? pagesCatList : pagescat;
                    if (pagesCatList == null || pagesCatList.size()<1) {
                        noDataBox.setVisibility(View.VISIBLE);
                    }
                    // An empty result still overwrites the cache, and so does a null one when
                    // nothing was cached. Gson writes null as "null", which loads back as null.
                    savePagesList(pagesCatList, "pagescatlist");
                    progressBar.setVisibility(View.GONE);
                    adapter = new PagesCatAdapter(PagesCatActivity.this, pagesCatList);
                    recyclerView.setAdapter(adapter);
                }
            });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        MenuItem notificationItem = menu.findItem(R.id.noti);
        // The shared main menu is reused with its notification and refresh items hidden.
        notificationItem.setVisible(false);
        MenuItem refreshItem=menu.findItem(R.id.refresh);
        refreshItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void goBack(){
        this.finish();
    }
    /**
     * Returns null when the key was never written, since Gson.fromJson yields null for null input;
     * the stored text null also reads back as null.
     */
    public List<PagesCategory> loadPagesList(String key) {
        SharedPreferences pref = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString(key, null);
        Type type = new com.google.gson.reflect.TypeToken<List<PagesCategory>>() {}.getType();
        return gson.fromJson(json, type);
    }
}
