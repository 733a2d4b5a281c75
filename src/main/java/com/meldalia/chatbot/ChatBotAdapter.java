/*
 * Renders a tree of ChatBotItem nodes, linked by parentId, as a chat transcript. The constructor
 * shows the children of root "0". Tapping a button row appends a user-reply row and, 700 ms later,
 * the tapped node's children followed by a Back button that leads one level up. items keeps the
 * whole tree for lookups, while displayedItems is the growing transcript that getItemCount and
 * onBindViewHolder read. Each row's type picks a renderer, and showText then adds the title for
 * every row.
 */
package com.meldalia.chatbot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatBotAdapter extends RecyclerView.Adapter<ChatBotAdapter.ChatBotViewHolder>{

    Context context;
    AppUtils prefs;
    /**
     * The full tree, searched by ChildFilter and findParentId; sendUserReply appends its rows to
     * displayedItems, not here.
     */
    List<ChatBotItem> items;
    String lastVideoUrl;
    /**
     * The constructor reads it while it is still 0, so the first rows are the root's children.
     */
    int selectedId = 0;
    /**
     * An ArrayList built by ChildFilter, so sendUserReply can append to it.
     */
    List<ChatBotItem> displayedItems;
    RecyclerView recyclerView;

    public ChatBotAdapter(Context context, List<ChatBotItem> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
        // filterItems builds a new list, so later appends leave items unchanged.
        this.displayedItems = new ChildFilter().filterItems(selectedId+"", this.items);
    }

    @Override
    public ChatBotViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // prefs is set here, before any bind, because the long-press handler and showUserReply use
        // it.
        prefs = new AppUtils(context);
        View v = LayoutInflater.from(context).inflate(R.layout.single_chatbot, viewGroup, false);
        return new ChatBotViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChatBotViewHolder holder, int position) {
        final ChatBotItem item = displayedItems.get(position);
        String title = item.getTitle();
        String content = item.getContent();
        String type = item.getType();
        String copyText = "";

        // matches needs the whole string to match, so "textx" fails. "link" passes but has no case
        // below and lands in default, which hides the content views.
        if (type != null && type.matches("text|img|youtube|button|userreply|link|list|mcq")) {

            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.itemContainer.setVisibility(View.VISIBLE);

            // Only the first transcript row shows the index icon.
            if (position == 0) {
                holder.indexIcon.setVisibility(View.VISIBLE);
            } else {
                holder.indexIcon.setVisibility(View.GONE);
            }

            if (content != null && !content.equals("")) {

                // Every content view is hidden first, so the switch turns on only the ones this
                // type uses.
                holder.textItem.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.imageItem.setVisibility(View.GONE);
                holder.youtubeIcon.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.GONE);
                holder.userIcon.setVisibility(View.GONE);

                switch (type) {
                    case "text":
                        holder.textItem.setText(""+content);
                        holder.textItem.setVisibility(View.VISIBLE);
                        copyText = content;
                        break;
                    case "button":
                        // A Back button gets a left arrow, accent-colored text and a transparent
                        // container.
                        if(content.equals("Back")) {
                            holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_left, 0, 0, 0);
                            holder.actionButton.setTextColor(context.getResources().getColor(R.color.accent));
                            holder.itemContainer.setBackgroundResource(R.color.transparent);
                        }
                        holder.actionButton.setText(content);
                        holder.actionButton.setVisibility(View.VISIBLE);
                        break;
                    case "img":
                        showImage(holder.imageItem,content,title);
                        copyText = title;
                        break;
                    case "youtube":
                        showYoutube(content,holder.textItem,holder.imageItem,holder.youtubeIcon);
                        break;
                    case "mcq":
                        showMcq(content,holder.listContainer);
                        break;
                    case "list":
                        showList(content,holder.listContainer,"");
                        break;
                    case "userreply":
                        showUserReply(holder.userIcon,content,holder.userText,holder.contentLayout,holder.itemContainer);
                        break;
                    default:
                        hideAllViews(holder.textItem,holder.youtubeIcon,holder.actionButton,holder.imageItem,holder.contentLayout,holder.userIcon);
                        break;
                }

                // Runs for every type, turning URLs, emails and phone numbers in textItem into
                // links, including the YouTube watch URL.
                Linkify.addLinks(holder.textItem, Linkify.ALL);

            }else {
                hideAllViews(holder.textItem,holder.youtubeIcon,holder.actionButton,holder.imageItem,holder.contentLayout,holder.userIcon);
                holder.itemContainer.setVisibility(View.GONE);
                holder.userText.setVisibility(View.GONE);
            }

            // A normal button shows its own children with a Back row whose id is this node and
            // whose parentId is this node's parent. A Back row, with id = node left and parentId =
            // its parent P, shows P's children with a new Back of id P and P's own parent, or "0"
            // when P is "0". Example: tapping node 5 under 2 shows 5's children and Back(5, 2);
            // that Back then shows 2's children and Back(2, parent of 2).
            holder.actionButton.setOnClickListener(view -> {
                selectedId = Integer.parseInt(item.getId());

                if(holder.actionButton.getText().toString().equals("Back")){

                    String selId = (Integer.parseInt(item.getParentId()) > 0)?findParentId(items,item.getParentId()):"0";
                     sendUserReply(content, item.getParentId(), recyclerView, holder.actionButton,selId);

                }else{
                    sendUserReply(content, item.getId(), recyclerView, holder.actionButton,item.getParentId());
                }

            });

            // A Back with id "0" is made right after the root's children are shown, so it would
            // only lead back to the same level; it is hidden along with its container.
            if(holder.actionButton.getText().toString().equals("Back") && item.getId().equals("0")){
                holder.actionButton.setVisibility(View.GONE);
                holder.itemContainer.setVisibility(View.GONE);
            }

        } else {

            holder.contentLayout.setVisibility(View.GONE);
            holder.itemContainer.setVisibility(View.GONE);
        }

        // Runs after the content branch and makes itemContainer visible whenever the title is
        // non-empty, even for unknown types.
        showText(title,holder.titleItem,holder.itemContainer,type);

        // The lambdas need an effectively final copy: the content for text rows, the title for
        // images, and empty otherwise.
        String finalCopyText = copyText;
        holder.imageItem.setOnLongClickListener(view->{
            prefs.shareImage(holder.imageItem, finalCopyText);
            return true;
        });
        // A long press shares the title and copy text as plain text.
        holder.itemContainer.setOnLongClickListener(view ->{
            shareContent(title,finalCopyText);
            return true;
        });

    }

    /**
     * Example: title "Fees" and description "Pay online" give "*Fees*\nPay online"; a null title
     * sends the description alone.
     */
    private void shareContent(String title,String description){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String finalText = (title != null)?"*"+title+"*"+"\n"+description:description;
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Alwar Shakti Virtual Assistant");
        shareIntent.putExtra(Intent.EXTRA_TEXT, finalText);
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    private void hideAllViews(TextView textItem, ImageView youtubeIcon,Button actionButton,
                              ImageView imageItem,LinearLayout contentLayout,ImageView userIcon) {
        textItem.setVisibility(View.GONE);
        youtubeIcon.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        imageItem.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        userIcon.setVisibility(View.GONE);
    }

    /**
     * content is a YouTube video id. The text shows its watch URL and the image shows its medium
     * thumbnail; a tap on either opens that id in the YouTube app.
     */
    private void showYoutube(String content, TextView textItem,ImageView imageView,ImageView youtubeIcon) {
        lastVideoUrl = "https://www.youtube.com/watch?v=" +content;
        textItem.setText(lastVideoUrl);
        textItem.setVisibility(View.VISIBLE);
        String thumbnailUrl = "https://img.youtube.com/vi/" +content + "/mqdefault.jpg";
        Glide.with(context)
                .load(thumbnailUrl)
                .apply(RequestOptions.placeholderOf(R.drawable.place_holder_new))
                .into(imageView);
        youtubeIcon.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        youtubeIcon.setOnClickListener(view -> {
            openYoutube(content);
        });
        imageView.setOnClickListener(view -> {
            openYoutube(content);
        });
    }
    /**
     * content is "ul##" or "ol##" followed by newline-separated items, or just the items. Example:
     * "ol##Apply\nPay" gives the numbered rows "1. Apply" and "2. Pay". Without a prefix, listType
     * stays empty and the rows get dots. Text after a second "##" is dropped.
     */
    private void showList(String content,LinearLayout listContainer,String title) {

        String[] lines;
        String[] parts = content.split("##");
        String listType = "";

        if (parts[0].equals("ul")) {
            content = parts[1];
            listType = "ul";
        } else if (parts[0].equals("ol")){
            content = parts[1];
            listType = "ol";
        }

        lines = content.split("\n");
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows from an earlier bind of this holder are removed first.
        listContainer.removeAllViews();
        StringBuilder responseBuilder = new StringBuilder(title);

        for (int i = 0; i < lines.length; i++) {
            View rowView = inflater.inflate(R.layout.single_item, null);

            TextView itemText = rowView.findViewById(R.id.singleitem);
            TextView sno = rowView.findViewById(R.id.sno);
            ImageView dot = rowView.findViewById(R.id.dot);

            if(listType.equals("ol")){
                responseBuilder.append(i+1).append(". ").append(lines[i]).append("\n");
                sno.setVisibility(View.VISIBLE);
                dot.setVisibility(View.GONE);
            }else{
                responseBuilder.append("\u2688 ").append(lines[i]).append("\n");
                dot.setVisibility(View.VISIBLE);
                sno.setVisibility(View.GONE);
            }

            itemText.setText(lines[i]);
            // The number is set on every row, but it is visible only in ordered lists.
            sno.setText((i+1)+".");

            listContainer.addView(rowView);

        }
        String aiResponse = responseBuilder.toString();

    }
    /**
     * content is "question##option##...##answer", with the answer given as a letter. Example:
     * "Color?##Red##Blue##b" shows the question, then Red bound to "a" and Blue bound to "b", so
     * only Blue counts as correct.
     */
    private void showMcq(String content,LinearLayout listContainer) {

        String[] parts = content.split("##");

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listContainer.removeAllViews();
        // The last part holds the letter of the correct option
        String answer = parts[parts.length-1];
        // The loop stops before the last part, so the answer letter is never shown as an option.
        for (int i = 0; i < (parts.length-1); i++) {
            View rowView = inflater.inflate(R.layout.single_item_qu, null);

            TextView quitem = rowView.findViewById(R.id.quitem);
            Button optb = rowView.findViewById(R.id.optb);

            quitem.setVisibility(View.GONE);
            optb.setVisibility(View.GONE);

            if(i == 0) {
                quitem.setText(parts[i]);
                quitem.setVisibility(View.VISIBLE);
            } else{
                optb.setText(parts[i]);
                optb.setVisibility(View.VISIBLE);
                bindOption(optb,answer,i);
            }

            listContainer.addView(rowView);
        }

    }
    /**
     * Shows the user's bubble with the "photo" preference as a circular avatar and hides the bot
     * container. User replies are built with an empty title, so showText leaves that container
     * hidden.
     */
    private void showUserReply(ImageView userIcon, String content, TextView userText, LinearLayout contentLayout, LinearLayout itemContainer) {
        String photo = prefs.getStringPref("photo");
        Glide.with(context)
                .load(photo)
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_user))
                .into(userIcon);
        userText.setText(content);
        userIcon.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        itemContainer.setVisibility(View.GONE);
    }
    /**
     * Image titles use normal weight as captions; all other titles are bold.
     */
    private void showText(String title, TextView titleItem,LinearLayout container,String type) {
        if (title != null && !title.equals("")) {
            titleItem.setText(""+title);
            if("img".equals(type)){
                titleItem.setTypeface(null,Typeface.NORMAL);
            }else{
                titleItem.setTypeface(null,Typeface.BOLD);
            }
            container.setVisibility(View.VISIBLE);
            titleItem.setVisibility(View.VISIBLE);
        }else{
            titleItem.setVisibility(View.GONE);
        }
    }

    /**
     * content is the image URL; a tap opens it with its title in ImageZoomActivity.
     */
    private void showImage(ImageView imageView,String content,String title) {

        imageView.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(content)
                .apply(RequestOptions.placeholderOf(R.drawable.place_holder_new))
                .into(imageView);
        imageView.setOnClickListener(view -> {
            openImageZoom(content,title);
        });
    }
    /**
     * Option i counts from 1, so its letter is letters[i-1]. The first option is "a", and at most
     * eleven options (a to k) have letters. A tap colors only that button by correctness and
     * disables it.
     */
    private void bindOption(Button optb,String answer,int i) {

        String[] letters = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k"};
        String currentOption = letters[(i-1)];
        optb.setOnClickListener(view -> {

            if(currentOption.equals(answer)){
                optb.setBackgroundResource(R.drawable.button_border_colored);
            }else{
                optb.setBackgroundResource(R.drawable.button_border_colored_red);
            }
            optb.setClickable(false);
        });

    }

    /**
     * The vnd.youtube URI, limited to the YouTube app's package, hands the video id straight to
     * that app.
     */
    private void openYoutube(String content) {
        String url = "vnd.youtube:" + content;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.google.android.youtube");
        context.startActivity(intent);
    }
    private void openImageZoom(String imgLink,String title) {
        Intent intent = new Intent(context, ImageZoomActivity.class);
        intent.putExtra("imglink",imgLink);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the views of one single_chatbot row.
     */
    public class ChatBotViewHolder extends RecyclerView.ViewHolder {

        ImageView imageItem;
        TextView textItem;
        TextView titleItem;
        LinearLayout itemContainer;
        Button actionButton;
        ImageView indexIcon;
        ImageView youtubeIcon;
        ImageView userIcon;
        LinearLayout contentLayout;
        LinearLayout listContainer;
        TextView userText;


        public ChatBotViewHolder(View itemView) {
            super(itemView);

            imageItem = itemView.findViewById(R.id.imageitem);
            textItem = itemView.findViewById(R.id.textitem);
            titleItem = itemView.findViewById(R.id.titleitem);
            actionButton=itemView.findViewById(R.id.button);
            indexIcon = itemView.findViewById(R.id.imageViewa);
            userIcon = itemView.findViewById(R.id.imageViewb);
            userText = itemView.findViewById(R.id.textitemy);
            itemContainer = itemView.findViewById(R.id.linearlayout10);
            contentLayout = itemView.findViewById(R.id.linearlayout5);
            youtubeIcon = itemView.findViewById(R.id.youtubeicon);
            listContainer = itemView.findViewById(R.id.emptylinearlayout);
        }
    }

    /**
     * Appends the tapped text as a user-reply row. After 700 ms it appends the children of
     * nextParent and a Back button whose parentId is parentid.
     */
    private void sendUserReply(String userItem, String nextParent,RecyclerView recyclerView,Button btn,String parentid) {
        // The button becomes clickable again at the end of this method, once the delayed post is
        // queued, not when the children appear.
        btn.setClickable(false);
        // The new row's id is its transcript index, e.g. "7" when seven rows are shown.
        String newId = String.valueOf(displayedItems.size());
        ChatBotItem newItem = new ChatBotItem(newId, "",userItem,"userreply",nextParent);
        displayedItems.add(newItem);
        // Notify adapter of the new item
        notifyItemInserted(displayedItems.size() - 1);
        // Scroll to the newly added item
        recyclerView.scrollToPosition(displayedItems.size() - 1);

        // Children come from the full tree; the returned list is new, so the rows added below go
        // only into the transcript.
        List<ChatBotItem> childrenItems = new ChildFilter().filterItems(nextParent, items);
        // A node without children still gets a reply, so a message always appears before the Back
        // button.
        if(childrenItems.size() < 1){
            childrenItems.add(new ChatBotItem("", "","Sorry for inconvenience!","text",nextParent));
        }
        childrenItems.add(new ChatBotItem(nextParent, "","Back","button",parentid));

        // Add the child items after a 0.7 sec delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // start is taken inside run because the transcript may have grown during the
                // delay.
                int start = displayedItems.size();
                displayedItems.addAll(childrenItems);
                notifyItemRangeInserted(start, childrenItems.size());

                // Scroll smoothly to show the newly added items
                recyclerView.smoothScrollToPosition(displayedItems.size() - 1);
            }
        }, 700);

        btn.setClickable(true);
    }
    /**
     * Relies on the item with id n sitting at index n-1 of items. Example: "3" reads items.get(2)
     * and returns its parentId; an id larger than the list size throws IndexOutOfBoundsException.
     */
    private String findParentId(List<ChatBotItem> items, String parentId) {
        int pid = Integer.parseInt(parentId);
        int idx = pid - 1;
        ChatBotItem foundItem = items.get(idx);
        parentId = foundItem.getParentId();
        return parentId;
    }

    /**
     * Selects the items of a list that belong under a given parent id.
     */
    public interface ItemFilter {
        List<ChatBotItem> filterItems(String parentId, List<ChatBotItem> items);
    }

    /**
     * Keeps, in list order, each item whose parentId string equals parentId exactly, so "05" does
     * not match "5".
     */
    public class ChildFilter implements ItemFilter {
        @Override
        public List<ChatBotItem> filterItems(String parentId, List<ChatBotItem> items) {
            List<ChatBotItem> filteredItems = new ArrayList<>();
            for (ChatBotItem item : items) {
                if (item.getParentId().equals(parentId)) {
                    filteredItems.add(item);
                }
            }
            return filteredItems;
        }
    }

}
