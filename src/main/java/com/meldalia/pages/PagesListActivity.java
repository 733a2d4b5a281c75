/*
 * Lists the pages of one page key and page category, optionally narrowed to one spinner category.
 * Cached pages are bound first and a PagesViewModel request then replaces them. Scrolling to the
 * last row requests further numbered batches, which are appended. pages holds every unfiltered
 * page loaded so far and is what gets saved. shownPages is the list given to the adapter: the same
 * object as pages when no category is selected, and a separate filtered list otherwise. Picking
 * another spinner category restarts the activity with new extras.
 */
package com.meldalia.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PagesListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    PagesListAdapter adapter;
    ProgressBar progressBar, loadMoreProgressBar;
    LinearLayout noDataBox;
    AppUtils prefs;
    /**
     * employmentType is the spinner category text that pages are matched against, and userPower is
     * the stored role that decides whether adding pages is offered.
     */
    String pageParam, pageKey, employmentType, userPower;
    /**
     * selectedPosition 0 means no category filter. pageNumber starts at 0, so the first load-more
     * asks for page 1.
     */
    int selectedPosition, pageNumber, pagesCatId;
    Toolbar toolbar;
    PagesViewModel pagesRepository, loadMoreRepository;
    /**
     * True while a batch request is pending. It stays true after a short, empty or failed batch,
     * which stops further loading for this activity instance.
     */
    boolean isLoadingMore = false;
    List<PageItem> pages, shownPages;
    /**
     * Size of the last non-empty batch, or 0 after an empty first result; scrolling fetches more
     * only while this reaches minimum_items.
     */
    int itemCount = 0;

    public void savePages(List<PageItem> pages, String key) {
        SharedPreferences pref = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(pages);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Requests the next batch when the layout manager's reported position equals the last index of
     * shownPages, no load is pending, and the last batch had at least minimum_items entries.
     */
    private void setupPagination() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // itemCount is checked before shownPages because the first fetch result sets both,
                // and until then itemCount is 0. With 20 rows, the next batch is requested once
                // row 19 is completely visible.
                if (!isLoadingMore && itemCount >= getResources().getInteger(R.integer.minimum_items) && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == shownPages.size() - 1) {
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    isLoadingMore = true;
                    // Incremented before the request, so successive batches ask for pages 1, 2, 3
                    // and so on.
                    pageNumber = pageNumber + 1;
                    loadMoreRepository = new PagesViewModel();
                    loadMoreRepository.getPages(pageKey, pageNumber + "", pagesCatId).observe(PagesListActivity.this, new Observer<List<PageItem>>() {
                        @Override
                        public void onChanged(List<PageItem> p) {
                            itemCount = (p != null && p.size() > 0) ? p.size() : itemCount;
                            loadMoreProgressBar.setVisibility(View.GONE);
                            if (p != null) {
                                // Batches are appended in memory and the whole accumulated list is
                                // saved again, so the cache grows with every batch. A spinner
                                // category adds only the batch's pages of that category to the rows.
                                int shownCount = shownPages.size();
                                // shownCount is read before this call because, without a filter,
                                // pages and shownPages are the same list and addAll grows both.
                                pages.addAll(p);
                                if (selectedPosition != 0) {
                                    shownPages.addAll(new CategoryFilter().filter(employmentType, p));
                                }
                                adapter.notifyItemRangeInserted(shownCount, shownPages.size() - shownCount);
                                savePages(pages, "pagelist" + pageKey + "_" + pagesCatId + "_" + prefs.getVersionCode());
                            }
                            // Loading resumes only after a batch of at least minimum_items pages;
                            // a smaller batch leaves isLoadingMore set, so no further batch is
                            // requested.
                            if (p != null && p.size() > 0 && p.size() >= getResources().getInteger(R.integer.minimum_items))
                                isLoadingMore = false;
                            else
                                isLoadingMore = true;
                        }
                    });

                }
            }
        });
    }

    public interface PagesFilter {
        List<PageItem> filter(String category, List<PageItem> pages);
    }

   /**
    * An inner class because it uses the activity's prefs, which onCreate sets before any
    * filtering.
    */
   public class CategoryFilter implements PagesFilter {
        @Override
        public List<PageItem> filter(String category, List<PageItem> allPages) {
            List<PageItem> filteredList = new ArrayList<>();
            for (PageItem page : allPages) {
                // The page's category is decoded through base64DecodeOrDefault and must equal the
                // spinner text exactly; pages whose category decodes to null are skipped. The
                // result is a new list, and allPages is left unchanged.
                if(prefs.base64DecodeOrDefault(page.getCategory())!=null && prefs.base64DecodeOrDefault(page.getCategory()).equals(category)) {
                    filteredList.add(page);
                }
            }
            return filteredList;
        }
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
        prefs = new AppUtils(PagesListActivity.this);
        userPower = prefs.getStringPref("power");

        Bundle newBundle = getIntent().getExtras();
        if (newBundle != null && getIntent().hasExtra("position")) {
            newBundle.getInt("position");
        }
        if (newBundle != null && getIntent().hasExtra("selected_position")) {
            selectedPosition = newBundle.getInt("selected_position");
        } else {
            selectedPosition = 0;
        }
        // pagekey arrives as a string from PagesCatAdapter and from this activity's own restart;
        // without it, key "1" is used.
        if (newBundle != null && getIntent().hasExtra("pagekey")) {
            pageKey = newBundle.getString("pagekey");
        } else {
            pageKey = "1";
        }
        if (newBundle != null && getIntent().hasExtra("employementtype")) {
            employmentType = newBundle.getString("employementtype");
        } else {
            employmentType = "";
        }

        // pagescatid defaults to 0. Together with pageKey, it selects both the request and the
        // cache key.
        if (newBundle != null && getIntent().hasExtra("pagescatid")) {
            pagesCatId = newBundle.getInt("pagescatid");
        } else {
            pagesCatId = 0;
        }
        if (newBundle != null && getIntent().hasExtra("pagescatname")) {
            newBundle.getString("pagescatname");
        }
        // pageKey must be empty or an integer string, or parseInt throws. The index is pageKey
        // minus one, and index 12 (key "13") is shown as index 10. For example, key "3" gives
        // category[2], and key "8" gives index 7, which sets no title.
        int categoryIndex = pageKey.equals("") ? 0 : Integer.parseInt(pageKey) - 1;
        if (categoryIndex == 12) {
            categoryIndex = 10;
        }
        prefs.savePref("catnewdata" + pageKey, "");
        if (categoryIndex < 6 || categoryIndex == 10) {
            String[] categoryName = getResources().getStringArray(R.array.category);
            getSupportActionBar().setTitle(categoryName[categoryIndex]);
        }
        loadMoreProgressBar = findViewById(R.id.loadmoreprogressBar);
        noDataBox = findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar2);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        pagesRepository = new PagesViewModel();
        // The cache key joins page key, category id and app version code, for example
        // pagelist2_7_15 for key 2, category 7 and version 15. A new app version therefore finds
        // no entry written by an older one.
        pages = loadPages("pagelist" + pageKey + "_" + pagesCatId + "_" + prefs.getVersionCode());
        PagesFilter filter = new CategoryFilter();
        if (pages != null) {
            // Cached lists are saved unfiltered, so a selected category is applied again on load.
            // pages briefly holds the filtered list until the first fetch result replaces it.
            if (selectedPosition != 0) {
                pages = filter.filter(employmentType, pages);
            }
            progressBar.setVisibility(View.GONE);
            adapter = new PagesListAdapter(PagesListActivity.this, pages, pageKey, pagesCatId);
            recyclerView.setAdapter(adapter);
        }
        // The observer saves the unfiltered result, then binds the filtered or full list as
        // shownPages. It sets itemCount and shownPages together, which the scroll listener relies
        // on.
        pagesRepository.getPages(pageKey, pageParam, pagesCatId).observe(PagesListActivity.this, p -> {
                          // A null result (a failed or non-2xx request) keeps the cached list shown
                          // and saved.
                          if (p == null && pages != null) {
                              return;
                          }
                          itemCount = (p != null && p.size() > 0) ? p.size() : 0;
                          pages = p;
                          // When no cache existed and the request failed, null is saved; Gson
                          // writes it as null, and loadPages reads it back as null.
                          savePages(p, "pagelist" + pageKey + "_" + pagesCatId + "_" + prefs.getVersionCode());
                          if (selectedPosition != 0 && p != null) {
                              p = filter.filter(employmentType, p);
                          }
                          int pagelistcount = p != null ? p.size() : 0;
                          // The check runs after filtering, so a selected category with no
                          // matching pages also shows the box.
                          if (pagelistcount < 1) {
                              noDataBox.setVisibility(View.VISIBLE);
                          }
                          progressBar.setVisibility(View.GONE);
                          shownPages = p;
                          adapter = new PagesListAdapter(PagesListActivity.this, p, pageKey, pagesCatId);
                          recyclerView.setAdapter(adapter);
                      });


        setupPagination();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_page, menu);
        // matches requires the whole string to equal one of the three roles.
        if (userPower.matches("editor|admin|superadmin")) {
            MenuItem addPageItem = menu.findItem(R.id.add_page);
            addPageItem.setVisible(true);
        } else {
            MenuItem addPageItem = menu.findItem(R.id.add_page);
            addPageItem.setVisible(false);
        }
        MenuItem edit = menu.findItem(R.id.edit);
        edit.setVisible(false);
        MenuItem like = menu.findItem(R.id.like);
        like.setVisible(false);
        final MenuItem item = menu.findItem(R.id.categories_spinner);
        final Spinner spinner = (Spinner) item.getActionView();
        // Page keys 1, 2, 4 and 5 each have their own category array. For any other key the
        // spinner item is hidden, though it still receives the career array adapter.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.one_career_array, android.R.layout.simple_spinner_item);
        if (pageKey.equals("1")) {
            adapter = ArrayAdapter.createFromResource(this, R.array.one_career_array, android.R.layout.simple_spinner_item);
        } else if (pageKey.equals("2")) {
            adapter = ArrayAdapter.createFromResource(this, R.array.two_skill_array, android.R.layout.simple_spinner_item);
        } else if (pageKey.equals("4")) {
            adapter = ArrayAdapter.createFromResource(this, R.array.four_events_array, android.R.layout.simple_spinner_item);
        } else if (pageKey.equals("5")) {
            adapter = ArrayAdapter.createFromResource(this, R.array.five_innovation_array, android.R.layout.simple_spinner_item);
        } else {
            item.setVisible(false);
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Set before the listener is attached. A selection callback that follows reports
        // selectedPosition, which onItemSelected ignores, so the activity does not restart itself
        // in a loop.
        spinner.setSelection(selectedPosition);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != selectedPosition) {
                    // This switch must pick the same array as the one shown above, so that
                    // position indexes the entries the user saw.
                    String[] categoryArray = getResources().getStringArray(R.array.one_career_array);
                    switch (pageKey) {
                        case "1":
                            categoryArray = getResources().getStringArray(R.array.one_career_array);
                            break;
                        case "2":
                            categoryArray = getResources().getStringArray(R.array.two_skill_array);
                            break;
                        case "4":
                            categoryArray = getResources().getStringArray(R.array.four_events_array);
                            break;
                        case "5":
                            categoryArray = getResources().getStringArray(R.array.five_innovation_array);
                            break;
                    }
                    // A new category restarts this activity and finishes the current one; the
                    // new instance keeps the page key and category id.
                    Intent intent = new Intent(PagesListActivity.this, PagesListActivity.class);
                    intent.putExtra("selected_position", position);
                    intent.putExtra("pagekey", pageKey);
                    intent.putExtra("pagescatid", pagesCatId);
                    // The key employementtype must match the spelling onCreate reads. Picking
                    // position 3 on key "2" restarts with selected_position 3 and the fourth skill
                    // entry as the filter text. Position 0 restarts unfiltered, since onCreate
                    // filters only for a non-zero position.
                    intent.putExtra("employementtype", categoryArray[position]);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_page) {
            openAddPage();
            return true;
        } else if (id == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openAddPage() {
        Intent intent = new Intent(PagesListActivity.this, AddPageActivity.class);
        intent.putExtra("pagekey", pageKey);
        startActivity(intent);
    }

    public void goBack() {
        this.finish();
    }

    /**
     * Returns null when nothing is stored under key, because Gson.fromJson returns null for null
     * input.
     */
    public List<PageItem> loadPages(String key) {
        SharedPreferences pref = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString(key, null);
        Type type = new com.google.gson.reflect.TypeToken<List<PageItem>>() {
        }.getType();
        return gson.fromJson(json, type);
    }
}
