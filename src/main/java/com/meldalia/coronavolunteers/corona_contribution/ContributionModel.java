/*
 * Gson holder for one contribution as the server sends it; every field stays a raw string, and
 * ContributionAdapter base64-decodes each before showing it, parsing the decoded id as an integer
 * for deletion.
 */
package com.meldalia.coronavolunteers.corona_contribution;

import com.google.gson.annotations.SerializedName;

public class ContributionModel {

    @SerializedName("id")
    private String contributionId;

    @SerializedName("contype")
    private String contributionType;

    @SerializedName("detail")
    private String detail;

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

    public String getContributionId() {
        return contributionId;
    }

    @SerializedName("area")
    private String area;

    @SerializedName("addeddate")
    private String addedDate;

}
