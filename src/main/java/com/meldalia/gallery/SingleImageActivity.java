/*
 * Shows the images of one gallery category in a swipeable pager, opened at the index passed in
 * from the grid. It fetches nothing itself. It reads the list GalleryActivity cached under the key
 * made from category id and app version code, so the grid position it receives points at the same
 * item. The tab strip from the shared layout is hidden, and up navigation finishes the screen.
 */
package com.meldalia.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class SingleImageActivity extends AppCompatActivity {
  List<GalleryItem> items;
  Toolbar toolbar;
  ViewPager pager;
  TabLayout tabs;
  AppUtils prefs;
  int position, categoryId;
  String title;

  /**
   * Gives the pager an ImagePagerAdapter over the whole list; the list must not be null, since its
   * size is read first.
   */
  private void setupPager(List<GalleryItem> items) {
    for (int i = 0; i < items.size(); i++) {
      pager.setAdapter(new ImagePagerAdapter(this, items));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.frag_pages);
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    prefs = new AppUtils(SingleImageActivity.this);

    Bundle extras = getIntent().getExtras();
    position = getIntent().getIntExtra("position", 0);

    title = getIntent().getStringExtra("gallerytitle");
    getSupportActionBar().setTitle(title);

    // Defaults to 0 when absent, so the cache key then reads "gallerylist0_" plus the version
    // code.
    categoryId =
        (extras != null && getIntent().hasExtra("gallerycatid"))
            ? extras.getInt("gallerycatid")
            : 0;

    AppBarLayout mAppBarLayout = findViewById(R.id.toolbarbox);
    tabs = findViewById(R.id.sliding_tabs);

    tabs.setVisibility(View.GONE);

    items = null;
    // Returns null if GalleryActivity has not saved this category under the current version code.
    items = loadList("gallerylist" + categoryId + "_" + prefs.getVersionCode());

    pager = findViewById(R.id.viewpager);
    setupPager(items);

    // Runs after the adapter is set, because the pager needs its pages before it can move to an
    // index; position defaults to 0, the first image.
    pager.setCurrentItem(position);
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
    finish();
  }

  /**
   * Uses the same preferences file and key format as GalleryActivity.saveList; returns null when
   * the key is absent.
   */
  public List<GalleryItem> loadList(String key) {
    String app_name = getString(R.string.app_name);
    SharedPreferences sharedPreferences = getSharedPreferences(app_name + "_prefs", Context.MODE_PRIVATE);
    com.google.gson.Gson gson = new com.google.gson.Gson();
    String json = sharedPreferences.getString(key, null);

    Type type =
        new com.google.gson.reflect.TypeToken<List<GalleryItem>>() {
        }.getType();
    List<GalleryItem> list = gson.fromJson(json, type);
    return list;
  }
}
