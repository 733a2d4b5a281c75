/*
 * Holds one category as Gson maps it from the category list response. Every field keeps the raw
 * encoded string, and the adapter decodes and parses it when it binds a row.
 */
package com.meldalia.openforum;

import com.google.gson.annotations.SerializedName;

public class CategoryModel {
    /**
     * The JSON key "_id" differs from the field name, so Gson needs this annotation to fill the
     * field.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("subject")
    private String subject;
    @SerializedName("topicscount")
    private String topicsCount;
    @SerializedName("commentscount")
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
