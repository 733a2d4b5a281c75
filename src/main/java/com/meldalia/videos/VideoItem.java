/*
 * Gson model for one video entry: title and dated are shown after HTML stripping, link holds the
 * YouTube video id, and dated is parsed as yyyy-MM-dd.
 */
package com.meldalia.videos;

import com.google.gson.annotations.SerializedName;

public class VideoItem {

    @SerializedName("title")
    private String title;

    @SerializedName("dated")
    private String dated;

    @SerializedName("link")
    private String link;


    public String getDated() {
        return dated;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

}
