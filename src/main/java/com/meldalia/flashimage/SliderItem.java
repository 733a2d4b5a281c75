/*
 * Holds one slider entry as Gson reads it from JSON: the keys imgname, activity, catid, itemnum
 * and clickable fill the five string fields, which have getters only. SliderAdapter decodes each
 * value before use, so the fields keep the values exactly as received.
 */
package com.meldalia.flashimage;

import com.google.gson.annotations.SerializedName;

public class SliderItem {

    @SerializedName("imgname")
    private String imgName;
    @SerializedName("activity")
    private String activity;
    @SerializedName("catid")
    private String catId;
    @SerializedName("itemnum")
    private String itemNum;
    @SerializedName("clickable")
    private String clickable;

    public String getImgName() {
        return imgName;
    }

    public String getActivity() {
        return activity;
    }

    public String getCatId() {
        return catId;
    }

    public String getClickable() {
        return clickable;
    }

    public String getItemNum() {
        return itemNum;
    }
}
