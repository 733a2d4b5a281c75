/*
 * Shows a paged list of tests for one category. onCreate reads the intent extras, shows any cached
 * list stored in SharedPreferences under a key built from the category id and the version code,
 * and, when online, fetches the first page and replaces both the list and the cache. A scroll
 * listener requests the next page once the last item is fully visible, appends it and saves the
 * cache again. The loading flag and itemCount decide whether paging may continue. Both back and up
 * navigation reopen TestCatActivity as a fresh task.
 */
package com.meldalia.tests;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class TestListActivity extends AppCompatActivity {
    /**
     * The list scrolls to this index after the cached or fetched data is shown.
     */
    int position;
    Toolbar toolbar;
    int testCatId;
    String testCatName;
    RecyclerView recyclerView;
    TestListAdapter adapter;
    ProgressBar progressBar;
    TestListViewModel testListViewModel;
    List<TestItem> testList;
    ProgressBar loadMoreProgressBar;
    LinearLayout noDataBox;
    AppUtils prefs;
    /**
     * Page index passed to getTests; it starts at 0 and goes up by one for each load-more request.
     */
    int offset;
    String email;
    /**
     * True while a page request is in flight and also after a short or empty page, which stops
     * further paging.
     */
    boolean loading = false;
    /**
     * Size of the last non-empty page; paging starts only when it is at least minimum_items.
     */
    int itemCount=0;
    private void initScrollListener() {
        Log.d("MIK initScrollListener","initScrollListener");
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works because the grid layout manager set in onCreate is a subclass of
                // LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!loading && itemCount>=getResources().getInteger(R.integer.minimum_items)) {
                    // Fires only once the last item of testList is fully on screen.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == testList.size() - 1) {
                        //bottom of list!
                        loadMoreProgressBar.setVisibility(View.VISIBLE);
                        loading=true;
                        // Incremented before the request, so the first load-more asks for offset
                        // 1.
                        offset++;
                        Log.d("MIK Loaded new ","offsetvalue "+offset);
                        // Each page gets a new TestListViewModel created directly, not obtained
                        // from a ViewModelProvider.
                        testListViewModel = new TestListViewModel();

                        testListViewModel.getTests(email,testCatId,offset).observe(TestListActivity.this, new Observer<List<TestItem>>() {
                            @Override
                            public void onChanged(List<TestItem> moreTestList) {
                                if(moreTestList!=null && moreTestList.size()>0)
                                {
                                    itemCount=moreTestList.size();
                                }
                                loadMoreProgressBar.setVisibility(View.GONE);
                                if(moreTestList!=null) {
                                    testList.addAll(moreTestList);
                                    // The inserted range starts at the previous size; for example,
                                    // 10 items plus a page of 10 notifies positions 10 to 19.
                                    adapter.notifyItemRangeInserted(testList.size() - moreTestList.size(), moreTestList.size());
                                    // The cache is rewritten with the whole accumulated list, not
                                    // just the new page.
                                    saveTestList(testList, "testlist_new" + testCatId + "_" + prefs.getVersionCode());
                                }
                                // Paging stays open only for a full page; for example, with
                                // minimum_items of 10, a page of 10 allows another request, while
                                // a page of 7, an empty page or null leaves loading true for good.
                                if(moreTestList!=null && moreTestList.size()>0 && moreTestList.size() >= getResources().getInteger(R.integer.minimum_items)) {
                                    loading=false;
                                    Log.d("MIK noMoreData","false");
                                }
                                else{
                                    loading=true;
                                    Log.d("MIK noMoreData","true");
                                }

                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Serializes the whole list to JSON under the given key in the app's "_prefs" file; apply()
     * writes it in the background.
     */
    public void saveTestList(List<TestItem> testList,String name) {
        SharedPreferences sharedPrefs = getSharedPreferences(
                getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(testList);
        editor.putString(name, json);
        editor.apply();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();


            // Runs after the default back handling and starts the category screen as a new task.
            openTestCatScreen();



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageslist);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Each extra falls back to a default (0, 0 or "") when it is absent.
        if (getIntent().hasExtra("position"))
        {  Bundle extras=getIntent().getExtras();
            position=extras.getInt("position");}
        else
            position=0;
        if (getIntent().hasExtra("testcatid"))
        {
        Bundle extras=getIntent().getExtras();
        testCatId=extras.getInt("testcatid");
        }
        else
            testCatId=0;

        if (getIntent().hasExtra("testcatname"))
        {
            Bundle extras=getIntent().getExtras();
            testCatName=extras.getString("testcatname");
        } else
            testCatName="";

        getSupportActionBar().setTitle(testCatName);
        prefs = new AppUtils(this);
        // Empties the "catnewdata6" preference every time this screen is created.
        prefs.savePref("catnewdata6", "");
        // The stored email is base64-encoded before being sent with each page request.
        email=prefs.base64EncodeOrDefault(prefs.getStringPref("email"));
        loadMoreProgressBar=findViewById(R.id.loadmoreprogressBar);
        noDataBox=findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);
        progressBar = findViewById(
                R.id.progressBar2);
        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setHasFixedSize(true);
        // A grid with a span of 1 lays the items out as a single column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(
                TestListActivity.this,1);
        recyclerView.setLayoutManager(mLayoutManager);

        TestListViewModel firstPageViewModel = new TestListViewModel();

        // Show the cached list first, if there is one
        testList=loadTestList("testlist_new" + testCatId+"_"+prefs.getVersionCode());


        // The cached list is null when nothing has been stored for this key; otherwise it is shown
        // straight away, before any network result.
        if(testList!=null) {
            progressBar.setVisibility(View.GONE);
            Log.d("MIK size", "" + testList.size());
            adapter = new TestListAdapter(TestListActivity.this, testList, testCatId, testCatName);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(position);

        }
        // When offline, only the cached list is shown; itemCount stays 0, so scroll paging never
        // starts unless minimum_items is 0 or less.
        if (!prefs.isNetworkConnected())
        {
            Toast.makeText(TestListActivity.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();


        }
        else {
            // offset is still 0 here, so this request fetches the first page.
            firstPageViewModel.getTests(email,testCatId,offset).observe(TestListActivity.this, new Observer<List<TestItem>>() {
                                                                              @Override
                                                                              public void onChanged(List<TestItem> moreTestList) {
                                                                                  // A failed request keeps whatever cached list is on
                                                                                  // screen and shows the no-data box.
                                                                                  if(moreTestList==null)
                                                                                  {
                                                                                      noDataBox.setVisibility(View.VISIBLE);
                                                                                  }
                                                                                  else {
                                                                                      if(moreTestList!=null && moreTestList.size()>0)
                                                                                      {
                                                                                          itemCount=moreTestList.size();
                                                                                      }
                                                                                      else {
                                                                                          // For an empty first page, itemCount falls back to
                                                                                          // the size of the cached list that is about to be
                                                                                          // replaced.
                                                                                          itemCount=testList != null ? testList.size() : 0;
                                                                                      }
                                                                                      // The fresh page replaces the list, the adapter and
                                                                                      // the cache, so an empty page also empties the
                                                                                      // cache.
                                                                                      testList = moreTestList;
                                                                                      Log.d("MIK size",""+moreTestList.size());
                                                                                      saveTestList(testList, "testlist_new" + testCatId+"_"+prefs.getVersionCode());
                                                                                      progressBar.setVisibility(View.GONE);
                                                                                      adapter = new TestListAdapter(TestListActivity.this, moreTestList, testCatId, testCatName);

                                                                                      recyclerView.setAdapter(adapter);

                                                                                  }
                                                                                  // Runs whether or not the request succeeded.
                                                                                  recyclerView.scrollToPosition(position);

                                                                              }
                                                                          }
            );
        }
        // The listener is attached whether or not the device is online.
        initScrollListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        menu.findItem(R.id.noti).setVisible(false);
        menu.findItem(R.id.refresh).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The toolbar up arrow reopens the category screen, the same as back.
            case android.R.id.home:
                    openTestCatScreen();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void openTestCatScreen()
    {
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the category screen
        // becomes the only activity, and it opens without an animation.
        Intent intent=new Intent(TestListActivity.this,TestCatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

    }

    public List<TestItem> loadTestList(String name) {
        SharedPreferences sharedPrefs = getSharedPreferences(
                getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPrefs.getString(name, null);
        Type type = new com.google.gson.reflect.TypeToken<List<TestItem>>() {}.getType();
        // Gson returns null for a null JSON string, so a key that is missing gives null rather
        // than an empty list.
        List<TestItem> testList = gson.fromJson(json, type);

        return testList;
    }
}
