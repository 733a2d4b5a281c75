/*
 * Shows a scrollable list of quotes. It first displays the list cached in shared preferences under
 * a key built from the app version code, then replaces it with page 0 fetched through
 * QuoteViewModel. Further pages are appended when the last item becomes fully visible. Every
 * successful load rewrites that cache, and SingleQuoteActivity reads it to page through the same
 * list. Paging is gated by isLoading and lastLoadedCount: a new request starts only when none is
 * in flight and the last page had at least minimum_items entries.
 */
package com.meldalia.quotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.util.AppUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class QuotesListActivity extends AppCompatActivity {
	/**
	 * pageNumber starts at 0 as an int field default. It goes up by one for each extra page
	 * requested and back down when that request fails.
	 */
	int pageNumber, initialPosition;
	List<Quote> quotes;
	Toolbar toolbar;
	RecyclerView recyclerView;
	QuoteAdapter adapter;
	ProgressBar progressBar, loadMoreProgressBar;
	LinearLayout noDataBox;
	QuoteViewModel viewModel;
	AppUtils prefHelper;
	/**
	 * Size of the most recent non-empty result; the scroll listener compares it to minimum_items
	 * before requesting more.
	 */
	int lastLoadedCount = 0;
	/**
	 * True while a page request is in flight. It also stays true after a short or empty page,
	 * which stops paging for the rest of this activity.
	 */
	boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pageslist);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		prefHelper = new AppUtils(this);
		prefHelper.savePref("catnewdata10", "");

		Bundle bun = getIntent().getExtras();

		// The extras bundle is read only when the extra exists, since getExtras() can be null
		// otherwise.
		if (getIntent().hasExtra("position"))
			initialPosition = bun.getInt("position");
		else
			initialPosition = 0;

		noDataBox = findViewById(R.id.nodatabox);
		noDataBox.setVisibility(View.GONE);
		loadMoreProgressBar = findViewById(R.id.loadmoreprogressBar);
		progressBar = findViewById(R.id.progressBar2);
		recyclerView = findViewById(R.id.recyclerview);
		recyclerView.setHasFixedSize(true);
		// A one-column GridLayoutManager is a LinearLayoutManager subclass, so the cast in the
		// scroll listener succeeds.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

		QuoteViewModel initialViewModel = new QuoteViewModel();
		// Gson returns null when no JSON is stored under this key, so a first run skips the cached
		// display and waits for the network.
		quotes = loadQuotes("quotelist_"+prefHelper.getVersionCode());

		if (quotes != null) {
			progressBar.setVisibility(View.GONE);
			adapter = new QuoteAdapter(QuotesListActivity.this, quotes);
			recyclerView.setAdapter(adapter);
			recyclerView.scrollToPosition(initialPosition);
		}

		// A separate ViewModel is used for page 0, because getQuotes only fetches on its first
		// call per instance.
		initialViewModel.getQuotes(pageNumber).observe(this, new Observer<List<Quote>>() {
			@Override
			public void onChanged(List<Quote> newQuotes) {
				if (newQuotes != null) {
					// For example, 12 new quotes give 12. An empty result falls back to the size
					// of the cached list, or 0 when there is none.
					lastLoadedCount = (newQuotes != null && newQuotes.size() > 0 ? newQuotes.size() : (quotes != null ? quotes.size() : 0));
					quotes = newQuotes;
					saveQuotes(quotes, "quotelist_"+prefHelper.getVersionCode());
					progressBar.setVisibility(View.GONE);
					// A fresh adapter replaces any cached one, so later appends go to newQuotes,
					// which is now also the quotes field.
					adapter = new QuoteAdapter(QuotesListActivity.this, newQuotes);
					recyclerView.setAdapter(adapter);
					recyclerView.scrollToPosition(initialPosition);
				}
				else
				{
					// A null result hides the progress bar and leaves any cached list in place.
					progressBar.setVisibility(View.GONE);
					noDataBox.setVisibility(View.VISIBLE);
				}
			}
		});

		setupPagination();
	}

	private void setupPagination() {

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


				// For example, with minimum_items at 10 and a last page of 12, more pages may
				// load; a last page of 7 never triggers a request.
				if (!isLoading && lastLoadedCount >= getResources().getInteger(R.integer.minimum_items))
				{
					// With 20 quotes, the request fires once position 19 is fully visible.
					if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == (quotes.size() - 1))
					{
						loadMoreProgressBar.setVisibility(View.VISIBLE);
						isLoading = true;
						pageNumber++;
						// A new ViewModel per page is needed, since an existing one would return
						// its old LiveData without fetching.
						viewModel = new QuoteViewModel();
						viewModel.getQuotes(pageNumber).observe(QuotesListActivity.this, new Observer<List<Quote>>() {
							@Override
							public void onChanged(List<Quote> newQuotes) {
								// An empty page leaves lastLoadedCount unchanged, but the check
								// below still sets isLoading, ending paging.
								lastLoadedCount = (newQuotes != null && newQuotes.size() > 0 ? newQuotes.size() : lastLoadedCount);
								loadMoreProgressBar.setVisibility(View.GONE);
								if (newQuotes != null) {
									quotes.addAll(newQuotes);
									// quotes is the adapter's own list, so the new items sit at
									// its end. For example, 20 old plus 10 new gives an insert at
									// 20 with count 10.
									adapter.notifyItemRangeInserted(quotes.size() - newQuotes.size(), newQuotes.size());
									saveQuotes(quotes, "quotelist_"+prefHelper.getVersionCode());
								} else {
									// A failed page is asked for again on the next scroll to the end.
									pageNumber--;
								}
								// Loading continues only after a full page or a failed one. With
								// minimum_items at 10, a page of 7 stops further requests.
								if (newQuotes == null || newQuotes.size() > 0 && newQuotes.size() >= getResources().getInteger(R.integer.minimum_items))
									isLoading = false;
								else
									isLoading = true;
							}
						});
					}
				}

			}
		});
	}

	/**
	 * Serializes the whole list to JSON under the given key in the preferences file named after
	 * the app. apply() writes in the background. loadQuotes in both activities reads from the same
	 * file name.
	 */
	public void saveQuotes(List<Quote> quotes, String key) {
		SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(quotes);
		editor.putString(key, json);
		editor.apply();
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
				new AppUtils(this).startActivityNewTask(QuotesListActivity.this, AlertListActivity.class);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void closeActivity() {
		finish();
	}

	/**
	 * Returns the list stored by saveQuotes, or null when the key has never been written.
	 */
	public List<Quote> loadQuotes(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
		String json = sharedPreferences.getString(key, null);
		Gson gson = new Gson();
		Type type = new com.google.gson.reflect.TypeToken<List<Quote>>() {}.getType();
		return gson.fromJson(json, type);
	}
}
