/*
 * Lists every row of the local "alerts" table through AlertCursorAdapter, stacked from the bottom,
 * and shows an empty-state box with a message when the table has no rows. Each time it is created
 * it sets the "catnewdata100" preference to an empty string. The readable database and its cursor
 * are opened in onCreate and handed to the adapter for as long as the screen lives.
 */
package com.meldalia.alerts;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meldalia.R;
import com.meldalia.util.AlertsDbHelper;
import com.meldalia.util.AppUtils;

public class AlertListActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Kept for the life of the screen because the adapter's cursor reads through it.
     */
    SQLiteDatabase database;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.maincategory);
            toolbar = findViewById(R.id.view);
            setSupportActionBar(toolbar);
            ActionBar as = getSupportActionBar();
            if (as != null) {
                as.setDisplayHomeAsUpEnabled(true);
            }
        AppUtils preferences=new AppUtils(this);
        preferences.savePref("catnewdata100","");
        AlertsDbHelper dbHelper = new AlertsDbHelper(this);
        database = dbHelper.getReadableDatabase();
        ListView postsListView = findViewById(R.id.listView1);

        // The query has no ORDER BY. setStackFromBottom then keeps the list pinned to its last
        // rows.
        String selectQuery = "SELECT * FROM alerts";
        Cursor cursor = database.rawQuery(selectQuery, null);

        AlertCursorAdapter postsCursorAdapter = new AlertCursorAdapter(this, R.layout.alertlone, cursor, 0);
        postsListView.setAdapter(postsCursorAdapter);
        postsListView.setStackFromBottom(true);

        // The count is taken once. A delete made through the adapter starts a new list activity,
        // and that instance counts again.
        int count = cursor.getCount();
        LinearLayout nullbox = findViewById(R.id.nullbox);
        if(count<1){
            nullbox.setVisibility(View.VISIBLE);
            TextView noText = findViewById(R.id.notext);
            noText.setText("Notification not available!");
        }
        else{
            nullbox.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notification_only_menu, menu);
        menu.findItem(R.id.noti).setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                close();
                return true;
            case R.id.noti:
                restart();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void close(){
        finish();
    }
    public void restart(){
        // Starts the same intent again with no transition animation. This instance is not
        // finished, so a second list sits on top of it.
        Intent intent = getIntent();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
