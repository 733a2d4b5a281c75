/*
 * Gson fills these private fields from the JSON keys named in SerializedName, and the getters only
 * return them, so the key strings decide what is read from the response. saveList also writes
 * whole lists back to JSON under the same keys. The adapters decode most values and parse several
 * of them as integers.
 */
package com.meldalia.tests.livetests;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one test. Every field is a string, and most are read through AppUtils.base64DecodeOrDefault.
 */
public class TestItem {


    @SerializedName("_id")
    private String testId;

    @SerializedName("title")
    private String title;

    @SerializedName("qcount")
    private String questionCount;

    @SerializedName("periodminute")
    private String periodMinute;

    /**
     * Multiplied by the question count to get the total marks on the toppers screen.
     */
    @SerializedName("right_marks")
    private String rightMarks;

    @SerializedName("wrong_marks")
    private String wrongMarks;

    @SerializedName("starttime")
    private String startTime;

    @SerializedName("endtime")
    private String endTime;

    /**
     * Read raw against the empty string by the adapter and passed still encoded to the review
     * screen.
     */
    @SerializedName("score")
    private String score;
    @SerializedName("answers")
    private String answers;
    /**
     * An empty string hides the row image; otherwise the decoded value is loaded as a URL.
     */
    @SerializedName("img")
    private String image;
    @SerializedName("usersnum")
    private String userCount;

    /**
     * Decodes to "1" for live, "2" for incoming or "3" for recent; any other value gets none of
     * these looks.
     */
    @SerializedName("teststatus")
    private String testStatus;

    /**
     * Seconds until the start, shown only for incoming tests; it must decode to an integer.
     */
    @SerializedName("remtimestart")
    private String remTimeStart;

    /**
     * Seconds until the end, shown only for live tests; it must decode to an integer.
     */
    @SerializedName("remtimeend")
    private String remTimeEnd;

    public String getAnswers() {
        return answers;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getImage() {
        return image;
    }

    public String getPeriodMinute() {
        return periodMinute;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public String getRemTimeEnd() {
        return remTimeEnd;
    }
    public String getRemTimeStart() {
        return remTimeStart;
    }

    public String getRightMarks() {
        return rightMarks;
    }

    public String getScore() {
        return score;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTestStatus() {
        return testStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getWrongMarks() {
        return wrongMarks;
    }

    public String getTestId() {
        return testId;
    }
}
