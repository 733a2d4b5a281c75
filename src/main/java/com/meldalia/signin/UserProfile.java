/*
 * Gson model for a user profile record, with string fields that are read through getters only.
 * Gson leaves a field null when its key is absent from the JSON.
 */
package com.meldalia.signin;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    public String getName(){
        return name;
    }
    public String getUsername(){
        return username;
    }
    public String getPhoto(){
        return photo;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getVillage() {
        return village;
    }

    public String getDistrict() {
        return district;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPanchayat() {
        return panchayat;
    }

    public String getVolType() {
        return volType;
    }

    public String getVolMsg() {
        return volMsg;
    }

    public String getPermission() {
        return permission;
    }

    @SerializedName("name")
    private String name;
    @SerializedName("username")
    private String username;
    @SerializedName("email")
    private String email;
    @SerializedName("photo")
    private String photo;
    @SerializedName("occupation")
    private String occupation;
    @SerializedName("panchayat")
    private String panchayat;
    @SerializedName("village")
    private String village;
    @SerializedName("district")
    private String district;
    @SerializedName("phone")
    private String phone;
    @SerializedName("voltype")
    private String volType;
    @SerializedName("volmsg")
    private String volMsg;

    @SerializedName("permission")
    private String permission;


    public String getDob() {
        return dob;
    }

    @SerializedName("dob")
    private String dob;
}
