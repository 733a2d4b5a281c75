/*
 * Gson model for one page category with its id, name, detail text and catId. PagesCatAdapter shows
 * the name and detail and forwards id and catId to PagesListActivity.
 */
package com.meldalia.pages;

import com.google.gson.annotations.SerializedName;

public class PagesCategory {
    @SerializedName("_id")
    private Integer id;
    @SerializedName("pagecatname")
    private String pageCatName;
    @SerializedName("detail")
    private String detail;
    @SerializedName("pagecatid")
    private Integer catId;

    public String getDetail() {
        return detail;
    }

    public Integer getCatId() {
        return catId;
    }

    public String getPageCatName() {
        return pageCatName;
    }

    public Integer getId() {
        return id;
    }
}
