/*
 * Gson model pairing the "testdata" and "topperdata" lists of one response; a list stays null when
 * its key is missing from the JSON.
 */
package com.meldalia.tests.livetests;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class TestDataResponse
{
    @SerializedName("testdata")
    private ArrayList<TestItem> testData;

    @SerializedName("topperdata")
    private ArrayList<Topper> topperData;

    public ArrayList<TestItem> getTestData()
    {
        return testData;
    }

    public ArrayList<Topper> getTopperData()
    {
        return topperData;
    }
}
