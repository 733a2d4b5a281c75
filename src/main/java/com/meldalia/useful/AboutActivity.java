/*
 * Shows the about screen: the toolbar becomes the action bar with an up arrow, the list is filled
 * with the rows of R.array.aboutfaqs through FaqAdapter, and the up arrow closes the screen
 * through BaseActivity.closeScreen().
 */
package com.meldalia.useful;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.meldalia.R;
import com.meldalia.adapter.FaqAdapter;

/**
 * About screen: lists the "question:answer" rows of R.array.aboutfaqs through FaqAdapter.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maincategory);

        Toolbar toolbar = findViewById(R.id.view);
        setSupportActionBar(toolbar);
        // The null check keeps setDisplayHomeAsUpEnabled from being called on a missing action
        // bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ListView faqList = findViewById(R.id.listView1);
        faqList.setAdapter(new FaqAdapter(this, getResources().getStringArray(R.array.aboutfaqs)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Going through closeScreen() rather than finish() lets a subclass change how the screen
        // closes; other items fall through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
