/*
 * Gson model for one volunteer entry. The JSON keys addeddate, area, contype, detail, email and
 * username map to string fields. The adapter decodes every field except email before display.
 */
package com.meldalia.coronavolunteers.corona_contri_datewise;

import com.google.gson.annotations.SerializedName;

public class VolunteerItem {
    @SerializedName("addeddate")
    private String addedDate;
    @SerializedName("area")
    private String area;
    @SerializedName("contype")
    private String contributionType;
    @SerializedName("detail")
    private String detail;
    /**
     * Kept as received, because the adapter passes it straight to the profile screen.
     */
    @SerializedName("email")
    private String email;
    @SerializedName("username")
    private String username;

    public String getAddedDate() {
        return addedDate;
    }

    public String getArea() {
        return area;
    }

    public String getContributionType() {
        return contributionType;
    }

    public String getDetail() {
        return detail;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }
}
