/*
 * Gson model for one gallery category from the server; each value holds base64 text that the
 * adapter decodes, with the id as an integer and the date as yyyy-MM-dd.
 */
package com.meldalia.gallery;

import com.google.gson.annotations.SerializedName;

public class GalleryCategory {

    @SerializedName("dated")
    private String date;

    @SerializedName("gallery_name")
    private String galleryName;

    @SerializedName("image")
    private String image;

    @SerializedName("_id")
    private String categoryId;

    public String getDate() {
        return date;
    }

    public String getGalleryName() {
        return galleryName;
    }

    public String getImage(){
        return image;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
