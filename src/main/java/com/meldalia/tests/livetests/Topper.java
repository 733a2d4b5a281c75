/*
 * Gson model of one topper row, filled from the keys toppername, block, district and testscore.
 * TestToppersAdapter decodes each string and parses testscore as an integer.
 */
package com.meldalia.tests.livetests;

import com.google.gson.annotations.SerializedName;

public class Topper
{

    @SerializedName("toppername")
    private String topperName;
    @SerializedName("block")
    private String block;
    @SerializedName("district")
    private String district;
    @SerializedName("testscore")
    private String testScore;

    public String getBlock()
    {
        return block;
    }

    public String getDistrict()
    {
        return district;
    }

    public String getTestScore()
    {
        return testScore;
    }

    public String getTopperName()
    {
        return topperName;
    }
}
