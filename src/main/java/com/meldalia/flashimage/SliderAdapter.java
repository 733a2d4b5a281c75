/*
 * Binds a list of SliderItem records to the slides of an image slider. Each slide loads its
 * picture with Glide, and a slide marked clickable opens another screen. Every SliderItem field
 * goes through AppUtils.base64DecodeOrDefault before use, so the items hold the strings in the
 * form the server sent them. onCreateViewHolder inflates a slide, onBindViewHolder fills its image
 * and wires the click, and navigate turns the decoded activity key into an Intent.
 */
package com.meldalia.flashimage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.meldalia.R;
import com.meldalia.gallery.GalleryCatActivity;
import com.meldalia.pages.PageActivity;
import com.meldalia.pages.PagesListActivity;
import com.meldalia.tests.livetests.TestListSpecialActivity;
import com.meldalia.util.AppUtils;
import com.meldalia.videos.VideoListActivity;

import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {

    /**
     * Used both for the Glide loads and for starting activities from navigate, so it must stay
     * valid as long as the adapter is bound.
     */
    private Context context;
    /**
     * Held by reference, and getCount returns its current size.
     */
    private List<SliderItem> items;

    public SliderAdapter(Context context, List<SliderItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, int i) {
        // i must be below the list size reported by getCount().
        SliderItem item = items.get(i);
        // A new AppUtils is built for each bind and decodes each item field used below.
        AppUtils appUtils = new AppUtils(context);
        // The decoded resource string is the prefix of the load address: for an item whose decoded
        // image name is a.jpg, Glide loads that prefix followed by images/slider/a.jpg.
        String url = AppUtils.decodeBase64(context.getString(R.string.newwebhash));
        com.bumptech.glide.Glide.with(context)
                .load(url+"images/slider/"+appUtils.base64DecodeOrDefault(item.getImgName()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.image);
        // Only a decoded value exactly equal to "true" sets a click listener in this bind.
        if(appUtils.base64DecodeOrDefault(item.getClickable()).equals("true")){
            // The activity, catid and itemnum values are decoded when the tap happens, not at bind
            // time.
            viewHolder.root.setOnClickListener(view ->  navigate(appUtils.base64DecodeOrDefault(item.getActivity()),appUtils.base64DecodeOrDefault(item.getCatId()),appUtils.base64DecodeOrDefault(item.getItemNum()),context));
        }
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with a null parent, so the parent's layout params are not applied to the root
        // view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_slider, null);
        return new SliderViewHolder(view);
    }

    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * Keeps the slide's root view, which takes the click, and the ImageView that Glide loads into.
     */
    class SliderViewHolder extends SliderViewAdapter.ViewHolder {

        View root;
        ImageView image;


        private SliderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sliderimg);
            root = itemView;
        }
    }

    // Opens the screen named by the slider's activity key
    private void navigate(String activity,String path, String num,Context context) {
        Intent intent;
        int selection;
        // The first switch turns the key into a number. An unknown key becomes -1, which matches
        // no case in the second switch, so nothing is started.
        switch (activity) {
            case "event":
                selection = 0;
                break;
            case "specialtest":
                selection = 1;
                break;
            case "gallery":
                selection = 2;
                break;
            case "video":
                selection = 3;
                break;
            case "pagelist":
                selection = 4;
                break;
            case "page":
                selection = 5;
                break;
            default:
                selection = -1;
                break;
        }

        switch (selection) {
            case 0:
                // The event key opens the page list with the fixed page key "4", whatever path
                // holds.
                intent = new Intent(context, PagesListActivity.class);
                intent.putExtra("pagekey", "4");
                context.startActivity(intent);
                break;
            case 1:
                intent = new Intent(context, TestListSpecialActivity.class);
                context.startActivity(intent);
                break;
            case 2:
                intent = new Intent(context, GalleryCatActivity.class);
                context.startActivity(intent);
                break;
            case 3:
                intent = new Intent(context, VideoListActivity.class);
                context.startActivity(intent);
                break;
            case 4:
                // pagelist passes the decoded catid as the page key.
                intent = new Intent(context, PagesListActivity.class);
                intent.putExtra("pagekey", path);
                context.startActivity(intent);
                break;
            case 5:
                intent = new Intent(context, PageActivity.class);
                intent.putExtra("pagekey", path);
                // num must parse as an int. An empty or non-numeric itemnum throws
                // NumberFormatException from inside the click handler.
                intent.putExtra("itemnum",Integer.parseInt(num));
                context.startActivity(intent);
                break;
        }

    }

}
