/*
 * Binds a list of quotes to RecyclerView cards. Each card shows the quote and author after base64
 * decoding and HTML stripping, and a tap opens SingleQuoteActivity at that card's position. A
 * shimmer layer is shown when the quote's added date is less than one day from today. The
 * prefHelper field is created in onCreateViewHolder and read in onBindViewHolder, so binding
 * relies on RecyclerView creating a holder first.
 */
package com.meldalia.quotes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.Date;
import java.util.List;

public class QuoteAdapter extends RecyclerView.Adapter<QuoteAdapter.QuoteViewHolder> {
	Context context;
	List<Quote> quotes;
	AppUtils prefHelper;

	public class QuoteViewHolder extends RecyclerView.ViewHolder {
		CardView cardView;
		TextView quoteText, poetText;
		ShimmerFrameLayout shimmerView;

		public QuoteViewHolder(View view) {
			super(view);
			cardView = view.findViewById(R.id.card_view1);
			quoteText = view.findViewById(R.id.quote);
			poetText = view.findViewById(R.id.poet);
			shimmerView = view.findViewById(R.id.shimmer_view_container);
		}
	}


	public QuoteAdapter(Context context, List<Quote> quotes) {
		this.context = context;
		this.quotes = quotes;
	}

	@Override
	public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		prefHelper = new AppUtils(context);
		View itemView = LayoutInflater.from(context).inflate(R.layout.single_list_quote, parent, false);
		return new QuoteViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(QuoteViewHolder holder, final int position) {
		Quote model = quotes.get(position);
		String quote = prefHelper.stripHtml(prefHelper.base64DecodeOrDefault(model.getQuote()));
		holder.quoteText.setText(quote);
		String poet = prefHelper.stripHtml(prefHelper.base64DecodeOrDefault(model.getAuthor()));
		holder.poetText.setText(poet);

		holder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is an index into the list that SingleQuoteActivity loads from the
				// stored cache, so it only lines up while that cache holds the same list in the
				// same order.
				openQuote(position);
			}
		});

		//apply shimmering logic for fresh updated item (In 24 hours)

		Date currentDate = prefHelper.parseDate(prefHelper.formatCurrentDate("yyyy-MM-dd"), "yyyy-MM-dd");
		// The added date goes through the same decode step as the text fields and is parsed with
		// the same yyyy-MM-dd pattern as today's date, so both are whole days.
		Date addedDate = prefHelper.parseDate(prefHelper.base64DecodeOrDefault(model.getAddedDate()), "yyyy-MM-dd");
		long diff = prefHelper.daysBetween(currentDate, addedDate);
		// Any difference under 1, such as 0 for an item added today or a negative value, counts as
		// fresh. The else branch hides the shimmer again, because holders are reused across
		// positions.
		if(diff < 1)
			holder.shimmerView.setVisibility(View.VISIBLE);
		else
			holder.shimmerView.setVisibility(View.GONE);

	}

	@Override
	public int getItemCount() {
		return quotes.size();
	}

	private void openQuote(int position)
	{
		Intent intent = new Intent(context, SingleQuoteActivity.class);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

}
