/*
 * Holds one user's profile as read from JSON by Gson. Each private field is filled from the key
 * named in its @SerializedName annotation. The getters give read-only access, and any key missing
 * from the JSON leaves its field null.
 */
package com.meldalia.signin;

import com.google.gson.annotations.SerializedName;

public class UserProfile2 {
    public String getUsername() {

        return username;
    }

    public String getPhone() {

        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getVillage() {
        return village;
    }

    public String getBlock() {
        return block;
    }

    public String getDistrict() {
        return district;
    }

    public String getPanchayat() {
        return panchayat;
    }

    public String getDob() {
        return dob;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPower() {
        return power;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public String getGender() {
        return gender;
    }

    @SerializedName("phone")
    private String phone;

    @SerializedName("username")
    private String username;

    @SerializedName("email")
    private String email;

    @SerializedName("village")
    private String village;

    @SerializedName("block")
    private String block;

    @SerializedName("district")
    private String district;

    @SerializedName("panchayat")
    private String panchayat;

    @SerializedName("dob")
    private String dob;

    @SerializedName("occupation")
    private String occupation;

    @SerializedName("power")
    private String power;

    /**
     * Only this field's JSON key differs from its Java name, so the annotation alone links
     * job_status to jobStatus. Renaming the field is harmless, but changing the annotation value
     * stops the field being filled.
     */
    @SerializedName("job_status")
    private String jobStatus;

    @SerializedName("gender")
    private String gender;

}
