/*
 * Lists videos in a two-column grid, showing a cached copy first and then replacing it with the
 * server's first page. The list is stored in shared preferences as JSON under a key built from the
 * app version code, so each version keeps its own cache, and every load rewrites it. A scroll
 * listener fetches the next page when the last item is fully visible and appends the results to
 * the same list the adapter holds. The loading flag and lastItemCount together decide whether more
 * pages are requested.
 */
package com.meldalia.videos;

import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class VideoListActivity extends AppCompatActivity {

    VideoViewModel viewModel;
    List<VideoItem> videos;
    /**
     * Starts at 0 as a default int field. The first request uses it, and each scroll-triggered
     * load increments it before fetching.
     */
    int page;

    RecyclerView recyclerView;
    ProgressBar progressBar;
    ProgressBar loadMoreProgressBar;

    VideoAdapter adapter;
    LinearLayout noDataBox;

    AppUtils prefsHelper;
    Toolbar toolbar ;
    /**
     * True while a page request is in flight. It stays true once a page comes back shorter than
     * minimum_items, which stops further paging.
     */
    boolean loading = false;
    /**
     * Size of the last non-empty response; paging starts only when it reaches minimum_items.
     */
    int lastItemCount = 0;

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);

            }


            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

                // The grid's GridLayoutManager is a LinearLayoutManager subclass, so the cast
                // holds.
                LinearLayoutManager layoutManager = (LinearLayoutManager)view.getLayoutManager();

                // Without the loading check, every scroll event while the last item is visible
                // would start another request.
                if (!loading && lastItemCount >= getResources().getInteger(R.integer.minimum_items) && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == videos.size()-1) {

                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    loading = true;
                    page++;

                    // A new view model is needed for each page because getVideos fetches only on
                    // its first call per instance; reusing one would return the earlier page's
                    // LiveData.
                    viewModel = new VideoViewModel();
                    viewModel.getVideos(page).observe(VideoListActivity.this, new Observer<List<VideoItem>>() {
                        @Override
                        public void onChanged(List<VideoItem> data) {

                            // An empty page keeps the previous count rather than resetting it to
                            // 0.
                            lastItemCount = (data != null && data.size()>0) ? data.size() : lastItemCount;

                            loadMoreProgressBar.setVisibility(View.GONE);

                            //load datal
                            if(data != null) {
                                videos.addAll(data);
                                // Insertion starts at the old size: with 20 items and 10 new ones,
                                // positions 20 to 29 are announced. This works because videos is
                                // the same list object the adapter was built with.
                                adapter.notifyItemRangeInserted(videos.size() - data.size(), data.size());
                                saveVideos(videos,"videolist_"+prefsHelper.getVersionCode());
                            }


                            // Example: if minimum_items is 10, a page of 10 allows another load,
                            // while a page of 7 or a null reply leaves loading true and ends
                            // paging.
                            if(data != null && data.size()>0 && data.size() >= getResources().getInteger(R.integer.minimum_items)) {
                                loading = false;
                            } else {
                                loading = true;
                            }



                        }
                    });
                }
            }
        });
    }


    /**
     * Writes the whole list as JSON. apply() updates the in-memory preferences at once and writes
     * to disk in the background.
     */
    public void saveVideos(List<VideoItem> list, String name) {
        //save our new array
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name)+"_prefs", Context.MODE_PRIVATE);
        String json = (new Gson()).toJson(list);
        sharedPreferences.edit().putString(name, json).apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageslist);
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        prefsHelper = new AppUtils(this);
        prefsHelper.savePref("catnewdata7", "");

        noDataBox = findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar2);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        loadMoreProgressBar = findViewById(R.id.loadmoreprogressBar);

        recyclerView.setLayoutManager(new GridLayoutManager(this,2));

        VideoViewModel initialViewModel = new VideoViewModel();

        // Returns null when nothing is stored under this version's key, as on first launch or
        // after the version code changes.
        videos = loadVideos("videolist_"+prefsHelper.getVersionCode());
        if(videos != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new VideoAdapter(VideoListActivity.this, videos);
            recyclerView.setAdapter(adapter);

            //in either case, here we have data show it and also replace with responded data
        }

        // Runs after any cached list is shown; its reply replaces both the adapter and the saved
        // copy.
        initialViewModel.getVideos(page).observe(this, new Observer<List<VideoItem>>() {
            @Override
            public void onChanged(List<VideoItem> data) {

                // A null reply (a failed or non-2xx request) keeps the cached list, if any.
                data = data != null ? data : videos;
                // Reached only when the reply is null and there is no cache. The null list is
                // still saved and passed to the adapter, which counts it as 0 items.
                if(data == null) {
                    noDataBox.setVisibility(View.VISIBLE);
                }
                // A null or empty response falls back to the size of the cached list, or 0 without
                // one.
                lastItemCount = (data != null && data.size()>0) ? data.size() : (videos != null ? videos.size() : 0);
                //load data
                videos = data;

                //Save the data as well
                saveVideos(videos,"videolist_"+prefsHelper.getVersionCode());

                progressBar.setVisibility(View.GONE);
                //DisplayPosts
                adapter = new VideoAdapter(VideoListActivity.this, videos);
                recyclerView.setAdapter(adapter);
            }
        });


        setupScrollListener();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Notification and refresh icons are hidden on this screen
        menu.findItem(R.id.noti).setVisible(false);
        menu.findItem(R.id.refresh).setVisible(false);


        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Home finishes the screen directly.
                closeActivity();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void closeActivity() {
        finish();
    }
    /**
     * Gson returns null for a null string, so callers get null rather than an empty list when no
     * cache exists. The TypeToken keeps VideoItem as the element type of the generic list.
     */
    public List<VideoItem> loadVideos(String name) {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name)+"_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(name, null);
        return gson.fromJson(json, new com.google.gson.reflect.TypeToken<List<VideoItem>>() {}.getType());
    }


}
