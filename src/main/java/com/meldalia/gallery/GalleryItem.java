/*
 * Gson model for one gallery image, whose image field is a base64-encoded file name.
 */
package com.meldalia.gallery;

import com.google.gson.annotations.SerializedName;

public class GalleryItem {

    @SerializedName("image")
    private String image;

    @SerializedName("title")
    private String title;

    public String getImage(){
        return image;
    }

    public String getTitle(){
        return title;
    }
}
