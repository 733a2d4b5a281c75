/*
 * Gson model for one entry of a test list, with each field bound to a JSON key by @SerializedName.
 * All seven fields are Strings, even counts, minutes and scores. There are getters and no setters,
 * and callers in this package decode each value with base64DecodeOrDefault and parse numbers
 * themselves.
 */
package com.meldalia.tests;

import com.google.gson.annotations.SerializedName;

public class TestItem {

    @SerializedName("_id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("qcount")
    private String qCount;

    @SerializedName("periodminute")
    private String periodMinute;

    @SerializedName("testscore")
    private String testScore;

    @SerializedName("starttime")
    private String startTime;

    @SerializedName("firstscore")
    private String firstScore;

    public String getFirstScore() {
        return firstScore;
    }

    public String getPeriodMinute() {
        return periodMinute;
    }

    public String getQCount() {
        return qCount;
    }

    public String getStartTime() { return startTime; }

    public String getTestScore() {
        return testScore;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
