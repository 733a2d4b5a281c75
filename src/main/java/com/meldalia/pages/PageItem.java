/*
 * Gson model for one page record from the list response. Each field is bound to its JSON key by
 * @SerializedName, and every value, ids, dates and like counts included, is kept as a String.
 * PagesListAdapter passes these values through base64DecodeOrDefault before parsing or showing
 * them, and CategoryFilter decodes category the same way.
 */
package com.meldalia.pages;

import com.google.gson.annotations.SerializedName;

public class PageItem {
    /**
     * PagesListAdapter decodes _id, catid and likes and hands them to Integer.parseInt, so each
     * must decode to a whole number or binding throws.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("page_title")
    private String pageTitle;
    @SerializedName("category")
    private String category;
    @SerializedName("page_content")
    private String pageContent;
    @SerializedName("page_img")
    private String pageImg;
    @SerializedName("catid")
    private String catId;
    @SerializedName("gallery_id")
    private String galleryId;
    /**
     * The decoded value may carry whitespace and a status marker after the date, which
     * PagesListAdapter splits off.
     */
    @SerializedName("dated")
    private String dated;
    @SerializedName("link")
    private String link;
    @SerializedName("formlink")
    private String formLink;
    @SerializedName("likes")
    private String likes;
    @SerializedName("addedby")
    private String addedBy;

    public String getAddedBy() {
        return addedBy;
    }

    public String getCategory() {
        return category;
    }

    public String getCatId() {
        return catId;
    }

    public String getDated() {
        return dated;
    }

    public String getFormLink() {
        return formLink;
    }

    public String getTitle() {
        return title;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public String getLikes() {
        return likes;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return pageContent;
    }

    public String getPageImage() {
        return pageImg;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getId() {
        return id;
    }
}
