/*
 * Shows the settings screen. onCreate sets the toolbar as the action bar with an up arrow, then
 * puts a SettingsFragment into the settings container. The options menu has a notification entry
 * that opens AlertListActivity as a new task. The up arrow finishes this activity.
 */
package com.meldalia.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.util.AppUtils;

public class SettingsActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        new AppUtils(SettingsActivity.this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            // Passing null to setHomeAsUpIndicator makes the action bar use the theme's default up
            // indicator.
            getSupportActionBar().setHomeAsUpIndicator(null);
        }
        // replace removes any fragment already in the container first, so only one
        // SettingsFragment sits there after onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_only_menu, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true marks an item as handled. Ids not matched here fall through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.noti:
                AppUtils appUtils = new AppUtils(this);
                appUtils.startActivityNewTask(SettingsActivity.this, AlertListActivity.class);
                return true;
            // android.R.id.home is the up arrow that onCreate enabled.
            case android.R.id.home: // app icon in action bar clicked; go home
                exit();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }

    }

    public void exit() {
        finish();
    }
}
