package com.meldalia.signin;

import d.a.d.x.c_2;

/**
 * Profile values are exposed through getters only; this class has no setter or constructor that
 * assigns them. Every field, dob and power included, is a String, and a getter returns null for
 * any field left unset.
 */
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

    /**
     * The quoted key does not have to match the field name, as "job_status" on jobStatus shows.
     */
    @c_2("phone")
    private String phone;

    @c_2("username")
    private String username;

    @c_2("email")
    private String email;

    @c_2("village")
    private String village;

    @c_2("block")
    private String block;

    @c_2("district")
    private String district;

    @c_2("panchayat")
    private String panchayat;

    @c_2("dob")
    private String dob;

    @c_2("occupation")
    private String occupation;

    @c_2("power")
    private String power;

    @c_2("job_status")
    private String jobStatus;

    @c_2("gender")
    private String gender;

}
