/*
 * Gson maps the JSON keys oldornew, volmsg, totalcount, permission and voltype to string fields,
 * with getters for all and setters for volMsg, permission and volType.
 */
package com.meldalia.coronavolunteers.coronahome;

import com.google.gson.annotations.SerializedName;

public class CoronaDataItem {

    /**
     * Kept as a string, but CoronaVolunteerActivity parses it with Integer.parseInt, so a
     * non-numeric value throws there.
     */
    @SerializedName("oldornew")

    private String oldOrNew;

    public String getOldOrNew() {
        return oldOrNew;
    }

    @SerializedName("volmsg")

    private String volMsg;

    public void setVolMsg(String volMsg) {
        this.volMsg = volMsg;
    }


    public String getTotalCount() {
        return totalCount;
    }

    @SerializedName("totalcount")

    private String totalCount;


    @SerializedName("permission")

    private String permission;

    public String getVolMsg() {
        return volMsg;
    }



    /**
     * CoronaIndexActivity.bindButton compares this with the empty string, and an empty value hides
     * the profile button.
     */
    @SerializedName("voltype")

    private String volType;

    public String getVolType() {
        return volType;
    }

    public void setPermission(String permission) { this.permission = permission; }

    public String getPermission() { return permission; }



    public void setVolType(String volType) {
        this.volType = volType;
    }

}
