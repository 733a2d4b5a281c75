package com.meldalia.openforum;

import d.a.d.x.c_2;

public class Comment {

    @c_2("_id")
    private String id;

    @c_2("comment")
    private String comment;

    @c_2("addedby")
    private String addedBy;

    @c_2("addeddate")
    private String addedDate;

    @c_2("username")
    private String username;

    public Comment(String id, String topicId, String comment, String addedBy, String likes, String addedDate, String username) {
        this.id = id;
        this.comment = comment;
        this.addedBy = addedBy;
        this.addedDate = addedDate;
        this.username = username;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public String getComment() {
        return comment;
    }

    public String getUsername() {
        return username;
    }

    public String getId() {
        return id;
    }
}
