/*
 * Feeds a RecyclerView with one header row for the topic at adapter position 0, followed by one
 * row per comment, so comment index i sits at position i + 1. The header is filled from a cached
 * topic list, narrowed to the entry whose decoded id matches topicId. Comment rows show the
 * decoded name, text and date. Binding also wires two Retrofit calls: liking the topic, which is
 * remembered in a preference, and deleting a comment after a confirmation dialog. Both callbacks
 * change the adapter's own list and views once the server answers.
 */
package com.meldalia.openforum;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meldalia.R;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.util.AppUtils;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Comment> comments;
    /**
     * Assigned only while binding the header row, yet comment rows and the filter also read it, so
     * they depend on the header having been bound first.
     */
    private AppUtils helper;
    /**
     * Static, so every adapter instance shares one value; each constructor call overwrites it, and
     * likeForum uses it for the preference key.
     */
    private static int topicId;
    private String serverResponse;
    private String webHash;
    /**
     * Cached topics; on header binding it is replaced by the filtered list, so afterwards it holds
     * only the entries for topicId.
     */
    private List<TopicModel> forumList = null;


    public CommentAdapter(Context context, List<Comment> comments, List<TopicModel> forumList, int topicId) {
        this.context = context;
        this.comments = comments;
        this.forumList = forumList;
        this.topicId =topicId;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType returns 0 only for position 0, so only that row gets the header layout
        // and every other row gets a comment layout.
        if (viewType == 0) {
            View header = LayoutInflater.from(context).inflate(R.layout.openformheader, parent, false);
            viewHolder = new HeaderViewHolder(header);
        } else {
            View comment = LayoutInflater.from(context).inflate(R.layout.single_comment, parent, false);
            viewHolder = new CommentViewHolder(comment);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 0) {
            // header
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            helper = new AppUtils(context);
            webHash  = context.getString(R.string.newwebhash);
            // With no cached list the header is left as inflated, with no topic data filled in.
            if(forumList != null) {
                headerViewHolder.progressBar.setVisibility(View.VISIBLE);
                // Filtering overwrites the field, and get(0) then throws if no cached topic has
                // the matching id; a later rebind filters the already narrowed list, which still
                // yields the same entry.
                forumList = new MatchingItemFilter().filter(topicId, forumList);
                TopicModel topicModel = forumList.get(0);
                headerViewHolder.headingText.setText(helper.formatMarkup(helper.base64DecodeOrDefault(topicModel.getTopic())));
                headerViewHolder.dateText.setText(helper.reformatDate(helper.base64DecodeOrDefault(topicModel.getAddedDate()), "MMM dd, yyyy"));
                CharSequence postData = (helper.formatMarkup(helper.base64DecodeOrDefault(topicModel.getDetail())));
                headerViewHolder.detailText.setText(postData);
                headerViewHolder.progressBar.setVisibility(View.GONE);
                Linkify.addLinks(headerViewHolder.detailText, Linkify.WEB_URLS);
                boolean isAbsolute = (helper.base64DecodeOrDefault(topicModel.getImage()).startsWith("http://") || helper.base64DecodeOrDefault(topicModel.getImage()).startsWith("https://"));
                String imageUrl = AppUtils.decodeBase64(webHash) + "images/";
                imageUrl = isAbsolute ? helper.base64DecodeOrDefault(topicModel.getImage())
                        : imageUrl + helper.base64DecodeOrDefault(topicModel.getImage());
                // The image view is made visible only for a non-empty image value.
                if (!"".equals(helper.base64DecodeOrDefault(topicModel.getImage()))) {
                    headerViewHolder.pageImage.setVisibility(View.VISIBLE);
                    Glide.with(context).load(imageUrl).into(headerViewHolder.pageImage);
                }
                String likesCount = helper.base64DecodeOrDefault(topicModel.getLikes()) == null ? "" : helper.base64DecodeOrDefault(topicModel.getLikes()) + " Likes";
                headerViewHolder.likesText.setText(likesCount);
                // A stored liked marker for this topic shows the filled icon and blocks further
                // taps; otherwise the outline icon is shown and a tap sends the like.
                if (helper.getStringPref("likedforum" + topicId).equals("liked")) {
                    headerViewHolder.likesText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_like_fill), null, null, null);
                    headerViewHolder.likesText.setClickable(false);
                } else {
                    headerViewHolder.likesText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_like), null, null, null);
                    headerViewHolder.likesText.setClickable(true);
                    headerViewHolder.likesText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position here is the header's own position, 0, which likeForum uses
                            // as an index into forumList; after filtering, index 0 is this topic.
                            likeForum(context, Integer.parseInt(helper.base64DecodeOrDefault(topicModel.getId())), position, headerViewHolder.likesText);
                        }
                    });
                }
                headerViewHolder.addedByText.setText(helper.base64DecodeOrDefault(topicModel.getName()));
                // Tapping the count scrolls to position comments.size(), the last row, because the
                // header takes position 0; with 5 comments the rows run from 0 to 5. The context
                // must be a SingleForumActivity for the cast to hold.
                String commentText = comments.size() + " Comments";
                headerViewHolder.commentsText.setText(commentText);
                headerViewHolder.commentsText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((SingleForumActivity) context).scrollToPosition(comments.size());
                    }
                });
            }
        } else {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // Adapter position 3 maps to comments index 2, since the header shifts every comment
            // down by one.
            Comment comment = comments.get(holder.getAdapterPosition() - 1);
            commentViewHolder.nameText.setText(helper.base64DecodeOrDefault(comment.getUsername()));
            commentViewHolder.commentTextView.setText(helper.base64DecodeOrDefault(comment.getComment()) == null ? "" : helper.formatMarkup(helper.base64DecodeOrDefault(comment.getComment())));
            Linkify.addLinks(commentViewHolder.commentTextView, Linkify.WEB_URLS);
            commentViewHolder.timeText.setText(helper.reformatDate(helper.base64DecodeOrDefault(comment.getAddedDate()), "MMM dd, yyyy hh:mm a"));
            // Delete on long press is offered when the comment's decoded author matches the stored
            // email, or when the stored email equals one fixed built-in value. In the first case
            // the name is coloured with the primary colour, in the second with the normal text
            // colour.
            if (helper.base64DecodeOrDefault(comment.getAddedBy()).equals(helper.getStringPref("email")) || helper.getStringPref("email").equals(helper.base64DecodeOrDefault("aW1yYW5raGFub25uZXRAZ21haWwuY29t"))) {
                if (helper.base64DecodeOrDefault(comment.getAddedBy()).equals(helper.getStringPref("email")))
                    commentViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.primary));
                else
                    commentViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.primary_text));

                commentViewHolder.container.setOnLongClickListener(view -> {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Delete Comment");
                    alertDialog.setMessage("Are you sure you want to delete this entry?");
                    alertDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // The id and position are read when the user confirms, so a row that moved
                        // since binding still deletes the right entry; subtracting one removes the
                        // header offset.
                        Integer cid = Integer.parseInt(helper.base64DecodeOrDefault(comment.getId()));
                        deleteComment(cid, helper.base64Encode(helper.getStringPref("email")), holder.getAdapterPosition()-1);
                    });
                    alertDialog.setNegativeButton(android.R.string.no, null);
                    alertDialog.show();
                    return true;
                });
            } else {
                commentViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.primary_text));
            }

        }
    }

    /**
     * Sends the comment id and the email passed through base64Encode to the server. Only a body of
     * exactly success removes the comment locally, any other body changes nothing, and a transport
     * failure shows Failed.
     */
    private void deleteComment(Integer cid, String email, int position) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.delComment(cid, email);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    serverResponse = response.body() == null ? "" : response.body().string();
                    if (serverResponse.equals("success")) {
                        // position is a comments index, so the removed row is position + 1 in the
                        // adapter; the range refresh then rebinds every row, including the
                        // header's comment count.
                        comments.remove(position);
                        notifyItemRemoved(position + 1);
                        notifyItemRangeChanged(0, getItemCount());
                        Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    // If reading the body fails, the error is only printed and the list is left as
                    // it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty comment list still shows the header.
        return comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Posts a like for topicid and handles the reply. A body of a marks success: it stores the
     * liked marker, locks the view with the filled icon and bumps the cached likes. Any other body
     * re-enables the outline view. The Failed toast covers both a non-a body and a transport
     * failure.
     */
    public void likeForum(final Context context, final Integer topicid, final int pos, final TextView likeview) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.likeopenforum(topicid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseString = response.body() == null ? "" : response.body().string();

                    if (responseString.equals("a")) {
                        // Keyed on the shared static topicId field, the same key read in
                        // onBindViewHolder.
                        helper.savePref("likedforum" + topicId, "liked");
                        likeview.setClickable(false);
                        likeview.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_like_fill), null, null, null);
                        // Rebuilds the entry at pos with every field copied. Likes are decoded,
                        // increased by one and re-encoded, so a stored 4 becomes 5;
                        // Integer.parseInt throws if the decoded likes are not numeric.
                        TopicModel topicModel = new TopicModel(forumList.get(pos).getId(), forumList.get(pos).getTopic(), forumList.get(pos).getDetail(), forumList.get(pos).getImage(), forumList.get(pos).getAddedDate(), forumList.get(pos).getLink(), forumList.get(pos).getAddedBy(), helper.base64EncodeOrDefault((Integer.parseInt(helper.base64DecodeOrDefault(forumList.get(pos).getLikes())) + 1) + ""), forumList.get(pos).getCommentsCount(), forumList.get(pos).getName(), forumList.get(pos).getVisibility(), forumList.get(pos).getPinPost());
                        forumList.set(pos, topicModel);

                    } else {

                        likeview.setClickable(true);
                        likeview.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_like), null, null, null);
                    }

                    Toast.makeText(context, responseString.equals("a") ? "LIKED" : "Failed", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Holds the comment row's name, time and text views, plus the container that receives the
     * long-press listener.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, timeText, commentTextView;
        LinearLayout container;

        public CommentViewHolder(View commentView) {
            super(commentView);
            nameText = commentView.findViewById(R.id.commentname);
            timeText = commentView.findViewById(R.id.time);
            commentTextView = commentView.findViewById(R.id.commenttext);
            TextView likeText = commentView.findViewById(R.id.like);
            container = commentView.findViewById(R.id.c1);
        }
    }

    /**
     * Holds the header views the bind step fills: title, date, body, image, counts, author and
     * progress bar.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headingText, dateText, detailText, commentsText, likesText, addedByText;
        ImageView pageImage;
        ProgressBar progressBar;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headingText = itemView.findViewById(R.id.heading);
            dateText = itemView.findViewById(R.id.date);
            TextView labelText = itemView.findViewById(R.id.showmore);
            detailText = itemView.findViewById(R.id.detail);
            pageImage = itemView.findViewById(R.id.pageimg);
            commentsText = itemView.findViewById(R.id.commentstv);
            likesText = itemView.findViewById(R.id.livestv);
            progressBar = itemView.findViewById(R.id.pbartop);
            addedByText = itemView.findViewById(R.id.addedbyname);
        }
    }

    /**
     * Narrows a topic list by an integer key.
     */
    public interface ItemFilter {
        public List<TopicModel> filter(int by, List<TopicModel> modelList);
    }

    public class MatchingItemFilter implements ItemFilter {

        @Override
        public List<TopicModel> filter(int id, List<TopicModel> modelList) {
            List<TopicModel> modelListFiltered = new ArrayList<TopicModel>();
            for (TopicModel model : modelList) {
                // Decodes each id and compares it as an integer; a non-numeric id makes
                // Integer.parseInt throw. As an inner class, the filter reads the adapter's
                // helper.
                if (Integer.parseInt(helper.base64DecodeOrDefault(model.getId())) == id) {
                    modelListFiltered.add(model);
                }
            }
            return modelListFiltered;
        }
    }
}
