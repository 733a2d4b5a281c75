/*
 * Shows the block list screen. The header texts come from saved corona text and data items. The
 * list of blocks is first read from a copy cached in shared preferences and then fetched from the
 * network through BlockListViewModel. Each non-null network result is written back to the cache
 * under a key that includes the app version code, so a copy saved under another version code is
 * not read. Both the back key and the up button open CoronaIndexActivity.
 */
package com.meldalia.coronavolunteers.blocklist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaDataItem;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;
import com.meldalia.util.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public class VolListActivity extends AppCompatActivity {

    List<CoronaTextItem> textSaved;
    List<CoronaDataItem> dataSaved;

    Toolbar toolbar;
    RecyclerView recyclerView;
    BlockListAdapter adapter;
    ProgressBar progressBar;
    AppUtils utils;

    BlockListViewModel viewModel;

    List<BlockItem> blocks;

    @Override
    public void onBackPressed() {
        // super finishes this activity by default, and then a new CoronaIndexActivity is started
        // on top of the stack.
        super.onBackPressed();
        navigateHome();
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

        utils.setupCollapsingTitle(this, "Corona Volunteers");


        progressBar = findViewById(R.id.progressBar2);

        recyclerView = findViewById(R.id.recyclerview);

        TextView lname = findViewById(R.id.lname);
        TextView ldes = findViewById(R.id.ldes);

        textSaved = utils.loadCoronaItems("CoronaTextSaved");
        dataSaved = utils.loadHomeItems("CoronaDataSavedNEW");

        // Saved text item 11 supplies the title, so the saved list must hold at least 12 entries.
        if (textSaved != null) {
            lname.setText(utils.base64DecodeOrDefault(textSaved.get(11).getText()));
        }

        // The description uses text item 12 with #cnum replaced by the total count of the first
        // saved data item; it is set only when both lists loaded and the data list is non-empty.
        if (textSaved != null && dataSaved != null && !dataSaved.isEmpty()) {
            String text = utils.base64DecodeOrDefault(textSaved.get(12).getText())
                    .replace("#cnum", dataSaved.get(0).getTotalCount());
            ldes.setText(utils.toHtml(text));
        }

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        // Created with new in each onCreate, so every creation of the activity starts its own
        // fetch.
        viewModel = new BlockListViewModel();

        // A cached list shows at once and hides the spinner; with no cache the spinner stays until
        // the network observer runs.
        blocks = loadBlockList("coronavollist_"+utils.getVersionCode());
        if (blocks != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new BlockListAdapter(this, blocks);
            recyclerView.setAdapter(adapter);
        }

        // Every network list is cached and rebuilds the adapter; a failed or non-success request
        // (null) keeps the cached list.
        viewModel.getBlocks().observe(this, new Observer<List<BlockItem>>() {
            @Override
            public void onChanged(List<BlockItem> blockItems) {
                if (blockItems == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                blocks = blockItems;
                saveBlockList(blockItems,"coronavollist_"+utils.getVersionCode());
                progressBar.setVisibility(View.GONE);
                adapter = new BlockListAdapter(VolListActivity.this, blockItems);
                recyclerView.setAdapter(adapter);
            }
        });




    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);
        // The alerts item is hidden on this screen, although onOptionsItemSelected still handles
        // its id.
        menu.findItem(R.id.noti).setVisible(false);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.noti) {
            AppUtils mUtils = new AppUtils(VolListActivity.this);
            mUtils.startActivityNewTask(VolListActivity.this, AlertListActivity.class);
            return true;
        }

        if (id == android.R.id.home) {
            navigateHome();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Starts a new CoronaIndexActivity with no flags and does not finish this one, so from the up
     * button this screen stays on the back stack.
     */
    public void navigateHome(){
        Intent intent = new Intent(this, CoronaIndexActivity.class);
        startActivity(intent);
    }

    //method for saving block list
    public  void saveBlockList(List<BlockItem> list, String key){
        SharedPreferences mPrefs = getSharedPreferences(getString(R.string.app_name)+"_prefs",MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString(key, json);
        prefsEditor.apply();
    }


    //method for getting saved block list
    public List<BlockItem> loadBlockList(String key){
        SharedPreferences mPrefs = getSharedPreferences(getString(R.string.app_name)+"_prefs",MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString(key, null);
        Type type = new TypeToken<List<BlockItem>>() {}.getType();
        List<BlockItem> list = gson.fromJson(json, type);
        return list;
    }


}
