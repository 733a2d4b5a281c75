/*
 * Shows the cached quote list one quote per page in a ViewPager, starting at the position passed
 * in the intent. It reads the same preferences key that QuotesListActivity writes, so it pages
 * through whatever list that activity last saved, including pages appended by scrolling. The tab
 * strip is hidden, and the menu and back handling match the list screen.
 */
package com.meldalia.quotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.util.AppUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class SingleQuoteActivity extends AppCompatActivity {
	Toolbar toolbar;
	TabLayout tabLayout;
	ViewPager viewPager;
	int position;
	List<Quote> quotes = null;
	AppUtils prefHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.frag_pages);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		prefHelper = new AppUtils(this);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		AppBarLayout appbarlay = findViewById(R.id.toolbarbox);

		tabLayout = findViewById(R.id.sliding_tabs);
		tabLayout.setVisibility(View.GONE);


		quotes = null;
		// A cached list must already exist under this version-specific key, because quotes is used
		// below without a null check.
		quotes = loadQuotes("quotelist_"+prefHelper.getVersionCode());
		viewPager = findViewById(R.id.viewpager);
		// Setting the limit to the list size keeps every page's view alive once created, so
		// swiping back does not re-inflate pages.
		viewPager.setOffscreenPageLimit(quotes.size());
		setupAdapter(quotes);
		// The position comes from QuoteAdapter's tap handler; 0 is used when the extra is absent.
		position = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(position);

	}


	private void setupAdapter(List<Quote> quotes) {
		// Each pass replaces the adapter with a new one over the same list, so the pager ends with
		// the last one; an empty list sets no adapter at all.
		for(int i=0; i<quotes.size(); i++)
		{
			viewPager.setAdapter(new QuotePagerAdapter(this, quotes));
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeActivity();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.notification_only_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id)
		{
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				closeActivity();
				return true;
			case R.id.noti:
				new AppUtils(this).startActivityNewTask(SingleQuoteActivity.this, AlertListActivity.class);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void closeActivity() {
		finish();
	}


	/**
	 * Returns the list saved by QuotesListActivity, or null when nothing is stored under the key.
	 */
	public List<Quote> loadQuotes(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
		String json = sharedPreferences.getString(key, null);
		Gson gson = new Gson();
		Type type = new com.google.gson.reflect.TypeToken<List<Quote>>() {}.getType();
		return gson.fromJson(json, type);
	}


}
