/*
 * Shows a ranked list of topper profiles, optionally limited to one block chosen from a spinner in
 * the toolbar. onCreate reads the block and spinner position from the intent extras, checks the
 * network, and observes ToppersViewModel, handing each non-null list to a new ToppersAdapter.
 * Picking another block starts this same activity with new extras and finishes the current one, so
 * each choice builds a fresh screen and makes a fresh request.
 */
package com.meldalia.toppers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class ToppersActivity extends AppCompatActivity {

    Toolbar toolbar;
    AppUtils utils;
    /**
     * Spinner index of the current block, 0 when the intent has none; onItemSelected compares new
     * choices against it.
     */
    int selectedPosition;
    /**
     * Block label from the blockarray resource, or empty for position 0 or a launch without
     * extras.
     */
    String block;
    LinearLayout noDataLayout;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    ToppersAdapter adapter;
    TextView titleView,detailView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.toppers);

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        utils=new AppUtils(this);
        Bundle bundleMain = getIntent().getExtras();
        // Each extra is read only when present, so a plain launch defaults to position 0 and an
        // empty block.
        selectedPosition = bundleMain != null && getIntent().hasExtra("selected_position") ? bundleMain.getInt("selected_position") : 0;
        block = bundleMain != null && getIntent().hasExtra("block") ? bundleMain.getString("block") : "";
        noDataLayout=findViewById(R.id.nodatabox);
        // The no-data box starts hidden and is shown only when the observer receives null.
        noDataLayout.setVisibility(View.GONE);
        progressBar=findViewById(R.id.progressBar2);
        recyclerView=findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        ToppersViewModel viewModel;
        viewModel=new ToppersViewModel();
        titleView=findViewById(R.id.testname);
        titleView.setText("Topperlist");
        detailView=findViewById(R.id.testdetail);
        detailView.setText("Online Test Toppers");
        // Without a network only a toast appears: no request is made, the list stays empty and the
        // no-data box stays hidden.
        if(!utils.isNetworkConnected())
        {
            Toast.makeText(this,"Check Internet Connection",Toast.LENGTH_SHORT).show();
        }
        else//if the network is present
        {
            Observer<List<TopperProfile>> observer;
            observer=new Observer<List<TopperProfile>>()
            {
                @Override
                public void onChanged(List<TopperProfile> list)
                {
                    // null shows the no-data box; any list, even an empty one, hides the progress
                    // bar and replaces the adapter.
                    if(list==null)
                    {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    else//if list has object to display
                    {
                        progressBar.setVisibility(View.GONE);
                        adapter=new ToppersAdapter(ToppersActivity.this,list);
                        recyclerView.setAdapter(adapter);
                    }
                }
            };
            // The block is encoded with base64EncodeOrDefault before it reaches the view model;
            // passing this activity as owner ties delivery to its lifecycle.
            viewModel.getToppers(utils.base64EncodeOrDefault(block)).observe(this,observer);
        }

    }


    // ACTION BAR MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem itemNotification = menu.findItem(R.id.noti);
        itemNotification.setVisible(false);
        MenuItem itemRefresh = menu.findItem(R.id.refresh);
        itemRefresh.setVisible(false);
        MenuItem item = menu.findItem(R.id.btoppers);
        item.setVisible(true);
        // The btoppers item's action view must be a Spinner, or this cast throws
        // ClassCastException.
        Spinner spinner = (Spinner) item.getActionView();
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.blockarray, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The spinner reports its current item to the listener after layout; the position check
        // below keeps that report from relaunching the activity.
        spinner.setSelection(selectedPosition);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position!=selectedPosition) {
                    String[] blockValues = getResources().getStringArray(R.array.blockarray);
                    Intent i = new Intent(ToppersActivity.this, ToppersActivity.class);
                    String value = "";
                    // Position 0 sends an empty block, so its label is never used as a filter;
                    // other positions send their label text.
                    if (position != 0)
                        value = blockValues[position];
                    i.putExtra("selected_position", position);
                    i.putExtra("block", value);
                    startActivity(i);
                    // Finishing removes the old screen, so Back does not return to the previous
                    // block's list.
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
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case android.R.id.home:
                closeActivity();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public void closeActivity() {
        finish();
    }

}
