/*
 * Shows the volunteers of one block, named by the "block" and "total" extras, with a search box
 * and page-by-page loading. A cached list for the block and app version is shown first. Page zero
 * from BlockVolunteersViewModel then replaces it, and scrolling to the last fully visible row
 * fetches and appends the next page. Each non-null result is saved back to the cache. The loading,
 * page and itemCount fields are shared by the first load and the scroll listener, and they decide
 * when another request may start.
 */
package com.meldalia.coronavolunteers.blockwisedata;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.coronavolunteers.blocklist.VolListActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;
import com.meldalia.signin.UserProfile;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class VolBlockListActivity extends AppCompatActivity implements VolunteerListAdapter.OnVolunteerClickListener {

    Toolbar toolbar;
    RecyclerView recyclerView;
    VolunteerListAdapter adapter;
    ProgressBar progressBar;
    ProgressBar loadMoreProgressBar;
    AppUtils utils;

    /**
     * An empty string stands for the Others block: it is shown and cached as "Other", while the
     * empty value itself is what goes to the API.
     */
    String block;
    String total;

    List<UserProfile> volunteers;
    private SearchView searchView;


    BlockVolunteersViewModel viewModel;

    /**
     * True while a next page is in flight; it stays true once a page comes back null or shorter
     * than minimum_items, which stops further paging.
     */
    boolean loading = false;
    /**
     * Starts at 0, the int default, which is the page the first request asks for; each
     * scroll-triggered load adds one before its request.
     */
    int page;
    /**
     * Size of the last non-empty page received; paging is tried only while it is at least
     * minimum_items, and it stays 0 until the first network page arrives.
     */
    int itemCount = 0;

    List<CoronaTextItem> textSaved;
    /**
     * Stays "ON" when no saved text exists; otherwise saved text items 47 and 48 replace these,
     * and the adapter shows each part only on an exact "ON".
     */
    String showAddress = "ON";
    String showPhone = "ON";

    // loads the next page once the last item is visible
    private void setupPagination() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // If minimum_items were 20 and 20 rows were loaded, fully showing row 19 sets
                // loading and requests page 1; paging starts again only if that page has 20 or
                // more rows.
                if (!loading) {
                    if (itemCount >= getResources().getInteger(R.integer.minimum_items)) {
                        if (null != linearLayoutManager) {
                            // The position is checked against the whole volunteers list, so this
                            // fires when that list's last row is fully shown.
                            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == volunteers.size()-1) {

                                loadMoreProgressBar.setVisibility(View.VISIBLE);

                                // Set before the request, so scroll events do nothing until this
                                // page returns.
                                loading = true;
                                page += 1;

                                // A new view model is needed for each page, because getVolunteers
                                // fetches only when its LiveData is first created.
                                viewModel = new BlockVolunteersViewModel();
                                viewModel.getVolunteers(block, page).observe(VolBlockListActivity.this, new Observer<List<UserProfile>>() {
                                    @Override
                                    public void onChanged(List<UserProfile> volunteerList) {

                                        // A null or empty page keeps the previous itemCount.
                                        itemCount = (volunteerList != null && volunteerList.size() > 0 ? volunteerList.size() : VolBlockListActivity.this.itemCount);

                                        loadMoreProgressBar.setVisibility(View.GONE);

                                        if (volunteerList != null) {
                                            // Appends to the same list object the adapter was
                                            // given and notifies only the new range; for example,
                                            // 20 rows plus a page of 20 gives a size of 40, so
                                            // rows 20 to 39 are inserted.
                                            volunteers.addAll(volunteerList);
                                            adapter.notifyItemRangeInserted(volunteers.size() - volunteerList.size(), volunteerList.size());
                                            // The whole accumulated list is saved again under the
                                            // same key the first load uses.
                                            saveVolunteers(volunteers,"corona_" + (block.equals("") ? "Other" : block)+"_"+utils.getVersionCode());
                                        }


                                        // A full page lets paging continue; a null, empty or short
                                        // page leaves loading true, so no more pages are requested
                                        // while this activity lives.
                                        if (volunteerList != null &&
                                                volunteerList.size() > 0 &&
                                                volunteerList.size() >= getResources().getInteger(R.integer.minimum_items)) {
                                            loading = false;
                                        } else {
                                            loading = true;
                                        }
                                    }
                                });



                            }
                        }
                    }
                }

            }
        });
    }


    @Override
    public void onBackPressed() {
        // An open search view collapses first; otherwise navigateBack starts VolListActivity, and
        // since super is not called, this activity is not finished.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
           navigateBack();
        }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_single);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        utils = new AppUtils(this);

        utils.getStringPref("power");

        Bundle extras = getIntent().getExtras();

        // Missing extras fall back to empty strings, which means the Others block and an empty
        // total.
        if (getIntent().hasExtra("block") && extras != null) {
            block = extras.getString("block");
        } else {
            block = "";
        }

        if (getIntent().hasExtra("total") && extras != null) {
            total = extras.getString("total");
        } else {
            total = "";
        }

        utils.setupCollapsingTitle(this, block+" Volunteers");

        progressBar = findViewById(R.id.progressBar2);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        TextView lname = findViewById(R.id.lname);
        TextView ldes = findViewById(R.id.ldes);

        loadMoreProgressBar = findViewById(R.id.loadmoreprogressBar);

        String blockName = block.equals("") ? "Other" : block;
        lname.setText(""+ blockName);

        textSaved = utils.loadCoronaItems("CoronaTextSaved");

        // Text items 47 and 48 set the address and phone switches, and item 13 gives the
        // description with #cnum replaced by the total and #block by the display name; so the
        // saved list needs at least 49 entries.
        if (textSaved != null) {
            showAddress = utils.base64DecodeOrDefault(textSaved.get(47).getText());
            showPhone = utils.base64DecodeOrDefault(textSaved.get(48).getText());
            String text = utils.base64DecodeOrDefault(textSaved.get(13).getText())
                    .replace("#cnum", total)
                    .replace("#block", blockName);
            ldes.setText(utils.toHtml(text));
        }


        viewModel = new BlockVolunteersViewModel();

        // Key example: an empty block with version code 12 gives "corona_Other_12", the same key
        // the observer and the pager save under.
        volunteers = loadVolunteers("corona_" + blockName+"_"+utils.getVersionCode());

        // The cached list shows at once, but paging stays off until the first network page sets
        // itemCount.
        if (volunteers != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new VolunteerListAdapter(this, volunteers,
                    this,
                    total, showAddress, showPhone);
            recyclerView.setAdapter(adapter);
        }

        // The first list replaces the whole list and adapter and sets itemCount from that page; a
        // failed or non-success request (null) keeps the cached list.
        viewModel.getVolunteers(block, page).observe(this, new Observer<List<UserProfile>>() {
            @Override
            public void onChanged(List<UserProfile> volunteerList) {
                if (volunteerList == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }

                // volunteerList is non-null here, so this gives the page size, or 0 for an empty
                // page, and 0 keeps paging off.
                itemCount = (volunteerList != null && volunteerList.size() > 0 ? volunteerList.size() : 0);

                // From here on, pages are appended to this list, which is the one the new adapter
                // below holds.
                volunteers = volunteerList;

                saveVolunteers(volunteerList,"corona_" + blockName+"_"+utils.getVersionCode());

                progressBar.setVisibility(View.GONE);
                adapter = new VolunteerListAdapter(VolBlockListActivity.this, volunteerList, VolBlockListActivity.this,
                        total, showAddress, showPhone);
                recyclerView.setAdapter(adapter);
            }
        });

        // On API 23 and later, asks for dark status bar icons over a white status bar.
        applyLightStatusBar(recyclerView);

        setupPagination();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_search_refresh, menu);
        menu.findItem(R.id.filter_spinner).setVisible(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView = search;
        search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        search.setMaxWidth(Integer.MAX_VALUE);

        // filter recycler view on query text events
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submit and each text change filter the current adapter; the null check
                // covers a menu built before any list has arrived, and returning false leaves the
                // default handling in place.
                if (adapter != null) adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (adapter != null) adapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.noti) {
            AppUtils mUtils = new AppUtils(VolBlockListActivity.this);
            mUtils.startActivityNewTask(VolBlockListActivity.this, AlertListActivity.class);
            return true;
        }

        // Refresh finishes this instance and relaunches the same intent with its extras, which
        // creates a new view model and starts again from page 0.
        if(id==R.id.refresh){
            finish();
            startActivity(getIntent());
            return true;
        }

        if (id == android.R.id.home) {
            navigateBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts VolListActivity without finishing this activity or clearing the stack.
     */
    public void navigateBack(){
        Intent intent = new Intent(this,VolListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onVolunteerClick(UserProfile volunteer) {

    }

    private void applyLightStatusBar(View view){
        if(Build.VERSION.SDK_INT >=23){
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    //method for saving volunteer list
    public  void saveVolunteers(List<UserProfile> list, String key){
        SharedPreferences mPrefs = getSharedPreferences(getString(R.string.app_name)+"_prefs",MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString(key, json);
        prefsEditor.apply();
    }


    //method for getting saved volunteer list
    public List<UserProfile> loadVolunteers(String key){
        SharedPreferences mPrefs = getSharedPreferences(getString(R.string.app_name)+"_prefs",MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString(key, null);
        Type type = new TypeToken<List<UserProfile>>() {}.getType();
        List<UserProfile> list = gson.fromJson(json, type);
        return list;
    }

}
