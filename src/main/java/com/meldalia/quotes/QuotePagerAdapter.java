/*
 * Builds one ViewPager page per quote. Each page shows the decoded quote and author text (not
 * HTML-stripped) and a share button that sends a plain-text message through the system chooser.
 * instantiateItem inflates a page, adds it to the container and returns the view itself as the
 * page key. isViewFromObject matches that key by equality, and destroyItem removes it. Saving and
 * restoring state does nothing: saveState returns null and restoreState is empty.
 */
package com.meldalia.quotes;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.button.MaterialButton;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class QuotePagerAdapter extends PagerAdapter {
	private Context context;
	private List<Quote> quotes;
	private LayoutInflater inflater;
	AppUtils prefHelper;


	public QuotePagerAdapter(Context context, List<Quote> quotes) {
		this.context = context;
		this.quotes = quotes;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The helper is rebuilt for every page; the shared field keeps only the most recent
		// instance.
		prefHelper = new AppUtils(context);
		View view = inflater.inflate(R.layout.single_quote, container, false);

		Quote model = quotes.get(position);

		// Locate the TextViews in single_quote.xml
		TextView poet = view.findViewById(R.id.poet);
		TextView quote = view.findViewById(R.id.quote);
		MaterialButton sharebutton = view.findViewById(R.id.sharebutton);

		// The text is decoded but not HTML-stripped.
		final String quoteText = prefHelper.base64DecodeOrDefault(model.getQuote());

		quote.setText(quoteText);

		final String authorName = prefHelper.base64DecodeOrDefault(model.getAuthor());
		poet.setText(authorName);

		// Add the page view to the container
		container.addView(view, 0);

		sharebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The final local strings are captured, so the share sends exactly the decoded
				// text this page shows.
				shareQuote(quoteText, authorName);
			}
		});

		return view;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	public void shareQuote(String quote, String author) {
		try {
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			// The message is a header line, a blank line, the quote, the author on a line prefixed
			// by a dash, then a fixed footer with the store link.
			i.putExtra(Intent.EXTRA_TEXT, "✅ *Quote of the Day*\n\n" + quote + "\n - " + author + "\n\nFrom Yuva Shakti App- \nhttps://play.google.com/store/apps/details?id=com.meldalia\n");
			// An exception thrown while building or starting the chooser is caught and ignored, so
			// the page stays as it was.
			context.startActivity(Intent.createChooser(i, "Share with..."));
		} catch (Exception e) {
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Remove the page view from the container
		container.removeView((View) object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public int getCount() {
		return quotes.size();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}
}
