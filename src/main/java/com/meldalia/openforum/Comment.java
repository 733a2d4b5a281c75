/*
 * Holds one forum comment as Gson maps it from the server's JSON. Each field is bound to the key
 * named in its annotation, and the getters only read it back.
 */
package com.meldalia.openforum;

import com.google.gson.annotations.SerializedName;

public class Comment {

    @SerializedName("_id")
    private String id;

    @SerializedName("comment")
    private String comment;

    @SerializedName("addedby")
    private String addedBy;

    @SerializedName("addeddate")
    private String addedDate;

    @SerializedName("username")
    private String username;

    /**
     * The topicId and likes arguments are accepted but not stored, so only the five annotated
     * fields carry data.
     */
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
