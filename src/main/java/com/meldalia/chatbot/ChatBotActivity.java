/*
 * Shows the chatbot conversation in a one-column RecyclerView. It first loads a Gson copy cached
 * in app preferences under "chatbot_" plus the app version code. It then fetches from the network
 * through ChatBotViewModel when the last fetch is old enough. Each fetched list overwrites that
 * cache and gets a new ChatBotAdapter, and the view scrolls to the intent's "position" extra. The
 * fetch time is kept as the string preference "chatbottime", in epoch milliseconds; it is read
 * here before the fetch and written in the observer after it.
 */
package com.meldalia.chatbot;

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
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.util.AppUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class ChatBotActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    ChatBotAdapter adapter;
    ProgressBar progressBar;
    int itemCount;
    int scrollPosition;
    AppUtils prefs;
    LinearLayout noDataLayout;
    /**
     * The list on screen: the cached list at start, replaced by each network result.
     */
    List<ChatBotItem> items;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();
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

        prefs = new AppUtils(ChatBotActivity.this);
        prefs.savePref("catnewdata10","");

        Bundle extras = getIntent().getExtras();

        // Without the extra, the list starts at the top.
        if(getIntent().hasExtra("position")){
            scrollPosition = extras.getInt("position");
        }else{
            scrollPosition = 0;
        }

        noDataLayout = findViewById(R.id.nodatabox);
        noDataLayout.setVisibility(View.GONE);

        ProgressBar loadMoreProgressBar = findViewById(R.id.loadmoreprogressBar);
        progressBar = findViewById(R.id.progressBar2);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        ChatBotViewModel chatBotViewModel = new ChatBotViewModel();

        // Gson returns null when nothing is stored under the key, so on first run or after a
        // version change the progress bar stays until the network answers.
        items = loadItems("chatbot_"+prefs.getVersionCode());
        if (items != null) {
            progressBar.setVisibility(View.GONE);
            adapter = new ChatBotAdapter(ChatBotActivity.this, items,recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(scrollPosition);
        }
        Long tsLong = new Date().getTime();
        // A missing or empty timestamp counts as 0, so diff equals the current time and a fetch
        // always runs.
        long lastFetchTime = (prefs.getStringPref("chatbottime") == null  || prefs.getStringPref("chatbottime").equals("")) ? 0 : Long.parseLong(prefs.getStringPref("chatbottime"));
        Long diff = tsLong - lastFetchTime;

        // Both times are epoch milliseconds, so 600 here is 0.6 seconds; a fetch saved at 1000000
        // allows the next one from 1000600 on.
        if (diff >= 600) {

            chatBotViewModel.getChatBotData().observe(this, new Observer<List<ChatBotItem>>() {
                @Override
                public void onChanged(List<ChatBotItem> updates) {
                    // A null list comes from a response with no body; any adapter built from the
                    // cache is left in place.
                    if (updates == null) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        // This is the new list's size, or the cached list's size when the response
                        // is empty and a cached list exists.
                        itemCount = (updates.size() > 0 || items == null) ? updates.size() : items.size();

                        items = updates;

                        // An empty list is cached too, replacing any earlier list.
                        saveItems(updates, "chatbot_" + prefs.getVersionCode());

                        progressBar.setVisibility(View.GONE);
                        adapter = new ChatBotAdapter(ChatBotActivity.this, updates, recyclerView);
                        recyclerView.setAdapter(adapter);
                        recyclerView.scrollToPosition(scrollPosition);
                    }
                    // The time is stored whether or not data arrived, so a null body also delays
                    // the next fetch.
                    prefs.savePref("chatbottime",""+new Date().getTime());
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);
        MenuItem notificationItem = menu.findItem(R.id.noti);
        notificationItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeScreen();
                return true;

            case R.id.noti:
                AppUtils appUtils = new AppUtils(ChatBotActivity.this);
                appUtils.startActivityNewTask(this,AlertListActivity.class);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void closeScreen(){
        finish();
    }
    /**
     * Stores the list as JSON in the "<app_name>_prefs" file; apply writes to disk asynchronously,
     * but later reads in this process already see the new value.
     */
    public void saveItems(List<ChatBotItem> items, String key) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name)+"_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String itemsJson = gson.toJson(items);
        editor.putString(key, itemsJson);
        editor.apply();
    }
    /**
     * The TypeToken keeps the generic element type, so Gson builds ChatBotItem objects and not
     * maps.
     */
    public List<ChatBotItem> loadItems(String key) {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name)+"_prefs", MODE_PRIVATE);
        Gson gson = new Gson();
        String itemsJson = prefs.getString(key, null);
        Type type = new com.google.gson.reflect.TypeToken<List<ChatBotItem>>() {}.getType();
        return gson.fromJson(itemsJson, type);
    }

}
