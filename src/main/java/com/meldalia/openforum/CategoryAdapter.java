/*
 * Shows forum categories as cards in a RecyclerView and opens the topic list for a tapped
 * category. Each CategoryModel field arrives encoded and goes through
 * AppUtils.base64DecodeOrDefault before it is shown or parsed. The AppUtils instance is built in
 * onCreateViewHolder and then read by onBindViewHolder and the click handler, which works because
 * RecyclerView creates a holder before it binds one. Row zero gets its own icon and a fixed
 * caption instead of the counts.
 */
package com.meldalia.openforum;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private Context context;
    private List<CategoryModel> categories;
    /**
     * Created in onCreateViewHolder, not in the constructor, so it is null until the first holder
     * has been made.
     */
    private AppUtils util;

    public CategoryAdapter(Context context, List<CategoryModel> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Recreated on every holder creation; each instance wraps the same context.
        util = new AppUtils(context);
        View v = LayoutInflater.from(context).inflate(R.layout.one_openforum_cat, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final CategoryModel category = categories.get(position);

        // The subject is decoded and then stripped of HTML for the title; the click handler passes
        // the decoded subject without stripping it.
        String title = util.stripHtml(util.base64DecodeOrDefault(category.getSubject()));
        holder.titleView.setText(title);

        // Ten is the fallback when a decoded count is empty; a non-empty, non-numeric value makes
        // Integer.parseInt throw NumberFormatException, so the bind fails.
        int topicsCount = 10, commentsCount = 10;
        String topics = "", comments = "";

        if (!util.base64DecodeOrDefault(category.getTopicsCount()).equals(""))
            topicsCount = Integer.parseInt(util.base64DecodeOrDefault(category.getTopicsCount()));

        if (!util.base64DecodeOrDefault(category.getCommentsCount()).equals(""))
            commentsCount = Integer.parseInt(util.base64DecodeOrDefault(category.getCommentsCount()));

        topics = util.formatCompactNumber(topicsCount) + " topics";
        comments = util.formatCompactNumber(commentsCount) + " comments";

        // For example, counts "3" and "12" become the compact forms of 3 and 12 joined as "...
        // topics | ... comments"; row zero ignores this text.
        String desc = topics + " | " + comments;

        // The first row stands for new topics
        if (position == 0) {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_conversation_new));
            holder.detailView.setText("New Topics in Openforum");
        } else {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_conversation));
            holder.detailView.setText(desc);
        }

        // The new-category badge stays hidden either way
        if (util.getStringPref("catnewdata" + util.base64DecodeOrDefault(category.getId())).equals("1")) {
            holder.newCatLayout.setVisibility(View.GONE);
        } else {
            holder.newCatLayout.setVisibility(View.GONE);
        }

        // CardView takes this radius in pixels, not dp.
        holder.cardView.setRadius(16.0F);


        // Set the same click listener for every position
        holder.cardView.setOnClickListener(view -> {
            Intent intent = new Intent(context, OpenForumListActivity.class);
            // The decoded id must be an integer string; parseInt runs on each tap, so a bad id
            // fails at click time rather than at bind time.
            intent.putExtra("openforumcatid", Integer.parseInt(util.base64DecodeOrDefault(category.getId())));
            intent.putExtra("openforumcatname", util.base64DecodeOrDefault(category.getSubject()));
            context.startActivity(intent);
        });
    }
    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, detailView;
        public ImageView iconView;
        CardView cardView;
        LinearLayout newCatLayout;

        /**
         * Looks up the card's child views once, so later binds don't search the view tree again.
         */
        public CategoryViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.opta);
            iconView = itemView.findViewById(R.id.abc);
            titleView = itemView.findViewById(R.id.titletv);
            detailView = itemView.findViewById(R.id.titlede);
            ShimmerFrameLayout shimmerContainer = itemView.findViewById(R.id.shimmer_view_container);
            newCatLayout = itemView.findViewById(R.id.newcat);
        }
    }
}
