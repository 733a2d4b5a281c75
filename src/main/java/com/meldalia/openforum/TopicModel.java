/*
 * Holds one forum topic as Gson reads it from the topic list response. Every field is an encoded
 * string that TopicAdapter decodes on bind; the adapter parses id and likes as integers and
 * addedDate with "yyyy-MM-dd". Several JSON keys differ from the field names, for example comment
 * totals arrive under "ctotal", so the SerializedName annotations govern the mapping.
 */
package com.meldalia.openforum;

import com.google.gson.annotations.SerializedName;

public class TopicModel {
    @SerializedName("_id")
    private String id;
    @SerializedName("topic")
    private String topic;
    @SerializedName("detail")
    private String detail;
    @SerializedName("image")
    private String image;
    @SerializedName("link")
    private String link;
    /**
     * Parsed with the "yyyy-MM-dd" pattern for the day-difference check and reformatted for
     * display.
     */
    @SerializedName("addeddate")
    private String addedDate;
    /**
     * Compared after decoding with the stored "email" preference to decide whether the delete
     * gesture is offered.
     */
    @SerializedName("addedby")
    private String addedBy;
    @SerializedName("likes")
    private String likes;
    @SerializedName("ctotal")
    private String commentsCount;
    @SerializedName("name")
    private String name;
    /**
     * "Public" after decoding hides the visibility icon; any other value shows it.
     */
    @SerializedName("visibility")
    private String visibility;
    /**
     * Any decoded value other than an empty string or "0" marks the topic as pinned.
     */
    @SerializedName("pinpost")
    private String pinPost;
    /**
     * The argument order differs from the field order: addedDate comes before link, so callers
     * must pass arguments by position with care.
     */
    public TopicModel(String id, String topic, String detail, String image, String addedDate, String link, String addedBy, String likes, String commentsCount, String name, String visibility, String pinPost) {
        this.id = id;
        this.topic = topic;
        this.detail = detail;
        this.image = image;
        this.link = link;
        this.addedDate = addedDate;
        this.addedBy = addedBy;
        this.likes = likes;
        this.commentsCount = commentsCount;
        this.name = name;
        this.visibility = visibility;
        this.pinPost = pinPost;
    }
    public String getAddedBy() {
        return addedBy;
    }
    public String getAddedDate() {
        return addedDate;
    }
    public String getCommentsCount() {
        return commentsCount;
    }
    public String getDetail() {
        return detail;
    }
    public String getImage() { return image; }
    public String getLikes() { return likes; }
    public String getLink() {
        return link;
    }
    public String getName() {
        return name;
    }
    public String getPinPost() {
        return pinPost;
    }
    public String getTopic() {
        return topic;
    }
    public String getVisibility() {
        return visibility;
    }
    public String getId(){
        return id;
    }
}
