package com.meldalia.minilessons;

import com.google.gson.annotations.SerializedName;

/**
 * One content page of a lesson: a heading, a body text (both may hold HTML) and an optional image
 * link.
 */
public class ContentPage {

    @SerializedName("heading")
    private String heading;

    @SerializedName("text")
    private String text;

    @SerializedName("img")
    private String image;

    public String getHeading() {
        return heading;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }
}
