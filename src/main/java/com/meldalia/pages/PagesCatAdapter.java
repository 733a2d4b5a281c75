/*
 * Binds each PagesCategory to a one_pages_cat card that shows its name with HTML stripped and its
 * detail text. Tapping a card opens PagesListActivity for that category. The AppUtils helper is
 * created in onCreateViewHolder, which RecyclerView calls before any onBindViewHolder for that
 * holder, so prefs is set by the time binding reads it.
 */
package com.meldalia.pages;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class PagesCatAdapter extends RecyclerView.Adapter<PagesCatAdapter.PagesCatViewHolder> {
    private List<PagesCategory> categories;
    private Context context;
    private AppUtils prefs;

    public class PagesCatViewHolder extends RecyclerView.ViewHolder {
        TextView title, subtitle;
        CardView card;

        public PagesCatViewHolder(View v) {
            super(v);
            card = v.findViewById(R.id.opta);
            ImageView image = v.findViewById(R.id.imagetv);
            title = v.findViewById(R.id.titletv);

            subtitle = v.findViewById(R.id.titlede);
            ShimmerFrameLayout shimmerView = v.findViewById(R.id.shimmer_view_container);
        }
    }

    public PagesCatAdapter(Context context, List<PagesCategory> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PagesCatViewHolder holder, int position) {
        final PagesCategory category = categories.get(position);
        // Only the displayed name is HTML-stripped; the raw name is what gets passed on as
        // pagescatname.
        String stitle = prefs.stripHtml(category.getPageCatName());
        holder.title.setText(stitle);
        holder.subtitle.setText(category.getDetail());
        holder.card.setOnClickListener(v -> {
            Intent intent = new Intent(context, PagesListActivity.class);
            intent.putExtra("pagescatid", category.getId());
            // catId is sent as its decimal string because PagesListActivity reads pagekey with
            // getString and then parses it. id goes as pagescatid, which is read there with
            // getInt.
            intent.putExtra("pagekey", category.getCatId() + "");
            intent.putExtra("pagescatname", category.getPageCatName());
            context.startActivity(intent);
        });

    }

    @Override
    public PagesCatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        prefs = new AppUtils(context);
        View v = LayoutInflater.from(context).inflate(R.layout.one_pages_cat, parent, false);
        return new PagesCatViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return categories != null ? categories.size() : 0;
    }
}
