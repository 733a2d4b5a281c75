/*
 * Gson model of one topper profile, read from the keys name, gender, village, panchayat, block,
 * district, tscore and photo. ToppersAdapter passes each value through base64DecodeOrDefault
 * before showing it, and loads the photo URL with Glide.
 */
package com.meldalia.toppers;

import com.google.gson.annotations.SerializedName;

public class TopperProfile
{
    @SerializedName("name")
    private String name;

    @SerializedName("gender")
    private  String gender;

    @SerializedName("village")
    private String village;

    @SerializedName("panchayat")
    private String panchayat;

    @SerializedName("block")
    private String block;

    @SerializedName("district")
    private String district;

    /**
     * Kept as a string and shown as decoded text; it is never parsed as a number.
     */
    @SerializedName("tscore")
    private String score;

    @SerializedName("photo")
    private String photoUrl;

    public String getBlock()
    {
        return block;
    }

    public String getDistrict()
    {
        return district;
    }

    public String getGender()
    {
        return gender;
    }

    public String getName()
    {
        return name;
    }

    public String getPanchayat()
    {
        return panchayat;
    }

    public String getPhotoUrl()
    {
        return photoUrl;
    }

    public String getVillage()
    {
        return village;
    }

    public String getScore()
    {
        return score;
    }
}
