/*
 * Gson-mapped pair of status and text strings; the screens base64-decode text and select entries
 * by list position.
 */
package com.meldalia.coronavolunteers.coronahome;

import com.google.gson.annotations.SerializedName;

public class CoronaTextItem {

    @SerializedName("status")

    private String status;

    @SerializedName("text")

    private String text;



    public String getStatus() {
        return status;
    }

    public String getText() { return text; }


}
