/*
 * Binds a list of video entries into grid cards. Each card shows the stripped title and date, a
 * YouTube thumbnail built from the entry's link, and a shimmer for recent posts.
 * onCreateViewHolder inflates the card and creates the AppUtils helper, which onBindViewHolder
 * then uses for text cleanup and date math, so binding depends on this adapter having created a
 * holder first. Tapping the thumbnail opens VideoFullActivity with the link as the video id, and
 * the share button sends a plain-text message through a chooser.
 */
package com.meldalia.videos;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.Date;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    Context context;
    List<VideoItem> videos;
    /**
     * Created in onCreateViewHolder, not in the constructor, so it stays null until the first
     * holder is made.
     */
    AppUtils prefsHelper;

    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }
    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, final int position) {
        final VideoItem currentVideo = videos.get(position);
        final String title = prefsHelper.stripHtml(currentVideo.getTitle());
        videoViewHolder.title.setText(title);
        final String date = prefsHelper.stripHtml(currentVideo.getDated());
        videoViewHolder.dated.setText(date);
        final String link = currentVideo.getLink();
        // The link is used as a YouTube video id, so an id of abc yields the medium-quality still
        // for abc. The URL is built before the empty check but is only loaded when the link is
        // non-empty.
        String thumbnailUrl = "https://img.youtube.com/vi/"+link+"/mqdefault.jpg";
        // An empty or missing link hides the thumbnail, but the click listener below is still
        // attached.
        if(link != null && !link.equals("")) {
            // Visibility is set in both branches because holders are recycled; a holder reused
            // after an entry with no link would otherwise keep its thumbnail hidden.
            videoViewHolder.thumbnail.setVisibility(View.VISIBLE);
            RequestManager requestManager = Glide.with(context);
            // The placeholder drawable shows while the image loads, and DiskCacheStrategy.ALL
            // keeps both the downloaded original and the resized result on disk.
            requestManager.applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.placeholder));
            requestManager
                    .load(thumbnailUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .into(videoViewHolder.thumbnail);
        }else {
            videoViewHolder.thumbnail.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so they capture this position's link and title
        // rather than those of the item the holder showed before.
        videoViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVideo(link);
            }
        });
        videoViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo(title,link);
            }
        });

        // Highlight videos posted within the last three days
        String today = prefsHelper.formatCurrentDate("yyyy-MM-dd");
        Date todayDate = prefsHelper.parseDate(today,"yyyy-MM-dd");
        // The entry's dated value must be in yyyy-MM-dd form to parse. Today's date goes through
        // the same format and parse so that both dates pass the same pattern before daysBetween
        // compares them.
        Date postDate = prefsHelper.parseDate(currentVideo.getDated(),"yyyy-MM-dd");
        long diff = prefsHelper.daysBetween(todayDate, postDate);
        // The shimmer is set both ways so a recycled holder does not keep the highlight of an
        // earlier item.
        if(diff < 3) {
            videoViewHolder.shimmerContainer.setVisibility(View.VISIBLE);
        }else {
            videoViewHolder.shimmerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Runs before any bind for this adapter, which is what makes prefsHelper non-null in
        // onBindViewHolder.
        prefsHelper = new AppUtils(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.video_card,parent,false);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list screen can pass null when neither the cache nor
        // the server returned data.
        return videos != null ? videos.size() : 0;
    }

    /**
     * Looks up each card's views once at creation so that every later bind reuses the same
     * references.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView shareButton;
        TextView title;
        TextView dated;
        ShimmerFrameLayout shimmerContainer;
        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            shareButton = itemView.findViewById(R.id.share);
            title = itemView.findViewById(R.id.title);
            dated = itemView.findViewById(R.id.dated);
            shimmerContainer = itemView.findViewById(R.id.shimmer_view_container);
        }
    }

    /**
     * Passes the id under the vidid key that VideoFullActivity reads, starting the activity from
     * the adapter's context.
     */
    private void openVideo(String videoId) {
        Intent intent = new Intent(context,VideoFullActivity.class);
        intent.putExtra("vidid", videoId);
        context.startActivity(intent);
    }

    /**
     * The message is the title, a watch link for the id and a store link for the app, each on its
     * own line. Any exception from starting the chooser is swallowed, so the tap then does
     * nothing.
     */
    public void shareVideo(String title, String vidId) {
        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String message = title+"\n - https://www.youtube.com/watch?v="+vidId+"\nFrom Sample Videos App- \nhttps://play.google.com/store/apps/details?id=com.meldalia"+"\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);

            context.startActivity(Intent.createChooser(shareIntent, "Share with..."));
        } catch(Exception e) {
        }
    }
}
