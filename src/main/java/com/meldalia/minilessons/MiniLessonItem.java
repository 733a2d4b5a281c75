/*
 * Gson maps one row of the mini-lesson list onto this class. Every field, including the id and the
 * counts, is kept as a String. MiniLessonsAdapter runs each value through
 * AppUtils.base64DecodeOrDefault before it shows or parses it.
 */
package com.meldalia.minilessons;

import com.google.gson.annotations.SerializedName;

public class MiniLessonItem {

    /**
     * The adapter decodes this value and passes it to Integer.parseInt, so the decoded text must
     * be a whole number or the click handler throws.
     */
    @SerializedName("_id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("img")
    private String img;

    @SerializedName("cardcount")
    private String cardCount;

    @SerializedName("qucount")
    private String questionCount;

    @SerializedName("performance")
    private String performance;

    /**
     * The adapter treats null or the literal text "null" as zero. It reads any other decoded value
     * as seconds and shows it in whole minutes.
     */
    @SerializedName("timeneed")
    private String timeNeeded;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTimeNeeded() {
        return timeNeeded;
    }

    public String getCardCount() {
        return cardCount;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public String getPerformance() {
        return performance;
    }

    public String getImg() {
        return img;
    }
}
