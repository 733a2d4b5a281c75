/*
 * Gson model for one gram panchayat entry, mapping the JSON key "panchayat_name" onto a name that
 * can only be read.
 */
package com.meldalia.signin;

import com.google.gson.annotations.SerializedName;

public class PanchayatItem {
    public String getPanchayatName(){
        return panchayatName;
    }

    @SerializedName("panchayat_name")
    private String panchayatName;
}
