package com.meldalia.openforum;

import d.a.d.x.c_2;

public class TopicModel {
    @c_2("_id")
    private String id;
    @c_2("topic")
    private String topic;
    @c_2("detail")
    private String detail;
    @c_2("image")
    private String image;
    @c_2("link")
    private String link;
    @c_2("addeddate")
    private String addedDate;
    @c_2("addedby")
    private String addedBy;
    @c_2("likes")
    private String likes;
    @c_2("ctotal")
    private String commentsCount;
    @c_2("name")
    private String name;
    @c_2("visibility")
    private String visibility;
    @c_2("pinpost")
    private String pinPost;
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
