package com.meldalia.openforum;

import d.a.d.x.c_2;

public class CategoryModel {
    @c_2("_id")
    private String id;
    @c_2("subject")
    private String subject;
    @c_2("topicscount")
    private String topicsCount;
    @c_2("commentscount")
    private String commentsCount;

    public CategoryModel(String id, String subject, String link, String topicsCount, String commentsCount) {
        this.id = id;
        this.subject = subject;
        this.topicsCount = topicsCount;
        this.commentsCount = commentsCount;
    }

    public String getId() {
        return id;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public String getSubject() {
        return subject;
    }

    public String getTopicsCount() {
        return topicsCount;
    }
}
