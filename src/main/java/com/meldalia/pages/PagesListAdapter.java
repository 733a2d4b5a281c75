/*
 * Binds each PageItem to a row, decoding its fields through base64DecodeOrDefault before showing
 * or parsing them. Titles and content have their markup stripped, recent pages show a shimmer, and
 * a status marker in the date field picks a badge background. Tapping a row opens PageActivity.
 * The adapter keeps the list it was given, so PagesListActivity can append to that list and notify
 * the inserted range. prefs is created in onCreateViewHolder, which runs before any holder is
 * bound.
 */
package com.meldalia.pages;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.Date;
import java.util.List;

public class PagesListAdapter extends RecyclerView.Adapter<PagesListAdapter.PagesListViewHolder> {
    private List<PageItem> pages;
    private Context context;
    private AppUtils prefs;
    private String pageKey;
    private Integer pagesCatId;

    public class PagesListViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, detail, date;
        LinearLayout mainLayout, liveLayout;
        TextView likes;
        ShimmerFrameLayout shimmerView;
        public PagesListViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.catimg);
            title = v.findViewById(R.id.title);
            detail = v.findViewById(R.id.detail);
            date = v.findViewById(R.id.date);
            mainLayout = v.findViewById(R.id.main);
            likes = v.findViewById(R.id.likestv);
            shimmerView = v.findViewById(R.id.shimmer_view_container);
            liveLayout = v.findViewById(R.id.live);
        }
    }

    public PagesListAdapter(Context context, List<PageItem> pages, String pageKey, Integer pagesCatId) {
        this.pages = pages;
        this.context = context;
        this.pageKey = pageKey;
        this.pagesCatId = pagesCatId;
    }

    @Override
    public void onBindViewHolder(final PagesListViewHolder holder, int position) {
        PageItem page = pages.get(position);
        // These parses run on every bind and throw NumberFormatException when the decoded catid or
        // _id is not a whole number; likes below is parsed the same way.
        final int catId = Integer.parseInt(prefs.base64DecodeOrDefault(page.getCatId()));
        final int itemNumber = Integer.parseInt(prefs.base64DecodeOrDefault(page.getId()));
        String stitle = prefs.base64DecodeOrDefault(page.getPageTitle());
        stitle = prefs.stripHtml(stitle);
        holder.title.setText(stitle);
        String sdetail = prefs.base64DecodeOrDefault(page.getContent());
        sdetail = prefs.stripMarkdown(sdetail);
        sdetail = prefs.stripHtml(sdetail);
        holder.detail.setText(sdetail);
        String currentDate = prefs.formatCurrentDate("yyyy-MM-dd");
        Date today = prefs.parseDate(currentDate, "yyyy-MM-dd");
        Date pageDate = prefs.parseDate(prefs.base64DecodeOrDefault(page.getDated()), "yyyy-MM-dd");
        // The shimmer shows when daysBetween returns less than 2, and that includes any negative
        // result. The whole decoded date value is what gets parsed, marker included.
        long diff = prefs.daysBetween(today, pageDate);
        if (diff < 2) {
            holder.shimmerView.setVisibility(View.VISIBLE);
        } else {
            holder.shimmerView.setVisibility(View.GONE);
        }
        // the date field may carry a status marker after the date
        String[] dateParts = prefs.base64DecodeOrDefault(page.getDated()).trim().split("\\s+");
        // A decoded value made of a yyyy-MM-dd date, whitespace and a marker splits into two
        // parts. With no marker, live is empty and only the date is shown; parts after the second
        // are dropped.
        final String live = dateParts.length > 1 ? dateParts[1] : "";
        final String date = dateParts[0];
        // One marker selects the outline background and the other selects the green outline; any
        // other marker, or none, hides liveLayout.
        if (live.equals("\uD83D\uDD38")) {
            holder.liveLayout.setVisibility(View.VISIBLE);
            holder.liveLayout.setBackground(context.getResources().getDrawable(R.drawable.simple_outline_button));
        } else if (live.equals("\uD83D\uDD39")) {
            holder.liveLayout.setVisibility(View.VISIBLE);
            holder.liveLayout.setBackground(context.getResources().getDrawable(R.drawable.simple_outline_button_green));
        } else {
            holder.liveLayout.setVisibility(View.GONE);
        }
        holder.date.setText(date);
        String imageUrl = !("").equals(prefs.base64DecodeOrDefault(page.getPageImage())) ? prefs.base64DecodeOrDefault(page.getPageImage()) : "";
        // The placeholder drawable shows while Glide loads the decoded image address.
        Glide.with(context).load(imageUrl).placeholder(R.drawable.place_holder_a).into(holder.image);
        int likeCount = Integer.parseInt(prefs.base64DecodeOrDefault(page.getLikes()));
        String likes = likeCount + " likes";
        holder.likes.setText(likes);
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pagekey here is the page's own decoded catid rather than the adapter's pageKey,
                // while pagescatid is passed through from the list screen.
                Intent intent = new Intent(context, PageActivity.class);
                intent.putExtra("itemnum", itemNumber);
                intent.putExtra("pagekey", catId + "");
                intent.putExtra("pagescatid", pagesCatId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public PagesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        prefs = new AppUtils(context);
        View v = LayoutInflater.from(context).inflate(R.layout.one_cat, parent, false);
        // Page key "11" uses the VIP message layout instead. That layout must contain the same
        // view ids, because the holder looks up each one and binding uses all of them.
        if(pageKey.equals("11")) {
            v = LayoutInflater.from(context).inflate(R.layout.one_vip_message, parent, false);
        }
        return new PagesListViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return pages != null ? pages.size() : 0;
    }
}
