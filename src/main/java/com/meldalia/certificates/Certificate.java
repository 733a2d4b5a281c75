/*
 * Gson model for one certificate entry, with each field bound to a JSON key through
 * SerializedName. Java fields can be renamed freely, but the key strings must match both the
 * server and the saved cache. Every value, the score included, is a string.
 */
package com.meldalia.certificates;

import com.google.gson.annotations.SerializedName;

public class Certificate {

    @SerializedName("test_id")
    private String testId;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("perc")
    private String percentage;

    @SerializedName("testdate")
    private String testDate;

    public String getDescription() {
        return description;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestDate() {
        return testDate;
    }

    public String getTitle() {
        return title;
    }

}
