/*
 * Binds the mini-lesson list to RecyclerView cards. For each MiniLessonItem it base64-decodes the
 * title, counts, time, performance flag, image reference and id through AppUtils. It shows a
 * summary line of cards, questions and minutes, and shows the progress marker only when the
 * decoded performance is "1". It loads the image with Glide. A tap opens
 * MiniLessonsContentActivity with the decoded id as the int extra "minilessonid".
 */
package com.meldalia.minilessons;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class MiniLessonsAdapter extends RecyclerView.Adapter<MiniLessonsAdapter.MiniLessonsViewHolder> {
    /**
     * Set in onCreateViewHolder rather than in the constructor. Binding relies on it, which works
     * because RecyclerView creates a holder before it binds one.
     */
    private AppUtils prefs;
    /**
     * Used to inflate the cards, to load images with Glide and to start the content activity.
     */
    private Context context;
    private List<MiniLessonItem> items;

    public MiniLessonsAdapter(Context context, List<MiniLessonItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MiniLessonsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A new AppUtils instance replaces the field each time a holder is created, and all bound
        // rows share whichever instance was set last.
        prefs = new AppUtils(context);
        View view = LayoutInflater.from(this.context).inflate(R.layout.single_textpicture_cat, viewGroup, false);
        return new MiniLessonsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MiniLessonsViewHolder viewHolder, int position) {
        final MiniLessonItem item = items.get(position);
        viewHolder.categoryName.setText(prefs.base64DecodeOrDefault(item.getTitle()));

        // A missing time, or the literal text "null", becomes "0" without decoding. Any other
        // value is decoded.
        String timeNeeded = item.getTimeNeeded()!=null && !item.getTimeNeeded().equals("null") ? prefs.base64DecodeOrDefault(item.getTimeNeeded()) : "0";
        // Integer division turns seconds into whole minutes, so "150" gives "2" and "59" gives
        // "0". The decoded text must be numeric or parseInt throws.
        String minuteStr = !timeNeeded.equals("0") ? Integer.parseInt(timeNeeded) / 60 + "" : "0";
        String detailStr = prefs.base64DecodeOrDefault(item.getCardCount()) + " Cards | " + prefs.base64DecodeOrDefault(item.getQuestionCount()) + " Questions | " + minuteStr + " Min";
        viewHolder.detailText.setText(detailStr);
        // The flag is decoded twice. Only the exact text "1" shows the marker, and a null result
        // hides it.
        if (prefs.base64DecodeOrDefault(item.getPerformance())!=null && prefs.base64DecodeOrDefault(item.getPerformance()).equals("1")){
            viewHolder.progressImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressImage.setVisibility(View.GONE);
        }

        // The placeholder shows until the decoded image reference has loaded.
        com.bumptech.glide.Glide.with(context).load(prefs.base64DecodeOrDefault(item.getImg())).placeholder(R.drawable.place_holder_a).into(viewHolder.iconImage);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(MiniLessonsAdapter.this.context, MiniLessonsContentActivity.class);
                // The decoded id must parse as an int, or the click throws a
                // NumberFormatException.
                mIntent.putExtra("minilessonid", Integer.parseInt(prefs.base64DecodeOrDefault(item.getId())));
                context.startActivity(mIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, because its size is read directly.
        return items.size();
    }

    public class MiniLessonsViewHolder extends RecyclerView.ViewHolder {
        TextView detailText, categoryName;
        ImageView iconImage, progressImage;

        public MiniLessonsViewHolder(View view) {
            super(view);
            CardView cardView = view.findViewById(R.id.cardview2);
            detailText = view.findViewById(R.id.detail);
            iconImage = view.findViewById(R.id.ic_icon);
            categoryName = view.findViewById(R.id.catname);
            RelativeLayout textBackground = view.findViewById(R.id.txtbg);
            progressImage = view.findViewById(R.id.progr);
        }
    }
}
