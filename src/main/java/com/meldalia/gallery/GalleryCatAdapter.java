/*
 * Binds gallery categories to recycler rows: each row shows a decoded title and a remote image,
 * opens that category's gallery on tap, and shimmers while the category is recent. The helper used
 * during binding is created in onCreateViewHolder, which has to run before any holder can be
 * bound, so binding relies on that order.
 */
package com.meldalia.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.Date;
import java.util.List;

public class GalleryCatAdapter extends RecyclerView.Adapter<GalleryCatAdapter.GalleryCatViewHolder> {

    Context context;
    AppUtils appHelper;

    List<GalleryCategory> categories;

    public GalleryCatAdapter(Context context, List<GalleryCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(GalleryCatViewHolder holder, int position) {
        if (categories != null){
            final GalleryCategory category = categories.get(position);

            // Stored fields arrive base64-encoded; the name is decoded, then stripped of HTML for
            // display.
            String title = appHelper.stripHtml(appHelper.base64DecodeOrDefault(category.getGalleryName()));

            holder.titleView.setText(title);

            // The image URL is the decoded base address from resources, then "gallery/", then the
            // decoded file name.
            String categoryUrl = AppUtils.decodeBase64(context.getString(R.string.newwebhash)) + "gallery/";
            String galleryImage = categoryUrl + appHelper.base64DecodeOrDefault(category.getImage());
            Glide.with(context).load(galleryImage).into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GalleryActivity.class);
                    // The decoded id must be a plain integer, since Integer.parseInt throws on
                    // anything else; the title extra is decoded but not stripped of HTML.
                    intent.putExtra("gallerycatid", Integer.parseInt(appHelper.base64DecodeOrDefault(category.getCategoryId())));
                    intent.putExtra("gallerytitle", appHelper.base64DecodeOrDefault(category.getGalleryName()));
                    context.startActivity(intent);
                }
            });

            // Formatting today and parsing it back drops the time of day, so the comparison works
            // on whole dates.
            Date currentDate = appHelper.parseDate(appHelper.formatCurrentDate("yyyy-MM-dd"), "yyyy-MM-dd");
            Date assignDate = appHelper.parseDate(appHelper.base64DecodeOrDefault(category.getDate()), "yyyy-MM-dd");

            // Shimmer highlights recently added categories
            if (appHelper.daysBetween(currentDate, assignDate) < 3){
                holder.shimmerContainer.setVisibility(View.VISIBLE);
            }else {
                // Both branches set visibility because a recycled holder may still show the
                // shimmer from an earlier row.
                holder.shimmerContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public GalleryCatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        appHelper = new AppUtils(context);
        View view = LayoutInflater.from(context).inflate(R.layout.one_gallery_cat, parent, false);

        return new GalleryCatViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // With no list yet, one row is reported; onBindViewHolder skips it, so that row keeps its
        // layout as inflated.
        return this.categories != null ? categories.size() : 1;
    }

    public class GalleryCatViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView titleView;
        ShimmerFrameLayout shimmerContainer;

        public GalleryCatViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imagetv);
            titleView = itemView.findViewById(R.id.titletv);

            shimmerContainer = itemView.findViewById(R.id.shimmer_view_container);
        }

    }
}
