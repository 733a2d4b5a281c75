/*
 * Builds the pages of a mini-lesson's ViewPager: an intro page, one page per content item, and a
 * closing page that opens the question screen. The lessons list is read by index: element 0
 * supplies the theme list, of which only the first theme is used, and element 1 supplies the
 * content pages. getCount and instantiateItem rely on the same position layout, so they must
 * change together. Every page is styled from the theme's colour, text size, alignment and image
 * settings, and remote images are loaded through Glide.
 */
package com.meldalia.minilessons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are created and dropped by the ViewPager through instantiateItem and destroyItem. The View
 * returned by instantiateItem also serves as the page key.
 */
public class ContentPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Kept so that the intro page's button can move the pager to the first content page.
     */
    private ViewPager viewPager;
    private List<MiniLessonContentResponse> lessons;

    /**
     * Replaced with a new AppUtils on each instantiateItem call, before any of its HTML helpers
     * are used.
     */
    private AppUtils helper;


    /**
     * The inflater is built once here and reused for every page layout.
     */
    public ContentPagerAdapter(Context context, List<MiniLessonContentResponse> lessons, ViewPager viewPager) {

        this.context = context;
        this.lessons = lessons;
        this.viewPager = viewPager;


        inflater = LayoutInflater.from(context);


    }

    // "right" is mapped to center, unknown values as well
    private int toGravity(String align) {
        // Matching is exact and case-sensitive, so "Left" falls to the default. A null argument
        // throws NullPointerException, because a String switch hashes its value.
        switch (align) {
            case "left":
                return Gravity.START;
            case "right":
                return Gravity.CENTER;
            case "start":
                return Gravity.START;
            case "end":
                return Gravity.END;
            case "top":
                return Gravity.TOP;
            case "bottom":
                return Gravity.BOTTOM;
            default:
                return Gravity.CENTER;
        }
    }



    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the page View as its key, so identity of key and view is enough
        // here.
        return view.equals(object);
    }

    /**
     * No pager state is restored; pages are always rebuilt from the lessons list.
     */
    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {

        // Returning null means the adapter saves nothing across recreation.
        return null;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // we have to cast "object" to a "View" to remove that object

        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Only the content list of element 1 is counted. For example, 3 content pages give 5
        // positions: 0 is the intro, 1 to 3 are the content pages, and 4 is the pre-question page.
        // The list must have at least two elements.
        int contentCount = lessons.get(1).getContent().size();
        return contentCount + 2; // first text page + pre-question page
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Recreated here so that later helper.toHtml calls have an instance even before any
        // content page is built.
        helper= new AppUtils(context);
        ArrayList<MiniLessonTheme> themes = lessons.get(0).getThemes();
        ArrayList<ContentPage> pages = lessons.get(1).getContent();

        // The first theme styles every page, and themes must not be empty.
        MiniLessonTheme theme=themes.get(0);

        View view;
        // Position 0 is the intro page, which shows the theme's title, description and image
        // instead of a content item.
        if(position==0) {

            view = inflater.inflate(R.layout.first_textpicture, container, false);
            TextView lessonsname = view.findViewById(R.id.lessonsname);
            lessonsname.setText(theme.getTitle());
            // An empty HeadingColor keeps the layout's colour. DesColor is parsed with no empty
            // check, and Color.parseColor throws IllegalArgumentException on a string it can't
            // read. The theme must therefore supply it on every page.
            if(!theme.getHeadingColor().equals("")) {lessonsname.setTextColor(Color.parseColor(theme.getHeadingColor())); }

            TextView lessonsdescription = view.findViewById(R.id.lessonsdescription);
            lessonsdescription.setText(theme.getDescription());
            lessonsdescription.setTextColor(Color.parseColor(theme.getDesColor()));

            // The sizes are theme strings parsed as floats, which setTextSize reads as sp. A
            // non-numeric string throws NumberFormatException.
            lessonsname.setTextSize(Float.parseFloat(theme.getHeadingSize()));
            lessonsdescription.setTextSize(Float.parseFloat(theme.getDesSize()));

            ImageView imageView = view.findViewById(R.id.fullimageview);
            loadImage(theme.getImg(),imageView);


            TextView starttext= view.findViewById(R.id.starttext);

            CardView cardView5 = view.findViewById(R.id.card5);



            if(!theme.getBgColor().equals("")){
                starttext.setTextColor(Color.parseColor(theme.getBgColor()));
            }

            // Smooth-scrolls to position 1, which holds the first content page.
            cardView5.setOnClickListener(v -> viewPager.setCurrentItem(1, true));

            if(!theme.getHeadingColor().equals("")) {cardView5.setCardBackgroundColor(Color.parseColor(theme.getHeadingColor())); }

            CardView cardview = view.findViewById(R.id.cardviewf);
            if(!theme.getBgColor().equals("")){
                cardview.setCardBackgroundColor(Color.parseColor(theme.getBgColor()));}





            // add the view to the container
            container.addView(view, 0);

            return view;


        }

        else if(position== pages.size()+1) {
            view = inflater.inflate(R.layout.minilesson_pre_question, container, false);


            TextView info1 = view.findViewById(R.id.info1);
            TextView info2 = view.findViewById(R.id.info2);

            if(!theme.getHeadingColor().equals("")) {info1.setTextColor(Color.parseColor(theme.getHeadingColor())); }
            info2.setTextColor(Color.parseColor(theme.getDesColor()));


            ImageView imageView = view.findViewById(R.id.fullimageview);
            loadImage(theme.getImg(),imageView);


            CardView cardview = view.findViewById(R.id.cardviewf);
            if(!theme.getBgColor().equals("")){
                cardview.setCardBackgroundColor(Color.parseColor(theme.getBgColor()));}


            TextView starttext = view.findViewById(R.id.starttext);
            if(!theme.getBgColor().equals("")){
                starttext.setTextColor(Color.parseColor(theme.getBgColor()));
            }


            CardView cardView5 = view.findViewById(R.id.card5);
            if(!theme.getHeadingColor().equals("")) {cardView5.setCardBackgroundColor(Color.parseColor(theme.getHeadingColor())); }


            // Opens the questions screen, keyed by the theme's id and titled with the theme's
            // title.
            cardView5.setOnClickListener(v -> {
                Intent questionsintent = new Intent(context, MiniLessonsQuestionsActivity.class);



                questionsintent.putExtra("minilessonid", theme.getId());
                questionsintent.putExtra("minilessontesttitle", theme.getTitle());
                context.startActivity(questionsintent);
            });

            // add the view to the container
            container.addView(view, 0);

            return view;
        }

        else{
            // inflate the layout from the XML
            // the inflater is created in the constructor above


            view = inflater.inflate(R.layout.single_textpicture, container, false);
            // Content positions start at 1 because position 0 is the intro, so position 1 shows
            // pages.get(0).
            ContentPage page = pages.get(position - 1);


            TextView titleview = view.findViewById(R.id.textheading);
            TextView descriptionview = view.findViewById(R.id.text);

            // handle html text
            titleview.setText(helper.toHtml(page.getHeading()));
            descriptionview.setText(helper.toHtml(page.getText()));

            titleview.setTextSize(Float.parseFloat(theme.getHeadingSize()));
            descriptionview.setTextSize(Float.parseFloat(theme.getDesSize()));

            if(!theme.getHeadingColor().equals("")) {titleview.setTextColor(Color.parseColor(theme.getHeadingColor())); }
            descriptionview.setTextColor(Color.parseColor(theme.getDesColor()));


            RelativeLayout textlayout=view.findViewById(R.id.textlayout);
            // Two theme values are combined with a bitwise OR, one horizontal and one vertical.
            // For example, align "end" and gravity "top" give END | TOP. If both map to CENTER,
            // the result is plain CENTER.
            textlayout.setGravity(this.toGravity(theme.getAlign()) | this.toGravity(theme.getGravity()));
            titleview.setGravity(this.toGravity(theme.getAlign()) | this.toGravity(theme.getGravity()));
            descriptionview.setGravity(this.toGravity(theme.getAlign()) | this.toGravity(theme.getGravity()));


            RelativeLayout imageLayout=view.findViewById(R.id.imagelayout);
            imageLayout.setVisibility(View.GONE);

            ImageView fullImageView = view.findViewById(R.id.fullimageview);
            fullImageView.setVisibility(View.GONE);

            ImageView imageViewlogo = view.findViewById(R.id.imagelogo);
            imageViewlogo.setVisibility(View.GONE);

            ImageView imageView = view.findViewById(R.id.imageView);
            ImageView midimageView = view.findViewById(R.id.midimageView);


            String img="".equals(page.getImage())?"":page.getImage();

            // Image type picks where the page image goes. "Full" shows it in the full-size view,
            // "Logo" in the logo view inside the image layout, and "Half" in the image layout's
            // main view. Any other value hides all of them. The three views hidden above start
            // every branch from a blank state.
            if(theme.getImageType().equals("Full")) {
                // In "Full" mode the divider stays hidden, because the divider code below only
                // sets visibility when no divider image is given.
                midimageView.setVisibility(View.GONE);

                if (!img.equals("")) {
                    fullImageView.setVisibility(View.VISIBLE);
                    loadImage(img, fullImageView);
                } else {
                    fullImageView.setVisibility(View.GONE);
                }

                SpannableString spannabletitle = new SpannableString(helper.toHtml(page.getHeading()));
                SpannableString spannabletext = new SpannableString(helper.toHtml(page.getText()));



                // Paints a background of BgColor, with the alpha from prependAlpha, under the
                // whole heading and body text. The new text replaces what was set from toHtml
                // above.
                spannabletitle.setSpan(new BackgroundColorSpan(
                        Color.parseColor(prependAlpha(theme.getBgColor()))), 0, spannabletitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannabletext.setSpan(new BackgroundColorSpan(
                        Color.parseColor(prependAlpha(theme.getBgColor()))), 0, spannabletext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                titleview.setText(spannabletitle);
                descriptionview.setText(spannabletext);
            }else if(theme.getImageType().equals("Logo")) {
                // The image layout is shown even without an image, but its main view is hidden so
                // that only the logo can appear.
                imageLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                if(!img.equals("")){

                    imageViewlogo.setVisibility(View.VISIBLE);
                    loadImage(img,imageViewlogo);
                }
                else
                {
                    imageViewlogo.setVisibility(View.GONE);
                }
            }
            else if(theme.getImageType().equals("Half")) {
                // With no image the layout stays GONE from the reset above, and only the inner
                // view is hidden as well.
                if (!img.equals("")) {
                    imageLayout.setVisibility(View.VISIBLE);

                    loadImage(img,imageView);
                }
                else{
                    imageView.setVisibility(View.GONE);
                }
            }
            else {
                imageLayout.setVisibility(View.GONE);
                fullImageView.setVisibility(View.GONE);
                imageViewlogo.setVisibility(View.GONE);
            }


            // An empty divider string hides the divider. Otherwise the divider is loaded and, when
            // BgColor is set, tinted with it below.
            if (!theme.getDividerImg().equals("")) {
                loadImage(theme.getDividerImg(),midimageView);
            }else{
                midimageView.setVisibility(View.GONE);
            }


            if(!theme.getBgColor().equals("")){
                midimageView.setColorFilter(Color.parseColor(theme.getBgColor()));
            }


            // Without a theme background colour, the card falls back to the app's icons colour
            // resource.
            CardView cardview = view.findViewById(R.id.cardview);
            if(!theme.getBgColor().equals("")){
                cardview.setCardBackgroundColor(Color.parseColor(theme.getBgColor()));}
            else{
                cardview.setCardBackgroundColor(context.getResources().getColor(R.color.icons));
            }




            // add the view to the container
            container.addView(view, 0);

            return view;
        }


    }

    // inserts an "AA" alpha after the leading '#' of the color
    private String prependAlpha(String color){
        // The input must be a '#RRGGBB' string; for example "#336699" becomes "#AA336699", the
        // #AARRGGBB form that Color.parseColor reads. An empty string fails at the insert.
        StringBuilder colorBuilder = new StringBuilder(color);
        colorBuilder.insert(1, "AA");
        return colorBuilder.toString();
    }


    /**
     * Glide ties the request to the adapter's context and fills the view once the image arrives.
     */
    public void loadImage(String img, ImageView imageView){
        Glide.with(context)
                .load(img)
                .into(imageView);
    }

}
