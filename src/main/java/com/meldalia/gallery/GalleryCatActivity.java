/*
 * Lists gallery categories in a two-column grid. A cached copy from shared preferences shows at
 * once and is replaced by whatever the view model's LiveData delivers. Each delivered list is
 * saved back under a key that includes the app version code, so lists stored under another version
 * code are not read. A null delivery falls back to the cached list, and up navigation just
 * finishes the screen.
 */
package com.meldalia.gallery;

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
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class GalleryCatActivity extends AppCompatActivity {
  GalleryCatAdapter adapter;
  Toolbar toolbar;
  RecyclerView recyclerView;
  LinearLayout noDataBox;
  ProgressBar progressBar;
  AppUtils prefs;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.pageslist);
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    prefs = new AppUtils(GalleryCatActivity.this);
    prefs.savePref("catnewdata9", "");

    noDataBox = findViewById(R.id.nodatabox);
    noDataBox.setVisibility(View.GONE);

    progressBar = findViewById(R.id.progressBar2);

    recyclerView = findViewById(R.id.recyclerview);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

    GalleryCategoryViewModel viewModel = new GalleryCategoryViewModel();
    // items is never reassigned, which lets the observer below read it as an effectively final
    // local. A missing key yields null here, leaving the progress bar up until the view model
    // delivers.
    List<GalleryCategory> items = loadCategories("gallerycatlist_" + prefs.getVersionCode());
    if (items != null) {
      progressBar.setVisibility(View.GONE);
      adapter = new GalleryCatAdapter(GalleryCatActivity.this, items);
      recyclerView.setAdapter(adapter);
    }

    viewModel
        .getCategories()
        .observe(
            this,
            new Observer<List<GalleryCategory>>() {
              @Override
              public void onChanged(List<GalleryCategory> galleryCategories) {
                // A null result (a failed or non-2xx request) keeps the cached categories, if any.
                galleryCategories = galleryCategories != null ? galleryCategories : items;
                // Only an empty list shows the no-data box. If both the response and the cache are
                // null, the box stays hidden and the grid gets a null list.
                if (galleryCategories != null && galleryCategories.size() < 1) {
                  noDataBox.setVisibility(View.VISIBLE);
                }

                // Saving a null list stores Gson's "null" JSON, which loads back as null on the
                // next visit.
                saveCategories(
                    galleryCategories, "gallerycatlist_" + prefs.getVersionCode());
                progressBar.setVisibility(View.GONE);

                adapter = new GalleryCatAdapter(GalleryCatActivity.this, galleryCategories);
                recyclerView.setAdapter(adapter);
              }
            });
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
    // finish() returns to the screen below in the back stack instead of starting a new one.
    finish();
  }

  public void saveCategories(List<GalleryCategory> list, String key) {
    String app_name = getString(R.string.app_name);
    SharedPreferences prefs = getSharedPreferences(app_name + "_prefs", Context.MODE_PRIVATE);
    com.google.gson.Gson gson = new com.google.gson.Gson();
    String json = gson.toJson(list);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, json);
    editor.apply();
  }

  public List<GalleryCategory> loadCategories(String key) {

    String app_name = getString(R.string.app_name);
    SharedPreferences sharedPreferences = getSharedPreferences(app_name + "_prefs", Context.MODE_PRIVATE);
    com.google.gson.Gson gson = new com.google.gson.Gson();
    String json = sharedPreferences.getString(key, null);
    // The anonymous TypeToken keeps the List<GalleryCategory> generic type so Gson builds
    // GalleryCategory objects.
    Type type =
        new com.google.gson.reflect.TypeToken<List<GalleryCategory>>() {
        }.getType();
    List<GalleryCategory> list = gson.fromJson(json, type);
    return list;
  }
}
