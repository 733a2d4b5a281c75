/*
 * Shows one gallery category as a two-column image grid, filled first from a list cached in shared
 * preferences and then from the view model's page-by-page results. The first response replaces the
 * list and the adapter. Later pages are requested from a scroll listener and appended to the same
 * list object the adapter holds, so an item-range insert notice is enough to show them. Every
 * change is saved back under a key built from the category id and the app version code.
 * SingleImageActivity reads that key to page through the same images.
 */
package com.meldalia.gallery;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {
  List<GalleryItem> items;
  Toolbar toolbar;
  RecyclerView recyclerView;
  GalleryAdapter adapter;
  GalleryItemViewModel viewModel;
  ProgressBar progressBar, loadMoreBar;
  LinearLayout noDataBox;
  AppUtils prefs;
  int categoryId;
  String title;
  /**
   * Set while a next-page request is out, and left set after a short page so that no further pages
   * are asked for.
   */
  boolean loading = false;

  /**
   * Zero-based page index: 0 for the first request, raised once per load-more.
   */
  int page;
  /**
   * Size of the latest non-empty page; load-more only runs while this is at least the
   * minimum_items resource.
   */
  int pageSize = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.pageslist);
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Bundle extras = getIntent().getExtras();

    // Defaults to category 1 when the intent carries no category id.
    categoryId =
        (getIntent().hasExtra("gallerycatid") && extras != null)
            ? extras.getInt("gallerycatid")
            : 1;
    title =
        (getIntent().hasExtra("gallerytitle") && extras != null)
            ? extras.getString("gallerytitle")
            : "";
    getSupportActionBar().setTitle(title);

    noDataBox = findViewById(R.id.nodatabox);
    noDataBox.setVisibility(View.GONE);

    progressBar = findViewById(R.id.progressBar2);

    prefs = new AppUtils(GalleryActivity.this);

    loadMoreBar = findViewById(R.id.loadmoreprogressBar);

    recyclerView = findViewById(R.id.recyclerview);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

    GalleryItemViewModel viewModel = new GalleryItemViewModel();
    // Key example: category 5 with version code 12 reads "gallerylist5_12". A missing key makes
    // Gson return null, so the grid stays empty with the progress bar up until the network
    // answers.
    items = loadList("gallerylist" + categoryId + "_" + prefs.getVersionCode());
    if (items != null) {
      progressBar.setVisibility(View.GONE);
      adapter = new GalleryAdapter(GalleryActivity.this, items, categoryId, title);
      recyclerView.setAdapter(adapter);
    }

    viewModel
        .getItems(categoryId, page)
        .observe(
            this,
            new Observer<List<GalleryItem>>() {
              @Override
              public void onChanged(List<GalleryItem> galleryItems) {
                // A null result (a failed or non-2xx request) keeps the cached list, if any.
                galleryItems = galleryItems != null ? galleryItems : items;
                if (galleryItems == null || galleryItems.size() < 1) {
                  noDataBox.setVisibility(View.VISIBLE);
                }

                // Example: a fresh page of 20 gives 20, an empty response with 20 cached items
                // keeps 20, and no data at all gives 0, which blocks load-more.
                pageSize =
                    galleryItems != null && galleryItems.size() > 0
                        ? galleryItems.size()
                        : (items != null ? items.size() : 0);
                // From here the adapter and this field share one list object, which the load-more
                // code appends to.
                items = galleryItems;
                saveList(
                    galleryItems, "gallerylist" + categoryId + "_" + prefs.getVersionCode());
                progressBar.setVisibility(View.GONE);

                adapter = new GalleryAdapter(GalleryActivity.this, galleryItems, categoryId, title);
                recyclerView.setAdapter(adapter);
              }
            });
    setupLoadMore();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    menu.findItem(R.id.noti).setVisible(false);
    menu.findItem(R.id.refresh).setVisible(false);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case android.R.id.home:
        goBack();
        return true;
      default:
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  public void goBack() {

    Intent intent = new Intent(this, GalleryCatActivity.class);
    // Category 24 goes to CoronaIndexActivity; every other category goes to GalleryCatActivity,
    // each as a newly started screen.
    if (categoryId == 24) {
      intent = new Intent(this, CoronaIndexActivity.class);
    }

    startActivity(intent);
  }

  // Loads the next page once the last item is visible and the previous page was full.
  private void setupLoadMore() {
    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
          }

          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The grid's GridLayoutManager is a LinearLayoutManager subclass, so this cast holds.
            LinearLayoutManager layoutManager =
                ((LinearLayoutManager) recyclerView.getLayoutManager());

            // The last item must be completely visible, so the request fires only at the very end
            // of the grid.
            if (!loading
                && (pageSize >= getResources().getInteger(R.integer.minimum_items))
                && layoutManager != null
                && layoutManager.findLastCompletelyVisibleItemPosition() == items.size() - 1) {
              loadMoreBar.setVisibility(View.VISIBLE);

              loading = true;
              // page is raised before the request, so the first load-more asks for page 1.
              ++page;
              viewModel = new GalleryItemViewModel();
              viewModel
                  .getItems(categoryId, page)
                  .observe(
                      GalleryActivity.this,
                      new Observer<List<GalleryItem>>() {
                        @Override
                        public void onChanged(List<GalleryItem> addedItems) {

                          pageSize =
                              addedItems != null && addedItems.size() > 0
                                  ? addedItems.size()
                                  : pageSize;

                          loadMoreBar.setVisibility(View.GONE);
                          if (addedItems != null) {
                            items.addAll(addedItems);
                            // Example: 20 items plus 10 added gives a size of 30, so positions 20
                            // to 29 are announced as inserted.
                            adapter.notifyItemRangeInserted(items.size() - addedItems.size(), addedItems.size());

                            // The whole accumulated list is saved, so the cache and
                            // SingleImageActivity see every loaded page at its grid position.
                            saveList(
                                items,
                                "gallerylist" + categoryId + "_" + prefs.getVersionCode());
                          }

                          // loading goes back to false only for a page of at least minimum_items.
                          // A shorter, empty or null page is taken as the end, and further
                          // scrolling requests nothing.
                          loading =
                              addedItems != null
                                      && addedItems.size() > 0
                                      && addedItems.size()
                                          >= getResources().getInteger(R.integer.minimum_items)
                                  ? false
                                  : true;
                        }
                      });
            }
          }
        });
  }

  /**
   * The file is private to the app. apply() writes in the background, so a read straight after may
   * run before the write lands.
   */
  public void saveList(List<GalleryItem> list, String key) {
    String app_name = getString(R.string.app_name);
    SharedPreferences prefs = getSharedPreferences(app_name + "_prefs", Context.MODE_PRIVATE);
    com.google.gson.Gson gson = new com.google.gson.Gson();
    String json = gson.toJson(list);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, json);
    editor.apply();
  }

  /**
   * Returns null when nothing is stored under the key, since Gson maps a null string to null.
   */
  public List<GalleryItem> loadList(String key) {
    String app_name = getString(R.string.app_name);
    SharedPreferences sharedPreferences = getSharedPreferences(app_name + "_prefs", Context.MODE_PRIVATE);
    com.google.gson.Gson gson = new com.google.gson.Gson();
    String json = sharedPreferences.getString(key, null);

    // The anonymous TypeToken keeps the List<GalleryItem> generic type, which Gson needs to build
    // GalleryItem objects rather than maps.
    Type type =
        new com.google.gson.reflect.TypeToken<List<GalleryItem>>() {
        }.getType();
    List<GalleryItem> list = gson.fromJson(json, type);
    return list;
  }
}
