/*
 * Lists the forum topics of one category, filters them by text and lets the author delete their
 * own topic. topics holds the full list and filteredTopics the list being shown; both start as the
 * same list, the filter swaps filteredTopics, and every position refers to filteredTopics. Each
 * encoded TopicModel field is decoded through AppUtils on bind. A tap opens SingleForumActivity
 * with the category id, name and selected position given to the constructor. Deletion goes through
 * a confirmation dialog and a Retrofit call, after which the row is dropped from both lists.
 */
package com.meldalia.openforum;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> implements Filterable {
    private Context context;
    private List<TopicModel> topics;
    private List<TopicModel> filteredTopics;
    /**
     * Receives taps on the whole item view; a separate listener on mainLayout opens the detail
     * screen.
     */
    private OnTopicClickListener clickListener;
    int catId;
    String catName;
    private AppUtils util;
    /**
     * Passed on unchanged in the detail intent as "selected_position".
     */
    int selectedPosition;

    /**
     * selectedPosition is unboxed into an int field, so passing null throws NullPointerException.
     */
    public TopicAdapter(Context context, List<TopicModel> topics,  OnTopicClickListener listener, int catId, String catName, Integer selectedPosition) {
        this.context = context;
        this.topics = topics;
        // Shares the same list object with topics until a non-empty query replaces it.
        filteredTopics = topics;
        clickListener = listener;
        this.catId = catId;
        this.catName = catName;
        this.selectedPosition = selectedPosition;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list itself, not a copy, so later deletes work
                // on a single list.
                if (charString.isEmpty()) {
                    filteredTopics = topics;
                } else {
                    List<TopicModel> filteredList = new ArrayList<>();
                    for (TopicModel row : topics) {
                        // The match is a case-insensitive substring search on the decoded author
                        // name or the decoded title; for example, the query "Java" keeps a topic
                        // titled "learning java".
                        if (util.base64DecodeOrDefault(row.getName()).toLowerCase().contains(charString.toLowerCase()) || util.base64DecodeOrDefault(row.getTopic()).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    filteredTopics = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredTopics;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Android's Filter delivers results here on the main thread; the whole list is
                // redrawn because any number of rows may have changed.
                filteredTopics = (List<TopicModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built here and read by the binding, filtering and deletion code; each new holder
        // replaces it.
        util = new AppUtils(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.one_openforum, parent, false);
        return new TopicViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TopicViewHolder holder, final int position) {
        // Uses the holder's current adapter position instead of the position argument.
        final TopicModel topic = filteredTopics.get(holder.getAdapterPosition());
        String title = util.stripHtml(util.base64DecodeOrDefault(topic.getTopic()));
        holder.topicView.setText(title);
        CharSequence description = "";
        // Only a non-null decoded detail is formatted: markdown is stripped first, then
        // formatMarkup builds the styled text. Otherwise the row shows an empty detail.
        if (util.base64DecodeOrDefault(topic.getDetail())!=null){
            String detail = util.base64DecodeOrDefault(topic.getDetail());
            detail = util.stripMarkdown(detail);
            description = util.formatMarkup(detail);
        }
        holder.detailView.setText(description);
        holder.dateView.setText(util.reformatDate(util.base64DecodeOrDefault(topic.getAddedDate()), "MMM dd, yyyy"));
        com.bumptech.glide.Glide.with(context).load(util.base64DecodeOrDefault(topic.getImage())).into(holder.catImage);

        // A topic counts as pinned only if its decoded pinpost is not null, not empty and not "0";
        // "1" shows the pin and "0" hides it. INVISIBLE keeps the icon's space, so the row layout
        // doesn't shift.
        if(util.base64DecodeOrDefault(topic.getPinPost())!=null) {
            if (!util.base64DecodeOrDefault(topic.getPinPost()).equals("") && !util.base64DecodeOrDefault(topic.getPinPost()).equals("0")) {
                holder.pinnedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.pinnedIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.pinnedIcon.setVisibility(View.INVISIBLE);
        }

        // Likes default to zero. A value of "5" shows "5 likes", while zero or an empty value
        // hides the view with GONE and frees its space. A non-numeric value makes parseInt throw.
        int likes=0;
        if(util.base64DecodeOrDefault(topic.getLikes())!=null) {
            if (!util.base64DecodeOrDefault(topic.getLikes()).equals("")) {
                likes = Integer.parseInt(util.base64DecodeOrDefault(topic.getLikes()));
            }
        }
        if(likes>0) {
            String text = likes + " likes";
            holder.likesView.setText(text);
            holder.likesView.setVisibility(View.VISIBLE);
        }
        else {
            holder.likesView.setVisibility(View.GONE);
        }
        // The comment count is shown as decoded text without parsing, so an empty value gives "
        // Comments".
        String text = util.base64DecodeOrDefault(topic.getCommentsCount()) + " Comments";
        holder.commentsView.setText(text);
        holder.addedByView.setText(util.base64DecodeOrDefault(topic.getName()));
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, SingleForumActivity.class);
                // The position is read at tap time, so it reflects any rows removed since the
                // bind.
                i.putExtra("pos", holder.getAdapterPosition());
                // parseInt runs on each tap, so a non-integer id throws only when the row is
                // tapped.
                i.putExtra("topicid", Integer.parseInt(util.base64DecodeOrDefault(topic.getId())));
                i.putExtra("openforumcatid", catId);
                i.putExtra("openforumcatname", catName);
                i.putExtra("selected_position",selectedPosition);
                context.startActivity(i);
            }
        });

        // The delete gesture is attached only when the topic's decoded addedBy matches the stored
        // "email" preference, or when the stored email matches a fixed encoded value after
        // decoding.
        if (util.base64DecodeOrDefault(topic.getAddedBy()).equals(util.getStringPref("email"))||util.getStringPref("email").equals(util.base64DecodeOrDefault("aW1yYW5raGFub25uZXRAZ21haWwuY29t"))) {
            holder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Delete Post");
                    alertDialogBuilder.setMessage("Are you sure you want to delete this post?");
                    alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The email is encoded again for the API, and the position is taken
                            // when the user confirms, not when the dialog opened.
                            deleteTopic(Integer.parseInt(util.base64DecodeOrDefault(topic.getId())), util.base64Encode(util.getStringPref("email")), holder.getAdapterPosition());
                        }
                    });
                    alertDialogBuilder.setNegativeButton(android.R.string.no, null);
                    alertDialogBuilder.show();
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });
        }

        // Any value other than exactly "Public", including an empty one, shows the icon.
        if(util.base64DecodeOrDefault(topic.getVisibility()).equals("Public")){
            holder.visibilityIcon.setVisibility(View.GONE);
        }
        else {
            holder.visibilityIcon.setVisibility(View.VISIBLE);
        }

        // Today's date is formatted and then parsed back with the same pattern, which drops the
        // time of day so both dates compare at day precision; a difference below one day shows the
        // shimmer.
        Date formattedDate = util.parseDate(util.formatCurrentDate("yyyy-MM-dd"),"yyyy-MM-dd");
        Date previousDate = util.parseDate(util.base64DecodeOrDefault(topic.getAddedDate()),"yyyy-MM-dd");

        long diff = util.daysBetween(formattedDate,previousDate);

        if(diff<1){
            holder.shimmerContainer.setVisibility(View.VISIBLE);
        }
        else{
            holder.shimmerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the body of the last delete response; the callback resets it before each read.
     */
    private String deleteResult;
    /**
     * id and email go to delOpenForum; position indexes filteredTopics and must still point at the
     * same row when the response arrives.
     */
    private void deleteTopic(Integer id, String email, int position){
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = apiService.delOpenForum(id,email);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    deleteResult = null; // no body, no success, whatever an earlier delete got
                    if(response.body()!=null) {
                        // string() reads and closes the body and can throw IOException, which the
                        // catch below handles.
                        deleteResult = response.body().string();
                    }
                    // Only the exact body "success" counts; any other text leaves both lists
                    // unchanged and shows no message.
                    if ("success".equals(deleteResult)) {
                        // The row is removed from filteredTopics by position, and the returned
                        // object is removed from topics by equality, which is identity here
                        // because TopicModel doesn't override equals. When both fields refer to
                        // the same list, the second removal finds nothing and returns false.
                        topics.remove(filteredTopics.remove(position));
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, topics.size());
                        Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on network or conversion errors; a non-2xx response goes to onResponse
                // instead.
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (filteredTopics != null) {
            return filteredTopics.size();
        } else {
            return topics.size();
        }
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView topicView, detailView, dateView, commentsView, addedByView, likesView;
        public LinearLayout mainLayout;
        public ImageView catImage, pinnedIcon, visibilityIcon;
        ShimmerFrameLayout shimmerContainer;

        public TopicViewHolder(View itemView) {
            super(itemView);
            catImage = itemView.findViewById(R.id.catimg);
            topicView = itemView.findViewById(R.id.topic);
            detailView = itemView.findViewById(R.id.detail);
            dateView = itemView.findViewById(R.id.date);
            mainLayout = itemView.findViewById(R.id.main);
            commentsView = itemView.findViewById(R.id.commenttv);
            likesView = itemView.findViewById(R.id.likestv);
            pinnedIcon = itemView.findViewById(R.id.pinned);
            addedByView = itemView.findViewById(R.id.addedbyname);
            visibilityIcon = itemView.findViewById(R.id.visibility);
            shimmerContainer = itemView.findViewById(R.id.shimmer_view_container);
            // Passes the row's current TopicModel from filteredTopics to clickListener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onTopicClick(filteredTopics.get(getAdapterPosition()));
                }
            });
        }
    }

    // Define an interface for the callback
    public interface OnTopicClickListener {
        /**
         * Called by the item-view tap with the topic at that row of the shown list.
         */
        void onTopicClick(TopicModel topicItem);
    }
}
