/*
 * Gson model for one date row, filled from the JSON keys date and tvol; the adapter decodes both
 * strings before display.
 */
package com.meldalia.coronavolunteers.corona_contri_datewise;

import com.google.gson.annotations.SerializedName;

public class CoronaDateItem {
    @SerializedName("date")
    private String date;
    @SerializedName("tvol")
    private String volunteerTotal;

    public String getDate() {
        return date;
    }

    public String getVolunteerTotal() {
        return volunteerTotal;
    }
}
