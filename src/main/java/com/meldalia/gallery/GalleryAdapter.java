/*
 * Binds gallery items to grid cells, each showing a title and an image that Glide loads from a URL
 * built on a decoded base address. Tapping an image opens SingleImageActivity at that item. The
 * list is held by reference, so items the caller appends show once it sends an insert notice.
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
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
  Context context;
  List<GalleryItem> items;
  AppUtils prefs;
  int categoryId;
  String title;

  public GalleryAdapter(Context context, List<GalleryItem> items, int categoryId, String title) {
    this.context = context;
    this.items = items;
    this.categoryId = categoryId;
    this.title = title;
  }

  @Override
  public GalleryViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

    // prefs is set here rather than in the constructor, and binding relies on it. This holds
    // because RecyclerView creates a holder before it binds one.
    prefs = new AppUtils(context);

    View view =
        LayoutInflater.from(this.context).inflate(R.layout.one_image, parent, false);
    GalleryViewHolder viewHolder = new GalleryViewHolder(view);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final GalleryViewHolder holder, final int position) {
    final GalleryItem item = items.get(position);

    String itemTitle = prefs.base64DecodeOrDefault(item.getTitle());
    itemTitle = prefs.stripHtml(itemTitle);
    holder.titleView.setText(itemTitle);

    // The image URL is the decoded base address, then "gallery/", then the item's image name after
    // base64DecodeOrDefault.
    String galleryUrl =
        AppUtils.decodeBase64(context.getString(R.string.newwebhash)) + "gallery/";
    String imageUrl = galleryUrl + prefs.base64DecodeOrDefault(item.getImage());

    Glide.with(context)
        .load(imageUrl)
        .into(holder.image);

    holder.image.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(context, SingleImageActivity.class);
            // Position, category id and title let SingleImageActivity reload the same cached list
            // and open at this index.
            intent.putExtra("position", position);
            intent.putExtra("gallerycatid", categoryId);
            intent.putExtra("gallerytitle", title);
            context.startActivity(intent);
          }
        });
  }

  @Override
  public int getItemCount() {
    // A null list shows an empty grid instead of failing.
    return items != null ? items.size() : 0;
  }

  public class GalleryViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    TextView titleView;

    public GalleryViewHolder(View v) {
      super(v);

      image = v.findViewById(R.id.imagetv);
      titleView = v.findViewById(R.id.titletv);
    }
  }
}
