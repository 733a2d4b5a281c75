/*
 * Shows the topics of one forum category in a paged, searchable list, in the sort order chosen by
 * the user. onCreate reads the category id, name and sort mode from the intent, then shows the
 * list cached in shared preferences under a key built from the category, the sort mode and the app
 * version code. It then asks TopicViewModel for page 0 and replaces the list when a non-null
 * result arrives. setupPagination fetches the next page once the last item is fully visible and
 * the previous page was full, appends it to forums and saves the cache again. Sorting and refresh
 * restart the activity with new extras instead of reloading in place.
 */
package com.meldalia.openforum;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;
import com.meldalia.util.AppUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class OpenForumListActivity extends AppCompatActivity implements TopicAdapter.OnTopicClickListener {

    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * The list the adapter shows. Paging appends to it in place, while a fresh first page replaces
     * both it and the adapter.
     */
    List<TopicModel> forums;
    TopicAdapter adapter;
    String openForumId, categoryName;
    /**
     * page counts fetched pages starting from 0. lastPageCount is the size of the last non-empty
     * page and decides whether more can load. sortMode is 0 for the default order, 1 for most
     * comments and 2 for most likes.
     */
    int categoryId, page, lastPageCount, sortMode;
    AppUtils prefs;
    FloatingActionButton addButton;
    ProgressBar progressBar, loadMoreBar;
    LinearLayout noDataBox;
    /**
     * True while a page request is open, and left true once a short or empty page shows there is
     * nothing more to load.
     */
    boolean loadingMore = false;
    TopicViewModel forumLoader;
    private SearchView searchView;

    private void setupPagination() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // More loads only when no request is running and the previous page held at least
                // minimum_items entries. For example, if minimum_items were 10, a last page of 7
                // would stop paging, while a page of 10 would allow it.
                if (!loadingMore && lastPageCount >= getResources().getInteger(R.integer.minimum_items)) {
                    // onScrolled fires on every scroll step, so loadingMore is set before the
                    // request to keep the same page from being requested twice.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == forums.size() - 1) {
                        loadMoreBar.setVisibility(View.VISIBLE);
                        loadingMore = true;
                        page++;
                        // Each page uses a new TopicViewModel and sends the email base64 encoded,
                        // the same way as the first request.
                        forumLoader = new TopicViewModel();
                        forumLoader.getTopics(categoryId, prefs.base64Encode(prefs.getStringPref("email")), page, sortMode).observe(OpenForumListActivity.this, new Observer<List<TopicModel>>() {
                            @Override
                            public void onChanged(List<TopicModel> list) {
                                // A null or empty page keeps the old lastPageCount, but
                                // loadingMore stays true below, so paging stops anyway.
                                lastPageCount = (list != null && list.size() > 0) ? list.size() : lastPageCount;
                                loadMoreBar.setVisibility(View.GONE);
                                if (list != null) {
                                    forums.addAll(list);
                                    // Only the appended range is notified, so rows already on
                                    // screen are not rebound; with 20 items plus 10 new ones, the
                                    // range starts at 20 with a count of 10.
                                    adapter.notifyItemRangeInserted(forums.size() - list.size(), list.size());
                                    // The cache is saved with every page appended, so reopening
                                    // the screen shows all the pages loaded so far.
                                    saveList(forums, "openformlist" + categoryId + "_" + sortMode + "_" + prefs.getVersionCode());
                                }
                                if (list != null && list.size() > 0 && list.size() >= getResources().getInteger(R.integer.minimum_items)) {
                                    loadingMore = false;
                                } else {
                                    loadingMore = true;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open search field; otherwise it opens the categories screen,
        // which replaces the task.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        openCategories();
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
        prefs.getStringPref("power");
        // Clear the new-data flag that the messaging service sets for the open forum (category 8)
        prefs.savePref("catnewdata8", "");
        Bundle extras = getIntent().getExtras();
        // openForumId is kept as text and parsed by openAddForum, so an openformlist extra must
        // hold a decimal number.
        openForumId = "1";
        if (getIntent().hasExtra("openformlist") && extras != null) {
            openForumId = extras.getString("openformlist");
        }
        if (getIntent().hasExtra("pos") && extras != null) {
            extras.getInt("pos");
        }

        // Save active category
        categoryId = 0;
        if (getIntent().hasExtra("openforumcatid") && extras != null) {
            categoryId = extras.getInt("openforumcatid");
        }
        categoryName = "";
        if (getIntent().hasExtra("openforumcatname") && extras != null) {
            categoryName = extras.getString("openforumcatname");
        }

        sortMode = 0;
        // selected_position is set by the sort popup in onOptionsItemSelected.
        if (extras != null && getIntent().hasExtra("selected_position")) {
            sortMode = extras.getInt("selected_position");
        }

        // Clear the new-data flag that the messaging service sets for this category
        prefs.savePref("catnewdata" + categoryId, "");

        // Show category name in the action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(categoryName);

        addButton = findViewById(R.id.fab);
        addButton.show();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddForum();
            }
        });

        noDataBox = findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar2);
        loadMoreBar = findViewById(R.id.loadmoreprogressBar);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(OpenForumListActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        // Show the list from previous viewing
        forums = loadList("openformlist" + categoryId + "_" + sortMode + "_" + prefs.getVersionCode());

        // With no cached list, forums stays null and no adapter is set until the first response;
        // the progress bar is not hidden here.
        if (forums != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new TopicAdapter(OpenForumListActivity.this, forums, this, categoryId, categoryName, sortMode);
            recyclerView.setAdapter(adapter);
        }
        // load new data
        forumLoader = new TopicViewModel();
        // Requests page 0 on first creation, because page starts at its default value of 0;
        // observe ties the callback to this activity's lifecycle.
        forumLoader.getTopics(categoryId, prefs.base64Encode(prefs.getStringPref("email")), page, sortMode).observe(this, forumList -> {
            // A null result (no success) keeps the cached list shown and saved.
            if (forumList == null) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            // An empty list shows the no-data box and sets lastPageCount to 0, which blocks
            // paging.
            if (forumList != null && forumList.size() < 1) {
                noDataBox.setVisibility(View.VISIBLE);
            }
            lastPageCount = (forumList != null && forumList.size() > 0) ? forumList.size() : 0;
            // Replaces forums with the server list, dropping any extra pages restored from the
            // cache, and builds a new adapter around it.
            forums = forumList;
            saveList(forums, "openformlist" + categoryId + "_" + sortMode + "_" + prefs.getVersionCode());
            progressBar.setVisibility(View.GONE);
            adapter = new TopicAdapter(OpenForumListActivity.this, forums, this, categoryId, categoryName, sortMode);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        });
        // For status bar icon color
        setLightStatusBar(recyclerView);

        // Scrolling the cached list cannot page yet, because lastPageCount stays 0 until the first
        // response sets it.
        setupPagination();

    }

    /**
     * Save list in preferences
     */
    public void saveList(List<TopicModel> list, String key) {
        // Uses the same private preference file as the other forum screens; the key includes the
        // category, sort mode and version code, so each combination has its own cache and an app
        // update starts fresh.
        SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString(key, json);
        prefsEditor.apply();
    }

    /**
     * Load list from preferences
     *
     * @param key Key with which you want to load the list
     */
    public List<TopicModel> loadList(String key) {
        SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // With no stored value, json is null and fromJson returns null, which onCreate treats as
        // having no cache.
        String json = sharedPrefs.getString(key, null);
        Type type = new com.google.gson.reflect.TypeToken<List<TopicModel>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Create option menu with refresh button
     *
     * @param menu Menu for this activity
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_search_refresh, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        // The search field uses this activity's searchable configuration, and the maximum width
        // lets the expanded field fill the toolbar.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both a submit and every keystroke filter the adapter, once there is a list.
                // Returning false leaves the default handling to the search view.
                if (adapter != null) adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) adapter.getFilter().filter(newText);
                return false;
            }
        });
        return true;
    }

    /**
     * On click of menu items
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.refresh:
                // Relaunches with the same intent, so the category and sort mode are kept and
                // paging restarts from page 0.
                finish();
                startActivity(getIntent());
                return true;
            case R.id.filter_spinner:
                View menuItemView = findViewById(R.id.filter_spinner); // SAME ID AS MENU ID
                PopupMenu popupMenu = new PopupMenu(this, menuItemView);
                popupMenu.inflate(R.menu.sort_by_menu);
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(
                        sortItem -> {
                            Intent intent = new Intent(OpenForumListActivity.this, OpenForumListActivity.class);
                            // Maps the chosen title to a sort code: "Most Comments" gives 1, "Most
                            // Likes" gives 2, and any other title gives 0. The new list screen is
                            // opened on top of this one without flags.
                            intent.putExtra("selected_position", (sortItem.getTitle().equals("Most Comments")) ? 1 : (sortItem.getTitle().equals("Most Likes")) ? 2 : 0);
                            intent.putExtra("openforumcatname", categoryName);
                            intent.putExtra("openforumcatid", categoryId);
                            startActivity(intent);
                            return true;
                        });
                return true;
            case android.R.id.home:
                openCategories();
                return true;
            case R.id.noti:
                startActivity(new Intent(this, AlertListActivity.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Open Add Topic activity (AddOpenForumActivity)
     */
    public void openAddForum() {
        Intent intent = new Intent(this, AddOpenForumActivity.class);
        // Integer.parseInt throws a NumberFormatException if openForumId is not a decimal number.
        intent.putExtra("openforumid", Integer.parseInt(openForumId));
        // Keep category value
        intent.putExtra("openforumcatid", categoryId);
        intent.putExtra("openforumcatname", categoryName);
        startActivity(intent);
    }

    /**
     * Open open forum categories activity (OpenforumCatActivity), or the corona home for category 10
     */
    public void openCategories() {
        // Category 10 leads to CoronaIndexActivity and every other id leads to
        // OpenforumCatActivity; either target replaces the whole task.
        Intent intent = new Intent(this, OpenforumCatActivity.class);
        if (categoryId != 10) {
            intent = new Intent(this, OpenforumCatActivity.class);
        } else {
            intent = new Intent(this, CoronaIndexActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Dark status bar icons on a white status bar
     *
     * @param view View whose system UI flags are changed
     */
    @SuppressWarnings("deprecation")
    private void setLightStatusBar(View view) {
        // The light status bar flag needs API 23 (M); on older devices nothing here changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    public void onTopicClick(TopicModel topic) {
        // Shows a toast with fixed text and does nothing else.
        Toast.makeText(getApplicationContext(), "Selected: ", Toast.LENGTH_LONG).show();
    }
}
